/*
 * Runs the lighting screen: it lists the lighting types the connected device supports and shows a
 * matching touch pad on an OpenGL surface. With fewer than three types and a button area in the
 * layout, a reset button and up to two type buttons are used; otherwise a horizontal list is used,
 * with a reset row and one row per type. Each type maps to one of six pad models by its color
 * element and pattern, and the chosen pad is swapped into slot 2 of the GL view while the
 * background sits in slot 1. Type changes come from taps (which write the type into the shared
 * lighting model and send it to the device) or from the model's observer. Views are built in
 * onCreateView, and the timer and observer are set up in onResumedAndServiceConnected; the entry
 * transition keeps selection updates waiting until its fade-in ends.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.listener.LightingChangeListener;
import com.draratro.songpal.dj.listview.Item;
import com.draratro.songpal.dj.listview.ListViewTopAdapter;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.LightingCurrentTypeNumber;
import com.draratro.songpal.dj.opengl.OpenGLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.opengl.model.GLBackground;
import com.draratro.songpal.dj.opengl.model.GLCustomColorOfFullColorPad;
import com.draratro.songpal.dj.opengl.model.GLCustomColorOfGbOneBitColorPad;
import com.draratro.songpal.dj.opengl.model.GLCustomColorOfRgbOneBitColorPad;
import com.draratro.songpal.dj.opengl.model.GLParameterAdjustablePatternOfFullColorPad;
import com.draratro.songpal.dj.opengl.model.GLParameterAdjustablePatternOfGbOneBitColorPad;
import com.draratro.songpal.dj.opengl.model.GLParameterAdjustablePatternOfRgbOneBitColorPad;
import com.draratro.songpal.dj.opengl.model.GLTextureModel;
import com.draratro.songpal.dj.timer.LightingTimer;
import com.draratro.songpal.dj.util.DeviceCapabilityUtil;
import com.draratro.songpal.dj.widget.HorizontalListView;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.light.ColorElementType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.light.LightTypeParam;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * ライティング画面
 */
public class DJLightingFragment extends DJBaseFragment implements OpenGLView.DJGLListener {

    /** ログに表示するタグ、クラス名. */
    private static final String TAG = DJLightingFragment.class.getSimpleName();

    /**
     * Holds the pending-request and orientation-change flags across recreation; restored in
     * onCreate, written in onSaveInstanceState and read in onResumedAndServiceConnected.
     */
    private final CysalioFragmentStatus mCysalioFragmentStatus = new CysalioFragmentStatus();

    /**
     * A device-reported type of 0 is treated as type 1, because type numbers are 1-based indexes
     * into mControlTypeList.
     */
    private static final int CURRENT_TYPE_OFF = 0;
    private static final int DEFAULT_CURRENT_TYPE = 1;

    // 画面サイズレイアウト
    protected int mScreenSize;

    //ライティングのＵＩ処理後用表示元データリスト
    private List<LightTypeParam> mControlTypeList;

    // work
    private OpenGLView mOpenglView;

    /**
     * Six pad models, one for each color element (full color, RGB 1-bit, GB 1-bit) in custom-color
     * or adjustable-pattern form. They are built once in onCreate, resized on surface change and
     * released in onDestroy; at most one sits in GL slot 2 at a time.
     */
    private GLCustomColorOfFullColorPad mCustomColorOfFullColorPad;

    private GLParameterAdjustablePatternOfFullColorPad mParameterAdjustablePatternOfFullColorPad;

    private GLCustomColorOfRgbOneBitColorPad mCustomColorOfRgbOneBitColorPad;

    private GLParameterAdjustablePatternOfRgbOneBitColorPad mParameterAdjustablePatternOfRgbOneBitColorPad;

    private GLCustomColorOfGbOneBitColorPad mCustomColorOfGbOneBitColorPad;

    private GLParameterAdjustablePatternOfGbOneBitColorPad mParameterAdjustablePatternOfGbOneBitColorPad;

    private GLBackground mBackground;

    /**
     * Set in initListView and looked up again in receiveCurrentLighingType; hidden while the
     * three-button layout is in use.
     */
    private HorizontalListView mHorizontalListViewTop = null;

    private LinearLayout mSelectButtonArea = null;
    private Button mSelectButton1 = null;
    private Button mSelectButton2 = null;
    private Button mSelectButton3 = null;
    private View mBackgroundView = null;
    private SelectButtonClickListener mButtonLisner = null;
    /**
     * Registered on the shared lighting model in onResumedAndServiceConnected, so device-side type
     * changes reach this screen.
     */
    private LightingModelObserver mLightModelObserver;

    /**
     * Tag of the reset row, set to the type count plus one so it never equals a type tag, which
     * run from 1 to the count.
     */
    private int mResetTag;
    /**
     * Created in onResumedAndServiceConnected and handed to every pad listener. onPause stops it
     * and drops it, and onDestroy recycles it.
     */
    private LightingTimer mlightingTimer;

    private int mTopButtonPaddingLeft;
    private int mTopButtonPaddingRight;
    private int mButtonMaxWidth;

    private List<Item> mListTop;
    private ListViewTopAdapter mAdapterTop;

    // ビューアニメーション状態保持定義
    private final int VIEW_TRANSIT_IDLE = 0;
    /**
     * Set when the entry transition starts and cleared when it ends. While it is not idle,
     * selection updates skip checking and scrolling the list, and rows added to the list get
     * transparent text.
     */
    private final int VIEW_TRANSIT_PROCESSING_VIEW = 1;
    private final int VIEW_TRANSIT_PROCESSING_ITEM = 0;
    private int mViewTransit = VIEW_TRANSIT_IDLE;

    /**
     * Same RGB as the end color but with alpha 0, so the ArgbEvaluator fade goes from invisible
     * 0x00FAFAFA to opaque 0xFFFAFAFA.
     */
    private final int TEXT_COLOR_S = 0xFAFAFA;
    private final int TEXT_COLOR_E = 0xFFFAFAFA;
    /**
     * Modes for setCurrentPos2View: CENTER centers the selected row, and any other value only
     * scrolls it into the list.
     */
    final int SELECT_MODE_CENTER = 0;
    final int SELECT_MODE_SHIFT = 1;

