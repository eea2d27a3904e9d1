package com.lorlenix.browser.controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bars' state: updates with no bar to show them (portrait, bottom bar unset) do not throw. */
@RunWith(RobolectricTestRunner.class)
public class OperationFacadeTest {

    @Test
    public void barUpdatesWithoutABottomBarAreDropped() {
        OperationManager.getInstance().setBrowserBottom(null);
        OperationFacade facade = OperationFacade.getInstance();
        facade.setGobackable(true);
        facade.setPortraitTabsCount(2);
        facade.notifyMenuKey();
        facade.dismissMenu();
    }
}
