/*
 * Bottom toolbar contract, adding tab count, menu and back/forward enabled state to the night-mode
 * view contract.
 */
package com.lorlenix.browser.controller.ui;

import com.lorlenix.browser.controller.INightModeView;

public interface IBrowserBottom extends INightModeView {
  void setTabsCount(int count);

  void dismissMenu();

  void setChooseLayoutVisible(boolean isVisible);

  boolean isShowMenu();

  void setGobackable(boolean isEnable);

  void setForwardable(boolean isEnable);

  void notifyMenuKey();
}
