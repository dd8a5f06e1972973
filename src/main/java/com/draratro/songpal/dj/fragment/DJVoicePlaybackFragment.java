/*
 * Drives a push-to-talk voice screen: holding the REC button records microphone PCM to a new file,
 * and a PLAY button plus three preset buttons play saved files back, with an OpenGL background and
 * alpha animations as feedback. Touches, drags and reports from the worker threads all become
 * Messages on UpdateHandler, which wraps each in a StatusEvent and passes it to the current Status
 * object; each Status subclass performs the side effects and returns the next Status from
 * mStatusList. PlayThread streams a file into an AudioTrack and RecThread streams AudioRecord
 * samples into a file, and both report progress back through the handler. The file each button
 * plays is kept in DJDBAccesser slots keyed by the CID_V_* numbers, and a finished recording is
 * copied from the recording slot into the PLAY slot. mCurrentStatus stays null until
 * setupPlayButton runs while the fragment is resumed, so that call must come before any event is
 * handled.
 */
package com.draratro.songpal.dj.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentCompat;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.songpal.dj.ActivityInterface;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.database.DJDBAccesser;
import com.draratro.songpal.dj.model.DJMicFile;
import com.draratro.songpal.dj.opengl.OpenGLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.opengl.model.GLBackground;
import com.draratro.songpal.dj.util.DeviceCapabilityUtil;
import com.draratro.songpal.dj.util.PermissionHelper;
import com.draratro.songpal.dj.util.PermissionStatus;
import com.draratro.songpal.dj.widget.CheckedRelativeLayout;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.mic.MicTypeParam;
import com.draratro.songpal.util.SpLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * ボイス再生画面のフラグメント
 */
