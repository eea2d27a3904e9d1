/*
 * Callbacks from a swiping list: items opening, closing and moving, taps on an item's front or
 * back view, dismissal of positions, reaching either end, and choice mode starting, changing and
 * ending.
 */
package com.lorlenix.browser.view;

public interface SwipeListViewListener {
	void onOpened(int position, boolean toRight);
    void onClosed(int position, boolean fromRight);
    void onListChanged();
    void onMove(int position, float x);
    void onStartOpen(int position, int action, boolean right);
    void onStartClose(int position, boolean right);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onDismiss(int[] reverseSortedPositions);
    void onFirstListItem();
    void onLastListItem();
    int onChangeSwipeMode(int position);
    void onChoiceChanged(int position, boolean selected);
    void onChoiceStarted();
    void onChoiceEnded();
}
