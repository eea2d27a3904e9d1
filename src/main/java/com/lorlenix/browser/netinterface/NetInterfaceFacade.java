package com.lorlenix.browser.netinterface;

/**
 * The name UpdateService and WeatherManager use for the browser's request manager: it is
 * NetInterfaceManager, which has every request they call.
 */
public class NetInterfaceFacade {

    public static NetInterfaceManager getInstance() {
        return NetInterfaceManager.getInstance();
    }
}