public class DJVoicePlaybackFragment extends DJBaseFragment implements
                        OpenGLView.DJGLListener {
    private final static String TAG = DJVoicePlaybackFragment.class
            .getSimpleName();

    /**
     * Lookup table indexed by the microphone_sampling_rate setting, used to build both AudioRecord
     * and AudioTrack so recording and playback share one rate. The switch in onCreate that
     * computes mSecDataSize repeats these five rates in the same order and has to change with this
     * table.
     */
    private final int SAMPLING_RATES[] = new int[] {
            44100, 22050, 16000, 11025, 8000
    };
    /**
     * Indexed by the microphone_audio_format setting; index 0 is 16-bit PCM, which is why onCreate
     * doubles the bytes-per-second figure when that setting is 0.
     */
    private final int AUDIO_FORMAT[] = new int[] {
            AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT
    };
    /**
     * Indexed by the microphone_channel setting for AudioRecord; index 0 is stereo, matching the
     * second doubling in onCreate. OUT_CHANNELS keeps the same order so a file plays back with the
     * layout it was recorded in.
     */
    private final int IN_CHANNELS[] = new int[] {
            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.CHANNEL_IN_MONO
    };
    private final int OUT_CHANNELS[] = new int[] {
            AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.CHANNEL_OUT_MONO
    };
    /**
     * Although these three hold resource settings, each value is used as an index into the tables
     * above (0 to 4 for the rate), not as a rate in hertz or an AudioFormat constant.
     */
    private int mSamplingRate; // R.integer.microphone_sampling_rate の設定値
    private int mAudioFormat; // R.integer.microphone_audio_format の設定値
    private int mChannel; // R.integer.microphone_channel の設定値

    /**
     * App-specific external music directory that holds every recording file. It is null when
     * external storage is unavailable; isExistFile and getFreeSpace then treat every file as
     * absent, and setIdelmodeDisplayButton re-reads it on each idle display.
     */
    private File mAppDir;
    /**
     * Restored in onCreate from the saved bundle or the fragment arguments, and written back in
     * onSaveInstanceState.
     */
    private final CysalioFragmentStatus mCysalioFragmentStatus = new CysalioFragmentStatus();
    private MyApplication mApplication;

    /**
     * 録音ファイルとしてマイナンバーで固定
     */
    private static final int CID_V_REC_NUM = 1;

    /**
     * 再生ボタンのマイナンバー
     */
    private static final int CID_V_PLAY = 2;

    /**
     * プリセット1のマイナンバー
     */
    private static final int CID_V_PRESET_01 = 3;
    /**
     * プリセット2のマイナンバー
     */
    private static final int CID_V_PRESET_02 = 4;
    /**
     * プリセット3のマイナンバー
     */
    private static final int CID_V_PRESET_03 = 5;
    /**
     * 再生時の多重ためのロック
     */
    private Object lock = new Object();

    /**
     * 1秒あたりのデータサイズ(シングル)
     */
    private int mSecDataSize = 16000;

    /**
     * 録音に必要な空き容量
     */
    private final long MAX_FILESIZE = 976000L;

    /**
     * 真っ黒な背景の表示設定
     */
    private final int BG_SHOW = 0;
    private final int BG_HIDE = 1;
    private final int BG_SHOW_ANIM = 2;
    private final int BG_HIDE_ANIM = 3;
    /**
     * Tracks the black cover view: BG_SHOW and BG_HIDE are settled states, while the two _ANIM
     * values mean a 400 ms fade in that direction is running in mObjectAnimatorBG. showBG and
     * HideBG read it to decide whether to cancel, skip or start a fade.
     */
    private int mBGStatus = BG_SHOW;
    private ObjectAnimator mObjectAnimatorBG;

    // 再生、録音中のステータス管理に使用するクラス
    private Status mCurrentStatus;

    // ステータス管理クラスに渡す状態
    public enum Event_Type {
        /**
         * Tap on PLAY or a preset; the object is the tapped view's id as an Integer.
         */
        Event_DO_PLAY_OR_STOP,
        /**
         * Posted by PlayThread once the AudioTrack is ready, just before play(); the object is an
         * updateitme with currenttime 0.
         */
        Event_START_PLAY,
        Event_DO_STOP_PLAYING,
        /**
         * PlayThread has finished its run, whether it reached the end, was stopped, or failed to
         * open its track or file.
         */
        Event_PLAY_STOPED,
        Event_UPDATE_PLAYTIME,
        /**
         * REC was pressed with the record permission granted and enough free space.
         */
        Event_DO_REC,
        Event_RECORDING,
        /**
         * Sent when REC is released, the finger slides off it, the touch is cancelled, or the
         * recording timeout fires.
         */
        Event_DO_STOP_RECORDING,
        /**
         * RecThread has released the recorder and ended its run.
         */
        Event_RECSTOPED,
        Event_UPDATE_FLARE,
        Event_UPDATE_RECORDINGTIME,
        /**
         * The slide animation from REC to PLAY has ended, so the new take can be played.
         */
        Event_START_RECORDED_CONTENT_PLAY
    }

    // 再生、録音ステータス管理クラスに渡すデータ
    private class StatusEvent {
        Event_Type event;
        Object object; // Event_DO_PLAY_OR_STOPの場合、タップされたTARGETID
                       // Event_STARTPLAYの場合、PLAYTIME
                       // Event_PLAY_STOPEDの場合、null
    }

    /**
     * Time payload carried in StatusEvent.object for play and recording updates. Both times are
     * counts of 16-bit samples that makePlayTimeStr and makeRecTimeStr turn into seconds; targetid
     * is the view id of the playing button.
     */
    class updateitme {
        int totaltime;
        int currenttime;
        int targetid;
    }

    /**
     * Builds the state table, the handler and the byte-rate figure before any view exists. The
     * handler is created here on the main thread, so every state transition later runs on that
     * thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // 再生中のステータスの初期化
        mCysalioFragmentStatus.restore(savedInstanceState, getArguments());

        // ステータスリストの生成
        setupStatus();

        // Fragment本体の参照を保持
        mFragment = this;

        // ハンドラクラスの生成
        mHandler = new UpdateHandler(this);

        Resources resources = getResources();
        // Captured once and handed to the GL background in onSurfaceChanged; the rec-to-play
        // animations read the configuration again each time they start.
        orientation = resources.getConfiguration().orientation;

        // MIC設定ロード
        mSamplingRate = resources.getInteger(R.integer.microphone_sampling_rate);
        mAudioFormat = resources.getInteger(R.integer.microphone_audio_format);
        mChannel = resources.getInteger(R.integer.microphone_channel);

        // 1秒間のデータ量の設定
        mSecDataSize = 1;
        // Turns the rate index into samples per second; any index outside 0 to 4 gives 8000 here.
        switch (mSamplingRate) {
        case 0:
            mSecDataSize = 44100;
            break;
        case 1:
            mSecDataSize = 22050;
            break;
        case 2:
            mSecDataSize = 16000;
            break;
        case 3:
            mSecDataSize = 11025;
            break;
        case 4:
            mSecDataSize = 8000;
            break;
        default:
            mSecDataSize = 8000;
            break;
        }
        // Format setting 0 means two bytes per sample and channel setting 0 means stereo, so the
        // result is bytes per second. Example: rate index 2, format 0 and channel 1 give 16000 × 2
        // × 1 = 32000, so mSecDataSize / 2 is 16000 samples a second, the divisor the time strings
        // use.
        if (mAudioFormat == 0) {
            mSecDataSize *= 2;
        } else {
            mSecDataSize *= 1;
        }
        if (mChannel == 0) {
            mSecDataSize *= 2;
        } else {
            mSecDataSize *= 1;
        }

        // 背景マスタークラスの生成
        mBackground = new GLBackground(resources);
    }

    // 録音ボタンのエフェクト
    static final String TARGET_ID = "TARGET_ID";
    static final String TIME = "TIME";
    static final String RMS_BUFFER = "RMS_BUFFER";
    /**
     * Milliseconds after recording starts before a PLAYER_EVENT_RECORDING_TIMEOUT message stops
     * it, so one take lasts at most 60 seconds unless the button is released first, which removes
     * the pending message.
     */
    private static final int RECORDING_TIMEOUT = 60000;
    /**
     * Pause in milliseconds between chunk writes in PlayThread before the read buffer is refilled.
     */
    private static final int PLAY_SLEEP_TIME = 10;
    /**
     * Top of the level meter in decibels, loaded in onCreateView; updateRecFlare clamps to it and
     * maps it to full opacity. It is static, so every instance uses the last value loaded.
     */
    private static float maxDb;

    private View mPlayIconView;
    private View mRecPlayConnectAnimaImage;
    private View mBackgroundView; // 画面消去用背景のバックグランドビュー
    private CheckedRelativeLayout mRecButton;
    private ImageView mRecMoveView;
    private ImageView mRecPlareView;
    private ImageView mPlayFlareView;
    private ImageView mPreset1FlareView;
    private ImageView mPreset2FlareView;
    private ImageView mPreset3FlareView;
    private TextView mLapTimeTextView;
    private UpdateHandler mHandler;
    /**
     * Self reference for inner listeners that need the fragment itself, such as
     * FragmentCompat.requestPermissions.
     */
    private DJVoicePlaybackFragment mFragment;
    /**
     * The current worker threads. They are replaced only through the reqStart and reqStop methods
     * on the main thread, and the states clear them when the matching stopped report is handled.
     */
    private PlayThread mPlayThread;
    private RecThread mRecThread;
    private ObjectAnimator mObjectAnimatorRecF; // ボタンがタップされたらアニメーションをキャンセルするための参照
                                                // ボタンエフェクト
    private GLBackground mBackground;
    private OpenGLView mOpenglView;
    private CheckedRelativeLayout mPlayButton;
    private CheckedRelativeLayout mPreset1Button;
    private CheckedRelativeLayout mPreset2Button;
    private CheckedRelativeLayout mPreset3Button;

    // 録音ファイル名のパターン(数字のみ)
    private static final Pattern REC_FILE_NAME_PATTERN = Pattern
            .compile("^[0-9]+$");

    // 録音許可のリクエストコード
    private static final int RECORD_PERM_REQUEST = 55;

    /*
     * 再生、録音を行うボイスプレイバック画面のメインのフラグメントの作成
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {

        // The level ceiling comes from a dimen resource as a raw float; resolveRefs true follows
        // resource references so getFloat sees the final value.
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.microphone_max_db, outValue, true);
        maxDb = outValue.getFloat();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.microphone, container, false);

        // 画面消去用背景を取得し、アニメーションに使用
        mBackgroundView = view.findViewById(R.id.off_background);

        // 再生、録音ボタンの下に真っ白に表示されるボタンタイル眼静かのアニメーション画像
        mRecPlayConnectAnimaImage = (View) view
                .findViewById(R.id.rec_play_connect_anima);

        // レコーダブルファイルの表示時 or 再生中の時間表示用GUI
        mLapTimeTextView = (TextView) view.findViewById(R.id.rec_play_time);
        mPlayIconView = (View) view.findViewById(R.id.voiceplayicon);

        // Resolved before the buttons are configured, because isExistFile and the enable checks
        // below treat a null directory as "no file".
        mAppDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);

        // ファイルのフレアアニメーションインスタンスを保持する変数の取得
        setupFlareInstance(view);

        // OpenGLのViewを取得
        mOpenglView = (OpenGLView) view.findViewById(R.id.openglview);

        // Rendererを設定
        OpenGLRenderer glRenderer = new OpenGLRenderer(getActivity()
                .getApplicationContext());
        // With the fragment as GL listener, surface callbacks arrive at onSurfaceCreated and
        // onSurfaceChanged here.
        glRenderer.setGLListener(this);
        mOpenglView.setRenderer(glRenderer);

        mApplication = (MyApplication) getActivity().getApplication();
        DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);

        // 再生、録音ボタンのドラッグ移動用のイメージオブジェクト
        mRecMoveView = (ImageView) view.findViewById(R.id.rec_move);

        // 再生、録音ボタンのビューの取得
        mRecButton = (CheckedRelativeLayout) view.findViewById(R.id.rec);
        // REC works as push-to-talk: the press asks for a recording, while release, sliding off or
        // cancel asks for a stop. Every request is posted through the handler, so the current
        // Status decides what actually happens.
        mRecButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                int action = event.getAction();
                SpLog.w(TAG, "REC ACTION=" + action);
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press records only with RECORD_AUDIO granted and more than MAX_FILESIZE
                    // bytes free. Without permission the press only opens the system request, and
                    // a later grant starts nothing, so the user has to press again.
                    PermissionStatus permissionStatus = PermissionHelper
                            .checkPermissionStatus(getActivity(),
                                    Manifest.permission.RECORD_AUDIO);
                    switch (permissionStatus) {
                    case GRANTED: {
                        if (isFreeSpace()) {
                            // The flare is cancelled first because its cancel listener runs
                            // setupPlayButton, which forces the state to IDLE; that has to happen
                            // before the posted DO_REC message is handled, or the reset would
                            // overwrite the new state.
                            stopFlareOPAnim();
                            reqRec(v.getId());
                        } else {
                            showStorageError();
                        }
                    }
                        break;
                    case NOT_GRANTED: {
                        FragmentCompat.requestPermissions(mFragment,
                                new String[] {
                                    Manifest.permission.RECORD_AUDIO
                                }, RECORD_PERM_REQUEST);
                    }
                        break;
                    case RATIONALE_REQUIRED: {
                        FragmentCompat.requestPermissions(mFragment,
                                new String[] {
                                    Manifest.permission.RECORD_AUDIO
                                }, RECORD_PERM_REQUEST);
                    }
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    // The pending timeout is removed before stopping so it cannot later send a
                    // second stop into the next take.
                    mHandler.removeMessages(PLAYER_EVENT_RECORDING_TIMEOUT);
                    v.performClick();
                    reqStopRec(v.getId());
                }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // The copy is shifted by the button's left and top into the parent's
                    // coordinates, the same space getHitRect uses. Example: a button at left 100,
                    // top 300 and 200 high, touched at local (20, 500), becomes (120, 800), which
                    // is outside the rect, so recording stops.
                    MotionEvent childevent = MotionEvent.obtain(event);
                    childevent.offsetLocation(v.getLeft(), v.getTop());

                    Rect myrect = new Rect();
                    v.getHitRect(myrect);
                    if (!myrect.contains((int) childevent.getX(),
                            (int) childevent.getY())) {
                        mHandler.removeMessages(
                                PLAYER_EVENT_RECORDING_TIMEOUT);
                        reqStopRec(v.getId());
                    }
                    // MotionEvent.obtain takes an event from a shared pool, so the copy is handed
                    // back with recycle once the test is done.
                    childevent.recycle();
                }
                    break;
                // Only a cancel reports the event as consumed; every other action returns false.
                case MotionEvent.ACTION_CANCEL: {
                    reqStopRec(v.getId());
                    result = true;
                }

                }
                return result;
            }
        });

        // The tag is the database slot number; the view id, not the tag, is what the state machine
        // uses as a target id.
        mPlayButton = (CheckedRelativeLayout) view.findViewById(R.id.play);
        mPlayButton.setTag(CID_V_PLAY);
        String fileName = dbAccesser.getMicFileName(CID_V_PLAY);
        // PLAY is enabled only when its slot names a digits-only file that exists in mAppDir.
        if (isExistFile(fileName) && (mAppDir != null)) {
            // ボタンを活性化する
            mPlayButton.setChecked(false);
            mPlayButton.setEnabled(true);
        } else {
            // ボタンを不活性にする
            mPlayButton.setChecked(false);
            mPlayButton.setEnabled(false);
        }
        mPlayButton.setOnClickListener(playOnClickListener);
        // A long press on PLAY starts a drag that copies its file onto a preset. It is refused in
        // any playing or recording state and when the PLAY slot holds no valid name.
        mPlayButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean result = false;

                if ((!isPlaying()) && (!isRecording())) {
                    stopFlareOPAnim();
                    DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);
                    String fileName = dbAccesser
                            .getMicFileName(CID_V_PLAY);
                    if (isValidFileName(fileName)) {
                        // The PLAY view itself is the drag's local state; the preset drop handler
                        // checks its id so it accepts only drags that began here.
                        v.startDrag(null, new View.DragShadowBuilder(mRecMoveView), v, 0);
                        result = true;
                    }
                }
                return result;
            }
        });

        // Each preset gets its slot number as tag and the shared click and drag listeners, and its
        // look shows whether the slot's file exists. setupPlayButton repeats the same checks on
        // every resume.
        mPreset1Button = (CheckedRelativeLayout) view
                .findViewById(R.id.preset1);
        mPreset1Button.setTag(CID_V_PRESET_01);
        TextView text = (TextView) mPreset1Button
                .findViewById(R.id.presettext);
        text.setText(R.string.MIC_Preset_1);

        fileName = dbAccesser.getMicFileName(CID_V_PRESET_01);
        if (isExistFile(fileName) && (mAppDir != null)) {
            mPreset1Button.setBackgroundResource(
                    R.drawable.voiceplayback_preset_button_selector);
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        } else {
            mPreset1Button.setBackgroundResource(
                    R.drawable.a_voice_button_preset_empty);
            text.setTextColor(getResources().getColor(
                    R.color.color_C1_diabled));
        }
        mPreset1Button.setOnClickListener(playOnClickListener);
        mPreset1Button.setOnDragListener(presetOnDragListener);

        mPreset2Button = (CheckedRelativeLayout) view
                .findViewById(R.id.preset2);
        mPreset2Button.setTag(CID_V_PRESET_02);
        text = (TextView) mPreset2Button.findViewById(R.id.presettext);
        text.setText(R.string.MIC_Preset_2);
        fileName = dbAccesser.getMicFileName(CID_V_PRESET_02);
        if (isExistFile(fileName) && (mAppDir != null)) {
            mPreset2Button.setBackgroundResource(
                    R.drawable.voiceplayback_preset_button_selector);
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        } else {
            mPreset2Button.setBackgroundResource(
                    R.drawable.a_voice_button_preset_empty);
            text.setTextColor(
                    getResources().getColor(R.color.color_C1_diabled));
        }
        mPreset2Button.setOnClickListener(playOnClickListener);
        mPreset2Button.setOnDragListener(presetOnDragListener);

        mPreset3Button = (CheckedRelativeLayout) view
                .findViewById(R.id.preset3);
        mPreset3Button.setTag(CID_V_PRESET_03);
        text = (TextView) mPreset3Button.findViewById(R.id.presettext);
        text.setText(R.string.MIC_Preset_3);
        fileName = dbAccesser.getMicFileName(CID_V_PRESET_03);
        if (isExistFile(fileName) && (mAppDir != null)) {
            mPreset3Button.setBackgroundResource(
                    R.drawable.voiceplayback_preset_button_selector);
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        } else {
            mPreset3Button.setBackgroundResource(
                    R.drawable.a_voice_button_preset_empty);
            text.setTextColor(
                    getResources().getColor(R.color.color_C1_diabled));
        }
        mPreset3Button.setOnClickListener(playOnClickListener);
        mPreset3Button.setOnDragListener(presetOnDragListener);

        // With no external directory no file can be read or written, so every playback button is
        // disabled whatever the database holds.
        if (mAppDir == null) {
            SpLog.e(TAG, "no sd card");
            mPlayButton.setEnabled(false);
            mPreset1Button.setEnabled(false);
            mPreset2Button.setEnabled(false);
            mPreset3Button.setEnabled(false);
        } else {
            SpLog.i(TAG, Environment.getExternalStorageState());
        }
        return view;
    }

    /**
     * setupPlayButton acts only when isResumed() is true at that point; the intro flare's end or
     * cancel listener calls it again after the entry transition.
     */
    @Override
    public void onResume() {
        // メニューの再生成を行う
        getFragmentManager().invalidateOptionsMenu();

        // ステータスの初期化
        setupPlayButton();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Both workers are stopped under lock so neither can touch its audio object while it is
        // released; each stop that found a worker also sends the mic stop command. Pending handler
        // messages are then cleared, later reports are dropped by handleMessage while paused, and
        // setupPlayButton restores IDLE on resume.
        synchronized (lock) {
            // 再生録音中の場合は強制的に停止させる
            forceStopRecording(); // 録音中の場合は停止
            forceStopPlaying(); // 再生中の場合は停止
        }

        // 親クラスのオンポーズを呼び出す
        super.onPause();

        // ハンドラのクリア
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // 再生中のステータスを保存する
        Activity act = getActivity();
        // Only the playback state object is saved; the state machine and the worker threads start
        // fresh on the next create.
        mCysalioFragmentStatus.writeToBundle(act, outState);
    }

    // ActionMenu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (mActivityInterface != null) {
            mActivityInterface.setBaseOptionsMenu(menu);
        }
        inflater.inflate(R.menu.sns_post, menu);

        if (DeviceCapabilityUtil.isSupportPartyPeopleRank()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }

        inflater.inflate(R.menu.about, menu);
        try {
            // The help entry is added only once the COACH_PREF_VP flag in the activity's private
            // preferences is true.
            boolean c_dj = getActivity()
                    .getPreferences(Context.MODE_PRIVATE)
                    .getBoolean("COACH_PREF_VP", false);
            if (c_dj) {
                inflater.inflate(R.menu.help, menu);
            }

            PackageManager manager = getActivity().getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(
                    getActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

        case R.id.action_sns_post:
            mActivityInterface.postSnsNormal();
            break;
        case R.id.action_help:
            mActivityInterface.showCoachMark(2,
                    ActivityInterface.COACH_DISPMODE.COACH_DISPMODE_HELP);
            break;
        case R.id.action_about:
            mActivityInterface.showAbout();
            break;
        case R.id.action_party_people_ranking:
            mActivityInterface.showPartyPeopleRanking();
            break;
        case 100:
            showStorageError();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    // 録音許可のリクエスト結果
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Only a denial of the record request is answered, with a dialog that cannot be dismissed
        // without OK; a grant does nothing further.
        switch (requestCode) {
        case RECORD_PERM_REQUEST: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showRecordingPermissionAlertDialog();
            }
            break;
        }
        }
    }

    private void showRecordingPermissionAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setMessage(R.string.Msg_runtime_permission_invalid);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.Common_OK, null);
        builder.create().show();
    }

    // IDLE時のボタン表示とステータスを初期化する
    private void setupPlayButton() {
        // Recomputes each preset's look and PLAY's enabled state from the database and disk, shows
        // the idle layout, and sets the state to IDLE whatever it was before.
        if (isResumed()) {
            DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);

            String fileName = dbAccesser.getMicFileName(CID_V_PRESET_01);
            CheckedRelativeLayout button = mPreset1Button;
            TextView text = (TextView) button.findViewById(R.id.presettext);
            if (isExistFile(fileName) && (mAppDir != null)) {
                button.setBackgroundResource(
                        R.drawable.voiceplayback_preset_button_selector);
                text.setTextColor(getResources()
                        .getColorStateList(R.color.color_c1_vp_preset));
            } else {
                button.setBackgroundResource(
                        R.drawable.a_voice_button_preset_empty);
                text.setTextColor(
                        getResources().getColor(R.color.color_C1_diabled));
            }

            fileName = dbAccesser.getMicFileName(CID_V_PRESET_02);
            button = mPreset2Button;
            text = (TextView) button.findViewById(R.id.presettext);
            if (isExistFile(fileName) && (mAppDir != null)) {
                button.setBackgroundResource(
                        R.drawable.voiceplayback_preset_button_selector);
                text.setTextColor(getResources()
                        .getColorStateList(R.color.color_c1_vp_preset));
            } else {
                button.setBackgroundResource(
                        R.drawable.a_voice_button_preset_empty);
                text.setTextColor(
                        getResources().getColor(R.color.color_C1_diabled));
            }

            fileName = dbAccesser.getMicFileName(CID_V_PRESET_03);
            button = mPreset3Button;
            text = (TextView) button.findViewById(R.id.presettext);
            if (isExistFile(fileName) && (mAppDir != null)) {
                button.setBackgroundResource(
                        R.drawable.voiceplayback_preset_button_selector);
                text.setTextColor(getResources()
                        .getColorStateList(R.color.color_c1_vp_preset));
            } else {
                button.setBackgroundResource(
                        R.drawable.a_voice_button_preset_empty);
                text.setTextColor(
                        getResources().getColor(R.color.color_C1_diabled));
            }

            fileName = dbAccesser.getMicFileName(CID_V_PLAY);
            if (isExistFile(fileName) && (mAppDir != null)) {
                mPlayButton.setChecked(false);
                mPlayButton.setEnabled(true);
            } else {
                mPlayButton.setChecked(false);
                mPlayButton.setEnabled(false);
            }

            change2IdleDisplay();
            mCurrentStatus = mStatusList[STATUS_IDLE];
        }
    }

    // プリセットボタンのタップ時のイベントリスナー
    private View.OnClickListener playOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slot in the tag is used only to check that a valid file name is stored; after
            // that the view id is what travels to the state machine.
            int fileId = (Integer) v.getTag();

            DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);
            String fileName = dbAccesser.getMicFileName(fileId);
            if (isValidFileName(fileName)) {
            } else {
                SpLog.d(TAG, "NO REC File");
                return;
            }
            // As with REC, cancelling the flare before posting lets its cancel listener reset the
            // state to IDLE first.
            stopFlareOPAnim(); // Alphaアニメーションの停止
            reqPlayStop(v.getId()); // 再生もしくは停止のリクエスト
        }
    };

    // プリセットボタンへのドロップイベントリスナー
    private View.OnDragListener presetOnDragListener = new View.OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Presets accept drags from PLAY: entering highlights the button, leaving restores the
            // look that matches the slot's contents, and a drop copies PLAY's file into this slot.
            boolean result = false;
            switch (event.getAction()) {
            // Returning true on DRAG_STARTED is what makes this view receive the rest of the
            // drag's events.
            case DragEvent.ACTION_DRAG_STARTED:
                stopFlareOPAnim(); // フレア光のアニメーション停止
                result = true;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                v.setBackgroundResource(
                        R.drawable.a_voice_button_preset_unselected_pressed);
                v.invalidate();
                result = true;
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                result = true;
                break;
            case DragEvent.ACTION_DRAG_EXITED: {
                DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);
                int tag = (int) v.getTag();
                String fileName = dbAccesser.getMicFileName(tag);
                if (!isValidFileName(fileName)) {
                    v.setBackgroundResource(
                            R.drawable.a_voice_button_preset_empty);
                    TextView text = (TextView) v
                            .findViewById(R.id.presettext);
                    text.setTextColor(getResources()
                            .getColor(R.color.color_C1_diabled));
                } else {
                    v.setBackgroundResource(
                            R.drawable.voiceplayback_preset_button_selector);
                    TextView text = (TextView) v
                            .findViewById(R.id.presettext);
                    text.setTextColor(getResources().getColorStateList(
                            R.color.color_c1_vp_preset));
                }
                v.invalidate();
                result = true;
                break;
            }
            case DragEvent.ACTION_DROP: {
                CheckedRelativeLayout playButton = (CheckedRelativeLayout) event
                        .getLocalState();
                // Only a drag whose local state is the PLAY view is accepted; setPreset then
                // copies the PLAY slot's name into this button's slot and may delete the file the
                // slot named before.
                if (playButton.getId() == R.id.play) {
                    final int fileId = (int) v.getTag();
                    final CheckedRelativeLayout presetButton = (CheckedRelativeLayout) v;
                    setPreset(fileId, presetButton, CID_V_PLAY,
                            R.drawable.voiceplayback_preset_button_selector);
                    result = true;
                }
                break;
            }
            default:
                break;
            }
            return result;
        }
    };

    /**
     * While the entry transition runs, preset labels and the REC and PLAY icons are hidden;
     * onEnterTransitAnimationEnd fades them back in.
     */
    @Override
    protected void onEnterTransitAnimation(int transit, boolean enter,
            int nextAnim) {
        super.onEnterTransitAnimation(transit, enter, nextAnim);

        // プリセットテキストを非表示にする
        TextView text = (TextView) mPreset1Button
                .findViewById(R.id.presettext);
        if (text != null) {
            text.setVisibility(View.INVISIBLE);
        }

        text = (TextView) mPreset2Button.findViewById(R.id.presettext);
        if (text != null) {
            text.setVisibility(View.INVISIBLE);
        }

        text = (TextView) mPreset3Button.findViewById(R.id.presettext);
        if (text != null) {
            text.setVisibility(View.INVISIBLE);
        }

        // REC/PLAYボタンアイコンを非表示にする
        FrameLayout recicon = (FrameLayout) mRecButton
                .findViewById(R.id.recbutton_icon);
        if (recicon != null) {
            recicon.setVisibility(View.INVISIBLE);
        }

        FrameLayout playicon = (FrameLayout) mPlayButton
                .findViewById(R.id.playbutton_icon);
        if (playicon != null) {
            playicon.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onEnterTransitAnimationEnd() {
        // Each label and icon fades from alpha 0 to 1 over 400 ms once the transition is done.
        TextView text = (TextView) mPreset1Button
                .findViewById(R.id.presettext);
        if (text != null) {
            text.setVisibility(View.VISIBLE);
            startItemAnimationFloat(text, 400, 0);
        }
        text = (TextView) mPreset2Button.findViewById(R.id.presettext);
        if (text != null) {
            text.setVisibility(View.VISIBLE);
            text.setAlpha(0.0F);
            startItemAnimationFloat(text, 400, 0);
        }
        text = (TextView) mPreset3Button.findViewById(R.id.presettext);
        if (text != null) {
            text.setVisibility(View.VISIBLE);
            text.setAlpha(0.0F);
            startItemAnimationFloat(text, 400, 0);
        }

        FrameLayout recicon = (FrameLayout) mRecButton
                .findViewById(R.id.recbutton_icon);
        if (recicon != null) {
            recicon.setVisibility(View.VISIBLE);
            recicon.setAlpha(0.0F);
            startItemAnimationFloat(recicon, 400, 0);
        }
        FrameLayout playicon = (FrameLayout) mPlayButton
                .findViewById(R.id.playbutton_icon);
        if (playicon != null) {
            playicon.setVisibility(View.VISIBLE);
            playicon.setAlpha(0.0F);
            startItemAnimationFloat(playicon, 400, 0);
        }
        try {
            // The REC flare drawable then pulses once through startItemAnimationInt2. Its end or
            // cancel handler zeroes the alpha and calls setupPlayButton, one of the two places the
            // state first becomes IDLE; stopFlareOPAnim takes the cancel path early when the user
            // acts during the pulse.
            Drawable Rimage = mRecPlareView.getDrawable();

            if (Rimage != null) {
                Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator anim = (ObjectAnimator) animation;
                        Drawable r = (Drawable) anim.getTarget();
                        r.setAlpha(0);
                        anim.removeAllListeners();
                        // IDLE時のデフォルト状態を設定する
                        setupPlayButton();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        ObjectAnimator anim = (ObjectAnimator) animation;
                        Drawable r = (Drawable) anim.getTarget();
                        r.setAlpha(0);
                        anim.removeAllListeners();
                        // ステータスを設定する
                        setupPlayButton();
                    }
                };

                mObjectAnimatorRecF = startItemAnimationInt2(Rimage, 800, 800,
                        listener);

            }

        } catch (NullPointerException e) {
        }

    }

    @Override
    public void onResumedAndServiceConnected() {
        super.onResumedAndServiceConnected();

        // The device is sent a current-type command with value 1 only when the stored capabilities
        // list at least one mic type.
        List<MicTypeParam> micTypeList = CapabilityDataStorage.getInstance().getMicSupportTypes();
        if (micTypeList.size() > 0) {
            mCommandSender.sendMicSetCurrentType(1);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Passes the surface size and the orientation captured in onCreate to the background
        // model.
        mBackground.setSize(width, height, orientation);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mOpenglView.removeModel(1);
        mOpenglView.addModel((GLBackground) mBackground);

    }

    /**
     * Starts and returns a one-shot alpha fade from 0 to 1 on any object with a float alpha
     * property, lasting time ms after a delay of offsettime ms.
     */
    private ObjectAnimator startItemAnimationFloat(final Object target,
            int time, int offsettime) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha",
                new float[] {
                        0.0F, 1.0F
                });
        objectAnimator.setDuration(time);
        objectAnimator.setStartDelay(offsettime);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);

        objectAnimator.start();

        return objectAnimator;

    }

    /**
     * Integer alpha animation for Drawables, 0 to 255. With one repeat in REVERSE mode it goes up
     * and back down: with time 800 and offset 800 the drawable stays at 0 until 800 ms, peaks at
     * 1600 ms and is back at 0 at 2400 ms, when the listener's end callback fires.
     */
    private ObjectAnimator startItemAnimationInt2(final Object target,
            int time, int offsettime, Animator.AnimatorListener listener) {
        // 終わった後に０に戻す問題の対応
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(target, "alpha",
                new int[] {
                        0,
                        255
                });
        objectAnimator.setDuration(time);
        objectAnimator.setStartDelay(offsettime);
        objectAnimator.setRepeatCount(1);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(listener);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        objectAnimator.start();

        return objectAnimator;

    }

    // ファイルのフレアアニメーション保持用のインスタンスの作成
    private void setupFlareInstance(View view) {

        // 再生、録音ボタンに表示される光のフレアアニメーション
        mRecPlareView = (ImageView) view.findViewById(R.id.rec_plare);
        // All five flare images start fully transparent; updatePlayFlare, updateRecFlare and the
        // hide methods drive their image alpha later.
        mRecPlareView.setAlpha(0);
        mPlayFlareView = (ImageView) view.findViewById(R.id.play_flare);
        mPlayFlareView.setAlpha(0);
        mPreset1FlareView = (ImageView) view.findViewById(R.id.preset1_flare);
        mPreset1FlareView.setAlpha(0);
        mPreset2FlareView = (ImageView) view.findViewById(R.id.preset2_flare);
        mPreset2FlareView.setAlpha(0);
        mPreset3FlareView = (ImageView) view.findViewById(R.id.preset3_flare);
        mPreset3FlareView.setAlpha(0);
    }

    // プリセットボタンの設定とファイル登録を行う
    private void setPreset(final int toFileId,
            final CheckedRelativeLayout button, final int fromFileId,
            int resID) {
        // Copies the file name stored in slot fromFileId into slot toFileId. Before the mapping is
        // overwritten, the file the target slot currently names is deleted when isExistMicFile
        // reports false for that name and slot; the new mapping is then registered and the button
        // restyled with resID.
        DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);
        String fromFileName = dbAccesser.getMicFileName(fromFileId);

        String toFileName = dbAccesser.getMicFileName(toFileId);
        if (isValidFileName(toFileName)) {
            // ファイル存在するなら
            File toFilePath = getExternalFile(toFileName);
            if (toFilePath != null) {
                boolean isExist = dbAccesser.isExistMicFile(toFileName,
                        toFileId);
                if (!isExist) {
                    toFilePath.delete();
                }
            }
        }

        // マイクファイルテーブルを更新
        DJMicFile micFile = new DJMicFile(toFileId, fromFileName);
        dbAccesser.registMicFile(micFile);

        // ボタン、色の変更
        button.setBackgroundResource(resID);
        TextView text = (TextView) button.findViewById(R.id.presettext);
        if (text != null) {
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        }
    }

    // 再生もしくは停止をリクエスト
    private void reqPlayStop(int targetID) {
        // These three methods only post messages, so the decision is made later by the current
        // Status when the handler runs, and only while the fragment is resumed.
        Message msg = Message.obtain();
        msg.what = PLAYER_EVENT_TAP_PLAYBUTTON;
        msg.arg1 = targetID;
        mHandler.sendMessage(msg);
    }

    // リクエストを受け取った時処理をメインスレッドに渡す
    private void reqRec(int targetID) {
        Message msg = Message.obtain();
        msg.what = PLAYER_EVENT_DO_REC;
        msg.arg1 = targetID;
        mHandler.sendMessage(msg);
    }

    // 録音ストップ処理のリクエスト
    private void reqStopRec(int targetID) {
        Message msg = Message.obtain();
        msg.what = PLAYER_EVENT_DO_RECSTOP;
        msg.arg1 = targetID;
        mHandler.sendMessage(msg);
    }

    // 再生スレッドを生成して実行
    private void reqStartPlayThread(int targetID, File file) {
        // An existing player is stopped first, but that thread still posts its own stopped report,
        // which is handled by whatever state is current when it arrives.
        if (mPlayThread != null) {
            mPlayThread.stopThread();
        }
        mPlayThread = new PlayThread(file, targetID, mHandler);
        mPlayThread.start();

    }

    // 再生ストップ
    private boolean reqStopPlayThread(int targetID) {
        // Returns whether a player existed. The field is cleared at once while the thread winds
        // down on its own and later posts PLAYER_EVENT_PLAY_STOPED.
        boolean result = false;

        if (mPlayThread == null) {
            result = false;

        } else {
            mPlayThread.stopThread();
            mPlayThread = null;
            result = true;
        }
        return result;
    }

    // 録音スレッドの生成と実行
    private void reqStartRecThread() {
        // Stopping an earlier recorder only clears its loop flag; that thread still finishes its
        // last block and posts its own stop report.
        if (mRecThread != null) {
            mRecThread.stopRecording();
        }
        mRecThread = new RecThread();
        mRecThread.start();
        // 録音開始と同時に録音タイムアウトのハンドラを設定する
        mHandler.removeMessages(PLAYER_EVENT_RECORDING_TIMEOUT);
        // obtainMessage leaves arg1 at 0, so the timeout's DO_STOP_RECORDING event carries 0 as
        // its object; no state reads the object for that event.
        Message msg = mHandler.obtainMessage(PLAYER_EVENT_RECORDING_TIMEOUT);
        mHandler.sendMessageDelayed(msg, RECORDING_TIMEOUT);
    }

    // 録音スレッドの実行停止
    private boolean reqStopRecThread() {
        // Returns true when a recorder existed; the thread exits after its current read and posts
        // PLAYER_EVENT_RECORDING_STOPED, which moves the state on.
        boolean result = false;

        if (mRecThread == null) {
            result = false;

        } else {
            mRecThread.stopRecording();
            mRecThread = null;
            result = true;
        }

        return result;

    }

    /**
     * Shows "mm:ss/mm:ss" with the play icon in color c22; the recording variant below shows only
     * elapsed time, hides the icon and uses c21.
     */
    private void updatePlayLaptime(int targetID, int totaltime, int currenttime) {
        String timestr = makePlayTimeStr(totaltime, currenttime);

        TextView timetext = mLapTimeTextView;
        if (timetext != null) {
            timetext.setVisibility(View.VISIBLE);
            mPlayIconView.setVisibility(View.VISIBLE);
            timetext.setTextColor(
                    timetext.getResources().getColor(R.color.color_c22));
            timetext.setText(timestr);
        }
    }

    private void updateRecLaptime(int targetID, int totaltime, int currenttime) {
        String timestr = makeRecTimeStr(currenttime);
        TextView timetext = mLapTimeTextView;
        if (timetext != null) {
            timetext.setVisibility(View.VISIBLE);
            mPlayIconView.setVisibility(View.INVISIBLE);
            timetext.setTextColor(
                    timetext.getResources().getColor(R.color.color_c21));
            timetext.setText(timestr);
        }
    }

    private void hideLaptime() {
        mPlayIconView.setVisibility(View.INVISIBLE);
        TextView timetext = mLapTimeTextView;
        if (timetext != null) {
            timetext.setVisibility(View.INVISIBLE);
        }

    }

    private void hideRecFlare() {
        mRecPlareView.setAlpha(0);

    }

    private void hidePlayFlare() {
        mPlayFlareView.setAlpha(0);
        mPreset1FlareView.setAlpha(0);
        mPreset2FlareView.setAlpha(0);
        mPreset3FlareView.setAlpha(0);
    }

    // 再生状態のボタン表示に更新する
    private void setPlaymodeDisplayButton(int targetID) {
        // REC ボタンは不活性
        mRecButton.setEnabled(false);
        // During playback REC is disabled, every play target is reset from the database and
        // unchecked, and then only the target with the matching view id is checked.
        setPlayButtonDefault();
        setSelectedPlay(targetID);
    }

    // 再生状態のボタン表示に更新する
    private void setSelectedPlay(int targetID) {
        // An id that matches none of the four buttons leaves every check mark unchanged.
        if (mPlayButton.getId() == targetID) {
            mPlayButton.setChecked(true);
            mPreset1Button.setChecked(false);
            mPreset2Button.setChecked(false);
            mPreset3Button.setChecked(false);
        } else if (mPreset1Button.getId() == targetID) {
            mPlayButton.setChecked(false);
            mPreset1Button.setChecked(true);
            mPreset2Button.setChecked(false);
            mPreset3Button.setChecked(false);
        } else if (mPreset2Button.getId() == targetID) {
            mPlayButton.setChecked(false);
            mPreset1Button.setChecked(false);
            mPreset2Button.setChecked(true);
            mPreset3Button.setChecked(false);
        } else if (mPreset3Button.getId() == targetID) {
            mPlayButton.setChecked(false);
            mPreset1Button.setChecked(false);
            mPreset2Button.setChecked(false);
            mPreset3Button.setChecked(true);
        }
    }

    // アイドル状態のボタン表示に更新する
    private void setIdelmodeDisplayButton() {
        // SDカードの存在確認
        mAppDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Re-reading the directory on each idle display lets REC follow external storage appearing
        // or going away.
        if (mAppDir == null) {
            // SDカードなしの場合はmicボタンは不活性
            mRecButton.setEnabled(false);
        } else {
            mRecButton.setEnabled(true);
        }
        setPlayButtonDefault();
    }

    // アイドル状態のボタン表示に更新する
    private void setPlayButtonDefault() {
        // Unlike setupPlayButton, this judges slots only by the file-name format and does not look
        // for the file on disk. All three presets are enabled even when empty; playOnClickListener
        // ignores a tap on an empty one.
        DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);

        String fileName = dbAccesser.getMicFileName(CID_V_PLAY);
        mPlayButton.setChecked(false);
        if (!isValidFileName(fileName)) {
            mPlayButton.setEnabled(false);
        } else {
            mPlayButton.setEnabled(true);
        }

        TextView text = (TextView) mPreset1Button
                .findViewById(R.id.presettext);
        fileName = dbAccesser.getMicFileName(CID_V_PRESET_01);
        mPreset1Button.setEnabled(true);
        mPreset1Button.setChecked(false);
        if (!isValidFileName(fileName)) {
            mPreset1Button.setBackgroundResource(
                    R.drawable.a_voice_button_preset_empty);
            text.setTextColor(
                    getResources().getColor(R.color.color_C1_diabled));
        } else {
            mPreset1Button.setBackgroundResource(
                    R.drawable.voiceplayback_preset_button_selector);
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        }

        text = (TextView) mPreset2Button.findViewById(R.id.presettext);
        fileName = dbAccesser.getMicFileName(CID_V_PRESET_02);
        mPreset2Button.setEnabled(true);
        mPreset2Button.setChecked(false);
        if (!isValidFileName(fileName)) {
            mPreset2Button.setBackgroundResource(
                    R.drawable.a_voice_button_preset_empty);
            text.setTextColor(
                    getResources().getColor(R.color.color_C1_diabled));
        } else {
            mPreset2Button.setBackgroundResource(
                    R.drawable.voiceplayback_preset_button_selector);
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        }

        text = (TextView) mPreset3Button.findViewById(R.id.presettext);
        fileName = dbAccesser.getMicFileName(CID_V_PRESET_03);
        mPreset3Button.setEnabled(true);
        mPreset3Button.setChecked(false);
        if (!isValidFileName(fileName)) {
            mPreset3Button.setBackgroundResource(
                    R.drawable.a_voice_button_preset_empty);
            text.setTextColor(
                    getResources().getColor(R.color.color_C1_diabled));
        } else {
            mPreset3Button.setBackgroundResource(
                    R.drawable.voiceplayback_preset_button_selector);
            text.setTextColor(getResources()
                    .getColorStateList(R.color.color_c1_vp_preset));
        }
    }

    // 録音中のボタン表示に更新する
    private void setRecmodeDisplayButton() {
        // REC ボタンのみ活性
        mRecButton.setEnabled(true);
        mPlayButton.setEnabled(false);
        mPreset1Button.setEnabled(false);
        mPreset2Button.setEnabled(false);
        mPreset3Button.setEnabled(false);
    }

    /**
     * Times arrive as 16-bit sample counts; dividing by mSecDataSize / 2 gives seconds, and adding
     * 0.5 before the cast rounds to the nearest second. Example at 32000 bytes a second: current
     * 24000 and total 200000 give 1.5 → 2 and 12.5 → 13, shown as "00:02/00:13".
     */
    private String makePlayTimeStr(int totaltime, int currenttime) {
        int currentsec = (int) ((float) (currenttime)
                / (mSecDataSize / 2) + (float) 0.5);
        int totalsec = (int) ((float) (totaltime)
                / (mSecDataSize / 2) + (float) 0.5);

        int c_sec = (int) (currentsec % 60);
        int c_min = (int) (currentsec / 60);
        int t_sec = (int) (totalsec % 60);
        int t_min = (int) (totalsec / 60);
        StringBuilder builder = new StringBuilder();

        if (c_min < 10) {
            builder.append("0");
        } // 1桁の場合は先頭に0をおく
        builder.append(c_min);
        builder.append(":");
        if (c_sec < 10) {
            builder.append("0");
        } // 1桁の場合は先頭に0をおく
        builder.append(c_sec);
        builder.append("/");
        if (t_min < 10) {
            builder.append("0");
        } // 1桁の場合は先頭に0をおく
        builder.append(t_min);
        builder.append(":");
        if (t_sec < 10) {
            builder.append("0");
        } // 1桁の場合は先頭に0をおく
        builder.append(t_sec);

        return builder.toString();

    }

    /**
     * Same rounding as makePlayTimeStr applied to the running recording count. Example: 40000
     * samples at 16000 a second is 2.5 + 0.5 = 3, shown as "00:03".
     */
    private String makeRecTimeStr(int currenttime) {
        int currentsec = (int) ((float) (currenttime)
                / (mSecDataSize / 2) + (float) 0.5);

        int c_sec = (int) (currentsec % 60);
        int c_min = (int) (currentsec / 60);
        StringBuilder builder = new StringBuilder();

        if (c_min < 10) {
            builder.append("0");
        } // 1桁の場合は先頭に0をおく
        builder.append(c_min);
        builder.append(":");
        if (c_sec < 10) {
            builder.append("0");
        } // 1桁の場合は先頭に0をおく
        builder.append(c_sec);
        return builder.toString();
    }

    /**
     * Each play-time update gives the playing button's flare a random image alpha from 0 to 254,
     * so it flickers at the notification rate.
     */
    private void updatePlayFlare(int targetID) {
        ImageView imageView = getFlareImage(targetID);
        if (imageView != null) {
            Random rand = new Random();
            int alpha = rand.nextInt(0xFF);
            imageView.setAlpha(alpha);
        }

    }

    /**
     * Maps the latest input block's loudness to the REC flare: RMS of the samples, then 20·log10
     * to decibels, clamped to maxDb and scaled to 0–255. Example: RMS 1000 gives 60 dB, and with
     * maxDb 90 the alpha is 255 × 60 / 90 = 170.
     */
    private void updateRecFlare(int targetID, Object buffer) {

        double rms = 0;
        double sum = 0.0;
        // RecThread posts short[] blocks; the byte[] branch instead rebuilds unsigned 16-bit
        // little-endian values from byte pairs.
        if (buffer instanceof short[]) {
            short[] inputBuffer = (short[]) (short[]) buffer;
            if (inputBuffer != null) {
                for (final short element : inputBuffer) {
                    sum += (double) (element * element);
                }
                rms = Math.sqrt(sum / inputBuffer.length);
            }
        } else {
            byte[] inputBuffer = (byte[]) (byte[]) buffer;
            if (inputBuffer != null) {
                int dataL = 0;
                int dataH = 0;

                for (int i = 0; i < inputBuffer.length; i += 2) {

                    dataL = inputBuffer[i];
                    dataL = dataL & 0xff;
                    dataH = inputBuffer[i + 1];
                    dataH = dataH & 0xff;
                    dataH = dataH << 8;
                    dataL = dataL | dataH;
                    sum += (double) (dataL * dataL);
                }
                rms = Math.sqrt(sum / (inputBuffer.length / 2));
            } else {
                mRecPlareView.setAlpha(0);
            }
        }
        double db = (double) (20.0 * Math.log10((double) rms)); // デシベルに変換
        if (db > maxDb) {
            db = maxDb;
        }
        int alpha = (int) ((double) 0xFF * (db / maxDb));
        mRecPlareView.setAlpha(alpha);
    }

    /**
     * Maps a button's view id to its flare image, or null for an id that belongs to none of the
     * five buttons.
     */
    private ImageView getFlareImage(int id) {
        ImageView result = null;
        if (mPlayButton.getId() == id) {
            result = mPlayFlareView;
        } else if (mPreset1Button.getId() == id) {
            result = mPreset1FlareView;
        } else if (mPreset2Button.getId() == id) {
            result = mPreset2FlareView;
        } else if (mPreset3Button.getId() == id) {
            result = mPreset3FlareView;
        } else if (mRecButton.getId() == id) {
            result = mRecPlareView;
        }

        return result;
    }

    /**
     * Both send a mic operation command for index 0 through mCommandSender. IDLE sends START when
     * playback or recording begins, and STOP is sent on several paths back to IDLE and from
     * onPause.
     */
    private void setMicOperationStop() {
        mCommandSender.sendMicCmdOperation(0,
                ButtonOperation.CONTROL_STOP);
    }

    private void setMicOperationStart() {
        mCommandSender.sendMicCmdOperation(0,
                ButtonOperation.CONTROL_START);
    }

    /**
     * Read under StatusLock. IDLE and WaitRecorded2PlayStartStatus count as neither playing nor
     * recording, so the PLAY drag is allowed in both.
     */
    private boolean isPlaying() {
        boolean result = false;

        synchronized (StatusLock) {

            if ((mCurrentStatus instanceof PlayingStatus)
                    || (mCurrentStatus instanceof WaitingPlayStatus)
                    || (mCurrentStatus instanceof WaitingPlayStop2NextPlayStatus)
                    || (mCurrentStatus instanceof WaitingPlayStop2NextRecStatus)
                    || (mCurrentStatus instanceof WaitingPlayStopStatus)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    private boolean isRecording() {
        boolean result = false;
        synchronized (StatusLock) {

            if ((mCurrentStatus instanceof RecordingStatus)
                    || (mCurrentStatus instanceof WaitingRecStatus)
                    || (mCurrentStatus instanceof WaitingRecStop2NextPlayStatus)
                    || (mCurrentStatus instanceof WaitingRecStop2NextRecStatus)
                    || (mCurrentStatus instanceof WaitingRecStopStatus)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * These stop a worker without going through the state machine; onPause is their only caller,
     * and setupPlayButton resets the state on the next resume.
     */
    private void forceStopRecording() {
        // 録音中の場合は強制的に停止させる
        if (reqStopRecThread()) {
            setMicOperationStop();
        }

    }

    private void forceStopPlaying() {
        // 再生中の場合は強制的に停止させる
        if (reqStopPlayThread(mCurrentPlayTargetID)) {
            setMicOperationStop();
        }

    }

    /**
     * The change2 methods share the reset of time text and flares and differ in button states and
     * the black cover: idle shows it, play and recording hide it, and the recorded-animation
     * variant leaves it alone.
     */
    private void change2IdleDisplay() {
        // 画面表示の更新を行う
        hideLaptime();
        hidePlayFlare();
        hideRecFlare();
        setIdelmodeDisplayButton();
        showBG();
    }

    private void change2RecordedAnimationDisplay() {
        // 画面表示の更新を行う
        hideLaptime();
        hidePlayFlare();
        hideRecFlare();
        setIdelmodeDisplayButton();
    }

    private void change2PlayDisplay(int targetID) {
        // 画面表示の更新を行う
        hideLaptime();
        hidePlayFlare();
        hideRecFlare();
        setPlaymodeDisplayButton(targetID);
        HideBG();
    }

    private void change2RecordingDisplay() {
        hideLaptime();
        hidePlayFlare();
        hideRecFlare();
        setRecmodeDisplayButton();
        HideBG();
    }

    // 録音からプレイアニメーションの開始
    private void startRec2PlayAnimation() {

        // 録音ボタンの状態を押されていないに戻す
        mRecButton.setPressed(false);

        // 録音時のタイムアウトのハンドラを削除する
        mHandler.removeMessages(PLAYER_EVENT_RECORDING_TIMEOUT);

        synchronized (lock) {
            mRecMoveView.setVisibility(View.VISIBLE);

            TranslateAnimation translate;

            if (getResources()
                    .getConfiguration().orientation == 2/* Configuration.ORIENTATION_LANDSCAPE(横) */) {
                // The slide runs from REC's center to PLAY's center. Example: PLAY at x 500 and
                // REC at x 100, both 200 wide, gives 600 − 200 = 400 pixels.
                float lenght = mPlayButton.getX()
                        + mPlayButton.getWidth() / 2 - mRecButton.getX()
                        - mRecButton.getWidth() / 2;
                translate = new TranslateAnimation(0.0F, (float) (lenght),
                        0.0F, 0.0F);
            } else {
                float lenght = mPlayButton.getY()
                        + mPlayButton.getHeight() / 2 - mRecButton.getY()
                        - mRecButton.getHeight() / 2;
                translate = new TranslateAnimation(0.0F, 0.0F, 0.0F,
                        (float) (lenght));
            }

            translate.setDuration(500);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRecMoveView.setVisibility(View.INVISIBLE);

                    sendMessageRecordedAnimationFinished();
                }
            });

            mRecMoveView.startAnimation(translate);

            // The connect-line animation runs alongside the slide and is timed from the same
            // distance.
            startRec2PlayLineAnimation();
        }

    }

    private void sendMessageRecordedAnimationFinished() {
        Message msg = Message.obtain();
        msg.what = PLAYER_EVENT_RECORDED_ANIMATION_FINISHED;
        msg.obj = null;
        mHandler.sendMessage(msg);
    }

    /**
     * Message codes sent by the worker threads, listeners and timers to UpdateHandler.
     * handleMessage maps each one it handles to an Event_Type, except PLAYER_EVENT_ERROR, which
     * produces no event, and PLAYER_EVENT_REC_FILE_WRITE_ERROR, which it handles directly.
     */
    private static final int PLAYER_EVENT_UPDATE_REC_FLARE = 0;
    private static final int PLAYER_EVENT_PLAYING = 101;
    private static final int PLAYER_EVENT_UPDATE_PLAY_TIME = 102;
    private static final int PLAYER_EVENT_PLAY_STOPED = 103;
    private static final int PLAYER_EVENT_ERROR = 104;
    private static final int PLAYER_EVENT_TAP_PLAYBUTTON = 105;
    private static final int PLAYER_EVENT_DO_REC = 106;
    private static final int PLAYER_EVENT_DO_STOPPLAY = 107;
    private static final int PLAYER_EVENT_DO_RECSTOP = 108;
    private static final int PLAYER_EVENT_UPDATE_REC_TIME = 109;
    private static final int PLAYER_EVENT_RECORDING_STOPED = 110;
    private static final int PLAYER_EVENT_RECORDING = 111;
    private static final int PLAYER_EVENT_RECORDING_TIMEOUT = 112;
    private static final int PLAYER_EVENT_RECORDED_ANIMATION_FINISHED = 113;
    private static final int PLAYER_EVENT_REC_FILE_WRITE_ERROR = 114;

    /**
     * Static and holding the fragment only weakly, so queued messages do not keep the fragment
     * alive. It runs on the thread that created it in onCreate, so every Status.run executes there
     * and never on the worker threads.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<DJVoicePlaybackFragment> mFragment;

        private UpdateHandler(final DJVoicePlaybackFragment fragment) {
            mFragment = new WeakReference<DJVoicePlaybackFragment>(fragment);
        }

        /**
         * The current state handles the event and returns the next one; setNextStatus swaps it in
         * under StatusLock.
         */
        private void executeAction(StatusEvent event) {
            DJVoicePlaybackFragment fragment = mFragment.get();
            fragment.setNextStatus(event,
                    fragment.mCurrentStatus.run(event));
        }

        private DJVoicePlaybackFragment.StatusEvent getStatusEventInstance() {
            return mFragment.get().getStatusEventInstance();
        }

        private DJVoicePlaybackFragment.updateitme getupdatetimeInstance() {
            return mFragment.get().getupdatetimeInstance();
        }

        private void showLog(int what) {
            switch (what) {
            case PLAYER_EVENT_UPDATE_PLAY_TIME:
            case PLAYER_EVENT_UPDATE_REC_TIME:
            case PLAYER_EVENT_UPDATE_REC_FLARE:
                break;
            default:
                SpLog.w(TAG, "Event=" + what);
                break;
            }
        }

        private void showStorageError() {
            mFragment.get().showStorageError();
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive while the fragment is not resumed are dropped, worker stop
            // reports included; setupPlayButton resets the state when the fragment comes back.
            if (mFragment.get().isResumed()) {
                SpLog.i(TAG, "what:" + msg.what);
                StatusEvent event = null;
                switch (msg.what) {
                case PLAYER_EVENT_UPDATE_REC_FLARE:
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_UPDATE_FLARE;
                    event.object = msg.obj;
                    break;
                case PLAYER_EVENT_PLAYING: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_START_PLAY;
                    updateitme time = (updateitme) msg.obj;
                    event.object = time;
                }
                    break;
                case PLAYER_EVENT_ERROR:
                    break;
                case PLAYER_EVENT_UPDATE_PLAY_TIME: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_UPDATE_PLAYTIME;
                    updateitme time = (updateitme) msg.obj;
                    event.object = time;
                }
                    break;
                case PLAYER_EVENT_PLAY_STOPED:

                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_PLAY_STOPED;

                    break;
                case PLAYER_EVENT_TAP_PLAYBUTTON:
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_DO_PLAY_OR_STOP;
                    // arg1 holds the tapped view's id; assigning it to object boxes it as an
                    // Integer, which the states unbox with an (int) cast.
                    event.object = msg.arg1;
                    break;
                case PLAYER_EVENT_DO_REC:
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_DO_REC;
                    event.object = msg.arg1;
                    break;
                case PLAYER_EVENT_DO_RECSTOP:
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_DO_STOP_RECORDING;
                    event.object = msg.arg1;
                    break;
                case PLAYER_EVENT_UPDATE_REC_TIME: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_UPDATE_RECORDINGTIME;
                    // The running sample count comes in arg1; sendMessageRecTime leaves arg2
                    // unset, so totaltime is 0 and only elapsed time is shown.
                    updateitme time = getupdatetimeInstance();
                    time.currenttime = msg.arg1;
                    time.totaltime = msg.arg2;
                    event.object = time;

                }
                    break;
                case PLAYER_EVENT_RECORDING_STOPED: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_RECSTOPED;
                }
                    break;
                case PLAYER_EVENT_RECORDING: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_RECORDING;
                }
                    break;
                case PLAYER_EVENT_RECORDING_TIMEOUT: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_DO_STOP_RECORDING;
                    event.object = msg.arg1;
                }
                    break;
                case PLAYER_EVENT_RECORDED_ANIMATION_FINISHED: {
                    event = getStatusEventInstance();
                    event.event = Event_Type.Event_START_RECORDED_CONTENT_PLAY;
                    event.object = msg.obj;
                }
                    break;
                case PLAYER_EVENT_REC_FILE_WRITE_ERROR: {
                    // A write failure clears mRecThread and shows the dialog without producing an
                    // event; the thread's finally block still posts RECORDING_STOPED, and that
                    // report drives the state change.
                    mFragment.get().mRecThread = null;
                    showStorageError();
                }
                    break;
                }
                if (event != null) {
                    executeAction(event);
                }
            }
        }
    }

    /**
     * Moves the connect image at the slide's speed: 500 ms divided by the REC-to-PLAY distance
     * gives milliseconds per pixel. It travels twice its own size and starts once the slide has
     * covered half of REC. Example: distance 400, image 50 wide and REC 100 wide give a 125 ms
     * animation delayed by 62 ms.
     */
    private void startRec2PlayLineAnimation() {
        ObjectAnimator objectAnimator;
        float distance;
        long animtime;
        long startoffset;

        if (getResources()
                .getConfiguration().orientation == 2/* Configuration.ORIENTATION_LANDSCAPE(横) */) {
            objectAnimator = ObjectAnimator.ofFloat(mRecPlayConnectAnimaImage,
                    "translationX",
                    new float[] {
                            0.0f, mRecPlayConnectAnimaImage.getWidth() * 2 });
            distance = Math.abs(mPlayButton.getX()
                    + mPlayButton.getWidth() / 2 - mRecButton.getX()
                    - mRecButton.getWidth() / 2);
            animtime = (long) (((float) 500.0
                    / (float) distance)
                    * mRecPlayConnectAnimaImage.getWidth() * 2);
            startoffset = (long) (((float) 500.0 / (float) distance)
                    * (float) (mRecButton.getWidth() / 2.0));
        } else {
            // In portrait the image moves upward, by twice its height.
            objectAnimator = ObjectAnimator.ofFloat(mRecPlayConnectAnimaImage,
                    "translationY",
                    new float[] {
                            0.0f, mRecPlayConnectAnimaImage.getHeight() * -2 });
            distance = Math.abs(mPlayButton.getY()
                    + mPlayButton.getHeight() / 2 - mRecButton.getY()
                    - mRecButton.getHeight() / 2);
            animtime = (long) (((float) 500.0
                    / (float) distance)
                    * mRecPlayConnectAnimaImage.getHeight() * 2);
            startoffset = (long) (((float) 500.0 / (float) distance)
                    * (float) (mRecButton.getHeight() / 2.0));
        }

        objectAnimator.setDuration(animtime);
        objectAnimator.setStartDelay(startoffset);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
        });

        objectAnimator.start();

    }

    /**
     * Cancelling fires the intro flare's cancel listener, which zeroes the drawable's alpha and
     * runs setupPlayButton. Once the pulse has ended its listeners are gone and a cancel changes
     * nothing.
     */
    private void stopFlareOPAnim() {
        if (mObjectAnimatorRecF != null) {
            mObjectAnimatorRecF.cancel();
        }
    }

    /**
     * From HIDE_ANIM the running fade-out is cancelled and control falls through to start a
     * fade-in; during SHOW_ANIM nothing is done; in BG_SHOW the view is just made opaque and
     * visible; from BG_HIDE a 400 ms fade-in starts and is stored so a later HideBG can cancel it.
     */
    private void showBG() {
        if (mBGStatus == BG_HIDE_ANIM) {
            // 非表示アニメーションを中断して表示アニメーションに切り替える
            mObjectAnimatorBG.cancel();
        } else if (mBGStatus == BG_SHOW_ANIM) {
            return;
        } else if (mBGStatus == BG_SHOW) {
            mBackgroundView.setAlpha(1.0f);
            mBackgroundView.setVisibility(View.VISIBLE);
            return;
        }

        // アニメーションで表示する
        mBackgroundView.getParent().requestLayout();
        mBGStatus = BG_SHOW_ANIM;
        mBackgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorBG = ObjectAnimator.ofFloat(
                mBackgroundView, "alpha",
                new float[] {
                        0.0F, 1.0F
                });
        objectAnimatorBG.setDuration(400);
        objectAnimatorBG.setInterpolator(
                new AccelerateDecelerateInterpolator());

        objectAnimatorBG.setRepeatCount(0);
        objectAnimatorBG.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorBG.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBackgroundView.setAlpha(1.0f);

                mBackgroundView.setVisibility(View.VISIBLE);
                if (mBGStatus == BG_HIDE_ANIM) {
                    mBGStatus = BG_SHOW;
                }
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
        });
        objectAnimatorBG.start();

        mObjectAnimatorBG = objectAnimatorBG;
    }

    /**
     * Mirrors showBG. The view is made opaque and visible before the fade-out starts, and when the
     * fade ends it is hidden with alpha set back to 1, so a later direct show appears fully
     * opaque.
     */
    private void HideBG() {
        if (mBGStatus == BG_SHOW_ANIM) {
            // 表示アニメーションを中断して非表示アニメーションに切り替える
            mObjectAnimatorBG.cancel();
        } else if (mBGStatus == BG_HIDE_ANIM) {
            return;
        } else if (mBGStatus == BG_HIDE) {
            mBackgroundView.setAlpha(1.0f);
            mBackgroundView.setVisibility(View.INVISIBLE);
            return;
        }
        // アニメーションで非表示にする
        mBackgroundView.getParent().requestLayout();
        mBGStatus = BG_HIDE_ANIM;
        mBackgroundView.setAlpha(1.0f);
        mBackgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorBG = ObjectAnimator.ofFloat(
                mBackgroundView, "alpha",
                new float[] {
                        1.0F, 0.0F
                });
        objectAnimatorBG.setDuration(400);

        objectAnimatorBG.setRepeatCount(0);
        objectAnimatorBG.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorBG.setInterpolator(
                new AccelerateDecelerateInterpolator());

        objectAnimatorBG.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBackgroundView.setAlpha(1.0f);
                mBackgroundView.setVisibility(View.INVISIBLE);
                if (mBGStatus == BG_SHOW_ANIM) {
                    mBGStatus = BG_HIDE;
                }
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                anim.removeAllListeners();
            }
        });
        objectAnimatorBG.start();
        mObjectAnimatorBG = objectAnimatorBG;
    }

    // 再生用のクラス
    private class PlayThread extends Thread {
        /**
         * Streams one raw 16-bit file into an AudioTrack in chunks of mSecDataSize / 2 / 10
         * samples, a tenth of a second for 16-bit data, and reports start, progress and end to the
         * handler. The track is shared with stopThread calls from the main thread, so every use is
         * under lock, and a null track means stop writing.
         */
        private AudioTrack mAudioTrack;
        private boolean mIsRunning;
        private File mFile;
        Handler mPlayHandler;
        int mTargetID;

        void sendMessagePlayStart(updateitme time) {
            if (mPlayHandler != null) {
                Message msg = Message.obtain();
                msg.what = PLAYER_EVENT_PLAYING;
                msg.obj = time;
                mPlayHandler.sendMessage(msg);
            }
        }

        void sendMessagePlayStoped(int targetid) {
            if (mPlayHandler != null) {
                Message msg = Message.obtain();
                msg.what = PLAYER_EVENT_PLAY_STOPED;
                msg.arg1 = targetid;
                mPlayHandler.sendMessage(msg);
            }
        }

        void sendMessagePlayTime(updateitme time) {

            if (mPlayHandler != null) {
                Message msg = Message.obtain();
                msg.what = PLAYER_EVENT_UPDATE_PLAY_TIME;
                msg.obj = time;

                mPlayHandler.sendMessage(msg);
            }
        }

        public PlayThread(File file, int targetID, Handler EventHandler) {
            SpLog.w(TAG, "PlayThread new");
            mIsRunning = true;
            mFile = file;
            mPlayHandler = EventHandler;
            mTargetID = targetID;
        }

        /**
         * Can be called from the main thread or from the player itself; after the first call the
         * track is null and later calls do nothing. mIsRunning is cleared only when a track
         * existed.
         */
        public void stopThread() {
            SpLog.w(TAG, "PlayThread stop");

            synchronized (lock) {
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                    mIsRunning = false;
                }
            }
        }

        @Override
        public void run() {

            SpLog.w(TAG, "PlayThread run");

            FileInputStream fis = null;
            BufferedInputStream bis = null;
            DataInputStream dis = null;

            // Sample count of the file at two bytes per 16-bit value. Example: a 320000-byte file
            // holds 160000 samples, ten seconds at 16000 a second.
            int recSize = (int) mFile.length() / 2; // 2は16bitは2バイトのため

            int bufsize = AudioTrack.getMinBufferSize(
                    SAMPLING_RATES[mSamplingRate], OUT_CHANNELS[mChannel],
                    AUDIO_FORMAT[mAudioFormat]);

            // When no minimum buffer size is available no track is created; the lock block below
            // then posts a start with zero times and clears mIsRunning, and the thread goes
            // straight to its stopped report.
            if (bufsize != AudioTrack.ERROR_BAD_VALUE
                    && bufsize != AudioTrack.ERROR) {

                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        SAMPLING_RATES[mSamplingRate], OUT_CHANNELS[mChannel],
                        AUDIO_FORMAT[mAudioFormat], bufsize,
                        AudioTrack.MODE_STREAM);

                // A track that failed to initialise posts PLAYER_EVENT_ERROR, which produces no
                // event, then the stopped report that moves the waiting state back to IDLE.
                if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    // the mAudioTrack failed to initialize
                    SpLog.e(TAG, "AudioTrack init error");
                    mPlayHandler.obtainMessage(PLAYER_EVENT_ERROR)
                            .sendToTarget();
                    stopThread();
                    sendMessagePlayStoped(mTargetID);
                    return;
                }
            }

            try {
                fis = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                mPlayHandler.obtainMessage(PLAYER_EVENT_ERROR)
                        .sendToTarget();
                stopThread();
                sendMessagePlayStoped(mTargetID);
                return;
            }
            try {
                bis = new BufferedInputStream(fis);
                dis = new DataInputStream(bis);

                // readminsize is a tenth of mSecDataSize / 2, for example 1600 samples at 32000
                // bytes a second. The loop fills the buffer with big-endian shorts until it is
                // full or available() reports nothing left.
                int readminsize = mSecDataSize / 2 / 10;
                int readindex = 0;
                short readBuffer[] = new short[readminsize];
                try {

                    while (true) {

                        int av = dis.available();
                        if (av > 0) {
                            readBuffer[readindex] = dis.readShort();
                        } else {
                            break;
                        }
                        readindex++;
                        if (readindex == readminsize) {
                            break;
                        }
                    }

                } catch (IOException e) {
                    mPlayHandler.obtainMessage(PLAYER_EVENT_ERROR)
                            .sendToTarget();
                    stopThread();
                    sendMessagePlayStoped(mTargetID);
                    return;
                }

                if (readBuffer != null && readBuffer.length > 0) {

                    synchronized (lock) {

                        if (mAudioTrack != null) {
                            // Periodic notifications every mSecDataSize / 20 frames, 1600 frames
                            // at 32000 bytes a second, drive the time display; each one, sent only
                            // while the track is playing, reports the playback head position
                            // against the file's sample count.
                            mAudioTrack.setNotificationMarkerPosition(
                                    readBuffer.length);
                            mAudioTrack.setPositionNotificationPeriod(
                                    mSecDataSize / 20);

                            mAudioTrack.setPlaybackPositionUpdateListener(
                                    new AudioTrack.OnPlaybackPositionUpdateListener() {
                                        @Override
                                        public void onPeriodicNotification(
                                                AudioTrack track) {
                                            int state = track.getPlayState();
                                            if (state == AudioTrack.PLAYSTATE_PLAYING) {
                                                int totaltime = (int) mFile
                                                        .length() / 2; // 2は16bitが2バイトのため

                                                updateitme time = new updateitme();
                                                time.targetid = mTargetID;
                                                time.totaltime = totaltime;
                                                time.currenttime = track
                                                        .getPlaybackHeadPosition();
                                                sendMessagePlayTime(time);
                                            }

                                        }

                                        @Override
                                        public void onMarkerReached(
                                                AudioTrack track) {
                                        }
                                    });

                            int totaltime = (int) mFile.length() / 2; // 2は16bitが2バイトのため

                            updateitme time = new updateitme();
                            time.targetid = mTargetID;
                            time.totaltime = totaltime;
                            time.currenttime = 0;
                            // The start report is posted before play(), so the state reaches
                            // PlayingStatus as playback begins.
                            sendMessagePlayStart(time);

                            mAudioTrack.setStereoVolume(
                                    AudioTrack.getMaxVolume(),
                                    AudioTrack.getMaxVolume());
                            mAudioTrack.play();

                        } else {
                            updateitme time = new updateitme();
                            time.targetid = mTargetID;
                            time.totaltime = 0;
                            time.currenttime = 0;
                            sendMessagePlayStart(time);
                            mIsRunning = false;
                        }
                    }

                    // Each pass writes up to one chunk, trimming the last one to what remains, and
                    // the loop ends when the sample count is reached, mIsRunning is cleared, or
                    // stopThread has nulled the track. Example: 4000 samples in 1600-sample chunks
                    // are written as 1600, 1600 and 800.
                    int default_writesize = mSecDataSize / 2 / 10;
                    int writesize = default_writesize;
                    int readedsize = 0;
                    while (true) {
                        if (!mIsRunning) {
                            break;
                        }
                        if (recSize < readedsize + default_writesize) {
                            writesize = recSize - readedsize;
                        }
                        // Writing under lock makes stopThread wait until the current write
                        // returns, so the track is not released in the middle of a write.
                        synchronized (lock) {
                            if (mAudioTrack != null) {
                                mAudioTrack.write(readBuffer, 0, writesize);
                            } else {
                                break;
                            }
                        }

                        readedsize += writesize;
                        // At the end a final update shows total over total before the loop is
                        // left.
                        if (readedsize >= recSize) {
                            int totaltime = (int) mFile.length() / 2; // 2は16bitが2バイトのため
                            updateitme time = new updateitme();
                            time.targetid = mTargetID;
                            time.totaltime = totaltime;
                            time.currenttime = totaltime;
                            sendMessagePlayTime(time);
                            break;
                        }

                        try {
                            // After the short sleep the same buffer is refilled for the next pass;
                            // an IOException ends only the refill.
                            sleep(PLAY_SLEEP_TIME);

                            readindex = 0;
                            while (true) {
                                try {

                                    int av = dis.available();
                                    if (av > 0) {
                                        readBuffer[readindex] = dis.readShort();

                                    } else {
                                        break;
                                    }
                                    readindex++;
                                    if (readindex == readminsize) {
                                        break;
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }

                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                    }
                }
            }
            // After a normal run the track is released, the stopped report posted, and the handler
            // reference dropped, so a late periodic callback posts nothing.
            stopThread();
            sendMessagePlayStoped(mTargetID);

            mPlayHandler = null;
        }
    }

    /**
     * False when storage is unavailable or the name is not digits-only; only otherwise is the file
     * looked up on disk.
     */
    private boolean isExistFile(final String filename) {
        boolean result = false;

        if ((mAppDir == null) || !isValidFileName(filename)) {
            result = false;
        } else {
            File file = getExternalFile(filename);
            result = file.exists();
        }
        return result;
    }

    /**
     * Recording names are the decimal timestamps RecThread writes, so null or any name with a
     * non-digit character counts as no file.
     */
    private boolean isValidFileName(final String fileName) {
        if (fileName == null)
            return false;
        return REC_FILE_NAME_PATTERN.matcher(fileName).matches();
    }

    /**
     * Recording needs strictly more than MAX_FILESIZE bytes free; getFreeSpace returns 0 without
     * storage, which fails this test.
     */
    private boolean isFreeSpace() {
        boolean result = false;

        if (getFreeSpace() > MAX_FILESIZE) {
            result = true;
        }

        return result;
    }

    /**
     * Measures free space on the external storage root rather than in mAppDir, and reports 0
     * unless mAppDir exists and storage is mounted.
     */
    private long getFreeSpace() {
        long result = 0L;

        if (mAppDir != null) {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    return result;
                }
                File file = Environment.getExternalStorageDirectory();
                result = file.getFreeSpace();
            }
        }

        return result;
    }

    // 録音用スレッド
    private class RecThread extends Thread {
        /**
         * Captures microphone samples into a new file until stopRecording clears its flag. The
         * file is named, created and registered in slot CID_V_REC_NUM before any audio is read,
         * and the handler gets a level and time report after every read.
         */
        private File mRecFile;
        private AudioRecord mAudioRecord;
        private boolean mIsRecording;
        int mTotalReadSize = 0;

        void sendMessageRecStart() {
            Message recstartmsg = Message.obtain();
            recstartmsg.what = PLAYER_EVENT_RECORDING;
            mHandler.sendMessage(recstartmsg);
        }

        void sendMessageRecStopd() {
            Message msg = Message.obtain();
            msg.what = PLAYER_EVENT_RECORDING_STOPED;
            msg.obj = null;
            mHandler.sendMessage(msg);
        }

        void sendMessageRecRMS(short[] inputBuffer, int totalsize) {
            Message msg = Message.obtain();
            msg.what = PLAYER_EVENT_UPDATE_REC_FLARE;
            msg.arg1 = totalsize;
            msg.obj = inputBuffer;
            mHandler.sendMessage(msg);
        }

        void sendMessageRecTime(int totalsize) {
            Message msg = Message.obtain();
            msg.what = PLAYER_EVENT_UPDATE_REC_TIME;
            msg.arg1 = totalsize;
            mHandler.sendMessage(msg);
        }

        public RecThread() {
            SpLog.w(TAG, "RecThread new");
            mRecFile = null;
            mAudioRecord = null;
            mIsRecording = true;
            mTotalReadSize = 0;
        }

        @Override
        public void run() {
            SpLog.w(TAG, "RecThread run");

            // Built from the same index tables as PlayThread, so the file's format matches what
            // playback expects.
            int bufferSize = AudioRecord.getMinBufferSize(
                    SAMPLING_RATES[mSamplingRate], IN_CHANNELS[mChannel],
                    AUDIO_FORMAT[mAudioFormat]);
            SpLog.d(TAG, "mBufferSize=" + bufferSize);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    SAMPLING_RATES[mSamplingRate], IN_CHANNELS[mChannel],
                    AUDIO_FORMAT[mAudioFormat], bufferSize);

            DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);
            // 旧ファイルの削除
            String fileName = dbAccesser.getMicFileName(CID_V_REC_NUM);
            // The previous take is deleted only when isExistMicFile reports false for its name and
            // the recording slot.
            if (isValidFileName(fileName)) {
                // ファイル存在するなら
                boolean isExist = dbAccesser.isExistMicFile(fileName,
                        CID_V_REC_NUM);
                if (!isExist) {
                    File file = getExternalFile(fileName);
                    // 消す
                    file.delete();
                }
            }

            // 現在時刻をファイル名にする
            fileName = Long.toString(System.currentTimeMillis());
            // The name is the current time in milliseconds, all digits, so it passes
            // isValidFileName.
            mRecFile = getExternalFile(fileName);

            DJMicFile micFile = new DJMicFile(CID_V_REC_NUM, mRecFile.getName());
            dbAccesser.registMicFile(micFile);

            FileOutputStream out = null;
            BufferedOutputStream bos = null;
            DataOutputStream dos = null;
            try {
                // If creating or opening the file fails, or the recorder cannot start, the
                // exception posts PLAYER_EVENT_REC_FILE_WRITE_ERROR. The finally block still
                // releases the recorder and posts the stop report, and slot CID_V_REC_NUM then
                // names a file that may not exist.
                mRecFile.createNewFile();

                out = new FileOutputStream(mRecFile);
                bos = new BufferedOutputStream(out);
                dos = new DataOutputStream(bos);
                // The buffer length is the value getMinBufferSize returned, used here as a count
                // of shorts.
                short[] inputBuffer = new short[bufferSize];

                // The RECORDING report is posted before startRecording, which moves
                // WaitingRecStatus on to RecordingStatus.
                sendMessageRecStart();
                mAudioRecord.startRecording();

                while (mIsRecording) {
                    int readsize = mAudioRecord.read(inputBuffer, 0,
                            bufferSize);
                    if (readsize != 0) {
                        // mTotalReadSize accumulates samples read and feeds the recording timer.
                        // Each block is written with writeShort, which stores big-endian values
                        // that PlayThread's readShort reads back.
                        mTotalReadSize += readsize;
                        sendMessageRecRMS(inputBuffer, mTotalReadSize);
                        sendMessageRecTime(mTotalReadSize);
                        // 読み込んだデータをファイルに書き込む
                        for (int i = 0; i < readsize; i++) {
                            dos.writeShort(inputBuffer[i]);
                        }
                    }
                }
            } catch (IOException | IllegalStateException e) {
                mHandler.sendEmptyMessage(PLAYER_EVENT_REC_FILE_WRITE_ERROR);
                SpLog.e(TAG, "run:", e);
            } finally {
                SpLog.w(TAG, "RecThrad stop");

                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                // Releasing before posting the stop report means a recording restarted in response
                // to that report finds this recorder already freed.
                releaseAudioRecord();
                sendMessageRecStopd();
            }

        }

        /**
         * Only clears the loop flag; the loop exits after the read in progress returns.
         */
        public void stopRecording() {
            SpLog.w(TAG, "RecThread stopRecording");
            mIsRecording = false;

        }

        /**
         * stop() can throw when recording never started, so it is guarded and release still
         * follows.
         */
        private void releaseAudioRecord() {
            if (mAudioRecord != null) {
                try {
                    mAudioRecord.stop();
                } catch (Throwable e) {
                    // in case is has already been stopped.
                }
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }

    }

    /**
     * The swap is guarded by StatusLock so isPlaying and isRecording see a consistent value; the
     * frequent update events are left out of the log.
     */
    void setNextStatus(StatusEvent event, Status sts) {
        synchronized (StatusLock) {
            mCurrentStatus = sts;
        }
        if ((event.event != Event_Type.Event_UPDATE_FLARE)
                && (event.event != Event_Type.Event_UPDATE_PLAYTIME)
                && (event.event != Event_Type.Event_UPDATE_RECORDINGTIME)) {
            SpLog.w(TAG, "Status Class=" + mCurrentStatus.getClass()
                    .getSimpleName());
        }
    }

    private StatusEvent getStatusEventInstance() {

        return new StatusEvent();
    }

    private updateitme getupdatetimeInstance() {
        return new updateitme();
    }

    /**
     * Indexes into mStatusList; setupStatus puts one reusable instance in each slot, and
     * getNextStatus looks transitions up by these numbers.
     */
    final int STATUS_IDLE = 0;
    final int STATUS_WAITING_PLAY_START = 1;
    final int STATUS_PLAYING = 2;
    final int STATUS_WAITING_PLAYSTOP = 3;
    final int STATUS_WAITING_PLAYSTOP_NEXTPLAY = 4;
    final int STATUS_WAITING_PLAYSTOP_NEXTREC = 5;
    final int STATUS_WAITING_RECORDING_START = 6;
    final int STATUS_RECORDINGING = 7;
    final int STATUS_WAITING_RECORDINGSTOP = 8;
    final int STATUS_WAITING_RECORDINGSTOP_NEXTPLAY = 9;
    final int STATUS_WAITING_RECORDINGSTOP_NEXTREC = 10;
    final int STATUS_REC2PLAY = 11;
    final int STATUS_MAX = 12;
    private Status[] mStatusList = new Status[STATUS_MAX];

    private Object StatusLock = new Object();
    /**
     * Base state: run returns the state to move to, returning this keeps the current state, and
     * any event a subclass does not test for is ignored.
     */
    private class Status {
        public Status run(StatusEvent event) {
            return null;
        } // ここはダミー

        Status getNextStatus(int next) {
            return mStatusList[next];
        }
    }

    /**
     * From IDLE a tap records its target as current and, if the slot holds a valid name, sends the
     * mic start command and starts playback; a tap on an empty target stays in IDLE. A REC press
     * starts recording at once.
     */
    private class IDLEStatus extends Status {

        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                setCurrentPlayContent((int) event.object);
                String fileName = getFilePath(mCurrentPlayTargetID);
                if (isValidFileName(fileName)) {
                    setMicOperationStart();
                    change2PlayDisplay(mCurrentPlayTargetID);
                    File file = getExternalFile(fileName);
                    reqStartPlayThread(mCurrentPlayTargetID, file);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAY_START);
                }
            } else if (event.event == Event_Type.Event_DO_REC) {
                setMicOperationStart();
                change2RecordingDisplay();
                SpLog.w(TAG, "IDLEStatus:reqStartRecThread");
                reqStartRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDING_START);
            }
            return nextStatus;
        }
    }

    /**
     * Waiting for PlayThread's start report. A tap on the same target stops playback; a tap on
     * another target stops it and queues that target; REC stops it and queues a recording. A stop
     * report that arrives first, as when the track fails to start, returns to IDLE.
     */
    private class WaitingPlayStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_START_PLAY) {
                nextStatus = getNextStatus(STATUS_PLAYING);

            } else if (event.event
                    .equals(Event_Type.Event_DO_PLAY_OR_STOP)) {
                int targetID = (int) event.object;
                if (targetID == (int) mCurrentPlayTargetID) {
                    // 自分自身のボタンをもう一度押してきた場合
                    // 再生ストップでいい
                    reqStopPlayThread(mCurrentPlayTargetID);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP);
                } else {
                    // 他のコンテンツの再生ストップの可能性がある場合
                    reqStopPlayThread(mCurrentPlayTargetID);
                    setNextPlayContent(targetID);
                    nextStatus = getNextStatus(
                            STATUS_WAITING_PLAYSTOP_NEXTPLAY);
                }
            }else if(event.event == Event_Type.Event_DO_REC) {
                reqStopPlayThread(mCurrentPlayTargetID);
                nextStatus = getNextStatus(
                        STATUS_WAITING_PLAYSTOP_NEXTREC);
            }else if (event.event == Event_Type.Event_PLAY_STOPED) {
                // The thread reported itself finished without a stop request, so the field is
                // cleared here.
                mPlayThread = null;
                setMicOperationStop();
                change2IdleDisplay();
                setCurrentPlayContent(0);
                setNextPlayContent(0);

                nextStatus = getNextStatus(STATUS_IDLE);
            }
            return nextStatus;
        }
    }

    /**
     * Playback was asked to stop, and only the thread's stop report returns to IDLE. A tap or REC
     * press during the wait is queued by moving to the matching next-play or next-rec state.
     */
    private class WaitingPlayStopStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_PLAY_STOPED) {
                mPlayThread = null;
                setMicOperationStop();
                change2IdleDisplay();
                setCurrentPlayContent(0);
                setNextPlayContent(0);
                nextStatus = getNextStatus(STATUS_IDLE);
            } else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
                nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP_NEXTPLAY);
            }else if(event.event == Event_Type.Event_DO_REC) {
                nextStatus = getNextStatus(
                        STATUS_WAITING_PLAYSTOP_NEXTREC);
            }
            return nextStatus;
        }
    }

    /**
     * Same tap and REC handling as WaitingPlayStatus, plus time and flare updates from the
     * periodic notifications; a stop report at the end of the file returns to IDLE.
     */
    private class PlayingStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_UPDATE_PLAYTIME) {
                updateitme time = (updateitme) event.object;
                updatePlayLaptime(mCurrentPlayTargetID,
                        time.totaltime,
                        time.currenttime);
                updatePlayFlare(mCurrentPlayTargetID);

            } else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                if (targetID == (int) mCurrentPlayTargetID) {
                    // 自分自身のボタンをもう一度押してきた場合
                    // 再生ストップでいい

                    reqStopPlayThread(mCurrentPlayTargetID);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP);
                } else {
                    // 他のコンテンツの再生ストップの可能性がある場合
                    reqStopPlayThread(mCurrentPlayTargetID);
                    setNextPlayContent(targetID);
                    nextStatus = getNextStatus(
                            STATUS_WAITING_PLAYSTOP_NEXTPLAY);
                }
            } else if (event.event == Event_Type.Event_PLAY_STOPED) {
                mPlayThread = null;
                setMicOperationStop();
                change2IdleDisplay();
                setCurrentPlayContent(0);
                setNextPlayContent(0);
                nextStatus = getNextStatus(STATUS_IDLE);
            } else if (event.event == Event_Type.Event_DO_REC) {
                reqStopPlayThread(mCurrentPlayTargetID);
                nextStatus = getNextStatus(
                        STATUS_WAITING_PLAYSTOP_NEXTREC);
            }
            return nextStatus;
        }
    }

    /**
     * Waiting for the old player to stop before starting mNextPlayTargetID. Further taps only
     * replace the queued target, so the last tap wins, and no mic command is sent on the switch.
     */
    private class WaitingPlayStop2NextPlayStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
            } else if (event.event == Event_Type.Event_PLAY_STOPED) {
                mPlayThread = null;
                setCurrentPlayContent(mNextPlayTargetID);
                setNextPlayContent(0);
                // 再生ストップが終わったので次の再生を開始する
                String fileName = getFilePath(mCurrentPlayTargetID);
                if (isValidFileName(fileName)) {
                    File file = getExternalFile(fileName);
                    change2PlayDisplay(mCurrentPlayTargetID);
                    reqStartPlayThread(mCurrentPlayTargetID, file);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAY_START);
                } else {
                    setCurrentPlayContent(0);
                    change2IdleDisplay();
                    nextStatus = getNextStatus(STATUS_IDLE);
                }
            }else if (event.event == Event_Type.Event_DO_REC) {
                nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP_NEXTREC);
            }
            return nextStatus;
        }
    }

    /**
     * Waiting for playback to stop before recording. A tap switches to queued playback; releasing
     * REC before the player stops goes to WaitingPlayStopStatus, so that recording never starts.
     */
    private class WaitingPlayStop2NextRecStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
                nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP_NEXTPLAY);
            } else if (event.event == Event_Type.Event_PLAY_STOPED) {
                mPlayThread = null;
                setCurrentPlayContent(0);
                setNextPlayContent(0);
                // 再生ストップが終わったので録音を開始する
                change2RecordingDisplay();
                SpLog.w(TAG, "WaitingPlayStop2NextRecStatus:reqStartRecThread");
                reqStartRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDING_START);

            }else if (event.event == Event_Type.Event_DO_STOP_RECORDING) {
                nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP);

            }
            return nextStatus;
        }
    }

    /**
     * Waiting for RecThread's RECORDING report, which hides the black cover and play flares and
     * enters RecordingStatus. Releasing REC before that report stops the recorder.
     */
    private class WaitingRecStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
                SpLog.w(TAG, "WaitingRecStatus:reqStopRecThread:Event_DO_PLAY_OR_STOP");
                reqStopRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_PLAYSTOP_NEXTPLAY);
            } else if (event.event == Event_Type.Event_RECORDING) {
                HideBG();
                hidePlayFlare();
                nextStatus = getNextStatus(STATUS_RECORDINGING);
            }else if (event.event == Event_Type.Event_DO_STOP_RECORDING) {
                SpLog.w(TAG, "WaitingRecStatus:reqStopRecThread:Event_DO_STOP_RECORDING");
                reqStopRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDINGSTOP);
            }
            return nextStatus;
        }
    }


    /**
     * While recording, reports update the timer and level flare. A stop report here means the
     * thread ended without being asked, as after a write error; the take is still copied to PLAY
     * and the slide runs.
     */
    private class RecordingStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_UPDATE_RECORDINGTIME) {
                updateitme time = (updateitme) event.object;
                updateRecLaptime(mCurrentPlayTargetID,
                        time.totaltime,
                        time.currenttime);
            } else if (event.event == Event_Type.Event_UPDATE_FLARE) {
                Object rms = event.object;

                updateRecFlare(mRecButton.getId(), rms);
            } else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
                SpLog.w(TAG, "RecordingStatus:reqStopRecThread:Event_DO_PLAY_OR_STOP");
                reqStopRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDINGSTOP_NEXTPLAY);
            } else if (event.event == Event_Type.Event_DO_STOP_RECORDING) {
                hideRecFlare();
                SpLog.w(TAG, "RecordingStatus:reqStopRecThread:Event_DO_STOP_RECORDING");
                reqStopRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDINGSTOP);
            } else if (event.event == Event_Type.Event_RECSTOPED) {

                mRecThread = null;
                // setPreset copies the recording slot's name into the PLAY slot and restyles PLAY,
                // so the new take becomes what PLAY plays.
                setPreset(CID_V_PLAY, mPlayButton,
                        CID_V_REC_NUM,
                        R.drawable.voiceplayback_play_button_selector);
                change2IdleDisplay();
                // プレイへのアニメーション
                startRec2PlayAnimation();

                nextStatus = getNextStatus(STATUS_REC2PLAY);
            }
            return nextStatus;
        }
    }

    /**
     * After an explicit stop, the stop report copies the take to PLAY and starts the slide toward
     * PLAY; a REC press or a tap during the wait is queued instead.
     */
    private class WaitingRecStopStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            SpLog.w(TAG, "WaitingRecStopStatus:" + event.event);
            if (event.event == Event_Type.Event_DO_REC) {
                nextStatus = getNextStatus(STATUS_WAITING_RECORDINGSTOP_NEXTREC);
            }else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
                nextStatus = getNextStatus(
                        STATUS_WAITING_RECORDINGSTOP_NEXTPLAY);
            } else if (event.event == Event_Type.Event_RECSTOPED) {
                mRecThread = null;
                setPreset(CID_V_PLAY, mPlayButton,
                        CID_V_REC_NUM,
                        R.drawable.voiceplayback_play_button_selector);
                change2IdleDisplay();
                // プレイへのアニメーション
                startRec2PlayAnimation();
                nextStatus = getNextStatus(STATUS_REC2PLAY);
            }
            return nextStatus;
        }
    }


    /**
     * The take is copied into the PLAY slot before the queued target's file is read, so a queued
     * tap on PLAY plays the take just recorded. A REC press clears the queued target and queues a
     * new recording.
     */
    private class WaitingRecStop2NextPlayStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_RECSTOPED) {

                mRecThread = null;
                setPreset(CID_V_PLAY, mPlayButton,
                        CID_V_REC_NUM,
                        R.drawable.voiceplayback_play_button_selector);
                setCurrentPlayContent(mNextPlayTargetID);
                setNextPlayContent(0);
                // 録音ストップが終わったので次の再生を開始する
                String fileName = getFilePath(mCurrentPlayTargetID);
                if (isValidFileName(fileName)) {
                    File file = getExternalFile(fileName);
                    change2PlayDisplay(mCurrentPlayTargetID);
                    reqStartPlayThread(mCurrentPlayTargetID, file);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAY_START);
                } else {
                    setCurrentPlayContent(0);
                    change2IdleDisplay();
                    setMicOperationStop();
                    nextStatus = getNextStatus(STATUS_IDLE);
                }
            } else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
            } else if (event.event == Event_Type.Event_DO_REC) {
                setNextPlayContent(0);
                nextStatus = getNextStatus(STATUS_WAITING_RECORDINGSTOP_NEXTREC);
            }
            return nextStatus;
        }
    }

    /**
     * When the recorder stops, the take is copied to PLAY and a new recording starts without the
     * slide animation.
     */
    private class WaitingRecStop2NextRecStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            SpLog.w(TAG, "WaitingRecStop2NextRecStatus:" + event.event);
            if (event.event == Event_Type.Event_RECSTOPED) {
                mRecThread = null;
                setPreset(CID_V_PLAY, mPlayButton,
                        CID_V_REC_NUM,
                        R.drawable.voiceplayback_play_button_selector);
                // 録音ストップが終わったので次の録音を開始する
                change2RecordingDisplay();
                SpLog.w(TAG, "WaitingRecStop2NextRecStatus:reqStartRecThread");
                reqStartRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDING_START);
            } else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                int targetID = (int) event.object;
                setNextPlayContent(targetID);
                nextStatus = getNextStatus(
                        STATUS_WAITING_RECORDINGSTOP_NEXTPLAY);
            } else if (event.event == Event_Type.Event_DO_STOP_RECORDING) {
                nextStatus = getNextStatus(STATUS_WAITING_RECORDINGSTOP);
            }
            return nextStatus;
        }
    }

    /**
     * Entered while the slide animation runs; its finished event plays the PLAY button's file. A
     * tap before then starts the tapped target at once, and the later finished event is ignored by
     * WaitingPlayStatus; a tap on an empty target leaves the state unchanged.
     */
    private class WaitRecorded2PlayStartStatus extends Status {
        @Override
        public Status run(StatusEvent event) {
            Status nextStatus = this;
            if (event.event == Event_Type.Event_START_RECORDED_CONTENT_PLAY) {
                setCurrentPlayContent(mPlayButton.getId());
                String fileName = getFilePath(mCurrentPlayTargetID);
                if (isValidFileName(fileName)) {
                    change2PlayDisplay(mCurrentPlayTargetID);
                    File file = getExternalFile(fileName);
                    reqStartPlayThread(mCurrentPlayTargetID, file);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAY_START);
                } else {
                    setMicOperationStop();
                    change2IdleDisplay();
                    setCurrentPlayContent(0);
                    setNextPlayContent(0);
                    nextStatus = getNextStatus(STATUS_IDLE);
                }
            } else if (event.event == Event_Type.Event_DO_PLAY_OR_STOP) {
                setCurrentPlayContent((int) event.object);
                String fileName = getFilePath(mCurrentPlayTargetID);
                if (isValidFileName(fileName)) {
                    change2PlayDisplay(mCurrentPlayTargetID);
                    File file = getExternalFile(fileName);
                    reqStartPlayThread(mCurrentPlayTargetID, file);
                    nextStatus = getNextStatus(STATUS_WAITING_PLAY_START);
                }
            }else if (event.event == Event_Type.Event_DO_REC) {
                change2RecordingDisplay();
                SpLog.w(TAG, "WaitRecorded2PlayStartStatus:reqStartRecThread");
                reqStartRecThread();
                nextStatus = getNextStatus(STATUS_WAITING_RECORDING_START);
            }
            return nextStatus;
        }
    }

    /**
     * Translates a target view id back to its database slot and returns the stored name, or null
     * for any id that is not one of the four play targets, 0 included.
     */
    private String getFilePath(int targetID) {
        DJDBAccesser dbAccesser = new DJDBAccesser(mApplication);
        String result = null;
        if (mPlayButton.getId() == targetID) {
            result = dbAccesser.getMicFileName(CID_V_PLAY);
        } else if (mPreset1Button.getId() == targetID) {
            result = dbAccesser.getMicFileName(CID_V_PRESET_01);
        } else if (mPreset2Button.getId() == targetID) {
            result = dbAccesser.getMicFileName(CID_V_PRESET_02);
        } else if (mPreset3Button.getId() == targetID) {
            result = dbAccesser.getMicFileName(CID_V_PRESET_03);
        }
        return result;
    }

    private void setupStatus() {
        mStatusList[STATUS_IDLE] = new IDLEStatus();
        mStatusList[STATUS_WAITING_PLAY_START] = new WaitingPlayStatus();
        mStatusList[STATUS_PLAYING] = new PlayingStatus();
        mStatusList[STATUS_WAITING_PLAYSTOP] = new WaitingPlayStopStatus();
        mStatusList[STATUS_WAITING_PLAYSTOP_NEXTPLAY] = new WaitingPlayStop2NextPlayStatus();
        mStatusList[STATUS_WAITING_PLAYSTOP_NEXTREC] = new WaitingPlayStop2NextRecStatus();
        mStatusList[STATUS_WAITING_RECORDING_START] = new WaitingRecStatus();
        mStatusList[STATUS_RECORDINGING] = new RecordingStatus();
        mStatusList[STATUS_WAITING_RECORDINGSTOP] = new WaitingRecStopStatus();
        mStatusList[STATUS_WAITING_RECORDINGSTOP_NEXTPLAY] = new WaitingRecStop2NextPlayStatus();
        mStatusList[STATUS_WAITING_RECORDINGSTOP_NEXTREC] = new WaitingRecStop2NextRecStatus();
        mStatusList[STATUS_REC2PLAY] = new WaitRecorded2PlayStartStatus();
    }
    /**
     * 0 marks no current or queued target; the ids stored here are button view ids.
     */
    private final int CONTENTS_ID_INVALID = 0;
    int mCurrentPlayTargetID = CONTENTS_ID_INVALID;
    int mNextPlayTargetID = CONTENTS_ID_INVALID;

    void setNextPlayContent(int NextTargetID) {
        mNextPlayTargetID = NextTargetID;
    }

    void setCurrentPlayContent(int targetID) {
        mCurrentPlayTargetID = targetID;
    }

    private void showStorageError() {
        DJStorageErrorDialogFragment dilaog =
                new DJStorageErrorDialogFragment();
        dilaog.show(getFragmentManager(), "dialog");

    }
    /**
     * Builds the file inside mAppDir from the directory's URI plus the name; mAppDir must not be
     * null when this is called.
     */
    private File getExternalFile(String fileName) {
        return new File(
                URI.create(mAppDir.toURI().toString() + "/" + fileName));
    }
}
