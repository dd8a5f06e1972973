/*
 * Drives the DJ control screen: an OFF toggle, a top list of effect and equalizer types, a bottom
 * list of sampler types, and an OpenGL view that shows the pad for the chosen type. The chosen
 * type is a number held in the shared DJ control model, where 0 means off and any other value is a
 * 1-based index into the device's supported type list. Clicks write that number to the model, swap
 * the pad under GL model tag 2, mark the selection in both lists and send it through
 * mCommandSender. Model updates come back through an Observer that posts to the main thread and
 * calls receiveCurrentDJControlType or loads EQ slider positions. Fade animations for the OFF
 * overlay and the list text are gated by two small state machines, so a screen transition and an
 * overlay fade do not run into each other.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.listener.EffectChangeListener;
import com.draratro.songpal.dj.listener.EqualizerValueChangeListener;
import com.draratro.songpal.dj.listener.SamplerChangeListener;
import com.draratro.songpal.dj.listview.Item;
import com.draratro.songpal.dj.listview.ListViewTopAdapter;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.DjctrlCurrentTypeNumber;
import com.draratro.songpal.dj.model.DjctrlEqSettingBands;
import com.draratro.songpal.dj.opengl.OpenGLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.opengl.model.GLBackground;
import com.draratro.songpal.dj.opengl.model.GLEQPad;
import com.draratro.songpal.dj.opengl.model.GLEffectPad;
import com.draratro.songpal.dj.opengl.model.GLSamplerPad;
import com.draratro.songpal.dj.opengl.model.GLTextureModel;
import com.draratro.songpal.dj.timer.SendEffectAndSamplerTimer;
import com.draratro.songpal.dj.timer.SendEqualizerTimer;
import com.draratro.songpal.dj.util.DeviceCapabilityUtil;
import com.draratro.songpal.dj.util.MotionControlUtil;
import com.draratro.songpal.dj.widget.HorizontalListView;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.Band;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DJEqDeail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.MotionControlContents;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Registered as the renderer's GL listener in onCreateView, so the GL side calls onSurfaceCreated
 * and onSurfaceChanged here to install the background model and resize all pad models.
 */
public class DJDjctrlFragment extends DJBaseFragment implements OpenGLView.DJGLListener {

    private static final String TAG = DJDjctrlFragment.class.getSimpleName();

    /**
     * Start and end of every text fade-in: the same RGB with alpha 0x00 and 0xFF, so under
     * ArgbEvaluator only the opacity changes.
     */
    private static final int TEXT_COLOR_S = 0x00FAFAFA;
    private static final int TEXT_COLOR_E = 0xFFFAFAFA;
    /**
     * Type number 0 stands for "off": no pad is installed and the OFF overlay is shown.
     */
    private static final int DEFAULT_CURRENT_TYPE = 0;

    /**
     * Keeps the orientation-change and pending current-type flags across recreation;
     * onResumedAndServiceConnected reads them to decide whether to ask the device for its current
     * type again.
     */
    private final CysalioFragmentStatus mCysalioFragmentStatus = new CysalioFragmentStatus();

    private ToggleButton mOffButton;

    private OpenGLView mOpenglView;

    private GLEffectPad mEffectPad;
    private GLSamplerPad mSamplerPad;
    private GLEQPad mEQPad;
    private GLBackground mBackground;

    private MyApplication mApplication;
    private ListViewTopAdapter mAdapterTop;
    private ListViewTopAdapter mAdapterBottom;
    private List<Item> mListTop;
    private List<Item> mListBottom;
    /**
     * Supported types in device order; an item built from entry i gets tag i+1, which is the type
     * number stored in the model and sent to the device.
     */
    private List<DjControlTypeParam> mControlTypeList;
    private HorizontalListView mHorizontalListViewTop;
    private HorizontalListView mHorizontalListViewBottom;
    /**
     * Type number sent and stored when the OFF button is pressed; it matches DEFAULT_CURRENT_TYPE,
     * so the off branch of receiveCurrentDJControlType handles it.
     */
    private int OFF_TYPE = 0;

    /**
     * Most recent overlay fade animators, kept so an opposite fade can cancel them before it
     * starts.
     */
    private ObjectAnimator mObjectAnimatorBG;
    private ObjectAnimator mObjectAnimatorOFF;

    /**
     * Fade state of the OFF overlay (background view plus OFF image): fully shown, fully hidden,
     * or fading in either direction.
     */
    enum BgScreenStatus {
        BG_SHOW,
        BG_HIDE,
        BG_SHOW_ANIM,
        BG_HIDE_ANIM
    }

    /**
     * Enter-transition progress: while the view animates in, list buttons are kept transparent;
     * while their text fades in, selection updates and overlay hiding are deferred; they run only
     * at IDLE.
     */
    enum ViewTransitionStatus {
        VIEW_TRANSIT_IDLE,
        VIEW_TRANSIT_PROCESSING_VIEW,
        VIEW_TRANSIT_PROCESSING_ITEM
    }

    private BgScreenStatus mBGStatus = BgScreenStatus.BG_SHOW;
    private View mBackgroundView;
    private View mOffImageView;
    /**
     * Parallel to mListTop and mListBottom by position, which lets a click position pick the
     * control type; the spacer item at the end has no entry here.
     */
    private List<DjControlTypeParam> mTopControlTypeList;
    private List<DjControlTypeParam> mBottomControlTypeList;
    private int mTopButtonPaddingLeft;
    private int mTopButtonPaddingRight;
    private int mBottomButtonPaddingLeft;
    private int mBottomButtonPaddingRight;
    /**
     * Upper limit handed to getListBtnWidth when sizing list buttons.
     */
    private int mMaxButtonWidth;
    private SendEffectAndSamplerTimer mEffectAndSamplerTimer;
    private SendEqualizerTimer mEqualizerTimer;
    /**
     * Stays DJ unless onCreate finds a supported motion type that MotionControlUtil classifies as
     * XBH or FY17 PAS ODM.
     */
    private MotionControlContents mDJControlType = MotionControlContents.DJ;

