/*
 * Shows a jacket image in one of two stacked frames and can slide in a replacement. currentFrame 2
 * means frame1 and image1 are showing, and currentFrame 1 means frame2 and image2 are showing;
 * getCurrentJacket and the getters read that mapping. A DEFAULT switch replaces the showing image
 * directly. A NEXT switch animates the two frames: when the outgoing animation starts, the hidden
 * image gets the new bitmap, its frame becomes visible and currentFrame flips. When that animation
 * ends, the frame now hidden is made invisible.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draratro.songpal.dj.R;

/**
 * A custom view that displays an image. Additionally it switches the image with a slide animation
 * when requested to.
 */
public class MiniPlayerImageSwitcher extends FrameLayout {

    private final FrameLayout frame1;
    private final FrameLayout frame2;
    private final ImageView	image1;
    private final ImageView image2;
    /**
     * Starts at 2 so that frame1/image1 count as showing; only toggleCurrentFrame changes it, and
     * the two values select the image and frame pair as described above.
     */
    private int currentFrame;

    public enum Direction {DEFAULT,NEXT}

    public MiniPlayerImageSwitcher(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        View v = inflate(context, R.layout.miniplayer_img_switcher, this);

        this.frame1 = (FrameLayout) v.findViewById(R.id.frame1);
        this.frame2 = (FrameLayout) v.findViewById(R.id.frame2);
        this.image1 = (ImageView) v.findViewById(R.id.image1);
        this.image2 = (ImageView) v.findViewById(R.id.image2);

        this.currentFrame = 2;
    }

    /**
     * Shows the specified image. With DEFAULT it switches straight to it without animation,
     * with NEXT it slides the new image in.
     *
     * @param bitmap If null, switches to the default No Jacket image.
     */
    public void setImage(MiniPlayerImageSwitcher.Direction direction, Bitmap bitmap) {
        // With the two enum values, any direction other than DEFAULT is NEXT and goes to the
        // animated path.
        if (direction != Direction.DEFAULT) {
            animateSwitch(direction, bitmap);
        } else {
            // getCurrentJacket never returns null here, since both images are found when the view
            // is built; a null bitmap shows the default thumbnail.
            ImageView image = getCurrentJacket();
            if (image != null) {
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageResource(R.drawable.a_play_thumbnail_default1);
                }
            }
        }
    }

    /**
     * A drawable containing the jacket that is currently displayed.
     */
    public Drawable getCurrentJacketDrawable() {
        ImageView image = getCurrentJacket();
        if (image == null) return null;

        return image.getDrawable();
    }

    /**
     * A bitmap containing the jacket that is currently displayed.
     */
    public Bitmap getCurrentJacketBitmap() {
        Drawable drawable = getCurrentJacketDrawable();
        // Returns null both when there is no drawable and when the showing image is not backed by
        // a BitmapDrawable.
        if (!(drawable instanceof BitmapDrawable)) return null;

        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * An image view containing the jacket that is currently displayed.
     */
    public ImageView getCurrentJacket() {
        return currentFrame == 2 ? image1 : image2;
    }

    private void animateSwitch(final MiniPlayerImageSwitcher.Direction direction,
                               final Bitmap bitmap) {
        if (direction == Direction.NEXT) {
            // Without a context no animation can be loaded, so the switch is skipped and the
            // showing image stays as it is.
            if (getContext() == null)
                return;
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.is_jacket_next_in);
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.is_jacket_next_out);

            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Trace from currentFrame 2: frame1 slides out and frame2 slides in. Case 2
                    // then loads image2, raises frame1 and makes frame2 visible, and the toggle
                    // sets currentFrame to 1, so getCurrentJacket now returns image2.
                    switch (currentFrame) {
                        case 1:
                            if (bitmap != null) {
                                image1.setImageBitmap(bitmap);
                            } else {
                                image1.setImageResource(R.drawable.a_play_thumbnail_default1);
                            }
                            if (direction == Direction.NEXT)
                                frame2.bringToFront();
                            else
                                frame1.bringToFront();
                            frame1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            if (bitmap != null) {
                                image2.setImageBitmap(bitmap);
                            } else {
                                image2.setImageResource(R.drawable.a_play_thumbnail_default1);
                            }
                            if (direction == Direction.NEXT)
                                frame1.bringToFront();
                            else
                                frame2.bringToFront();
                            frame2.setVisibility(View.VISIBLE);
                            break;
                    }

                    // The toggle happens when the animation starts, so the getters report the new
                    // image for the whole length of the slide.
                    toggleCurrentFrame();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the toggle, currentFrame names the frame that slid out: value 2 means
                    // frame2 left, value 1 means frame1 left.
                    if (currentFrame == 2) {
                        frame2.setVisibility(View.INVISIBLE);
                    } else {
                        frame1.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Only the outgoing animation has the listener, so the image swap, the toggle and the
            // hiding all follow its timing.
            if (currentFrame == 2) {
                frame1.startAnimation(outAnimation);
                frame2.startAnimation(inAnimation);
            } else {
                frame2.startAnimation(outAnimation);
                frame1.startAnimation(inAnimation);
            }
        }
    }

    private void toggleCurrentFrame() {
        if (currentFrame == 1)
            currentFrame = 2;
        else
            currentFrame = 1;
    }
}
