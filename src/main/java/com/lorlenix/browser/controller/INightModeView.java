package com.lorlenix.browser.controller;

/**
 * A view that redraws itself for the current night-mode state (NightModeHolder.isNightModeOn()).
 */
public interface INightModeView {
    void changeTheme();
}
