/*
 * Drives a DJ control screen: two horizontal button lists pick an equalizer, effect or sampler
 * slot, an OpenGL surface shows the matching touch pad, and an off button with a fading background
 * covers the no-effect state. A tap goes through applyEffectSelection for logging, then updates
 * the shared effect model from DeviceManager, resyncs both lists with updateListSelection, swaps
 * the pad and sends the chosen index to deviceService. Index changes reported by the presenter
 * refresh the lists and pad without sending anything back. Slot indices are 1-based with 0 meaning
 * off, and list row tags carry these indices. transitState holds back list and background updates
 * until the enter animation's text fade finishes, and backgroundState keeps the show and hide
 * fades from overlapping.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.GLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.widget.CustomListController;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import about.ActionCallback;
import about.SavedState;

import connection.ConfigProvider;

import app.analytics.ScreenName;
import app.control.DeviceType;
import app.device2.CysalioActionLogger;
import eq.EqColumn;
import app.dj.feature.DjEffectType;
import app.dj.feature.DjOffType;
import app.dj.mode.DjControlHelper;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import app.dj.pad.EffectPad;
import app.dj.pad.EqualizerPad;
import app.dj.pad.GlTouchComponent;
import app.dj.pad.SamplerFlashPad;
import app.dj.pad.SparkleBackground;
import eq.EqValue;
import track.TrackItem;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;
import app.effect2.EffectSendTimer;
import app.effect2.ParamListTimer;
import app.feature.FeatureChecks;
import app.helpers.AccessibilityUtils;
import app.input.ModeTouchHandler;
import app.input.SingleTouchHandler;
import app.modes.GuideMode;
import app.modes.SoundMode;
import app.party2.DjControlPresenter;
import app.party2.ListModelBinder;
import app.party3.DeviceManager;
import app.party.ui.ButtonListAdapter;
import app.party.ui.ButtonListItem;
import app.prefs.MainPrefs;
import app.state.SessionState;
import util.ExecutorProvider;
import util.Logger2;

public class DjControlFragment extends BaseFragment
        implements OpenGLView.SurfaceCallback, ConfigProvider, ActionCallback, MessageDialogFragment.MessageDialogListener, DjControlPresenter.Listener, ListModelBinder.Listener {

    private static final String TAG4 = DjControlFragment.class.getSimpleName();
    /**
     * Used as the fragment tag and back-stack entry name that dismissTvDialog and onItemsChanged
     * look for.
     */
    public static final String CLASS_NAME = DjControlFragment.class.getName();

    private OpenGLView openGlView;
    private View offBackground;
    private View offImage;
    private ToggleButton offButton;

    /**
     * Wrappers around the two horizontal list views; onCreateView creates them and onDestroy nulls
     * them, which is why updateListSelection checks them for null.
     */
    private CustomListController topHorizontalList;
    private CustomListController bottomHorizontalList;
    private ButtonListAdapter topListAdapter;
    private ButtonListAdapter bottomListAdapter;

    private DjControlPresenter presenter;
    private ListModelBinder effectController;

    /**
     * Both timers are created in onServiceConnectedAndResumed and stopped and nulled in onPause,
     * so they exist only between those calls; touch handlers built by the show methods capture
     * whichever instance is current at that moment.
     */
    private EffectSendTimer effectsListener;
    private ParamListTimer contentsHolder;

    /**
     * The equalizer, effect and sampler pads take turns at component index 2 of openGlView, while
     * the sparkle background replaces component 1 in onSurfaceCreated.
     */
    private EqualizerPad eqView;
    private EffectPad effectView;
    private SparkleBackground backgroundView;
    private SamplerFlashPad samplerView;
    /**
     * The latest show or hide fades are kept so the opposite fade can cancel them before it starts
     * its own.
     */
    private ObjectAnimator backgroundAnimator;
    private ObjectAnimator offImageAnimator;

    /**
     * Read in onCreateView before setupLists, which passes them to calculateColumnWidth.
     */
    private int topButtonPaddingLeft;
    private int topButtonPaddingRight;
    private int bottomButtonPaddingLeft;
    private int bottomButtonPaddingRight;
    private int buttonMaxWidth;

    private MyApplication application;

    /**
     * Rows handed to the two adapters, in display order, including the tablet spacer row when one
     * is added.
     */
    private List<ButtonListItem> topItems;
    private List<ButtonListItem> bottomItems;
    /**
     * The session queue; slot i gets row tag i + 1 so that 0 stays free for off.
     */
    private List<TrackItem> effectSlots;
    /**
     * Parallel to topItems and bottomItems but without the spacer row, so a click position at or
     * past their size means the spacer was tapped.
     */
    private List<TrackItem> topSlots;
    private List<TrackItem> bottomSlots;
    /**
     * Compared against in onIndexChanged and applied by onOffClicked; it starts at 0, the off
     * index.
     */
    private int selectedIndex = 0;
    /**
     * Carries the request-current-type and orientation-change flags across recreation through
     * onCreate and onSaveInstanceState.
     */
    private final about.SavedState activityStateHelper = new about.SavedState();
    /**
     * Tracks the off background: settled shown or hidden, or mid-fade in either direction; the
     * fade methods read it to skip redundant work and to cancel the opposite fade.
     */
    private BackgroundState backgroundState = BackgroundState.BG_SHOW;
    /**
     * Defaults to DJ and is replaced in onCreate when a session chunk matches an XBH or legacy DJ
     * device.
     */
    private DeviceType motionFunction = DeviceType.DJ;

    enum BackgroundState {BG_SHOW, BG_HIDE, BG_SHOW_ANIM, BG_HIDE_ANIM}

    /**
     * Moves from IDLE to PROCESSING_VIEW when the enter animation starts, to PROCESSING_ITEM when
     * it ends, and back to IDLE once the text fade finishes or is cancelled.
     */
    private ViewTransitState transitState = ViewTransitState.VIEW_TRANSIT_IDLE;

    private final CysalioActionLogger contentsManager = CysalioActionLogger.getInstance2();
    /**
     * Set when dismissTvDialog has to wait for this fragment to be resumed; onResume retries the
     * dismissal.
     */
    private boolean dialogPending = false;
    /**
     * Cleared in onCreateView when the device's feature list lacks DJ_CONTROL, which keeps
     * onServiceConnectedAndResumed from starting timers and the presenter.
     */
    private boolean dialogAllowed = true;

    enum ViewTransitState {VIEW_TRANSIT_IDLE, VIEW_TRANSIT_PROCESSING_VIEW, VIEW_TRANSIT_PROCESSING_ITEM}

    /**
     * Passed to updateListSelection: firstIndex (0) centers the matching row, and secondIndex
     * takes the setSelectionInList path.
     */
    final int firstIndex = 0;
    final int secondIndex = 1;

    /**
     * Reports a slot choice to CysalioActionLogger. Callers run it before setCurrentIndex, because
     * it returns early when index already equals the model's current index and would then log
     * nothing. Index 0 is reported as OFF; any other index is 1-based into the queue, so tag 3
     * reads getQueueEntries().get(2). A type that maps to UNKNOWN is not reported.
     */
    private void applyEffectSelection(int index) {
        if (index == DeviceManager.getInstance().getEffectModel().getCurrentIndex()) {
            return;
        }
        DjEffectType type;
        String name;
        if (index == 0) {
            type = DjEffectType.OFF;
            name = DjOffType.DJ_OFF.getKey();
        } else {
            TrackItem item = SessionState.getInstance().getQueueEntries().get(index - 1);
            type = DjEffectType.fromEffectType(item.getType());
            name = item.getName().getText();
        }
        if (type != DjEffectType.UNKNOWN) {
            contentsManager.selectedDjSetting(
                    index,
                    type,
                    name);
        }
    }

    /**
     * Syncs both lists' checked rows with the model's current index by searching each adapter for
     * the row whose tag equals it. Nothing happens until transitState is IDLE. A list with no
     * matching row is cleared; at index 0 neither list can match, because setupLists tags rows
     * with slot index + 1 or -1.
     */
    private void updateListSelection(int screenOrientation) {
        if (transitState != ViewTransitState.VIEW_TRANSIT_IDLE) {
            return;
        }
        if (topHorizontalList != null && bottomHorizontalList != null) {
            int currentEffectIndex = DeviceManager.getInstance().getEffectModel().getCurrentIndex();
            ArrayAdapter adapter = ((ButtonListAdapter) topHorizontalList.getAdapter());

            // Off state: the off button is checked and both lists lose their selection before the
            // searches below run.
            if (currentEffectIndex == 0) {
                offButton.setChecked(true);
                topHorizontalList.clearSelection();
                bottomHorizontalList.clearSelection();
            }

            // Select effect
            int effectIndex = -1;
            // Linear search by tag, not by position, because the top list holds only equalizer and
            // effect slots. Example: top tags [1, 2, 4] and current index 4 give effectIndex 2.
            for (int i = 0; i < adapter.getCount(); i++) {
                ButtonListItem item = (ButtonListItem) adapter.getItem(i);
                int id = (Integer) item.getTag();
                if (id == currentEffectIndex) {
                    effectIndex = i;
                    break;
                }
            }
            if (effectIndex >= 0) {
                topHorizontalList.setItemChecked(effectIndex, true);
                if (screenOrientation == firstIndex)
                    topHorizontalList.setSelectionCenter(effectIndex);
                else
                    topHorizontalList.setSelectionInList(effectIndex);
            } else {
                topHorizontalList.clearSelection();
            }

            // Select sampler
            int samplerIndex = -1;
            // Same search in the sampler list with the same index; each slot lands in exactly one
            // list in setupLists, so at most one of the two searches finds a row.
            adapter = ((ButtonListAdapter) bottomHorizontalList.getAdapter());
            for (int i = 0; i < adapter.getCount(); i++) {
                ButtonListItem item = (ButtonListItem) adapter.getItem(i);
                int id = (Integer) item.getTag();
                if (id == currentEffectIndex) {
                    samplerIndex = i;
                    break;
                }
            }
            if (samplerIndex >= 0) {
                bottomHorizontalList.setItemChecked(samplerIndex, true);
                if (screenOrientation == firstIndex)
                    bottomHorizontalList.setSelectionCenter(samplerIndex);
                else
                    bottomHorizontalList.setSelectionInList(samplerIndex);
            } else
                bottomHorizontalList.clearSelection();
        }
        return;
    }

    /**
     * Puts the screen in the off state: checks the off button, sets both adapters' tag to -1,
     * passes -1 to the top list's setItemChecked, then resyncs with secondIndex and fades the
     * background in. The pad at component index 2 stays in place; showBackground only cancels its
     * touch.
     */
    private void selectOff() {
        offButton.setChecked(true);
        ((ButtonListAdapter) topHorizontalList.getAdapter()).tag = -1;//off
        topHorizontalList.setItemChecked(-1, true);
        ((ButtonListAdapter) bottomHorizontalList.getAdapter()).tag = -1;//off
        updateListSelection(secondIndex);
        showBackground();
    }

    /**
     * Swaps the equalizer pad in at component index 2. The outgoing pad's touch is cancelled
     * before removal so a gesture in progress ends there. The new ModeTouchHandler is bound to
     * contentsHolder and the slot index, so pad touches go through the ParamListTimer created in
     * onServiceConnectedAndResumed.
     */
    private void showEqualizerList(int position) {
        GlTouchComponent prev = openGlView.getComponent(2);
        if (prev != null)
            prev.cancelTouch();
        openGlView.removeComponent(2);
        eqView.deactivate();
        eqView.setListener(new ModeTouchHandler(contentsHolder, position));
        openGlView.addComponent(eqView);
    }

    /**
     * Only SAMPLER selects the sampler pad; every other type, including EQUALIZER, gets the effect
     * pad, so callers send equalizer slots to showEqualizerList themselves.
     */
    private void showEffectOrSampler(int position, DjControlType type) {
        if (DjControlType.SAMPLER == type) {
            showSamplerList(position);
        } else {
            showEffectList(position);
        }
    }

    /**
     * Same swap as showEqualizerList, but the effect pad is reset and given a SingleTouchHandler
     * on effectsListener with the slot index.
     */
    private void showEffectList(int position) {
        GlTouchComponent prev = openGlView.getComponent(2);
        if (prev != null)
            prev.cancelTouch();
        openGlView.removeComponent(2);
        effectView.resetTouch();
        effectView.setGridSize(201, 201);
        effectView.setListener(new SingleTouchHandler(effectsListener, position));
        openGlView.addComponent(effectView);
    }

    /**
     * Mirrors showEffectList for the sampler pad; both pads send through the same effectsListener.
     */
    private void showSamplerList(int position) {
        GlTouchComponent prev = openGlView.getComponent(2);
        if (prev != null)
            prev.cancelTouch();
        openGlView.removeComponent(2);
        samplerView.resetState();
        samplerView.setGridSize(201, 201);
        samplerView.setListener(new SingleTouchHandler(effectsListener, position));
        openGlView.addComponent(samplerView);
    }

    /**
     * Fades the off background and image in over 500 ms. The current pad's touch is always
     * cancelled, even when the background is already shown, so the pad stops responding while off
     * is displayed.
     */
    private void showBackground() {
        GlTouchComponent prev = openGlView.getComponent(2);
        if (prev != null)
            prev.cancelTouch();
        // On Android, cancel() also delivers onAnimationEnd, so the hide listener runs, makes the
        // view INVISIBLE and sets BG_HIDE; the check below then lets a fresh fade start from alpha
        // 0.
        if (backgroundState == BackgroundState.BG_HIDE_ANIM) {
            backgroundAnimator.cancel();
            offImageAnimator.cancel();
        }
        if (backgroundState == BackgroundState.BG_SHOW_ANIM || backgroundState == BackgroundState.BG_SHOW) {
            return;
        }
        backgroundState = BackgroundState.BG_SHOW_ANIM;
        // The hide fade leaves the view INVISIBLE, so it has to be made visible before the alpha
        // animation can show anything.
        offBackground.setVisibility(View.VISIBLE);
        ObjectAnimator o = ObjectAnimator.ofFloat(offBackground, "alpha", new float[]{0.0f, 1.0f});
        o.setDuration(500);
        o.setInterpolator(new AccelerateDecelerateInterpolator());
        o.setRepeatCount(0);
        o.setRepeatMode(ValueAnimator.RESTART);
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Also runs when hideBackground cancels this fade, which marks the state BG_SHOW
            // before the hide goes ahead.
            @Override
            public void onAnimationEnd(Animator animation) {
                offBackground.setAlpha(1f);
                offBackground.setVisibility(View.VISIBLE);
                backgroundState = BackgroundState.BG_SHOW;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        o.start();
        backgroundAnimator = o;
        // Show off image
        offImage.setVisibility(View.VISIBLE);
        ObjectAnimator action = ObjectAnimator.ofFloat(offImage, "alpha", new float[]{0.0f, 1.0f});
        action.setDuration(500);
        action.setRepeatCount(0);
        action.setRepeatMode(ValueAnimator.RESTART);
        action.setInterpolator(new AccelerateDecelerateInterpolator());
        action.start();
        offImageAnimator = action;
    }

    /**
     * Runs its body only while resumed and when the TV-on check left dialogAllowed set. The timers
     * are created fresh here because onPause stops and nulls them, and presenter.start() pairs
     * with presenter.unregister() in onPause.
     */
    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();
        if (isResumed() && dialogAllowed) {
            effectsListener = new EffectSendTimer(deviceService);
            contentsHolder = new ParamListTimer(deviceService);
            presenter.start();

            // The current effect type is asked for unless the fragment was recreated for a rotation
            // and no request was passed in. Clearing the flags lets later resumes ask again.
            if (activityStateHelper.getRequestCurrentType() || !activityStateHelper.getChangeOrientation()) {
                deviceService.requestDjCurrentType();
                activityStateHelper.setRequestCurrentType(false);
                activityStateHelper.setChangeOrientation(false);
            }
            // onCreateView creates both lists disabled; they are enabled only here, once
            // deviceService is usable.
            topHorizontalList.setEnabled(true);
            bottomHorizontalList.setEnabled(true);
            // Redraws the lists and pad from the model's current index, which may have changed
            // while paused.
            onIndexChanged(DeviceManager.getInstance().getEffectModel().getCurrentIndex());
        }
    }

    /**
     * Animate button text color
     */
    private void animateTextColor(View view, int color_start, int color_end, int milsec) {
        // The "TextColor" property resolves to the button's setTextColor(int), and ArgbEvaluator
        // blends each channel separately, so 0x00FAFAFA to 0xFFFAFAFA fades only the alpha.
        ObjectAnimator o = ObjectAnimator.ofInt(view, "TextColor",
                new int[]{color_start, color_end});
        o.setDuration(milsec);
        o.setEvaluator(new ArgbEvaluator());
        o.setRepeatCount(0);
        o.setRepeatMode(ValueAnimator.RESTART);
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Replaces the fixed animated color with the color_c1 state list. getResources()
            // throws IllegalStateException when the fragment is not attached, and that case simply
            // skips the reset.
            private void applyColor(Button view) {
                try {
                    view.setTextColor(getResources().getColorStateList(R.color.color_c1));
                } catch (IllegalStateException e) {
                    return;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator o = (ObjectAnimator) animation;
                Button button = (Button) o.getTarget();
                // Runs later on the button's message queue rather than inside the animator
                // callback.
                button.post(() -> applyColor(button));
                o.removeAllListeners();
            }

            // A cancelled fade keeps its last animated color; only a normal end restores the color
            // state list.
            @Override
            public void onAnimationCancel(Animator animator) {
                ObjectAnimator o = (ObjectAnimator) animator;
                o.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        o.start();
    }

    /**
     * Hide background view
     */
    private void hideBackground() {
        // Skipped until transitState is IDLE; onEnterAnimationEnded sets IDLE before calling this
        // so the call is not ignored.
        if (transitState != ViewTransitState.VIEW_TRANSIT_IDLE) {
            return;
        }
        // Cancelling the show fade delivers its onAnimationEnd, which sets BG_SHOW, so the check
        // below lets the hide start.
        if (backgroundState == BackgroundState.BG_SHOW_ANIM) {
            backgroundAnimator.cancel();
            offImageAnimator.cancel();
        }
        if (backgroundState == BackgroundState.BG_HIDE_ANIM || backgroundState == BackgroundState.BG_HIDE) {
            return;
        }
        backgroundState = BackgroundState.BG_HIDE_ANIM;

        ObjectAnimator o = ObjectAnimator.ofFloat(offBackground, "alpha", new float[]{1.0f, 0.0f});
        o.setDuration(500);
        o.setRepeatCount(0);
        o.setRepeatMode(ValueAnimator.RESTART);
        o.setInterpolator(new AccelerateDecelerateInterpolator());
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha goes back to 1 once the view is invisible, so making it VISIBLE later, as
                // onResume and onExitAnimationStarted do without a fade, shows it fully opaque.
                offBackground.setAlpha(1f);
                offBackground.setVisibility(View.INVISIBLE);
                backgroundState = BackgroundState.BG_HIDE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        o.start();
        backgroundAnimator = o;
        // Hide off image
        ObjectAnimator action = ObjectAnimator.ofFloat(offImage, "alpha", new float[]{1.0f, 0.0f});
        action.setDuration(500);
        action.setRepeatCount(0);
        action.setRepeatMode(ValueAnimator.RESTART);
        action.setInterpolator(new AccelerateDecelerateInterpolator());
        action.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same reset as the background: invisible, but alpha 1 ready for the next plain
                // visibility change.
                offImage.setAlpha(1.0f);
                offImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        action.start();
        offImageAnimator = action;
    }

    private static void onLayoutChanged() {
    }

    private static void onFocusChanged(View v, boolean hasFocus) {
        Logger2.warn(TAG4, "DJC onFocusChange");
    }

    /**
     * Builds the presenter on the effect model and the list binder on the feature model, plus the
     * four pads, which need only Resources. effectController starts here and stops only in
     * onDestroy, while the presenter is unregistered in each onPause.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // State is read from both the saved bundle and the fragment arguments, so a fresh fragment
        // can also carry the request flag.
        activityStateHelper.restoreState(savedInstanceState, getArguments());

        Resources res = getResources();
        presenter = new DjControlPresenter(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getEffectModel());
        effectController = new ListModelBinder(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getFeatureModel());
        effectView = new EffectPad(res);
        samplerView = new SamplerFlashPad(res);
        eqView = new EqualizerPad(res);
        backgroundView = new SparkleBackground(res);

        List<DeviceType> chunks = SessionState.getInstance().getChunks();
        // Takes the first chunk that matches either helper. XBH is checked before legacy for each
        // entry, and motionFunction stays DJ when no chunk matches.
        for (int i = 0; i < chunks.size(); i++) {
            final DeviceType entry = chunks.get(i);
            Logger2.debug(TAG4, "MotionSupportContentsList[" + i + "] = " + (int) entry.getCode());
            if (DjControlHelper.isXbhController(entry)) {
                motionFunction = DeviceType.DJ_CONTROL_XBH;
                Logger2.debug(TAG4, "Used MotionFunctionType2");
                break;
            }
            if (DjControlHelper.isLegacyDjDevice(entry)) {
                motionFunction = DeviceType.DJ_CONTROL_FY17_PAS_ODM;
                Logger2.debug(TAG4, "Used MotionFunctionType3");
                break;
            }
        }
        effectController.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sns_post, menu);
        // The party ranking item appears only when the party feature check passes.
        if (FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }
        inflater.inflate(R.menu.about, menu);
        // The help item appears only after the DJC coach marks were shown; a NullPointerException
        // from that preference check leaves help out.
        try {
            if (MainPrefs.isCoachShown(SoundMode.DJC)) {
                inflater.inflate(R.menu.help, menu);
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens the guide only when the activity implements DeviceStateCallbacks; every other
        // item, and help without that interface, goes to MenuItemHelper.
        if (item.getItemId() == R.id.action_help && mainActivity instanceof MotionSensorCallbacks.DeviceStateCallbacks) {
            ((MotionSensorCallbacks.DeviceStateCallbacks) mainActivity).showGuide(SoundMode.DJC, GuideMode.HELP);
            return true;
        }
        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    /**
     * Splits the session queue into the top list (equalizer and effect) and bottom list (sampler),
     * sizes the buttons, and wires the adapters and click handlers. offButton and both list
     * wrappers must already be assigned, as onCreateView does before calling this.
     */
    private void setupLists(View view) {

        final ViewGroup rootView = getActivity().findViewById(android.R.id.content);
        rootView.getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(
                DjControlFragment::onLayoutChanged);

        topItems = new ArrayList<>();
        bottomItems = new ArrayList<>();

        topSlots = new ArrayList<>();
        bottomSlots = new ArrayList<>();

        // While the enter animation is in PROCESSING_VIEW, every row the list adds gets fully
        // transparent text, so it starts hidden and can be faded in by onEnterAnimationEnded.
        topHorizontalList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (transitState == ViewTransitState.VIEW_TRANSIT_PROCESSING_VIEW) {
                    if (parent.getId() == R.id.horizontal_list_top) {
                        View v = child.findViewById(R.id.listview_button);
                        if (v != null) {
                            ((Button) v).setTextColor(0x00000000);
                            v.invalidate();
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        bottomHorizontalList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (transitState == ViewTransitState.VIEW_TRANSIT_PROCESSING_VIEW) {
                    if (parent.getId() == R.id.horizontal_list_bottom) {
                        View v = child.findViewById(R.id.listview_button);
                        if (v != null) {
                            ((Button) v).setTextColor(0x00000000);
                            v.invalidate();
                        }
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Each row's tag is the queue position + 1. Example: queue [EQUALIZER, EFFECT, SAMPLER]
        // gives top tags 1, 2 and bottom tag 3, with topSlots and bottomSlots holding the entries
        // at matching positions. Types other than these three get no row.
        for (int i = 0; i < effectSlots.size(); i++) {
            TrackItem entry = effectSlots.get(i);

            switch (entry.getType()) {
                case EQUALIZER:
                    ButtonListItem equalizerItem = new ButtonListItem(
                            entry.getName().getText(), i + 1, R.drawable.djcontrol_eq_button_selector
                    );
                    topItems.add(equalizerItem);
                    topSlots.add(entry);
                    break;
                case EFFECT:
                    ButtonListItem effectItem = new ButtonListItem(
                            entry.getName().getText(), i + 1, R.drawable.djcontrol_effect_button_selector
                    );
                    topItems.add(effectItem);
                    topSlots.add(entry);
                    break;
                case SAMPLER:
                    ButtonListItem samplerItem = new ButtonListItem(
                            entry.getName().getText(), i + 1, R.drawable.djcontrol_sampler_button_selector
                    );

                    bottomItems.add(samplerItem);
                    bottomSlots.add(entry);
                    break;
            }
        }

        // A non-zero volumebar_height dimension is read as tablet size; there each list gets a
        // trailing transparent spacer row tagged -1.
        boolean isTabletSize = getResources().getDimensionPixelSize(R.dimen.volumebar_height) != 0;
        if (isTabletSize) {
            ButtonListItem spaceItem = new ButtonListItem("", -1, android.R.color.transparent);
            topItems.add(spaceItem);
        }

        if (isTabletSize) {
            ButtonListItem spaceItem = new ButtonListItem("", -1, android.R.color.transparent);
            bottomItems.add(spaceItem);
        }

        // The width rate is stored as a float resource, so it is read through TypedValue rather
        // than as a dimension.
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.djcontrol_listview_button_width_rate, outValue, true);
        float djcontrol_listview_button_width_rate = outValue.getFloat();

        int width = calculateColumnWidth(R.style.EffectEqText_Style, topItems, topButtonPaddingLeft,
                topButtonPaddingRight, buttonMaxWidth, djcontrol_listview_button_width_rate);


        int width2 = calculateColumnWidth(R.style.SamplerText_Style, bottomItems, bottomButtonPaddingLeft,
                bottomButtonPaddingRight, buttonMaxWidth, djcontrol_listview_button_width_rate);

        // With orientation 2 both lists share the larger width; for example 120 and 150 become 150
        // and 150.
        if (orientation == 2) {
            if (width < width2) {
                width = width2;
            } else {
                width2 = width;
            }
        }
        // The off button always takes the top list's width.
        offButton.setWidth(width);
        for (int i = 0; i < topItems.size(); i++) {
            ButtonListItem entry = topItems.get(i);
            entry.setWidth(width);
        }

        for (int i = 0; i < bottomItems.size(); i++) {
            ButtonListItem entry = bottomItems.get(i);
            entry.setWidth(width2);
        }
        // With orientation 2 the list views themselves are also resized to the column widths.
        if (orientation == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topHorizontalList.getLayoutParams();
            lp.width = width;
            topHorizontalList.setLayoutParams(lp);
            lp = (RelativeLayout.LayoutParams) bottomHorizontalList.getLayoutParams();
            lp.width = width2;
            bottomHorizontalList.setLayoutParams(lp);
        }
        topListAdapter = new ButtonListAdapter(
                getActivity(), topItems, com.draratro.songpal.dj.R.layout.djcontrol_listview_top_button_layout);
        bottomListAdapter = new ButtonListAdapter(
                getActivity(), bottomItems, com.draratro.songpal.dj.R.layout.djcontrol_listview_bottom_button_layout);

        topHorizontalList.setAdapter(topListAdapter);
        bottomHorizontalList.setAdapter(bottomListAdapter);

        topHorizontalList.setOnItemClickListener((parent, view1, position, id) ->
                onTopItemSelected(parent, view1, position, id));
        bottomHorizontalList.setOnItemClickListener((parent, view1, position, id) ->
                onBottomItemSelected(parent, view1, position, id));
        // The pads get the same two widths, but only with orientation 2.
        if (orientation == 2) {
            samplerView.setHorizontalListWidths(width, width2);
            effectView.setHorizontalListWidths(width, width2);
            eqView.setHorizontalListWidths(width, width2);
        }
    }

    /**
     * Used in onStart: while the coachmark is visible, callback registration waits for onConfirm.
     */
    private boolean isTvDialogShowing() {
        final Activity activity = getActivity();
        if (activity != null) {
            Fragment coachFragment = getActivity().getSupportFragmentManager().findFragmentByTag(CoachmarkDjControlFragment.CLASS_NAME);
            // True only when a fragment tagged with the coachmark class name exists and its isVisible()
            // holds. A detached fragment gives false.
            return coachFragment != null && coachFragment.isVisible();
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // These paddings and the max width must be read before setupLists runs below, since it
        // sizes the buttons from them.
        topButtonPaddingLeft = getResources().getDimensionPixelOffset(com.draratro.songpal.dj.R.dimen.djcontrol_listview_top_button_padding_left);
        topButtonPaddingRight = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_right);
        bottomButtonPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_bottom_button_padding_left);
        bottomButtonPaddingRight = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_bottom_button_padding_right);
        buttonMaxWidth = getResources().getDimensionPixelSize(R.dimen.djcontrol_listview_button_max_width);

        final View rootView;
        // With TalkBack on, a separate layout is inflated; both must provide the same view ids
        // that are looked up below.
        if (AccessibilityUtils.isTalkBackEnabled()) {
            rootView = inflater.inflate(R.layout.djcontrol_accessibility, container, false);
        } else {
            rootView = inflater.inflate(R.layout.djcontrol, container, false);
        }
        offBackground = rootView.findViewById(R.id.off_background);
        offImage = rootView.findViewById(R.id.offImage);

        openGlView = rootView.findViewById(R.id.openglview);
        // The renderer reports surface events back to onSurfaceCreated and onSurfaceSizeChanged.
        GLRenderer renderer = new GLRenderer(getActivity().getApplicationContext());
        renderer.setSurfaceCallback(this);
        openGlView.setRenderer(renderer);

        application = (MyApplication) getActivity().getApplicationContext();

        effectSlots = SessionState.getInstance().getQueueEntries();

        offButton = rootView.findViewById(R.id.offbutton);
        offButton.setOnClickListener(DjControlFragment.this::onOffClicked);
        // Lists start disabled and are enabled in onServiceConnectedAndResumed.
        topHorizontalList = new CustomListController(rootView.findViewById(R.id.horizontal_list_top));
        topHorizontalList.setEnabled(false);
        bottomHorizontalList = new CustomListController(rootView.findViewById(R.id.horizontal_list_bottom));
        bottomHorizontalList.setEnabled(false);
        setupLists(rootView);

        rootView.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));

        // check TV-ON event
        if (DeviceManager.getInstance().getFeatureModel().isFeatureListReceived()) {
            if (!DeviceManager.getInstance().getFeatureModel().getFeatures().contains(Contents.DJ_CONTROL)) {
                dialogAllowed = false;
                // The tag lookup keeps a recreated view from stacking a second dialog on one
                // already shown.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("TV_ON_DIALOG_TAG") == null) {
                    MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithoutId("", getString(R.string.HomeMenu_TVOn_Dialog), 0);
                    // The dialog's target is this fragment, which implements
                    // MessageDialogListener, so its buttons arrive at onPositiveButtonClicked.
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getActivity().getSupportFragmentManager(), "TV_ON_DIALOG_TAG");
                    // Not cancelable, so it goes away only through the positive button or
                    // onItemsChanged, both of which call dismissTvDialog.
                    dialog.setCancelable(false);
                }
            }
        }
        return rootView;
    }

    @Override
    public void createAdapter() {
        // The GL view stays hidden while the adapter is rebuilt and reappears in onDataReady.
        openGlView.setVisibility(View.INVISIBLE);
        super.createAdapter();
    }

    @Override
    public ScreenName getConfig() {
        return ScreenName.DJ;
    }

    @Override
    public void onDataReady() {
        openGlView.setVisibility(View.VISIBLE);
        super.onDataReady();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // All four pads get the new surface size together with the current orientation, whichever
        // one is showing.
        effectView.setSize(width, height, orientation);
        samplerView.setSize(width, height, orientation);
        eqView.setSize(width, height, orientation);
        backgroundView.setSize(width, height, orientation);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Component 1 is replaced with backgroundView each time the surface is created.
        openGlView.removeComponent(1);
        openGlView.addComponent(backgroundView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a dismissal that dismissTvDialog had to postpone because this fragment was not
        // resumed.
        if (dialogPending) {
            dismissTvDialog();
        }
        openGlView.onResume();
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            // Rebuilding the menu lets the help item appear once the coach marks have been shown.
            activity.invalidateOptionsMenu();
        }
        if (transitState == ViewTransitState.VIEW_TRANSIT_IDLE) {
            // With a slot selected, the off views are hidden at once without a fade;
            // backgroundState is left unchanged here.
            if (DeviceManager.getInstance().getEffectModel().getCurrentIndex() != 0) {
                offBackground.setVisibility(View.INVISIBLE);
                offImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        FragmentActivity parent = getActivity();
        // The helper writes its flags into the bundle; onCreate restores them.
        activityStateHelper.saveState(parent, state);
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the coachmark is visible, registration waits until onConfirm.
        if (!isTvDialogShowing()) {
            contentsManager.registerCallback(this);
        }
    }

    @Override
    public void onPause() {
        // Undoes what onServiceConnectedAndResumed set up, so the presenter stops reporting and
        // the timers stop sending while paused.
        if (presenter != null) {
            presenter.unregister();
        }

        openGlView.onPause();

        if (effectsListener != null) {
            effectsListener.stopTimer();
            effectsListener = null;
        }
        if (contentsHolder != null) {
            contentsHolder.stop();
            contentsHolder = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pads are released first, then the presenter and list binder are stopped, and finally
        // every list, adapter and timer is cleared and nulled so later callbacks find null.
        if (eqView != null) {
            eqView.onRelease();
        }
        if (effectView != null) {
            effectView.onRelease();
        }
        if (samplerView != null) {
            samplerView.onRelease();
        }
        if (backgroundView != null) {
            backgroundView.onRelease();
        }

        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        if (effectController != null) {
            effectController.unregister();
            effectController.stop();
            effectController = null;
        }

        if (topHorizontalList != null) {
            topHorizontalList.setAdapter(null);
            topHorizontalList.removeAllViews();
            topHorizontalList = null;
        }

        if (bottomHorizontalList != null) {
            bottomHorizontalList.setAdapter(null);
            bottomHorizontalList.removeAllViews();
            bottomHorizontalList = null;
        }

        if (topListAdapter != null) {
            topListAdapter.clear();
            topListAdapter = null;
        }

        if (bottomListAdapter != null) {
            bottomListAdapter.clear();
            bottomListAdapter = null;
        }

        if (topItems != null) {
            topItems.clear();
            topItems = null;
        }
        if (bottomItems != null) {
            bottomItems.clear();
            bottomItems = null;
        }

        if (effectSlots != null) {
            effectSlots.clear();
            effectSlots = null;
        }
        if (topSlots != null) {
            topSlots.clear();
            topSlots = null;
        }

        if (bottomSlots != null) {
            bottomSlots.clear();
            bottomSlots = null;
        }

        if (effectsListener != null) {
            effectsListener.clearListener();
            effectsListener = null;
        }

        if (contentsHolder != null) {
            contentsHolder.release();
            contentsHolder = null;
        }
        super.onDestroy();
    }

    /**
     * Handles a tap on the top list. A position at or past topSlots.size() is the spacer row and
     * is ignored.
     */
    private void onTopItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
        if (position >= topSlots.size()) {
            return;
        }
        offButton.setChecked(false);
        TrackItem entry = topSlots.get(position);

        ButtonListAdapter topAdapter = (ButtonListAdapter) topHorizontalList.getAdapter();

        ButtonListItem item = topAdapter.getItem(position);
        int id = (Integer) item.getTag();

        // Logged before setCurrentIndex, because applyEffectSelection returns early when the index
        // already matches the model.
        applyEffectSelection(id);

        switch (entry.getType()) {
            // The model index is set before updateListSelection, which checks the row whose tag
            // equals it; the device is then told the new type.
            case EFFECT:
                topAdapter.tag = id;
                ((ButtonListAdapter) bottomHorizontalList.getAdapter()).tag = id;

                DeviceManager.getInstance().getEffectModel().setCurrentIndex(id);
                updateListSelection(secondIndex);
                showEffectOrSampler(id, entry.getType());
                deviceService.setDjCurrentType(id);
                hideBackground();
                break;
            case EQUALIZER:
                topAdapter.tag = id;
                ((ButtonListAdapter) bottomHorizontalList.getAdapter()).tag = id;

                DeviceManager.getInstance().getEffectModel().setCurrentIndex(id);
                updateListSelection(secondIndex);
                showEqualizerList(id);
                deviceService.setDjCurrentType(id);
                // An equalizer also asks the device for its current EQ settings, which arrive in
                // onListUpdated.
                deviceService.requestDjEqSetting();
                hideBackground();
                break;
            // Any other type keeps the model's index, shows the off background and sends 0 to the
            // device.
            default:
                int effectiveId = DeviceManager.getInstance().getEffectModel().getCurrentIndex();
                topAdapter.tag = effectiveId;
                ((ButtonListAdapter) bottomHorizontalList.getAdapter()).tag = effectiveId;
                updateListSelection(secondIndex);
                showBackground();
                deviceService.setDjCurrentType(0);
                break;
        }
    }

    /**
     * Handles a tap on the sampler list. A position at or past bottomSlots.size() is the spacer
     * row and is ignored.
     */
    private void onBottomItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
        if (position >= bottomSlots.size()) {
            return;
        }
        offButton.setChecked(false);
        TrackItem entry = bottomSlots.get(position);

        ButtonListAdapter secondAdapter = (ButtonListAdapter) bottomHorizontalList.getAdapter();
        ButtonListAdapter topAdapter = (ButtonListAdapter) topHorizontalList.getAdapter();
        ButtonListItem item = secondAdapter.getItem(position);
        int id = (Integer) item.getTag();

        applyEffectSelection(id);

        // Both adapters get the tag before the type check, so a non-sampler row still changes the
        // tags and hides the background without updating the model or the device.
        topAdapter.tag = id;
        secondAdapter.tag = id;

        if (entry.getType() == DjControlType.SAMPLER) {
            DeviceManager.getInstance().getEffectModel().setCurrentIndex(id);
            updateListSelection(secondIndex);
            showEffectOrSampler(id, entry.getType());
            deviceService.setDjCurrentType(id);
        }
        hideBackground();
    }

    // *****************************
    // View.OnClickListener callback
    // *****************************
    private void onOffClicked(View view) {
        // selectedIndex starts at 0, so with that value this logs OFF (unless already off) and
        // sets the model index to 0 before selectOff and the device update.
        applyEffectSelection(selectedIndex);

        DeviceManager.getInstance().getEffectModel().setCurrentIndex(selectedIndex);
        selectOff();
        deviceService.setDjCurrentType(0);
    }

    // ******************************************
    // DjControlPresenter.Listener callback
    // ******************************************
    @Override
    public void onIndexChanged(int index) {

        // Presenter updates are ignored unless resumed; onServiceConnectedAndResumed calls this
        // again with the model's current index after resuming.
        if (!isResumed()) {
            return;
        }

        if (index == selectedIndex) {
            index = 0;
        }
        // An index past the queue length falls back to off. Example: with 3 slots, index 4 becomes
        // 0 and index 3 reads effectSlots.get(2).
        if ((effectSlots.size() < index)) {
            index = 0;
        }

        switch (index) {
            case 0:
                updateListSelection(firstIndex);
                showBackground();
                break;
            default:
                offButton.setChecked(false);

                TrackItem entry = effectSlots.get(index - 1);
                switch (entry.getType()) {
                    // The index came from the device, so nothing is sent back; only the tags,
                    // lists, pad and background change.
                    case SAMPLER:
                        ((ButtonListAdapter) topHorizontalList.getAdapter()).tag = 0;
                        ((ButtonListAdapter) bottomHorizontalList.getAdapter()).tag = index;
                        updateListSelection(firstIndex);
                        showEffectOrSampler(index, entry.getType());
                        hideBackground();
                        break;
                    case EFFECT:
                    case EQUALIZER:
                        ((ButtonListAdapter) topHorizontalList.getAdapter()).tag = index;
                        ((ButtonListAdapter) bottomHorizontalList.getAdapter()).tag = 0;
                        updateListSelection(firstIndex);
                        if (entry.getType() == DjControlType.EFFECT) {
                            showEffectOrSampler(index, entry.getType());
                        }
                        if (entry.getType() == DjControlType.EQUALIZER) {
                            showEqualizerList(index);
                            // An equalizer also requests its settings so onListUpdated can fill
                            // the pad.
                            deviceService.requestDjEqSetting();
                        }
                        hideBackground();
                        break;
                }
                break;
        }
        // Both adapters are marked selectable after every update, whichever branch ran.
        topListAdapter.selectable = true;
        bottomListAdapter.selectable = true;
    }

    @Override
    public void onItemsChanged(List<Contents> features) {

        // A feature change closes the TV-on dialog, but only while this screen or its coachmark is
        // the newest back-stack entry.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();

            if (fm.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
                if (!(CLASS_NAME.equals(backEntry.getName()) || CoachmarkDjControlFragment.CLASS_NAME.equals(backEntry.getName()))) {
                    // another fragment is on top of the back stack
                    return;
                }
            }
            dismissTvDialog();
        }
    }

    @Override
    public void onListUpdated(List<EqValue> values, List<EqColumn> columns) {

        // Updates are dropped while not resumed. Values go to contentsHolder, which the equalizer
        // touch handler uses, and columns go to the equalizer pad.
        if (!isResumed()) {
            return;
        }

        contentsHolder.setValues(values);
        eqView.setColumns(columns);
    }

    // ******************************************
    // MessageDialogFragment.MessageDialogListener callback
    // ******************************************
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The TV-on dialog has only this way out besides a feature change.
        dismissTvDialog();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onDismissed() {
    }

    private void dismissTvDialog() {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(CLASS_NAME);
            // The back stack is popped only when the fragment tagged CLASS_NAME is absent or its
            // isResumed() holds. Otherwise dialogPending is set, and N2() calls this again.
            if (fragment == null || fragment.isResumed()) {
                dialogPending = false;
                // With a null name and POP_BACK_STACK_INCLUSIVE, every entry on the back stack is
                // popped, not just the dialog.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                dialogPending = true;
            }
        }
    }

    // ******************************************
    // ActionCallback
    // ******************************************
    @Override
    public void onConfirm() {
        // Registers the callback that onStart skipped while the coachmark was visible.
        setDefaultTitle();
        contentsManager.registerCallback(this);
    }

    @Override
    protected void onEnterAnimationStarted(int duration,
                                           boolean oppositeMembersIsNotifyed,
                                           int deviceTypeCode) {
        super.onEnterAnimationStarted(duration, oppositeMembersIsNotifyed, deviceTypeCode);

        // From here until the text fade ends, updateListSelection and hideBackground do nothing,
        // and rows the lists add get transparent text.
        transitState = DjControlFragment.ViewTransitState.VIEW_TRANSIT_PROCESSING_VIEW;

        // The off button text is made transparent so it can fade in with the list buttons when the
        // enter animation ends.
        offButton.setTextColor(0x00000000);
    }

    @Override
    protected void onEnterAnimationEnded() {
        super.onEnterAnimationEnded();
        // PROCESSING_ITEM stops the hierarchy listeners from blanking new rows, but list and
        // background updates still wait for IDLE.
        transitState = DjControlFragment.ViewTransitState.VIEW_TRANSIT_PROCESSING_ITEM;

        final int milsec = 600;

        // Fades the off button text from transparent to opaque over 600 ms, matching the list
        // buttons' fade below.
        ObjectAnimator o = ObjectAnimator.ofInt(offButton, "TextColor", new int[]{0x00FAFAFA, 0xFFFAFAFA});
        o.setDuration(milsec);
        o.setEvaluator(new ArgbEvaluator());
        o.setRepeatCount(0);
        o.setRepeatMode(ValueAnimator.RESTART);
        o.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // IDLE is set first because hideBackground and updateListSelection both return
                // early in any other state.
                transitState = DjControlFragment.ViewTransitState.VIEW_TRANSIT_IDLE;
                if (DeviceManager.getInstance().getEffectModel().getCurrentIndex() != 0) {
                    hideBackground();
                }
                ObjectAnimator o = (ObjectAnimator) animation;
                o.removeAllListeners();

                updateListSelection(firstIndex);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled fade also returns to IDLE and hides the background for a selected
                // slot, but leaves list selection until the next update.
                transitState = DjControlFragment.ViewTransitState.VIEW_TRANSIT_IDLE;
                if (DeviceManager.getInstance().getEffectModel().getCurrentIndex() != 0) {
                    hideBackground();
                }
                ObjectAnimator o = (ObjectAnimator) animator;
                o.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        o.start();

        // Only rows that already exist are faded; they got transparent text from the hierarchy
        // listener while in PROCESSING_VIEW.
        if (topHorizontalList != null) {
            int count = topHorizontalList.getChildCount();
            for (int i = 0; i < count; i++) {
                Button view = topHorizontalList.getChildAt(i).findViewById(R.id.listview_button);
                if (view != null) {
                    animateTextColor(view, 0x00FAFAFA, 0xFFFAFAFA, milsec);
                }
            }
        } else {
            Logger2.warn(TAG4, "mHorizontalListViewTop null");
        }

        if (bottomHorizontalList != null) {
            int count = bottomHorizontalList.getChildCount();

            for (int i = 0; i < count; i++) {
                Button view = bottomHorizontalList.getChildAt(i).findViewById(R.id.listview_button);
                if (view != null) {
                    animateTextColor(view, 0x00FAFAFA, 0xFFFAFAFA, milsec);
                }
            }
        }
    }

    @Override
    protected void onExitAnimationStarted(int duration,
                                          boolean oppositeMembersIsNotifyed,
                                          int deviceTypeCode) {
        super.onExitAnimationStarted(duration, oppositeMembersIsNotifyed, deviceTypeCode);


        // Both off views are made visible without a fade and without changing backgroundState; the
        // alpha resets in the hide listeners leave them opaque.
        if (offBackground != null) {
            offBackground.setVisibility(View.VISIBLE);
        }

        if (offImage != null) {
            offImage.setVisibility(View.VISIBLE);
        }
    }
}
