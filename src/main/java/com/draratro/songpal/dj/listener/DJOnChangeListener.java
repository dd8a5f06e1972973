/*
 * Touch-down, touch-up and change callbacks, each in a two-value and a three-value form.
 */
package com.draratro.songpal.dj.listener;

public interface DJOnChangeListener {

    void onTouchDown(int x, int y);

    void onTouchDown(int x, int y, int z);

    void onTouchUp(int x, int y);

    void onTouchUp(int x, int y, int z);

    void onChange(int x, int y);

    void onChange(int x, int y, int z);

}
