/*
 * Draws a stepped slider by hand in place of the stock progress drawable: a line bitmap stretched
 * across the width, one dot bitmap per step, and a mark bitmap at the current progress. Each draw
 * that has a dot bitmap records the centre x of every dot it drew in dotsPositions, which the
 * enclosing view uses to place labels, and then notifies the registered OnPostDrawListener. The
 * type set with setSliderType changes the geometry. VOCAL and VOICE_CHANGER use about two progress
 * values per dot, and KEY_CONTROL hides steps 6 and 8 and draws step 7 as a large centre dot.
 * setSliderType must come before setStepsCount, which reads it.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.draratro.songpal.dj.R;

import java.util.HashMap;

import util.Logger2;

public class DjSeekBar extends SeekBar {

    private static final String TAG = DjSeekBar.class.getSimpleName();

    /**
     * Maps each drawn dot index to its horizontal centre in pixels. It is replaced on every draw
     * that has a dot bitmap and is null before the first such draw. KEY_CONTROL with a big dot
     * leaves out keys 6, 7 and 8.
     */
    HashMap<Integer, Integer> dotsPositions;
    private Bitmap bigDotBitmap = null;
    private Bitmap dotBitmap = null;
    private Bitmap lineBitmap = null;
    private Bitmap currentMarkBitmap = null;
    private Bitmap currentLargeMarkBitmap = null;
    PorterDuffXfermode xfermode;
    private int orientation;
    private int stepCount;
    private VocalFunction sliderType;
    /**
     * Set after the first listener call, so later draws notify only for KEY_CONTROL; setSliderType
     * clears it.
     */
    private boolean postDrawFired;
    private OnPostDrawListener postDrawListener;

    public DjSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        initBitmaps();
    }

    /**
     * The progress drawable is removed because onDraw paints the whole track. A zero thumb offset
     * makes the getThumbOffset terms in onDraw vanish unless the offset is changed later.
     */
    private void initBitmaps() {
        this.setProgressDrawable(null);
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        currentMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_karaoke_mark_current_normal);
        currentLargeMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_karaoke_mark_current_l_normal);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_karaoke_line);
        setThumbOffset(0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Logger2.debug(TAG, "SLIDER onDRAW");

        // Positions 6 and 8 are skipped for KEY_CONTROL
        int currentStep = getProgress();
        // Progress 6 or 8 is not a valid KEY_CONTROL position. This draw is abandoned and the
        // progress is moved to 7, relying on that change to request a new draw.
        if(sliderType == VocalFunction.KEY_CONTROL &&
                (currentStep == 6 || currentStep == 8)){
            setProgress(7);
            return;
        }

        int startX = getPaddingStart();
        // For these two types the track starts further left by a phone or tablet margin, which can
        // push startX below the padding.
        if(sliderType == VocalFunction.VOICE_CHANGER || sliderType == VocalFunction.VOCAL) {

            int val;

            if(getResources().getBoolean(R.bool.isPhone)) {
                val = (int)getResources().getDimension(R.dimen.karaoke_slider_margin);
            }
            else {
                val = (int)getResources().getDimension(R.dimen.karaoke_slider_margin_tablet);
            }

            startX -= val;
        }
        int centerY = canvas.getHeight()/2;
        // The current mark is positioned from this unshifted start, not from the dot-centred
        // startX computed below.
        int markStartX = startX;

        int dotWidth = dotBitmap != null ? dotBitmap.getWidth() : 0;
        // Shifts startX so the first dot's centre lines up with the centre of a mark drawn at
        // markStartX. Example: padding 20, mark 40 wide and dot 10 wide give startX 35, endX 40
        // and maxXRight = width − 40.
        startX += currentMarkBitmap.getWidth()/2;
        startX -= dotWidth/2;
        startX -= getThumbOffset();

        int endX = startX + dotWidth/2;
        int maxXRight = canvas.getWidth() - endX;
        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        int lineWidth = lineBitmap.getWidth();
        int lineHeight = lineBitmap.getHeight();

        // Stretches the line horizontally only, so it spans from startX to the same inset on the
        // right. Filtering is off, so scaled pixels are not blended.
        float lineScale = ((float) canvas.getWidth() - startX*2 - getThumbOffset()) / lineWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(lineScale, 1);
        Bitmap resizedLine = Bitmap.createBitmap(lineBitmap, 0, 0, lineWidth, lineHeight, matrix, false);
        canvas.drawBitmap(resizedLine, (float)startX, (float)(centerY - resizedLine.getHeight()/2), paint);

        // Dots use SRC transfer mode, so their pixels replace the line beneath them instead of
        // blending with it.
        if(dotBitmap != null) {
            paint.setXfermode(xfermode);
            //draw marks
            HashMap<Integer, Integer> positions = new HashMap<>();
            for (int i = 0; i < stepCount; i++) {

                // Draw big circle for KEY_CONTROL
                if (sliderType == VocalFunction.KEY_CONTROL && bigDotBitmap != null) {
                    if(i == 6 || i == 8){
                        continue;
                    }
                    // The big dot sits at the canvas centre rather than at the computed step
                    // position, and no position is stored for it.
                    if (i == 7) {
                        if (bigDotBitmap == null) {
                            throw new IllegalStateException();
                        }
                        canvas.drawBitmap(bigDotBitmap, canvas.getWidth() / 2 - bigDotBitmap.getWidth() / 2, centerY - bigDotBitmap.getHeight() / 2, paint);
                        continue;
                    }
                }

                // Draw dots
                float px = startX + (float) (maxXRight - endX) / (stepCount - 1) * i;
                positions.put(i, (int)px + dotBitmap.getWidth()/2);
                canvas.drawBitmap(dotBitmap, px, centerY - dotBitmap.getHeight()/2, paint);
            }
            dotsPositions = positions;
        }
        paint.setXfermode(null);

        // At KEY_CONTROL step 7 the large mark replaces the normal one and is centred like the big
        // dot.
        if (sliderType == VocalFunction.KEY_CONTROL && currentLargeMarkBitmap != null && getProgress() == 7) {
            canvas.drawBitmap(currentLargeMarkBitmap, canvas.getWidth()/2 - currentLargeMarkBitmap.getWidth()/2, centerY - currentLargeMarkBitmap.getHeight()/2, null);
        }
        else {

            // Draw current position mark
            int d = getProgress();
            // VOCAL and VOICE_CHANGER have about two progress values per dot, so progress is
            // halved, rounding up: 3 and 4 both land on dot 2, and 8 lands on dot 4.
            if (d != 0 && sliderType == VocalFunction.VOCAL) {
                d = d % 2 == 0 ? d / 2 : d / 2 + 1;
            }
            else if (d != 0 && sliderType == VocalFunction.VOICE_CHANGER) {
                d = d % 2 == 0 ? d / 2 : d / 2 + 1;
            }

            // Uses the same spacing as the dots. Starting from markStartX puts the mark's centre
            // on dot d's centre, since startX was shifted by half the mark width less half the dot
            // width.
            float curPx = (float) (maxXRight - endX) / (stepCount - 1) * d + markStartX - getThumbOffset();
            canvas.drawBitmap(currentMarkBitmap, curPx, (centerY - currentMarkBitmap.getHeight() / 2), null);
        }

        // Post initial draw callback
        if(postDrawListener != null){
            // After the first notification, only KEY_CONTROL keeps notifying on every draw,
            // because its single label follows the current position.
            if(postDrawFired){
                if(sliderType == VocalFunction.KEY_CONTROL){

                    postDrawListener.onPostDraw();
                }
                return;
            }

            postDrawFired = true;

            postDrawListener.onPostDraw();
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        Logger2.debug(TAG, "OVERRIDEN SETPROGRESS");
        super.setProgress(progress);
    }

    public void setSliderType(VocalFunction type) {
        this.sliderType = type;
        postDrawFired = false;
    }

    /**
     * VOCAL and VOICE_CHANGER get steps/2 dots and a max of steps − 2. For steps 10 that gives 5
     * dots and progress 0–8, where even values sit on dots. Other types get one dot per progress
     * value and a max of steps − 1.
     */
    public void setStepsCount(int steps) {

        // Fix step count
        if(sliderType == VocalFunction.VOCAL){
            this.stepCount = steps/2;
            steps--;
        }
        else if(sliderType == VocalFunction.VOICE_CHANGER){
            this.stepCount = steps/2;
            steps--;
        }
        else{
            this.stepCount = steps;
        }

        setMax(steps - 1);
    }

    public HashMap<Integer, Integer> getDotsPositions() {
        return dotsPositions;
    }

    /**
     * Ids of zero or below are ignored, leaving any earlier bitmap in place.
     */
    public void setBigDotDrawableResId(int resId) {
        if (resId > 0) {
            bigDotBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
    }


    /**
     * As with the big dot, ids of zero or below keep the previous bitmap. Without a dot bitmap, no
     * dots are drawn and dotsPositions is not updated.
     */
    public void setDotDrawableResId(int resId) {
        if(resId > 0) {
            dotBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    //Post initial draw callback setup
    public void setOnPostDrawListener(OnPostDrawListener listener){
        postDrawListener = listener;
    }

    //Post initial draw interface
    public interface OnPostDrawListener{
        void onPostDraw();
    }
}