    /**
     * Holds the fragment weakly, so the shared model it is registered on does not keep a destroyed
     * fragment reachable.
     */
    private static class LightingModelObserver implements Observer {
        final WeakReference<DJLightingFragment> mFragmentRef;
        Handler mHandler = new Handler(Looper.getMainLooper());

        public LightingModelObserver(DJLightingFragment fragment) {
            mFragmentRef = new WeakReference<DJLightingFragment>(fragment);
        }

        @Override
        public void update(final Observable observable, final Object data) {
            // Notifications that carry anything but a type number are ignored.
            if (data instanceof LightingCurrentTypeNumber) {
                final LightingCurrentTypeNumber typeNumber = (LightingCurrentTypeNumber) data;
                // The model may notify from a non-UI thread, so the view work is posted to the
                // main looper.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DJLightingFragment fragment = mFragmentRef.get();
                        // Skips the update once the fragment is gone or paused;
                        // receiveCurrentLighingType needs a live view.
                        if (fragment != null && fragment.isResumed()) {
                            fragment.receiveCurrentLighingType(typeNumber.getLightingCurrentTypeNumber());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        this.setHasOptionsMenu(true);

        //框替わりでのデータ復帰
        mCysalioFragmentStatus.restore(savedInstanceState, getArguments());

        Resources res = getResources();
        // Masking screenLayout leaves only the size class; initListView uses it to leave xlarge
        // screens out of the landscape width change.
        mScreenSize = res.getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        // The observer is made here but only registered once the service is connected.
        mLightModelObserver = new LightingModelObserver(this);

        //モデル生成
        mParameterAdjustablePatternOfFullColorPad = new GLParameterAdjustablePatternOfFullColorPad(res);
        // Models are created once per fragment instance and reused when the view is recreated;
        // onCreateView and initListView expect them to exist.
        mCustomColorOfFullColorPad = new GLCustomColorOfFullColorPad(res);
        mParameterAdjustablePatternOfFullColorPad = new GLParameterAdjustablePatternOfFullColorPad(res);
        mCustomColorOfRgbOneBitColorPad = new GLCustomColorOfRgbOneBitColorPad(res);
        mParameterAdjustablePatternOfRgbOneBitColorPad = new GLParameterAdjustablePatternOfRgbOneBitColorPad(res);
        mCustomColorOfGbOneBitColorPad = new GLCustomColorOfGbOneBitColorPad(res);
        mParameterAdjustablePatternOfGbOneBitColorPad = new GLParameterAdjustablePatternOfGbOneBitColorPad(res);
        mBackground = new GLBackground(res);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources = getResources();
        mButtonLisner = new SelectButtonClickListener();
        // Paddings and max width feed getListBtnWidth when sizing list rows.
        mTopButtonPaddingLeft = resources.getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_left);
        mTopButtonPaddingRight = resources.getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_right);
        mButtonMaxWidth = resources.getDimensionPixelSize(R.dimen.lighting_listview_button_max_width);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.lighting, container, false);

        // Overlay that covers the screen during exit transitions and fades out after entry.
        mBackgroundView = view.findViewById(R.id.off_background);

        mOpenglView = (OpenGLView)view.findViewById(R.id.openglview);
        // Built on the application context. The listener set on the next line routes surface
        // callbacks to onSurfaceCreated and onSurfaceChanged here.
        OpenGLRenderer glRenderer = new OpenGLRenderer(getActivity().getApplicationContext());
        glRenderer.setGLListener(this);

        mOpenglView.setRenderer(glRenderer);

        // Supported types in device order; position i holds type i+1, and its size picks the
        // button layout or the list layout throughout the class.
        mControlTypeList = CapabilityDataStorage.getInstance().getLightSupportTypes();
        // For example, 4 supported types give reset tag 5.
        mResetTag = mControlTypeList.size() + 1;

        // Each lookup tolerates a missing view and leaves the field null; only the button layout
        // contains these views.
        View tempV = (View)view.findViewById(R.id.lightingbuttonArea);
        if (tempV != null) {
            mSelectButtonArea = (LinearLayout)tempV;
        } else {
            mSelectButtonArea = null;
        }

        tempV = (View)view.findViewById(R.id.lightingbutton1);
        if (tempV != null) {
            mSelectButton1 = (Button)tempV;
            mSelectButton1.setOnClickListener(mButtonLisner);
        } else {
            mSelectButton1 = null;
        }

        tempV = (View)view.findViewById(R.id.lightingbutton2);
        if (tempV != null) {
            mSelectButton2 = (Button)tempV;
            mSelectButton2.setOnClickListener(mButtonLisner);
        } else {
            mSelectButton2 = null;
        }

        tempV = (View)view.findViewById(R.id.lightingbutton3);
        if (tempV != null) {
            mSelectButton3 = (Button)tempV;
            mSelectButton3.setOnClickListener(mButtonLisner);
        } else {
            mSelectButton3 = null;
        }

        // Must run after mControlTypeList, mResetTag and the buttons are set, because it reads all
        // of them.
        initListView(view);

        return view;
    }

