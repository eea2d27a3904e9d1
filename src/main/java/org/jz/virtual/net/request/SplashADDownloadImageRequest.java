package org.jz.virtual.net.request;

/** Downloads a splash ad image to a file: the browser's request (DownloadImageListener included). */
public class SplashADDownloadImageRequest extends com.lorlenix.browser.netinterface.request.SplashADDownloadImageRequest {

    public SplashADDownloadImageRequest(boolean isLYAd, String url, String filePath, DownloadImageListener listener) {
        super(isLYAd, url, filePath, listener);
    }
}
