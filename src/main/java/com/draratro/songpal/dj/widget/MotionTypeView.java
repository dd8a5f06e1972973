/*
 * Shows a looping frame animation of a motion gesture between a left and a right command, each
 * shown as a standalone image, as text, or as text with an image. The layout is inflated into this
 * frame at construction, in a gyroscope or an accelerometer variant. Callers set the command
 * resources and colour, then build the animation with setMotionTypeImage and start it; the
 * drawable's frame callbacks brighten the left command at its fourth frame and the right command
 * at its eleventh, and dim them again afterwards.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.animation.AnimationFrameDrawable;
import com.draratro.songpal.dj.util.SensorUtil;

public class MotionTypeView extends FrameLayout implements AnimationFrameDrawable.OnFrameListener{

    public MotionTypeView(Context context) {
        super(context);
        initView(context);
    }

    public MotionTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MotionTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ImageView mMotionTypeImageview;
    private ImageView mCmdLeftImageView;
    private TextView mCmdLeftTextView;
    private ImageView mCmdLeftTextImageView;
    private ImageView mCmdRightImageView;
    private TextView mCmdRightTextView;
    private ImageView mCmdRightTextImageView;

    private void initView(Context context) {
        View view;

        // The seven views below are looked up in whichever layout was inflated, so both layouts
        // need all seven ids.
        if (SensorUtil.deviceHasGyroscope(context)) {
            view = View.inflate(context, R.layout.motion_type_widget_layout, this);
        } else {
            view = View.inflate(context, R.layout.motion_type_widget_layout_acceleration, this);
        }

        mMotionTypeImageview = (ImageView) view.findViewById(R.id.motion_type_drawable);
        mCmdLeftImageView = (ImageView) view.findViewById(R.id.motion_command_left_img);
        mCmdLeftTextView = (TextView) view.findViewById(R.id.motion_command_left_text);
        mCmdLeftTextImageView = (ImageView) view.findViewById(R.id.motion_command_left_text_img);
        mCmdRightImageView = (ImageView) view.findViewById(R.id.motion_command_right_img);
        mCmdRightTextView = (TextView) view.findViewById(R.id.motion_command_right_text);
        mCmdRightTextImageView = (ImageView) view.findViewById(R.id.motion_command_right_text_img);
    }

    /**
     * Frame durations passed to addFrame; one loop of the fourteen frames built below sums to 10 ×
     * 83 + 2 × 332 + 2 × 249 = 1992.
     */
    public static final int M_FRAME_TIME_SHORT = 83;
    public static final int M_FRAME_TIME_LONG = 249;
    public static final int M_FRAME_TIME_ALPHA = 332;
    private AnimationFrameDrawable mFrameAnimation;

    public void setMotionTypeImage(int imageResid) {
        mFrameAnimation = new AnimationFrameDrawable();

        // The resource must be a typed array whose entries 0 to 13 are drawables; each call builds
        // a new drawable and replaces the previous one, so it also resets any running animation.
        final TypedArray imgArray = getResources().obtainTypedArray(imageResid);
        mFrameAnimation.addFrame(imgArray.getDrawable(0), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(1), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(2), M_FRAME_TIME_SHORT);
        // Indices 3 and 10, the fourth and eleventh frames, take the alpha duration and are each
        // followed by a long frame; these are the positions named by the frame callbacks below.
        mFrameAnimation.addFrame(imgArray.getDrawable(3), M_FRAME_TIME_ALPHA);
        mFrameAnimation.addFrame(imgArray.getDrawable(4), M_FRAME_TIME_LONG);
        mFrameAnimation.addFrame(imgArray.getDrawable(5), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(6), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(7), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(8), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(9), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(10), M_FRAME_TIME_ALPHA);
        mFrameAnimation.addFrame(imgArray.getDrawable(11), M_FRAME_TIME_LONG);
        mFrameAnimation.addFrame(imgArray.getDrawable(12), M_FRAME_TIME_SHORT);
        mFrameAnimation.addFrame(imgArray.getDrawable(13), M_FRAME_TIME_SHORT);
        mFrameAnimation.setOneShot(false);
        // Registering this view lets the drawable drive the highlight and dim callbacks below.
        mFrameAnimation.setOnFrameListener(this);
        mMotionTypeImageview.setImageDrawable(mFrameAnimation);
    }

    /**
     * setMotionTypeImage must have been called first; otherwise mFrameAnimation is null and this
     * throws NullPointerException.
     */
    public void startAnimation() {
        mFrameAnimation.start();
    }

    public void stopAnimation() {
        mFrameAnimation.stop();
        // Detaching the drawable blanks the image, so call setMotionTypeImage again to show an
        // animation after a stop.
        mMotionTypeImageview.setImageDrawable(null);
    }

    /**
     * SRC_IN keeps each image's shape, its alpha, but paints it in the given colour. All six
     * command views are then put at half opacity as their resting level, which the frame callbacks
     * raise to 1.0 and lower back to 0.5.
     */
    public void setMotionFunctionColor(int color) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        mMotionTypeImageview.setColorFilter(color, mode);
        mCmdLeftImageView.setColorFilter(color, mode);
        mCmdLeftTextView.setTextColor(color);
        mCmdLeftTextImageView.setColorFilter(color, mode);
        mCmdRightImageView.setColorFilter(color, mode);
        mCmdRightTextView.setTextColor(color);
        mCmdRightTextImageView.setColorFilter(color, mode);
        mCmdLeftImageView.setAlpha(0.5f);
        mCmdLeftTextView.setAlpha(0.5f);
        mCmdLeftTextImageView.setAlpha(0.5f);
        mCmdRightImageView.setAlpha(0.5f);
        mCmdRightTextView.setAlpha(0.5f);
        mCmdRightTextImageView.setAlpha(0.5f);
    }

    /**
     * An imgResId of 0 means no image, and a null or empty text means no text. Text alone shows
     * the text view, text with an image shows the text image and text view, an image alone shows
     * the standalone image view, and neither changes nothing. Example: setResources(true, 0,
     * "Play") makes only the left text view visible. Nothing here hides a view, so a second call
     * for the same side leaves earlier views visible.
     */
    public void setResources(boolean left, int imgResId, @Nullable String text) {
        if (left) {
            if (text != null && !text.isEmpty()) {
                if (imgResId == 0) {
                    mCmdLeftTextView.setText(text);
                    mCmdLeftTextView.setVisibility(View.VISIBLE);
                } else {
                    mCmdLeftTextImageView.setImageResource(imgResId);
                    mCmdLeftTextImageView.setVisibility(View.VISIBLE);
                    mCmdLeftTextView.setText(text);
                    mCmdLeftTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (imgResId != 0) {
                    mCmdLeftImageView.setImageResource(imgResId);
                    mCmdLeftImageView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (text != null && !text.isEmpty()) {
                if (imgResId == 0) {
                    mCmdRightTextView.setText(text);
                    mCmdRightTextView.setVisibility(View.VISIBLE);
                } else {
                    mCmdRightTextImageView.setImageResource(imgResId);
                    mCmdRightTextImageView.setVisibility(View.VISIBLE);
                    mCmdRightTextView.setText(text);
                    mCmdRightTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (imgResId != 0) {
                    mCmdRightImageView.setImageResource(imgResId);
                    mCmdRightImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The standalone image's visibility picks what to highlight: if setResources showed it, it
     * alone goes to full opacity, otherwise the text and text-image pair does, even if those were
     * never made visible.
     */
    @Override
    public void onFourthFrameSelected() {
        if (mCmdLeftImageView.getVisibility() == View.VISIBLE) {
            mCmdLeftImageView.setAlpha(1.0f);
        } else {
            mCmdLeftTextView.setAlpha(1.0f);
            mCmdLeftTextImageView.setAlpha(1.0f);
        }
    }

    @Override
    public void onEleventhFrameSelected() {
        if (mCmdRightImageView.getVisibility() == View.VISIBLE) {
            mCmdRightImageView.setAlpha(1.0f);
        } else {
            mCmdRightTextView.setAlpha(1.0f);
            mCmdRightTextImageView.setAlpha(1.0f);
        }
    }

    /**
     * Restores the half opacity from setMotionFunctionColor, using the same visibility test as the
     * matching highlight.
     */
    @Override
    public void afterFourthFrameSelected() {
        if (mCmdLeftImageView.getVisibility() == View.VISIBLE) {
            mCmdLeftImageView.setAlpha(0.5f);
        } else {
            mCmdLeftTextView.setAlpha(0.5f);
            mCmdLeftTextImageView.setAlpha(0.5f);
        }
    }

    @Override
    public void afterEleventhFrameSelected() {
        if (mCmdRightImageView.getVisibility() == View.VISIBLE) {
            mCmdRightImageView.setAlpha(0.5f);
        } else {
            mCmdRightTextView.setAlpha(0.5f);
            mCmdRightTextImageView.setAlpha(0.5f);
        }
    }
}