    @Override
    public void onResume() {
        // Starts the GL view's logic loop before the base resume; onPause stops it.
        mOpenglView.startLogicLoop();
        super.onResume();

        getFragmentManager().invalidateOptionsMenu();
        // While an entry transition is running, the overlay stays visible so
        // onEnterTransitAnimationEnd can fade it out; otherwise it is hidden right away.
        if (mViewTransit == VIEW_TRANSIT_IDLE) {
            mBackgroundView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPause() {
        // Stops the GL logic loop and the lighting timer. A new timer is made on the next
        // onResumedAndServiceConnected, which also reapplies the pad with it.
        mOpenglView.stopLogicLoop();
        // Only stopped here, not recycled, because onDestroy recycles a timer that still exists.
        if (mlightingTimer != null) {
            mlightingTimer.stopTimer();
            mlightingTimer = null;
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Releases lists, adapter, GL models and view references so nothing holds them after
        // destruction; each step checks for null because the view may never have been built.
        if (mControlTypeList != null) {
            mControlTypeList.clear();
            mControlTypeList = null;
        }
        if (mLightModelObserver != null) {
            mLightModelObserver = null;
        }
        if (mlightingTimer != null) {
            mlightingTimer.recycle();
            mlightingTimer = null;
        }

        if (mHorizontalListViewTop != null) {
            mHorizontalListViewTop.setAdapter(null);
            mHorizontalListViewTop = null;
        }
        if (mAdapterTop != null) {
            mAdapterTop.clear();
            mAdapterTop = null;
        }

        if (mListTop != null) {
            mListTop.clear();
            mListTop = null;
        }

        mOpenglView = null;

        // Each pad's own onDestroy runs before its reference is dropped.
        if (mCustomColorOfFullColorPad != null) {
            mCustomColorOfFullColorPad.onDestroy();
            mCustomColorOfFullColorPad = null;
        }
        if (mParameterAdjustablePatternOfFullColorPad != null) {
            mParameterAdjustablePatternOfFullColorPad.onDestroy();
            mParameterAdjustablePatternOfFullColorPad = null;
        }
        if (mCustomColorOfRgbOneBitColorPad != null) {
            mCustomColorOfRgbOneBitColorPad.onDestroy();
            mCustomColorOfRgbOneBitColorPad = null;
        }
        if (mParameterAdjustablePatternOfRgbOneBitColorPad != null) {
            mParameterAdjustablePatternOfRgbOneBitColorPad.onDestroy();
            mParameterAdjustablePatternOfRgbOneBitColorPad = null;
        }
        if (mCustomColorOfGbOneBitColorPad != null) {
            mCustomColorOfGbOneBitColorPad.onDestroy();
            mCustomColorOfGbOneBitColorPad = null;
        }
        if (mParameterAdjustablePatternOfGbOneBitColorPad != null) {
            mParameterAdjustablePatternOfGbOneBitColorPad.onDestroy();
            mParameterAdjustablePatternOfGbOneBitColorPad = null;
        }

        if (mBackground != null) {
            mBackground.onDestroy();
            mBackground = null;
        }

        mSelectButtonArea = null;
        mSelectButton1 = null;
        mSelectButton2 = null;
        mSelectButton3 = null;

        super.onDestroy();
    }

    /**
     * <br>
     * <div lang="ja">
     * データのセーブを行う<br>
     * @param outState
     * </div>
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the status flags so onCreate can restore them after recreation, for example after
        // rotation.
        Activity act = getActivity();
        mCysalioFragmentStatus.writeToBundle(act, outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu order: the activity's base items, SNS post, party ranking when the device supports
        // it, about, and help only when the lighting coach-mark preference is set.
        if (mActivityInterface != null) {
            mActivityInterface.setBaseOptionsMenu(menu);
        }

        inflater.inflate(R.menu.sns_post, menu);

        if (DeviceCapabilityUtil.isSupportPartyPeopleRank()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }
        inflater.inflate(R.menu.about, menu);

        try {
            // Preference defaults to false, so help appears only after the flag has been saved as
            // true.
            boolean c_dj = getActivity().getPreferences(Activity.MODE_PRIVATE).getBoolean("COACH_PREF_LIGHTING", false);
            if (c_dj) {
                inflater.inflate(R.menu.help, menu);
            }
        } catch (NullPointerException e) {
            // getActivity() が null の場合はヘルプメニューを追加しない
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the four items handled here; any other id is passed to the base class.
        boolean rc = true;

        switch (item.getItemId()) {
            case R.id.action_about:
                mActivityInterface.showAbout();
                break;
            case R.id.action_help:
                mActivityInterface.showCoachMark(1, ActivityInterface.COACH_DISPMODE.COACH_DISPMODE_HELP);
                break;
            case R.id.action_party_people_ranking:
                mActivityInterface.showPartyPeopleRanking();
                break;
            case R.id.action_sns_post:
                mActivityInterface.postSnsNormal();
                break;
            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }

        return rc;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding is handled here; the GL view is made visible again through startOpenGlDraw.
        if (hidden) {
            mOpenglView.setVisibility(View.INVISIBLE);
        }
        super.onHiddenChanged(hidden);
    }

    /* (非 Javadoc)
     * @see com.draratro.songpal.dj.fragment.DJBaseFragment#onResumedAndServiceConnected()
     */
    @Override
    public void onResumedAndServiceConnected() {
        super.onResumedAndServiceConnected();
        SpLog.d(TAG, "onResumedAndServiceConnected");

        // Ignored if the connection arrives after the fragment has paused.
        if (this.isResumed()) {
            // The timer needs the command sender, which exists only once the service is connected,
            // so pads built before this point were given the old timer or null.
            mlightingTimer = new LightingTimer(mCommandSender);
            // From here on, device type changes arrive through LightingModelObserver.
            DeviceModel.getInstance().getLightingModel().addObserver(mLightModelObserver);

            // 取得中または向き変更でない場合は現在のライティングタイプを要求する
            if (mCysalioFragmentStatus.getGettingCurrentType() || !mCysalioFragmentStatus.getOrientationChange()) {
                // The current type is asked for when an earlier request was left pending or when
                // this is not an orientation change; after rotation with no pending request, the
                // cached model value is used. Both flags are then cleared.
                mCommandSender.sendLightGetCurrentType();
                mCysalioFragmentStatus.setGettingCurrentType(false);
                mCysalioFragmentStatus.setOrientationChange(false);
            }

            // Uses the cached type at once, clamped to a valid 1-based index; the device reply, if
            // any, comes later through the observer.
            int currentType = getCurrentLightType();
            // Button layout: type 1 selects button 2 and type 2 selects button 3; button 1 is
            // reset and is never selected here.
            if ((mControlTypeList.size() < 3) && mSelectButtonArea != null) {
                switch (currentType) {
                    case 1: {
                        mSelectButton1.setSelected(false);
                        mSelectButton2.setSelected(true);
                        mSelectButton3.setSelected(false);
                    } break;
                    case 2: {
                        mSelectButton1.setSelected(false);
                        mSelectButton2.setSelected(false);
                        mSelectButton3.setSelected(true);
                    } break;
                }
            } else {
                // List layout: marks the current type in the adapter and enables its buttons, then
                // redraws the rows.
                ListViewTopAdapter puAdapter = (ListViewTopAdapter)mHorizontalListViewTop.getAdapter();
                puAdapter.mSelectedTag = currentType;
                puAdapter.mButtonEnable = true;
                puAdapter.notifyDataSetChanged();
            }

            // Applies the matching pad to the GL view and syncs the selection once more.
            receiveCurrentLighingType(currentType);
        }

    }

    @Override
    public void stopOpenGlDraw() {
        // Hides the GL view before the base class stops drawing.
        mOpenglView.setVisibility(View.INVISIBLE);
        super.stopOpenGlDraw();
    }

    @Override
    public void startOpenGlDraw() {
        // Shows the GL view before the base class starts drawing again.
        mOpenglView.setVisibility(View.VISIBLE);
        super.startOpenGlDraw();
    }

    @Override
    protected void onEnterTransitAnimationEnd() {
        super.onEnterTransitAnimationEnd();
        // Clearing the transit state first lets onfinishOpeningAnim check and scroll the list.
        mViewTransit = VIEW_TRANSIT_IDLE;
        int size = 0;
        if (mControlTypeList != null) {
            size = mControlTypeList.size();
        }

        // Fades in the text of the visible buttons or list rows, which were left transparent while
        // the transition ran.
        if ((size < 3) && (mSelectButtonArea != null)) {
            mSelectButtonArea.setVisibility(View.VISIBLE);

            ArrayList<Button> List = new ArrayList<Button>();
            List.add(mSelectButton1);
            List.add(mSelectButton2);
            List.add(mSelectButton3);
            for (Button bt : List) {
                if (bt != null) {
                    // 600 ms fade from transparent to opaque, ending in the color_c1 state list.
                    startTextColorAnimation(bt, TEXT_COLOR_S, TEXT_COLOR_E, 600);
                }
            }
        } else {
            if (mHorizontalListViewTop != null) {
                int item_c_size = mHorizontalListViewTop.getChildCount();
                for (int i = 0; i < item_c_size; i++) {
                    View row = mHorizontalListViewTop.getChildAt(i);
                    Button bt = (Button)row.findViewById(R.id.listview_button);
                    if (bt != null) {
                        startTextColorAnimation(bt, TEXT_COLOR_S, TEXT_COLOR_E, 600);
                    }
                }
            }
        }

        if (mBackgroundView != null) {
            // Overlay fades from opaque to clear over 600 ms after a 600 ms delay, so it clears
            // once the text has faded in.
            ObjectAnimator oa = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1.0f, 0.0f);
            oa.setDuration(600);
            oa.setStartDelay(600);
            oa.setRepeatCount(0);
            oa.setRepeatMode(ObjectAnimator.RESTART);
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The alpha is reset to 1 before hiding, so the next exit transition shows the
                    // overlay fully opaque.
                    mViewTransit = VIEW_TRANSIT_IDLE;
                    mBackgroundView.setAlpha(1.0f);
                    mBackgroundView.setVisibility(View.INVISIBLE);
                    // The selection is centered only after the overlay has cleared.
                    onfinishOpeningAnim();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            });
            oa.start();
        } else {
            // With no overlay, the selection is centered straight away.
            onfinishOpeningAnim();
        }
    }

