/*
 * Plays tracks through a USB DAC by passing decoding and output to native code, while
 * UsbPlaybackController holds device access and the play/pause state. Calls go both ways: engine
 * methods call native functions or the controller, and the controller calls back through
 * usbCallback, whose methods mostly call native functions in turn. Native code reports completion,
 * errors, track changes and codec requests through jniListener, which passes them to the
 * registered PlaybackEngineListener. Position and duration come live from native code while the
 * controller reports playing, and otherwise from fields cached at prepare, pause, seek and output
 * preparation.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

class UsbPlayer implements PlaybackEngine
{
    private static final String TAG = "UsbPlayer";

    /**
     * Passed to UsbPlaybackController as the action string it uses for the USB permission request.
     */
    private static final String USB_PERMISSION_ACTION = "com.draratro.songpal.localplayer.playbackservice.usbplayer.USB_PERMISSION";

    @Keep
    interface JniUsbPlayerListener {
        IPlayItemSequence onFetchNext(int nextFormatType);
        void onMoveToNext();
        void onError(int error);

        MediaCodecSourceInterface requestMediaCodecInterface();
        void releaseMediaCodecInterface(int streamId);

        void onCompletion();
        void onDsdZeroCompletion();
    }

    private UsbPlaybackController usbManager;
    private PlaybackEngine.PlaybackEngineListener listener;

    /**
     * Track currently reported by getPlayItemInfo; replaced by prepare, by reset (with an empty
     * TrackInfo) and by onMoveToNext.
     */
    private TrackInfo dataSource = new TrackInfo();
    /**
     * Info of the item native code fetched ahead of time; it becomes dataSource only when native
     * code signals the move to it.
     */
    private TrackInfo nextItem = new TrackInfo();
    /**
     * Cached position in ms, returned by getCurrentPosition while not playing and used by
     * onAlreadyPlaying as a resume point.
     */
    private int position;
    private int duration;

    /**
     * Last mode set by setDsdPause; stopOutput only stops native output while this is STOP, which
     * is also the starting value.
     */
    private DsdZeroMode state = DsdZeroMode.STOP;

    /**
     * Lends MediaCodecSourceInterface objects to native code on request and takes them back by
     * stream id.
     */
    private final MediaCodecInterfacePool codecPool = new MediaCodecInterfacePool();

    /**
     * Converts a native error code to a PlaybackError through ErrorCode; for example CannotOpen
     * maps to MEDIA_ERROR_CANNOT_OPEN, both InvalidFormat and NotSupported map to
     * MEDIA_ERROR_UNSUPPORTED, and any code not listed maps to OTHER_ERROR.
     */
    private static PlaybackError mapNativeError(int nativeError)
    {
        ErrorCode error = ErrorCode.fromValue(nativeError);

        switch (error)
        {
            case InvalidFormat:
            case NotSupported:
                return PlaybackError.MEDIA_ERROR_UNSUPPORTED;

            case CannotOpen:
                return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;

            case FileNotFound:
                return PlaybackError.MEDIA_ERROR_FILE_NOT_FOUND;

            case UsbDacNotSupported:
                return PlaybackError.USB_DAC_NOT_SUPPORTED;

            case UsbDacNotFound:
                return PlaybackError.USB_DAC_NOT_FOUND;

            default:
                return PlaybackError.OTHER_ERROR;
        }
    }

    private JniUsbPlayerListener jniListener = new JniUsbPlayerListener() {
        @Override
        public void onCompletion()
        {
            logging.Log2.log(TAG, "onCompletion mListener=" + UsbPlayer.this.listener);
            if (UsbPlayer.this.listener != null)
            {
                UsbPlayer.this.listener.onCompletion();
            }
        }

        @Override
        public void onDsdZeroCompletion()
        {
            logging.Log2.log(TAG, "onDsdZeroCompletion");
            if (UsbPlayer.this.listener != null)
            {
                UsbPlayer.this.listener.onDsdZeroCompletion();
            }
        }

        @Override
        public void onError(int nativeError)
        {
            logging.Log2.log(TAG, "onError " + nativeError);
            // Clears the controller's playing flag before notifying, so getCurrentPosition and
            // getDuration fall back to the cached values once playback has failed.
            usbManager.setPlaying(false);

            if (UsbPlayer.this.listener != null)
            {
                UsbPlayer.this.listener.onError(mapNativeError(nativeError));
            }
        }

        @Override
        public IPlayItemSequence onFetchNext(int offset)
        {
            logging.Log2.log(TAG, "onFetchNext");
            if (UsbPlayer.this.listener == null)
            {
                return null;
            }

            // Asks the service for the next item at the given offset and keeps its info so
            // onMoveToNext can later make it the current track.
            IPlayItemSequence resultItem = UsbPlayer.this.listener.onFetchNext(offset);
            nextItem = resultItem.getInfo();
            return resultItem;
        }

        @Override
        public void onMoveToNext()
        {
            logging.Log2.log(TAG, "onMoveToNext");
            // Promotes the prefetched item; this relies on onFetchNext having run first, otherwise
            // dataSource becomes the previous or empty nextItem.
            dataSource = nextItem;

            if (UsbPlayer.this.listener != null)
            {
                UsbPlayer.this.listener.onMoveToNext();
            }
        }

        @Override
        public MediaCodecSourceInterface requestMediaCodecInterface()
        {
            return UsbPlayer.this.codecPool.requestMediaCodecInterface();
        }

        @Override
        public void releaseMediaCodecInterface(int id)
        {
            UsbPlayer.this.codecPool.releaseMediaCodecInterface(id);
        }
    };

    /**
     * Bridges the controller's device and output lifecycle to native calls; int results are the
     * native return codes handed back to the controller.
     */
    private final UsbPlaybackController.PlaybackCallbacks usbCallback = new UsbPlaybackController.PlaybackCallbacks()
    {

        @Override
        public int checkDeviceSupport(String devName, int fd)
        {
            // Opens the device by name and file descriptor in native code; the native result tells
            // the controller whether the DAC is usable.
            return nativeOpenDevice(devName, fd);
        }

        @Override
        public int setVolumePercent(int volume)
        {
            return nativeSetVolume(volume);
        }

        @Override
        public int getMuteState()
        {
            return 0;
        }

        @Override
        public int isOutputEnabled()
        {
            return nativeIsVolumeAvailable();
        }

        @Override
        public int closeOutput()
        {
            return nativeCloseDevice();
        }

        @Override
        public int startOutput()
        {
            return nativePlay();
        }

        @Override
        public int notifyPaused()
        {
            return nativePause();
        }

        @Override
        public int onReset()
        {
            return nativeReset();
        }

        @Override
        public void prepareOutput()
        {
            // Snapshots native position and duration when output is being prepared, so the getters
            // have values before the playing flag is set.
            UsbPlayer.this.position = nativeGetCurrentPosition();
            UsbPlayer.this.duration = nativeGetDuration();
        }

        // Caches native position and duration at pause, so they are reported while paused and a
        // later resume seeks back to them.
        @Override
        public void onPauseRequested()
        {
            UsbPlayer.this.position = nativeGetCurrentPosition();
            UsbPlayer.this.duration = nativeGetDuration();
        }

        @Override
        public void onAlreadyPlaying()
        {
            // A cached position of 0 means start of track, so no seek is issued; after a pause at
            // 42000 ms, onPauseRequested caches 42000 and this seeks native playback back to
            // 42000.
            if (UsbPlayer.this.position > 0)
            {
                nativeSeekTo(position);
            }
        }

        @Override
        public void notifyPlayingState(boolean newValue)
        {
        }

        @Override
        public void setPendingAction(UsbPlaybackController.PendingAction key)
        {
            if (UsbPlayer.this.listener != null)
            {
                // Passes the controller's pending action to the service as a media key.
                UsbPlayer.this.listener.onMediaKey(key);
            }
        }

        @Override
        public void onDeviceUnavailable()
        {
            if (UsbPlayer.this.listener != null)
            {
                // Reported as busy rather than not found, letting the service tell a DAC held
                // elsewhere apart from an absent one.
                UsbPlayer.this.listener.onError(PlaybackError.USB_DAC_BUSY);
            }
        }

        @Override
        public int onRelease()
        {
            return nativeExit();
        }

    };

    UsbPlayer(Context context)
    {
        super();

        logging.Log2.log(TAG, "constructor");

        // Native state is set up with the SDK level and the app's assets before the controller
        // that drives usbCallback is created.
        nativeInit(Build.VERSION.SDK_INT, context.getAssets());
        nativeSetDopMode(0);

        usbManager = new UsbPlaybackController(context, USB_PERMISSION_ACTION, true, usbCallback);
    }

    @Override
    public PlaybackError prepare(TrackInfo trackInfo)
    {
        logging.Log2.log(TAG, "setDataSource " + trackInfo.path);

        // TextUtils.isEmpty covers both null and empty paths; in that case dataSource and the
        // cached times are left as they were.
        if (TextUtils.isEmpty(trackInfo.path))
        {
            logging.Log2.log(TAG, "setDataSource path is null");
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        }

        // dataSource is replaced before the native open, so it already names the new track even if
        // nativeSetDataSource then fails.
        dataSource = trackInfo;

        // Clears cached times so a new track never reports the previous track's position or
        // duration while not playing.
        position = 0;
        duration = 0;

        int errorCode = nativeSetDataSource(trackInfo.path, trackInfo.containerType.getId());

        if (errorCode != 0)
        {
            return mapNativeError(errorCode);
        }

        return PlaybackError.SUCCESS;
    }


    @Override
    public void ff(int mode)
    {
        // Only acts when native code reports fast-forward/rewind as available; otherwise the call
        // does nothing.
        if (isFfRewSupported())
        {
            nativeFf();
            // Marks the controller as playing so position and duration are read live from native
            // code during scanning.
            usbManager.setPlaying(true);
        }
    }

    @Override
    public void rew(int mode)
    {
        if (isFfRewSupported())
        {
            nativeRew();
            usbManager.setPlaying(true);
        }
    }

    @Override
    public boolean isFfRewSupported()
    {
        return (nativeIsFfRewAvailable() != 0);
    }

    @Override
    public void stopFfRew(int mode)
    {
        if (isFfRewSupported())
        {
            nativeStopFfRew(mode);
            usbManager.setPlaying(true);
        }
    }

    @Override
    public void onPlaybackStart()
    {
        usbManager.handleScreenOff();
    }

    UsbPlaybackController.PendingAction getUsbDeviceState()
    {
        return usbManager.getPendingAction();
    }

    @Override
    public TrackInfo getPlayItemInfo()
    {
        return dataSource;
    }

    @Override
    public void reset()
    {
        // Synchronized on this player so two resets cannot interleave; pausing first lets the
        // controller run its pause path, which also caches the position before it is cleared.
        synchronized (this) {
            logging.Log2.log(TAG, "reset");

            if (usbManager.isPlaying())
            {
                pause();
            }

            dataSource = new TrackInfo();
            usbManager.setPlaying(false);

            position = 0;
            duration = 0;

            nativeReset();
        }
    }

    @Override
    public void release()
    {
        logging.Log2.log(TAG, "release");

        // Safe to call twice because usbManager is nulled; after this, methods that use usbManager
        // must not be called.
        if (usbManager != null)
        {
            usbManager.release();
            usbManager = null;
        }
    }

    @Override
    public void play()
    {
        logging.Log2.log(TAG, "play");
        usbManager.play();
    }

    @Override
    public void pause()
    {
        logging.Log2.log(TAG, "pause");
        usbManager.pause();
    }

    @Override
    public void setDsdPause(DsdZeroMode mode)
    {
        state = mode;

        nativeSetDsdPause(mode.getValue());
    }

    @Override
    public void seekTo(int msec)
    {
        // Cached so getCurrentPosition reports the new position while not playing; onAlreadyPlaying
        // later seeks back to it.
        position = msec;
        nativeSeekTo(msec);

        // Reads the listener once into a local so an unregisterListener between the null check and
        // the call cannot turn it null.
        PlaybackEngine.PlaybackEngineListener callbacks = listener;
        if (callbacks != null)
        {
            callbacks.onSeekComplete();
        }
    }

    @Override
    public void stopOutput()
    {
        logging.Log2.log(TAG, "stopOutput");
        if (state == DsdZeroMode.STOP)
        {
            nativeStopOutput();
        }
    }

    @Override
    public void registerListener(PlaybackEngine.PlaybackEngineListener listener)
    {
        logging.Log2.log(TAG, "registerListener");

        // The Java listener is stored before native registration, so callbacks arriving through
        // jniListener find it already set.
        this.listener = listener;

        nativeRegisterListener(jniListener);
    }

    @Override
    public void unregisterListener()
    {
        logging.Log2.log(TAG, "unregisterListener");

        // Cleared before native unregistration; jniListener callbacks arriving in between see null
        // and skip forwarding, and onFetchNext returns null.
        this.listener = null;

        nativeUnregisterListener();
    }

    @Override
    public boolean initialize()
    {
        logging.Log2.log(TAG, "initialize");
        // Result of the controller's initialize, returned as is.
        return usbManager.initialize();
    }

    @Override
    public int getCurrentPosition()
    {
        // Live native position while playing, otherwise the value cached by prepareOutput,
        // onPauseRequested, seekTo or setDataSource.
        if (usbManager.isPlaying())
        {
            return nativeGetCurrentPosition();
        }
        else
        {
            return position;
        }
    }

    @Override
    public int getDuration()
    {
        // Same rule as getCurrentPosition: live native duration while playing, cached value
        // otherwise.
        if (usbManager.isPlaying())
        {
            return nativeGetDuration();
        }
        else
        {
            return duration;
        }
    }

    @Override
    public boolean isPlaying() {
        return usbManager.isPlaying();
    }

    @Override
    public void setDsdMode(AudioOutputMode dsdMode) {
        logging.Log2.log(TAG, "setDsdMode dsdMode=" + dsdMode);
        nativeSetDsdMode(dsdMode.getValue());
    }

    @Override
    public int getVolume() {
        // Returns the controller's USB status value as the volume.
        return usbManager.getUsbStatus();
    }

    @Override
    public void setDsdFilter(FadeType fadeType) {
        nativeSetDsdFilter(fadeType.getValue());
    }

    @Override
    public void setDsdGain(GainMode gainType) {
        nativeSetDsdGain(gainType.getValue());
    }

    @Override
    public void setEqParam(int[] param) {
        nativeSetEqParam(param);
    }

    @Override
    public void setSourceDirect(SwitchState2 mode) {
        nativeSetSourceDirect(mode.getValue());
    }

    @Override
    public boolean isBusy() {
        // Nonzero from native code means DSD zero data is still being sent, which the engine
        // reports as busy.
        return (nativeIsDsdZeroSending() != 0);
    }

    @Override
    public void setClearPhaseMode(RepeatMode2 clearPhaseMode)
    {
        nativeSetClearPhaseMode(clearPhaseMode.getValue());
    }

    @Override
    public int getCancelCode()
    {
        // Triggers an immediate native fade-out and returns the native result code.
        return nativeFadeOutImmediate();
    }

    @Override
    public void setCrossfadeTime(int millisecond)
    {
        nativeSetCrossfadeTime(millisecond);
    }

    @Override
    public void setCrossfadePrepareTime(int millisecond)
    {
        nativeSetCrossfadePrepareTime(millisecond);
    }

    @Override
    public void setCrossfadeMode(DjEffectMode djEffectMode)
    {
        nativeSetCrossfadeMode(djEffectMode.getValue());
    }

    @Override
    public void setEndTime(int endTime)
    {
        nativeSetEndTime(endTime);
    }

    @Override
    public void setStartTime(int startTime)
    {
        nativeSetStartTime(startTime);
    }

    @Override
    public void setVptMode(ReverbMode mode)
    {
        nativeSetVptMode(mode.getValue());
    }

    @Override
    public void setSpeed(float speed, float transpose, int adjustMode)
    {
        nativeSetSpeed(speed, transpose, adjustMode);
    }

    @Override
    public void setDseeHxMode(RepeatMode3 mode)
    {
        nativeSetDseeHxMode(mode.getValue());
    }

    @Override
    public void setNormalizerMode(ToggleState mode)
    {
        nativeSetNormalizerMode(mode.getValue());
    }

    @Override
    public void setClearPhaseCoefPath(String path)
    {
        nativeSetClearPhaseCoefPath(path);
    }

    @Override
    public void setFadeOutStartTime(int fadeOutStartTime)
    {
        nativeSetFadeOutStartTime(fadeOutStartTime);
    }

    @Override
    public void setFadeOutEndTime(int fadeOutEndTime)
    {
        nativeSetFadeOutEndTime(fadeOutEndTime);
    }

    // Not supported by the USB output path.
    @Override
    public void onPrepare()
    {

    }

    @Override
    public void setSoundEffect(SoundEffectMode mode)
    {

    }

    @Override
    public void onServiceStop(int position)
    {

    }

    @Override
    public void onCurrentHeadsetChanged(int millis)
    {

    }

    /**
     * Left empty; in this class volume changes go only through the setVolumePercent callback to
     * nativeSetVolume.
     */
    @Override
    public void setVolume(float originalTempo)
    {

    }

    /**
     * Native entry points; each returns an int status, which the setters above discard and the
     * usbCallback methods hand back to the controller.
     */
    private native int nativeInit(int sdkVersion, AssetManager assetManager);
    private native int nativeRegisterListener(JniUsbPlayerListener listener);
    private native int nativeUnregisterListener();
    private native int nativeOpenDevice(String devName, int fd);
    private native int nativeCloseDevice();
    private native int nativePlay();
    private native int nativePause();
    private native int nativeReset();
    private native int nativeExit();
    private native int nativeStopOutput();
    private native int nativeGetCurrentPosition();
    private native int nativeGetDuration();
    private native int nativeSetDataSource(String path, int containerType);
    private native int nativeIsVolumeAvailable();
    private native int nativeSetVolume(int volume);
    private native int nativeSetDsdPause(int pause);
    private native int nativeSetDsdMode(int dsdMode);
    private native int nativeSetDopMode(int dopMode);
    private native int nativeSetDsdFilter(int filterType);
    private native int nativeSetDsdGain(int gain);
    private native int nativeSetEqParam(int[] param);
    private native int nativeSetSourceDirect(int mode);
    private native int nativeFf();
    private native int nativeRew();
    private native int nativeStopFfRew(int mode);
    private native int nativeSeekTo(int msec);
    private native int nativeIsFfRewAvailable();
    private native int nativeIsDsdZeroSending();
    private native int nativeSetClearPhaseMode(int clearPhaseMode);
    private native int nativeFadeOutImmediate();
    private native int nativeSetCrossfadeTime(int millisecond);
    private native int nativeSetCrossfadePrepareTime(int millisecond);
    private native int nativeSetCrossfadeMode(int crossfadeMode);
    private native int nativeSetEndTime(int millisecond);
    private native int nativeSetStartTime(int millisecond);
    private native int nativeSetVptMode(int mode);
    private native int nativeSetSpeed(float speed, float transpose, int adjustMode);
    private native int nativeSetDseeHxMode(int mode);
    private native int nativeSetNormalizerMode(int mode);
    private native int nativeSetClearPhaseCoefPath(String path);
    private native int nativeSetFadeOutStartTime(int endTime);
    private native int nativeSetFadeOutEndTime(int endTime);
}
