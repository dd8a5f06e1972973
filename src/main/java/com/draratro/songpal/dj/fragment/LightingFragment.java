/*
 * Runs a lighting screen with an OpenGL view and a row of selection buttons: the background
 * component is installed when the surface is created, and one touch pad at a time, chosen from the
 * selected pattern's color type and selectability, is swapped into the pad slot. The selected
 * pattern number lives in the shared lighting state from DeviceManager, and getSelectedIndex
 * clamps it to 1..pattern count. Fewer than three patterns with a button area in the layout use
 * three fixed buttons, with the first acting as Reset. Otherwise a horizontal list is built whose
 * items carry tags: patterns 1..n, Reset n+1 and an optional blank -1. Button clicks, list clicks
 * and onPositionChanged each update the selection, map the pattern to a mode number and call
 * applyLightingMode. onCreate builds the pads, onCreateView builds the buttons,
 * onServiceConnectedAndResumed creates the effect handler and binds to state changes, and
 * transitionState holds back selection moves while the enter animation runs.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.GLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.widget.CustomListController;

import about.ActionCallback;
import about.SavedState;

import app.analytics.ScreenName;
import app.party2.ObservableBinding;
import app.color.ColorDescriptor;
import app.color.ColorSelectability;
import app.color.ColorType;
import connection.ConfigProvider;
import app.party3.DeviceManager;
import app.party3.PositionObservable;
import app.effect2.RepeatingEffectHandler;
import app.dj.feature.ColorSelectMode;
import app.dj.feature.ResetType;
import app.dj.feature.RgbColorMode;
import app.helpers.AccessibilityUtils;
import app.input.ColorTouchHandler;
import app.device2.CysalioActionLogger;
import app.modes.GuideMode;
import app.modes.SoundMode;
import app.dj.pad.ConfigurableKirinPad;
import app.dj.pad.CustomLightingPad;
import app.dj.pad.GlTouchComponent;
import app.dj.pad.KirinAnimationPad;
import app.dj.pad.LightingCirclePad;
import app.dj.pad.LightingPad;
import app.dj.pad.ManualLightingPad;
import app.dj.pad.SparkleBackground;
import app.feature.FeatureChecks;
import app.prefs.MainPrefs;
import app.state.SessionState;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import app.party.ui.ButtonListAdapter;
import app.party.ui.ButtonListItem;
import util.ExecutorProvider;
import util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Lighting fragment executing pad operation.
 */