    @Override
    protected void onEnterTransitAnimation(int transit, boolean enter, int nextAnim) {
        super.onEnterTransitAnimation(transit, enter, nextAnim);
        // Blocks selection checking and scrolling, and makes new rows transparent, until
        // onEnterTransitAnimationEnd runs.
        mViewTransit = VIEW_TRANSIT_PROCESSING_VIEW;
    }

    @Override
    protected void onExitTransitAnimation(int transit, boolean enter, int nextAnim) {
        super.onExitTransitAnimation(transit, enter, nextAnim);
        if (mBackgroundView != null) {
            // Shows the overlay so it covers the screen while the fragment leaves.
            mBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clears slot 1 before adding the background model, in the same way each pad setter clears
        // slot 2 before adding a pad.
        mOpenglView.removeModel(1);
        mOpenglView.addModel(mBackground);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Every model gets the new surface size plus the orientation field kept by the base class,
        // so any pad swapped in later is already sized.
        mParameterAdjustablePatternOfFullColorPad.setSize(width, height, orientation);
        mCustomColorOfFullColorPad.setSize(width, height, orientation);
        mParameterAdjustablePatternOfFullColorPad.setSize(width, height, orientation);
        mCustomColorOfRgbOneBitColorPad.setSize(width, height, orientation);
        mParameterAdjustablePatternOfRgbOneBitColorPad.setSize(width, height, orientation);
        mCustomColorOfGbOneBitColorPad.setSize(width, height, orientation);
        mParameterAdjustablePatternOfGbOneBitColorPad.setSize(width, height, orientation);
        mBackground.setSize(width, height, orientation);
    }

    /**
     * <br>
     * <div lang="ja">
     *   オープン処理終了
     * </div>
     *
     */
    private void onfinishOpeningAnim() {
        // Called with SELECT_MODE_CENTER (0), so the current row is centered.
        setCurrentPos2View(0);
    }


    /**
     * Swaps the full-color custom pad into GL slot 2. The old model's touch handling is stopped
     * before removal so it sends no more changes, then the new pad is reset, given the panel mode
     * and a listener bound to the current timer and type, and added.
     */
    private void setCustomColorOfFullColorPad(int type, int controlMode) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (null != model) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        mCustomColorOfFullColorPad.resetModel();
        mCustomColorOfFullColorPad.setPanelMode(controlMode);
        mCustomColorOfFullColorPad.setOnChangeListener(new LightingChangeListener(mlightingTimer, type));
        mOpenglView.addModel(mCustomColorOfFullColorPad);
    }

