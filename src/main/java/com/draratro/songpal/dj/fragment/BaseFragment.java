/*
 * Base fragment that ties a FragmentHandler message queue to the fragment's resumed state and to a
 * local broadcast. onCreate records the orientation and builds the handler. When the activity
 * implements MotionSensorCallbacks, it also takes the application's playback settings as
 * deviceService; otherwise it finishes the activity. Every onResume registers the receiver and
 * queues message 100, and the receiver queues 100 again when an InitialSequenceEvent broadcast
 * carries Message 2. handleDeviceMessage turns 100 into onServiceConnectedAndResumed only while
 * the fragment is resumed, and onPause unregisters the receiver and removes any queued 100. The
 * class also supplies action bar title helpers, enter and exit fade fallbacks with hook methods,
 * and a width calculation for button columns.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;

import java.util.List;

import app.helpers.AnimatorUtils;
import app.state.SessionListener;
import app.party.ui.ButtonListItem;
import util.Logger2;

/**
 * 親クラスのFragment
 */
public class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * メインActivity.
     */
    protected MotionSensorCallbacks mainActivity;

    /**
     * デバイスサービスリスナー.
     */
    protected SessionListener deviceService;

    /**
     * イベント通知Handler.
     */
    private FragmentHandler handler = null;

    /**
     * 画面の向き保存用.
     */
    protected int orientation;

    /**
     * デバイス接続受信.
     */
    private BroadcastReceiver deviceConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug(TAG, "mDeviceConnectionReceiver.onReceive");
            // Only Message value 2 reacts, and only while isResumed() is true. A missing extra reads as 0
            // and is ignored.
            final int message = intent.getIntExtra("Message", 0);
            if ((message == 2) && isResumed()) {
                // Queues the same message 100 that onResume sends, so a connection event while
                // resumed leads to onServiceConnectedAndResumed again.
                handler.obtainMessage(100).sendToTarget();
            }
        }
    };

    @Override
    public void onPause() {
        Logger2.debug(TAG, "onPause");

        // デバイス接続リスナー削除
        if (getActivity() != null) {
            // Pairs with the registration in onResume, so broadcasts are received only between
            // resume and pause.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceConnectionReceiver);
        }

        // Removes any message 100 that is still queued, so none is handled after the pause.
        handler.removeMessages(100);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            final IntentFilter filter = new IntentFilter("com.draratro.songpal.dj.action.InitialSequenceEvent");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceConnectionReceiver, filter);
        }

        // Queues message 100, the code that handleDeviceMessage maps to
        // onServiceConnectedAndResumed.
        handler.obtainMessage(100).sendToTarget();
    }

    /**
     * レイアウト情報の時のカラムの横幅の算出.
     *
     * @param textStyle    テキストStyle
     * @param buttonInfos  ボタン情報リスト
     * @param hspace       ボタンの横パディング
     * @param vspace       ボタンの縦パディング
     * @param buttonHeight ボタンの横幅の上限
     * @param widthRate    フォント幅の倍率
     * @return ボタンの横幅
     */
    protected int calculateColumnWidth(final int textStyle, final List<ButtonListItem> buttonInfos, final int hspace, final int vspace, final int buttonHeight, final float widthRate) {
        // For an empty list, numButtons is 0 and maxTextWidth stays 0, so in portrait the result
        // is the full window width.
        final int numButtons = buttonInfos.size();

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return 0;
        }

        final Context context = getActivity().getApplicationContext();
        // A throwaway Button with the textStyle appearance supplies the Paint, so labels are
        // measured with that style's font and size.
        final Button button = new Button(context);
        button.setTextAppearance(context, textStyle);
        final Paint paint = button.getPaint();
        float maxTextWidth = 0;
        for (int i = 0; i < numButtons; i++) {
            // Each candidate is the label width times widthRate plus both paddings. For example, a
            // 100 px label with widthRate 1.2, hspace 20 and vspace 10 gives 150.
            final float cand = paint.measureText(buttonInfos.get(i).getLabel()) * widthRate + hspace + vspace;
            if (cand > maxTextWidth) {
                maxTextWidth = cand;
            }
        }
        // The widest candidate is capped at buttonHeight, which acts as the limit on each button's
        // width.
        if (maxTextWidth > buttonHeight) {
            maxTextWidth = buttonHeight;
        }
        final float totalWidth = maxTextWidth * numButtons;

        final Point windowSize;
        // From API 30 the usable window is the WindowMetrics bounds minus the navigation-bar and
        // cutout insets. Earlier releases use Display.getSize.
        if (Build.VERSION.SDK_INT >= 30) {
            final WindowMetrics metrics = getActivity().getWindowManager().getCurrentWindowMetrics();
            final Insets insets = metrics.getWindowInsets().getInsets(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            final int insetsWidth = insets.right + insets.left;
            final int insetsHeight = insets.top + insets.bottom;
            windowSize = new Point(metrics.getBounds().width() - insetsWidth, metrics.getBounds().height() - insetsHeight);
        } else {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            windowSize = new Point();
            display.getSize(windowSize);
        }

        final Configuration config = getResources().getConfiguration();
        final int screenLayoutSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        final float width;

        // orientation is the value recorded in onCreate and is not read again here.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait.
            if (totalWidth < windowSize.x) {
                // In portrait, when all buttons fit, the window width is split with integer
                // division, so 1080 px over 4 buttons gives 270. Otherwise each column keeps the
                // capped label width.
                width = (numButtons != 0) ? windowSize.x / numButtons : windowSize.x;
            } else {
                width = maxTextWidth;
            }
        } else if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && (screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            // landscape with large screen (tablet).
            width = buttonHeight;
        } else {
            width = maxTextWidth;
        }

        // Rounds to the nearest pixel, so 149.6 becomes 150.
        return (int) (width + 0.5f);
    }

    /**
     * デバイスメッセージ処理.
     */
    public boolean handleDeviceMessage(final Message msg) {
        // Returns true only for what 100. Any other code is reported as unhandled.
        final int what = msg.what;
        boolean handled = true;
        switch (what) {
            case 100:
                // Ignored unless isResumed() is true when the message is handled.
                if (isResumed()) {
                    onServiceConnectedAndResumed();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * アクションバーの文字列設定.
     *
     * @param title タイトル
     */
    protected void setActionBarTitle(final CharSequence title) {
        if (getActivity() == null) {
            return;
        }

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDefaultTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded once per creation, and calculateColumnWidth depends on it.
        orientation = getResources().getConfiguration().orientation;

        handler = new FragmentHandler(this);

        deviceService = null;

        final Activity activity = getActivity();
        // Any other host is logged and finished, and mainActivity and deviceService stay null, so
        // subclasses must handle null for both.
        if (!(activity instanceof MotionSensorCallbacks)) {
            Logger2.error(TAG, "Attached unexpected Activity !");
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        // deviceService comes from the application object, not from the activity, and the cast
        // expects that object to be a MyApplication.
        deviceService = ((MyApplication) MyApplication.getAppContext()).getPlaybackSettings();
        mainActivity = (MotionSensorCallbacks) activity;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // A transit of 0 on enter returns the framework's animator unchanged and skips both the
        // hooks and the fade fallback.
        if (transit == 0 && enter == true) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
        // On enter, onEnterAnimationStarted always runs. onEnterAnimationEnded is wired only to
        // the fallback fade-in, so it is not called when the framework supplied an animator.
        if (enter) {
            onEnterAnimationStarted(transit, enter, nextAnim);
            if (animator == null) {
                animator = AnimatorUtils.createFadeInAnimator();
                if (animator != null) {
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            onEnterAnimationEnded();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            }
        } else {
            // On exit, a missing animator is replaced by a fade-out, and onExitAnimationStarted
            // runs in both cases.
            if (animator == null) {
                animator = AnimatorUtils.createFadeOutAnimator();
            }
            onExitAnimationStarted(transit, enter, nextAnim);
        }
        return animator;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only hosts that also implement MenuCallbacks add their menu. instanceof is false when
        // mainActivity is null.
        if (mainActivity instanceof MotionSensorCallbacks.MenuCallbacks) {
            ((MotionSensorCallbacks.MenuCallbacks) mainActivity).inflateMenu(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null from here on. onPause and onResume dereference it, so they must not run
        // after onDestroy.
        handler = null;

        deviceService = null;
        mainActivity = null;
    }

    /**
     * タイトル初期化.
     */
    protected void setDefaultTitle() {
        setActionBarTitle("");
    }

    protected void onEnterAnimationStarted(int transit, boolean enter, int nextAnim) {
    }

    protected void onEnterAnimationEnded() {
    }

    protected void onExitAnimationStarted(int transit, boolean enter, int nextAnim) {
    }

    public void createAdapter() {
    }

    public void onDataReady() {
    }

    /** Whether the fragment is on its activity, so that callbacks may touch its views. */
    protected boolean isActive() {
        return isAdded();
    }

    public void onServiceConnectedAndResumed() {
        Logger2.debug(TAG, "onResumedAndServiceConnected");
    }
}