public class LightingFragment extends BaseFragment implements OpenGLView.SurfaceCallback, ConfigProvider, ActionCallback,
        ObservableBinding.PositionListener {

    /**
     * Log tag used by applyLightingMode and onServiceConnectedAndResumed.
     */
    private static final String TAG6 = LightingFragment.class.getSimpleName();

    public static final String CLASS_NAME = LightingFragment.class.getName();

    /**
     * Length in milliseconds of both the button text fade-in and the off-background fade-out in
     * onEnterAnimationEnded.
     */
    private static final int BUTTON_ANIMATION_DURATION = 600;
    /**
     * A repeat count of 0 makes each animator run once.
     */
    private static final int BUTTON_ANIMATION_REPEAT_COUNT = 0;
    /**
     * Equal to the text fade duration, so the off-background fade starts when the button text
     * fades finish.
     */
    private static final int ANIMATION_OFF_DELAY = BUTTON_ANIMATION_DURATION;

    private OpenGLView glView;
    /**
     * Created in onServiceConnectedAndResumed and stopped and cleared in onPause; every
     * ColorTouchHandler built by an apply method captures whichever instance this field holds at
     * that moment.
     */
    private RepeatingEffectHandler lightingSession;
    private ButtonClickListener clickListener;

    private List<ColorDescriptor> lightingPatterns;

    final int OFF_INDEX = 0;
    final int ON_INDEX = 1;
    /**
     * Connects this fragment, as PositionListener, to the shared lighting state on the shared
     * executor; built in onCreate, bound when the service connects and unbound in onDestroy.
     */
    private ObservableBinding lightingController;

    /**
     * Tag of the Reset item in the button list, set to pattern count + 1 so it never equals a
     * pattern tag (1..n) or the blank tag (-1); with 4 patterns it is 5.
     */
    private int resetValue;
    /**
     * Eight pads, two per color type. applyLightingMode picks one of the pair from the mode
     * number, and onSurfaceSizeChanged keeps all of them sized so any can be swapped in.
     */
    private LightingCirclePad rgbFullColorPadAlt;
    private LightingPad rgbFullColorPad;
    private ManualLightingPad rgb1BitPad;
    private KirinAnimationPad rgb1BitPadAlt;
    private CustomLightingPad gbPad;
    private ConfigurableKirinPad gbAnimationPad;
    private CustomLightingPad sbbPad;
    private ConfigurableKirinPad sbbAnimationPad;
    private SparkleBackground surfaceRenderer;

    /**
     * Keeps the request-current-type and orientation-change flags across recreation; read in
     * onServiceConnectedAndResumed.
     */
    private final about.SavedState stateHelper = new about.SavedState();

    private CustomListController buttonList;
    private ButtonListAdapter buttonAdapter;
    private List<ButtonListItem> buttonItems;
    private LinearLayout buttonArea;
    private Button lightingButton1;
    private Button lightingButton2;
    private Button lightingButton3;
    private View offBackground;
    private int buttonPaddingLeft;
    private int buttonPaddingRight;
    private int buttonMaxWidth;
    /**
     * Screen size bucket masked from screenLayout in onCreate; only XLARGE matters, for the
     * landscape list width.
     */
    protected int screenSize;
    /**
     * 0 when idle, 1 while the enter animation runs. Selection updates and list scrolling are
     * skipped while it is 1.
     */
    private int transitionState = 0;

    private final CysalioActionLogger analyticsTracker = CysalioActionLogger.getInstance2();

    public LightingFragment() {
    }

    /**
     * Makes the full-color LightingPad the active touch pad. The same sequence appears in every
     * apply method: cancel any touch in progress on the current pad so a half-finished gesture is
     * dropped, remove it, clear the new pad's touch state, set its mode, and give it a new
     * ColorTouchHandler that pairs the current effect session with the selected pattern number.
     */
    private void applyRgbFullColorA(final int motionPadIndex, final int mode) {
        // layer 2: motion sensor pad layer
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        rgbFullColorPad.resetTouch();
        rgbFullColorPad.setTouchMode(mode);
        rgbFullColorPad.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(rgbFullColorPad);
    }

    /**
     * Same swap sequence as applyRgbFullColorA, installing the manual green/blue 1-bit pad.
     */
    private void applyGb1BitA(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        gbPad.resetTouch();
        gbPad.setTouchMode(mode);
        gbPad.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(gbPad);
    }

    /**
     * Same swap sequence, installing the manual RGB 1-bit pad for modes 4 and 5.
     */
    private void applyRgb1BitA(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        rgb1BitPad.resetTouch();
        rgb1BitPad.setTouchMode(mode);
        rgb1BitPad.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(rgb1BitPad);
    }

    /**
     * Same swap sequence, installing the manual SBB 1-bit pad.
     */
    private void applySbb1BitA(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        sbbPad.resetTouch();
        sbbPad.setTouchMode(mode);
        sbbPad.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(sbbPad);
    }

    /**
     * Chooses the pad from color type and mode. For 1-bit types, modes 6 and 7 use the animation
     * pad and 4 and 5 the manual pad. For full color, modes 0 and 1 use LightingPad and 2 and 3
     * the circle pad. Any other pairing leaves the current pad in place. For example,
     * SBB_1BIT_COLOR with V_ON_H_WITH gives mode 7 from get1BitColorMode, so applySbb1BitB
     * installs sbbAnimationPad.
     */
    private void applyLightingMode(final int motionPadIndex, final int mode, final ColorType colorType) {
        Logger2.log(TAG6, "setLighting");

        switch (colorType) {
            case RGB_1BIT_COLOR:
                switch (mode) {
                    case 6:
                    case 7:
                        applyRgb1BitB(motionPadIndex, mode);
                        break;
                    case 4:
                    case 5:
                        applyRgb1BitA(motionPadIndex, mode);
                        break;
                }
                break;

            case RGB_FULL_COLOR:
                switch (mode) {
                    case 0:
                    case 1:
                        applyRgbFullColorA(motionPadIndex, mode);
                        break;
                    case 2:
                    case 3:
                        applyRgbFullColorB(motionPadIndex, mode);
                        break;
                }
                break;
            case GB_1BIT_COLOR:
                switch (mode) {
                    case 6:
                    case 7:
                        applyGb1BitB(motionPadIndex, mode);
                        break;
                    case 4:
                    case 5:
                        applyGb1BitA(motionPadIndex, mode);
                        break;
                }
                break;
            case SBB_1BIT_COLOR:
                switch (mode) {
                    case 6:
                    case 7:
                        applySbb1BitB(motionPadIndex, mode);
                        break;
                    case 4:
                    case 5:
                        applySbb1BitA(motionPadIndex, mode);
                        break;
                }
                break;
        }
    }

    /**
     * Applies the selection already written to the lighting state. It reads the clamped index,
     * updates whichever button UI is active, installs the matching pad and reports the index to
     * the device service.
     */
    private void refreshButtons() {
        int index = getSelectedIndex();

        // ViewとAdapterの両対応のため
        if (lightingPatterns.size() < 3 && buttonArea != null) {
            switch (index) {
                case 1:
                    lightingButton1.setSelected(false);
                    lightingButton2.setSelected(true);
                    lightingButton3.setSelected(false);
                    break;
                case 2:
                    lightingButton1.setSelected(false);
                    lightingButton2.setSelected(false);
                    lightingButton3.setSelected(true);
                    break;
            }
        } else {
            // Only the adapter's selected tag changes here; no redraw is requested.
            ButtonListAdapter adapter = (ButtonListAdapter) buttonList.getAdapter();
            adapter.tag = index;
            adapter.selectable = true;
        }

        // Selected indices are 1-based, while the list is 0-based.
        ColorDescriptor lightingPattern = lightingPatterns.get(index - 1);
        switch (lightingPattern.getColorType()) {
            case RGB_1BIT_COLOR:
                this.applyLightingMode(index, get1BitColorMode(lightingPattern.getSelectability()), ColorType.RGB_1BIT_COLOR);
                break;
            case RGB_FULL_COLOR:
                this.applyLightingMode(index, getFullColorMode(lightingPattern.getSelectability()), ColorType.RGB_FULL_COLOR);
                break;
            case GB_1BIT_COLOR:
                this.applyLightingMode(index, get1BitColorMode(lightingPattern.getSelectability()), ColorType.GB_1BIT_COLOR);
                break;
            case SBB_1BIT_COLOR:
                this.applyLightingMode(index, get1BitColorMode(lightingPattern.getSelectability()), ColorType.SBB_1BIT_COLOR);
                break;
        }

        deviceService.setLightCurrentType(index);
    }

    private void applyRgbFullColorB(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        rgbFullColorPadAlt.resetTouch();
        rgbFullColorPadAlt.setTouchMode(mode);
        rgbFullColorPadAlt.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(rgbFullColorPadAlt);
    }

    private void applyGb1BitB(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        gbAnimationPad.resetTouch();
        gbAnimationPad.setTouchMode(mode);
        gbAnimationPad.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(gbAnimationPad);
    }

    private void applyRgb1BitB(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        rgb1BitPadAlt.resetTouch();
        rgb1BitPadAlt.setTouchMode(mode);
        rgb1BitPadAlt.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(rgb1BitPadAlt);
    }

    private void applySbb1BitB(final int motionPadIndex, final int mode) {
        GlTouchComponent motionTouchComponent = glView.getComponent(2);
        if (motionTouchComponent!=null) {
            motionTouchComponent.cancelTouch();
        }

        glView.removeComponent(2);
        sbbAnimationPad.resetTouch();
        sbbAnimationPad.setTouchMode(mode);
        sbbAnimationPad.setTouchListener(new ColorTouchHandler(lightingSession, motionPadIndex));
        glView.addComponent(sbbAnimationPad);
    }

    /**
     * Fades a button's text by animating its text color through setTextColor with ARGB
     * interpolation. Callers pass the same RGB at alpha 0 and at alpha 255. When the fade ends,
     * the button's normal color state list is restored in place of the single animated color.
     * Listeners are removed on end or cancel.
     */
    private void animateTextColor(View view, int fromColor, int toColor, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "TextColor", fromColor, toColor);
        animator.setDuration(duration);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(BUTTON_ANIMATION_REPEAT_COUNT);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                Button target = (Button) anim.getTarget();
                if (target != null) {
                    // Posted so the reset runs after the animator has finished its own callback.
                    target.post(() -> resetTextColor(target));
                }
                anim.removeAllListeners();
            }

            /**
             * アニメーション完了時にテキストカラーをデフォルトの色に戻す
             */
            private void resetTextColor(@NonNull Button target) {
                // Fragment.getResources throws IllegalStateException when the fragment is no
                // longer attached; in that case the reset is skipped.
                try {
                    target.setTextColor(getResources().getColorStateList(R.color.color_c1));
                } catch (IllegalStateException e) {
                    // ignore
                }
            }
        });
        animator.start();
    }

    /**
     * Does nothing when the fragment has no activity; otherwise the button is filled in on the UI
     * thread.
     */
    private void setButtonOnUiThread(Button button, ColorDescriptor descriptor) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> bindButton(button, descriptor));
    }

    /**
     * Maps the stored lighting mode to a valid pattern number. Both 0 and any value beyond the
     * pattern count become 1: with 2 patterns, a stored mode of 3 gives 1. Requires
     * lightingPatterns to be non-null.
     */
    private int getSelectedIndex() {
        int index = DeviceManager.getInstance().getLightingState().getMode();
        if (index == 0) {
            index = 1;
        }

        if (lightingPatterns.size() < index) {
            index = 1;
        }
        return index;
    }

    /**
     * Builds one of the two selection UIs. Both start with transparent text so the enter animation
     * can fade it in.
     */
    private void setupButtonList(View v) {
        RelativeLayout.LayoutParams params;

        buttonList = new CustomListController((ViewGroup) v.findViewById(R.id.horizontal_list_top));

        // ViewとAdapterの両対応のため
        if (lightingPatterns.size() < 3 && buttonArea != null) {
            buttonArea.setVisibility(View.VISIBLE);

            List<Button> lightingButtons = new ArrayList<Button>();
            // Only buttons 2 and 3 are listed, because button 1 is Reset; a count below 3 means at
            // most two patterns, so the loop never goes past this list.
            lightingButtons.add(lightingButton2);
            lightingButtons.add(lightingButton3);

            lightingButton1.setVisibility(View.INVISIBLE);
            lightingButton2.setVisibility(View.INVISIBLE);
            lightingButton3.setVisibility(View.INVISIBLE);

            lightingButton1.setText(R.string.Lighting_Reset);
            lightingButton1.setVisibility(View.VISIBLE);
            lightingButton1.setTextColor(Color.TRANSPARENT); // for animation

            // With zero patterns the loop does nothing and only Reset is shown.
            for (int idx = 0, size = lightingPatterns.size(); idx < size; idx++) {
                setButtonOnUiThread(lightingButtons.get(idx), lightingPatterns.get(idx));
            }

            buttonList.setVisibility(View.INVISIBLE);
        } else {
            if (buttonArea != null) {
                buttonArea.setVisibility(View.INVISIBLE);
            }
            buttonList.setVisibility(View.VISIBLE);

            // List order: Reset first, then each pattern tagged with its 1-based number, then
            // possibly a blank item tagged -1 that clicks ignore.
            buttonItems = new ArrayList<>();
            buttonItems.add(new ButtonListItem(getString(R.string.Lighting_Reset), Integer.valueOf(resetValue), R.drawable.lighting_reset_button_selector));
            int i = 1;
            for (ColorDescriptor lightingPattern : lightingPatterns) {
                ButtonListItem item = new ButtonListItem(lightingPattern.getPayload().getText(), i++, R.drawable.lighting_button_selector);
                buttonItems.add(item);
            }

            // リストのボタンの幅を設定
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.lighting_listview_button_width_rate, typedValue, true);
            float buttonWidthRate = typedValue.getFloat();
            // One width is shared by every item, calculated from the text style, paddings, maximum
            // width and the width rate read from resources.
            int width = calculateColumnWidth(R.style.LightText_Style, buttonItems, buttonPaddingLeft, buttonPaddingRight, buttonMaxWidth, buttonWidthRate);
            for (int index = 0, size = buttonItems.size(); index < size; index++) {
                buttonItems.get(index).setWidth(width); //ボタンの幅
                buttonItems.get(index).setHeight(getResources().getDimensionPixelSize(R.dimen.lighting_listview_height)); //ボタンの高さ
            }

            // 横画面の場合に子ウインドウの幅を設定
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape on screens smaller than XLARGE, the list is narrowed to the item
                // width, and every pad receives the same width through setListWidths.
                if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    params = (RelativeLayout.LayoutParams) buttonList.getLayoutParams();

                    params.width = width;
                    buttonList.setLayoutParams(params);
                    rgbFullColorPad.setListWidths(width, 0);
                    rgbFullColorPadAlt.setListWidths(width, 0);
                    rgb1BitPad.setListWidths(width, 0);
                    rgb1BitPadAlt.setListWidths(width, 0);
                    gbPad.setListWidths(width, 0);
                    gbAnimationPad.setListWidths(width, 0);
                    sbbPad.setListWidths(width, 0);
                    sbbAnimationPad.setListWidths(width, 0);
                }
            }

            // ボタン選択エリアとボリュームバーとの重なりを回避するための空白アイテム追加(ダミー)
            if (getResources().getDimensionPixelSize(R.dimen.volumebar_height) != 0) {
                ButtonListItem blankItem = new ButtonListItem("", -1, android.R.color.transparent);
                buttonItems.add(blankItem);
            }

            buttonAdapter = new ButtonListAdapter(getActivity(), buttonItems, R.layout.lighting_listview_top_button_layout);
            buttonAdapter.selectable = true;
            buttonList.setAdapter(buttonAdapter);

            // List children can be created while the enter animation is running. They get
            // transparent text so they fade in together with the children already present.
            buttonList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (transitionState == 1 && // PlayModeがアニメーション中のみ実行
                            parent.getId() == R.id.horizontal_list_top) {
                        View childButton = child.findViewById(R.id.listview_button);
                        if (childButton != null) {
                            ((Button) childButton).setTextColor(Color.TRANSPARENT); // for animation
                        }
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            buttonList.setOnItemClickListener((adapter, view, index, id) -> onButtonListItemClick(adapter, view, index, id));
        }
    }

    /**
     * Reports whether the lighting coach mark fragment is present and visible; returns false when
     * detached.
     */
    private boolean isOverlayVisible() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return false;
        }
        Fragment overlay = getActivity().getSupportFragmentManager()
                        .findFragmentByTag(LightingCoachmarkFragment.className);

        return overlay != null && overlay.isVisible();
    }

    /**
     * Handles a list click by tag. Reset keeps the adapter marking the current pattern, sends an
     * all-zero NO_USE light operation and logs event 0. The blank tag -1 does nothing. A pattern
     * tag is written to the lighting state and applied through refreshButtons.
     */
    private void onButtonListItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        ButtonListAdapter currentAdapter = (ButtonListAdapter) buttonList.getAdapter();
        ButtonListItem item = currentAdapter.getItem(pos);
        if (item == null) {
            return;
        }
        int tag = (Integer) item.getTag();
        if (tag == resetValue) {
            currentAdapter.tag = getSelectedIndex();

            deviceService.sendLightOperation(0, TouchPadOperation.NO_USE, 0, 0, 0, 0, 0);
            sendLightingEvent(0);
        } else if (tag != -1) {
            PositionObservable lightingModeState = DeviceManager.getInstance().getLightingState();
            // Computed before setMode so analytics is sent only when the selection actually
            // changes.
            boolean isChanged = tag != lightingModeState.getMode();
            currentAdapter.tag = tag;
            buttonList.setItemChecked(pos, true);
            buttonList.setSelectionInList(pos);

            lightingModeState.setMode(tag);

            refreshButtons();

            if (isChanged) {
                sendLightingEvent(tag);
            }
        }
    }

    private static void bindButton(Button button, ColorDescriptor pattern) {
        button.setText(pattern.getPayload().getText());
        button.setVisibility(View.VISIBLE);
        button.setTextColor(Color.TRANSPARENT); // for animation
    }

    /**
     * Sends analytics for a selection. Index 0 means Reset and uses UNKNOWN modes with the reset
     * key. Any other index is 1-based and uses that pattern's color type, selectability and text.
     */
    private void sendLightingEvent(int index) {
        if (index == 0) {
            analyticsTracker.selectedIlluminationSetting2(index, RgbColorMode.UNKNOWN, ColorSelectMode.UNKNOWN, ResetType.RESET.getKey());
        } else {
            ColorDescriptor descriptor = lightingPatterns.get(index - 1);
            analyticsTracker.selectedIlluminationSetting2(index,
                    RgbColorMode.fromRgbColor(descriptor.getColorType()),
                    ColorSelectMode.fromColorSelect(descriptor.getSelectability()),
                    descriptor.getPayload().getText());
        }
    }

    /**
     * 現在選択されいるパターン番号から設定されている表示するべきボタンを設定
     * PlayModeList, 復帰
     */
    private void updateSelection(final int animation_duration) {
        // Returns without action before the view has set up the list or after onDestroy.
        if (lightingPatterns == null || buttonList == null) {
            return;
        }

        int index = getSelectedIndex();

        // ViewとAdapterの両対応のため
        if (lightingPatterns.size() < 3 && buttonArea != null) {
            switch (index) {
                case 1:
                    lightingButton1.setSelected(false);
                    lightingButton2.setSelected(true);
                    lightingButton3.setSelected(false);
                    break;
                case 2:
                    lightingButton1.setSelected(false);
                    lightingButton2.setSelected(false);
                    lightingButton3.setSelected(true);
                    break;
            }
        } else {
            ButtonListAdapter adapter = (ButtonListAdapter) buttonList.getAdapter();
            adapter.tag = index;

            // Scans every item, and a later match replaces an earlier one. Reset (n+1) and blank
            // (-1) tags never equal a valid index, so pos stays 0 only when no pattern item
            // matches.
            int pos = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                ButtonListItem item = adapter.getItem(i);
                if (item != null) {
                    if ((Integer) item.getTag() == index) {
                        pos = i;
                    }
                }
            }
            adapter.selectable = true;
            if (transitionState == 0) { // プレイモードではない場合のみ処理実行
                buttonList.setItemChecked(pos, true);
                // Duration 0 centres the selected item; any other value only brings it into view.
                // resetSelection passes 0.
                if (animation_duration == 0) {
                    buttonList.setSelectionCenter(pos);
                } else {
                    buttonList.setSelectionInList(pos);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        if (isHidden) {
            glView.setVisibility(View.INVISIBLE);
        }
        super.onHiddenChanged(isHidden);
    }

    /**
     * 選択されたエフェクトが変更された時の処理
     * @param index 変更されたMotion Pad Index
     */
    @Override
    public void onPositionChanged(int index) {
        // Does nothing unless isResumed() is true and a view exists.
        if (!isResumed() || getView() == null) {
            return;
        }
        if (index == 0) {
            index = 1;
        }
        if (lightingPatterns.size() < index) {
            index = 1;
        }

        //プレイモード復帰ボタン選択状態更新
        buttonList = new CustomListController((ViewGroup) getView().findViewById(R.id.horizontal_list_top));

        // ViewとAdapterの両対応のため
        if (lightingPatterns.size() < 3 && buttonArea != null) {
            if (transitionState == 0) { // プレイモードではない場合のみ処理実行
                switch (index) {
                    case 1:
                        lightingButton1.setSelected(false);
                        lightingButton2.setSelected(true);
                        lightingButton3.setSelected(false);
                        break;
                    case 2:
                        lightingButton1.setSelected(false);
                        lightingButton2.setSelected(false);
                        lightingButton3.setSelected(true);
                        break;
                }
            }
        } else {
            ButtonListAdapter adapter = (ButtonListAdapter) buttonList.getAdapter();
            adapter.tag = index;

            int pos = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                ButtonListItem item = adapter.getItem(i);
                if (item != null) {
                    if ((Integer) item.getTag() == index) {
                        pos = i;
                    }
                }
            }
            adapter.selectable = true;
            if (transitionState == 0) { // プレイモードではない場合のみ処理実行
                buttonList.setItemChecked(pos, true);
                buttonList.setSelectionCenter(pos);
            }
        }

        ColorDescriptor lightingPattern = lightingPatterns.get(index - 1);
        switch (lightingPattern.getColorType()) {
            case RGB_1BIT_COLOR: // RGB1Bit
                applyLightingMode(index, get1BitColorMode(lightingPattern.getSelectability()), ColorType.RGB_1BIT_COLOR);
                break;
            case RGB_FULL_COLOR: // RGBFullColor
                applyLightingMode(index, getFullColorMode(lightingPattern.getSelectability()), ColorType.RGB_FULL_COLOR);
                break;
            case GB_1BIT_COLOR: // GB1Bit
                applyLightingMode(index, get1BitColorMode(lightingPattern.getSelectability()), ColorType.GB_1BIT_COLOR);
                break;
            case SBB_1BIT_COLOR: // SBB1Bit
                applyLightingMode(index, get1BitColorMode(lightingPattern.getSelectability()), ColorType.SBB_1BIT_COLOR);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            if (mainActivity instanceof MotionSensorCallbacks.DeviceStateCallbacks) {
                ((MotionSensorCallbacks.DeviceStateCallbacks) mainActivity).showGuide(SoundMode.LIGHT, GuideMode.HELP);
                return true;
            }
        }

        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    @Override
    public void onPause() {
        glView.onPause();

        if (lightingSession != null) {
            lightingSession.stop();
            lightingSession = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        glView.onResume();
        super.onResume();
        final Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            activity.invalidateOptionsMenu();
        }

        if (transitionState==0) {
            offBackground.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentActivity fragmentActivity = getActivity();
        stateHelper.saveState(fragmentActivity, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isOverlayVisible()) {
            analyticsTracker.onScreenChanged(this);
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        rgbFullColorPadAlt.setSize(width, height, orientation);
        rgbFullColorPad.setSize(width, height, orientation);
        rgbFullColorPadAlt.setSize(width, height, orientation);

        rgb1BitPad.setSize(width, height, orientation);
        rgb1BitPadAlt.setSize(width, height, orientation);

        gbPad.setSize(width, height, orientation);
        gbAnimationPad.setSize(width, height, orientation);

        sbbPad.setSize(width, height, orientation);
        sbbAnimationPad.setSize(width, height, orientation);

        surfaceRenderer.setSize(width, height, orientation);
    }

    /**
     * Called when surface is ready for drawing.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // layer 1: background layer
        glView.removeComponent(1);
        // Runs on each surface creation, so the background component is replaced rather than added
        // twice.
        glView.addComponent(surfaceRenderer);
    }

    @Override
    public void onConfirm() {
        setDefaultTitle();
        analyticsTracker.onScreenChanged(this);
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        stateHelper.restoreState(savedInstanceState, getArguments());

        Resources res = getResources();
        // Keeps only the size bits of screenLayout, for example SCREENLAYOUT_SIZE_XLARGE.
        screenSize = res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        lightingController = new ObservableBinding(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getLightingState());

        rgbFullColorPadAlt = new LightingCirclePad(res);
        rgbFullColorPad = new LightingPad(res);
        rgbFullColorPadAlt = new LightingCirclePad(res);
        rgb1BitPad = new ManualLightingPad(res);
        rgb1BitPadAlt = new KirinAnimationPad(res);

        gbPad = new CustomLightingPad(res,
                R.drawable.a_lighting_pad_1bit_color_gb_manual,
                R.drawable.a_lighting_pad_1bit_color_gb_manual_filter,
                R.drawable.a_lighting_pad_1bit_color_gb_manual_filter);
        gbAnimationPad = new ConfigurableKirinPad(res, R.drawable.a_lighting_pad_1bit_color_gb_animation, R.drawable.a_lighting_pad_1bit_color_gb_animation_filter, R.drawable.a_lighting_pad_1bit_color_gb_animation_filter);

        sbbPad = new CustomLightingPad(res,
                R.drawable.a_lighting_pad_1bit_color_sbb_manual,
                R.drawable.a_lighting_pad_1bit_color_gb_manual_filter,
                R.drawable.a_lighting_pad_1bit_color_sbb_manual_filter);
        sbbAnimationPad = new ConfigurableKirinPad(res, R.drawable.a_lighting_pad_1bit_color_sbb_animation,R.drawable.a_lighting_pad_1bit_color_gb_animation_filter, R.drawable.a_lighting_pad_1bit_color_sbb_animation_filter);

        surfaceRenderer = new SparkleBackground(res);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.sns_post, menu);
        if (FeatureChecks.isPartyModeEnabled()) {
            menuInflater.inflate(R.menu.party_people_ranking, menu);
        }
        menuInflater.inflate(R.menu.about, menu);
        try {
            if (MainPrefs.isCoachShown(SoundMode.LIGHT)) {
                menuInflater.inflate(R.menu.help, menu);
            }
        } catch (NullPointerException e) {
            // just ignore
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources = getResources();
        clickListener = new ButtonClickListener();

        buttonPaddingLeft = resources.getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_left);
        buttonPaddingRight = resources.getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_right);
        buttonMaxWidth = resources.getDimensionPixelSize(R.dimen.lighting_listview_button_max_width);

        View view = null;
        if (AccessibilityUtils.isTalkBackEnabled()){
            view =  inflater.inflate(R.layout.lighting_accessibility,container,false);
        } else {
            view =  inflater.inflate(R.layout.lighting, container, false);
        }

        offBackground = view.findViewById(R.id.off_background);
        glView = (OpenGLView) view.findViewById(R.id.openglview);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return view;
        }

        GLRenderer renderer = new GLRenderer(getActivity().getApplicationContext());
        renderer.setSurfaceCallback(this);
        glView.setRenderer(renderer);

        SessionState sessionState = SessionState.getInstance();
        lightingPatterns = sessionState.getEffects();
        // Reset tag depends on the pattern count read just above, so it must be set before
        // setupButtonList.
        resetValue = lightingPatterns.size() + 1;

        // Each button view is optional per layout and stored as null when absent; a null
        // buttonArea forces the list UI.
        View tmp = view.findViewById(R.id.lightingbuttonArea);
        if (tmp != null) {
            buttonArea = (LinearLayout) tmp;
        } else {
            buttonArea = null;
        }

        tmp = view.findViewById(R.id.lightingbutton1);
        if (tmp != null) {
            lightingButton1 = (Button) tmp;
            lightingButton1.setOnClickListener(clickListener);
        } else {
            lightingButton1 = null;
        }

        tmp = view.findViewById(R.id.lightingbutton2);
        if (tmp != null) {
            lightingButton2 = (Button) tmp;
            lightingButton2.setOnClickListener(clickListener);
        } else {
            lightingButton2 = null;
        }

        tmp = view.findViewById(R.id.lightingbutton3);
        if (tmp != null) {
            lightingButton3 = (Button) tmp;
            lightingButton3.setOnClickListener(clickListener);
        } else {
            lightingButton3 = null;
        }

        setupButtonList(view);

        return view;
    }

    @Override
    public void onDestroy() {
        if (lightingPatterns != null) {
            lightingPatterns.clear();
            lightingPatterns = null;
        }

        if (lightingController != null) {
            lightingController.unbind();
            lightingController = null;
        }

        if (lightingSession != null) {
            lightingSession.clearListener();
            lightingSession = null;
        }

        if (buttonList != null) {
            buttonList.setAdapter(null);
            buttonList = null;
        }
        if (buttonAdapter != null) {
            buttonAdapter.clear();
            buttonAdapter = null;
        }
        if (buttonItems != null) {
            buttonItems.clear();
            buttonItems = null;
        }

        glView = null;
        if (rgbFullColorPad != null) {
            rgbFullColorPad.onRelease();
            rgbFullColorPad = null;
        }

        if (rgbFullColorPadAlt != null) {
            rgbFullColorPadAlt.onRelease();
            rgbFullColorPadAlt = null;
        }

        if (rgb1BitPad != null) {
            rgb1BitPad.onRelease();
            rgb1BitPad = null;
        }

        if (rgb1BitPadAlt != null) {
            rgb1BitPadAlt.onRelease();
            rgb1BitPadAlt = null;
        }

        if (gbPad != null) {
            gbPad.onRelease();
            gbPad = null;
        }

        if (gbAnimationPad != null) {
            gbAnimationPad.onRelease();
            gbAnimationPad = null;
        }

        if (sbbPad != null) {
            sbbPad.onRelease();
            sbbPad = null;
        }

        if (sbbAnimationPad != null) {
            sbbAnimationPad.onRelease();
            sbbAnimationPad = null;
        }

        if (surfaceRenderer != null) {
            surfaceRenderer.onRelease();
            surfaceRenderer = null;
        }

        buttonArea = null;

        lightingButton1 = null;
        lightingButton2 = null;
        lightingButton3 = null;

        super.onDestroy();
    }

    /**
     * Maps selectability to a full-color mode for applyLightingMode: WITHOUT variants give 2, WITH
     * variants give 3, all directions give 0, and anything else keeps 1. Modes 0 and 1 select
     * LightingPad, and 2 and 3 select the circle pad.
     */
    private int getFullColorMode(ColorSelectability colorSelect) {
        int mode = 1;
        switch (colorSelect) {
            case COLOR_SELECTABLE_H_ON_V_WITHOUT: {
                mode = 2;
            }
            break;

            case COLOR_SELECTABLE_H_ON_V_WITH: {
                mode = 3;
            }
            break;

            case COLOR_SELECTABLE_V_ON_H_WITHOUT: {
                mode = 2;
            }
            break;

            case COLOR_SELECTABLE_V_ON_H_WITH: {
                mode = 3;
            }
            break;

            case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS: {
                mode = 0;
            }

            default:
                break;
        }

        return mode;
    }

    /**
     * Maps selectability to a 1-bit mode: WITH variants give 7, WITHOUT variants give 6, all
     * directions give 4, and anything else keeps 5. Modes 6 and 7 select the animation pad, and 4
     * and 5 select the manual pad.
     */
    private int get1BitColorMode(ColorSelectability colorSelect) {
        int mode = 5;
        switch (colorSelect) {
            case COLOR_SELECTABLE_H_ON_V_WITH: {
                mode = 7;
            } break;
            case COLOR_SELECTABLE_H_ON_V_WITHOUT: {
                mode = 6;
            }
            break;

            case COLOR_SELECTABLE_V_ON_H_WITH: {
                mode = 7;
            }
            break;

            case COLOR_SELECTABLE_V_ON_H_WITHOUT: {
                mode = 6;
            }
            break;

            case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS: {
                mode = 4;
            } break;

            default:
                break;
        }

        return mode;
    }

    /**
     * Click handler for the three fixed buttons. Button 1 sends Reset the same way as the list's
     * Reset item. Button 2 selects pattern 1, and any other view selects pattern 2. Selection is
     * written to the lighting state and applied through refreshButtons.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.equals(lightingButton1)) {
                deviceService.sendLightOperation(0, TouchPadOperation.NO_USE, 0, 0, 0, 0, 0);
                sendLightingEvent(0);
            } else {
                PositionObservable lightingModeState = DeviceManager.getInstance().getLightingState();
                int selectedOffset = v.equals(lightingButton2) ? 1 : 2;
                boolean isChanged = selectedOffset != lightingModeState.getMode();

                lightingButton1.setSelected(false);
                lightingButton2.setSelected(v.equals(lightingButton2));
                lightingButton3.setSelected(v.equals(lightingButton3));

                lightingModeState.setMode(selectedOffset);

                refreshButtons();

                if (isChanged) {
                    sendLightingEvent(selectedOffset);
                }
            }
        }
    }

    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();
        Logger2.log(TAG6, "onResumedAndServiceConnected");

        if (isResumed()) {
            lightingSession = new RepeatingEffectHandler(deviceService);

            if (lightingController != null) {
                lightingController.bind();
            }

            // The lighting type in use is not asked for when the restored state reports an orientation
            // change and getRequestCurrentType() is false. In every other case it is, and both flags
            // are cleared so the next resume asks again.
            if (!stateHelper.getRequestCurrentType() && stateHelper.getChangeOrientation()) {
                // do nothing
            } else {
                deviceService.requestLightCurrentType();

                stateHelper.setRequestCurrentType(false);
                stateHelper.setChangeOrientation(false);
            }

            // Updates selection markers in the active button UI, then onPositionChanged installs
            // the matching pad.
            int index = getSelectedIndex();

            // ViewとAdapterの両対応のため
            if (lightingPatterns.size() < 3 && buttonArea != null) {
                switch (index) {
                    case 1:
                        lightingButton1.setSelected(false);
                        lightingButton2.setSelected(true);
                        lightingButton3.setSelected(false);
                        break;
                    case 2:
                        lightingButton1.setSelected(false);
                        lightingButton2.setSelected(false);
                        lightingButton3.setSelected(true);
                        break;
                }
            } else {
                ButtonListAdapter adapter = (ButtonListAdapter) buttonList.getAdapter();
                adapter.tag = index;
                adapter.selectable = true;
                // Requests a redraw so the list shows the new selected tag.
                adapter.notifyDataSetChanged();
            }

            onPositionChanged(index);
        }
    }

    @Override
    public void createAdapter() {
        glView.setVisibility(View.VISIBLE);
        super.createAdapter();
    }

    @Override
    public void onDataReady() {
        glView.setVisibility(View.INVISIBLE);
        super.onDataReady();
    }

    @Override
    public ScreenName getConfig() {
        return ScreenName.ILLUMINATION;
    }

    @Override
    protected void onEnterAnimationStarted(int duration, boolean isToLeft, int playModeId) {
        super.onEnterAnimationStarted(duration, isToLeft, playModeId);
        transitionState = 1;
    }

    @Override
    protected void onEnterAnimationEnded() {
        super.onEnterAnimationEnded();
        transitionState = 0;

        int lightingModeCount;
        if (lightingPatterns != null) {
            lightingModeCount = lightingPatterns.size();
        }
        else{
            lightingModeCount = 0;
        }

        if (lightingModeCount < 3 && buttonArea != null) {// ViewとAdapterの両対応のため
            buttonArea.setVisibility(View.VISIBLE);

            List<Button> lightingButtons = new ArrayList<Button>();
            lightingButtons.add(lightingButton1);
            lightingButtons.add(lightingButton2);
            lightingButtons.add(lightingButton3);

            for (Button b : lightingButtons) {
                if (b != null) {
                    // 0xfafafa and 0xfffafafa share the same RGB; only alpha changes, from 0 to
                    // 255, so the text fades in without changing hue.
                    animateTextColor(b, 0xfafafa, 0xfffafafa, BUTTON_ANIMATION_DURATION);
                }
            }

        } else {
            if (buttonList != null) {
                final int childCount = buttonList.getChildCount();
                for (int pos = 0; pos < childCount; pos++) {
                    View childLayout = buttonList.getChildAt(pos);
                    Button childButton = (Button) childLayout.findViewById(R.id.listview_button); // ボタンビュー取得
                    if (childButton != null) {
                        animateTextColor(childButton, 0xfafafa, 0xfffafafa, BUTTON_ANIMATION_DURATION);
                    }
                }
            }
        }

        if (offBackground!=null) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(offBackground, "alpha", 1, 0);
            alphaAnimator.setDuration(BUTTON_ANIMATION_DURATION);
            alphaAnimator.setStartDelay(ANIMATION_OFF_DELAY);
            alphaAnimator.setRepeatCount(BUTTON_ANIMATION_REPEAT_COUNT);
            alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    transitionState = 0;
                    offBackground.setAlpha(1);
                    offBackground.setVisibility(View.INVISIBLE);
                    resetSelection();
                }
            });
            alphaAnimator.start();
        } else {
            resetSelection();
        }
    }

    /**
     * PlayModeアニメーション開始コールバック
     */
    @Override
    protected void onExitAnimationStarted(int duration, boolean isToRight, int playModeId) {
        super.onExitAnimationStarted(duration, isToRight, playModeId);

        if (offBackground!=null){
            offBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero duration makes updateSelection centre the selected list item.
     */
    private void resetSelection() {
        this.updateSelection(0);
    }
}
