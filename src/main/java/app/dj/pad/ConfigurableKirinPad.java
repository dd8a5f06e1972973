/*
 * A pad whose three drawables are passed in through the constructor rather than fixed in code. The
 * getters hand those ids to AbstractKirinPad, which reads them when createGl loads the texture and
 * bitmaps.
 */
package app.dj.pad;

import android.content.res.Resources;

/**
 * ConfigurableKirinPad
 */
public class ConfigurableKirinPad
    extends AbstractKirinPad {

    /**
     * These resource ids are set once in the constructor and returned unchanged by the overrides
     * below.
     */
    private final int animationDrawableId;
    private final int filterDrawableId;
    private final int secondaryFilterDrawableId;

    public ConfigurableKirinPad(
        final Resources res,
        final int animationDrawableId,
        final int filterDrawableId,
        final int secondaryFilterDrawableId ) {

        super( res );
        this.animationDrawableId = animationDrawableId;
        this.filterDrawableId = filterDrawableId;
        this.secondaryFilterDrawableId = secondaryFilterDrawableId;
    }

    @Override
    protected int getSecondaryFilterDrawableId() {
        return secondaryFilterDrawableId;
    }

    @Override
    protected int getAnimationDrawableId() {
        return animationDrawableId;
    }

    @Override
    protected int getFilterDrawableId() {
        return filterDrawableId;
    }
}
