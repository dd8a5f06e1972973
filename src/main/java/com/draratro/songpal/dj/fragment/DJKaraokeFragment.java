/*
 * Runs a karaoke control screen: it reads the supported control types and slider details from
 * CapabilityDataStorage, then builds a slider-selection list, a DjSliderView, a scoring button and
 * an OpenGL sampler pad from them. Throughout, a control's type number is its position in
 * mControlTypeList plus one. It sends queries through mCommandSender, and KaraokeModelObserver
 * hands the model's answers to receiveActiveTypes, which enables controls and asks for each active
 * type's setting, and to receiveTypeSetting, which shows the values. Slider moves are sent back as
 * slider commands, except that slider 5 goes through VocalState, which turns three slider
 * positions into two on/off switches. onCreateView must load mControlTypeList before initViews,
 * initSliderList and setUpSliderList run, and the observer is added in
 * onResumedAndServiceConnected and removed in onPause.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.karaoke.DjSliderOptions;
import com.draratro.songpal.dj.karaoke.DjSliderOptionsFactory;
import com.draratro.songpal.dj.karaoke.Scoring;
import com.draratro.songpal.dj.listener.KaraokeSamplerChangeListener;
import com.draratro.songpal.dj.listview.Item;
import com.draratro.songpal.dj.listview.KaraokeListViewAdapter;
import com.draratro.songpal.dj.listview.ListViewTopAdapter;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.KaraokeActiveTypeNumbers;
import com.draratro.songpal.dj.model.KaraokeCurrentSlider;
import com.draratro.songpal.dj.model.KaraokeSetting;
import com.draratro.songpal.dj.opengl.OpenGLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.opengl.model.GLBackground;
import com.draratro.songpal.dj.opengl.model.GLKaraokeSamplerPad;
import com.draratro.songpal.dj.opengl.model.GLTextureModel;
import com.draratro.songpal.dj.timer.SendKaraokeSamplerTimer;
import com.draratro.songpal.dj.util.DeviceCapabilityUtil;
import com.draratro.songpal.dj.widget.DjSliderView;
import com.draratro.songpal.dj.widget.HorizontalListView;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeControlType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeScaleType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeSliderDetailParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeTypeParam;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DJKaraokeFragment extends DJBaseFragment implements OpenGLView.DJGLListener {

    private static final String TAG = DJKaraokeFragment.class.getSimpleName();

    /**
     * Set to this fragment in onCreateView; initViews uses it to reach the activity when it builds
     * Scoring.
     */
    private DJKaraokeFragment mContext;

    private ImageView mOffImage;
    private View mBackgroundView;

    private OpenGLView mOpenglView;

    /**
     * Horizontal margins for the sampler pad, set only in landscape, where initViews passes them
     * to changeWidthMargin; in portrait they stay 0 and are never used.
     */
    private int leftmargin;
    private int rightmargin;

    /**
     * Type number of the slider shown in mSliderControl, which is the same as the tag of the
     * selected list item; the value 5 sends progress to VocalState instead of to the device.
     */
    private int mCurrentSliderIndex;
    /**
     * Type number of the first pad control in mControlTypeList, or -1 when there is none;
     * receiveActiveTypes only reacts to the pad with this number.
     */
    private int mCurrentPadIndex;
    /**
     * True once initSliderList finds a pad control; setSamplerPad adds the pad model to the GL
     * view only while this is true.
     */
    boolean mPadVisible;

    private Button mScoringControlButton;
    private DjSliderView mSliderControl;

    /**
     * Slider 5 stands for two device switches: type 5 (fader) and type 6 (guide); VocalState keeps
     * them apart.
     */
    private static final int TYPE_NUMBER_OF_VOCAL_FADER = 5;
    private static final int TYPE_NUMBER_OF_GUIDE_VOCAL = 6;

    // スライダータイプとリストテキスト対応付け
    private static final Map<Integer, Integer> mKaraokeSettingNameMap = new HashMap<Integer, Integer>() {{
        // Keys are type numbers; setUpSliderList uses the mapped string in place of the
        // device-supplied name when a slider's type number is a key, and key 5 also labels the
        // vocal item.
        put(2, R.string.Karaoke_Fader_MicVolume);
        put(3, R.string.Karaoke_Fader_Echo);
        put(4, R.string.Karaoke_Fader_KeyControl);
        put(5, R.string.Karaoke_Fader_Vocal);
    }};

    /**
     * Built in initViews; its score, hasScore and start time are saved in onSaveInstanceState and
     * read back when the view is recreated.
     */
    private Scoring mScoring;
    private VocalState mVocalState;
    /**
     * Position i in this list describes type number i + 1; it is cleared and set to null in
     * onDestroyView, so the receive methods depend on the observer no longer delivering after
     * onPause.
     */
    private List<KaraokeTypeParam> mControlTypeList;

    /**
     * Created in each onResume and stopped and nulled in onPause; each sampler-pad listener gets
     * the instance that exists when the listener is made.
     */
    private SendKaraokeSamplerTimer mEffectAndSamplerTimer;

    private LinearLayout mDjSliderLayout;
    private LinearLayout mTopSpace;
    private RelativeLayout mTabletScoreButtonLayout;

    /**
     * Filled from the saved state and arguments in onCreate and written back in
     * onSaveInstanceState.
     */
    private final CysalioFragmentStatus mCysalioFragmentStatus = new CysalioFragmentStatus();
    private KaraokeModelObserver mKaraokeModelObserver;

    //for SliderSelectlArea
    private List<KaraokeSliderItem> mSliderTypeList = new ArrayList<>();
    /**
     * Horizontal list of slider items; each item's tag is a type number and doubles as a slider
     * index.
     */
    private HorizontalListView mSliderSelectListView;
    private KaraokeListViewAdapter mSliderSelectAdapter;
    private List<Item> mSliderItemList = new ArrayList<>();
    /**
     * Paddings and maximum width used with getListBtnWidth so every list button gets the width of
     * the widest label.
     */
    private int mSliderItemPaddingLeft;
    private int mSliderItemPaddingRight;
    private int mSliderItemMaxWidth;

    private GLKaraokeSamplerPad mSamplerPad;
    private GLBackground mBackground;
    /**
     * Upper bounds passed to setScaleMax each time setSamplerPad rebuilds the pad.
     */
    private static final int PAD_SCALE_X_MAX = 201;
    private static final int PAD_SCALE_Y_MAX = 201;
    /**
     * Type numbers of every pad control, in list order; only the first becomes mCurrentPadIndex.
     */
    private List<Integer> mPadTypeIndexList;

    /**
     * One slider definition: mIndex is compared with mCurrentSliderIndex, mTypeNumber is the
     * number whose setting is requested, and mStep is passed to createTypeSlider.
     */
    private class KaraokeSliderItem {
        public int mIndex;
        public int mTypeNumber;
        public KaraokeScaleType mScaleType;
        public int mStep;

        public KaraokeSliderItem(int index, int typeNumber, KaraokeScaleType scaleType, int step) {
            mIndex = index;
            mTypeNumber = typeNumber;
            mScaleType = scaleType;
            mStep = step;
        }
    }

    /**
     * The orientation and both GL models are created once per fragment, so they outlive view
     * recreation and are released only in onDestroy; the pad index starts at -1 until initViews
     * finds a pad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mCysalioFragmentStatus.restore(savedInstanceState, getArguments());

        mKaraokeModelObserver = new KaraokeModelObserver(this);

        Resources resources = getResources();
        orientation = resources.getConfiguration().orientation;
        mSamplerPad = new GLKaraokeSamplerPad(resources);
        mBackground = new GLBackground(resources);

        mCurrentPadIndex = -1;
        mPadVisible = false;
    }

    /**
     * The order matters: the paddings must be read before setUpSliderList measures widths, and
     * mControlTypeList must be loaded before initViews and the slider methods loop over it.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // resource や mContext を取得する。
        mSliderItemPaddingLeft = this.getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_left);
        mSliderItemPaddingRight = this.getResources().getDimensionPixelOffset(R.dimen.djcontrol_listview_top_button_padding_right);
        mSliderItemMaxWidth = this.getResources().getDimensionPixelSize(R.dimen.djcontrol_listview_button_max_width);
        mContext = this;

        mControlTypeList = CapabilityDataStorage.getInstance().getKaraokeSupportTypes();

        final View view = inflater.inflate(R.layout.karaoke, container, false);

        initViews(view, savedInstanceState);

        initSliderList();

        setUpSliderList();

        return view;
    }

    @Override
    public void onResume() {
        // Invalidating the menu makes onCreateOptionsMenu check the coach-mark preference again,
        // so the help item can appear after the coach mark has been shown.
        getFragmentManager().invalidateOptionsMenu();
        super.onResume();
        mOpenglView.startLogicLoop();

        // A new timer is made on every resume and handed to a new pad listener that keeps the
        // current pad index.
        mEffectAndSamplerTimer = new SendKaraokeSamplerTimer(mCommandSender);
        mSamplerPad.setOnChangeListener(new KaraokeSamplerChangeListener(mEffectAndSamplerTimer, mCurrentPadIndex));
    }

    @Override
    public void onPause() {
        // Removing the observer stops model updates from reaching the fragment while it is paused;
        // runnables that were already posted still check isResumed.
        super.onPause();
        if (mKaraokeModelObserver != null) {
            DeviceModel.getInstance().getKaraokeModel().deleteObserver(mKaraokeModelObserver);
        }
        mOpenglView.stopLogicLoop();
        if (mEffectAndSamplerTimer != null) {
            mEffectAndSamplerTimer.stopTimer();
            mEffectAndSamplerTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts scoring back to state 0 and clears the score each time the fragment stops.
        mScoring.setState(0);
        mScoring.resetScore();
    }

    @Override
    public void onDestroyView() {

        // Slot 2 is the slot every pad removal in this fragment targets, so the pad leaves the GL
        // view with the view hierarchy.
        mOpenglView.removeModel(2);
        mControlTypeList.clear();
        mControlTypeList = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mKaraokeModelObserver = null;
        if (mSamplerPad != null) {
            mSamplerPad.onDestroy();
        }
        if (mBackground != null) {
            mBackground.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The base menu, SNS post and about items are always added; party-people ranking depends
        // on the capability, and help appears only once the COACH_PREF_KARAOKE preference is true.
        if (mActivityInterface != null) {
            mActivityInterface.setBaseOptionsMenu(menu);
        }

        inflater.inflate(R.menu.sns_post, menu);
        if (DeviceCapabilityUtil.isSupportPartyPeopleRank()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }

        inflater.inflate(R.menu.about, menu);

        // If reading the preference throws a NullPointerException, for example when getActivity
        // returns null, the help item is left out and the rest of the menu is kept.
        try {
            // カラオケのコーチマーク表示済かを取得
            boolean c_dj = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("COACH_PREF_KARAOKE", false);

            // コーチマーク表示済みだったらヘルプのメニューを表示する
            if (c_dj == true) {
                inflater.inflate(R.menu.help, menu);
            }
        }
        catch (NullPointerException e) {
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The four handled ids report the item as consumed; any other id is passed to the
        // superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_about:
            {
                mActivityInterface.showAbout();
                break;
            }
            case R.id.action_help:
            {
                // Shows coach mark 3 in help mode, which is the same coach mark whose preference
                // controls the help menu entry.
                mActivityInterface.showCoachMark(
                        3,
                        ActivityInterface.COACH_DISPMODE.COACH_DISPMODE_HELP);
                break;
            }
            case R.id.action_sns_post:
            {
                mActivityInterface.postSnsNormal();
                break;
            }
            case R.id.action_party_people_ranking: {
                mActivityInterface.showPartyPeopleRanking();
                break;
            }
            default:
            {
                consumed = super.onOptionsItemSelected(item);
                break;
            }
        }
        return consumed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Activity act = getActivity();
        mCysalioFragmentStatus.writeToBundle(act, outState);

        if (mScoring != null) {
            // These keys are the ones initViews reads back, with defaults for missing values.
            outState.putInt("karaoke_score", mScoring.getScore());
            outState.putBoolean("karaoke_has_score", mScoring.hasScore());
            outState.putLong("karaoke_score_started", mScoring.getScoreStarted());
        }
    }

    @Override
    public void onResumedAndServiceConnected() {
        // The observer is registered before the resumed check, so later model changes are still
        // seen when the query below is skipped.
        super.onResumedAndServiceConnected();

        // モデル変化を監視するObserverを登録する
        DeviceModel.getInstance().getKaraokeModel().addObserver(mKaraokeModelObserver);

        if (!isResumed()) {
            return;
        }

        // デバイスへ情報を問い合わせる。
        // （モデル変化があれば、監視しているObserverが画面に反映させる）
        mCommandSender.sendKaraokeGetActiveType();
    }

    @Override
    public void stopOpenGlDraw() {
        mOpenglView.setVisibility(View.INVISIBLE);
        super.stopOpenGlDraw();
    }

    @Override
    public void startOpenGlDraw() {
        mOpenglView.setVisibility(View.VISIBLE);
        super.startOpenGlDraw();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clearing slot 1 before adding the background keeps a recreated GL surface from holding
        // the background twice.
        mOpenglView.removeModel(1);
        mOpenglView.addModel(mBackground);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Uses the orientation captured in onCreate, not the current configuration.
        mSamplerPad.setSize(width, height, orientation);
        mBackground.setSize(width, height, orientation);
    }

    private void initViews(final View view,
                           final Bundle savedInstanceState) {
        mDjSliderLayout = (LinearLayout) view.findViewById(R.id.faderSliderArea);
        // onTouchConsumer returns true, so touches on these areas stop there and do not reach
        // views behind them.
        mDjSliderLayout.setOnTouchListener(onTouchConsumer);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTopSpace = (LinearLayout) view.findViewById(R.id.top_space);
            mTopSpace.setOnTouchListener(onTouchConsumer);
        }
        if (getResources().getBoolean(R.bool.isPhone) == false) {
            mTabletScoreButtonLayout = (RelativeLayout) view.findViewById(R.id.score_button_layout);
            mTabletScoreButtonLayout.setOnTouchListener(onTouchConsumer);
        }

        mBackgroundView = (View) view.findViewById(R.id.off_background);
        mBackgroundView.setVisibility(View.INVISIBLE);
        mOffImage = (ImageView) view.findViewById(R.id.offImage);

        mOpenglView = (OpenGLView) view.findViewById(R.id.openglview);
        OpenGLRenderer glRenderer = new OpenGLRenderer(getActivity().getApplicationContext());
        glRenderer.setGLListener(this);
        mOpenglView.setRenderer(glRenderer);

        mScoringControlButton = (Button) view.findViewById(R.id.scoreControlButton);
        mScoringControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScoring.nextState();
            }
        });
        mScoring = new Scoring(mContext.getActivity(), mCommandSender, mScoringControlButton);
        if (savedInstanceState != null) {
            // Missing keys fall back to 0, false and 0.
            mScoring.setScore(savedInstanceState.getInt("karaoke_score"));
            mScoring.setHasScore(savedInstanceState.getBoolean("karaoke_has_score"));
            mScoring.setScoreStarted(savedInstanceState.getLong("karaoke_score_started", 0));
        }

        mSamplerPad.setScoring(mScoring);

        mSliderControl = (DjSliderView) view.findViewById(R.id.dj_slider);
        mSliderControl.setOnDjSliderChangeListener(mDjSlideBarProgressListener);

        mSliderSelectListView = (HorizontalListView) view.findViewById(R.id.SliderSelectlArea);
        mSliderSelectListView.setEnabled(false);

        mVocalState = new VocalState(mSliderControl);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        mPadTypeIndexList = new ArrayList<>();
        // Records the type number (index + 1) of every pad control, and the first one becomes the
        // current pad.
        for (int index = 0; index < mControlTypeList.size(); index++) {
            KaraokeTypeParam controlTypeParam = mControlTypeList.get(index);
            if (controlTypeParam.karaokeControlType() == KaraokeControlType.MULTI_PURPOSE_CONTROL_PAD) {
                mPadTypeIndexList.add(index + 1);
                adapter.add(controlTypeParam.nameWithLength().name());
            }
        }
        if (!mPadTypeIndexList.isEmpty()) {
            mCurrentPadIndex = mPadTypeIndexList.get(0);
        }
        // Portrait: the top margin is the GL top margin minus the off-image height, and the bottom
        // margin adds the control-button height, the slider-bar height and the off-image height.
        // Landscape uses the land top margin for both, plus width margins that differ between
        // phone and tablet.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            final int TopMargin = getResources().getDimensionPixelSize(R.dimen.karaoke_opengl_top_margin)
                    - getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);

            final int BottomMargin = getResources().getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_height)
                    + getResources().getDimensionPixelSize(R.dimen.karaoke_slider_bar_height)
                    + getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);

            mSamplerPad.changeHeightMargin(TopMargin, BottomMargin);
        } else {
            final int TopMargin = getResources().getDimensionPixelSize(R.dimen.karaoke_opengl_top_margin_land)
                    - getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);

            final int BottomMargin = getResources().getDimensionPixelSize(R.dimen.karaoke_opengl_top_margin_land)
                    + getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);
            mSamplerPad.changeHeightMargin(TopMargin, BottomMargin);

            if (getResources().getBoolean(R.bool.isPhone)) {
                leftmargin = getResources().getDimensionPixelSize(R.dimen.karaoke_score_button_size)
                        + getResources().getDimensionPixelSize(R.dimen.karaoke_button_margin_land)
                        + getResources().getDimensionPixelSize(R.dimen.karaoke_button_margin);
                rightmargin = getResources().getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_land_width) * 2;
            } else {
                leftmargin = getResources().getDimensionPixelSize(R.dimen.offscreen_left_right_margin);
                rightmargin = getResources().getDimensionPixelSize(R.dimen.offscreen_left_right_margin);
            }
            mSamplerPad.changeWidthMargin(leftmargin, rightmargin);
        }

        // mPadVisible is still false from onCreate, so this only clears slot 2; initSliderList may
        // later mark the pad visible.
        setSamplerPad(mCurrentPadIndex);

        mScoringControlButton.setVisibility(View.INVISIBLE);

        setEnablePad(false, false, mCurrentPadIndex);
    }

    /**
     * Maps each capability slider to a slider index by its scale type: MIN_MAX gives 2, OFF_MAX
     * gives 3, and FLAT_NATURAL_SHARP gives 4 with a fixed step of 15. Other scale types are
     * skipped. A vocal entry (index 5, OFF_MAX, step 3) is always appended.
     */
    private void initSliderList() {
        mSliderControl.setVisibility(View.VISIBLE);
        mSliderSelectListView.setVisibility(View.INVISIBLE);
        mSliderTypeList.clear();

        List<KaraokeSliderDetailParam> supportSlidersInCapability =
                CapabilityDataStorage.getInstance().getKaraokeSliderDetails();
        for (KaraokeSliderDetailParam param : supportSlidersInCapability) {
            switch (param.getScaleType()) {
                case MIN_MAX:
                    mSliderTypeList.add(new KaraokeSliderItem(2,
                            param.getTypeNumber(), param.getScaleType(), param.getStep()));
                    break;
                case OFF_MAX:
                    mSliderTypeList.add(new KaraokeSliderItem(3,
                            param.getTypeNumber(), param.getScaleType(), param.getStep()));
                    break;
                case FLAT_NATURAL_SHARP:
                    mSliderTypeList.add(new KaraokeSliderItem(4,
                            param.getTypeNumber(), param.getScaleType(), 15));
                    break;
                default:
                    break;
            }
        }
        // add VocalFader
        mSliderTypeList.add(new KaraokeSliderItem(5, TYPE_NUMBER_OF_VOCAL_FADER, KaraokeScaleType.OFF_MAX, 3));

        int index;
        boolean isSupportSlider = false;

        // Walks the control types. A pad marks the pad visible but inactive, so the off image
        // shows. A score control shows the button tagged with its type number. The first slider
        // control picks the current slider from the model, or uses its own type number when the
        // model returns a negative value. Example: for [PAD, SCORE_CONTROL, SLIDER_CONTROL] with
        // the model at -1, mCurrentSliderIndex becomes 3.
        for (index = 0; index < mControlTypeList.size(); index++) {
            KaraokeTypeParam typeParam = mControlTypeList.get(index);
            switch (typeParam.karaokeControlType()) {
                case MULTI_PURPOSE_CONTROL_PAD:
                    setEnablePad(false, true, mCurrentPadIndex);
                    break;
                case SCORE_CONTROL:
                    mScoringControlButton.setVisibility(View.VISIBLE);
                    mScoringControlButton.setTag(index + 1);
                    break;
                case SCORE_INDICATION:
                    break;
                case SLIDER_CONTROL:
                    if (!isSupportSlider) {
                        mCurrentSliderIndex =
                                DeviceModel.getInstance().getKaraokeModel().getCurrentKaraokeSlider();
                        if (mCurrentSliderIndex < 0) {
                            mCurrentSliderIndex = index + 1;
                        }
                    }
                    isSupportSlider = true;
                    mSliderSelectListView.setVisibility(View.VISIBLE);
                    break;
                case BUTTON_EXCLUSIVE:
                    break;
                default:
                    SpLog.w(TAG, "Unknown Control Type : "
                            + typeParam.karaokeControlType().byteCode());
                    break;
            }
        }
    }

    //Item List of Slider
    private void setUpSliderList() {
        // index counts every control type, so each item's tag is a type number. Only the first
        // BUTTON_EXCLUSIVE adds an item, the vocal item. Example: [SCORE_CONTROL, SLIDER, SLIDER,
        // SLIDER, BUTTON_EXCLUSIVE, BUTTON_EXCLUSIVE] gives items tagged 2, 3, 4 and 5, labelled
        // from map keys 2 to 5.
        mSliderItemList.clear();
        int index = 1;
        boolean isVocalFaderExists = false;

        for (KaraokeTypeParam karaokeCtrl : mControlTypeList) {
            switch (karaokeCtrl.karaokeControlType()) {
                case SLIDER_CONTROL:
                    String name;
                    if (mKaraokeSettingNameMap.containsKey(index)) {
                        name = getResources().getString(mKaraokeSettingNameMap.get(index));
                    } else {
                        name = karaokeCtrl.nameWithLength().name();
                    }
                    Item item = new Item(name, index, R.drawable.karaoke_slider_button_selector);
                    // Items start disabled; receiveActiveTypes enables each one when the device
                    // reports its type as active.
                    item.setEnabled(false);
                    mSliderItemList.add(item);
                    break;

                case BUTTON_EXCLUSIVE:
                    if (!isVocalFaderExists) {
                        isVocalFaderExists = true;

                        // add VocalFader item to SliderList
                        Item vocalItem = new Item(getString(mKaraokeSettingNameMap.get(TYPE_NUMBER_OF_VOCAL_FADER)), index, R.drawable.karaoke_slider_button_selector);
                        vocalItem.setEnabled(false);
                        mSliderItemList.add(vocalItem);
                    }
                    break;
                default:
                    break;
            }
            index++;
        }

        // ボタン幅取得
        //    一番大きい文字のWidthに合わせる。
        TypedValue outValue = new TypedValue();
        // The width rate is read as a float from the dimen resource, and every item gets the
        // single width returned by getListBtnWidth.
        this.getResources().getValue(R.dimen.djcontrol_listview_button_width_rate, outValue, true);
        float rate = outValue.getFloat();
        int topMaxWidth = getListBtnWidth(R.style.EffectEqText_Style, mSliderItemList, mSliderItemPaddingLeft, mSliderItemPaddingRight, mSliderItemMaxWidth, rate);

        for (int i = 0; i < mSliderItemList.size(); i++) {
            mSliderItemList.get(i).setWidth(topMaxWidth);
        }


        mSliderSelectAdapter = new KaraokeListViewAdapter(
                getActivity(),
                mSliderItemList,
                R.layout.karaoke_sliderlist_button_layout);

        mSliderSelectAdapter.setOrientation(this.getResources().getConfiguration().orientation);

        mSliderSelectListView.setAdapter(mSliderSelectAdapter);
        mSliderSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click stores the tag in the adapter and the model before showing it, so
                // selectedTag, the model and mCurrentSliderIndex agree.
                int tag = mSliderItemList.get(position).getTag();
                mSliderSelectAdapter.mSelectedTag = tag;
                DeviceModel.getInstance().getKaraokeModel().setCurrentKaraokeSlider(tag);

                setSliderCurrentPos2View(tag, false);
            }
        });


        // 現在のスライダを選択状態にする
        setSliderCurrentPos2View(mCurrentSliderIndex, true);
    }

    /**
     * 選択中のスライダを画面に反映する。
     * 利用する画面生成時などに呼び出す。
     *
     * @param sliderIndex スライダ番号（KaraokeModelに格納している選択値）
     */
    void setSliderCurrentPos2View(int sliderIndex, boolean init) {

        // Finds the list position whose tag equals the slider index; when no item matches, checks
        // are cleared, but the slider is still enabled and set up for that index.
        if (mSliderSelectListView == null)
            return;

        ListViewTopAdapter SliderAdapter = (ListViewTopAdapter) mSliderSelectListView.getAdapter();

        // 選択位置を逆算
        int position = -1;
        for (int i = 0; i < SliderAdapter.getCount(); i++) {
            if (SliderAdapter.getItem(i).getTag() == sliderIndex) {
                position = i;
                break;
            }
        }


        if (position >= 0) {
            // 選択位置をlistViewに反映
            mSliderSelectListView.setItemChecked(position, true);
            mSliderSelectListView.setSelectionCenter(position);
        } else {
            mSliderSelectListView.clearChoices();
        }
        mSliderControl.setEnabled(true);

        // DJスライダの状態をセットする。
        setSliderType(sliderIndex, init);
    }

    private void setSamplerPad(int index) {
        // Touch handling on the old model is stopped before removal, so a gesture in progress does
        // not continue on a detached model.
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (model != null) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        if (mPadVisible) {
            // The pad is reset, given its scale limits and a listener for the given type number
            // before it is added back, so each rebuild starts fresh.
            mSamplerPad.resetModel();
            mSamplerPad.setScaleMax(PAD_SCALE_X_MAX, PAD_SCALE_Y_MAX);
            mSamplerPad.setOnChangeListener(new KaraokeSamplerChangeListener(mEffectAndSamplerTimer, index));
            mOpenglView.addModel(mSamplerPad);
        }
    }

    private void setEnablePad(boolean tagState, boolean visible, int index) {
        // There are three outcomes: hidden removes the pad; visible and active rebuilds the pad
        // and hides the off image; visible but inactive shows the off image and removes the pad.
        mPadVisible = visible;
        if (visible == false) {
            GLTextureModel model = mOpenglView.getcurrentModel(2);
            if (model != null) {
                model.stopTouchEvent();
            }
            mOpenglView.removeModel(2);
        } else {
            if (tagState) {
                setSamplerPad(index);
                mOffImage.setVisibility(View.INVISIBLE);
            } else {
                mOffImage.setVisibility(View.VISIBLE);
                GLTextureModel model = mOpenglView.getcurrentModel(2);
                if (model != null) {
                    model.stopTouchEvent();
                }
                mOpenglView.removeModel(2);
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference and posts work to the main looper, because update
     * runs on whatever thread notifies the model and the fragment's views must be touched on the
     * main thread. Posted work is dropped when the fragment is gone or not resumed.
     */
    static private class KaraokeModelObserver implements Observer {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final WeakReference<DJKaraokeFragment> mFragmentRef;

        /**
         * コンストラクタ
         *
         * @param fragment {@link DJKaraokeFragment}のインスタンス.
         */
        public KaraokeModelObserver(DJKaraokeFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Observering model .
         * @param o    the observable object.
         * @param arg  an argument passed to the  method.
         */
        @Override
        public void update(Observable o, Object arg) {

            // Only these argument types are handled; any other argument passed to update is
            // ignored.
            if (arg instanceof KaraokeActiveTypeNumbers) {
                final KaraokeActiveTypeNumbers activeNumber = (KaraokeActiveTypeNumbers) arg;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final DJKaraokeFragment fragment = mFragmentRef.get();
                        if (fragment == null || !fragment.isResumed()) {
                            return;
                        }
                        fragment.receiveActiveTypes(activeNumber.getActiveNumbers());
                    }
                });
            } else if (arg instanceof KaraokeSetting) {
                final KaraokeSetting karaokeSetting = (KaraokeSetting) arg;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final DJKaraokeFragment fragment = mFragmentRef.get();
                        if (fragment == null || !fragment.isResumed()) {
                            return;
                        }
                        fragment.receiveTypeSetting(karaokeSetting.getTypeNumber(),
                                                    karaokeSetting.getSettingValue());
                    }
                });
            } else if (arg instanceof KaraokeCurrentSlider) {
                final KaraokeCurrentSlider slider = (KaraokeCurrentSlider) arg;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final DJKaraokeFragment fragment = mFragmentRef.get();
                        if (fragment == null || !fragment.isResumed()) {
                            return;
                        }
                    }
                });
            }
        }
    }

    /**
     * For each type number i + 1, the type is active when activeTypes contains it; the control
     * kind then decides which view to update. Example: activeTypes [2, 5] with six controls marks
     * only types 2 and 5 active.
     */
    private void receiveActiveTypes(List<Integer> activeTypes) {
        for (int i = 0; i < mControlTypeList.size(); i++) {
            int typeNumber = i + 1;

            boolean isActive = false;
            for (int type : activeTypes) {
                if (type == typeNumber) {
                    isActive = true;
                    break;
                }
            }

            // 状態に応じた処理
            KaraokeTypeParam controlType = mControlTypeList.get(i);
            switch(controlType.karaokeControlType()) {
                case MULTI_PURPOSE_CONTROL_PAD:
                    // Only the current pad reacts, and its visibility stays as initSliderList set
                    // it; the active flag only chooses between the pad and the off image.
                    if (typeNumber == mCurrentPadIndex) {
                        setEnablePad(isActive, mPadVisible, mCurrentPadIndex);
                    }
                    break;
                case SCORE_CONTROL:
                    mScoringControlButton.setEnabled(isActive);
                    mScoring.isMicConnected(isActive);

                    // スコアボタン無効化時、2番目の項目が選択されていれば先頭のスライダを選択
                    if (!isActive && mSliderSelectListView != null && mSliderSelectListView.getCheckedItemPosition() == 1) {
                        int tag = mSliderItemList.get(0).getTag();
                        mSliderSelectAdapter.mSelectedTag = tag;
                        DeviceModel.getInstance().getKaraokeModel().setCurrentKaraokeSlider(tag);
                        setSliderCurrentPos2View(tag, false);
                    }
                    break;
                case SLIDER_CONTROL:
                case BUTTON_EXCLUSIVE:
                    // Enables the list item whose tag matches. A second BUTTON_EXCLUSIVE has no
                    // item of its own, so nothing in the list changes for it.
                    for (int pos = 0; pos < mSliderSelectAdapter.getCount(); pos++) {
                        if (mSliderSelectAdapter.getItem(pos).getTag() == typeNumber) {
                            mSliderSelectAdapter.getItem(pos).setEnabled(isActive);
                            mSliderSelectListView.getCheckedItemPosition();
                            break;
                        }
                    }
                    // 状態変更を反映
                    mSliderSelectAdapter.notifyDataSetChanged();
                    break;
            }

            // アクティブなら詳細を取得（パッド、スコア表示以外）
            if ( isActive
                  && (controlType.karaokeControlType() != KaraokeControlType.MULTI_PURPOSE_CONTROL_PAD
                          && controlType.karaokeControlType() != KaraokeControlType.SCORE_INDICATION) ) {
                mCommandSender.sendKaraokeGetTypeSetting(typeNumber);
            }
        }
    }

    /**
     *
     * @param typenumber Karaoke番号(0は無効)
     * @param value 番号の現在値
     */
    private void receiveTypeSetting(final int typenumber, final int value) {
        // Type number 0 is ignored; other numbers index mControlTypeList at typenumber - 1, so a
        // number larger than the list size would fall outside it.
        if (typenumber != 0) {
            KaraokeTypeParam controlType = mControlTypeList.get(typenumber - 1);
            switch(controlType.karaokeControlType()) {
                case SCORE_CONTROL:
                    mScoring.setState(value);
                    break;
                case SCORE_INDICATION:
                    mScoring.setScoreWithTimer(value);
                    break;
                case SLIDER_CONTROL:
                    // Values for a slider that is not currently selected are dropped;
                    // setSliderType asks for them again when that slider is selected.
                    if (mCurrentSliderIndex == typenumber) {
                        setSliderValue(typenumber, value);
                    }
                    break;
                case MULTI_PURPOSE_CONTROL_PAD:
                    break;
                case BUTTON_EXCLUSIVE:
                    if (mCurrentSliderIndex == typenumber) {
                        // Only 0 and 1 are treated as switch states. While slider 5 is selected,
                        // type 6 updates the guide state, which is why setSliderType requests type
                        // 6 along with type 5.
                        if (value == 0 || value == 1) {
                            mVocalState.setVocalFader(value == 1);
                        }
                    } else if (mCurrentSliderIndex == 5) {
                        if (typenumber == TYPE_NUMBER_OF_GUIDE_VOCAL && (value == 0 || value == 1)) {
                            mVocalState.setVocalGuide(value == 1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Index 0 is ignored. On user selection, choosing the current slider again returns early. The
     * slider stays hidden until setSliderValue or VocalState.updateSlider shows it with a value
     * from the device.
     */
    private void setSliderType(int index, boolean init) {
        if (index != 0) {

            if (!init) {
                if (mCurrentSliderIndex == index)
                    return;
                mCurrentSliderIndex = index;
            }
            mSliderControl.setVisibility(View.INVISIBLE);
            DjSliderOptions sliderOption = new DjSliderOptionsFactory().getSliderOptions(index);
            // Each mSliderTypeList entry with this index rebuilds the slider and asks for its type
            // setting; index 5 also asks for the guide vocal setting so VocalState can know both
            // switches.
            for (KaraokeSliderItem target : mSliderTypeList) {
                if (target.mIndex == index) {
                    mSliderControl.createTypeSlider(sliderOption, target.mStep);
                    mCommandSender.sendKaraokeGetTypeSetting(target.mTypeNumber);
                    if (index == 5) {
                        mCommandSender.sendKaraokeGetTypeSetting(TYPE_NUMBER_OF_GUIDE_VOCAL);
                    }
                }
            }
        }
    }

    /**
     * Called only for the current slider; the slider is shown once the device value is set.
     */
    private void setSliderValue(int sliderType, int value) {
        /*
         * スライダーを表示して値を反映する。
         */
        mSliderControl.setVisibility(View.VISIBLE);
        mSliderControl.setProgress(value);
    }

    // listener

    private View.OnTouchListener onTouchConsumer = new View.OnTouchListener() {
        // Returning true consumes the whole gesture on the views it is attached to.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /*【DJスライダ】変化リスナ（変更時処理）
     * DJスライダが変更された場合の処理を記述する。
     */
    private DjSliderView.OnDjSliderChangeListener mDjSlideBarProgressListener = new DjSliderView.OnDjSliderChangeListener() {

        // Acts only when mSliderTypeList has an entry for the current slider. Slider 5 goes to
        // VocalState; any other slider sends its index as the type number together with the raw
        // progress.
        @Override
        public void onProgressChanged(final int progress) {

            for (KaraokeSliderItem target : mSliderTypeList) {
                if (target.mIndex == mCurrentSliderIndex) {
                    SpLog.d(TAG, "onProgressChanged: " + progress);
                    if (mCurrentSliderIndex == 5) {
                        mVocalState.setVocalSlider(progress);
                    } else {
                        mCommandSender.sendKaraokeCmdOperationSlider(mCurrentSliderIndex, progress);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Combines the guide (type 6) and fader (type 5) switches into one slider with positions 0
     * (off), 2 (guide) and 4 (fader). Each flag stays null until the device reports it, and
     * turning one on clears the other locally.
     */
    private class VocalState {

        private final DjSliderView mSliderView;

        private static final int STATE_OFF = 0;
        private static final int STATE_GUIDE_VOCAL = 2;
        private static final int STATE_VOCAL_FADER = 4;

        private static final int SWITCH_OFF = 0;
        private static final int SWITCH_ON = 1;

        public static final int TYPE_VOCAL_FADER = TYPE_NUMBER_OF_VOCAL_FADER;
        public static final int TYPE_VOCAL_GUIDE = TYPE_NUMBER_OF_GUIDE_VOCAL;

        private Boolean mVocalGuide;
        private Boolean mVocalFader;

        public VocalState(DjSliderView djSliderView) {
            mSliderView = djSliderView;
        }

        public void setVocalGuide(boolean value) {
            mVocalGuide = value;
            if (mVocalGuide && mVocalFader != null && mVocalFader.booleanValue()) {
                mVocalFader = false;
            }
            updateSlider();
        }

        public void setVocalFader(boolean value) {
            mVocalFader = value;
            if (mVocalFader && mVocalGuide != null && mVocalGuide.booleanValue()) {
                mVocalGuide = false;
            }
            updateSlider();
        }

        /**
         * Does nothing until both flags are known. Both off gives position 0, fader only gives 4
         * and guide only gives 2; if the device reports both on, the slider is hidden.
         */
        private synchronized void updateSlider() {
            if (mVocalGuide != null && mVocalFader != null) {
                SpLog.d(TAG, "VocalState : READY " + mVocalGuide + " " + mVocalFader);

                if (mVocalFader == false && mVocalGuide == false) {
                    mSliderControl.setVisibility(View.VISIBLE);
                    mSliderView.setProgress(STATE_OFF);
                } else if (mVocalFader && mVocalGuide == false) {
                    mSliderControl.setVisibility(View.VISIBLE);
                    mSliderView.setProgress(STATE_VOCAL_FADER);
                } else if (mVocalFader == false && mVocalGuide) {
                    mSliderControl.setVisibility(View.VISIBLE);
                    mSliderView.setProgress(STATE_GUIDE_VOCAL);
                } else {
                    mSliderControl.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Odd positions round up to the next even state: 1 becomes 2 (guide) and 3 becomes 4
         * (fader). A command is sent only when a flag actually changes. Moving to one state clears
         * the other flag without sending an off command, and even values other than 0, 2 and 4 are
         * ignored.
         */
        public void setVocalSlider(int progress) {
            int progressValue = progress;
            if ((progress % 2) != 0) {
                progressValue += 1;
            }
            switch(progressValue) {
                case STATE_OFF:
                    if (mVocalFader) {
                        mVocalFader = false;
                        mCommandSender.sendKaraokeCmdOperationSlider(TYPE_VOCAL_FADER, SWITCH_OFF);
                    }
                    if (mVocalGuide) {
                        mVocalGuide = false;
                        mCommandSender.sendKaraokeCmdOperationSlider(TYPE_VOCAL_GUIDE, SWITCH_OFF);
                    }
                    break;
                case STATE_GUIDE_VOCAL:
                    mVocalFader = false;
                    if (!mVocalGuide) {
                        mVocalGuide = true;
                        mCommandSender.sendKaraokeCmdOperationSlider(TYPE_VOCAL_GUIDE, SWITCH_ON);
                    }
                    break;
                case STATE_VOCAL_FADER:
                    mVocalGuide = false;
                    if (!mVocalFader) {
                        mVocalFader = true;
                        mCommandSender.sendKaraokeCmdOperationSlider(TYPE_VOCAL_FADER, SWITCH_ON);
                    }
                    break;
            }
        }
    }

}
