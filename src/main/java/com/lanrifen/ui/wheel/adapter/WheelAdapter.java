/*
 * Supplies wheel items as strings by index, with count and maximum length.
 */
package com.lanrifen.ui.wheel.adapter;

public interface WheelAdapter {
    String  getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}
