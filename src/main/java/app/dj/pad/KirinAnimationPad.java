/*
 * A pad variant that fixes its drawables to one animation image and one filter image, returning
 * the same filter for both filter ids.
 */
package app.dj.pad;

import android.content.res.Resources;

import com.draratro.songpal.dj.R;

/**
 * KirinAnimationPad
 */
public class KirinAnimationPad
    extends AbstractKirinPad {

    public KirinAnimationPad( final Resources res ) {
        super( res );
    }

    @Override
    protected int getSecondaryFilterDrawableId() {
        // This is the same drawable as getFilterDrawableId, so glowMap and colorMap are scaled
        // from one image.
        return R.drawable.a_lighting_pad_kirin_animation_filter;
    }

    @Override
    protected int getAnimationDrawableId() {
        return R.drawable.a_lighting_pad_kirin_animation;
    }

    @Override
    protected int getFilterDrawableId() {
        return R.drawable.a_lighting_pad_kirin_animation_filter;
    }
}