    private ViewTransitionStatus mViewTransit = ViewTransitionStatus.VIEW_TRANSIT_IDLE;

    private Observer mDjctrlModelObserver;

    /**
     * Values taken by the mode argument of setCurrentPos2View: 0 centers the matched item, any
     * other value calls setSelectionInList instead; callers pass the literals.
     */
    final int SELECT_MODE_CENTER = 0;
    final int SELECT_MODE_SHIFT = 1;

    public DJDjctrlFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restored before the rest of onCreate so the flags are ready by the time the service
        // connects.
        mCysalioFragmentStatus.restore(savedInstanceState, getArguments());

        Resources resources = getResources();
        mDjctrlModelObserver = new DjctrlModelObserver(this);
        mEffectPad = new GLEffectPad(resources);
        mSamplerPad = new GLSamplerPad(resources);
        mEQPad = new GLEQPad(resources);
        mBackground = new GLBackground(resources);

        // Picks the first supported motion type that matches either check and stops there; if none
        // match, mDJControlType keeps its default.
        List<MotionControlContents> contentList = CapabilityDataStorage.getInstance().getMotionControlSupportTypes();
        for (int i = 0 ; i < contentList.size() ; i++) {
            MotionControlContents c = contentList.get(i);
            SpLog.d(TAG, "MotionSupportContentsList[" + i + "] = " + (int) c.byteCode());
            if (MotionControlUtil.isDJCtrlXbh(c)) {
                // type2
                mDJControlType = MotionControlContents.DJ_CONTROL_XBH;
                SpLog.d(TAG, "Used MotionFunctionType2");
                break;
            } else if (MotionControlUtil.isDJCtrlFY17PasOdm(c)) {
                // type3
                mDJControlType = MotionControlContents.DJ_CONTROL_FY17_PAS_ODM;
                SpLog.d(TAG, "Used MotionFunctionType3");
                break;
            }
            // else: Unknown MotionFunctionType : use type1
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paddings and the max width are read before inflation because initListView, called at the
        // end of this method, needs them to size the buttons.
        mTopButtonPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_left);
        mTopButtonPaddingRight = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_right);
        mBottomButtonPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_bottom_button_padding_left);
        mBottomButtonPaddingRight = getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_bottom_button_padding_right);
        mMaxButtonWidth = getResources().getDimensionPixelSize(R.dimen.djcontrol_listview_button_max_width);

        View view = inflater.inflate(R.layout.djcontrol, container, false);
        mBackgroundView = view.findViewById(R.id.off_background);
        mOffImageView = view.findViewById(R.id.offImage);
        mOpenglView = (OpenGLView) view.findViewById(R.id.openglview);
        // The renderer gets the application context, so it does not hold this fragment's Activity.
        OpenGLRenderer glRenderer = new OpenGLRenderer(getActivity().getApplicationContext());
        glRenderer.setGLListener(this);
        mOpenglView.setRenderer(glRenderer);

        mApplication = (MyApplication) getActivity().getApplicationContext();
        // Must be loaded before initListView, which builds both button lists from it.
        mControlTypeList = CapabilityDataStorage.getInstance().getDjCtrlSupportTypes();

        mOffButton = (ToggleButton) view.findViewById(R.id.offbutton);
        // Writes type 0 to the model before setDJEeffectOff, since setCurrentPos2View reads the
        // model and clears both list selections only when it holds 0; then tells the device.
        mOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceModel.getInstance().getDjctrlModel().setCurrentDjCtrlTypeNumber(OFF_TYPE);
                setDJEeffectOff();
                mCommandSender.sendSetControlType(0);
            }
        });

        // List View
        // Effect Eq HorizontalList View
        mHorizontalListViewTop = (HorizontalListView) view.findViewById(R.id.horizontal_list_top);
        // Both lists stay disabled until onResumedAndServiceConnected enables them, so no click
        // can reach mCommandSender before the service is connected.
        mHorizontalListViewTop.setEnabled(false);

        // Sampler HorizontalList View
        mHorizontalListViewBottom = (HorizontalListView) view.findViewById(R.id.horizontal_list_bottom);
        mHorizontalListViewBottom.setEnabled(false);

        // Builds items, adapters, click handlers and widths; needs the list views found above.
        initListView(view);

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SpLog.w(TAG, "DJC onFocusChange");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopLogicLoop in onPause.
        mOpenglView.startLogicLoop();
        getFragmentManager().invalidateOptionsMenu();

        // When no enter transition is running and a type is already active, the overlay is hidden
        // at once without a fade; during a transition the hide waits for the end of the text fade.
        if (mViewTransit == ViewTransitionStatus.VIEW_TRANSIT_IDLE) {
            int currentType = DeviceModel.getInstance().getDjctrlModel().getCurrentDjCtrolTypeNumber();
            if (currentType != DJDjctrlFragment.DEFAULT_CURRENT_TYPE ) {
                mBackgroundView.setVisibility(View.INVISIBLE);
                mOffImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Activity act = getActivity();
        mCysalioFragmentStatus.writeToBundle(act, outState);
    }

    @Override
    public void onResumedAndServiceConnected() {
        super.onResumedAndServiceConnected();
        if (!isResumed()) {
            return;
        }
        // instanceモデルの割当.
        mEffectAndSamplerTimer = new SendEffectAndSamplerTimer(mCommandSender);
        mEqualizerTimer = new SendEqualizerTimer(mCommandSender);

        // Registered on every connect and removed in onPause, so updates reach the fragment only
        // while it is resumed.
        DeviceModel.getInstance().getDjctrlModel().addObserver(mDjctrlModelObserver);

        // Asks the device again unless this is an orientation change with no request still
        // pending; e.g. a fresh start (orientation false) always asks, a rotation with the pending
        // flag false does not.
        if (mCysalioFragmentStatus.getGettingCurrentType() || !mCysalioFragmentStatus.getOrientationChange()) {
            mCommandSender.sendDjctrlGetCurrentType();
            mCysalioFragmentStatus.setGettingCurrentType(false);
            mCysalioFragmentStatus.setOrientationChange(false);
        }

        mHorizontalListViewTop.setEnabled(true);
        mHorizontalListViewBottom.setEnabled(true);

        // Applies the last known type right away from the model, so the pad and lists show
        // something before any reply arrives.
        int currentType = DeviceModel.getInstance().getDjctrlModel().getCurrentDjCtrolTypeNumber();
        receiveCurrentDJControlType(currentType);

    }

    @Override
    public void onPause() {
        // Unregistering first stops model updates from posting work into a paused fragment.
        if (mDjctrlModelObserver != null) {
            DeviceModel.getInstance().getDjctrlModel().deleteObserver(mDjctrlModelObserver);
        }
        mOpenglView.stopLogicLoop();

        // Timers are stopped and dropped here; listeners of the installed pad still refer to the
        // old instances until a pad is reinstalled on the next connect.
        if (mEffectAndSamplerTimer != null) {
            mEffectAndSamplerTimer.stopTimer();
            mEffectAndSamplerTimer = null;
        }
        if (mEqualizerTimer != null) {
            mEqualizerTimer.stopTimer();
            mEqualizerTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the resources held by each GL model created in onCreate.
        if (mEQPad != null) {
            mEQPad.onDestroy();
        }
        if (mEffectPad != null) {
            mEffectPad.onDestroy();
        }
        if (mSamplerPad != null) {
            mSamplerPad.onDestroy();
        }
        if (mBackground != null) {
            mBackground.onDestroy();
        }

        // Lists and adapters are emptied and detached so the list views no longer reference the
        // item data.
        mDjctrlModelObserver = null;

        if (mHorizontalListViewTop != null){
            mHorizontalListViewTop.setAdapter(null);
            mHorizontalListViewTop =  null;
        }
        if (mHorizontalListViewBottom != null){
            mHorizontalListViewBottom.setAdapter(null);
            mHorizontalListViewBottom =  null;
        }
        if (mAdapterTop != null) {
            mAdapterTop.clear();
            mAdapterTop = null;
        }
        if (mAdapterBottom != null) {
            mAdapterBottom.clear();
            mAdapterBottom = null;
        }
        if (mListTop != null) {
            mListTop.clear();
            mListTop = null;
        }
        if (mListBottom != null) {
            mListBottom.clear();
            mListBottom = null;
        }
        if (mControlTypeList != null) {
            mControlTypeList.clear();
            mControlTypeList = null;
        }
        if (mTopControlTypeList != null) {
            mTopControlTypeList.clear();
            mTopControlTypeList = null;
        }
        if (mBottomControlTypeList != null) {
            mBottomControlTypeList.clear();
            mBottomControlTypeList = null;
        }

        // Reached only if onPause did not already drop the timers.
        if (mEffectAndSamplerTimer != null) {
            mEffectAndSamplerTimer.recycle();
            mEffectAndSamplerTimer = null;
        }

        if (mEqualizerTimer != null) {
            mEqualizerTimer.recycle();
            mEqualizerTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Base items come from the activity, then the fixed menus; the ranking menu depends on
        // device capability.
        if (mActivityInterface != null) {
            mActivityInterface.setBaseOptionsMenu(menu);
        }
        inflater.inflate(R.menu.sns_post, menu);
        if (DeviceCapabilityUtil.isSupportPartyPeopleRank()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }
        inflater.inflate(R.menu.about, menu);
        // Help is offered only when the "COACH_PREF_DJ" preference is true in the activity's
        // private preferences; a NullPointerException on that lookup is caught, and the menu is
        // built without help.
        try{
            boolean c_dj = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("COACH_PREF_DJ", false);
            if(c_dj == true){
                inflater.inflate(R.menu.help, menu);
            }
        } catch (NullPointerException e){}
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case R.id.action_sns_post:
            result = true;
            mActivityInterface.postSnsNormal();
            break;
        case R.id.action_party_people_ranking:
            result = true;
            mActivityInterface.showPartyPeopleRanking();
            break;
        case R.id.action_about:
            result = true;
            mActivityInterface.showAbout();
            break;
        case R.id.action_help:
            result = true;
            mActivityInterface.showCoachMark(0, ActivityInterface.COACH_DISPMODE.COACH_DISPMODE_HELP);
            break;
        default:
            break;
        }
        // Ids not handled here go to the base class.
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void stopOpenGlDraw() {
        // Hides the GL view before the base class stops drawing; startOpenGlDraw below shows it
        // again.
        mOpenglView.setVisibility(View.INVISIBLE);
        super.stopOpenGlDraw();
    }

    @Override
    public void startOpenGlDraw() {
        mOpenglView.setVisibility(View.VISIBLE);
        super.startOpenGlDraw();
    }

    @Override
    protected void onEnterTransitAnimation(int transit, boolean enter, int nextAnim) {
        super.onEnterTransitAnimation(transit, enter, nextAnim);
        // Entering PROCESSING_VIEW makes the hierarchy listeners from initListView clear the text
        // color of every list button added during the animation, matching the OFF button cleared
        // here.
        mViewTransit = ViewTransitionStatus.VIEW_TRANSIT_PROCESSING_VIEW;
        mOffButton.setTextColor(Color.TRANSPARENT);
    }

    @Override
    protected void onEnterTransitAnimationEnd() {
        super.onEnterTransitAnimationEnd();
        // PROCESSING_ITEM keeps setCurrentPos2View and HideEffectOFF inert until the text fade
        // below ends or is cancelled.
        mViewTransit = ViewTransitionStatus.VIEW_TRANSIT_PROCESSING_ITEM;

        // Fades the OFF text from 0x00FAFAFA to 0xFFFAFAFA over 600 ms; ArgbEvaluator interpolates
        // each channel, so alpha rises 0 to 255 while RGB stays FA,FA,FA.
        ObjectAnimator objectAnimatorText = ObjectAnimator.ofInt(mOffButton, "TextColor", new int[]{TEXT_COLOR_S, TEXT_COLOR_E});
        objectAnimatorText.setDuration(600);
        objectAnimatorText.setEvaluator(new ArgbEvaluator());
        objectAnimatorText.setRepeatCount(0);
        objectAnimatorText.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorText.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // State must be IDLE before HideEffectOFF and setCurrentPos2View, because both
                // return at once in any other state.
                mViewTransit = ViewTransitionStatus.VIEW_TRANSIT_IDLE;
                int currentType = DeviceModel.getInstance().getDjctrlModel().getCurrentDjCtrolTypeNumber();
                if (currentType != DJDjctrlFragment.DEFAULT_CURRENT_TYPE) {
                    DJDjctrlFragment.this.HideEffectOFF();
                }
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
                // Centers both lists on the current type now that selection updates are allowed.
                DJDjctrlFragment.this.setCurrentPos2View(0);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                // Same reset as a normal end, without moving the list selection.
                mViewTransit = ViewTransitionStatus.VIEW_TRANSIT_IDLE;
                int currentType = DeviceModel.getInstance().getDjctrlModel().getCurrentDjCtrolTypeNumber();
                if (currentType != DJDjctrlFragment.DEFAULT_CURRENT_TYPE) {
                    DJDjctrlFragment.this.HideEffectOFF();
                }
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
        });
        objectAnimatorText.start();

        // Fades in the text of each button currently attached to either list, the same 600 ms
        // transparent-to-opaque fade as the OFF button.
        int item_c_size;
        if (mHorizontalListViewTop != null) {
            item_c_size = mHorizontalListViewTop.getChildCount();
            for (int i = 0 ; i < item_c_size ; i++) {
                View view = mHorizontalListViewTop.getChildAt(i);

                Button button = (Button) view.findViewById(R.id.listview_button);
                if (button != null) {
                    startTextColorAnimation(button, TEXT_COLOR_S, TEXT_COLOR_E, 600);
                }
            }
        } else {
            SpLog.w(TAG, "mHorizontalListViewTop null");
        }

        if (mHorizontalListViewBottom != null) {
            item_c_size = mHorizontalListViewBottom.getChildCount();
            for (int i = 0 ; i < item_c_size ; i++) {
                View view = mHorizontalListViewBottom.getChildAt(i);

                Button button = (Button) view.findViewById(R.id.listview_button);
                if (button != null) {
                    startTextColorAnimation(button, TEXT_COLOR_S, TEXT_COLOR_E, 600);
                }
            }
        }
    }

    @Override
    protected void onExitTransitAnimation(int transit, boolean enter, int nextAnim) {
        super.onExitTransitAnimation(transit, enter, nextAnim);
        // Cancelling a fade also fires its onAnimationEnd, which for the hide fade sets the
        // background INVISIBLE and the state to BG_HIDE; the visibility and BG_SHOW assignments
        // below must therefore come after the cancel.
        if (mBGStatus == BgScreenStatus.BG_HIDE_ANIM) {
            mObjectAnimatorBG.cancel();
            mObjectAnimatorOFF.cancel();
        }
        if (mBackgroundView != null) {
            mBackgroundView.setVisibility(View.VISIBLE);
        }
        if (mOffImageView != null) {
            mOffImageView.setVisibility(View.VISIBLE);
        }
        mBGStatus = BgScreenStatus.BG_SHOW;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // model tag 1: background
        mOpenglView.removeModel(1);
        mOpenglView.addModel(mBackground);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // All four models are resized, including pads not on screen, so a pad installed later
        // already has the current size and the orientation field.
        mEffectPad.setSize(width, height, orientation);
        mSamplerPad.setSize(width, height, orientation);
        mEQPad.setSize(width, height, orientation);
        mBackground.setSize(width, height, orientation);
    }

    /**
     * Only SAMPLER gets the sampler pad; every other type, including EQUALIZER, would get the
     * effect pad, so EQ callers use setEQPad instead.
     */
    private void setEffectAndSampler(int typeNumber, DjControlType controlType) {
        if (DjControlType.SAMPLER == controlType) {
            setSamplerpad(typeNumber);
        } else {
            setEffectPad(typeNumber);
        }
    }

    /**
     * Replaces whatever sits under tag 2 with the EQ pad, reset and wired to the current equalizer
     * timer.
     */
    private void setEQPad() {
        // model tag 2: pad contents
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        // Touch handling on the outgoing model is stopped before it is removed from the view.
        if (model != null) {
            model.stopTouchEvent();
        }

        mOpenglView.removeModel(2);
        mEQPad.resetModel();
        // The listener is built with the timer present at call time; after a pause the pad must be
        // reinstalled for edits to reach the new timer.
        mEQPad.setOnChangeListener(new EqualizerValueChangeListener(mEqualizerTimer, 0));
        mOpenglView.addModel(mEQPad);
    }

    /**
     * Same swap as setEQPad, with the effect pad bound to the given type number through the shared
     * effect and sampler timer.
     */
    private void setEffectPad(int type) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (model != null) {
            model.stopTouchEvent();
        }

        mOpenglView.removeModel(2);
        mEffectPad.resetModel();
        mEffectPad.setScaleMax(201, 201);
        mEffectPad.setOnChangeListener(new EffectChangeListener(mEffectAndSamplerTimer, type));
        mOpenglView.addModel(mEffectPad);
    }

    /**
     * Same swap for the sampler pad, passing the sampler's type number to its listener.
     */
    private void setSamplerpad(int typeNumber) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (model != null) {
            model.stopTouchEvent();
        }

        mOpenglView.removeModel(2);
        mSamplerPad.resetModel();
        mSamplerPad.setScaleMax(201, 201);
        mSamplerPad.setOnChangeListener(new SamplerChangeListener(mEffectAndSamplerTimer, typeNumber));
        mOpenglView.addModel(mSamplerPad);
    }

    /**
     * Puts the UI in the off state: OFF checked, no selected tag in either adapter, selection
     * cleared, overlay faded in; callers set the model to 0 first.
     */
    private void setDJEeffectOff() {
        mOffButton.setChecked(true);
        ListViewTopAdapter topAdapter = (ListViewTopAdapter)mHorizontalListViewTop.getAdapter();
        // -1 matches no real tag (real tags are index+1, at least 1), so neither adapter marks a
        // button as selected.
        topAdapter.mSelectedTag = -1;
        mHorizontalListViewTop.setItemChecked(-1, true);
        ListViewTopAdapter bottomAdapter = (ListViewTopAdapter)mHorizontalListViewBottom.getAdapter();
        bottomAdapter.mSelectedTag = -1;

        // Mode 1 uses setSelectionInList instead of centering.
        setCurrentPos2View(1);
        showEffectOFF();
    }

    /**
     * Applies a type number coming from the model or from the device: a valid non-zero number
     * installs its pad and hides the overlay, otherwise the off state is shown.
     */
    private void receiveCurrentDJControlType(int currentType) {
        if (currentType == OFF_TYPE) {
            currentType = 0;
        }

        // Out-of-range numbers fall back to off; e.g. with 3 supported types, 5 becomes 0, while 3
        // stays valid and reads entry index 2 below.
        if (mControlTypeList.size() < currentType) {
            currentType = 0;
        }

        if (currentType == DEFAULT_CURRENT_TYPE) {
            setCurrentPos2View(0);
            showEffectOFF();
        } else {
            mOffButton.setChecked(false);
            // Type numbers are 1-based, so entry currentType-1 is the one whose item carries tag
            // currentType.
            DjControlTypeParam type = mControlTypeList.get(currentType - 1);
            switch (type.getType()) {
            // The sampler's tag goes to the bottom adapter and the top adapter gets 0, which
            // matches no button, so only the sampler button is marked.
            case SAMPLER:
                ListViewTopAdapter topAdapter = (ListViewTopAdapter) mHorizontalListViewTop.getAdapter();
                topAdapter.mSelectedTag = 0;
                ListViewTopAdapter bottomAdapter = (ListViewTopAdapter) mHorizontalListViewBottom.getAdapter();
                bottomAdapter.mSelectedTag = currentType;
                setCurrentPos2View(0);
                setEffectAndSampler(currentType, type.getType());

                HideEffectOFF();
                break;
            // Mirror of the sampler case: the top adapter gets the tag and the bottom adapter gets
            // 0.
            case EFFECT:
            case EQUALIZER:

                topAdapter = (ListViewTopAdapter) mHorizontalListViewTop.getAdapter();
                topAdapter.mSelectedTag = currentType;
                bottomAdapter = (ListViewTopAdapter) mHorizontalListViewBottom.getAdapter();
                bottomAdapter.mSelectedTag = 0;
                setCurrentPos2View(0);
                if (type.getType() == DjControlType.EFFECT) {
                    setEffectAndSampler(currentType, type.getType());
                }

                if (type.getType() == DjControlType.EQUALIZER) {
                    setEQPad();
                    // Requests the device's EQ values; DjctrlEqSettingBands updates are applied to
                    // mEQPad by the observer below.
                    mCommandSender.sendGetEqSetting();
                }

                HideEffectOFF();
                break;
            }
        }
        // Set on every path, including the off case.
        mAdapterTop.mButtonEnable = true;
        mAdapterBottom.mButtonEnable = true;
    }

    /**
     * Marks the item whose tag equals the model's current type in each list, or clears that list's
     * choice when none matches; e.g. with type 0 no item matches, because tags are at least 1 or
     * the spacer's -1.
     */
    private void setCurrentPos2View(final int mode) {

        // Skipped during enter transitions; the text fade's end listener calls it again once state
        // is IDLE.
        if (mViewTransit != ViewTransitionStatus.VIEW_TRANSIT_IDLE) {
            return;
        }

        if (     mHorizontalListViewTop == null
              || mHorizontalListViewBottom == null) {
            return;
        }

        int currentType = DeviceModel.getInstance().getDjctrlModel().getCurrentDjCtrolTypeNumber();

        ListViewTopAdapter EffectEqAdapter = ((ListViewTopAdapter)mHorizontalListViewTop.getAdapter());
        // With type 0 the OFF button is checked; both lists are cleared here and again below since
        // no tag matches 0.
        if (currentType == 0) {
            mOffButton.setChecked(true);
            mHorizontalListViewTop.clearChoices();
            mHorizontalListViewBottom.clearChoices();
        }

        // Linear search by tag; e.g. types [EFFECT, SAMPLER, EQUALIZER] give top tags 1 and 3, so
        // type 3 is top position 1.
        int position = -1;
        for (int i = 0 ; i < EffectEqAdapter.getCount() ; i++) {
            if (EffectEqAdapter.getItem(i).getTag() == currentType) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            mHorizontalListViewTop.setItemChecked(position, true);
            // Mode 0 centers the item; any other mode uses setSelectionInList.
            if (mode == 0){
                mHorizontalListViewTop.setSelectionCenter(position);
            }else {
                mHorizontalListViewTop.setSelectionInList(position);
            }
        } else {
            mHorizontalListViewTop.clearChoices();
        }

        // Same search over the sampler list; a type found in one list is never in the other, so at
        // most one list keeps a checked item.
        position = -1;

        ListViewTopAdapter SamplerAdapter = ((ListViewTopAdapter)mHorizontalListViewBottom.getAdapter());

        for (int i = 0 ; i < SamplerAdapter.getCount() ; i++) {
            if (SamplerAdapter.getItem(i).getTag() == currentType) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            mHorizontalListViewBottom.setItemChecked(position, true);
            if (mode == 0){
                mHorizontalListViewBottom.setSelectionCenter(position);
            }else {
                mHorizontalListViewBottom.setSelectionInList(position);
            }
        } else {
            mHorizontalListViewBottom.clearChoices();
        }
    }

    /**
     * Builds both lists from mControlTypeList, sizes their buttons, installs adapters and click
     * handlers, and in landscape aligns the pad margins to the list widths.
     */
    private void initListView(View view) {

        View tmpView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        tmpView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
            }
        });

        // Item lists and their matching control-type lists are filled together so positions line
        // up.
        mListTop = new ArrayList<Item>();
        mListBottom = new ArrayList<Item>();
        mTopControlTypeList = new ArrayList<DjControlTypeParam>();
        mBottomControlTypeList = new ArrayList<DjControlTypeParam>();

        // While the view is in PROCESSING_VIEW, each button added to this list starts transparent
        // so it can join the text fade-in when the transition ends.
        mHorizontalListViewTop.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener(){

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {

                // Outside the view transition, new children keep their normal colors.
                if (mViewTransit != ViewTransitionStatus.VIEW_TRANSIT_PROCESSING_VIEW) {
                    return;
                }
                if (parent.getId() != R.id.horizontal_list_top) {
                    return;
                }

                View target = child.findViewById(R.id.listview_button);
                if (target != null) {
                    Button btton = (Button)target;
                    btton.setTextColor(Color.TRANSPARENT);
                    btton.invalidate();
                }
            }
        });
        mHorizontalListViewBottom.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener(){

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {

                if (mViewTransit != ViewTransitionStatus.VIEW_TRANSIT_PROCESSING_VIEW) {
                    return;
                }
                if (parent.getId() != R.id.horizontal_list_bottom) {
                    return;
                }

                View target = child.findViewById(R.id.listview_button);
                if (target != null) {
                    Button btton = (Button)target;
                    btton.setTextColor(Color.TRANSPARENT);
                    btton.invalidate();
                }
            }
        });

        Item item;
        int i;
        // Sorts types into lists with tag i+1; e.g. [EFFECT, SAMPLER, EQUALIZER] yields top items
        // tagged 1 and 3 and bottom item tagged 2. Types other than these three are skipped.
        for (i = 0 ; i < mControlTypeList.size() ; i ++) {
            DjControlTypeParam djControlTypeParam = mControlTypeList.get(i);
            DjControlType type = djControlTypeParam.getType();

            switch (type){
            case EFFECT:
                item = new Item(djControlTypeParam.getName().name(), i+1, R.drawable.djcontrol_effect_button_selector);
                mListTop.add(item);
                mTopControlTypeList.add(djControlTypeParam);
                break;
            case EQUALIZER:
                item = new Item(djControlTypeParam.getName().name(), i+1, R.drawable.djcontrol_eq_button_selector);
                mListTop.add(item);
                mTopControlTypeList.add(djControlTypeParam);
                break;
            case SAMPLER:
                item = new Item(djControlTypeParam.getName().name(), i+1, R.drawable.djcontrol_sampler_button_selector);
                mListBottom.add(item);
                mBottomControlTypeList.add(djControlTypeParam);
                break;
            }
        }

        int volumebarh = getResources().getDimensionPixelSize(R.dimen.volumebar_height);
        // With a non-zero volume bar height, each list gets a transparent trailing spacer tagged
        // -1; the click handlers ignore its position because it has no control-type entry.
        if (volumebarh != 0) {
            item = new Item("", -1, android.R.color.transparent);
            mListTop.add(item);

            item = new Item("", -1, android.R.color.transparent);
            mListBottom.add(item);
        }

        // タイプボタンリストの幅を算出
        TypedValue outValue = new TypedValue();
        // Rate read as a raw float from the dimension resource and passed, with the text style,
        // paddings and max width, to getListBtnWidth for each list.
        getResources().getValue(R.dimen.djcontrol_listview_button_width_rate, outValue, true);
        final float rate = outValue.getFloat();
        int topMaxWidth = getListBtnWidth(R.style.EffectEqText_Style, mListTop, mTopButtonPaddingLeft, mTopButtonPaddingRight, mMaxButtonWidth, rate);
        int bottomMaxWidth = getListBtnWidth(R.style.SamplerText_Style, mListBottom, mBottomButtonPaddingLeft, mBottomButtonPaddingRight, mMaxButtonWidth, rate);

        // 横画面ではボタンの幅を統一
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both lists take the wider value; e.g. top 180 px and bottom 150 px both become 180.
            if (topMaxWidth >= bottomMaxWidth) {
                bottomMaxWidth = topMaxWidth;
            } else {
                topMaxWidth = bottomMaxWidth;
            }
        }
        // The OFF button shares the top list's width.
        mOffButton.setWidth(topMaxWidth);
        for (int j = 0; j < mListTop.size(); j++) {
            mListTop.get(j).setWidth(topMaxWidth);
        }
        for (int j = 0; j < mListBottom.size(); j++) {
            mListBottom.get(j).setWidth(bottomMaxWidth);
        }

        // レイアウトの幅を算出結果で指定
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only in landscape are the list views themselves resized to the button width.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHorizontalListViewTop.getLayoutParams();
            params.width = topMaxWidth;
            mHorizontalListViewTop.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) mHorizontalListViewBottom.getLayoutParams();
            params.width = bottomMaxWidth;
            mHorizontalListViewBottom.setLayoutParams(params);
        }

        // Both lists use the same adapter class with different row layouts; each adapter's
        // mSelectedTag marks the selected button.
        mAdapterTop = new ListViewTopAdapter(getActivity(), mListTop, R.layout.djcontrol_listview_top_button_layout);
        mAdapterBottom = new ListViewTopAdapter(getActivity(), mListBottom, R.layout.djcontrol_listview_bottom_button_layout);

        mHorizontalListViewTop.setAdapter(mAdapterTop);
        mHorizontalListViewBottom.setAdapter(mAdapterBottom);

        // click
        mHorizontalListViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the control-type list are spacer items, which do nothing
                // when clicked.
                if (position >= mTopControlTypeList.size()) {
                    return;
                }
                mOffButton.setChecked(false);

                // Valid because items and control types were added to the top lists in the same
                // order.
                final DjControlTypeParam djControlTypeParam = mTopControlTypeList.get(position);
                switch (djControlTypeParam.getType()){

                case EFFECT:
                    ListViewTopAdapter topAdapter = (ListViewTopAdapter)parent.getAdapter();
                    Item item = topAdapter.getItem(position);
                    final int tag = item.getTag();

                    // Both adapters get the tag; it matches no sampler item, so only this button
                    // shows as selected.
                    topAdapter.mSelectedTag = tag;

                    ListViewTopAdapter bottomAdapter = (ListViewTopAdapter)mHorizontalListViewBottom.getAdapter();
                    bottomAdapter.mSelectedTag = tag;

                    // The model is written before setCurrentPos2View, which reads the type back
                    // from it to choose the checked item.
                    DeviceModel.getInstance().getDjctrlModel().setCurrentDjCtrlTypeNumber(tag);
                    setCurrentPos2View(1);

                    setEffectAndSampler(tag, djControlTypeParam.getType());
                    mCommandSender.sendSetControlType(tag);
                    HideEffectOFF();

                    break;
                case EQUALIZER:

                    topAdapter = (ListViewTopAdapter)parent.getAdapter();
                    // Same flow as EFFECT, but installs the EQ pad and also asks the device for
                    // the current EQ values.
                    final int tmptag = Integer.valueOf(topAdapter.getItem(position).getTag());
                    topAdapter.mSelectedTag = tmptag;
                    bottomAdapter = (ListViewTopAdapter)mHorizontalListViewBottom.getAdapter();
                    bottomAdapter.mSelectedTag = tmptag;

                    DeviceModel.getInstance().getDjctrlModel().setCurrentDjCtrlTypeNumber(tmptag);
                    setCurrentPos2View(1);

                    setEQPad();
                    mCommandSender.sendSetControlType(tmptag);
                    mCommandSender.sendGetEqSetting();
                    HideEffectOFF();

                    break;
                default:

                    int currentType = DeviceModel.getInstance().getDjctrlModel().getCurrentDjCtrolTypeNumber();

                    topAdapter = (ListViewTopAdapter)parent.getAdapter();
                    topAdapter.mSelectedTag =  currentType;
                    bottomAdapter = (ListViewTopAdapter)mHorizontalListViewBottom.getAdapter();
                    bottomAdapter.mSelectedTag =  currentType;

                    setCurrentPos2View(1);

                    showEffectOFF();
                    mCommandSender.sendSetControlType(0);

                    break;
                    }
                }
            });


        // click
        mHorizontalListViewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same spacer guard as the top list.
                if (position >= mBottomControlTypeList.size()) {
                    return;
                }
                mOffButton.setChecked(false);

                final DjControlTypeParam djControlTypeParam = mBottomControlTypeList.get(position);
                ListViewTopAdapter bottomAdapter = (ListViewTopAdapter)parent.getAdapter();
                ListViewTopAdapter topAdapter = (ListViewTopAdapter)mHorizontalListViewTop.getAdapter();
                Item item = bottomAdapter.getItem(position);
                final int tag = item.getTag();

                // Both adapters get the tag before the type check, so the selection marks change
                // even if the entry is not SAMPLER.
                topAdapter.mSelectedTag = tag;
                bottomAdapter.mSelectedTag = tag;

                // Only SAMPLER entries are placed in the bottom list, so this is the case that
                // updates the model, pad and device.
                switch (djControlTypeParam.getType()){
                case SAMPLER:
                    DeviceModel.getInstance().getDjctrlModel().setCurrentDjCtrlTypeNumber(tag);
                    setCurrentPos2View(1);

                    setEffectAndSampler(tag, djControlTypeParam.getType());
                    mCommandSender.sendSetControlType(tag);

                    break;
                }
                // Called after the switch for every non-spacer click.
                HideEffectOFF();
            }
        });
        // Pads are told both list widths so their drawing area clears the side lists in landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSamplerPad.changeWidthMargin(topMaxWidth, bottomMaxWidth);
            mEffectPad.changeWidthMargin(topMaxWidth, bottomMaxWidth);
            mEQPad.changeWidthMargin(topMaxWidth, bottomMaxWidth);
        }
    }

    /**
     * Fades the background and OFF image from alpha 0 to 1 over 500 ms; the pad under tag 2 stops
     * taking touches first.
     */
    private void showEffectOFF() {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (model != null) {
            model.stopTouchEvent();
        }

        // Cancelling a running hide fires its end listener, which sets BG_HIDE, so the check below
        // lets the show fade start.
        if (mBGStatus == BgScreenStatus.BG_HIDE_ANIM) {
            mObjectAnimatorBG.cancel();
            mObjectAnimatorOFF.cancel();
        }

        if (mBGStatus == BgScreenStatus.BG_SHOW_ANIM || mBGStatus == BgScreenStatus.BG_SHOW) {
            return;
        }
        // Marking BG_SHOW_ANIM at once makes repeated calls return early until the fade ends.
        mBGStatus = BgScreenStatus.BG_SHOW_ANIM;

        mBackgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorBG = ObjectAnimator.ofFloat(mBackgroundView,"alpha",0.0f, 1.0f);
        objectAnimatorBG.setDuration(500);
        objectAnimatorBG.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorBG.setRepeatCount(0);
        objectAnimatorBG.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorBG.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the final state explicitly; a later cancel of this animator also lands
                // here.
                mBackgroundView.setAlpha(1.0f);
                mBackgroundView.setVisibility(View.VISIBLE);
                mBGStatus = BgScreenStatus.BG_SHOW;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimatorBG.start();
        mObjectAnimatorBG = objectAnimatorBG;

        // The OFF image fade has no listener, so BG_SHOW is set only by the background fade.
        mOffImageView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorOFF = ObjectAnimator.ofFloat(mOffImageView,"alpha",0.0f, 1.0f);
        objectAnimatorOFF.setDuration(500);
        objectAnimatorOFF.setRepeatCount(0);
        objectAnimatorOFF.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorOFF.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorOFF.start();
        mObjectAnimatorOFF = objectAnimatorOFF;
    }

    /**
     * Reverse of showEffectOFF: fades both views to alpha 0 over 500 ms, then makes them
     * INVISIBLE.
     */
    private void HideEffectOFF() {

        // Ignored during enter transitions; the text fade's end and cancel listeners call it again
        // once IDLE.
        if (mViewTransit != ViewTransitionStatus.VIEW_TRANSIT_IDLE) {
            return;
        }

        // Cancelling a running show fires its end listener, which sets BG_SHOW, so the hide can
        // proceed.
        if (mBGStatus == BgScreenStatus.BG_SHOW_ANIM) {
            mObjectAnimatorBG.cancel();
            mObjectAnimatorOFF.cancel();
        }

        if (mBGStatus == BgScreenStatus.BG_HIDE_ANIM || mBGStatus == BgScreenStatus.BG_HIDE) {
            return;
        }
        mBGStatus = BgScreenStatus.BG_HIDE_ANIM;

        ObjectAnimator objectAnimatorBG = ObjectAnimator.ofFloat(mBackgroundView,"alpha",1.0f, 0.0f);
        objectAnimatorBG.setDuration(500);
        objectAnimatorBG.setRepeatCount(0);
        objectAnimatorBG.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorBG.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorBG.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset to 1 once the view is INVISIBLE, so a later show that sets
                // VISIBLE without a fade is fully opaque.
                mBackgroundView.setAlpha(1.0f);
                mBackgroundView.setVisibility(View.INVISIBLE);
                mBGStatus = BgScreenStatus.BG_HIDE;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimatorBG.start();
        mObjectAnimatorBG = objectAnimatorBG;

        ObjectAnimator objectAnimatorOFF = ObjectAnimator.ofFloat(mOffImageView,"alpha",1.0f, 0.0f);
        objectAnimatorOFF.setDuration(500);
        objectAnimatorOFF.setRepeatCount(0);
        objectAnimatorOFF.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorOFF.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorOFF.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same reset for the OFF image; onResume and onExitTransitAnimation change its
                // visibility without animating alpha.
                mOffImageView.setAlpha(1.0f);
                mOffImageView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimatorOFF.start();
        mObjectAnimatorOFF = objectAnimatorOFF;
    }

    /**
     * Fades the view's text color with ArgbEvaluator; when the fade ends, the fixed color is
     * replaced by the color_c1 state list so the button's state-based colors apply again.
     */
    private void startTextColorAnimation(View view , int formColor, int ToColor , int time) {
        ObjectAnimator objectAnimatorText = ObjectAnimator.ofInt(view, "TextColor", new int[]{formColor, ToColor});
        objectAnimatorText.setDuration(time);
        objectAnimatorText.setEvaluator(new ArgbEvaluator());
        objectAnimatorText.setRepeatCount(0);
        objectAnimatorText.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorText.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The target is cast to Button, so this helper is used only with buttons.
                final Button button = (Button) ((ObjectAnimator) animation).getTarget();
                button.post(new Runnable() {

                    @Override
                    public void run() {
                        // getResources throws IllegalStateException when the fragment is no longer
                        // attached; the color reset is then skipped.
                        try {
                            button.setTextColor(getResources().getColorStateList(R.color.color_c1));
                        } catch (IllegalStateException e){

                        }
                    }
                });

                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
        });
        objectAnimatorText.start();
    }

    /**
     * Receives model changes on whatever thread notifies it and posts all UI work to the main
     * looper; the fragment is held only through a WeakReference.
     */
    private class DjctrlModelObserver implements Observer {
        final WeakReference<DJDjctrlFragment> mFragmentRef;

        /**
         * Bound to the main looper, so posted work runs on the UI thread whatever thread calls
         * update.
         */
        Handler mHandler = new Handler(Looper.getMainLooper());

        public DjctrlModelObserver(DJDjctrlFragment fragment) {
            mFragmentRef = new WeakReference<DJDjctrlFragment>(fragment);
        }

        @Override
        public void update(Observable o, Object arg) {
            SpLog.d(TAG, "mDjctrlModelObserber : update : Observable" + o + ", Object : " + arg);

            // The type number is read before posting, so the runnable uses the value from this
            // notification.
            if (arg instanceof DjctrlCurrentTypeNumber) {
                DjctrlCurrentTypeNumber currentTypeNumber = (DjctrlCurrentTypeNumber) arg;
                final int type = currentTypeNumber.getCurrentTypeNumber();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DJDjctrlFragment fragment = mFragmentRef.get();
                        // Updates that arrive while the fragment is not resumed are dropped;
                        // onResumedAndServiceConnected re-reads the type from the model.
                        if (fragment.isResumed()) {
                            fragment.receiveCurrentDJControlType(type);
                        }
                    }
                });
            } else if (arg instanceof DjctrlEqSettingBands) {
                // The band list is captured here and turned into slider positions on the main
                // thread.
                DjctrlEqSettingBands eqSettingBand = (DjctrlEqSettingBands) arg;
                final List<Band> bands = eqSettingBand.getDjctrlEqSettingBands();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DJDjctrlFragment fragment = mFragmentRef.get();
                        if (fragment.isResumed()) {
                            List<GLEQPad.SliderInfo> sliderInfoArray = new ArrayList<>();
                            DJEqDeail eqDetail = CapabilityDataStorage.getInstance().getDjEqualizerDetail();
                            int maxBand = eqDetail.getBand();
                            int maxStep = eqDetail.getStep();
                            // Loops over the band count from the capability store, not the
                            // received list size; each slider is built with the store's step count
                            // and placed at the band's step.
                            for (int i = 0; i < maxBand; i++) {
                                Band band = bands.get(i);
                                GLEQPad.SliderInfo slider = new GLEQPad.SliderInfo(maxStep);
                                int step = band.getStep();
                                slider.setPos(step);
                                sliderInfoArray.add(slider);
                            }
                            // The equalizer timer is seeded with the same bands shown on the
                            // sliders.
                            mEqualizerTimer.init(bands);
                            mEQPad.setSliderArray(sliderInfoArray);
                        }
                    }
                });
            }
        }
    }
}
