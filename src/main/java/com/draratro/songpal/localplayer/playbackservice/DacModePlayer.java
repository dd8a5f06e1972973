/*
 * Drives a native DAC-mode engine behind the PlaybackEngine interface, while most playback calls
 * (play, seek, volume, effects) are empty or return fixed values. The Java side supplies the
 * platform pieces: audio focus, a partial wake lock, a USB mode broadcast, a notification
 * controller and a headset tracker. It turns those events into numbered output blockers that are
 * added or removed in native code. Native code calls back through jniListener: focus and wake lock
 * follow onFunctionChanged, while player status and headset tracking follow onDacStateChanged.
 * Native data reception starts only once the shared client is bound and a listener is registered,
 * and release must be the last call.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.Keep;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbNotifier;
import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;
import util.Logger2;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class DacModePlayer implements PlaybackEngine
{
    @Keep
    private long mNativeInstance;

    /**
     * Same as mNativeInstance: kept by name and untouched by this class's Java code.
     */
    @Keep
    private long mNativeListener;

    private HeadsetUsageTracker headsetState = new HeadsetUsageTracker();
    private Context appContext;
    private BrareTixNotificationController playbackHelper;
    private PlaybackEngine.PlaybackEngineListener listener;
    /**
     * Zero-capacity handoff: a put from onOutputBlockerProcessed waits until a suspend method
     * takes, and each take waits for that put. The two threads meet at the point the native side
     * reports the drop blocker handled.
     */
    private final SynchronousQueue<Object> blockerQueue = new SynchronousQueue<Object>();

    private final AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    private PowerManager.WakeLock wakeLock;
    /**
     * Static, so every DacModePlayer instance binds the same client, and its isBound state gates
     * enableReceivingDataIfReady.
     */
    private static AudioManagerClient sharedManager = new AudioManagerClient();
    private final TrackInfo mediaInfo = new TrackInfo();

    /**
     * Switched once by compareAndSet so nativeEnableReceivingData runs at most once; nothing in
     * this class sets it back to false.
     */
    private final AtomicBoolean receivingData = new AtomicBoolean(false);

    DacModePlayer(Context context)
    {
        Logger2.e("DacModePlayerJava", "DacModePlayer");
        appContext = context.getApplicationContext();
        nativeInit();

        // The bind callback runs onStreamClosed, which reads the headset, may block output and may
        // enable receiving data.
        sharedManager.bind(appContext, () -> onStreamClosed());

        audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        // focusListener is a field initializer, so it is already set when the constructor body
        // builds the request with it.
        buildAudioFocusRequest();

        // If a media database scan is active at construction, output starts blocked with DB_SCAN.
        if (MediaDbNotifier.getInstance().isActive()) {
            addOutputBlocker(OutputBlockerReason.DB_SCAN);
        }

        IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_CURRENT_MODE");

        // Apps targeting Android 14 (API 34) or later must pass an export flag for receivers of
        // non-system broadcasts; this receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            appContext.registerReceiver(usbModeReceiver , filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(usbModeReceiver , filter);
        }
    }

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock()
    {
        // The CPU boost is requested on every call, even when the lock is already held or no
        // PowerManager is available.
        nativeBoostCpu(true);
        if(wakeLock == null) {
            PowerManager powerManager = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
            if(powerManager == null)
                return;

            wakeLock = powerManager.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        }
        // Acquires only when the lock is not held, so repeated calls keep its hold count at one.
        if(!wakeLock.isHeld())
            wakeLock.acquire();
    }

    private void onStreamClosed()
    {
        // release nulls appContext last, so a close callback that arrives afterward does nothing.
        if(appContext == null)//already released
            return;

        // Blocks until native stream closing finishes, and only then reads the headset and enables
        // data.
        nativeWaitStreamClosing();
        int headset = sharedManager.getCurrentHeadset();
        headsetState.setHeadset(headset);
        // Headset code 2 blocks output with HEADSET_INVALID until onCurrentHeadsetChanged sees a
        // different value.
        if (headset == 2) {
            addOutputBlocker(OutputBlockerReason.HEADSET_INVALID);
        }
        enableReceivingDataIfReady();
    }

    private void onAudioFocusChange(int focusChange)
    {
        Logger2.e("DacModePlayerJava", "onAudioFocusChange " + focusChange);
        // Both permanent and transient loss block output, and only a full AUDIOFOCUS_GAIN removes
        // the blocker; ducking and other codes are ignored.
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_LOSS:
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            addOutputBlocker(OutputBlockerReason.AUDIO_FOCUS_LOST);
            break;
        case AudioManager.AUDIOFOCUS_GAIN:
            removeOutputBlocker(OutputBlockerReason.AUDIO_FOCUS_LOST);
            break;
        default:
            break;
        }
    }

    private final AudioManager.OnAudioFocusChangeListener focusListener =
            focusChange -> onAudioFocusChange(focusChange);
    private final BroadcastReceiver usbModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.hardware.usb.action.USB_CURRENT_MODE".equals(intent.getAction())) {
                String mode = intent.getStringExtra("mode");
                Logger2.a("DacModePlayerJava", "USB_CURRENT_MODE " + mode);
                // A null mode, or one without "uac2", sets the connection to false; for example,
                // "uac2_x" gives true.
                boolean diff = mode != null && mode.contains("uac2");
                setTestConnection(diff);
            }
        }
    };

    private void buildAudioFocusRequest()
    {
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Asks for full, non-transient focus for music, and focus changes reach onAudioFocusChange
        // through focusListener.
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attr)
                .setOnAudioFocusChangeListener(focusListener)
                .build();
    }

    private void releaseWakeLock()
    {
        nativeBoostCpu(false);
        if(wakeLock == null)
            return;

        // Releases until no hold remains, so a reference-counted lock acquired more than once is
        // fully let go. The object is then dropped, so the next acquire builds a new one.
        while(wakeLock.isHeld())
            wakeLock.release();
        wakeLock = null;
    }

    private boolean requestAudioFocus()
    {
        Logger2.e("DacModePlayerJava", "requestAudioFocus");
        int result = audioManager.requestAudioFocus(focusRequest);
        // Any result other than GRANTED, including a delayed grant, counts as failure.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus()
    {
        audioManager.abandonAudioFocusRequest(focusRequest);
    }

    static void setInitialSource(String inputDevice)
    {
        // Matching ignores case, and any other string leaves the native initial source unchanged.
        // Because it is static, it can run before any instance exists.
        if ("file".equalsIgnoreCase(inputDevice)) {
            nativeSetInitialSourceType(DataSource.FILE.getValue());
        } else if ("usb".equalsIgnoreCase(inputDevice)) {
            nativeSetInitialSourceType(DataSource.USB.getValue());
        }
    }

    private void enableReceivingDataIfReady() {
        // Both gates must pass: a listener must be registered and the shared client bound.
        // Whichever of registerListener and onStreamClosed comes second triggers the enable.
        if (listener == null) {
            return;
        }
        if (!sharedManager.isBound()) {
            return;
        }
        if (receivingData.compareAndSet(false, true)) {
            nativeEnableReceivingData();
        }
    }

    @Override
    public void registerListener(PlaybackEngine.PlaybackEngineListener listener)
    {
        Logger2.e("DacModePlayerJava", "registerListener");
        this.listener = listener;
        // The Java listener is stored before native registration, so callbacks that arrive at once
        // can already forward status.
        nativeRegisterListener(jniListener);
        enableReceivingDataIfReady();
    }

    @Override
    public void unregisterListener()
    {
        Logger2.e("DacModePlayerJava", "unregisterListener");
        this.listener = null;
        nativeUnregisterListener();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Adds the drop blocker, then parks the caller until the native side reports it processed; for
     * an ADD, that report comes only after the stream has closed.
     */
    public void suspendForDrop() {
        addOutputBlocker(OutputBlockerReason.NOTIFY_DROP_REQUIRED);
        try {
            blockerQueue.take();
        }catch(InterruptedException e) {
            // On interrupt, the handoff is still awaited so the callback's put is not left
            // waiting, and then the interrupt flag is set again for the caller.
            takeUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits for the pending handoff even if interrupted, so the matching put is always taken.
     */
    private void takeUninterruptibly() {
        while (true) {
            try {
                blockerQueue.take();
                return;
            } catch (InterruptedException e) {
                // keep waiting; the caller restores the interrupt status
            }
        }
    }

    @Override
    public void release()
    {
        // The notification is hidden and destroyed first, and a later attachService builds a new
        // controller.
        if(playbackHelper != null) {
            playbackHelper.hide();
            playbackHelper.destroy();
            playbackHelper = null;
        }
        // The tracker is stopped and the shared client unbound before the native engine exits;
        // wake lock, focus and receiver go after that.
        headsetState.stop(appContext);
        sharedManager.unbind(appContext);
        nativeExit();
        releaseWakeLock();
        abandonAudioFocus();
        appContext.unregisterReceiver(usbModeReceiver);
        appContext = null;
    }

    @Override
    public void play()
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void setClearPhaseCoefPath(String path) {
    }

    @Override
    public void seekTo(int msec) {
    }

    @Override
    public TrackInfo getPlayItemInfo() {
        return mediaInfo;
    }

    @Override
    public void onPlaybackStart() {
    }

    @Override
    public void onCurrentHeadsetChanged(int headset)
    {
        Logger2.e("DacModePlayerJava", "onCurrentHeadsetChanged " + headset);
        // An unchanged value returns early, so repeated reports neither restart the tracker nor
        // touch blockers.
        int before = headsetState.getHeadset();
        if (headset == before) {
            return;
        }

        // While playing, the tracker is stopped and started around the switch so tracking resumes
        // under the new headset; otherwise only the stored value changes.
        if (getDacState() == PlayerStatus.PLAYING) {
            headsetState.stop(appContext);
            headsetState.setHeadset(headset);
            headsetState.start();
        } else {
            headsetState.setHeadset(headset);
        }

        // The blocker follows transitions: moving to 2 adds HEADSET_INVALID and moving away from 2
        // removes it. For example, 2 then 1 removes it, while 1 then 3 does neither.
        if (headset == 2) {
            addOutputBlocker(OutputBlockerReason.HEADSET_INVALID);
        } else if (before == 2) {
            removeOutputBlocker(OutputBlockerReason.HEADSET_INVALID);
        }
    }

    void setTestConnection(boolean val) {
        Logger2.e("DacModePlayerJava", "setDacModeTestConnection " + val);
        nativeSetConnection(val);
    }

    /**
     * Mirror of suspendForDrop: removes the drop blocker and waits for the native report of that
     * removal through blockerQueue.
     */
    public void suspendForDropFromSource(int amountMs) {
        removeOutputBlocker(OutputBlockerReason.NOTIFY_DROP_REQUIRED);
        try {
            blockerQueue.take();
        }catch(InterruptedException e) {
            takeUninterruptibly();
            Thread.currentThread().interrupt();
        }

    }

    void setTestDataSource(String path) {
        Logger2.e("DacModePlayerJava", "setDacModeTestDataSource " + path);
        // The extension is taken from the last dot and compared ignoring case. For example,
        // "/x/Song.DSF" gives ".DSF" and DSF, while "/a.b/track" gives ".b/track" and is rejected.
        // A path with no dot is logged and makes no native call.
        int offset = path.lastIndexOf(".");
        if (offset == -1) {
            Logger2.e("DacModePlayerJava", "format unknown");
            return;
        }

        String key = path.substring(offset);
        AudioFormats.ContainerType type;
        if (".wav".equalsIgnoreCase(key)) {
            type = AudioFormats.ContainerType.WAV;
        } else if (".dsf".equalsIgnoreCase(key)) {
            type = AudioFormats.ContainerType.DSF;
        } else if (".dff".equalsIgnoreCase(key)) {
            type = AudioFormats.ContainerType.DSDIFF;
        } else {
            Logger2.e("DacModePlayerJava", "format not supported");
            return;
        }
        // The native side receives the container type's id, not the enum.
        nativeSetTestPlayFile(path, type.getId());
    }

    void setTestPlayState(boolean state) {
        Logger2.e("DacModePlayerJava", "setDacModeTestPlayState " + state);
        nativeSetTestPlayState(state);
    }

    void setTestSourceType(String type) {
        // Same mapping as setInitialSource but applied to the test source; unknown strings are
        // ignored.
        if ("file".equalsIgnoreCase(type)) {
            nativeSetTestSourceType(DataSource.FILE.getValue());
        } else if ("usb".equalsIgnoreCase(type)) {
            nativeSetTestSourceType(DataSource.USB.getValue());
        }
    }

    @Override
    public boolean isFfRewSupported() {
        return false;
    }

    @Override
    public int getCancelCode() {
        return ErrorCode.Cancel.getValue();
    }

    void attachService(PlaybackService service)
    {
        // The controller is built on the first attach and reused after that, and show runs on
        // every attach.
        if(playbackHelper == null) {
            playbackHelper = new BrareTixNotificationController(service);
        }

        playbackHelper.show();
    }

    //======================function that one of players have========================

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void setDsdMode(
            AudioOutputMode ignore)
    {

    }

    @Override
    public void setVptMode(
            ReverbMode ignore)
    {

    }

    @Override
    public void setCrossfadeMode(
            DjEffectMode ignore)
    {

    }

    @Override
    public boolean initialize() {
        return true;
    }

    PlayerStatus getDacState()
    {
        // Converts the native integer state with PlayerStatus.fromValue; onCurrentHeadsetChanged
        // uses it to decide whether to restart the tracker.
        return PlayerStatus.fromValue(nativeGetDacState());
    }

    @Override
    public PlaybackError prepare(TrackInfo info) {
        // This engine prepares no tracks itself, so every prepare reports the media as
        // unsupported.
        return PlaybackError.MEDIA_ERROR_UNSUPPORTED;
    }

    @Override
    public void setSpeed(float i0, float i1, int i2) {

    }


    //==================unsupported functions========================================
    @Override
    public void stopOutput() {
    }

    @Override
    public void setFadeOutStartTime(int msec) {
    }

    @Override
    public void setDsdFilter(FadeType effect) {
    }

    @Override
    public void setEqParam(int[] bands) {
    }

    @Override
    public void setClearPhaseMode(RepeatMode2 mode) {
    }

    @Override
    public void setSourceDirect(SwitchState2 config) {
    }

    @Override
    public void setDsdPause(DsdZeroMode callback) {
    }

    @Override
    public void ff(int mode) {
    }

    @Override
    public void rew(int size) {
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void stopFfRew(int sessionId) {

    }

    @Override
    public void setStartTime(int size) {

    }

    @Override
    public void setEndTime(int mode) {

    }

    @Override
    public void onServiceStop(int modes) {

    }

    @Override
    public void setVolume(float speed) {

    }

    @Override
    public void setCrossfadeTime(int speed) {

    }

    @Override
    public void setDseeHxMode(RepeatMode3 mode) {
    }

    @Override
    public void setNormalizerMode(ToggleState mode) {
    }

    @Override
    public void setSoundEffect(SoundEffectMode listener) {
    }

    @Override
    public void setDsdGain(GainMode mode) {
    }

    @Override
    public void setFadeOutEndTime(int timeout) {
    }

    @Override
    public void setCrossfadePrepareTime(int type) {
    }

    @Override
    public int getVolume() {
        return 0;
    }

    void addOutputBlocker(OutputBlockerReason reason)
    {
        // Passes only the reason's integer code to native code; for NOTIFY_DROP_REQUIRED, the
        // outcome comes back through onOutputBlockerProcessed.
        nativeAddOutputBlocker(reason.getCode());
    }

    void removeOutputBlocker(OutputBlockerReason reason)
    {
        nativeRemoveOutputBlocker(reason.getCode());
    }

    void setThreadCount(int threadCount)
    {
        nativeSetThreadCount(threadCount);
    }

    /**
     * Each reason's code is sent to the native add and remove calls, and NOTIFY_DROP_REQUIRED's
     * code is also matched in onOutputBlockerProcessed.
     */
    enum OutputBlockerReason
    {
        NOTHING(0)
        ,DB_SCAN(1)
        ,AUDIO_FOCUS_LOST(2)
        ,HEADSET_INVALID(3)
        ,NOTIFY_DROP_REQUIRED(4)
        ;

        private final int code;

        OutputBlockerReason(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }

    /**
     * Codes for the action argument of onOutputBlockerProcessed; only ADD is checked in this
     * class.
     */
    enum OutputBlockerAction
    {
        NOTHING(0)
        ,ADD(1)
        ,REMOVE(2)
        ;

        private final int code;

        OutputBlockerAction(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }

    @Keep
    public interface JniDacModePlayerListener
    {
        int onFunctionChanged(boolean start);

        void onOutputBlockerProcessed(int reason, int action);

        void onError(int error);

        void onDacStateChanged(int state);

        void onSetAudioTrackExtraInfo(int channels, int sampleRate, int bitsPerSample);
    }

    private final JniDacModePlayerListener jniListener = new JniDacModePlayerListener() {
        @Override
        public int onFunctionChanged(boolean start)
        {
            Logger2.e("DacModePlayerJava", "onFunctionChanged " + start);
            // The returned int is a status for native code: OK on success, or
            // AudioFocusRequestFailed when focus is refused, in which case no wake lock is taken.
            if(start) {
                if(!requestAudioFocus())
                    return ErrorCode.AudioFocusRequestFailed.getValue();

                // Reserves the media session with the current headset before the wake lock and CPU
                // boost start.
                MediaSessionHolder.reserved(sharedManager.getCurrentHeadset());
                acquireWakeLock();
            }
            else {
                abandonAudioFocus();
                releaseWakeLock();
            }
            return ErrorCode.OK.getValue();
        }

        @Override
        public void onOutputBlockerProcessed(int reason, int action) {
            Logger2.e("DacModePlayerJava", "onOutputBlockerProcessed " + reason + " " + action);
            // Only drop-blocker reports are handled. For ADD it first waits for the stream to
            // close; then, for either action, it hands off through blockerQueue to release the
            // waiting suspend call.
            if(reason == OutputBlockerReason.NOTIFY_DROP_REQUIRED.getCode()) {
                if (action == OutputBlockerAction.ADD.getCode())
                    nativeWaitStreamClosing();
                try {
                    blockerQueue.put(this);
                }catch(InterruptedException e) {
                }
            }
        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onDacStateChanged(int state) {
            Logger2.e("DacModePlayerJava", "onDacStateChanged " + state);

            // The listener is null after unregisterListener, and the state then only drives the
            // tracker.
            if (listener != null) {
                listener.onPlayerStatusChanged(PlayerStatus.fromValue(state));
            }

            // The tracker runs only in PLAYING, and every other state stops it.
            if (state == PlayerStatus.PLAYING.getValue()) {
                headsetState.start();
            } else {
                headsetState.stop(appContext);
            }
        }

        @Override
        public void onSetAudioTrackExtraInfo(int bitRate, int samplesPerSec, int bitsPerSample) {
            Logger2.e("DacModePlayerJava", "onSetAudioTrackExtraInfo bitRate=" + bitRate +
                    " samplesPerSec=" + samplesPerSec + " bitsPerSample=" + bitsPerSample);
            // The three native numbers are forwarded as PCM, with the other flags false and the
            // final value 0.
            sharedManager.setAudioTrackExtraInfo(
                            AudioFormats.AudioCodec.PCM, false, bitRate, samplesPerSec,
                            bitsPerSample, false, false, 0);
        }
    };

    private native int nativeInit();

    private native int nativeBoostCpu(boolean start);

    private native int nativeRegisterListener(JniDacModePlayerListener listener);

    private native int nativeUnregisterListener();

    private native int nativeWaitStreamClosing();

    private native int nativeEnableReceivingData();

    private static native int nativeSetInitialSourceType(int type);

    private native int nativeExit();

    private native int nativeAddOutputBlocker(int reason);

    private native int nativeRemoveOutputBlocker(int reason);

    private native int nativeSetThreadCount(int modified_threadcount);

    private native int nativeSetConnection(boolean val);

    private native int nativeSetTestPlayFile(String path, int type);

    private native int nativeSetTestPlayState(boolean state);

    private native int nativeSetTestSourceType(int type);

    private native int nativeGetDacState();
}