    /**
     * Same swap as setCustomColorOfFullColorPad, for the full-color adjustable-pattern pad (modes
     * 2 and 3).
     */
    private void setParameterAdjustablePatternOfFullColorPad(int type, int controlMode) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (null != model) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        mParameterAdjustablePatternOfFullColorPad.resetModel();
        mParameterAdjustablePatternOfFullColorPad.setPanelMode(controlMode);
        mParameterAdjustablePatternOfFullColorPad.setOnChangeListener(new LightingChangeListener(mlightingTimer, type));
        mOpenglView.addModel(mParameterAdjustablePatternOfFullColorPad);
    }

    /**
     * Same swap, for the RGB 1-bit custom pad (modes 4 and 5).
     */
    private void setCustomColorOfRgbOneBitColorPad(int type, int controlMode) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (null != model) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        mCustomColorOfRgbOneBitColorPad.resetModel();
        mCustomColorOfRgbOneBitColorPad.setPanelMode(controlMode);
        mCustomColorOfRgbOneBitColorPad.setOnChangeListener(new LightingChangeListener(mlightingTimer, type));
        mOpenglView.addModel(mCustomColorOfRgbOneBitColorPad);
    }

    /**
     * Same swap, for the RGB 1-bit adjustable-pattern pad (modes 6 and 7).
     */
    private void setParameterAdjustablePatternOfRgbOneBitColorPad(int type, int controlMode) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (null != model) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        mParameterAdjustablePatternOfRgbOneBitColorPad.resetModel();
        mParameterAdjustablePatternOfRgbOneBitColorPad.setPanelMode(controlMode);
        mParameterAdjustablePatternOfRgbOneBitColorPad.setOnChangeListener(new LightingChangeListener(mlightingTimer, type));
        mOpenglView.addModel(mParameterAdjustablePatternOfRgbOneBitColorPad);
    }

    /**
     * Same swap, for the GB 1-bit custom pad (modes 4 and 5).
     */
    private void setCustomColorOfGbOneBitColorPad(int type, int controlMode) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (null != model) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        mCustomColorOfGbOneBitColorPad.resetModel();
        mCustomColorOfGbOneBitColorPad.setPanelMode(controlMode);
        mCustomColorOfGbOneBitColorPad.setOnChangeListener(new LightingChangeListener(mlightingTimer, type));
        mOpenglView.addModel(mCustomColorOfGbOneBitColorPad);
    }

    /**
     * Same swap, for the GB 1-bit adjustable-pattern pad (modes 6 and 7).
     */
    private void setParameterAdjustablePatternOfGbOneBitColorPad(int type, int controlMode) {
        GLTextureModel model = mOpenglView.getcurrentModel(2);
        if (null != model) {
            model.stopTouchEvent();
        }
        mOpenglView.removeModel(2);
        mParameterAdjustablePatternOfGbOneBitColorPad.resetModel();
        mParameterAdjustablePatternOfGbOneBitColorPad.setPanelMode(controlMode);
        mParameterAdjustablePatternOfGbOneBitColorPad.setOnChangeListener(new LightingChangeListener(mlightingTimer, type));
        mOpenglView.addModel(mParameterAdjustablePatternOfGbOneBitColorPad);
    }

    /**
     * Reads the model's type and clamps it into 1..list size; both off (0) and too-large values
     * become 1.
     */
    private int getCurrentLightType() {
        int currentType = DeviceModel.getInstance().getLightingModel().getLightingCurrentTypeNumber();
        if (currentType == CURRENT_TYPE_OFF) {
            currentType = DEFAULT_CURRENT_TYPE;
        }

        // For example, with 2 supported types, a stored type 3 becomes 1.
        if (mControlTypeList.size() < currentType) {
            currentType = DEFAULT_CURRENT_TYPE;
        }
        return currentType;
    }

    /**
     * Syncs the selection controls with the model's type without touching the GL pad or sending
     * any command.
     */
    private void setCurrentPos2View(int mode) {
        if ((mControlTypeList != null) && (mHorizontalListViewTop != null)) {
            int currentType = getCurrentLightType();

            // In the button layout, buttons are updated even during a transition; only the list
            // path waits for idle.
            if ((mControlTypeList.size() < 3) && (mSelectButtonArea != null)) {
                switch (currentType) {
                    case 1: {
                        mSelectButton1.setSelected(false);
                        mSelectButton2.setSelected(true);
                        mSelectButton3.setSelected(false);
                    } break;
                    case 2: {
                        mSelectButton1.setSelected(false);
                        mSelectButton2.setSelected(false);
                        mSelectButton3.setSelected(true);
                    } break;
                }
            } else {
                ListViewTopAdapter puAdapter = (ListViewTopAdapter)mHorizontalListViewTop.getAdapter();
                puAdapter.mSelectedTag = currentType;

                int count = 0;
                int tag = 0;
                int position = 0;

                count = puAdapter.getCount();

                // Finds the row whose tag is the type; if several match, the last one wins, and if
                // none match, position 0 (the reset row) is used. Row 0 is reset and types follow
                // in order, so type 2 sits at position 2.
                for (int i = 0; i < count; i++) {
                    tag = puAdapter.getItem(i).getTag();
                    if (tag == currentType) {
                        position = i;
                    }
                }
                puAdapter.mButtonEnable = true;

                // Checking and scrolling wait until the entry transition ends, which then calls
                // this method again.
                if (mViewTransit == VIEW_TRANSIT_IDLE) {
                    mHorizontalListViewTop.setItemChecked(position, true);

                    // Centers for the opening path and only scrolls into view otherwise.
                    if (mode == SELECT_MODE_CENTER) {
                        mHorizontalListViewTop.setSelectionCenter(position);
                    } else {
                        mHorizontalListViewTop.setSelectionInList(position);
                    }
                }
            }
        }
    }


    /**
     * 現在のライティングタイプを画面とＧＬ上のモデルに反映する
     * @param Type
     */
    private void receiveCurrentLighingType(final int Type) {
        // Type がおかしい場合,選択中のものが無い場合はとりあえず1番目のを選ぶ.それもないときは対応できない
        int currentType = Type;
        if (currentType == CURRENT_TYPE_OFF) {
            currentType = DEFAULT_CURRENT_TYPE;
        }

        // For example, with 2 types, an incoming type 5 falls back to 1 before the list lookup
        // below.
        if (mControlTypeList.size() < currentType) {
            currentType = DEFAULT_CURRENT_TYPE;
        }

        // Looks the list view up again from the current view; both callers run only while the
        // fragment is resumed, so getView() has a value.
        mHorizontalListViewTop = (HorizontalListView)getView().findViewById(R.id.horizontal_list_top);
        // Unlike setCurrentPos2View, button selection here also waits for the transit state to be
        // idle.
        if ((mControlTypeList.size() < 3) && (mSelectButtonArea != null)) {
            if (mViewTransit == VIEW_TRANSIT_IDLE) {
                switch (currentType) {
                    case 1: {
                        mSelectButton1.setSelected(false);
                        mSelectButton2.setSelected(true);
                        mSelectButton3.setSelected(false);
                    } break;
                    case 2: {
                        mSelectButton1.setSelected(false);
                        mSelectButton2.setSelected(false);
                        mSelectButton3.setSelected(true);
                    } break;
                }
            }
        } else {
            // Same tag-to-position search as in setCurrentPos2View, but the row is always centered
            // once idle.
            ListViewTopAdapter puAdapter = (ListViewTopAdapter)mHorizontalListViewTop.getAdapter();
            puAdapter.mSelectedTag = currentType;

            int count = 0;
            int tag   = 0;
            int position = 0;

            count = puAdapter.getCount();

            for (int i = 0; i < count; i++) {
                tag = puAdapter.getItem(i).getTag();
                if (tag == currentType) {
                    position = i;
                }
            }
            puAdapter.mButtonEnable = true;
            if (mViewTransit == VIEW_TRANSIT_IDLE) {
                mHorizontalListViewTop.setItemChecked(position, true);
                mHorizontalListViewTop.setSelectionCenter(position);
            }
        }
        // A pattern that matches none of the cases below selects the custom color pad: mode 1 for
        // full color, 5 for 1-bit.
        int controlmode = 1;

        // List index is the type minus one, so type 2 reads element 1.
        LightTypeParam typeParam = mControlTypeList.get(currentType - 1);
        // Maps the type to a control mode: for full color, all directions gives 0, a "with"
        // pattern gives 3 and a "without" pattern gives 2; for the two 1-bit elements the same
        // cases give 4, 7 and 6. For example, GB 1-bit with COLOR_SELECTABLE_H_ON_V_WITHOUT gives
        // 6, which setLighting sends to the GB adjustable-pattern pad.
        switch (typeParam.colorElement()) {
            case RGB_1BIT_COLOR:
                controlmode = 5;
                switch (typeParam.lightingPattern()) {
                    case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS:
                        controlmode = 4;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITHOUT:
                        controlmode = 6;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITHOUT:
                        controlmode = 6;
                        break;
                }
                // An element matching none of the three cases calls setLighting for neither, so
                // the GL pad stays as it was.
                setLighting(currentType, controlmode, ColorElementType.RGB_1BIT_COLOR);
                break;

            case RGB_FULL_COLOR:
                switch (typeParam.lightingPattern()) {
                    case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS:
                        controlmode = 0;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITH:
                        controlmode = 3;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITHOUT:
                        controlmode = 2;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITH:
                        controlmode = 3;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITHOUT:
                        controlmode = 2;
                        break;
                }
                setLighting(currentType, controlmode, ColorElementType.RGB_FULL_COLOR);
                break;

            case GB_1BIT_COLOR:
                controlmode = 5;
                switch (typeParam.lightingPattern()) {
                    case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS:
                        controlmode = 4;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITHOUT:
                        controlmode = 6;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITHOUT:
                        controlmode = 6;
                        break;
                }
                setLighting(currentType, controlmode, ColorElementType.GB_1BIT_COLOR);
                break;
        }
    }

    /**
     * Applies a type the user just chose: it reads the type back from the model, so callers must
     * store it there first. It then updates the selection, swaps the pad and finally sends the
     * type to the device.
     */
    private void setLightingControl() {
        int currentType = getCurrentLightType();
        // Unlike receiveCurrentLighingType, this neither waits for the transit state nor checks or
        // scrolls the list; the list click handler does that before calling.
        if ((mControlTypeList.size() < 3) && (mSelectButtonArea != null)) {
            switch (currentType) {
                case 1: {
                    mSelectButton1.setSelected(false);
                    mSelectButton2.setSelected(true);
                    mSelectButton3.setSelected(false);
                } break;
                case 2: {
                    mSelectButton1.setSelected(false);
                    mSelectButton2.setSelected(false);
                    mSelectButton3.setSelected(true);
                } break;
            }
        } else {
            ListViewTopAdapter puAdapter = (ListViewTopAdapter)mHorizontalListViewTop.getAdapter();
            puAdapter.mSelectedTag = currentType;
            puAdapter.mButtonEnable = true;
        }

        int controlmode = 1;
        // Same element and pattern mapping as receiveCurrentLighingType.
        LightTypeParam typeParam = mControlTypeList.get(currentType - 1);
        switch (typeParam.colorElement()) {
            case RGB_1BIT_COLOR:
                controlmode = 5;
                switch (typeParam.lightingPattern()) {
                    case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS:
                        controlmode = 4;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITHOUT:
                        controlmode = 6;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITHOUT:
                        controlmode = 6;
                        break;
                }
                setLighting(currentType, controlmode, ColorElementType.RGB_1BIT_COLOR);
                break;

            case RGB_FULL_COLOR:
                switch (typeParam.lightingPattern()) {
                    case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS:
                        controlmode = 0;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITH:
                        controlmode = 3;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITHOUT:
                        controlmode = 2;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITH:
                        controlmode = 3;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITHOUT:
                        controlmode = 2;
                        break;
                }
                setLighting(currentType, controlmode, ColorElementType.RGB_FULL_COLOR);
                break;

            case GB_1BIT_COLOR:
                controlmode = 5;
                switch (typeParam.lightingPattern()) {
                    case COLOR_SELECTABLE_FROM_ALL_DIRECTIONS:
                        controlmode = 4;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_V_ON_H_WITHOUT:
                        controlmode = 6;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITH:
                        controlmode = 7;
                        break;
                    case COLOR_SELECTABLE_H_ON_V_WITHOUT:
                        controlmode = 6;
                        break;
                }
                setLighting(currentType, controlmode, ColorElementType.GB_1BIT_COLOR);
                break;
        }

        // The command is sent after the pad swap, so the new pad is in place when the device
        // switches.
        mCommandSender.sendSetLightingType(currentType);
    }

    /**
     * Routes the control mode to a pad setter by color element: full color uses 0 and 1 for the
     * custom pad and 2 and 3 for the pattern pad; 1-bit uses 4 and 5 for custom and 6 and 7 for
     * pattern. A mode outside its element's range changes nothing.
     */
    private void setLighting(int type, int controlMode, ColorElementType colorElementType) {
        SpLog.d(TAG, "setLighting");
        switch (colorElementType) {
            case RGB_FULL_COLOR:
                switch (controlMode) {
                    case 0:
                    case 1:
                        setCustomColorOfFullColorPad(type, controlMode);
                        break;
                    case 2:
                    case 3:
                        setParameterAdjustablePatternOfFullColorPad(type, controlMode);
                        break;
                }
                break;
            case RGB_1BIT_COLOR:
                switch (controlMode) {
                    case 4:
                    case 5:
                        setCustomColorOfRgbOneBitColorPad(type, controlMode);
                        break;
                    case 6:
                    case 7:
                        setParameterAdjustablePatternOfRgbOneBitColorPad(type, controlMode);
                        break;
                }
                break;
            case GB_1BIT_COLOR:
                switch (controlMode) {
                    case 4:
                    case 5:
                        setCustomColorOfGbOneBitColorPad(type, controlMode);
                        break;
                    case 6:
                    case 7:
                        setParameterAdjustablePatternOfGbOneBitColorPad(type, controlMode);
                        break;
                }
                break;
        }
    }

    private void initListView(View view) {
        ViewGroup decor = ((ViewGroup)getActivity().findViewById(android.R.id.content));
        View rootView = decor.getChildAt(0);

        mHorizontalListViewTop = (HorizontalListView)view.findViewById(R.id.horizontal_list_top);

        // Picks the button layout when there are fewer than three types and the layout has a
        // button area; otherwise the list layout.
        if ((mControlTypeList.size() < 3) && (mSelectButtonArea != null)) {
            //upper select Button
            mSelectButtonArea.setVisibility(View.VISIBLE);

            ArrayList<Button> List = new ArrayList<Button>();
            List.add(mSelectButton2);
            List.add(mSelectButton3);

            // All three buttons are hidden first, then reset and the needed type buttons are
            // shown, so an unused button stays hidden.
            mSelectButton1.setVisibility(View.INVISIBLE);
            mSelectButton2.setVisibility(View.INVISIBLE);
            mSelectButton3.setVisibility(View.INVISIBLE);

            // Reset text starts transparent, like the type buttons, until the entry fade.
            mSelectButton1.setText(R.string.Lighting_Reset);
            mSelectButton1.setVisibility(View.VISIBLE);
            mSelectButton1.setTextColor(0);

            // With fewer than three types, this fills at most buttons 2 and 3, in type order.
            int count = mControlTypeList.size();
            for (int i = 0; i < count; i++) {
                updateLightTypeButton(List.get(i), mControlTypeList.get(i));
            }

            mHorizontalListViewTop.setVisibility(View.INVISIBLE);
        } else {
            if (mSelectButtonArea != null) {
                mSelectButtonArea.setVisibility(View.INVISIBLE);
            }
            //upper List view
            mHorizontalListViewTop.setVisibility(View.VISIBLE);

            // Row 0 is reset with tag mResetTag; type rows follow with tags 1..n, matching the
            // 1-based type numbers.
            mListTop = new ArrayList<Item>();
            mListTop.add(new Item(getString(R.string.Lighting_Reset), mResetTag, R.drawable.lighting_reset_button_selector));

            int i = 0;
            int count = mControlTypeList.size();
            while (i < count) {
                LightTypeParam lightTypeParam = mControlTypeList.get(i);
                Item item = new Item(lightTypeParam.nameWithLength().name(), i + 1, R.drawable.lighting_button_selector);
                mListTop.add(item);
                i++;
            }

            TypedValue outValue = new TypedValue();
            getResources().getValue(R.dimen.lighting_listview_button_width_rate, outValue, true);
            float rate = outValue.getFloat();

            // One shared width from getListBtnWidth is given to every row, along with the common
            // row height.
            int topMaxWidth = getListBtnWidth(R.style.LightText_Style, mListTop, mTopButtonPaddingLeft, mTopButtonPaddingRight, mButtonMaxWidth, rate);
            for (int j = 0, crop = mListTop.size(); j < crop; ++j) {
                mListTop.get(j).setWidth(topMaxWidth + 0);
                mListTop.get(j).setHeight(getResources().getDimensionPixelSize(R.dimen.lighting_listview_height));
            }
            // In landscape on screens smaller than xlarge, the list is narrowed to one row width
            // and each pad gets that width as a margin, so the pad and list share the screen.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mScreenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mHorizontalListViewTop.getLayoutParams();
                    params.width = topMaxWidth;
                    mHorizontalListViewTop.setLayoutParams(params);

                    //GLモデルのマージンを変更
                    mCustomColorOfFullColorPad.changeWidthMargin(topMaxWidth, 0);
                    mParameterAdjustablePatternOfFullColorPad.changeWidthMargin(topMaxWidth, 0);
                    mCustomColorOfRgbOneBitColorPad.changeWidthMargin(topMaxWidth, 0);
                    mParameterAdjustablePatternOfRgbOneBitColorPad.changeWidthMargin(topMaxWidth, 0);
                    mCustomColorOfGbOneBitColorPad.changeWidthMargin(topMaxWidth, 0);
                    mParameterAdjustablePatternOfGbOneBitColorPad.changeWidthMargin(topMaxWidth, 0);
                }
            }
            int volumebarh = (int)getResources().getDimensionPixelSize(R.dimen.volumebar_height);
            // When the volume bar height resource is non-zero, a blank transparent row with tag -1
            // is added at the end; clicks on it do nothing.
            if (volumebarh != 0) {
                Item item = new Item("", -1, android.R.color.transparent);
                mListTop.add(item);
            }

            // Buttons are enabled at once; selection is set later by receiveCurrentLighingType and
            // setCurrentPos2View.
            mAdapterTop = new ListViewTopAdapter(getActivity(), mListTop, R.layout.lighting_listview_top_button_layout);
            mAdapterTop.mButtonEnable = true;

            mHorizontalListViewTop.setAdapter(mAdapterTop);

            // Rows created during the entry transition get fully transparent text, so they stay
            // hidden until the fade-in in onEnterTransitAnimationEnd.
            ViewGroup.OnHierarchyChangeListener ocl = new ViewGroup.OnHierarchyChangeListener() {

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }

                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Only rows added to the top list while the transition is running are
                    // affected.
                    if ((mViewTransit == VIEW_TRANSIT_PROCESSING_VIEW) && (parent.getId() == R.id.horizontal_list_top)) {
                        View bt = (View)child.findViewById(R.id.listview_button);
                        if (bt != null) {
                            ((Button)bt).setTextColor(0);
                        }
                    }
                }
            };

            mHorizontalListViewTop.setOnHierarchyChangeListener(ocl);

            // Handles taps on list rows: reset, a type, or the blank row.
            mHorizontalListViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final ListViewTopAdapter adapter = (ListViewTopAdapter) parent.getAdapter();

                    Item item = adapter.getItem(position);
                    // The reset row uses mResetTag and the blank row -1; all other rows carry a
                    // light type.
                    int tag = Integer.valueOf(item.getTag());

                    if (tag == mResetTag) { //リセットボタン
                        // Reset keeps the current type selected and sends a touch pad operation of
                        // all zeros with NO_USE; the type itself is not changed.
                        int currentType = getCurrentLightType();
                        adapter.mSelectedTag = currentType;
                        mCommandSender.sendLightingCmdOperation(0, TouchPadOperation.NO_USE, 0, 0, 0);
                    } else if (tag != -1) {
                        // Marks, checks and scrolls to the tapped row, then stores the type in the
                        // model before setLightingControl reads it back.
                        adapter.mSelectedTag = tag;
                        mHorizontalListViewTop.setItemChecked(position, true);
                        mHorizontalListViewTop.setSelectionInList(position);
                        DeviceModel.getInstance().getLightingModel().setLightingCurrentTypeNumber(tag);
                        setLightingControl();
                    }

                }
            });

        }
    }

    /**
     * Posts to the UI thread to set the button's type name and show it with transparent text,
     * which the entry fade later brings in.
     */
    private void updateLightTypeButton(final Button button, final LightTypeParam lightTypeParam) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                button.setText(lightTypeParam.nameWithLength().name());
                button.setVisibility(View.VISIBLE);
                button.setTextColor(0);
            }
        });

    }

    /**
     * Handles the button layout: button 1 is reset, button 2 selects type 1 and button 3 selects
     * type 2.
     */
    private class SelectButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) { // リセット・ライティングタイプ切り替えボタン
            // Reset sends the same all-zero NO_USE operation as the list's reset row and leaves
            // the selection as it is.
            if (v.equals(mSelectButton1)) {
                mCommandSender.sendLightingCmdOperation(0, TouchPadOperation.NO_USE, 0, 0, 0);

            } else if (v.equals(mSelectButton2)) {
                mSelectButton1.setSelected(false);
                mSelectButton2.setSelected(true);
                mSelectButton3.setSelected(false);
                // The model must hold the type before setLightingControl, which reads it from
                // there.
                DeviceModel.getInstance().getLightingModel().setLightingCurrentTypeNumber(1);
                setLightingControl();

            } else if (v.equals(mSelectButton3)) {
                mSelectButton1.setSelected(false);
                mSelectButton2.setSelected(false);
                mSelectButton3.setSelected(true);
                DeviceModel.getInstance().getLightingModel().setLightingCurrentTypeNumber(2);
                setLightingControl();

            }
        }
    }

    /**
     * Animates the view's text color through its setTextColor(int) setter, then hands the view
     * over to the color_c1 state list when the animation ends.
     */
    private void startTextColorAnimation(View target, int formColor, int ToColor, int time) {
        ObjectAnimator objectAnimatorText = ObjectAnimator.ofInt(target, "TextColor", formColor, ToColor);
        objectAnimatorText.setDuration(time);
        // ArgbEvaluator blends each channel on its own; plain int steps between 0x00FAFAFA and
        // 0xFFFAFAFA would pass through unrelated colors.
        objectAnimatorText.setEvaluator(new ArgbEvaluator());
        objectAnimatorText.setRepeatCount(0);
        objectAnimatorText.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorText.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final Button button = (Button) ((ObjectAnimator) animation).getTarget();

                button.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Posted so the state list replaces the animated plain color after the
                            // final frame.
                            button.setTextColor(getResources().getColorStateList(R.color.color_c1));
                        } catch (IllegalStateException e) {
                            // フラグメントがアタッチされていない場合は何もしない
                        }
                    }
                });
                ObjectAnimator anim = (ObjectAnimator) animation;
                // Listeners are removed so the finished animator holds no reference to this
                // fragment.
                anim.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation skips the state-list color and only drops its listeners.
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
        });
        objectAnimatorText.start();
    }
}
