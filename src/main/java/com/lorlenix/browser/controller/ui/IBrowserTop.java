/*
 * Top bar contract: suggestion list visibility, bookmark button, search-versus-URL input state,
 * page operation status and security lock icon, on top of night-mode support.
 */
package com.lorlenix.browser.controller.ui;

import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.view.PageState;

public interface IBrowserTop extends INightModeView {
  boolean isSuggestListViewShow();

  void hideSuggestListView();

  void showSuggestListView();

  void needShowBookmarkBtn(boolean needShowBookmark);

  void onInputTextIsSearchChange(boolean isSearch);

  void onOperationStatusChange(EOperationStatus status, OperationFacade.WebPageInfo info);

  boolean requestUrlInputViewFocus();

  void restoreTopBarState();

  void updateLockIconImage(PageState.SecurityState securityState);
}
