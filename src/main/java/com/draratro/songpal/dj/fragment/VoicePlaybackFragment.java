/*
 * Drives a voice record-and-playback screen. Holding the REC button records audio from AudioRecord
 * into a raw file of 16-bit samples, and the play button and three preset buttons play stored
 * recordings back. Touches, clicks, timers and reports from the two worker threads all become
 * Message objects on EventHandler. The handler turns each one into a StateEvent and hands it to
 * the current VoiceState, whose handleEvent runs the UI and thread actions and returns the next
 * state from the states array. MicFileDatabase keeps one file name per index: 1 holds the latest
 * recording, 2 the play button and 3 to 5 the presets. A finished recording is copied to index 2
 * and slides into the play button before it plays.
 */
package com.draratro.songpal.dj.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.GLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.widget.CheckedRelativeLayout;

import about.ActionCallback;
import about.MemoryShortageDialog;
import about.SavedState;
import app.analytics.ScreenName;
import connection.ConfigProvider;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import app.device2.CysalioActionLogger;
import app.feature.FeatureChecks;
import app.helpers.PermissionState;
import app.helpers.StoragePermissionHelper;
import util.Logger2;
import app.modes.GuideMode;
import app.modes.SoundMode;
import app.dj.pad.SparkleBackground;
import app.prefs.MainPrefs;
import app.prefs.MicFileDatabase;
import app.state.SessionState;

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
import java.util.Random;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Besides being the screen, the fragment is the OpenGL surface callback that installs the sparkle
 * visualizer, the ConfigProvider that reports the screen name, and an ActionCallback whose
 * onConfirm restores the title. Everything except PlayThread and RecordThread runs on the main
 * thread, because EventHandler is built in onCreate with the default Handler constructor and so
 * uses that thread's looper.
 */
