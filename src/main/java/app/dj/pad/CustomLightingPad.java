/*
 * Supplies the three drawable resource IDs that LightingPad2 asks for through its abstract
 * getters, taking them from constructor arguments, so one class can serve any set of base, pressed
 * and filter images.
 */
package app.dj.pad;

import android.content.res.Resources;

public class CustomLightingPad extends LightingPad2 {

    private final int baseDrawable;
    private final int pressedDrawable;
    private final int filterDrawable;

    public CustomLightingPad(final Resources r, final int baseDrawable, final int pressedDrawable, final int filterDrawable) {
        super(r);
        this.baseDrawable = baseDrawable;
        this.pressedDrawable = pressedDrawable;
        this.filterDrawable = filterDrawable;
    }

    @Override
    protected int getFilterDrawableId() {
        return filterDrawable;
    }

    @Override
    protected int getBaseDrawableId() {
        return baseDrawable;
    }

    @Override
    protected int getPressedDrawableId() {
        return pressedDrawable;
    }
}
