/*
 * Shows a looping motion-type animation with a command on each side, each shown as a standalone
 * icon or as text with an optional inline icon. The layout inflated depends on whether the device
 * has a gyroscope. setMotionTypeImage builds the frame animation from a resource array and
 * registers the widget as its frame listener. The onFrame3/onFrame4 and onFrame10/onFrame11
 * callbacks then switch the left and right commands between full and half opacity.
 * setMotionTypeImage must run before startMotion or stopMotion, since both use the drawable it
 * creates.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.songpal.dj.R;

import app.animation.FrameAnimationDrawable;
import app.helpers.SensorAvailability;

/**
 * 動作タイプエリアビュー
 */
public class MotionTypeWidget2 extends FrameLayout implements FrameAnimationDrawable.FrameListener {
    /**
     * Holds the motion-type animation. setMotionFunctionColor tints it along with the commands,
     * but the frame callbacks never dim it.
     */
    private ImageView motionTypeIcon;
    /**
     * Each side has two display modes: the standalone icon for an icon-only command, or the text
     * with its inline icon. setCommand picks the mode, and the frame callbacks dim whichever one
     * is visible.
     */
    private ImageView leftIcon;
    private TextView  leftText;
    private ImageView leftTextIcon;
    private ImageView rightIcon;
    private TextView  rightText;
    private ImageView rightTextIcon;

    /**
     * Null until setMotionTypeImage runs. startMotion and stopMotion dereference it, so calling
     * either one earlier throws.
     */
    private FrameAnimationDrawable mAnimationDrawable;

    public MotionTypeWidget2(final Context context) {
        super(context);
        initViews(context);
    }

    /**
     * inflate attaches the chosen layout to this widget. Both layouts must define all seven ids
     * below, because the same lookups run for either one.
     */
    private void initViews(final Context context) {
        View view;
        if (SensorAvailability.hasGyroscope(context)) {
            view = inflate(context, R.layout.motion_type_widget_layout, this);
        } else {
            view = inflate(context, R.layout.motion_type_widget_layout_acceleration, this);
        }

        motionTypeIcon = view.findViewById(R.id.motion_type_drawable);
        leftIcon       = view.findViewById(R.id.motion_command_left_img);
        leftText       = view.findViewById(R.id.motion_command_left_text);
        leftTextIcon   = view.findViewById(R.id.motion_command_left_text_img);
        rightIcon      = view.findViewById(R.id.motion_command_right_img);
        rightText      = view.findViewById(R.id.motion_command_right_text);
        rightTextIcon  = view.findViewById(R.id.motion_command_right_text_img);
    }

    /**
     * Drops the right command to half opacity, and onFrame10 raises it back to full, so the right
     * side pulses as the animation loops.
     */
    @Override
    public void onFrame11() {
        // A visible standalone icon means icon-only mode. Otherwise the text and its inline icon
        // are dimmed, even if setCommand never showed them.
        if (rightIcon.getVisibility() == View.VISIBLE) {
            rightIcon.setAlpha(0.5f);
        } else {
            rightText.setAlpha(0.5f);
            rightTextIcon.setAlpha(0.5f);
        }
    }

    @Override
    public void onFrame10() {
        if (rightIcon.getVisibility() == View.VISIBLE) {
            rightIcon.setAlpha(1.0f);
        } else {
            rightText.setAlpha(1.0f);
            rightTextIcon.setAlpha(1.0f);
        }
    }

    /**
     * Left-side counterpart of onFrame11: dims the left command, and onFrame3 restores it.
     */
    @Override
    public void onFrame4() {
        if (leftIcon.getVisibility() == View.VISIBLE) {
            leftIcon.setAlpha(0.5f);
        } else {
            leftText.setAlpha(0.5f);
            leftTextIcon.setAlpha(0.5f);
        }
    }

    @Override
    public void onFrame3() {
        if (leftIcon.getVisibility() == View.VISIBLE) {
            leftIcon.setAlpha(1.0f);
        } else {
            leftText.setAlpha(1.0f);
            leftTextIcon.setAlpha(1.0f);
        }
    }

