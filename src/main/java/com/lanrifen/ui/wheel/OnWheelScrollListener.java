/*
 * Callback pair marking when a wheel's scrolling starts and finishes.
 */
package com.lanrifen.ui.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
