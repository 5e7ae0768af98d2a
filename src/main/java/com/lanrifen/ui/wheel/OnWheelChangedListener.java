/*
 * Callback receiving a wheel with its old and new values.
 */
package com.lanrifen.ui.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
