/*
 * Notifies a listener when the animation selects frame index 3, 4, 10 or 11, then lets
 * AnimationDrawable show the frame as usual.
 */
package app.animation;

import android.graphics.drawable.AnimationDrawable;

public class FrameAnimationDrawable extends AnimationDrawable {

    private FrameListener listener;

    @Override
    public boolean selectDrawable(int index)  {
        // The callback runs before super.selectDrawable, so it runs before that frame is shown.
        // setListener must have been called before any of these four indices is reached, because
        // listener is used without a null check.
        switch (index) {
            case 3:
                listener.onFrame3();
                break;
            case 4:
                listener.onFrame4();
                break;
            case 10:
                listener.onFrame10();
                break;
            case 11:
                listener.onFrame11();
                break;
        }

        return super.selectDrawable(index);
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public interface FrameListener {
        public void onFrame3();
        public void onFrame4();
        public void onFrame10();
        public void onFrame11();
    }
}