public class VoicePlaybackFragment extends BaseFragment
  implements OpenGLView.SurfaceCallback, ConfigProvider, ActionCallback
{
  private static final String TAG9 = VoicePlaybackFragment.class.getSimpleName();
  public static final String FULL_NAME = VoicePlaybackFragment.class.getName();
  /**
   * Accepts only non-empty, all-digit names, which is the form RecordThread produces from
   * System.currentTimeMillis(); a null or any other name counts as no recording everywhere
   * isValidPresetPath is used.
   */
  private static final Pattern NUMERIC_PATTERN = Pattern.compile("^[0-9]+$");
  /**
   * Message codes handled by EventHandler. The DO_ codes come from touches and clicks, the timeout
   * from startRecThread, and the rest from PlayThread and RecordThread. MESSAGE_PLAY_EXCEPTOPM is
   * logged but creates no event.
   */
  private static final int MESSAGE_UPDATE_FLARE = 0;
  private static final int MESSAGE_START_PLAY = 101;
  private static final int MESSAGE_UPDATE_PLAYTIME = 102;
  private static final int MESSAGE_PLAY_STOPED = 103;
  private static final int MESSAGE_PLAY_EXCEPTOPM = 104;
  private static final int MESSAGE_DO_PLAY_OR_STOP = 105;
  private static final int MESSAGE_DO_REC = 106;
  private static final int MESSAGE_DO_STOP_RECORDING = 108;
  private static final int MESSAGE_UPDATE_RECORDINGTIME = 109;
  private static final int MESSAGE_RECSTOPED = 110;
  private static final int MESSAGE_RECORDING = 111;
  /**
   * Posted 60 seconds after each recording starts and mapped to Event_DO_STOP_RECORDING, so a REC
   * button held that long is treated as released. Touch handling and animateMoveToPlay remove it.
   */
  private static final int MESSAGE_RECORDING_TIMEOUT = 112;
  private static final int MESSAGE_START_RECORDEDPLAY = 113;
  /**
   * Sent by RecordThread on an IOException. EventHandler handles it without a state: it clears
   * recThread and shows the memory shortage dialog.
   */
  private static final int MESSAGE_SHOW_TOOLONG_DIALOG = 114;
  /**
   * MicFileDatabase indices stored as button tags. Index 1 is RecordThread's own slot and is never
   * a tag, so no button plays it directly.
   */
  private static final int INDEX_PLAY_PRESET = 2;
  private static final int INDEX_PRESET1 = 3;
  private static final int INDEX_PRESET2 = 4;
  private static final int INDEX_PRESET3 = 5;
  /**
   * Decibel level that gives the REC flare full alpha. It is read from a dimension resource in
   * onCreateView and is static, so every instance uses the last value read.
   */
  private static float maxDb;
  private TextView timeText;
  private View playIcon;
  private CheckedRelativeLayout recButton;
  private CheckedRelativeLayout playButton;
  private CheckedRelativeLayout preset1Button;
  private CheckedRelativeLayout preset2Button;
  private CheckedRelativeLayout preset3Button;
  private ImageView playFlare;
  private ImageView recFlare;
  private ImageView preset1Flare;
  private ImageView preset2Flare;
  private ImageView preset3Flare;
  private View connectAnimView;
  private ImageView recMoveView;
  private ObjectAnimator fadeAnimator;
  private View offBackground;
  private ObjectAnimator flareAnimator;
  private File recordDir;
  private MyApplication app;
  /**
   * Parallel option tables, chosen by sampleRateIndex, audioFormatIndex and channelIndex and
   * passed to AudioRecord and AudioTrack. Both use the same indices, so a file plays back with the
   * rate, format and channel count it was recorded with. Recording and playback use separate
   * channel tables because input and output channel masks are separate constant sets in the
   * platform.
   */
  private final int[] sampleRates = { 44100, 22050, 16000, 11025, 8000 };
  private final int[] audioFormats = { 2, 3 };
  private final int[] recChannelConfigs = { 12, 16 };
  private final int[] playChannelConfigs = { 12, 4 };
  /**
   * Indices read from integer resources in onCreate, which also derives sampleRate from them.
   */
  private int sampleRateIndex;
  private int audioFormatIndex;
  private int channelIndex;
  /**
   * Guards the AudioTrack between PlayThread's writes and stopAudioTrack, and wraps onPause's
   * thread shutdown. Java monitors are reentrant, so stopAudioTrack can take the lock again while
   * onPause already holds it.
   */
  private Object playerLock = new Object();
  private final CysalioActionLogger settings = CysalioActionLogger.getInstance2();
  private final about.SavedState fragmentHelper = new about.SavedState();
  private RecordThread recThread;
  private PlayThread playThread;
  /**
   * Current state, written under stateLock by dispatchState and set directly by
   * refreshPresetButtons. Both run on the main thread.
   */
  private VoiceState currentState;
  /**
   * After onCreate this holds the chosen rate, doubled once or twice by the format and channel
   * indices. Every user divides it by 2 to get 16-bit samples per second: the time formatters, the
   * PlayThread slice size and the notification period.
   */
  private int sampleRate = 16000;
  /**
   * Free-space threshold in bytes. isFreeSpaceEnough compares against the same literal.
   */
  private final long minFreeSpace = 976000L;
  private VoicePlaybackFragment instance;
  private EventHandler eventHandler;
  private final int slotIdle = 0;
  private final int slotOne = 1;
  private final int slotTwo = 2;
  private final int slotThree = 3;
  /**
   * Overlay fade marker shared by showOverlay and fadeOutOverlay. At 0, showOverlay shows the
   * overlay at once; at 1, fadeOutOverlay hides it at once. 2 is set when a fade-in starts and 3
   * when a fade-out starts.
   */
  private int animState = 0;
  /**
   * Guards currentState, so isPlayingState and isRecordingState read a state that dispatchState
   * has fully stored.
   */
  private Object stateLock = new Object();

  /**
   * Turns REC touches into record and stop messages. It returns true only for a cancel, so every
   * other event still reaches the view's own touch handling. A down starts recording only when the
   * record permission is granted and there is enough free space; otherwise it asks for the
   * permission with request code 55 or shows the shortage dialog.
   */
  private boolean onRecTouch(View v, MotionEvent e) {
    boolean b = false;

    int action = e.getAction();
    Logger2.verbose(TAG9, "REC ACTION=" + action);

    switch (action) {
    default:
      break;
    // ACTION_MOVE: the event is copied and shifted into the parent's coordinates, because
    // getHitRect reports the button's rectangle in that frame. Sliding the finger off the button
    // stops recording just as lifting it would, and removes the timeout first.
    case 2:
      MotionEvent e1 = MotionEvent.obtain(e);
      e1.offsetLocation(v.getLeft(), v.getTop());
      Rect r = new Rect();
      v.getHitRect(r);
      if (!r.contains((int)e1.getX(), (int)e1.getY())) {
        this.eventHandler.removeMessages(MESSAGE_RECORDING_TIMEOUT);
        sendStopRecordMessage(v.getId());
      }
      // The obtained copy must be recycled. The original event still belongs to the framework.
      e1.recycle();
      break;
    // ACTION_CANCEL stops recording without a click.
    case 3:
      sendStopRecordMessage(v.getId());
      b = true;
      break;
    // ACTION_UP: the timeout is removed first, so it cannot post a second stop after this one.
    case 1:
      this.eventHandler.removeMessages(MESSAGE_RECORDING_TIMEOUT);
      v.performClick();
      sendStopRecordMessage(v.getId());
      break;
    case 0:
      PermissionState state = StoragePermissionHelper.checkPermissionState(getActivity(), "android.permission.RECORD_AUDIO");
      switch (state)
      {
      case GRANTED:
        if (isFreeSpaceEnough()) {
          // If the intro flare pulse is still running, cancelling it runs its listener, which
          // rebuilds the buttons and forces Idle. That happens before the DO_REC message queued
          // next is handled.
          cancelFlareAnimation();
          sendRecordMessage(v.getId());
        } else {
          showMemoryShortageDialog();
        }
        break;
      case NOT_GRANTED:
        // Both the not-granted and the rationale case simply request again. The answer arrives in
        // onRequestPermissionsResult; even when it is granted, the user has to press REC again to
        // record.
        requestPermissions(new String[] { "android.permission.RECORD_AUDIO" }, 55);

        break;
      case RATIONALE_REQUIRED:
        requestPermissions(new String[] { "android.permission.RECORD_AUDIO" }, 55);

        break;
      default:
        break;
      }

    }

    return b;
  }

  /**
   * Starts dragging the play button's recording onto a preset. The drag is refused while any
   * playing or recording state is current, or when index 2 holds no valid name. The play button
   * itself is passed as the drag's local state, and the drop handler checks it by id.
   */
  private boolean onPlayLongClick(View v) {
    if ((isPlayingState()) || (isRecordingState())) {
      return false;
    }

    // The intro pulse is cancelled before the checks below, even when the drag is then refused.
    cancelFlareAnimation();

    String path = new MicFileDatabase(this.app).getFileName(INDEX_PLAY_PRESET);
    if (!isValidPresetPath(path)) {
      return false;
    }
    // The drag shadow is drawn from recMoveView, not from the pressed button.
    View.DragShadowBuilder shadow = new View.DragShadowBuilder(this.recMoveView);

    v.startDrag(null, shadow, v, 0);
    return true;
  }

  /**
   * Formats position/total as mm:ss/mm:ss from sample counts. sampleRate / 2 is samples per
   * second, and adding 0.5 rounds to the nearest second. With sampleRate 32000 the divisor is
   * 16000, so position 40000 gives 2.5 + 0.5 = 3 s and datasize 1000000 gives 62.5 + 0.5 = 63 s,
   * printing 00:03/01:03. Minutes above 99 print with more digits.
   */
  private String formatPlaybackTime(int datasize, int position) {
    int position_seconds = (int)((float)position / (this.sampleRate / 2) + 0.5F);
    int datasize_seconds = (int)((float)datasize / (this.sampleRate / 2) + 0.5F);

    int position_sec = position_seconds % 60;
    int position_min = position_seconds / 60;

    int datasize_sec = datasize_seconds % 60;
    int datasize_min = datasize_seconds / 60;

    StringBuilder stringBuilder = new StringBuilder();
    if (position_min < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(position_min);
    stringBuilder.append(":");
    if (position_sec < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(position_sec);

    stringBuilder.append("/");

    if (datasize_min < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(datasize_min);
    stringBuilder.append(":");
    if (datasize_sec < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(datasize_sec);

    return stringBuilder.toString();
  }

  /**
   * Uses the same rounding as formatPlaybackTime, for a single position. RecordThread's running
   * sample count is passed in, so 16000 samples at sampleRate 32000 shows 00:01.
   */
  private String formatRecordingTime(int position)
  {
    int position_seconds = (int)((float)position / (this.sampleRate / 2) + 0.5F);

    int position_sec = position_seconds % 60;
    int position_min = position_seconds / 60;

    StringBuilder stringBuilder = new StringBuilder();
    if (position_min < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(position_min);
    stringBuilder.append(":");
    if (position_sec < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(position_sec);

    return stringBuilder.toString();
  }

  /**
   * sendPlayMessage, sendRecordMessage and sendStopRecordMessage carry the pressed view's id in
   * arg1. The states use view ids, not database indices, as slot keys, and getPresetPath converts
   * them back.
   */
  private void sendPlayMessage(int viewid) {
    Message msg = Message.obtain();
    msg.what = MESSAGE_DO_PLAY_OR_STOP;
    msg.arg1 = viewid;
    this.eventHandler.sendMessage(msg);
  }

  private void sendRecordMessage(int viewid) {
    Message msg = Message.obtain();
    msg.what = MESSAGE_DO_REC;
    msg.arg1 = viewid;
    this.eventHandler.sendMessage(msg);
  }

  /**
   * Only one PlayThread is kept. An older one has its track stopped first, which makes its write
   * loop exit on its next pass.
   */
  private void startPlayThread(int slot, File file) {
    if (this.playThread != null) {
      this.playThread.stopAudioTrack();
    }
    this.playThread = new PlayThread(file, slot, this.eventHandler);
    this.playThread.start();
  }

  /**
   * Replaces any running RecordThread, which is only asked to stop, and re-arms the 60 second
   * timeout. The timeout message has arg1 0, which EventHandler passes on as the stop event's
   * payload.
   */
  private void startRecThread() {
    if (this.recThread != null) {
      this.recThread.stopRecording();
    }
    this.recThread = new RecordThread();
    this.recThread.start();
    this.eventHandler.removeMessages(MESSAGE_RECORDING_TIMEOUT);
    Message m = this.eventHandler.obtainMessage(MESSAGE_RECORDING_TIMEOUT);
    this.eventHandler.sendMessageDelayed(m, 60000L);
  }

  /**
   * Returns whether a thread existed, so callers can decide whether to send the stop control. The
   * thread still posts PLAY_STOPED when its loop ends, and the stopping states wait for that.
   */
  private boolean stopPlayThread(int slot) {
    if (this.playThread == null) {
      return false;
    }
    this.playThread.stopAudioTrack();
    this.playThread = null;
    return true;
  }

  private void sendStopRecordMessage(int viewid) {
    Message msg = Message.obtain();
    msg.what = MESSAGE_DO_STOP_RECORDING;
    msg.arg1 = viewid;
    this.eventHandler.sendMessage(msg);
  }

  /**
   * Only clears the thread's flag. The real end arrives later as RECSTOPED, once the thread has
   * closed the file, which is why several states wait for that event before touching the
   * recording.
   */
  private boolean stopRecThread() {
    if (this.recThread == null) {
      return false;
    }
    this.recThread.stopRecording();
    this.recThread = null;
    return true;
  }

  /**
   * Posted when the record-to-play slide animation ends. WaitRecordedPlayStartState turns it into
   * playback of the play button's recording.
   */
  private void sendRecordedPlayMessage()
  {
    Message msg = Message.obtain();
    msg.what = MESSAGE_START_RECORDEDPLAY;
    msg.obj = null;
    this.eventHandler.sendMessage(msg);
  }

  /**
   * Re-queries the external music directory each time, because it can be null when storage is
   * unavailable. REC is enabled only while the directory exists.
   */
  private void updateMusicDirState() {
    this.recordDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    if (this.recordDir == null)
      this.recButton.setEnabled(false);
    else {
      this.recButton.setEnabled(true);
    }
    updatePresetButtons();
  }

  /**
   * Unlike refreshPresetButtons, this checks only that a name is valid, not that its file exists.
   * Play is enabled for any valid name, while the presets stay enabled and only switch between the
   * filled and the empty look. All four buttons end up unchecked.
   */
  private void updatePresetButtons() {
    MicFileDatabase db = new MicFileDatabase(this.app);

    String playPresetPath = db.getFileName(INDEX_PLAY_PRESET);
    this.playButton.setChecked(false);
    if (!isValidPresetPath(playPresetPath)) {
      this.playButton.setEnabled(false);
    } else {
      this.playButton.setEnabled(true);
    }

    TextView ptv = (TextView)this.preset1Button.findViewById(R.id.presettext);
    String preset1Path = db.getFileName(INDEX_PRESET1);
    this.preset1Button.setEnabled(true);
    this.preset1Button.setChecked(false);
    if (!isValidPresetPath(preset1Path)) {
      this.preset1Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    else {
      this.preset1Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    }

    ptv = (TextView)this.preset2Button.findViewById(R.id.presettext);
    String preset2Path = db.getFileName(INDEX_PRESET2);
    this.preset2Button.setEnabled(true);
    this.preset2Button.setChecked(false);
    if (!isValidPresetPath(preset2Path)) {
      this.preset2Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    else {
      this.preset2Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    }

    ptv = (TextView)this.preset3Button.findViewById(R.id.presettext);
    String preset3Path = db.getFileName(INDEX_PRESET3);
    this.preset3Button.setEnabled(true);
    this.preset3Button.setChecked(false);
    if (!isValidPresetPath(preset3Path)) {
      this.preset3Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    else {
      this.preset3Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    }
  }

  /**
   * Called before playback starts. REC is disabled while a clip plays, the buttons are rebuilt
   * from stored names, and only the button being played is checked.
   */
  private void updateRecordingUi(int viewid) {
    this.recButton.setEnabled(false);

    updatePresetButtons();

    selectPresetButton(viewid);
  }

  /**
   * Points destIndex at the file name stored under sourceIndex. Before that, it deletes
   * destIndex's previous file, but only when db.isFileNameTaken(that name, destIndex) returns
   * false. Example: play (2) holds 1700 and preset1 (3) holds 1600. Dropping play on preset1
   * deletes file 1600 when that check is false, then stores 1700 at index 3, so both buttons play
   * one file.
   */
  private void assignPreset(int destIndex, CheckedRelativeLayout destBtn, int sourceIndex, int drawable)
  {
    MicFileDatabase db = new MicFileDatabase(this.app);
    String presetPath = db.getFileName(sourceIndex);

    String existingDestPath = db.getFileName(destIndex);
    if (isValidPresetPath(existingDestPath))
    {
      File existingDestFile = getPresetFile(existingDestPath);

      if ((existingDestFile != null) && (!db.isFileNameTaken(existingDestPath, destIndex))) {
        existingDestFile.delete();
      }

    }

    // No audio is copied; both indices now name the same file on disk.
    db.upsert(new MicFileDatabase.FileRecord(destIndex, presetPath));

    destBtn.setBackgroundResource(drawable);
    TextView ptview = (TextView)destBtn.findViewById(R.id.presettext);
    if (ptview != null)
      ptview.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
  }

  /**
   * Used while recording: only REC stays enabled, so the play and preset buttons deliver no clicks
   * until they are re-enabled.
   */
  private void setIdleButtons()
  {
    this.recButton.setEnabled(true);

    this.playButton.setEnabled(false);
    this.preset1Button.setEnabled(false);
    this.preset2Button.setEnabled(false);
    this.preset3Button.setEnabled(false);
  }

  /**
   * Checks the button whose id matches and unchecks the other three. An id matching none of them,
   * including REC's, changes nothing.
   */
  private void selectPresetButton(int viewid) {
    if (this.playButton.getId() == viewid) {
      this.playButton.setChecked(true);
      this.preset1Button.setChecked(false);
      this.preset2Button.setChecked(false);
      this.preset3Button.setChecked(false);
    } else if (this.preset1Button.getId() == viewid) {
      this.playButton.setChecked(false);
      this.preset1Button.setChecked(true);
      this.preset2Button.setChecked(false);
      this.preset3Button.setChecked(false);
    } else if (this.preset2Button.getId() == viewid) {
      this.playButton.setChecked(false);
      this.preset1Button.setChecked(false);
      this.preset2Button.setChecked(true);
      this.preset3Button.setChecked(false);
    } else if (this.preset3Button.getId() == viewid) {
      this.playButton.setChecked(false);
      this.preset1Button.setChecked(false);
      this.preset2Button.setChecked(false);
      this.preset3Button.setChecked(true);
    }
  }

  /**
   * Looks up the five flare images and makes them fully transparent. They only show when
   * updateFlare or randomizeFlare raises their alpha.
   */
  private void bindFlares(View view)
  {
    this.recFlare = ((ImageView)view.findViewById(R.id.rec_plare));
    this.recFlare.setImageAlpha(0);

    this.playFlare = ((ImageView)view.findViewById(R.id.play_flare));
    this.playFlare.setImageAlpha(0);

    this.preset1Flare = ((ImageView)view.findViewById(R.id.preset1_flare));
    this.preset1Flare.setImageAlpha(0);

    this.preset2Flare = ((ImageView)view.findViewById(R.id.preset2_flare));
    this.preset2Flare.setImageAlpha(0);

    this.preset3Flare = ((ImageView)view.findViewById(R.id.preset3_flare));
    this.preset3Flare.setImageAlpha(0);
  }

  /**
   * Rebuilds the buttons from files that exist on disk, not just from valid names, and puts the
   * machine back in Idle without stopping any thread. Nothing happens when isResumed() is false.
   */
  private void refreshPresetButtons() {
    if (!isResumed()) { return;
    }

    // Each preset gets the filled look only if presetFileExists finds its file on disk; otherwise
    // it gets the empty look and the disabled text colour.
    MicFileDatabase db = new MicFileDatabase(this.app);
    String preset1Path = db.getFileName(INDEX_PRESET1);
    TextView ptv = (TextView)this.preset1Button.findViewById(R.id.presettext);
    if ((presetFileExists(preset1Path)) && (this.recordDir != null)) {
      this.preset1Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    } else {
      this.preset1Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    String preset2Path = db.getFileName(INDEX_PRESET2);
    ptv = (TextView)this.preset2Button.findViewById(R.id.presettext);
    if ((presetFileExists(preset2Path)) && (this.recordDir != null)) {
      this.preset2Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    } else {
      this.preset2Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    String preset3Path = db.getFileName(INDEX_PRESET3);
    ptv = (TextView)this.preset3Button.findViewById(R.id.presettext);
    if ((presetFileExists(preset3Path)) && (this.recordDir != null)) {
      this.preset3Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    } else {
      this.preset3Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }

    String playPresetPath = db.getFileName(INDEX_PLAY_PRESET);
    if ((presetFileExists(playPresetPath)) && (this.recordDir != null)) {
      this.playButton.setChecked(false);
      this.playButton.setEnabled(true);
    } else {
      this.playButton.setChecked(false);
      this.playButton.setEnabled(false);
    }
    // refreshAll then runs updatePresetButtons, which sets the play button's enabled flag and the
    // preset looks again from name validity alone. It also re-enables REC when storage exists and
    // shows the overlay.
    refreshAll();
    // The state is assigned directly rather than through dispatchState, so this reset is not
    // logged.
    this.currentState = this.states[0];
  }

  // The array index of each state is the number passed to VoiceState.next().
  private void createStates()
  {
    // Index groups: 0 idle; 1 to 5 playback and the states waiting for it to stop; 6 to 10
    // recording and the states waiting for it to stop; 11 waiting for the slide animation.
    // isPlayingState and isRecordingState test the same groups by class.
    this.states[0] = new IdleState();
    this.states[1] = new StartPlayState();
    this.states[2] = new PlayingState();
    this.states[3] = new PlayStoppingState();
    this.states[4] = new PlayStopWaitState();
    this.states[5] = new WaitPlayStopState();
    this.states[6] = new WaitingRecState();
    this.states[7] = new RecordingState();
    this.states[8] = new WaitingRecStopState();
    this.states[9] = new WaitRecordedPlayState();
    this.states[10] = new WaitRecStopNextRecState();
    this.states[11] = new WaitRecordedPlayStartState();
  }

  /**
   * Fades the overlay in over 400 ms, unless a fade-in is already marked (2) or animState is 0,
   * where the overlay is shown at once. A running fade-out (3) is cancelled first, so two
   * animators never drive alpha together.
   */
  private void showOverlay()
  {
    if (this.animState == 3)
      this.fadeAnimator.cancel();
    else if (this.animState == 2)
      return;
    if (this.animState == 0) {
      this.offBackground.setAlpha(1.0F);
      this.offBackground.setVisibility(View.VISIBLE);

      return;
    }

    this.offBackground.getParent().requestLayout();

    this.animState = 2;
    this.offBackground.setVisibility(View.VISIBLE);
    ObjectAnimator rval = ObjectAnimator.ofFloat(this.offBackground, "alpha", new float[] { 0.0F, 1.0F });

    rval.setDuration(400L);
    rval.setInterpolator(new AccelerateDecelerateInterpolator());
    rval.setRepeatCount(0);
    rval.setRepeatMode(1);

    rval.addListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationCancel(Animator animation) {
        removeAllListeners(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // On a normal end the overlay is forced opaque and visible. animState turns to 0 only if a
        // fade-out marker was set in the meantime.
        VoicePlaybackFragment.this.offBackground.setAlpha(1.0F);
        VoicePlaybackFragment.this.offBackground.setVisibility(View.VISIBLE);

        if (VoicePlaybackFragment.this.animState == 3) {
          VoicePlaybackFragment.this.animState = 0;
        }
        removeAllListeners(animation);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

      // Listeners are removed after the single run or a cancel, so the finished animator no longer
      // references the fragment.
      private void removeAllListeners(Animator animation) {
        ObjectAnimator animator = (ObjectAnimator)animation;
        animator.removeAllListeners();
      }
    });
    rval.start();

    // Kept so that the opposite call can cancel this animator.
    this.fadeAnimator = rval;
  }

  /**
   * Shown after the record permission is denied. It has only an OK button and cannot be cancelled
   * by back or outside touches.
   */
  private void showPermissionDeniedDialog() {
    if (getActivity() == null) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(R.string.Msg_runtime_permission_invalid);
    builder.setCancelable(false);
    builder.setPositiveButton(R.string.Common_OK, null);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Shown for low free space and after a recording IOException. It is skipped while the fragment
   * has no activity.
   */
  private void showMemoryShortageDialog() {
    if (getActivity() == null) {
      return;
    }
    MemoryShortageDialog dialog = new MemoryShortageDialog();
    dialog.show(getActivity().getSupportFragmentManager(), "dialog");
  }

  /**
   * Starts a 0 to 1 alpha fade after delay ms and returns the running animator. Callers make the
   * view visible first.
   */
  private ObjectAnimator fadeInView(Object target, int duration, int delay) {
    ObjectAnimator anima = ObjectAnimator.ofFloat(target, "alpha", new float[] { 0.0F, 1.0F });
    anima.setDuration(duration);
    anima.setStartDelay(delay);
    anima.setRepeatCount(0);
    anima.setInterpolator(new AccelerateDecelerateInterpolator());
    anima.setRepeatMode(1);
    anima.start();
    return anima;
  }

  /**
   * Animates an int alpha property from 0 to 255 and, with one reversed repeat, back to 0, so one
   * pulse takes twice the duration after the delay. The listener sees the end, or a cancel if it
   * is stopped early.
   */
  private ObjectAnimator pulseView(Object target, int duration, int delay, Animator.AnimatorListener listener)
  {
    ObjectAnimator anima = ObjectAnimator.ofInt(target, "alpha", new int[] { 0, 255 });
    anima.setDuration(duration);
    anima.setStartDelay(delay);
    anima.setRepeatCount(1);
    anima.setInterpolator(new AccelerateDecelerateInterpolator());
    anima.addListener(listener);
    anima.setRepeatMode(2);
    anima.start();
    return anima;
  }

  /**
   * Slides recMoveView from the REC button's centre to the play button's centre in 500 ms, along x
   * in landscape (orientation 2) and along y otherwise, while animateConnector runs alongside. The
   * end posts MESSAGE_START_RECORDEDPLAY, which WaitRecordedPlayStartState needs before it plays
   * the new recording. The timeout is removed first because recording has already stopped.
   */
  private void animateMoveToPlay() {
    this.recButton.setPressed(false);
    this.eventHandler.removeMessages(MESSAGE_RECORDING_TIMEOUT);

    synchronized (this.playerLock) {
      this.recMoveView.setVisibility(View.VISIBLE);

      TranslateAnimation anime = null;
      if (getResources().getConfiguration().orientation == 2) {
        // Example: a play button at x 520 with width 160 and a REC button at x 140 with width 120
        // give 600 - 200, a toXDelta of 400 px. The halved widths use integer division.
        float toXDelta = this.playButton.getX() + this.playButton.getWidth() / 2 - this.recButton.getX() - this.recButton.getWidth() / 2;

        anime = new TranslateAnimation(0.0F, toXDelta, 0.0F, 0.0F);
      } else {
        float toYDelta = this.playButton.getY() + this.playButton.getHeight() / 2 - this.recButton.getY() - this.recButton.getHeight() / 2;

        anime = new TranslateAnimation(0.0F, 0.0F, 0.0F, toYDelta);
      }

      anime.setDuration(500L);
      anime.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          VoicePlaybackFragment.this.recMoveView.setVisibility(View.INVISIBLE);
          VoicePlaybackFragment.this.sendRecordedPlayMessage();
        }
      });
      this.recMoveView.startAnimation(anime);

      animateConnector();
    }
  }

  /**
   * Returns the screen to its idle look: no time text, no flares, REC enabled when storage exists,
   * buttons rebuilt from stored names, and the overlay shown.
   */
  private void refreshAll() {
    hidePlayTime();
    hideFlares();
    hideRecFlare();

    updateMusicDirState();

    showOverlay();
  }

  /**
   * Moves the connector view by twice its own size at the pace of the 500 ms slide: ratio is
   * milliseconds per pixel of the REC-to-play centre distance. With a 400 px distance the ratio is
   * 1.25. A 40 px connector then runs 80 px in 100 ms, starting after 75 ms, the time the slide
   * needs to cross half of a 120 px REC button.
   */
  private void animateConnector() {
    ObjectAnimator anima = null;
    float ratio = 0.0F;
    long duration = 0L;
    long startDelay = 0L;
    if (getResources().getConfiguration().orientation == 2) {
      anima = ObjectAnimator.ofFloat(this.connectAnimView, "translationX", new float[] { 0.0F, this.connectAnimView.getWidth() * 2 });

      ratio = 500.0F / Math.abs(this.playButton.getX() + this.playButton.getWidth() / 2 - this.recButton.getX() - this.recButton.getWidth() / 2);

      duration = (long) (this.connectAnimView.getWidth() * ratio * 2.0F);
      startDelay = (long) (ratio * (this.recButton.getWidth() / 2.0F));
    }
    else {
      // In portrait the connector moves upward, by minus twice its height.
      anima = ObjectAnimator.ofFloat(this.connectAnimView, "translationY", new float[] { 0.0F, this.connectAnimView.getHeight() * -2 });

      ratio = 500.0F / Math.abs(this.playButton.getY() + this.playButton.getHeight() / 2 - this.recButton.getY() - this.recButton.getHeight() / 2);

      duration = (long) (this.connectAnimView.getHeight() * ratio * 2.0F);
      startDelay = (long) (ratio * (this.recButton.getHeight() / 2.0F));
    }

    anima.setDuration(duration);
    anima.setStartDelay(startDelay);
    anima.addListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationCancel(Animator animation) {
        removeAllListeners(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        removeAllListeners(animation);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

      private void removeAllListeners(Animator animation) {
        ObjectAnimator animator = (ObjectAnimator)animation;
        animator.removeAllListeners();
      }
    });
    anima.start();
  }

  /**
   * Mirror of showOverlay. It fades the overlay from opaque to transparent over 400 ms and then
   * hides it, unless a fade-out is already marked (3) or animState is 1, where it hides at once. A
   * running fade-in is cancelled first.
   */
  private void fadeOutOverlay()
  {
    if (this.animState == 2)
      this.fadeAnimator.cancel();
    else if (this.animState == 3)
      return;
    if (this.animState == 1) {
      this.offBackground.setAlpha(1.0F);
      this.offBackground.setVisibility(View.INVISIBLE);

      return;
    }

    this.offBackground.getParent().requestLayout();

    this.animState = 3;
    // Starting opaque and visible makes the fade begin from a known value, even when the overlay
    // was hidden.
    this.offBackground.setAlpha(1.0F);
    this.offBackground.setVisibility(View.VISIBLE);
    ObjectAnimator rval = ObjectAnimator.ofFloat(this.offBackground, "alpha", new float[] { 1.0F, 0.0F });

    rval.setDuration(400L);
    rval.setRepeatCount(0);
    rval.setRepeatMode(1);

    rval.setInterpolator(new AccelerateDecelerateInterpolator());

    rval.addListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationCancel(Animator animation) {
        removeAllListeners(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // After the fade the view is hidden and its alpha restored to 1, so visibility alone
        // carries the hidden state. animState turns to 1 only if a fade-in marker was set in the
        // meantime.
        VoicePlaybackFragment.this.offBackground.setAlpha(1.0F);
        VoicePlaybackFragment.this.offBackground.setVisibility(View.INVISIBLE);

        if (VoicePlaybackFragment.this.animState == 2) {
          VoicePlaybackFragment.this.animState = 1;
        }
        removeAllListeners(animation);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

      private void removeAllListeners(Animator animation) {
        ObjectAnimator animator = (ObjectAnimator)animation;
        animator.removeAllListeners();
      }
    });
    rval.start();

    this.fadeAnimator = rval;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    // Item id 100 shows the storage dialog. Help opens the voice playback guide only when the host
    // activity implements DeviceStateCallbacks; every other item, and help otherwise, goes to
    // MenuItemHelper.
    if (id == 100) {
      showMemoryShortageDialog();
      return true;
    }
    if (id == R.id.action_help) {
      if ((this.mainActivity instanceof MotionSensorCallbacks.DeviceStateCallbacks)) {
        ((MotionSensorCallbacks.DeviceStateCallbacks)this.mainActivity).showGuide(SoundMode.VOICE_PB, GuideMode.HELP);
        return true;
      }
    }
    return MenuItemHelper.handleMenuItem(this, item, this.mainActivity);
  }

  /**
   * Prepares the screen to play the clip of viewid: indicators cleared, REC disabled, that button
   * checked, overlay faded out.
   */
  private void resetRecordingUi(int viewid)
  {
    hidePlayTime();
    hideFlares();
    hideRecFlare();

    updateRecordingUi(viewid);

    fadeOutOverlay();
  }

  /**
   * Stops the intro pulse. Its listener calls refreshPresetButtons on cancel, so the first cancel
   * during the pulse also resets the buttons and the state. Once the pulse has ended, cancel does
   * nothing.
   */
  private void cancelFlareAnimation()
  {
    if (this.flareAnimator != null)
      this.flareAnimator.cancel();
  }

  /**
   * Prepares the screen for recording: indicators cleared, only REC enabled, overlay faded out.
   */
  private void resetUiForRecording()
  {
    hidePlayTime();
    hideFlares();
    hideRecFlare();

    setIdleButtons();

    fadeOutOverlay();
  }

  /**
   * Runs on each playback progress tick and gives the playing button's flare a new random alpha
   * from 0 to 254. An id without a flare is skipped.
   */
  private void randomizeFlare(int viewid) {
    ImageView flare = getFlareView(viewid);
    if (flare != null)
      flare.setImageAlpha(new Random().nextInt(255));
  }

  /**
   * Used by onPause. The stop control goes to the device only if a playback thread was actually
   * stopped.
   */
  private void stopPlayIfRunning()
  {
    boolean bstop = stopPlayThread(this.playSlot);
    if (bstop)
      sendStopControl();
  }

  private void updatePlayTime(int viewid, int total, int position)
  {
    String sb = formatPlaybackTime(total, position);

    TextView tv = this.timeText;
    if (tv != null) {
      Resources rs = tv.getResources();

      tv.setVisibility(View.VISIBLE);

      this.playIcon.setVisibility(View.VISIBLE);

      tv.setTextColor(rs.getColor(R.color.color_c22));
      tv.setText(sb);
    }
  }

  /**
   * The recording counterpart of stopPlayIfRunning, also used by onPause.
   */
  private void stopRecIfRunning()
  {
    boolean bstop = stopRecThread();
    if (bstop)
      sendStopControl();
  }

  /**
   * Reports mic start and stop operations to the connected device through deviceService. IdleState
   * sends start before playing or recording, and several paths back to Idle send stop.
   */
  private void sendStartControl()
  {
    this.deviceService.sendMicOperation(0, ButtonOperation.CONTROL_START);
  }

  private void sendStopControl()
  {
    this.deviceService.sendMicOperation(0, ButtonOperation.CONTROL_STOP);
  }

  // Maps the RMS level of the recorded samples (in dB, capped at maxDb) to the REC flare's alpha.
  private void updateFlare(int viewid, Object buffer)
  {
    double rms = 0.0D;
    if ((buffer instanceof short[])) {
      short[] sbuf = (short[])buffer;
      if (sbuf != null) {
        for (short s : sbuf) {
          // The sum of squares is kept in a double. s * s is an int of at most 32768 squared,
          // which fits.
          rms += s * s;
        }

        rms /= sbuf.length;
        rms = Math.sqrt(rms);
      }
    } else {
      byte[] bbuf = (byte[])buffer;
      if (bbuf != null)
      {
        for (int i = 0; i < bbuf.length; i += 2) {
          // Byte buffers are decoded as 16-bit pairs, low byte first, both bytes unsigned.
          int bx = bbuf[i] & 0xFF | (bbuf[(i + 1)] & 0xFF) << 8;
          rms += bx * bx;
        }

        rms /= (bbuf.length / 2);
        rms = Math.sqrt(rms);
      } else {
        this.recFlare.setImageAlpha(0);
      }
    }
    // Example: samples of constant magnitude 1000 give an RMS of 1000, which is 60 dB. With maxDb
    // at 90, that yields alpha 60 / 90 * 255 = 170.
    double db = 20.0D * Math.log10(rms);
    if (db > maxDb) {
      db = maxDb;
    }
    int alpha = (int) (db / maxDb * 255.0D);

    this.recFlare.setImageAlpha(alpha);
  }

  /**
   * Shows the elapsed recording time in the recording colour, with the play icon hidden.
   */
  private void updateRecordTime(int viewid, int size, int position)
  {
    String sb = formatRecordingTime(position);

    TextView tv = this.timeText;
    if (tv != null) {
      Resources rs = tv.getResources();

      tv.setVisibility(View.VISIBLE);

      this.playIcon.setVisibility(View.INVISIBLE);

      tv.setTextColor(rs.getColor(R.color.color_c21));
      tv.setText(sb);
    }
  }

  /**
   * Maps a button's view id to its stored file name. Any other id, including the 0 the states use
   * for no slot, yields null, which isValidPresetPath rejects.
   */
  private String getPresetPath(int viewid)
  {
    MicFileDatabase db = new MicFileDatabase(this.app);

    String path = null;
    if (this.playButton.getId() == viewid)
      path = db.getFileName(INDEX_PLAY_PRESET);
    else if (this.preset1Button.getId() == viewid)
      path = db.getFileName(INDEX_PRESET1);
    else if (this.preset2Button.getId() == viewid)
      path = db.getFileName(INDEX_PRESET2);
    else if (this.preset3Button.getId() == viewid) {
      path = db.getFileName(INDEX_PRESET3);
    }

    return path;
  }

  /**
   * The same view-id mapping, for flare images, REC included. Unknown ids give null.
   */
  private ImageView getFlareView(int viewid)
  {
    ImageView flare = null;
    if (this.playButton.getId() == viewid)
      flare = this.playFlare;
    else if (this.preset1Button.getId() == viewid)
      flare = this.preset1Flare;
    else if (this.preset2Button.getId() == viewid)
      flare = this.preset2Flare;
    else if (this.preset3Button.getId() == viewid)
      flare = this.preset3Flare;
    else if (this.recButton.getId() == viewid) {
      flare = this.recFlare;
    }

    return flare;
  }

  /**
   * Returns the bytes free in the recording directory, or 0 when there is no directory or external
   * storage is not reported as mounted.
   */
  private long getFreeSpace() {
    long rval = 0L;

    if (this.recordDir == null)
      return 0L;

    String state = Environment.getExternalStorageState();
    if ("mounted".equals(state)) {
      if ("mounted_ro".equals(state))
        return 0L;
      rval = this.recordDir.getFreeSpace();
    }

    return rval;
  }

  private void hidePlayTime()
  {
    this.playIcon.setVisibility(View.INVISIBLE);

    if (this.timeText != null) {
      this.timeText.setVisibility(View.INVISIBLE);
    }
  }

  private void hideFlares() {
    this.playFlare.setImageAlpha(0);
    this.preset1Flare.setImageAlpha(0);
    this.preset2Flare.setImageAlpha(0);
    this.preset3Flare.setImageAlpha(0);
  }

  private void hideRecFlare()
  {
    this.recFlare.setImageAlpha(0);
  }

  /**
   * True while the coachmark fragment is attached under its tag and visible. onStart then holds
   * back the screen-change report.
   */
  private boolean isConfirmDialogShown()
  {
    if (getActivity() == null) {
      return false;
    }

    Fragment voiceConfirmDialog = getActivity().getSupportFragmentManager().findFragmentByTag(VoicePlaybackCoachmarkFragment.TAG);
    if ((voiceConfirmDialog != null) && (voiceConfirmDialog.isVisible())) {
      return true;
    }

    return false;
  }

  /**
   * Requires strictly more than 976000 bytes free.
   */
  private boolean isFreeSpaceEnough() {
    return getFreeSpace() > 976000L;
  }

  /**
   * A preset counts only if its name is valid, the directory exists and the file is actually on
   * disk.
   */
  private boolean presetFileExists(String presetPath) {
    if (!isValidPresetPath(presetPath) || this.recordDir == null) {
      return false;
    }
    File file = getPresetFile(presetPath);
    return file.exists();
  }

  private boolean isValidPresetPath(String path) {
    if (path == null) {
      return false;
    }
    return NUMERIC_PATTERN.matcher(path).matches();
  }

  /**
   * Resolves a stored name inside recordDir. Callers must have checked recordDir, because it is
   * dereferenced here.
   */
  private File getPresetFile(String path) {
    return new File(URI.create(this.recordDir.toURI().toString() + "/" + path));
  }

  /**
   * Playing covers states 1 to 5, including the states waiting for playback to stop before another
   * action. onPlayLongClick refuses to drag in any of them.
   */
  private boolean isPlayingState()
  {
    synchronized (this.stateLock) {
      return ((this.currentState instanceof PlayingState)) || ((this.currentState instanceof StartPlayState)) || ((this.currentState instanceof PlayStopWaitState)) || ((this.currentState instanceof WaitPlayStopState)) || ((this.currentState instanceof PlayStoppingState));
    }
  }

  /**
   * Recording covers states 6 to 10. Idle and WaitRecordedPlayStartState belong to neither group.
   */
  private boolean isRecordingState()
  {
    synchronized (this.stateLock) {
      return ((this.currentState instanceof RecordingState)) || ((this.currentState instanceof WaitingRecState)) || ((this.currentState instanceof WaitRecordedPlayState)) || ((this.currentState instanceof WaitRecStopNextRecState)) || ((this.currentState instanceof WaitingRecStopState));
    }
  }

  @Override
  public ScreenName getConfig()
  {
    return ScreenName.VOICE_PLAYBACK;
  }

  @Override
  public void onPause()
  {
    // Stops both threads under playerLock, then removes every queued message. The threads' later
    // stop reports are dropped by handleMessage while the fragment is not resumed, so they never
    // advance the state; refreshPresetButtons sets Idle again.
    synchronized (this.playerLock) {
      stopRecIfRunning();

      stopPlayIfRunning();
    }

    super.onPause();
    this.eventHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the record permission request (code 55) is handled. A denial (-1) shows the dialog; a
    // grant does nothing until REC is pressed again.
    if (requestCode == 55) {
      if ((grantResults.length > 0) && (grantResults[0] == -1))
        showPermissionDeniedDialog();
    }
  }

  @Override
  public void onResume()
  {
    Activity activity = getActivity();
    if ((activity instanceof AppCompatActivity)) {
      activity.invalidateOptionsMenu();
    }

    // The buttons and the state are rebuilt through refreshPresetButtons before super.onResume()
    // runs.
    refreshPresetButtons();
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // State is saved through the SavedState helper with the activity. onCreate reads it back with
    // restoreState.
    FragmentActivity activity = getActivity();
    this.fragmentHelper.saveState(activity, savedInstanceState);
  }

  @Override
  public void onStart()
  {
    super.onStart();

    // The screen change is reported unless the coachmark dialog is visible; onConfirm makes the
    // same report.
    if (!isConfirmDialogShown())
      this.settings.onScreenChanged(this);
  }

  /**
   * Stores the state that handleEvent returned. Frequent flare and time updates are left out of
   * the log.
   */
  void dispatchState(StateEvent e, VoiceState state)
  {
    synchronized (this.stateLock) {
      this.currentState = state;
    }

    if ((e.type != EventType.Event_UPDATE_FLARE) && (e.type != EventType.Event_UPDATE_PLAYTIME) && (e.type != EventType.Event_UPDATE_RECORDINGTIME))
    {
      Logger2.verbose(TAG9, "Status Class=" + this.currentState.getClass().getSimpleName());
    }
  }

  /**
   * Restores the default title and reports the screen change through the same logger call that
   * onStart uses.
   */
  @Override
  public void onConfirm()
  {
    setDefaultTitle();
    this.settings.onScreenChanged(this);
  }

  @Override
  public void onDismissed()
  {
  }

  /**
   * While the enter transition runs, the preset labels and the REC and play icons are hidden.
   * onEnterAnimationEnded fades them back in.
   */
  @Override
  protected void onEnterAnimationStarted(int durationHint, boolean withViewPager, int animDuration)
  {
    super.onEnterAnimationStarted(durationHint, withViewPager, animDuration);

    TextView ptv = (TextView)this.preset1Button.findViewById(R.id.presettext);
    if (ptv != null) {
      ptv.setVisibility(View.INVISIBLE);
    }
    ptv = (TextView)this.preset2Button.findViewById(R.id.presettext);
    if (ptv != null) {
      ptv.setVisibility(View.INVISIBLE);
    }
    ptv = (TextView)this.preset3Button.findViewById(R.id.presettext);
    if (ptv != null) {
      ptv.setVisibility(View.INVISIBLE);
    }
    FrameLayout icon = (FrameLayout)this.recButton.findViewById(R.id.recbutton_icon);
    if (icon != null) {
      icon.setVisibility(View.INVISIBLE);
    }
    icon = (FrameLayout)this.playButton.findViewById(R.id.playbutton_icon);
    if (icon != null)
      icon.setVisibility(View.INVISIBLE);
  }

  /**
   * Fades the labels and icons in over 400 ms, then pulses the REC flare drawable once: 800 ms
   * delay, then 800 ms up and 800 ms down. Whether the pulse ends or a first touch cancels it, the
   * listener clears the drawable's alpha, removes itself and calls refreshPresetButtons.
   */
  @Override
  protected void onEnterAnimationEnded()
  {
    TextView ptv = (TextView)this.preset1Button.findViewById(R.id.presettext);
    if (ptv != null) {
      ptv.setVisibility(View.VISIBLE);
      fadeInView(ptv, 400, 0);
    }
    ptv = (TextView)this.preset2Button.findViewById(R.id.presettext);
    if (ptv != null) {
      ptv.setVisibility(View.VISIBLE);
      ptv.setAlpha(0.0F);
      fadeInView(ptv, 400, 0);
    }
    ptv = (TextView)this.preset3Button.findViewById(R.id.presettext);
    if (ptv != null) {
      ptv.setVisibility(View.VISIBLE);
      ptv.setAlpha(0.0F);
      fadeInView(ptv, 400, 0);
    }
    FrameLayout icon = (FrameLayout)this.recButton.findViewById(R.id.recbutton_icon);
    if (icon != null) {
      icon.setVisibility(View.VISIBLE);
      icon.setAlpha(0.0F);
      fadeInView(icon, 400, 0);
    }
    icon = (FrameLayout)this.playButton.findViewById(R.id.playbutton_icon);
    if (icon != null) {
      icon.setVisibility(View.VISIBLE);
      icon.setAlpha(0.0F);
      fadeInView(icon, 400, 0);
    }
    // A NullPointerException here is swallowed. The labels and icons above are already fading in
    // by then.
    try {
      Drawable d = this.recFlare.getDrawable();
      if (d != null)
        this.flareAnimator = pulseView(d, 800, 800, new Animator.AnimatorListener()
        {
          @Override
          public void onAnimationCancel(Animator animation) {
            ObjectAnimator anim = (ObjectAnimator)animation;
            Drawable target = (Drawable)anim.getTarget();
            target.setAlpha(0);
            anim.removeAllListeners();
            VoicePlaybackFragment.this.refreshPresetButtons();
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            ObjectAnimator anim = (ObjectAnimator)animation;
            Drawable target = (Drawable)anim.getTarget();
            target.setAlpha(0);
            anim.removeAllListeners();
            VoicePlaybackFragment.this.refreshPresetButtons();
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
          }

          @Override
          public void onAnimationStart(Animator animation) {
          }
        });
    }
    catch (NullPointerException localNullPointerException)
    {
    }
  }

  @Override
  public void onServiceConnectedAndResumed()
  {
    // When the session already has tracks, the device is set to mic type 1 after the base class
    // has handled the connection.
    super.onServiceConnectedAndResumed();
    SessionState sessionState = SessionState.getInstance();
    if (sessionState.getTracks().size() > 0)
      this.deviceService.setMicCurrentType(1);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // Each time the surface is created, GL component 1 is replaced with this screen's sparkle
    // visualizer.
    this.glView.removeComponent(1);
    this.glView.addComponent(this.visualizer);
  }

  @Override
  public void onSurfaceSizeChanged(int width, int height)
  {
    // Passes the surface size, and the orientation captured in onCreate, to the visualizer.
    this.visualizer.setSize(width, height, this.orientation);
  }

  private SparkleBackground visualizer;
  private OpenGLView glView;

  final int slot0;
  final int slot1;
  final int slot2;
  final int slot3;
  final int slot4;
  final int slot5;
  final int slot6;
  final int slot7;
  final int slot8;
  final int slot9;
  final int slot10;
  final int slot11;
  final int slot12;

  /**
   * Allocates the 12-entry state array that createStates fills in onCreate. Both slot ids start at
   * 0, the value the states also use for no slot.
   */
  public VoicePlaybackFragment()
  {
    this.slot0 = 0;
    this.slot1 = 1;
    this.slot2 = 2;
    this.slot3 = 3;
    this.slot4 = 4;
    this.slot5 = 5;
    this.slot6 = 6;
    this.slot7 = 7;
    this.slot8 = 8;
    this.slot9 = 9;
    this.slot10 = 10;
    this.slot11 = 11;
    this.slot12 = 12;
    this.states = new VoiceState[12];

    this.playSlot = this.initialSlot;
    this.recSlot = this.initialSlot; }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Restores saved state and builds the states and the handler before any view exists that could
    // post to it. It also derives sampleRate from three resource indices.
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
    this.fragmentHelper.restoreState(savedInstanceState, getArguments());
    createStates();

    this.instance = this;
    this.eventHandler = new EventHandler(this);

    Resources r = getResources();
    this.orientation = r.getConfiguration().orientation;
    this.sampleRateIndex = r.getInteger(R.integer.microphone_sampling_rate);

    this.audioFormatIndex = r.getInteger(R.integer.microphone_audio_format);

    this.channelIndex = r.getInteger(R.integer.microphone_channel);

    // Index 4, and any index not listed, fall back to 8000.
    switch (this.sampleRateIndex) {
    case 0:
      this.sampleRate = 44100;
      break;
    case 1:
      this.sampleRate = 22050;
      break;
    case 2:
      this.sampleRate = 16000;
      break;
    case 3:
      this.sampleRate = 11025;
      break;
    case 4:
    default:
      this.sampleRate = 8000;
    }
    // Format index 0 and channel index 0 each double the value. Example: rate index 2 (16000),
    // format index 0 and channel index 1 give 32000. Halved, that is 16000 samples per second, and
    // a tenth of that, 1600, is PlayThread's slice.
    if (this.audioFormatIndex == 0)
      this.sampleRate *= 2;
    else
      this.sampleRate *= 1;

    if (this.channelIndex == 0)
      this.sampleRate *= 2;
    else
      this.sampleRate *= 1;

    this.visualizer = new SparkleBackground(r);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.sns_post, menu);

    // The party ranking menu appears only when that feature is on. Help appears only after the
    // coachmark for this mode has been shown.
    if (FeatureChecks.isPartyModeEnabled())
    {
      inflater.inflate(R.menu.party_people_ranking, menu);
    }
    inflater.inflate(R.menu.about, menu);

    try
    {
      if (MainPrefs.isCoachShown(SoundMode.VOICE_PB)) {
        inflater.inflate(R.menu.help, menu);
      }

      // A NullPointerException or NameNotFoundException from these lookups is swallowed, and the
      // menus inflated so far stay.
      ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 128);
      Bundle bundle = ai.metaData;
    } catch (NullPointerException e) {
    } catch (PackageManager.NameNotFoundException e) {
    }
  }

  /**
   * Binds every view and gives each button its first look from the files on disk. Buttons carry
   * their database index as a tag, read by the click and drag listeners, while their view ids
   * become the slot keys in the state machine.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    TypedValue typedValue = new TypedValue();
    Resources res = getResources();
    res.getValue(R.dimen.microphone_max_db, typedValue, true);
    // maxDb is set here, once per view creation, and is used by updateFlare for every later level
    // update.
    maxDb = typedValue.getFloat();

    View view = inflater.inflate(R.layout.microphone, container, false);
    this.offBackground = view.findViewById(R.id.off_background);

    this.connectAnimView = view.findViewById(R.id.rec_play_connect_anima);

    this.timeText = ((TextView)view.findViewById(R.id.rec_play_time));
    this.playIcon = view.findViewById(R.id.voiceplayicon);

    this.recordDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC);

    bindFlares(view);

    this.glView = ((OpenGLView)view.findViewById(R.id.openglview));
    GLRenderer renderer = new GLRenderer(getActivity().getApplicationContext());
    renderer.setSurfaceCallback(this);
    this.glView.setRenderer(renderer);

    this.app = ((MyApplication)getActivity().getApplication());
    MicFileDatabase db = new MicFileDatabase(this.app);
    this.recMoveView = ((ImageView)view.findViewById(R.id.rec_move));

    final VoicePlaybackFragment fragment = this;
    this.recButton = ((CheckedRelativeLayout)view.findViewById(R.id.rec));
    this.recButton.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent e) {
        return fragment.onRecTouch(v, e);
      }
    });
    this.playButton = ((CheckedRelativeLayout)view.findViewById(R.id.play));
    // The tag is the database index. v.getId(), not this tag, is what the play and record messages
    // carry.
    this.playButton.setTag(Integer.valueOf(INDEX_PLAY_PRESET));
    String content = db.getFileName(INDEX_PLAY_PRESET);
    if ((presetFileExists(content)) && (this.recordDir != null)) {
      this.playButton.setChecked(false);
      this.playButton.setEnabled(true);
    } else {
      this.playButton.setChecked(false);
      this.playButton.setEnabled(false);
    }

    this.playButton.setOnClickListener(this.clickListener);
    this.playButton.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View v) {
        return fragment.onPlayLongClick(v);
      }
    });
    this.preset1Button = ((CheckedRelativeLayout)view.findViewById(R.id.preset1));
    this.preset1Button.setTag(Integer.valueOf(INDEX_PRESET1));
    TextView ptv = (TextView)this.preset1Button.findViewById(R.id.presettext);
    ptv.setText(R.string.MIC_Preset_1);
    content = db.getFileName(INDEX_PRESET1);

    if ((presetFileExists(content)) && (this.recordDir != null)) {
      this.preset1Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    } else {
      this.preset1Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    this.preset1Button.setOnClickListener(this.clickListener);
    this.preset1Button.setOnDragListener(this.dragListener);

    this.preset2Button = ((CheckedRelativeLayout)view.findViewById(R.id.preset2));
    this.preset2Button.setTag(Integer.valueOf(INDEX_PRESET2));
    ptv = (TextView)this.preset2Button.findViewById(R.id.presettext);
    ptv.setText(R.string.MIC_Preset_2);
    content = db.getFileName(INDEX_PRESET2);
    if ((presetFileExists(content)) && (this.recordDir != null)) {
      this.preset2Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    } else {
      this.preset2Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    this.preset2Button.setOnClickListener(this.clickListener);
    this.preset2Button.setOnDragListener(this.dragListener);

    this.preset3Button = ((CheckedRelativeLayout)view.findViewById(R.id.preset3));
    this.preset3Button.setTag(Integer.valueOf(INDEX_PRESET3));
    ptv = (TextView)this.preset3Button.findViewById(R.id.presettext);
    ptv.setText(R.string.MIC_Preset_3);
    content = db.getFileName(INDEX_PRESET3);
    if ((presetFileExists(content)) && (this.recordDir != null)) {
      this.preset3Button.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
      ptv.setTextColor(getResources().getColorStateList(R.color.color_c1_vp_preset));
    } else {
      this.preset3Button.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
      ptv.setTextColor(getResources().getColor(R.color.color_C1_diabled));
    }
    this.preset3Button.setOnClickListener(this.clickListener);
    this.preset3Button.setOnDragListener(this.dragListener);

    // Without external storage every playback button is disabled. REC's enabled flag is set later,
    // by updateMusicDirState.
    if (this.recordDir == null) {
      Logger2.error(TAG9, "no sd card");
      this.playButton.setEnabled(false);
      this.preset1Button.setEnabled(false);
      this.preset2Button.setEnabled(false);
      this.preset3Button.setEnabled(false);
    } else {
      Logger2.info(TAG9, Environment.getExternalStorageState());
    }

    return view;
  }

  private VoiceState[] states;
  /**
   * playSlot is the view id being played. recSlot holds a view id requested while something else
   * is stopping, and becomes playSlot once that stop completes.
   */
  int playSlot;
  int recSlot;
  private final int initialSlot = 0;
  /**
   * Click on play or a preset. The tag gives the database index to validate, but the message
   * carries the view id. Clicks without a valid stored name are ignored and leave the intro pulse
   * running.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int pid = ((Integer)v.getTag()).intValue();
      MicFileDatabase db = new MicFileDatabase(VoicePlaybackFragment.this.app);
      String filename = db.getFileName(pid);
      if (!VoicePlaybackFragment.this.isValidPresetPath(filename)) {
        Logger2.debug(VoicePlaybackFragment.TAG9, "NO REC File");
        return;
      }

      VoicePlaybackFragment.this.cancelFlareAnimation();

      VoicePlaybackFragment.this.sendPlayMessage(v.getId());
    }
  };

  /**
   * Drop target on the three presets. The switch uses the DragEvent action codes: 1 started, 2
   * location, 3 drop, 4 ended, 5 entered, 6 exited.
   */
  private View.OnDragListener dragListener = new View.OnDragListener() {
    @Override
    public boolean onDrag(View dest, DragEvent event) {
      String filename = null;
      MicFileDatabase db = null;
      boolean result = false;
      int id = -1;
      CheckedRelativeLayout btn = null;
      int destPresetId = 0;
      TextView ptview = null;
      switch (event.getAction()) {
      // Entered: shows the pressed look as a drop hint.
      case 5:
        dest.setBackgroundResource(R.drawable.a_voice_button_preset_unselected_pressed);
        dest.invalidate();

        result = true;
        break;
      // Exited: restores the filled or empty look from the preset's stored name.
      case 6:
        destPresetId = ((Integer)dest.getTag()).intValue();

        db = new MicFileDatabase(VoicePlaybackFragment.this.app);
        filename = db.getFileName(destPresetId);
        if (VoicePlaybackFragment.this.isValidPresetPath(filename)) {
          dest.setBackgroundResource(R.drawable.voiceplayback_preset_button_selector);
          ptview = (TextView)dest.findViewById(R.id.presettext);
          ptview.setTextColor(VoicePlaybackFragment.this.getResources().getColorStateList(R.color.color_c1_vp_preset));
        }
        else {
          dest.setBackgroundResource(R.drawable.a_voice_button_preset_empty);
          ptview = (TextView)dest.findViewById(R.id.presettext);
          ptview.setTextColor(VoicePlaybackFragment.this.getResources().getColor(R.color.color_C1_diabled));
        }

        dest.invalidate();
        result = true;
        break;
      // Location: true keeps the drag going over this view.
      case 2:
        result = true;
        break;
      // Started: returning true registers this view for the rest of the drag, and the intro pulse
      // is stopped.
      case 1:
        VoicePlaybackFragment.this.cancelFlareAnimation();
        result = true;
        break;
      // Drop: only a drag whose local state is the play button assigns index 2 to this preset.
      // Anything else leaves result false.
      case 3:
        CheckedRelativeLayout source = (CheckedRelativeLayout)event.getLocalState();
        id = source.getId();
        if (id == R.id.play) {
          destPresetId = ((Integer)dest.getTag()).intValue();

          btn = (CheckedRelativeLayout)dest;
          VoicePlaybackFragment.this.assignPreset(destPresetId, btn, 2, R.drawable.voiceplayback_preset_button_selector);
          result = true;
        }

        break;
      // Ended: falls through and returns false.
      case 4:
      }

      return result;
    }
  };

  /**
   * Translates message codes into StateEvents on the main thread and runs them through the current
   * state. It holds the fragment through a WeakReference and drops every message while the
   * fragment is not resumed.
   */
  private static class EventHandler extends Handler {
    private WeakReference<VoicePlaybackFragment> owner;

    @Override
    public void handleMessage(Message msg) {
      if (!((VoicePlaybackFragment)this.owner.get()).isResumed()) {
        return;
      }
      Logger2.info(VoicePlaybackFragment.TAG9, "what:" + msg.what);
      StateEvent e = null;
      switch (msg.what) {
      // Flare messages carry RecordThread's sample buffer as the payload.
      case VoicePlaybackFragment.MESSAGE_UPDATE_FLARE:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_UPDATE_FLARE;
        e.payload = msg.obj;
        break;
      case VoicePlaybackFragment.MESSAGE_START_PLAY:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_START_PLAY;
        e.payload = ((VoicePlaybackFragment.PlaybackProgress)msg.obj);
        break;
      case VoicePlaybackFragment.MESSAGE_UPDATE_PLAYTIME:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_UPDATE_PLAYTIME;
        e.payload = ((VoicePlaybackFragment.PlaybackProgress)msg.obj);
        break;
      case VoicePlaybackFragment.MESSAGE_PLAY_STOPED:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_PLAY_STOPED;

        break;
      case VoicePlaybackFragment.MESSAGE_PLAY_EXCEPTOPM:
        break;
      case VoicePlaybackFragment.MESSAGE_DO_PLAY_OR_STOP:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP;
        e.payload = Integer.valueOf(msg.arg1);
        break;
      case VoicePlaybackFragment.MESSAGE_DO_REC:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_DO_REC;
        e.payload = Integer.valueOf(msg.arg1);
        break;
      case VoicePlaybackFragment.MESSAGE_DO_STOP_RECORDING:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_DO_STOP_RECORDING;
        e.payload = Integer.valueOf(msg.arg1);
        break;
      // Recording progress is copied into a PlaybackProgress. arg1 is the sample count;
      // sendRecProgress sets no arg2, so total is 0.
      case VoicePlaybackFragment.MESSAGE_UPDATE_RECORDINGTIME:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_UPDATE_RECORDINGTIME;

        PlaybackProgress payload = obtainProgress();
        payload.position = msg.arg1;
        payload.total = msg.arg2;
        e.payload = payload;
        break;
      case VoicePlaybackFragment.MESSAGE_RECSTOPED:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_RECSTOPED;
        break;
      case VoicePlaybackFragment.MESSAGE_RECORDING:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_RECORDING;
        break;
      // The timeout becomes the same stop event a released REC button produces, with an arg1 of 0.
      case VoicePlaybackFragment.MESSAGE_RECORDING_TIMEOUT:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_DO_STOP_RECORDING;
        e.payload = Integer.valueOf(msg.arg1);
        break;
      case VoicePlaybackFragment.MESSAGE_START_RECORDEDPLAY:
        e = obtainEvent();
        e.type = VoicePlaybackFragment.EventType.Event_START_RECORDED_CONTENT_PLAY;
        e.payload = msg.obj;
        break;
      // Handled here rather than by a state. RECSTOPED from the same thread still follows through
      // the state machine.
      case VoicePlaybackFragment.MESSAGE_SHOW_TOOLONG_DIALOG:
        ((VoicePlaybackFragment)this.owner.get()).recThread = null;
        showRecordDialog();
        break;
      default:
        break;
      }

      if (e != null)
        dispatch(e);
    }

    /**
     * The current state returns its successor, which dispatchState stores. A state that returns
     * itself has absorbed the event.
     */
    private void dispatch(VoicePlaybackFragment.StateEvent e) {
      VoicePlaybackFragment vpb = (VoicePlaybackFragment)this.owner.get();
      VoicePlaybackFragment.VoiceState state = vpb.currentState.handleEvent(e);
      vpb.dispatchState(e, state);
    }

    private VoicePlaybackFragment.StateEvent obtainEvent() {
      return ((VoicePlaybackFragment)this.owner.get()).newStateEvent();
    }

    private VoicePlaybackFragment.PlaybackProgress obtainProgress() {
      return ((VoicePlaybackFragment)this.owner.get()).newPlaybackInfo();
    }

    private void showRecordDialog() {
      VoicePlaybackFragment fragment = (VoicePlaybackFragment)this.owner.get();
      fragment.showMemoryShortageDialog();
    }

    private EventHandler(VoicePlaybackFragment fragment)
    {
      this.owner = new WeakReference<>(fragment);
    }
  }

  private PlaybackProgress newPlaybackInfo()
  {
    return new PlaybackProgress();
  }

  private StateEvent newStateEvent() {
    return new StateEvent();
  }

  void setPresetId(int playSlot) {
    this.playSlot = playSlot;
  }

  void setPendingPresetId(int recSlot) {
    this.recSlot = recSlot;
  }

  /**
   * Kinds of StateEvent. EventHandler maps message codes onto them, and the recording timeout
   * reuses Event_DO_STOP_RECORDING.
   */
  public enum EventType
  {
    Event_DO_PLAY_OR_STOP, 
    Event_START_PLAY, 
    Event_DO_STOP_PLAYING, 
    Event_PLAY_STOPED, 
    Event_UPDATE_PLAYTIME, 
    Event_DO_REC, 
    Event_RECORDING, 
    Event_DO_STOP_RECORDING, 
    Event_RECSTOPED, 
    Event_UPDATE_FLARE, 
    Event_UPDATE_RECORDINGTIME, 
    Event_START_RECORDED_CONTENT_PLAY
  }

  /**
   * Base of the twelve states. handleEvent returns the state to switch to, and next looks up a
   * successor by its index in the states array. The base handleEvent throws a
   * NullPointerException; every class placed in the array overrides it.
   */
  private class VoiceState {
    private VoiceState() {
    }

    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e) { throw null; }

    VoicePlaybackFragment.VoiceState next(int index)
    {
      return VoicePlaybackFragment.this.states[index];
    }
  }

  /**
   * Event passed to the states. Depending on type, payload is a view id Integer, a
   * PlaybackProgress, a sample buffer or null.
   */
  private class StateEvent
  {
    VoicePlaybackFragment.EventType type;
    Object payload;

    StateEvent()
    {
    }
  }

  /**
   * Progress figures in 16-bit samples. total comes from the file length / 2 and position from the
   * track head or the recorder's count; slot is the playing view id.
   */
  class PlaybackProgress
  {
    int total;
    int position;
    int slot;

    PlaybackProgress()
    {
    }
  }

  /**
   * State 11, entered after a recording stopped and the slide animation began. The animation's end
   * event plays the new recording on the play button. A click plays that button's clip at once,
   * and a new REC press records again. If a click comes first, the later end event reaches
   * StartPlayState or PlayingState, which ignore it.
   */
  private class WaitRecordedPlayStartState extends VoicePlaybackFragment.VoiceState
  {
    private WaitRecordedPlayStartState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      VoicePlaybackFragment.VoiceState newState = this;
      if (e.type == VoicePlaybackFragment.EventType.Event_START_RECORDED_CONTENT_PLAY) {
        VoicePlaybackFragment.this.setPresetId(VoicePlaybackFragment.this.playButton.getId());
        String path = VoicePlaybackFragment.this.getPresetPath(VoicePlaybackFragment.this.playSlot);
        if (VoicePlaybackFragment.this.isValidPresetPath(path)) {
          VoicePlaybackFragment.this.resetRecordingUi(VoicePlaybackFragment.this.playSlot);
          File file = VoicePlaybackFragment.this.getPresetFile(path);
          VoicePlaybackFragment.this.startPlayThread(VoicePlaybackFragment.this.playSlot, file);
          newState = next(1);
        }
        else {
          VoicePlaybackFragment.this.sendStopControl();
          VoicePlaybackFragment.this.refreshAll();
          // With nothing to play, the machine returns to Idle with both slots cleared.
          VoicePlaybackFragment.this.setPresetId(0);
          VoicePlaybackFragment.this.setPendingPresetId(0);
          newState = next(0);
        }
      }
      else if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        VoicePlaybackFragment.this.setPresetId(((Integer)e.payload).intValue());
        String path = VoicePlaybackFragment.this.getPresetPath(VoicePlaybackFragment.this.playSlot);
        if (VoicePlaybackFragment.this.isValidPresetPath(path)) {
          VoicePlaybackFragment.this.resetRecordingUi(VoicePlaybackFragment.this.playSlot);
          File file = VoicePlaybackFragment.this.getPresetFile(path);
          VoicePlaybackFragment.this.startPlayThread(VoicePlaybackFragment.this.playSlot, file);
          newState = next(1);
        }
      } else if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        VoicePlaybackFragment.this.resetUiForRecording();
        Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitRecorded2PlayStartStatus:reqStartRecThread");
        VoicePlaybackFragment.this.startRecThread();
        newState = next(6);
      }
      return newState;
    }
  }

  /**
   * State 9: recording is stopping and a play or preset button was pressed in the meantime. On
   * RECSTOPED the recording goes to index 2 and the last button pressed plays. A new REC press
   * switches to restarting the recording instead.
   */
  private class WaitRecordedPlayState extends VoicePlaybackFragment.VoiceState {
    private WaitRecordedPlayState() { super(); }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      VoicePlaybackFragment.VoiceState newState = this;
      if (e.type == VoicePlaybackFragment.EventType.Event_RECSTOPED) {
        VoicePlaybackFragment.this.recThread = null;
        // assignPreset copies index 1 to the play button before the requested button is looked up,
        // so pressing play gets the new recording.
        VoicePlaybackFragment.this.assignPreset(2, VoicePlaybackFragment.this.playButton, 1, R.drawable.voiceplayback_play_button_selector);

        VoicePlaybackFragment.this.setPresetId(VoicePlaybackFragment.this.recSlot);
        VoicePlaybackFragment.this.setPendingPresetId(0);
        String path = VoicePlaybackFragment.this.getPresetPath(VoicePlaybackFragment.this.playSlot);
        if (VoicePlaybackFragment.this.isValidPresetPath(path)) {
          File file = VoicePlaybackFragment.this.getPresetFile(path);

          VoicePlaybackFragment.this.resetRecordingUi(VoicePlaybackFragment.this.playSlot);
          VoicePlaybackFragment.this.startPlayThread(VoicePlaybackFragment.this.playSlot, file);
          newState = next(1);
        }
        else {
          VoicePlaybackFragment.this.setPresetId(0);
          VoicePlaybackFragment.this.refreshAll();
          VoicePlaybackFragment.this.sendStopControl();
          newState = next(0);
        }
      } else if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
      } else if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        VoicePlaybackFragment.this.setPendingPresetId(0);
        newState = next(10);
      }
      return newState;
    }
  }

  /**
   * State 10: a recording is stopping and REC was pressed again. The finished recording still goes
   * to the play button, then a new RecordThread starts. A play request or a release in the
   * meantime redirects to state 9 or 8.
   */
  private class WaitRecStopNextRecState extends VoicePlaybackFragment.VoiceState
  {
    private WaitRecStopNextRecState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      VoicePlaybackFragment.VoiceState newState = this;
      Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitingRecStop2NextRecStatus:" + e.type);
      if (e.type == VoicePlaybackFragment.EventType.Event_RECSTOPED) {
        VoicePlaybackFragment.this.recThread = null;
        VoicePlaybackFragment.this.assignPreset(2, VoicePlaybackFragment.this.playButton, 1, R.drawable.voiceplayback_play_button_selector);

        VoicePlaybackFragment.this.resetUiForRecording();

        Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitingRecStop2NextRecStatus:reqStartRecThread");
        VoicePlaybackFragment.this.startRecThread();
        return next(6);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
        return next(9);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_STOP_RECORDING) {
        return next(8);
      }
      return newState;
    }
  }

  /**
   * State 8: REC was released and the thread was told to stop. On RECSTOPED the recording moves to
   * the play button and the slide animation leads to state 11. A new REC press or play request
   * that arrives first is remembered by moving to 10 or 9.
   */
  private class WaitingRecStopState extends VoicePlaybackFragment.VoiceState {
    private WaitingRecStopState() {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e) {
      Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitingRecStopStatus:" + e.type);
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        return next(10);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);

        return next(9);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_RECSTOPED) {
        VoicePlaybackFragment.this.recThread = null;
        VoicePlaybackFragment.this.assignPreset(2, VoicePlaybackFragment.this.playButton, 1, R.drawable.voiceplayback_play_button_selector);

        VoicePlaybackFragment.this.refreshAll();
        VoicePlaybackFragment.this.animateMoveToPlay();
        return next(11);
      }
      return this;
    }
  }

  /**
   * State 7: audio is being written, and progress and level messages update the time and the REC
   * flare. A release or the timeout stops the thread and waits in 8; a play request waits in 9. If
   * the thread ends by itself, RECSTOPED here is treated like a completed stop.
   */
  private class RecordingState extends VoicePlaybackFragment.VoiceState {
    private RecordingState() {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e) {
      if (e.type == VoicePlaybackFragment.EventType.Event_UPDATE_RECORDINGTIME) {
        VoicePlaybackFragment.PlaybackProgress p = (VoicePlaybackFragment.PlaybackProgress)e.payload;
        VoicePlaybackFragment.this.updateRecordTime(VoicePlaybackFragment.this.playSlot, p.total, p.position);
        return this;
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_UPDATE_FLARE) {
        Object buffer = e.payload;
        VoicePlaybackFragment.this.updateFlare(VoicePlaybackFragment.this.recButton.getId(), buffer);
        return this;
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
        Logger2.verbose(VoicePlaybackFragment.TAG9, "RecordingStatus:reqStopRecThread:Event_DO_PLAY_OR_STOP");
        VoicePlaybackFragment.this.stopRecThread();
        return next(9);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_STOP_RECORDING) {
        VoicePlaybackFragment.this.hideRecFlare();

        Logger2.verbose(VoicePlaybackFragment.TAG9, "RecordingStatus:reqStopRecThread:Event_DO_STOP_RECORDING");
        VoicePlaybackFragment.this.stopRecThread();
        return next(8);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_RECSTOPED) {
        VoicePlaybackFragment.this.recThread = null;
        VoicePlaybackFragment.this.assignPreset(2, VoicePlaybackFragment.this.playButton, 1, R.drawable.voiceplayback_play_button_selector);

        VoicePlaybackFragment.this.refreshAll();
        VoicePlaybackFragment.this.animateMoveToPlay();
        return next(11);
      }
      return this;
    }
  }

  /**
   * State 6: RecordThread was started but has not yet posted MESSAGE_RECORDING. That message fades
   * the overlay and enters 7. A stop or play request before it stops the thread at once.
   */
  private class WaitingRecState extends VoicePlaybackFragment.VoiceState
  {
    private WaitingRecState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
        Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitingRecStatus:reqStopRecThread:Event_DO_PLAY_OR_STOP");
        VoicePlaybackFragment.this.stopRecThread();
        return next(9);
      }if (e.type == VoicePlaybackFragment.EventType.Event_RECORDING) {
        VoicePlaybackFragment.this.fadeOutOverlay();
        VoicePlaybackFragment.this.hideFlares();
        return next(7);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_STOP_RECORDING) {
        Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitingRecStatus:reqStopRecThread:Event_DO_STOP_RECORDING");
        VoicePlaybackFragment.this.stopRecThread();
        return next(8);
      }
      return this;
    }
  }

  /**
   * State 5: REC was pressed while playing, and playback is stopping. PLAY_STOPED starts the
   * recording. Releasing REC first cancels that by moving to 3, and a play request moves to 4.
   */
  private class WaitPlayStopState extends VoicePlaybackFragment.VoiceState
  {
    private WaitPlayStopState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
        return next(4);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_PLAY_STOPED) {
        VoicePlaybackFragment.this.playThread = null;
        VoicePlaybackFragment.this.setPresetId(0);
        VoicePlaybackFragment.this.setPendingPresetId(0);
        VoicePlaybackFragment.this.resetUiForRecording();
        Logger2.verbose(VoicePlaybackFragment.TAG9, "WaitingPlayStop2NextRecStatus:reqStartRecThread");
        VoicePlaybackFragment.this.startRecThread();
        return next(6);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_STOP_RECORDING) {
        return next(3);
      }
      return this;
    }
  }

  /**
   * State 4: playback is stopping so that another button (recSlot) can play, and further presses
   * only replace recSlot. On PLAY_STOPED the pending button plays, or the screen returns to Idle
   * when its name is not valid.
   */
  private class PlayStopWaitState extends VoicePlaybackFragment.VoiceState
  {
    private PlayStopWaitState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
      } else { if (e.type == VoicePlaybackFragment.EventType.Event_PLAY_STOPED) {
          VoicePlaybackFragment.this.playThread = null;
          VoicePlaybackFragment.this.setPresetId(VoicePlaybackFragment.this.recSlot);
          VoicePlaybackFragment.this.setPendingPresetId(0);
          String path = VoicePlaybackFragment.this.getPresetPath(VoicePlaybackFragment.this.playSlot);
          if (VoicePlaybackFragment.this.isValidPresetPath(path)) {
            File file = VoicePlaybackFragment.this.getPresetFile(path);
            VoicePlaybackFragment.this.resetRecordingUi(VoicePlaybackFragment.this.playSlot);
            VoicePlaybackFragment.this.startPlayThread(VoicePlaybackFragment.this.playSlot, file);
            return next(1);
          }
          VoicePlaybackFragment.this.setPresetId(0);
          VoicePlaybackFragment.this.refreshAll();
          return next(0);
        }
        if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
          return next(5);
        }
      }
      return this;
    }
  }

  /**
   * State 3: the playing button was pressed again and playback is stopping. PLAY_STOPED returns to
   * Idle with the stop control sent. Another button or a REC press before that redirects to 4 or
   * 5.
   */
  private class PlayStoppingState extends VoicePlaybackFragment.VoiceState
  {
    private PlayStoppingState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      if (e.type == VoicePlaybackFragment.EventType.Event_PLAY_STOPED) {
        VoicePlaybackFragment.this.playThread = null;
        VoicePlaybackFragment.this.sendStopControl();

        VoicePlaybackFragment.this.refreshAll();
        VoicePlaybackFragment.this.setPresetId(0);
        VoicePlaybackFragment.this.setPendingPresetId(0);
        return next(0);
      }if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        VoicePlaybackFragment.this.setPendingPresetId(pid);
        return next(4);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        return next(5);
      }
      return this;
    }
  }

  /**
   * State 2: audio is playing, and progress updates the time and the flare. Pressing the same
   * button stops (3), another button stops and queues that button (4), REC stops and queues
   * recording (5). The natural end returns to Idle.
   */
  private class PlayingState extends VoicePlaybackFragment.VoiceState
  {
    private PlayingState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      VoicePlaybackFragment.VoiceState newState = this;
      if (e.type == VoicePlaybackFragment.EventType.Event_UPDATE_PLAYTIME) {
        VoicePlaybackFragment.PlaybackProgress p = (VoicePlaybackFragment.PlaybackProgress)e.payload;
        VoicePlaybackFragment.this.updatePlayTime(VoicePlaybackFragment.this.playSlot, p.total, p.position);
        VoicePlaybackFragment.this.randomizeFlare(VoicePlaybackFragment.this.playSlot);
      } else if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        int pid = ((Integer)e.payload).intValue();
        // pid and playSlot are both view ids, so this compares buttons.
        if (pid == VoicePlaybackFragment.this.playSlot) {
          VoicePlaybackFragment.this.stopPlayThread(VoicePlaybackFragment.this.playSlot);
          newState = next(3);
        } else {
          VoicePlaybackFragment.this.stopPlayThread(VoicePlaybackFragment.this.playSlot);
          VoicePlaybackFragment.this.setPendingPresetId(pid);
          newState = next(4);
        }
      } else if (e.type == VoicePlaybackFragment.EventType.Event_PLAY_STOPED) {
        VoicePlaybackFragment.this.playThread = null;
        VoicePlaybackFragment.this.sendStopControl();

        VoicePlaybackFragment.this.refreshAll();
        VoicePlaybackFragment.this.setPresetId(0);
        VoicePlaybackFragment.this.setPendingPresetId(0);
        newState = next(0);
      } else if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        VoicePlaybackFragment.this.stopPlayThread(VoicePlaybackFragment.this.playSlot);
        newState = next(5);
      }

      return newState;
    }
  }

  /**
   * State 1: PlayThread was started. MESSAGE_START_PLAY moves to 2, and presses before that are
   * handled as in PlayingState.
   */
  private class StartPlayState extends VoicePlaybackFragment.VoiceState
  {
    private StartPlayState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e)
    {
      if (e.type == VoicePlaybackFragment.EventType.Event_START_PLAY) {
        return next(2);
      }
      if (e.type.equals(VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP)) {
        int pid = ((Integer)e.payload).intValue();
        if (pid == VoicePlaybackFragment.this.playSlot) {
          VoicePlaybackFragment.this.stopPlayThread(VoicePlaybackFragment.this.playSlot);
          return next(3);
        }
        VoicePlaybackFragment.this.stopPlayThread(VoicePlaybackFragment.this.playSlot);
        VoicePlaybackFragment.this.setPendingPresetId(pid);
        return next(4);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        VoicePlaybackFragment.this.stopPlayThread(VoicePlaybackFragment.this.playSlot);
        return next(5);
      }
      if (e.type == VoicePlaybackFragment.EventType.Event_PLAY_STOPED) {
        VoicePlaybackFragment.this.playThread = null;
        VoicePlaybackFragment.this.sendStopControl();

        VoicePlaybackFragment.this.refreshAll();
        VoicePlaybackFragment.this.setPresetId(0);
        VoicePlaybackFragment.this.setPendingPresetId(0);
        return next(0);
      }
      return this;
    }
  }

  /**
   * State 0. A press with a valid name sends the start control and plays. REC sends the start
   * control and starts recording. A press without a valid name leaves the state unchanged, but
   * playSlot is already set to that view id.
   */
  private class IdleState extends VoicePlaybackFragment.VoiceState
  {
    private IdleState()
    {
      super();
    }

    @Override
    public VoicePlaybackFragment.VoiceState handleEvent(VoicePlaybackFragment.StateEvent e) {
      VoicePlaybackFragment.VoiceState newState = this;
      if (e.type == VoicePlaybackFragment.EventType.Event_DO_PLAY_OR_STOP) {
        VoicePlaybackFragment.this.setPresetId(((Integer)e.payload).intValue());
        String path = VoicePlaybackFragment.this.getPresetPath(VoicePlaybackFragment.this.playSlot);
        if (VoicePlaybackFragment.this.isValidPresetPath(path)) {
          VoicePlaybackFragment.this.sendStartControl();
          VoicePlaybackFragment.this.resetRecordingUi(VoicePlaybackFragment.this.playSlot);
          File file = VoicePlaybackFragment.this.getPresetFile(path);
          VoicePlaybackFragment.this.startPlayThread(VoicePlaybackFragment.this.playSlot, file);

          newState = next(1);
        }
        else {
          return newState;
        }
      } else if (e.type == VoicePlaybackFragment.EventType.Event_DO_REC) {
        VoicePlaybackFragment.this.sendStartControl();

        VoicePlaybackFragment.this.resetUiForRecording();
        Logger2.verbose(VoicePlaybackFragment.TAG9, "IDLEStatus:reqStartRecThread");
        VoicePlaybackFragment.this.startRecThread();
        return next(6);
      }
      return newState;
    } }

  /**
   * Streams a raw file of big-endian 16-bit samples to an AudioTrack in slices of a tenth of a
   * second, posting start, progress and stop messages to the handler. stopAudioTrack may be called
   * from the main thread at any time. The loop checks the track under playerLock before each write
   * and exits once it is gone.
   */
  private class PlayThread extends Thread {
    private File file;
    Handler handler;
    int slot;
    /**
     * Cleared by stopAudioTrack, or when no track could be made. The write loop runs while it is
     * true.
     */
    private boolean playing;
    private AudioTrack audioTrack;

    public PlayThread(File file, int slot, Handler handler) {
      super();
      Logger2.verbose(VoicePlaybackFragment.TAG9, "PlayThread new");
      this.playing = true;
      this.file = file;
      this.handler = handler;
      this.slot = slot;
    }

    /**
     * The notify methods do nothing once handler is null, which run sets at its very end.
     */
    void notifyStart(VoicePlaybackFragment.PlaybackProgress pb) {
      if (this.handler == null) {
        return;
      }
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_START_PLAY;
      msg.obj = pb;
      this.handler.sendMessage(msg);
    }

    void notifyStopped(int slot) {
      if (this.handler == null) {
        return;
      }
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_PLAY_STOPED;
      msg.arg1 = slot;
      this.handler.sendMessage(msg);
    }

    void notifyProgress(VoicePlaybackFragment.PlaybackProgress pb)
    {
      if (this.handler == null) {
        return;
      }
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_UPDATE_PLAYTIME;
      msg.obj = pb;
      this.handler.sendMessage(msg);
    }

    /**
     * Stops and releases the track under playerLock, so a write in progress on the worker finishes
     * first. A second call finds null and does nothing.
     */
    public void stopAudioTrack() {
      Logger2.verbose(VoicePlaybackFragment.TAG9, "PlayThread stop");

      synchronized (VoicePlaybackFragment.this.playerLock) {
        if (this.audioTrack != null) {
          this.audioTrack.stop();
          this.audioTrack.release();
          this.audioTrack = null;
          this.playing = false;
        }
      }
    }

    /**
     * Closes each stream that was opened, ignoring close errors.
     */
    private void closeStreams(FileInputStream fileStream, BufferedInputStream bufferedStream, DataInputStream dataStream) {
      if (fileStream != null) try {
          fileStream.close(); } catch (IOException localIOException1) {
        } if (bufferedStream != null) try {
          bufferedStream.close(); } catch (IOException localIOException2) {
        } if (dataStream != null) try {
          dataStream.close(); } catch (IOException localIOException3) {
        }
    }

    @Override
    public void run()
    {
      Logger2.verbose(VoicePlaybackFragment.TAG9, "PlayThread run");
      FileInputStream fileStream = null;
      BufferedInputStream bufferedStream = null;
      DataInputStream dataStream = null;
      try
      {
        // Sample count, since every sample takes 2 bytes in the file.
        int size = (int)this.file.length() / 2;
        int mBufferSize = AudioTrack.getMinBufferSize(VoicePlaybackFragment.this.sampleRates[VoicePlaybackFragment.this.sampleRateIndex], VoicePlaybackFragment.this.playChannelConfigs[VoicePlaybackFragment.this.channelIndex], VoicePlaybackFragment.this.audioFormats[VoicePlaybackFragment.this.audioFormatIndex]);

        // getMinBufferSize returns -2 or -1 on bad parameters or failure. No track is created
        // then, and the thread later reports a start with zero figures and ends.
        if ((mBufferSize != -2) && (mBufferSize != -1)) {
          this.audioTrack = new AudioTrack(3, VoicePlaybackFragment.this.sampleRates[VoicePlaybackFragment.this.sampleRateIndex], VoicePlaybackFragment.this.playChannelConfigs[VoicePlaybackFragment.this.channelIndex], VoicePlaybackFragment.this.audioFormats[VoicePlaybackFragment.this.audioFormatIndex], mBufferSize, 1);

          // Stream type 3 and mode 1 are the music stream and streaming mode, and getState 1 means
          // initialized. A failed track posts the exception message, then PLAY_STOPED.
          if (this.audioTrack.getState() != 1) {
            Logger2.error(VoicePlaybackFragment.TAG9, "AudioTrack init error");
            this.handler.obtainMessage(VoicePlaybackFragment.MESSAGE_PLAY_EXCEPTOPM).sendToTarget();
            stopAudioTrack();
            notifyStopped(this.slot);

            return;
          }
        }
        try {
          fileStream = new FileInputStream(this.file);
        }
        catch (FileNotFoundException ex)
        {
          this.handler.obtainMessage(VoicePlaybackFragment.MESSAGE_PLAY_EXCEPTOPM).sendToTarget();
          stopAudioTrack();
          notifyStopped(this.slot);

          return;
        }
        bufferedStream = new BufferedInputStream(fileStream);
        dataStream = new DataInputStream(bufferedStream);

        // One slice is a tenth of a second: with sampleRate 32000 that is 1600 samples. The first
        // slice is read before play, so the track has data at once.
        int sliceBufferSize = VoicePlaybackFragment.this.sampleRate / 2 / 10;
        short[] buffer = new short[sliceBufferSize];
        int i = 0;
        try {
          do {
            // available() reaching 0 ends the read early. For a file shorter than one slice, the
            // unread tail keeps its initial zeros.
            if (dataStream.available() <= 0) {
              break;
            }
            buffer[i] = dataStream.readShort();
          } while (++i != sliceBufferSize);
        } catch (IOException ex) {
          this.handler.obtainMessage(VoicePlaybackFragment.MESSAGE_PLAY_EXCEPTOPM).sendToTarget();
          stopAudioTrack();
          notifyStopped(this.slot);
          closeStreams(fileStream, bufferedStream, dataStream);
          return;
        }

        if (sliceBufferSize > 0) {
          synchronized (VoicePlaybackFragment.this.playerLock) {
            // Without a track, the state machine still gets START_PLAY with a total of 0, and the
            // loop below is skipped, so the thread goes straight to PLAY_STOPED.
            if (this.audioTrack == null) {
              VoicePlaybackFragment.PlaybackProgress pb = new VoicePlaybackFragment.PlaybackProgress();
              pb.slot = this.slot;
              pb.total = 0;
              pb.position = 0;
              notifyStart(pb);
              this.playing = false;
            } else {
              this.audioTrack.setNotificationMarkerPosition(sliceBufferSize);
              // A position notification every sampleRate / 20 frames drives the periodic progress;
              // with sampleRate 32000 that is every 1600 frames.
              this.audioTrack.setPositionNotificationPeriod(VoicePlaybackFragment.this.sampleRate / 20);
              this.audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener()
              {
                @Override
                public void onPeriodicNotification(AudioTrack track)
                {
                  // Play state 3 is playing, and progress is posted only then.
                  if (track.getPlayState() == 3) {
                    int total = (int)VoicePlaybackFragment.PlayThread.this.file.length() / 2;
                    VoicePlaybackFragment.PlaybackProgress pb = new VoicePlaybackFragment.PlaybackProgress();
                    pb.slot = VoicePlaybackFragment.PlayThread.this.slot;
                    pb.total = total;
                    pb.position = track.getPlaybackHeadPosition();
                    VoicePlaybackFragment.PlayThread.this.notifyProgress(pb);
                  }
                }

                @Override
                public void onMarkerReached(AudioTrack track) {
                }
              });
              int total = (int)this.file.length() / 2;
              VoicePlaybackFragment.PlaybackProgress pb = new VoicePlaybackFragment.PlaybackProgress();
              pb.slot = this.slot;
              pb.total = total;
              pb.position = 0;
              // START_PLAY is posted before play(), so StartPlayState moves to PlayingState as
              // sound begins.
              notifyStart(pb);

              this.audioTrack.setVolume(AudioTrack.getMaxVolume());
              this.audioTrack.play();
            }
          }

          // Writes continue until size samples have been written or the track is gone.
          int slice = VoicePlaybackFragment.this.sampleRate / 2 / 10;
          int count = slice;
          int written = 0;
          while (this.playing)
          {
            // The last write is shortened to the samples left in the file.
            if (size < written + slice)
              count = size - written;
            synchronized (VoicePlaybackFragment.this.playerLock) {
              if (this.audioTrack == null)
                break;
              this.audioTrack.write(buffer, 0, count);
            }

            // Example: size 4000 with slice 1600 writes 1600, 1600 and then 800. written then
            // reaches 4000, and a final progress with position equal to total is posted.
            written += count;
            if (written >= size) {
              int total = (int)this.file.length() / 2;
              VoicePlaybackFragment.PlaybackProgress pb = new VoicePlaybackFragment.PlaybackProgress();
              pb.slot = this.slot;
              pb.total = total;
              pb.position = total;
              notifyProgress(pb);
              break;
            }

            // The short sleep and the next read happen outside playerLock, so stopAudioTrack can
            // take the lock between writes. Read errors are only printed.
            try {
              Thread.sleep(10L);
              int index = 0;
              try {
                while (dataStream.available() > 0) {
                  buffer[index] = dataStream.readShort();
                  if (++index == sliceBufferSize) {
                    break;
                  }
                }
              } catch (IOException e) {
                e.printStackTrace();
              }
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
      catch (Throwable t)
      {
        // An unexpected throwable closes the streams and propagates, so the stop notifications
        // below are not sent.
        closeStreams(fileStream, bufferedStream, dataStream);
        throw t;
      }
      // Normal end: the files are closed, the track is released and PLAY_STOPED is posted, then
      // handler is cleared so no later notify posts.
      closeStreams(fileStream, bufferedStream, dataStream);
      stopAudioTrack();
      notifyStopped(this.slot);
      this.handler = null;
    }
  }

  /**
   * Records from AudioRecord into a new file in recordDir named by the current time in
   * milliseconds. Each sample is written with DataOutputStream.writeShort, the big-endian form
   * PlayThread reads back. The name is stored at database index 1 before recording starts, and the
   * states copy it to index 2 after RECSTOPED.
   */
  private class RecordThread extends Thread
  {
    private boolean recording;
    private File file = null;
    private AudioRecord audioRecord = null;
    /**
     * Running count of samples read (a read into a short[] returns a sample count), reported as
     * recording progress.
     */
    int byteCount = 0;

    public RecordThread()
    {
      Logger2.verbose(VoicePlaybackFragment.TAG9, "RecThread new");
      this.file = null;
      this.audioRecord = null;
      this.recording = true;
      this.byteCount = 0;
    }

    /**
     * Errors from stop() are ignored, so release() still runs.
     */
    private void releaseRecorder() {
      if (this.audioRecord != null) {
        try {
          this.audioRecord.stop();
        } catch (Throwable localThrowable) {
        }
        this.audioRecord.release();
        this.audioRecord = null;
      }
    }

    /**
     * Posts the sample buffer that RecordingState hands to updateFlare.
     */
    void sendAudioData(short[] buffer, int size) {
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_UPDATE_FLARE;
      msg.arg1 = size;
      msg.obj = buffer;
      VoicePlaybackFragment.this.eventHandler.sendMessage(msg);
    }

    /**
     * MESSAGE_RECORDING moves WaitingRecState to RecordingState.
     */
    void sendRecStarted() {
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_RECORDING;
      VoicePlaybackFragment.this.eventHandler.sendMessage(msg);
    }

    /**
     * Sent from the finally block, so once run reaches the file setup, it ends with exactly one
     * RECSTOPED.
     */
    void sendRecStopped() {
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_RECSTOPED;
      msg.obj = null;
      VoicePlaybackFragment.this.eventHandler.sendMessage(msg);
    }

    void sendRecProgress(int size) {
      Message msg = Message.obtain();
      msg.what = VoicePlaybackFragment.MESSAGE_UPDATE_RECORDINGTIME;
      msg.arg1 = size;
      VoicePlaybackFragment.this.eventHandler.sendMessage(msg);
    }

    /**
     * Only clears the loop flag. The current read finishes before the loop exits.
     */
    public void stopRecording() {
      Logger2.verbose(VoicePlaybackFragment.TAG9, "RecThread stopRecording");
      this.recording = false;
    }

    @Override
    public void run()
    {
      Logger2.verbose(VoicePlaybackFragment.TAG9, "RecThread run");
      // The buffer size returned here is also used as the sample count of each read.
      int mBufferSize = AudioRecord.getMinBufferSize(VoicePlaybackFragment.this.sampleRates[VoicePlaybackFragment.this.sampleRateIndex], VoicePlaybackFragment.this.recChannelConfigs[VoicePlaybackFragment.this.channelIndex], VoicePlaybackFragment.this.audioFormats[VoicePlaybackFragment.this.audioFormatIndex]);

      Logger2.debug(VoicePlaybackFragment.TAG9, "mBufferSize=" + mBufferSize);
      this.audioRecord = new AudioRecord(0, VoicePlaybackFragment.this.sampleRates[VoicePlaybackFragment.this.sampleRateIndex], VoicePlaybackFragment.this.recChannelConfigs[VoicePlaybackFragment.this.channelIndex], VoicePlaybackFragment.this.audioFormats[VoicePlaybackFragment.this.audioFormatIndex], mBufferSize);

      MicFileDatabase db = new MicFileDatabase(VoicePlaybackFragment.this.app);
      // The previous recording at index 1 is deleted when isFileNameTaken(name, 1) returns false,
      // then replaced by a new time-based name.
      String filename = db.getFileName(1);
      if ((VoicePlaybackFragment.this.isValidPresetPath(filename)) && (!db.isFileNameTaken(filename, 1))) {
        File existingDestFile = VoicePlaybackFragment.this.getPresetFile(filename);
        existingDestFile.delete();
      }
      filename = Long.toString(System.currentTimeMillis());
      this.file = VoicePlaybackFragment.this.getPresetFile(filename);

      // The name is stored before the file exists. If creating the file fails, index 1 still names
      // it.
      db.upsert(new MicFileDatabase.FileRecord(1, this.file.getName()));

      FileOutputStream fileStream = null;
      BufferedOutputStream bos = null;
      DataOutputStream dos = null;
      try {
        this.file.createNewFile();

        fileStream = new FileOutputStream(this.file);
        bos = new BufferedOutputStream(fileStream);
        dos = new DataOutputStream(bos);
        short[] buffer = new short[mBufferSize];

        // MESSAGE_RECORDING is posted just before startRecording.
        sendRecStarted();
        this.audioRecord.startRecording();
        while (this.recording) {
          int bufferReadResult = this.audioRecord.read(buffer, 0, mBufferSize);

          // A read returning 0 writes nothing and posts nothing.
          if (bufferReadResult != 0) {
            this.byteCount += bufferReadResult;
            sendAudioData(buffer, this.byteCount);
            sendRecProgress(this.byteCount);
            for (int i = 0; i < bufferReadResult; i++) {
              dos.writeShort(buffer[i]);
            }
          }
        }

      }
      catch (IOException ex)
      {
        // An IOException while creating or writing the file shows the storage dialog through the
        // handler.
        VoicePlaybackFragment.this.eventHandler.sendEmptyMessage(VoicePlaybackFragment.MESSAGE_SHOW_TOOLONG_DIALOG);
        Logger2.exception(VoicePlaybackFragment.TAG9, "run:", ex);
      } finally {
        // The streams close from outermost to innermost, which flushes any buffered samples. The
        // recorder is released before RECSTOPED is posted.
        Logger2.verbose(VoicePlaybackFragment.TAG9, "RecThrad stop");
        if (dos != null) try {
            dos.close(); } catch (IOException localIOException3) {
          } if (bos != null) try {
            bos.close(); } catch (IOException localIOException4) {
          } if (fileStream != null) try {
            fileStream.close(); } catch (IOException localIOException5) {
          } releaseRecorder();
        sendRecStopped();
      }
    }
  }
}
