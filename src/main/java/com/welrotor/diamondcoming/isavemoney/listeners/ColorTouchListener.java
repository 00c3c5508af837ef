package com.welrotor.diamondcoming.isavemoney.listeners;

/**
 * Told which colour square (by its position) was touched and checked.
 */
public interface ColorTouchListener {
    void onColorTouch(int position);
}