    /**
     * コマンドを設定
     *
     * @param isLeft 左にコマンドを設定する場合は true
     * @param iconResId アイコンのリソースID
     *        アイコンが無い場合は 0 を指定
     * @param text テキスト
     */
    public void setCommand(final boolean isLeft,
                           final int iconResId,
                           final String text) {
        // Text takes precedence. With text, a non-zero icon goes in the inline text icon; without
        // text, a non-zero icon goes in the standalone icon; with neither, nothing changes. Views
        // are only made visible and never hidden, so a second call for the same side in the other
        // mode leaves the earlier views shown. Example: (true, 0, "Loop") shows only leftText, and
        // (false, id, "") shows only rightIcon.
        if (isLeft) {
            if (text != null && !text.isEmpty()) {
                if (iconResId == 0) {
                    leftText.setText(text);
                    leftText.setVisibility(VISIBLE);
                } else {
                    leftTextIcon.setImageResource(iconResId);
                    leftTextIcon.setVisibility(VISIBLE);
                    leftText.setText(text);
                    leftText.setVisibility(VISIBLE);
                }
            } else {
                if (iconResId != 0) {
                    leftIcon.setImageResource(iconResId);
                    leftIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (text != null && !text.isEmpty()) {
                if (iconResId == 0) {
                    rightText.setText(text);
                    rightText.setVisibility(VISIBLE);
                } else {
                    rightTextIcon.setImageResource(iconResId);
                    rightTextIcon.setVisibility(VISIBLE);
                    rightText.setText(text);
                    rightText.setVisibility(VISIBLE);
                }
            } else {
                if (iconResId != 0) {
                    rightIcon.setImageResource(iconResId);
                    rightIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * フレームアニメーションの停止
     */
    public void stopMotion() {
        // Clearing the image detaches the drawable from the view. To show the animation again,
        // call setMotionTypeImage and then startMotion.
        mAnimationDrawable.stop();
        motionTypeIcon.setImageDrawable(null);
    }

    /**
     * コマンドアイコンの色を設定
     * @param color 色
     */
    public void setMotionFunctionColor(final int color) {
        // SRC_IN replaces each icon's colour while keeping its alpha shape.
        motionTypeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        leftIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        leftText.setTextColor(color);
        leftTextIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        rightIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        rightText.setTextColor(color);
        rightTextIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // コマンドの色をそれぞれ半透明にする
        leftIcon.setAlpha(0.5f);
        leftText.setAlpha(0.5f);
        leftTextIcon.setAlpha(0.5f);
        rightIcon.setAlpha(0.5f);
        rightText.setAlpha(0.5f);
        rightTextIcon.setAlpha(0.5f);
    }

    /**
     * motionImage is an array resource id that needs at least 14 drawables, and each call replaces
     * the previous drawable. One loop lasts 10×83 + 2×332 + 2×249 = 1992 ms, with frames 3 and 10
     * held longest.
     */
    public void setMotionTypeImage(final int motionImage) {
        // タイプ配列の14フレームをループ再生するアニメーションを作成
        mAnimationDrawable = new FrameAnimationDrawable();

        TypedArray typedArray = getResources().obtainTypedArray(motionImage);
        mAnimationDrawable.addFrame(typedArray.getDrawable(0), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(1), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(2), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(3), 332);
        mAnimationDrawable.addFrame(typedArray.getDrawable(4), 249);
        mAnimationDrawable.addFrame(typedArray.getDrawable(5), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(6), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(7), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(8), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(9), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(10), 332);
        mAnimationDrawable.addFrame(typedArray.getDrawable(11), 249);
        mAnimationDrawable.addFrame(typedArray.getDrawable(12), 83);
        mAnimationDrawable.addFrame(typedArray.getDrawable(13), 83);
        // Loops until stopMotion. The animation is not started here, so startMotion is still
        // needed.
        mAnimationDrawable.setOneShot(false);
        // Registers this widget as the drawable's FrameListener, the interface whose onFrame
        // methods pulse the commands.
        mAnimationDrawable.setListener(this);

        motionTypeIcon.setImageDrawable(mAnimationDrawable);
    }

    public void startMotion() {
        mAnimationDrawable.start();
    }
}
