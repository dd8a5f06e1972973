/*
 * Fixes the drawables that LightingPad2 loads to packaged manual-pad resources; the filter and
 * pressed getters return one resource, so colorMap and glowMap come from the same image.
 */
package app.dj.pad;

import android.content.res.Resources;

import com.draratro.songpal.dj.R;

public class ManualLightingPad extends LightingPad2 {
    public ManualLightingPad(final Resources res) {
        super(res);
    }

    @Override
    protected int getFilterDrawableId() {
        return R.drawable.a_lighting_pad_kirin_manual_filter;
    }

    @Override
    protected int getBaseDrawableId() {
        return R.drawable.a_lighting_pad_kirin_manual;
    }

    @Override
    protected int getPressedDrawableId() {
        return R.drawable.a_lighting_pad_kirin_manual_filter;
    }
}
