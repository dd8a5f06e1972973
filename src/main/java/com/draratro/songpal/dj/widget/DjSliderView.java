/*
 * Wraps a DjSeekBar with left and right step buttons, a row or column of text labels and a
 * natural-key icon, and translates between the steps reported to an OnSliderChangeListener and the
 * seek bar's progress. bindSlider configures everything from a SliderSpec and registers
 * refreshLabels as the seek bar's post-draw listener. Labels are therefore rebuilt only after the
 * bar has drawn and filled its dot positions. Under KEY_CONTROL, progress 6 and 8 are never used
 * and 7 is the natural key: outside steps 0–5 equal progress, step 6 is progress 7, and step n ≥ 7
 * is progress n + 2. VOCAL and VOICE_CHANGER use two progress values per dot.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draratro.songpal.dj.R;

import app.helpers.AccessibilityUtils;

import app.modes.StyleableAttrs;

import app.karaoke.SliderSpec;

import util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DjSliderView extends FrameLayout {

    private static final String TAG = DjSliderView.class.getSimpleName();

    private int sliderHeight;
    private int sliderHeightKeyControl;
    private int labelsTopMargin;
    private int labelsBottomMargin;
    private int buttonHeight;
    private int buttonSpace;
    private int labelHeight;
    private int labelsRightMargin;
    private int seekbarMargin;
    private int labelsBottomMarginPortrait;

    private ImageButton leftButton;
    private ImageButton rightButton;
    private DjSeekBar slider;
    private RelativeLayout sliderLayout;
    private RelativeLayout labelsLayout;

    /**
     * Label texts from the spec, indexed by dot for most types and by raw progress for
     * KEY_CONTROL. Null means no labels.
     */
    private List<String> labels;
    public VocalFunction sliderType;
    /**
     * 0 is LinearLayout.HORIZONTAL; initView sets it once from the XML attribute.
     */
    private int orientation = 0;
    /**
     * View id from the spec; bindSlider reads it to decide whether the step count is doubled.
     */
    private int extraPaddingId;

    private OnSliderChangeListener changeListener;

    private ImageView naturalIcon;

    /**
     * Interface definition for a callback to be invoked when user
     * changes slider.
     */
    public interface OnSliderChangeListener {

        /**
         * Called when slider step was changed.
         *
         * @param step The changed step
         */
        public void onStepSelected(int step);
    }

    public DjSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    /**
     * Moves one progress value left or right from a button press, and rejects any other delta.
     * Nothing changes when no listener is set.
     */
    private void stepProgress(int d) {
        if(d != -1 && d != 1){
            throw new IllegalStateException();
        }

        if(changeListener != null){
            // Clamps to 0..max, then under KEY_CONTROL moves past a skipped position in the same
            // direction. From 5 going right, 6 becomes 7 and reports step 6. From 9 going left, 8
            // becomes 7. From 7 going right, 8 becomes 9 and reports 7.
            int curStep = Math.max(0, Math.min(slider.getProgress() + d, slider.getMax()));
            int talkbackStep = curStep;
            // Positions 6 and 8 are skipped for KEY_CONTROL
            if(sliderType == VocalFunction.KEY_CONTROL){
                if(curStep == 6 || curStep == 8){
                    curStep += d;
                }

                if(curStep == 7){
                    // Converts progress back to an outside step by removing the skipped values
                    // below it.
                    talkbackStep = curStep - 1;
                }
                else if(curStep >= 8){
                    talkbackStep = curStep - 2;
                }

                setKeyControlNaturalSelected(curStep == 7);
            }

            slider.setProgress(curStep);

            changeListener.onStepSelected(talkbackStep);
        }
    }

    private void initView(final Context context, AttributeSet attrs) {

        // Dimensions are read once here. Orientation comes from attribute index 0 of djSliderView
        // and defaults to horizontal, and the TypedArray is recycled even if reading fails.
        sliderHeight = (int)getResources().getDimension(R.dimen.karaoke_slider_height);
        sliderHeightKeyControl = (int)getResources().getDimension(R.dimen.karaoke_slider_height_key_control);
        labelHeight = (int)getResources().getDimension(R.dimen.karaoke_label_height);
        labelsTopMargin = (int)getResources().getDimension(R.dimen.karaoke_labels_top_margin);
        labelsBottomMargin = (int)getResources().getDimension(R.dimen.karaoke_labels_bottom_margin);
        buttonHeight = (int)getResources().getDimension(R.dimen.karaoke_button_height);
        seekbarMargin = (int)getResources().getDimension(R.dimen.karaoke_seekbar_margin);
        buttonSpace = buttonHeight + seekbarMargin;
        labelsRightMargin = (int)getResources().getDimension(R.dimen.karaoke_labels_right_margin);
        labelsBottomMarginPortrait = (int)getResources().getDimension(R.dimen.karaoke_labels_bottom_margin_portrait);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, StyleableAttrs.djSliderView, 0, 0);
            try {
                orientation = a.getInt(0, LinearLayout.HORIZONTAL);
            }
            finally {
                a.recycle();

            }
        }

        // Any orientation other than vertical inflates the horizontal layout. sliderLayout is
        // looked up only for exactly HORIZONTAL, and setSliderType touches it only under the same
        // test.
        int layout = orientation == LinearLayout.HORIZONTAL
                ? R.layout.dj_slider
                : (orientation == LinearLayout.VERTICAL ? R.layout.dj_slider_vertical : R.layout.dj_slider);

        // Inflating with this as root attaches the layout's views to this FrameLayout, so the ids
        // below are found in the inflated tree.
        View view = inflate(context, layout, this);

        slider = (DjSeekBar) view.findViewById(R.id.slider);
        slider.setOrientation(orientation);

        if (orientation == LinearLayout.HORIZONTAL) {
            sliderLayout = (RelativeLayout) view.findViewById(R.id.slider_layout);
        }

        leftButton = (ImageButton) view.findViewById(R.id.left_button);
        leftButton.setBackground(getResources().getDrawable(R.drawable.karaoke_slider_buitton_adjust));
        leftButton.setOnClickListener(v -> onLeftClick(v));

        rightButton = (ImageButton) view.findViewById(R.id.right_button);
        rightButton.setBackground(getResources().getDrawable(R.drawable.karaoke_slider_buitton_adjust));
        rightButton.setOnClickListener(v -> onRightClick(v));

        labelsLayout = (RelativeLayout) view.findViewById(R.id.labels_layout);

        naturalIcon = (ImageView) view.findViewById(R.id.karaoke_icon_natural_unselected);
    }

    /**
     * Used by label clicks. For VOCAL and VOICE_CHANGER dot i is progress 2i, and the listener
     * receives that progress, as onProgressChanged would report it. Other types pass the step to
     * setProgress, which applies the KEY_CONTROL mapping.
     */
    private void selectStep(int step, View v) {

        if(sliderType == VocalFunction.VOCAL || sliderType == VocalFunction.VOICE_CHANGER){
            step = step * 2;
        }

        setProgress(step);
        changeListener.onStepSelected(step);
    }

    /**
     * Runs after the label has been laid out, so its width is known. It centres the label on its
     * dot's x, looked up by the Integer tag. With the buttons hidden, the label is pushed to the
     * bottom of the labels layout plus a portrait margin.
     */
    private void positionLabel(TextView label, HashMap dotsPositions) {
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int topAlignTop = 0;

        if (rightButton.getVisibility() == GONE) {
            topAlignTop = labelsLayout.getHeight() - label.getHeight() + labelsBottomMarginPortrait;
        }

        labelParams.setMargins((int) dotsPositions.get(label.getTag()) - label.getWidth() / 2, topAlignTop, 0, 0);
        label.setLayoutParams(labelParams);
        label.setVisibility(VISIBLE);
    }

    /**
     * Labels become clickable only if TalkBack is on when they are built. Turning it on later has
     * no effect until the labels are rebuilt.
     */
    private void bindLabelClick(TextView label, final int step){
        if (!AccessibilityUtils.isTalkBackEnabled()) {
            return;
        }
        label.setOnClickListener(view -> selectStep(step, view));
    }

    /**
     * Rebuilds every label from scratch. It is called from the seek bar's post-draw callback, so
     * dotsPositions is already filled. Clearing views and padding first keeps repeated calls from
     * stacking labels.
     */
    private void updateLabels() {
        Logger2.debug(TAG, "SLIDER LABELS");

        if (labels == null) {
            labelsLayout.removeAllViews();
            labelsLayout.setPadding(0, 0, 0, 0);
            return;
        }

        // A copy, so reversing it for vertical layouts leaves labels untouched.
        List<String> reversedList = new ArrayList<>();
        reversedList.addAll(labels);

        labelsLayout.removeAllViews();
        labelsLayout.setPadding(0, 0, 0, 0);

        // A single label, or none, leaves the layout empty.
        if (reversedList.size() > 1) {

            if (orientation != LinearLayout.VERTICAL) {

                RelativeLayout.LayoutParams labels_params = (RelativeLayout.LayoutParams) labelsLayout.getLayoutParams();

                // VOCAL and VOICE_CHANGER place the labels above the slider row, with top and
                // bottom margins. Other types pin them to the top, inset by buttonHeight on each
                // side when the buttons show.
                if(sliderType == VocalFunction.VOCAL || sliderType == VocalFunction.VOICE_CHANGER) {
                    labels_params.setMargins(0, labelsTopMargin, 0, labelsBottomMargin);
                    labels_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    labels_params.addRule(RelativeLayout.ABOVE, R.id.slider_layout);
                }
                else {
                    labels_params.addRule(RelativeLayout.ABOVE, 0);
                    labels_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    if (rightButton.getVisibility() == GONE) {
                        labels_params.setMargins(0, 0, 0, 0);
                    }
                    else {
                        labels_params.setMargins(buttonHeight, 0, buttonHeight, 0);
                    }

                }

                labelsLayout.setLayoutParams(labels_params);

                HashMap dotsPositions = slider.getDotsPositions();

                // Each label is added invisible and positioned in a posted runnable, because its
                // width is zero until it has been measured. The tag is the dot index that
                // positionLabel looks up.
                if (sliderType != VocalFunction.KEY_CONTROL) {
                    for (int i = 0; i < labels.size(); i++) {
                        final TextView label = new TextView(getContext());
                        label.setText(labels.get(i));
                        label.setTextAppearance(getContext(), R.style.TS_C_C2_ReStyle);
                        label.setGravity(Gravity.CENTER);
                        label.setVisibility(INVISIBLE);
                        bindLabelClick(label, i);
                        labelsLayout.addView(label);
                        label.setTag(Integer.valueOf(i));
                        label.post(() -> positionLabel(label, dotsPositions));
                    }
                }
                else {
                    // KEY_CONTROL shows only the label for the current progress, looked up by raw
                    // progress in both labels and dotsPositions.
                    int curPos = slider.getProgress();

                    // No label for the skipped positions 6 and 8 and the natural position 7
                    if(curPos == 6 || curPos == 8 || curPos == 7){
                        return;
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(labelHeight, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    final TextView label = new TextView(getContext());
                    label.setGravity(Gravity.CENTER);
                    label.setText(labels.get(curPos));
                    label.setTextAppearance(getContext(), R.style.TS_C_C2_ReStyle);
                    params.setMargins((int)dotsPositions.get(curPos) - labelHeight/2, 0, 0, 0);
                    label.setLayoutParams(params);
                    // The click step undoes the +2 shift for progress 9 and above, so that
                    // selectStep's setProgress can reapply it.
                    bindLabelClick(label, curPos >= 9 ? curPos - 2 : curPos);
                    labelsLayout.addView(label);
                }
            }
            else {

                // In vertical layouts the phone labelsLayout carries LinearLayout params and the
                // tablet one RelativeLayout params, so they are cast accordingly.
                if (getResources().getBoolean(R.bool.isPhone)) {
                    LinearLayout.LayoutParams labels_params = (LinearLayout.LayoutParams) labelsLayout.getLayoutParams();

                    if(sliderType == VocalFunction.VOCAL || sliderType == VocalFunction.VOICE_CHANGER) {
                        labels_params.setMargins(0, 0, labelsRightMargin, 0);
                    }
                    else {
                        // Other types leave buttonSpace, a button height plus the seek-bar margin,
                        // above and below the labels.
                        labels_params.setMargins(0, buttonSpace, 0, buttonSpace);
                    }

                    labelsLayout.setLayoutParams(labels_params);
                }
                else {
                    RelativeLayout.LayoutParams labels_params = (RelativeLayout.LayoutParams) labelsLayout.getLayoutParams();

                    if(sliderType == VocalFunction.VOCAL || sliderType == VocalFunction.VOICE_CHANGER) {
                        labels_params.setMargins(0, 0, labelsRightMargin, 0);
                        labels_params.addRule(RelativeLayout.LEFT_OF, R.id.slider_main_layout);
                        labels_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    }
                    else {
                        labels_params.setMargins(0, buttonSpace, 0, buttonSpace);
                        labels_params.addRule(RelativeLayout.LEFT_OF, 0);
                        labels_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    labelsLayout.setLayoutParams(labels_params);
                }

                if (sliderType != VocalFunction.KEY_CONTROL) {
                    // Labels are listed top to bottom in reverse, so entry i of the reversed list
                    // sits at dot i and its click maps back to original index size − i − 1. With 3
                    // labels, row 0 shows labels[2] and selects step 2.
                    Collections.reverse(reversedList);
                    for (int i = 0; i < labels.size(); i++) {
                        TextView label = new TextView(getContext());

                        if(getResources().getBoolean(R.bool.isPhone)) {
                            label.setTextAppearance(getContext(), R.style.TS_R_C2_ReStyle);
                        }
                        else {
                            label.setTextAppearance(getContext(), R.style.TM_R_C2_ReStyle);
                        }

                        label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        label.setText(reversedList.get(i));
                        RelativeLayout.LayoutParams label_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, labelHeight);
                        // The label is labelHeight tall, so a top margin of the dot position minus
                        // half that height centres it on the dot.
                        label_params.setMargins(0, (int)slider.getDotsPositions().get(i) - labelHeight/2, 0, 0);
                        label_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        label.setLayoutParams(label_params);
                        bindLabelClick(label, labels.size() - i - 1);
                        labelsLayout.addView(label);
                    }
                }
                else {
                    // The copy is not reversed in this branch, so reversedList.get(curPos) equals
                    // labels.get(curPos).
                    int curPos = slider.getProgress();

                    // No label for the skipped positions 6 and 8 and the natural position 7
                    if(curPos == 6 || curPos == 8 || curPos == 7){
                        return;
                    }

                    TextView label = new TextView(getContext());

                    // Tablets pick a text style by label count; phones keep the default TextView
                    // appearance.
                    if(!getResources().getBoolean(R.bool.isPhone)) {
                        if(reversedList.size() == 3) {
                            label.setTextAppearance(getContext(), R.style.TM_R_C2_ReStyle);
                        }
                        else {
                            label.setTextAppearance(getContext(), R.style.TL_R_C2_ReStyle);
                        }
                    }

                    label.setText(reversedList.get(curPos));
                    RelativeLayout.LayoutParams label_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, labelHeight/2);
                    // The label is anchored bottom right and is half a label high. A bottom margin
                    // of the dot position less a quarter label height puts its centre that dot
                    // position above the bottom.
                    label_params.setMargins(0, 0, 0, (int)slider.getDotsPositions().get(curPos) - labelHeight/4);
                    label_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    label_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    label.setLayoutParams(label_params);
                    label.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    bindLabelClick(label, curPos >= 9 ? curPos - 2 : curPos);
                    labelsLayout.addView(label);
                }
            }
        }
    }

    /**
     * Both buttons show only when the spec shows values. positionLabel and updateLabels read the
     * right button's visibility to choose label placement.
     */
    private void setButtonEnabled(boolean accessibilityEnabled) {
        rightButton.setVisibility(accessibilityEnabled ? VISIBLE : GONE);
        leftButton.setVisibility(!accessibilityEnabled ? GONE : VISIBLE);
    }

    /**
     * Index 0 goes to the left button and index 1 to the right; null leaves the current images.
     */
    private void setButtonLabels(int[] iconResIds) {
        if(iconResIds != null){
            leftButton.setImageResource(iconResIds[0]);
            rightButton.setImageResource(iconResIds[1]);
        }
    }

    /**
     * Sets content descriptions read by TalkBack, in the same left/right order; null keeps the
     * previous ones.
     */
    private void setButtonTalkBackLabels(int[] talkbackResIds) {
        if(talkbackResIds != null){
            leftButton.setContentDescription(getResources().getString(talkbackResIds[0]));
            rightButton.setContentDescription(getResources().getString(talkbackResIds[1]));
        }
    }

    /**
     * Stores the id for bindSlider, then sets the slider padding for that view id: the first
     * dimension goes left and right, and the shared horizontal one goes top and bottom. Only the
     * key-control view shows the natural icon. An unknown id changes nothing beyond the stored id.
     */
    private void setExtraPadding(int viewId) {
        extraPaddingId = viewId;

        switch(viewId) {
            case R.id.djSliderVocal:
            case R.id.djSliderVoiceChanger:
                naturalIcon.setVisibility(GONE);

                int padding = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_vertical_vocal);
                int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_horizontal);
                slider.setPadding(padding, paddingHorizontal, padding, paddingHorizontal);
                break;

            case R.id.djSliderEcho:
                naturalIcon.setVisibility(GONE);

                padding = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_vertical_echo);
                paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_horizontal);
                slider.setPadding(padding, paddingHorizontal, padding, paddingHorizontal);
                break;

            case R.id.djSliderKeyControl:
                naturalIcon.setVisibility(VISIBLE);

                padding = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_vertical_key_control);
                paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_horizontal);
                slider.setPadding(padding, paddingHorizontal, padding, paddingHorizontal);
                break;

            case R.id.djSliderVolume:
                naturalIcon.setVisibility(GONE);

                padding = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_vertical_mic_volume);
                paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.karaoke_seekbar_extra_padding_horizontal);
                slider.setPadding(padding, paddingHorizontal, padding, paddingHorizontal);
                break;
        }
    }

    /**
     * Passes the type to the seek bar, which also re-arms its post-draw notification. In
     * horizontal layouts VOCAL and VOICE_CHANGER sit at the bottom above a button margin, leaving
     * room for labels placed above them; other types are centred vertically. Each branch clears
     * the opposite rule.
     */
    private void setSliderType(VocalFunction sliderType) {
        this.sliderType = sliderType;
        slider.setSliderType(sliderType);

        if (orientation == LinearLayout.HORIZONTAL) {
            RelativeLayout.LayoutParams sliderLayoutParams = (RelativeLayout.LayoutParams)sliderLayout.getLayoutParams();
            if(sliderType == VocalFunction.VOCAL || sliderType == VocalFunction.VOICE_CHANGER) {
                sliderLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                sliderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sliderLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.karaoke_button_margin);
            }
            else {
                sliderLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                sliderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                sliderLayoutParams.bottomMargin = 0;
            }
            sliderLayout.setLayoutParams(sliderLayoutParams);
        }
    }

    /**
     * Order matters here. setExtraPadding stores extraPaddingId before maxSteps reads it, and
     * setSliderType runs before slider.setStepsCount, which reads the seek bar's type. Labels are
     * only stored; the final invalidate draws the bar, whose post-draw callback then builds them.
     */
    public void bindSlider(SliderSpec spec, int stepsCount) {

        slider.setOnPostDrawListener(() -> refreshLabels());

        // Removes the previous spec's labels now rather than leaving them visible until the
        // redraw.
        labelsLayout.removeAllViews();
        labelsLayout.setPadding(0, 0, 0, 0);

        ViewGroup.LayoutParams sliderLayoutParams = slider.getLayoutParams();
        if(spec.getSliderType() == VocalFunction.KEY_CONTROL){
            sliderLayoutParams.height = sliderHeightKeyControl;
        }
        else {
            sliderLayoutParams.height = sliderHeight;
        }
        slider.setLayoutParams(sliderLayoutParams);

        setButtonEnabled(spec.showsValues());

        setExtraPadding(spec.getSliderViewId());

        int maxSteps;
        // VOCAL and VOICE_CHANGER views double the count, which DjSeekBar.setStepsCount halves
        // back into dots: 5 steps become 10, giving 5 dots and progress 0–8.
        if(extraPaddingId == R.id.djSliderVocal) {
            maxSteps = stepsCount * 2;
        }
        else if(extraPaddingId == R.id.djSliderVoiceChanger) {
            maxSteps = stepsCount * 2;
        }
        else {
            maxSteps = stepsCount;
        }
        setButtonLabels(spec.getIconResIds());
        setButtonTalkBackLabels(spec.getTalkbackResIds());
        slider.setDotDrawableResId(spec.getBaseResId());
        slider.setBigDotDrawableResId(spec.getCenterIconRes());
        setSliderType(spec.getSliderType());
        slider.setStepsCount(maxSteps);
        setLabelsItems(spec.getLabels());
        slider.invalidate();
    }

    /**
     * Only user drags are forwarded. Programmatic setProgress calls arrive with fromUser false and
     * are ignored here.
     */
    public void setOnDjSliderChangeListener(OnSliderChangeListener listener) {
        this.changeListener = listener;

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Positions 6 and 8 are skipped for KEY_CONTROL
                    if(sliderType == VocalFunction.KEY_CONTROL){

                        // A drag onto a skipped KEY_CONTROL position moves forward, so 6 becomes 7
                        // and 8 becomes 9 whichever way the drag went. The inner setProgress
                        // reports fromUser false, so it does not re-enter this branch.
                        if(progress == 6 || progress == 8){
                            slider.setProgress(++progress);
                        }

                        setKeyControlNaturalSelected(progress == 7);

                        // Maps progress to the outside step: 7 becomes 6, and 9 and above drop by
                        // 2.
                        if(progress == 7){
                            progress = progress - 1;
                        }
                        else if(progress >= 8){
                            progress = progress - 2;
                        }
                    }
                    changeListener.onStepSelected(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Takes an outside step and converts it for KEY_CONTROL: 5 stays 5, 6 becomes the natural
     * position 7, and 7 becomes 9. Other types pass the value through unchanged, so VOCAL callers
     * supply raw progress.
     */
    public void setProgress(int value) {

        if(sliderType == VocalFunction.KEY_CONTROL){

            if(value == 6) {
                value++;
            }
            else if( value >= 7) {
                value = value + 2;
            }
            setKeyControlNaturalSelected(value == 7);
        }

        slider.setProgress(value);
    }

    /**
     * Run by the seek bar after it draws: on every draw for KEY_CONTROL, and on the first draw
     * after a type change for the other types.
     */
    private void refreshLabels() {
        updateLabels();
    }

    private void onLeftClick(View v) {
        stepProgress(-1);
    }

    private void onRightClick(View v) {
        stepProgress(1);
    }

    /**
     * Swaps the natural icon image between selected and unselected. setExtraPadding controls the
     * icon's visibility separately.
     */
    private void setKeyControlNaturalSelected(boolean selected) {
        int iconId = selected ? R.drawable.a_karaoke_icon_natural_selected : R.drawable.a_karaoke_icon_natural_unselected;
        naturalIcon.setImageDrawable(getResources().getDrawable(iconId));
    }

    /**
     * Only stores the list; it takes effect when updateLabels runs after the next draw.
     */
    private void setLabelsItems(List<String> items) {
        labels = items;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
