/*
 * Runs local music playback as an Android Service that owns a play queue (PlayItemList), one
 * swappable PlaybackEngine picked by output type, a crossfade controller, a media session, a
 * notification and Bluetooth codec control. Public calls, intents, audio-focus changes and device
 * broadcasts become request objects on a serial RequestQueue, or message codes on the main-looper
 * handler. Listeners always hear results through that handler, on a copied listener set.
 * Fast-forward and rewind ticks run on a separate FfRewHandler. Shared state such as playerStatus,
 * seekPosition, the last reported index and track, suspended and duckingVolume ties these paths
 * together. onCreate must build the queue, the crossfade controller and the engine before anything
 * is enqueued, and an idle service stops itself after sixty seconds.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import config.ServiceNames;
import logging.Log2;
import media.FadeLogger;
import app.util.ParcelCompat;
import app.util.NativeLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlaybackService extends Service {
    /**
     * Marks "headset not read yet". handleCommandIntent parks commands while currentHeadset holds
     * this value. A failed bind sets -1 instead, and readCurrentHeadset sets the real value, so
     * either one releases parked commands.
     */
    private static int INVALID_HEADSET = -1000;
    /**
     * Static main-looper handler for the static sendCommand entry point, which can be called from
     * any thread before or without an instance.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Native libraries load once, when the class is initialised, before any instance or engine
        // is created.
        NativeLoader.loadNativeLibraries();
    }

    /**
     * Must exist before reloadResumeParameters runs in onCreate, which configures it and reads its
     * crossfade settings.
     */
    private CrossfadeController soundEffects;
    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    private PlayItemList playQueue;
    /**
     * Replaced whenever the output changes (setOutput, reloadResumeParameters). getOutputType
     * derives the current output from this object's class.
     */
    private PlaybackEngine player;
    private MediaSessionController remoteControl;
    private NotificationControl notificationControl;
    private BluetoothCodecController bluetoothControl;
    /**
     * Serialises request and task objects so that queue, engine and state changes run one at a
     * time. It is created and started in onCreate after reloadResumeParameters.
     */
    private RequestQueue requestQueue;

    private final IBinder binder;

    private boolean isBound;

    /**
     * Last id from onStartCommand, passed to stopSelf so the stop is bound to that start request.
     */
    private int startId;

    private PlaybackSourceType outputType;
    /**
     * Set to the current time when an audio USB device detaches during playback, otherwise -1.
     */
    private long usbDetachTime;
    /**
     * Last known Bluetooth codec. onBluetoothCodecConfigChanged compares new codecs against it.
     */
    private AudioCodec headsetType;
    /**
     * Guarded by its own monitor. Dispatch loops iterate over copyCallbacks() so listeners can
     * register or unregister during a callback.
     */
    private final HashSet<PlaybackEventListener> callbacks;
    private AudioOutputMode dsdPlayMode;
    private DsdZeroMode dsdPause;
    private FadeType dsdFilter;
    private GainMode dsdGain;
    private RepeatMode3 dseeHxMode;
    private ToggleState normalizerMode;
    private EqualizerPreset eqPreset;
    /**
     * One row of six band gains per EqualizerPreset value, indexed by getValue().
     */
    private int[][] eqBands;
    private ReverbMode vptMode;
    private RepeatMode2 clearPhaseMode;
    private SwitchState2 sourceDirect;
    private SoundEffectMode soundEffectMode;
    /**
     * True when STANDARD output was requested with the DEVICE sound effect mode. The engine is
     * then a LOCAL one with crossfade forced OFF.
     */
    private boolean standardWithDevice;
    private SwitchState ldacPreferred;
    private PlaybackQuality ldacQuality;
    /**
     * Set for one second after the Bluetooth adapter turns off, so codec-config broadcasts in that
     * window are ignored.
     */
    private boolean codecChangeIgnored;
    private ToggleState2 headsetHookMode;
    /**
     * Milliseconds allowed between headset-hook presses before the pending single or double press
     * is acted on.
     */
    private int headsetHookTimeout;
    private RepeatScope playbackRange;

    /**
     * PAUSED is the only state that isPlaying() treats as not playing, so FF, REW, PAUSED_FF and
     * PAUSED_REW all count as playing.
     */
    private PlaybackState2 playerStatus;
    /**
     * FfRewHandler that carries FF/REW ticks and long-press timers. It is null until createHandler
     * runs near the end of onCreate.
     */
    private Handler playbackHandler;
    /**
     * Set when focus is lost for a while so that regaining focus resumes. It also keeps
     * canStopService from stopping the service.
     */
    private boolean suspended;

    /**
     * Last state sent by sendPlayStateChanged, so CHANGE-policy reports go out only on a real
     * change.
     */
    private PlaybackState2 lastPlayState;
    /**
     * Last index and track id reported by sendPlayItemListIndexChangedMessage. They start at -2 so
     * the first report never matches, even for the index -1 used for an empty list.
     */
    private int lastIndex;
    private long lastTrackId;
    /**
     * Playback position in milliseconds, relative to the track's start offset. getCurrentPosition
     * returns it whenever the engine is not playing.
     */
    private int seekPosition;
    /**
     * Policy used by commonProcessingOnPlay for its PLAYING report. Requests set it through
     * setStateChangePolicy.
     */
    private StateChangePolicy stateChangePolicy = StateChangePolicy.CHANGE;
    private long preparedItemId;
    private boolean deferredPlay;

    /**
     * Engine volume during ducking, between 0.2 and 1.0. Any value below 1.0 means isDucking() is
     * true.
     */
    private float duckingVolume;
    private AudioAttributes audioAttributes;
    private AudioFocusRequest focusRequest;
    private HeadsetHookState headsetHookState;
    private SeekState seekState;
    /**
     * Tracks consecutive error skips in skip-all mode. It is cleared one second after playback
     * survives (message 13) and in commonProcessingOnPauseStatus.
     */
    private SkipTracker errorItemInfo;
    private AudioManagerClient audioClient;
    private int currentHeadset;
    /**
     * Zero-capacity handoff: take() in awaitDropHandoff blocks until a drop task puts an object.
     */
    final SynchronousQueue<Object> dropQueue;
    /**
     * Holds at most one command parked before the headset is known. A newer parked intent replaces
     * the older one.
     */
    private Intent pendingIntent;
    /**
     * True for 500 ms after rewind stops on the engine-driven FF/REW path (isDacAvailable), for
     * code reading it through getFfRewSuppressed.
     */
    private AtomicBoolean ffRewSuppressed;

    private DacModeState dacModeState;
    private final BroadcastReceiver usbAndBluetoothReceiver;
    private final BroadcastReceiver mediaReceiver;
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private final PlayItemList.PlayItemListener playerCallback;
    private final PlaybackEngine.PlaybackEngineListener engineListener;
    private PlayItemSnapshot playItemSnapshot;

    private final MediaSessionController.TransportListener remoteControlCallback;

    /**
     * Main-looper handler for every listener notification and delayed job. The message codes are
     * listed where it is built in the constructor.
     */
    private final Handler handler;

    /**
     * Builds every listener and receiver as an inner object bound to this instance. Their bodies
     * use requestQueue, player and playQueue, which exist only once onCreate has run.
     */
    public PlaybackService() {
        this.binder = new LocalBinder();
        this.isBound = false;
        this.startId = -1;
        this.outputType = PlaybackSourceType.fromValue(1);
        this.usbDetachTime = -1L;
        this.headsetType = AudioCodec.UNKNOWN;
        this.callbacks = new HashSet<>();
        this.dsdPlayMode = PlaybackPreferences.defaultDsdPlayMode;
        this.dsdPause = PlaybackPreferences.defaultDsdPause;
        this.dsdFilter = PlaybackPreferences.defaultDsdFilter;
        this.dsdGain = PlaybackPreferences.defaultDsdGain;
        this.dseeHxMode = PlaybackPreferences.defaultDseeHxMode;
        this.normalizerMode = PlaybackPreferences.defaultNormalizerMode;
        this.eqPreset = PlaybackPreferences.defaultEqPreset;
        // Twelve preset rows of six gains each. applyEffectParameters sends the row for eqPreset,
        // and reloadResumeParameters overwrites the CUSTOM, USER1 and USER2 rows from preferences.
        this.eqBands = new int[][]{{0, 0, 0, 0, 0, 0}, {3, 0, -3, 3, 3, 0}, {0, 3, 3, 0, 0, -3}, {3, 0, 0, -3, 0, 3}, {6, 0, 3, 0, -3, 6}, {3, 0, 0, 6, 0, 0}, {3, -3, 0, 3, 0, 6}, {6, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 3, 10}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};
        this.vptMode = PlaybackPreferences.defaultVptMode;
        this.clearPhaseMode = PlaybackPreferences.defaultClearPhaseMode;
        this.sourceDirect = PlaybackPreferences.defaultSourceDirect;
        this.soundEffectMode = PlaybackPreferences.defaultSoundEffectMode;
        this.standardWithDevice = false;
        this.ldacPreferred = PlaybackPreferences.defaultLdacPreferred;
        this.ldacQuality = PlaybackPreferences.defaultLdacQuality;
        this.codecChangeIgnored = false;
        this.headsetHookMode = PlaybackPreferences.defaultHeadsetHookMode;
        // Default hook window in milliseconds, used until preferences are loaded.
        this.headsetHookTimeout = 400;
        this.playbackRange = PlaybackPreferences.defaultPlaybackRange;
        this.playerStatus = PlaybackState2.PAUSED;
        this.playbackHandler = null;
        this.suspended = false;
        this.lastPlayState = PlaybackState2.PAUSED;
        // -2 sentinels so that the first index report, including index -1, always goes out.
        this.lastIndex = -2;
        this.lastTrackId = -2L;
        this.seekPosition = 0;
        this.preparedItemId = -1L;
        this.deferredPlay = false;
        this.duckingVolume = 1.0F;
        this.audioAttributes = null;
        this.focusRequest = null;
        this.headsetHookState = HeadsetHookState.NORMAL;
        this.seekState = SeekState.NORMAL;
        this.errorItemInfo = null;
        this.audioClient = null;
        this.currentHeadset = INVALID_HEADSET;
        this.dropQueue = new SynchronousQueue<>();
        this.pendingIntent = null;
        this.ffRewSuppressed = new AtomicBoolean(false);
        this.dacModeState = DacModeState.OFF;
        // Handles USB, media-scan, becoming-noisy, test-driver, USB-permission, volume and
        // Bluetooth broadcasts, each by its action string.
        this.usbAndBluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    UsbDevice usbDevice;
                    switch (action) {
                        case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
                            // The device comes from the "device" extra. A missing device is
                            // ignored, and only devices that UsbPlaybackController.isAudioDevice
                            // accepts change playback.
                            usbDevice = ParcelCompat.getParcelableFromIntent(intent, "device", UsbDevice.class);
                            if (usbDevice != null) {
                                Log2.info("PlaybackService", "ACTION_USB_DEVICE_ATTACHED " + usbDevice.getDeviceName());
                                if (UsbPlaybackController.isAudioDevice(usbDevice)) {
                                    PlaybackService.this.onUsbDeviceAttached(usbDevice);
                                }
                            }
                            break;
                        case "android.hardware.usb.action.USB_DEVICE_DETACHED":
                            usbDevice = ParcelCompat.getParcelableFromIntent(intent, "device", UsbDevice.class);
                            if (usbDevice != null) {
                                Log2.info("PlaybackService", "ACTION_USB_DEVICE_DETACHED " + usbDevice.getDeviceName());
                                if (UsbPlaybackController.isAudioDevice(usbDevice)) {
                                    PlaybackService.this.onUsbDeviceDetached();
                                }
                            }
                            break;
                        case "com.draratro.songpal.localplayer.mediadb.provider.ACTION_START_FOREGROUND_SCAN":
                            Log2.error("PlaybackService", "MediaScannerService.ACTION_START_FOREGROUND_SCAN");
                            // While the media database is scanning, a DAC-mode player gets a
                            // DB_SCAN output blocker instead of pausing. Other outputs pause if
                            // playing and then post cancelNotification through
                            // notifyRemoteControl.
                            if (PlaybackService.this.getOutputType() == PlaybackSourceType.DACMODE) {
                                ((DacModePlayer) PlaybackService.this.player).addOutputBlocker(DacModePlayer.OutputBlockerReason.DB_SCAN);
                            } else {
                                if (PlaybackService.this.player.isPlaying()) {
                                    PlaybackService.this.pause(null);
                                }

                                PlaybackService.this.notifyRemoteControl();
                            }
                            break;
                        case "com.draratro.songpal.localplayer.mediadb.provider.ACTION_SCAN_FINISHED":
                            Log2.error("PlaybackService", "MediaScannerService.ACTION_SCAN_FINISHED");
                            // Only the DAC-mode blocker is lifted when the scan ends. Other
                            // outputs paused for the scan stay paused.
                            if (PlaybackService.this.getOutputType() == PlaybackSourceType.DACMODE) {
                                ((DacModePlayer) PlaybackService.this.player).removeOutputBlocker(DacModePlayer.OutputBlockerReason.DB_SCAN);
                            }
                            break;
                        case "android.media.AUDIO_BECOMING_NOISY":
                            Log2.error("PlaybackService", "AudioManager.ACTION_AUDIO_BECOMING_NOISY");
                            // Pauses when output becomes noisy, except on USB DAC output.
                            // isPlaying() is also true in FF/REW states, so those are paused too.
                            if (PlaybackService.this.getOutputType() != PlaybackSourceType.USBDAC && PlaybackService.this.isPlaying()) {
                                PlaybackService.this.pause(null);
                            }
                            break;
                        case "com.draratro.songpal.localplayer.playbackservice.dacmodeintent.testdriver":
                            PlaybackService.this.handleDacModeIntent(intent);
                            break;
                        case "com.draratro.songpal.localplayer.playbackservice.usbplayer.USB_PERMISSION":
                            if (PlaybackService.this.getOutputType() == PlaybackSourceType.USBDAC) {
                                // The pending action records which step waited for permission.
                                // INIT plus a grant initialises the engine and reports the new
                                // output, and a denial leaves it untouched. PLAY plus a grant
                                // starts playback and reports PLAYING with ALWAYS, so listeners
                                // hear it even if PLAYING was the last state sent. A denied PLAY
                                // pauses.
                                UsbPlaybackController.PendingAction pendingAction = ((UsbPlayer) PlaybackService.this.player).getUsbDeviceState();
                                boolean granted = intent.getBooleanExtra("permission", false);
                                if (pendingAction == UsbPlaybackController.PendingAction.INIT) {
                                    if (granted) {
                                        PlaybackService.this.player.initialize();
                                        PlaybackService.this.sendOutputTypeChanged();
                                    }
                                } else if (pendingAction == UsbPlaybackController.PendingAction.PLAY) {
                                    if (granted) {
                                        PlaybackService.this.player.play();
                                        PlaybackService.this.setOutputSwitching(false);
                                        PlaybackService.this.sendPlayStateChanged(PlaybackState2.PLAYING, StateChangePolicy.ALWAYS);
                                    } else {
                                        PlaybackService.this.pause(null);
                                    }
                                }
                            }
                            break;
                        case "android.media.VOLUME_CHANGED_ACTION":
                            Log2.info("PlaybackService", "ACTION_VOLUME_CHANGED");
                            PlaybackService.this.onVolumeChanged(intent);
                            break;
                        case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
                            Log2.info("PlaybackService", "BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED");
                            PlaybackService.this.onBluetoothProfileIntent(intent);
                            break;
                        case "android.bluetooth.a2dp.profile.action.CODEC_CONFIG_CHANGED":
                            Log2.info("PlaybackService", "ACTION_CODEC_CONFIG_CHANGED");
                            PlaybackService.this.onBluetoothCodecChanged();
                            break;
                        case "android.bluetooth.adapter.action.STATE_CHANGED":
                            Log2.info("PlaybackService", "BluetoothAdapter.ACTION_STATE_CHANGED");
                            PlaybackService.this.onBluetoothAdapterIntent(intent);
                            break;
                        default:
                            break;
                    }

                }
            }
        };
        // Reacts to storage removal for the current track. The path is read when the broadcast
        // arrives, and the work is posted to the main handler.
        this.mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    final String currentPath = PlaybackService.this.getCurrentInfo().path;
                    if (!TextUtils.isEmpty(currentPath)) {
                        // MEDIA_UNMOUNTED resets only if the current file no longer exists.
                        // MEDIA_EJECT resets when the current path lies under the ejected mount
                        // path.
                        if (!action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                            if (action.equals("android.intent.action.MEDIA_EJECT")) {
                                Log2.error("PlaybackService", "receive ACTION_MEDIA_EJECT");
                                final Uri uri = intent.getData();
                                if (uri == null) {
                                    return;
                                }

                                PlaybackService.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String unmountedPath = uri.getPath();
                                        if (TextUtils.isEmpty(unmountedPath)) {
                                            return;
                                        }
                                        // The trailing slash stops prefix matches on sibling
                                        // mounts. An eject of "/mnt/sd" resets for
                                        // "/mnt/sd/a.flac" but not for "/mnt/sd2/a.flac".
                                        String unmountedPathWithSlash = unmountedPath + "/";
                                        if (currentPath.startsWith(unmountedPathWithSlash)) {
                                            Log2.info("PlaybackService", "Force reset player.");
                                            // FF and REW ticks are removed before the reset so no
                                            // tick acts on the engine after it loses its source.
                                            PlaybackService.this.removeFfRewMessage(1);
                                            PlaybackService.this.removeFfRewMessage(2);
                                            PlaybackService.this.player.reset();
                                        }

                                    }
                                });
                            }
                        } else {
                            Log2.error("PlaybackService", "receive ACTION_MEDIA_UNMOUNTED");
                            PlaybackService.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    File file = new File(currentPath);
                                    if (!file.exists()) {
                                        Log2.info("PlaybackService", "Receiver reset");
                                        if (PlaybackService.this.player.isPlaying()) {
                                            PlaybackService.this.player.pause();
                                        }

                                        PlaybackService.this.removeFfRewMessage(1);
                                        PlaybackService.this.removeFfRewMessage(2);
                                        PlaybackService.this.player.reset();
                                    }

                                }
                            });
                        }
                    }
                }

            }
        };
        // The focus value is compared against 1, -1, -2 and -3. Value 1 ends a suspension by
        // running a PlayRequest directly with the saved status and fades back up if ducked. Value
        // -1 clears the suspension and pauses. Value -2 suspends and pauses active playback. Value
        // -3 starts ducking.
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log2.error("PlaybackService", "onAudioFocusChange: " + focusChange);
                if (focusChange == 1) {
                    if (PlaybackService.this.suspended) {
                        PlaybackService.this.setSuspended(false);
                        // Runs on the listener's thread rather than through requestQueue, with the
                        // playerStatus saved when the suspension began.
                        new PlayRequest(PlaybackService.this, null, PlaybackService.this.playerStatus).doWork();
                    }

                    if (PlaybackService.this.isDucking()) {
                        PlaybackService.this.scheduleFadeIn(PlaybackService.this.handler);
                    }
                } else if (focusChange == -1) {
                    // A suspended service held off the idle stop, so it is re-armed here before
                    // the suspension is cleared.
                    if (PlaybackService.this.suspended) {
                        PlaybackService.this.serviceIdle();
                    }

                    PlaybackService.this.setSuspended(false);
                    PlaybackService.this.pause(null);
                } else if (focusChange == -2) {
                    // Only PLAYING, FF and REW are suspended. A service that is already paused is
                    // not marked suspended, so a later focus gain does not start it.
                    if (PlaybackService.this.isActivePlayback()) {
                        PlaybackService.this.setSuspended(true);
                        new PlayPauseTask(PlaybackService.this, null).doWork();
                    }

                } else if (focusChange == -3) {
                    if (PlaybackService.this.getOutputType() == PlaybackSourceType.USBDAC) {
                        return;
                    }

                    if (!PlaybackService.this.isActivePlayback()) {
                        return;
                    }

                    // Fade-out starts at 0.95 and duckingFadeOut takes 0.05 off every 10 ms down
                    // to the 0.2 floor: 0.90, 0.85 … 0.20, about 150 ms in all.
                    PlaybackService.this.duckingVolume = 0.95F;
                    PlaybackService.this.scheduleFadeOut(PlaybackService.this.handler);
                }

            }
        };
        // Reacts to PlayItemList events: content refresh, list updates, mode changes, edits and
        // list closing or switching.
        this.playerCallback = new PlayItemList.PlayItemListener() {
            @Override
            public void onContentChanged() {
                UpdateTask task = new UpdateTask(PlaybackService.this);
                PlaybackService.this.requestQueue.enqueue(task);
            }

            @Override
            public void onListUpdated(boolean isUpdate) {
                Log2.info("PlaybackService", "onPlayItemListChanged isUpdate:" + isUpdate);
                // Only real updates are handled. Calls with isUpdate false only log.
                if (!isUpdate) {
                    return;
                }

                // An empty list pauses first. After the pause completes it resets the engine,
                // reports index -1 and id -1, saves resume state (-1, -1, 0), updates the session
                // and posts cancelNotification.
                if (PlaybackService.this.getPlayItemCount() <= 0) {
                    Log2.info("PlaybackService", "no data");
                    PlaybackService.this.pause(new CompletionCallback() {
                        @Override
                        public void onCompletion(PlayPauseResult result) {
                            PlaybackService.this.player.reset();
                            PlaybackService.this.sendPlayItemListIndexChangedMessage(-1, -1L);
                            PlaybackService.this.savePlaybackState(-1, -1L, 0);
                            PlaybackService.this.updateRemoteControl();
                            PlaybackService.this.notifyRemoteControl();
                        }
                    });
                } else if (PlaybackService.this.lastTrackId == PlaybackService.this.playQueue.getCurrentItem().sourceId) {
                    Log2.info("PlaybackService", "onPlayItemListChanged in case that not delete playing track");
                    if (PlaybackService.this.isSameTrack(PlaybackService.this.playQueue.getIndex(), PlaybackService.this.playQueue.getCurrentItem().sourceId)) {
                        PlaybackService.this.scheduleNotifyReady();
                    } else {
                        PlaybackService.this.sendPlayItemListIndexChangedMessage(PlaybackService.this.playQueue.getIndex(), PlaybackService.this.playQueue.getCurrentItem().sourceId);
                    }
                } else {
                    // The playing track changed. If the new current item is the one saved for
                    // resume, only the index is reported. Otherwise playback restarts on the new
                    // item when active, or the engine is just reset when not.
                    long resumeId = PlaybackPreferences.getIdInPlayItemQuery(PlaybackService.this.getApplicationContext());
                    if (PlaybackService.this.playQueue.getCurrentItem().id == resumeId) {
                        PlaybackService.this.sendPlayItemListIndexChangedMessage(PlaybackService.this.playQueue.getIndex(), PlaybackService.this.playQueue.getCurrentItem().sourceId);
                    } else {
                        PlaybackError success = PlaybackError.SUCCESS;
                        PlaybackError result;
                        if (PlaybackService.this.isActivePlayback()) {
                            if (PlaybackService.this.player.isPlaying()) {
                                PlaybackService.this.player.pause();
                            }

                            PlaybackService.this.player.reset();
                            result = PlaybackService.this.prepareCurrentTrack();
                            if (result == success) {
                                PlaybackService.this.player.play();
                                PlaybackService.this.onPlaybackStarted();
                            }
                        } else {
                            PlaybackService.this.player.reset();
                            result = success;
                        }

                        // Position restarts at 0 on the new item. A failed prepare goes to the
                        // error path. On success, running FF/REW ticks restart to match
                        // playerStatus before the index and session are updated.
                        PlaybackService.this.setPosition(0);
                        if (result != success) {
                            PlaybackService.this.sendErrorResult(result, false);
                        } else {
                            if (PlaybackService.this.playerStatus == PlaybackState2.FF || PlaybackService.this.playerStatus == PlaybackState2.PAUSED_FF) {
                                PlaybackService.this.sendFfRewMessage(1);
                            } else if (PlaybackService.this.playerStatus == PlaybackState2.REW || PlaybackService.this.playerStatus == PlaybackState2.PAUSED_REW) {
                                PlaybackService.this.sendFfRewMessage(2);
                            }

                            PlaybackService.this.sendPlayItemListIndexChangedMessage(PlaybackService.this.playQueue.getIndex(), PlaybackService.this.playQueue.getCurrentItem().sourceId);
                            PlaybackService.this.updateRemoteControl();
                        }
                    }
                }

            }

            @Override
            public void onRepeatAndShuffleChanged(RepeatMode repeatMode, ShuffleMode shuffleState) {
                // Repeat and shuffle changes go to listeners (message 3) and to the media session.
                PlaybackService.this.sendPlayModeChanged(repeatMode, shuffleState);
                PlaybackService.this.updateRemoteControl();
            }

            @Override
            public void onEdited() {
                PlaybackService.this.scheduleNotifyReady();
            }

            @Override
            public void onListClosed() {
                // List closing ends up as onCompleted for listeners, through message 18.
                PlaybackService.this.notifyPlaybackDone();
            }

            @Override
            public void onLoopModeChanged(RepeatScope loopMode) {
                PlaybackService.this.sendRepeatModeChanged(loopMode);
            }

            @Override
            public void onListSwitched() {
                // A list switch ends up as onPaused for listeners, through message 17.
                PlaybackService.this.notifyFocusLost();
            }
        };
        this.engineListener = new PlaybackListener(this);
        this.playItemSnapshot = new PlayItemSnapshot();
        // Maps media-session transport buttons onto the public service methods, each of which
        // enqueues its own request.
        this.remoteControlCallback = new MediaSessionController.TransportListener() {
            @Override
            public void pause() {
                PlaybackService.this.pause(null);
            }

            @Override
            public void play() {
                PlaybackService.this.play(null);
            }

            @Override
            public void skipToNext() {
                PlaybackService.this.next(null);
            }

            @Override
            public void shuffle() {
                PlaybackService.this.toggleShuffle();
            }

            @Override
            public void skipToPrevious() {
                PlaybackService.this.previous(null);
            }

            @Override
            public void repeat() {
                PlaybackService.this.toggleRepeat();
            }

            @Override
            public void seekTo(long position) {
                // The session's long position is narrowed to int before it is debounced by seekTo.
                PlaybackService.this.seekTo((int) position);
            }
        };
        // Message codes: 1 idle stop, 2 play state, 3 repeat and shuffle, 4 queue index, 5 error,
        // 6 and 10 last-played date, 7 and 8 fade steps, 9 started, 11 headset-hook timeout, 12
        // output changed, 13 clear skip tracker, 14 deferred command, 15 deferred seek, 16 repeat
        // scope, 17 paused, 18 completed.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log2.info("PlaybackService", "handleMessage what:" + msg.what);
                int what = msg.what;
                if (what == 1) {
                    // Idle stop happens only if canStopService still allows it when the minute has
                    // passed. A bound client, any non-PAUSED status, a busy engine or a suspension
                    // keeps the service running.
                    if (PlaybackService.this.canStopService()) {
                        PlaybackService.this.stopService();
                    }
                } else if (what == 2) {
                    Log2.info("PlaybackService", "handleMessage arg1:" + PlaybackState2.fromValue(msg.arg1).name());
                    // arg1 carries the state value. The state goes to notifyStateChanged first,
                    // then to each listener.
                    PlaybackState2 playbackState = PlaybackState2.fromValue(msg.arg1);
                    PlaybackService.this.notifyStateChanged(playbackState);
                    for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                        listener.onPlayStateChanged(playbackState);
                    }
                } else if (what == 3) {
                    for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                        // arg1 is the repeat value and arg2 the shuffle value, as packed by
                        // sendPlayModeChanged.
                        listener.onRepeatModeChanged(RepeatMode.fromValue(msg.arg1), ShuffleMode.fromValue(msg.arg2));
                    }
                } else if (what == 4) {
                    for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                        // arg1 is the queue index packed by sendPlayItemListIndexChangedMessage,
                        // passed to each listener's onProgress.
                        listener.onProgress(msg.arg1);
                    }
                } else if (what == 9) {
                    for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                        listener.onStarted();
                    }
                } else if (what == 5) {
                    Log2.info("PlaybackService", "handleMessage arg1:" + PlaybackError.fromCode(msg.arg1).name());
                    for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                        // arg1 is the error code from sendErrorMessage, mapped back with
                        // PlaybackError.fromCode.
                        listener.onError(PlaybackError.fromCode(msg.arg1));
                    }
                } else if (what != 6 && what != 10) {
                    if (what == 8) {
                        PlaybackService.this.duckingFadeOut(PlaybackService.this.handler);
                    } else if (what == 7) {
                        PlaybackService.this.duckingFadeIn(PlaybackService.this.handler);
                    } else if (what == 11) {
                        PlaybackService.this.resolvePendingHeadsetHook();
                    } else if (what == 12) {
                        for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                            listener.onSourceChanged(PlaybackService.this.getOutputType());
                        }
                    } else if (what == 13) {
                        // Playback has lasted a second, so the next error starts a new skip run
                        // instead of counting toward skipping the whole list.
                        PlaybackService.this.errorItemInfo = null;
                    } else if (what == 14) {
                        // The last command posted by postCommand within its 200 ms window becomes
                        // a SkipTask.
                        PlaybackService.this.sendCommandMessage(ControlAction.fromCode(msg.arg1));
                    } else if (what == 15) {
                        // Only the last seekTo within 50 ms arrives here, and it is queued as a
                        // SeekTask.
                        SeekTask task = new SeekTask(PlaybackService.this, msg.arg1);
                        PlaybackService.this.requestQueue.enqueue(task);
                    } else if (what == 16) {
                        for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                            listener.onRepeatScopeChanged(RepeatScope.fromValue(msg.arg1));
                        }
                    } else if (what == 17) {
                        for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                            listener.onPaused();
                        }
                    } else if (what == 18) {
                        for (PlaybackEventListener listener : PlaybackService.this.copyCallbacks()) {
                            listener.onCompleted();
                        }
                    }
                } else {
                    // Last played date update, delayed so that only tracks played long enough are recorded
                    long mediaId = (Long) msg.obj;
                    Log2.info("PlaybackService", "LastPlayed mediaId:" + mediaId);
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The database write runs on a new low-priority thread so the main
                            // looper is not held up.
                            android.os.Process.setThreadPriority(10);
                            // The message fires 10 s after it was scheduled when playback started,
                            // so now minus 10000 ms is about the start time. Fired at 12:00:10, it
                            // records 12:00:00.
                            long validDate = System.currentTimeMillis() - 10000L;
                            FadeLogger.updateLastPlayedDate(PlaybackService.this.getApplicationContext(), mediaId, validDate);
                        }
                    })).start();
                }

                return true;
            }
        });
    }

    /**
     * Raises volume by 0.01 per 10 ms step. From the 0.2 floor that takes 80 steps, about 0.8 s.
     * The final step is clamped to exactly 1.0, which ends isDucking().
     */
    private void duckingFadeIn(Handler handler) {
        this.duckingVolume += 0.01F;
        if (this.duckingVolume < 1.0F) {
            this.scheduleFadeIn(handler);
        } else {
            this.duckingVolume = 1.0F;
        }

        this.player.setVolume(this.duckingVolume);
        Log2.info("PlaybackService", "duckingFadeIn mDuckingVolume:" + this.duckingVolume);
    }

    /**
     * Each step lowers volume by 0.05 and schedules the next step while above 0.2, then clamps to
     * 0.2. The volume is applied on every step, including the last.
     */
    private void duckingFadeOut(Handler handler) {
        this.duckingVolume -= 0.05F;
        if (this.duckingVolume > 0.2F) {
            this.scheduleFadeOut(handler);
        } else {
            this.duckingVolume = 0.2F;
        }

        this.player.setVolume(this.duckingVolume);
        Log2.info("PlaybackService", "duckingFadeOut mDuckingVolume:" + this.duckingVolume);
    }

    /**
     * Listeners hear about the attach first. In NONE mode playback pauses and the first-attach
     * broadcast goes out. In PURE_DIRECT mode the attach time is taken before pausing, then USB
     * output starts with the device. Other modes only notify.
     */
    private void onUsbDeviceAttached(final UsbDevice device) {
        for (PlaybackEventListener listener : this.copyCallbacks()) {
            listener.onUsbDeviceAttached();
        }

        switch (this.getUsbAudioMode()) {
            case NONE:
                this.pause(result -> this.onFirstUsbAttached(result));
                break;
            case PURE_DIRECT: {
                long time = System.currentTimeMillis();
                this.pause(result -> this.startUsbPlayback(device, time, result));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebuilds the engine and settings from stored preferences. The old engine is reset,
     * unregistered and released before the stored output's engine is created and initialised.
     * Every effect field is loaded before applyEffectParameters pushes them, and queue modes are
     * set before the saved list is reopened.
     */
    private void reloadResumeParameters() {
        if (this.player != null) {
            this.player.reset();
            this.player.unregisterListener();
            this.player.release();
            this.player = null;
        }

        PlaybackSourceType output = PlaybackPreferences.getPlayOutput(this.getApplicationContext());
        Log2.info("PlaybackService", "updateParameterWithResumeInfo output:" + output);
        this.player = PlayerFactory.createPlayer(this.getApplicationContext(), output);
        this.player.initialize();
        this.player.registerListener(this.engineListener);
        this.dsdPlayMode = PlaybackPreferences.getDsdPlayMode(this.getApplicationContext());
        this.dsdPause = PlaybackPreferences.getDsdPause(this.getApplicationContext());
        this.dseeHxMode = PlaybackPreferences.getDseeHxMode(this.getApplicationContext());
        this.normalizerMode = PlaybackPreferences.getNormalizerMode(this.getApplicationContext());
        this.dsdFilter = PlaybackPreferences.getDsdFilter(this.getApplicationContext());
        this.dsdGain = PlaybackPreferences.getDsdGain(this.getApplicationContext());
        this.eqPreset = PlaybackPreferences.getEqPreset(this.getApplicationContext());
        int[] eqParam = PlaybackPreferences.getEqBandGains(this.getApplicationContext(), EqualizerPreset.CUSTOM);
        if (eqParam != null) {
            int index = EqualizerPreset.CUSTOM.getValue();
            // copyOf fixes the row at six gains. A stored four-value array gets two trailing
            // zeros, and a longer one is cut to six.
            this.eqBands[index] = Arrays.copyOf(eqParam, 6);
        }

        int[] eqParam1 = PlaybackPreferences.getEqBandGains(this.getApplicationContext(), EqualizerPreset.USER1);
        if (eqParam1 != null) {
            int user1Index = EqualizerPreset.USER1.getValue();
            this.eqBands[user1Index] = Arrays.copyOf(eqParam1, 6);
        }

        int[] eqParam2 = PlaybackPreferences.getEqBandGains(this.getApplicationContext(), EqualizerPreset.USER2);
        if (eqParam2 != null) {
            int user2Index = EqualizerPreset.USER2.getValue();
            this.eqBands[user2Index] = Arrays.copyOf(eqParam2, 6);
        }

        this.vptMode = PlaybackPreferences.getVptMode(this.getApplicationContext());
        this.clearPhaseMode = PlaybackPreferences.getClearPhaseMode(this.getApplicationContext());
        this.sourceDirect = PlaybackPreferences.getSourceDirect(this.getApplicationContext());
        this.soundEffectMode = PlaybackPreferences.getSoundEffectMode(this.getApplicationContext());
        // standardWithDevice is still false during onCreate, so the stored crossfade mode is
        // applied as it is.
        this.soundEffects.setCrossfadeMode(PlaybackPreferences.getCrossfadeMode(this.getApplicationContext()), this.standardWithDevice);
        this.soundEffects.setCrossfadeTime(PlaybackPreferences.getCrossfadeTime(this.getApplicationContext()));
        this.soundEffects.setFadeEnabled(PlaybackPreferences.getCrossfadeSkipSilence(this.getApplicationContext()));
        this.soundEffects.setDefaultBpm(PlaybackPreferences.getCrossfadeFixedBpm(this.getApplicationContext()));
        this.soundEffects.setFadeDuration(PlaybackPreferences.getCrossfadeSpeedChangeTime(this.getApplicationContext()));
        this.soundEffects.setTempoThreshold(PlaybackPreferences.getCrossfadeTempoMatchThreshold(this.getApplicationContext()));
        this.soundEffects.setTempoFadeLength(PlaybackPreferences.getCrossfadeFixedDuration(this.getApplicationContext()));
        this.soundEffects.setFadeOutOffset(PlaybackPreferences.getCrossfadePrepareTime(this.getApplicationContext()));
        this.headsetHookMode = PlaybackPreferences.getHeadsetHookMode(this.getApplicationContext());
        this.headsetHookTimeout = PlaybackPreferences.getHeadsetHookTimeout(this.getApplicationContext());
        this.playbackRange = PlaybackPreferences.getPlaybackRange(this.getApplicationContext());
        Log2.info("PlaybackService", "updateParameterWithResumeInfo mDsdMode:" + this.dsdPlayMode + " mDseeHxMode:" + this.dseeHxMode);
        Log2.info("PlaybackService", "updateParameterWithResumeInfo mDsdFilter:" + this.dsdFilter + " mDsdGain:" + this.dsdGain);
        Log2.info("PlaybackService", "updateParameterWithResumeInfo mEqPreset:" + this.eqPreset + " mClearPhaseMode:" + this.clearPhaseMode + " mSourceDirect:" + this.sourceDirect);
        // Must follow every field load above, because it pushes the fields to the new engine all
        // at once.
        this.applyEffectParameters();
        // Repeat, shuffle and loop modes are restored before restorePlayItemQueue reopens the
        // stored list.
        this.playQueue.setRepeatModeSilently(PlaybackPreferences.getRepeatMode(this.getApplicationContext()));
        this.playQueue.setShuffleMode(PlaybackPreferences.getShuffleMode(this.getApplicationContext()));
        this.playQueue.setLoopMode(PlaybackPreferences.getPlaybackRange(this.getApplicationContext()));
        this.restorePlayItemQueue();
        // The preferred codec and quality are only stored here. updateBluetoothParameters applies
        // them once A2DP is connected.
        this.ldacPreferred = PlaybackPreferences.getLdacPreferred(this.getApplicationContext());
        this.ldacQuality = PlaybackPreferences.getLdacQuality(this.getApplicationContext());
    }

    /**
     * Cancels the pending idle stop, executes the command, then re-arms the 60 s stop. Only
     * actions starting with the COMMAND prefix, as built by createCommandIntent, are handled. With
     * DAC mode ON, only OPEN and BROADCAST_METADATA get through. BROADCAST_METADATA only
     * broadcasts and does not re-arm the timer.
     */
    private void handleCommandIntent(Intent intent) {
        // Commands wait until the current headset is known
        if (PlaybackStateIdle.isActive() && this.currentHeadset == INVALID_HEADSET) {
            this.pendingIntent = intent;
        } else {
            this.cancelHandlerMessage(1);
            String action = intent.getAction();
            if (action != null && action.startsWith("com.draratro.songpal.app.action.COMMAND")) {
                ControlAction command = ParcelCompat.getSerializableFromIntent(intent, "command", ControlAction.class);
                // The requestmediasession extra reserves the media session for the current headset
                // before the command runs.
                if (intent.getBooleanExtra("requestmediasession", false)) {
                    MediaSessionController.reserved(this.getCurrentHeadset());
                }

                Log2.info("PlaybackService", "executeCommand " + command);
                // In DAC mode the DAC-mode player is attached to this service. Other outputs
                // refresh the notification instead.
                if (this.getOutputType() == PlaybackSourceType.DACMODE) {
                    ((DacModePlayer) this.getPlayerInstance()).attachService(this);
                } else {
                    this.updateRemoteControlState();
                }

                if (command == ControlAction.BROADCAST_METADATA) {
                    this.sendBroadcastMetadata();
                } else if (this.getDacModeState() != DacModeState.ON || command == ControlAction.OPEN) {
                    // Hook and button-down/up commands go through the press-timing state machines.
                    // Everything else maps directly in dispatchCommand.
                    switch (command) {
                        case HEADSETHOOK:
                            this.handleHeadsetHook();
                            break;
                        case NEXT_DOWN:
                            this.nextDown();
                            break;
                        case NEXT_UP:
                            this.nextUp();
                            break;
                        case PREVIOUS_DOWN:
                            this.previousDown();
                            break;
                        case PREVIOUS_UP:
                            this.previousUp();
                            break;
                        default:
                            this.dispatchCommand(command);
                            break;
                    }

                    this.scheduleDelayed(1, 60000L);
                }
            }

        }
    }

    /**
     * Listeners are told first. In NONE mode the first-detach broadcast goes out. The detach time
     * is kept only if something was playing, then playback pauses and USB output is stopped.
     */
    private void onUsbDeviceDetached() {
        for (PlaybackEventListener listener : this.copyCallbacks()) {
            listener.onUsbDeviceDetached();
        }

        if (this.getUsbAudioMode() == SoundMode.NONE) {
            this.sendFirstUsbDeviceIntent("com.draratro.songpal.localplayer.playbackservice.firstusbdevicedetached");
        }

        this.usbDetachTime = this.isPlaying() ? System.currentTimeMillis() : -1L;
        this.pause(result -> this.onPausedForUsbDetach(result));
    }

    /**
     * Turns a ControlAction into the matching public call, each of which queues its own request.
     * Actions with no case, such as HEADSETHOOK, are ignored here.
     */
    private void dispatchCommand(ControlAction action) {
        this.noteCommand(action);
        switch (action) {
            case NEXT:
                this.next();
                break;
            case PREVIOUS:
                this.previous();
                break;
            case PLAY:
                this.play(null);
                break;
            case PAUSE:
                this.pause(null);
                break;
            case TOGGLE_PAUSE:
                this.togglePause(null);
                break;
            case STOP:
                this.stop();
                break;
            case FF:
                this.fastForward();
                break;
            case REW:
                this.rewind();
                break;
            case USER_DELETE:
                this.onUserDelete();
                break;
            case OPEN:
                this.openPlaylist();
                break;
            case TOGGLE_SHUFFLE:
                this.toggleShuffle();
                break;
            case TOGGLE_REPEAT:
                this.toggleRepeat();
                break;
            case STOP_FFREW:
                this.stopFfRew();
                break;
            default:
                break;
        }

    }

    /**
     * Compares the new headset with currentHeadset before the update task runs, so USB transitions
     * are checked before Bluetooth ones. Going from 3 to 2 matches "USB detached" only. Leaving or
     * entering USB pauses with output switching, then stops or starts USB output. A Bluetooth
     * change restarts playback through a SeekRequest.
     */
    private void onCurrentHeadsetChanged(final int headset, ExecuteTask.ResultListener listener) {
        if (headset != 3 && this.currentHeadset == 3) {
            Log2.error("PlaybackService", "onCurrentHeadsetChanged: USB Device Detached");
            this.pauseForHeadsetChange(result -> this.onUsbHeadsetDetached(result));
        } else if (headset == 3 && this.currentHeadset != 3) {
            Log2.error("PlaybackService", "onCurrentHeadsetChanged: USB Device Attached");
            this.pauseForHeadsetChange(result -> this.onUsbHeadsetAttached(result));
        } else if (headset != 2 && this.currentHeadset == 2) {
            Log2.error("PlaybackService", "onCurrentHeadsetChanged: BT Disconnected");
            this.restartPlayback(null, null);
        } else if (headset == 2 && this.currentHeadset != 2) {
            Log2.error("PlaybackService", "onCurrentHeadsetChanged: BT Connected");
            this.restartPlayback(null, null);
        } else {
            Log2.error("PlaybackService", "onCurrentHeadsetChanged " + headset);
        }

        // The new value is stored and passed to the engine only when the queue reaches this task,
        // after the pause or restart requests queued above.
        this.requestQueue.enqueue(new ExecuteTask(this, listener, () -> this.applyCurrentHeadset(headset)));
    }

    /**
     * The field is cleared before handling, so a command parked again, because the headset is
     * still unknown, is kept and not lost.
     */
    private void handlePendingIntent() {
        if (this.pendingIntent != null) {
            Intent savedIntent = this.pendingIntent;
            this.pendingIntent = null;
            this.handleCommandIntent(savedIntent);
        }

    }

    /**
     * Each press that keeps the sequence going re-arms message 11 through scheduleDelayed, which
     * drops the previous timer. With a 400 ms window, two presses 300 ms apart wait 400 ms after
     * the second press and then skip to the next track. A third press dispatches PREVIOUS at once.
     */
    private void handleHeadsetHook() {
        if (this.headsetHookMode == ToggleState2.OFF) {
            this.dispatchCommand(ControlAction.TOGGLE_PAUSE);
        } else {
            // Single press toggles pause, double press skips next, triple press skips previous
            switch (this.headsetHookState) {
                case NORMAL:
                    Log2.info("PlaybackService", "headsetHook: TOGGLE_PAUSE_PENDING");
                    this.headsetHookState = HeadsetHookState.TOGGLE_PAUSE_PENDING;
                    this.scheduleDelayed(11, this.headsetHookTimeout);
                    break;
                case TOGGLE_PAUSE_PENDING:
                    Log2.info("PlaybackService", "headsetHook: NEXT_PENDING");
                    this.headsetHookState = HeadsetHookState.NEXT_PENDING;
                    this.scheduleDelayed(11, this.headsetHookTimeout);
                    break;
                case NEXT_PENDING:
                    Log2.info("PlaybackService", "headsetHook: PREVIOUS");
                    this.headsetHookState = HeadsetHookState.NORMAL;
                    this.dispatchCommand(ControlAction.PREVIOUS);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Test-driver commands are ignored when FeatureSwitch is enabled. "dac_mode" works with any
     * output. The player commands need the DAC-mode player; with any other output only
     * "source_type" applies, as the initial source for a later DAC-mode player.
     */
    private void handleDacModeIntent(Intent intent) {
        // Boolean.parseBoolean gives true only for "true" in any case. Anything else, including
        // null, gives false, so "dac_mode" then requests OFF.
        if (!FeatureSwitch.isEnabled()) {
            String command = intent.getStringExtra("command");
            String parameter = intent.getStringExtra("parameter");
            Log2.info("PlaybackService", "onDacModeIntent " + command + " " + parameter);
            if ("dac_mode".equals(command)) {
                this.setDacMode(Boolean.parseBoolean(parameter) ? DacModeState.ON : DacModeState.OFF, null);
            } else if (this.getOutputType() == PlaybackSourceType.DACMODE) {
                DacModePlayer dmp = (DacModePlayer) this.player;
                switch (command) {
                    case "play_file":
                        dmp.setTestDataSource(parameter);
                        break;
                    case "thread_count":
                        // The parameter must be a decimal integer, otherwise Integer.parseInt
                        // throws NumberFormatException.
                        dmp.setThreadCount(Integer.parseInt(parameter));
                        break;
                    case "source_type":
                        dmp.setTestSourceType(parameter);
                        break;
                    case "usb_connection":
                        dmp.setTestConnection(Boolean.parseBoolean(parameter));
                        break;
                    case "play_state":
                        dmp.setTestPlayState(Boolean.parseBoolean(parameter));
                        break;
                    default:
                        break;
                }
            } else if ("source_type".equals(command)) {
                DacModePlayer.setInitialSource(parameter);
            }

        }
    }

    /**
     * Runs when the hook window ends with no further press: a pending single press toggles pause,
     * and a pending double press skips to the next track. NORMAL needs nothing.
     */
    private void resolvePendingHeadsetHook() {
        switch (this.headsetHookState) {
            case TOGGLE_PAUSE_PENDING:
                Log2.info("PlaybackService", "headsetHook: TOGGLE_PAUSE");
                this.headsetHookState = HeadsetHookState.NORMAL;
                this.dispatchCommand(ControlAction.TOGGLE_PAUSE);
                break;
            case NEXT_PENDING:
                Log2.info("PlaybackService", "headsetHook: NEXT");
                this.headsetHookState = HeadsetHookState.NORMAL;
                this.dispatchCommand(ControlAction.NEXT);
                break;
            default:
                break;
        }

    }

    /**
     * The volume reported to listeners is read from the engine, not from the broadcast's extras.
     * The stream type defaults to 0 when the extra is missing, so such broadcasts are ignored.
     */
    private void onVolumeChanged(Intent intent) {
        if (this.audioManager != null) {
            int type = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
            // 3 is the music stream
            if (type == 3) {
                int volume = this.getVolume();
                for (PlaybackEventListener listener : this.copyCallbacks()) {
                    listener.onVolumeChanged(volume);
                }

            }
        }
    }

    /**
     * Acts only when ShuffleFlag is active. With Bluetooth off it releases any old controller.
     * Otherwise a new controller is built and its callbacks route codec and route changes to
     * refreshBluetoothOutput.
     */
    private void initBluetoothControl() {
        if (ShuffleFlag.isActive()) {
            Log2.info("PlaybackService", "initBluetoothControl");
            if (!BluetoothCodecController.isBluetoothEnabled(this)) {
                Log2.info("PlaybackService", "!BluetoothControl.isEnabled()");
                this.releaseBluetoothControl();
            } else {
                this.bluetoothControl = new BluetoothCodecController(this);
                this.bluetoothControl.init(new BluetoothCodecController.CodecCallback() {
                    @Override
                    public void onConfigChanged() {
                        Log2.info("PlaybackService", "onRequireCdmAssociation");
                        PlaybackService.this.sendRequestCdmAssociationIntent();
                    }

                    @Override
                    public void onConnected() {
                        Log2.info("PlaybackService", "onInit");
                        if (PlaybackService.this.bluetoothControl != null) {
                            // The codec is read when the controller connects, so later
                            // config-change broadcasts have a baseline to compare with.
                            PlaybackService.this.headsetType = PlaybackService.this.bluetoothControl.getCodec2();
                        }

                        PlaybackService.this.refreshBluetoothOutput();
                    }

                    @Override
                    public void onRouteChanged() {
                        PlaybackService.this.refreshBluetoothOutput();
                    }
                });
            }
        }
    }

    /**
     * Sends one explicit broadcast per name in ServiceNames.playbackTargets, each addressed to
     * this app's package. Every one carries the state, index, DAC-mode state and item. With DAC
     * mode ON the queue's empty item is sent instead of the current track.
     */
    private void sendPlaybackIntent(String action, PlaybackState2 playState, int index) {
        Log2.error("PlaybackService", "sendPlaybackIntent " + action);
        for (String service : ServiceNames.playbackTargets) {
            Intent intent = new Intent(action);
            intent.putExtra("playstate", playState);
            intent.putExtra("index", index);
            intent.putExtra("dacmode", this.dacModeState);
            intent.putExtra("playiteminfo", this.dacModeState == DacModeState.ON ? this.playQueue.getEmptyItem() : this.playQueue.getCurrentItem());
            intent.setFlags(268435456);
            intent.setComponent(new ComponentName(this.getApplicationContext().getPackageName(), service));
            this.sendBroadcast(intent);
        }

    }

    /**
     * Skipped when FalseFlag is enabled. A headset value of 3 switches output to USB DAC at once.
     */
    private void readCurrentHeadset() {
        if (!FalseFlag.isEnabled()) {
            this.currentHeadset = this.audioClient.getCurrentHeadset();
            Log2.info("PlaybackService", "mCurrentHeadset=" + this.currentHeadset);
            if (this.currentHeadset == 3) {
                this.setOutput(PlaybackSourceType.USBDAC);
            }

        }
    }

    /**
     * Asks the CDM-association targets to associate the connected device, sending its Bluetooth
     * address ("" with no controller). The permission string limits delivery to receivers that
     * hold it.
     */
    private void sendRequestCdmAssociationIntent() {
        Log2.error("PlaybackService", "sendRequestCdmAssociationIntent");
        for (String service : ServiceNames.cdmTargets) {
            Intent intent = new Intent("com.draratro.songpal.localplayer.playbackservice.requestcdmassociation");
            intent.putExtra("bdaddress", this.getBluetoothAddress());
            intent.setFlags(268435456);
            intent.setComponent(new ComponentName(this.getApplicationContext().getPackageName(), service));
            this.sendBroadcast(intent, "com.draratro.songpal.localplayer.permission.REQUEST_CDM_ASSOCIATION");
        }

    }

    /**
     * Binds the audio client, and onBluetoothReady runs once it is ready. If the bind fails,
     * currentHeadset becomes -1 rather than the unread marker, so commands stop being parked and
     * the parked one runs now.
     */
    private void initHeadsetDetection() {
        if (FalseFlag.isEnabled()) {
            return;
        }

        this.audioClient = new AudioManagerClient();
        if (!this.audioClient.bind(this, () -> this.onBluetoothReady())) {
            this.currentHeadset = -1;
            this.handlePendingIntent();
        }

    }

    /**
     * The suspended flag is set before the PlayPauseTask is queued, so canStopService sees it
     * right away.
     */
    private void pauseInternal(CompletionCallback callback, boolean suspend) {
        this.setSuspended(suspend);
        PlayPauseTask task = new PlayPauseTask(this, callback);
        this.requestQueue.enqueue(task);
    }

    /**
     * Called when work starts or a client binds. It cancels the pending idle stop.
     */
    void serviceBusy() {
        Log2.info("PlaybackService", "serviceBusy");
        this.cancelHandlerMessage(1);
    }

    private boolean isSameTrack(int index, long id) {
        if (this.lastIndex != index) {
            return false;
        } else {
            return this.lastTrackId == id;
        }
    }

    /**
     * Marks output switching and clears any suspension, then queues a PlayPauseTask with its extra
     * flag set to true. The callback starts or stops USB output once the pause completes.
     */
    private void pauseForHeadsetChange(CompletionCallback callback) {
        this.setOutputSwitching(true);
        this.setSuspended(false);
        PlayPauseTask task = new PlayPauseTask(this, true, callback);
        this.requestQueue.enqueue(task);
    }

    /**
     * scheduleDelayed replaces any pending code 1, so each call restarts the full minute.
     */
    private void serviceIdle() {
        Log2.info("PlaybackService", "serviceIdle");
        this.scheduleDelayed(1, 60000L);
    }

    /**
     * Acts only if the 10 s last-played timer is still pending, which means the track ended early.
     * The date is now minus the track duration: a 6000 ms track ending at 12:00:06 records
     * 12:00:00. It must run before the queue moves, because it reads the current item.
     */
    private void forceUpdateLastPlayedDate(int messageCode) {
        Log2.info("PlaybackService", "forceUpdateLastPlayedDate");
        if (this.hasPendingMessage(messageCode)) {
            Log2.info("PlaybackService", "forceUpdateLastPlayedDate update.");
            long validDate = System.currentTimeMillis() - this.playQueue.getCurrentItem().duration;
            this.cancelMessage(messageCode);
            FadeLogger.updateLastPlayedDate(this.getApplicationContext(), this.playQueue.getCurrentItem().sourceId, validDate);
        }

    }

    /**
     * A cue-sheet track needs its output drained when no plain next-in-file track follows: it is
     * the last item, shuffle is ON, or repeat is ONE. Non-cue-sheet lists never need it.
     */
    private boolean isCueSheetSongDrainNeeded() {
        if (!this.isCueSheetMode()) {
            Log2.info("PlaybackService", "isCueSheetSongDrainNeeded: not cue sheet");
            return false;
        } else {
            PlayItemList playlist = this.getPlayQueueInstance();
            if (playlist.getIndex() + 1 >= playlist.getCount()) {
                Log2.info("PlaybackService", "isCueSheetSongDrainNeeded: drain (index + 1 >= size)");
                return true;
            } else if (this.getShuffleMode() == ShuffleMode.ON) {
                Log2.info("PlaybackService", "isCueSheetSongDrainNeeded: drain (ShuffleMode.ON)");
                return true;
            } else if (this.getRepeatMode() == RepeatMode.ONE) {
                Log2.info("PlaybackService", "isCueSheetSongDrainNeeded: drain (RepeatMode.ONE)");
                return true;
            } else {
                Log2.info("PlaybackService", "isCueSheetSongDrainNeeded: not drain");
                return false;
            }
        }
    }

    private void sendCommandMessage(ControlAction action) {
        SkipTask task = new SkipTask(this, action);
        this.requestQueue.enqueue(task);
    }

    /**
     * The action is the COMMAND prefix plus "." and the action's string form, which matches the
     * startsWith test in handleCommandIntent. The enum also travels as the "command" extra.
     */
    public static Intent createCommandIntent(Context context, ControlAction action) {
        Intent intent = new Intent("com.draratro.songpal.app.action.COMMAND." + action);
        intent.setClass(context, PlaybackService.class);
        intent.putExtra("command", action);
        return intent;
    }

    /**
     * Runs only on the engine-driven FF path (isDacAvailable) while status is FF. The end time
     * marks the cue-sheet track end, or 0 for whole files, and engine FF starts from the raw
     * engine position.
     */
    private void playFf() {
        Log2.info("PlaybackService", "PlayFf");
        if (this.isDacAvailable() && this.playerStatus == PlaybackState2.FF) {
            this.player.setEndTime(this.getFfRewBaseline(0));
            this.player.ff(this.getPlayerPosition());
        }

    }

    /**
     * Also reports empty when FalseFlag is enabled, which turns every transport call that checks
     * this into a no-op.
     */
    private boolean isEmptyPlayItemList() {
        if (this.getPlayItemQuery() == null) {
            Log2.info("PlaybackService", "isEmptyPlayItemList query is null");
            return true;
        } else if (this.playQueue.getCount() == 0) {
            Log2.info("PlaybackService", "isEmptyPlayItemList size is 0");
            return true;
        } else {
            return FalseFlag.isEnabled();
        }
    }

    /**
     * Skip-all error handling. Direction, stopping and pause-versus-play follow the state recorded
     * when the first error of the run created the tracker, not the current status. The wait for
     * skipWaitMs sleeps on the calling thread between the error report and the move.
     */
    private void playNextContentForAll(boolean sendIntent, PlaybackError error) {
        byte resultRunNext = 0;
        Log2.info("PlaybackService", "playNextContentForAll");
        // Cancels the one-second clear so the tracker keeps counting over this run of consecutive
        // errors.
        this.cancelHandlerMessage(13);
        PlaybackState2 status = this.playerStatus;
        if (status == PlaybackState2.PAUSED) {
            return;
        }
        this.executeStopFfRew();
        if (this.errorItemInfo == null) {
            this.errorItemInfo = new SkipTracker(this.playQueue, status);
            Log2.info("PlaybackService", "ErrorItemInfo created");
        }

        this.errorItemInfo.addItem(this.getCurrentInfo().sourceId);
        SkipTracker errorInfo = this.errorItemInfo;
        this.player.reset();
        this.sendErrorMessage(error);
        this.waitForSkip();
        TrackQuery prevPlayList = this.playQueue.getPlayList();
        // Rewind states step back. Any other state steps forward, and a failed forward step (end
        // of list) ends the run.
        if (errorInfo.getListener() != PlaybackState2.REW && errorInfo.getListener() != PlaybackState2.PAUSED_REW) {
            if (!this.playQueue.next(PlayItemList.SkipMode.NONE)) {
                resultRunNext = 1;
            }
        } else {
            this.playQueue.previous(PlayItemList.SkipMode.NONE);
        }

        // A move into a different list adds that list's size to the tracker, which it uses for
        // isSkipAllItems.
        if (!this.playQueue.getPlayList().matches(prevPlayList)) {
            errorInfo.addListSize(this.playQueue);
        }

        this.player.reset();
        PlaybackError result;
        // Repeat ONE, every item already failed, or the end of the list stops here in PAUSED,
        // always reported, with a MEDIA_ERROR_ALL_SKIP error.
        if (this.getRepeatMode() == RepeatMode.ONE || errorInfo.isSkipAllItems() || resultRunNext != 0) {
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.commonProcessingOnPauseStatus(StateChangePolicy.ALWAYS);
            this.updateRemoteControl();
            Log2.info("PlaybackService", "playNextContentForAll isSameErrorItemInfo");
            this.sendErrorMessage(PlaybackError.MEDIA_ERROR_ALL_SKIP);
            return;
        }

        result = this.prepareCurrentTrack();
        if (result != PlaybackError.SUCCESS) {
            Log2.info("PlaybackService", "playNextContentForAll error:" + result);
            this.sendErrorResult(result, sendIntent);
        } else {
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.setPosition(0);
            // A run that began paused in FF or REW stays paused on the new track. Any other run
            // starts playing.
            if (errorInfo.getListener() != PlaybackState2.PAUSED_FF && errorInfo.getListener() != PlaybackState2.PAUSED_REW) {
                this.sendPlayStateChanged(PlaybackState2.PLAYING);
                this.player.play();
                this.onPlaybackStarted();
                this.notifyStateChanged(this.playerStatus);
            } else {
                this.sendPlayStateChanged(PlaybackState2.PAUSED);
                this.player.reset();
            }

            if (!PlaybackStateFlags.isPlaying()) {
                this.notifyPlayItemChanged();
            }

            this.updateRemoteControl();
            Log2.info("PlaybackService", "playNextContentForAll end");
        }
    }

    /**
     * Single-error skip. A forward step that lands on index 0 or stays put counts as hitting the
     * edge: from index 4 in a five-item list that wraps to 0, playback stops. A backward step (REW
     * states or shouldReset) at index 0 also stops. Repeat ONE always stops.
     */
    private void playNextContent(boolean shouldReset, PlaybackError error) {
        byte resultRunNext;
        Log2.info("PlaybackService", "playNextContent mPlayerStatus:" + this.playerStatus);
        if (this.playerStatus == PlaybackState2.PAUSED) {
            return;
        }
        int position = 0;
        // shouldReset true makes the skip go backward, just like the rewind states.
        if (this.playerStatus != PlaybackState2.REW && this.playerStatus != PlaybackState2.PAUSED_REW && !shouldReset) {
            int output = this.playQueue.getIndex();
            this.playQueue.next(PlayItemList.SkipMode.NONE);
            int input = this.playQueue.getIndex();
            if (input != 0 && input != output) {
                resultRunNext = 0;
            } else {
                resultRunNext = 1;
            }
        } else if (this.playQueue.getIndex() != 0) {
            this.playQueue.previous(PlayItemList.SkipMode.NONE);
            resultRunNext = 0;
        } else {
            resultRunNext = 1;
        }

        this.player.reset();
        PlaybackError result;
        if (resultRunNext != 0 || this.getRepeatMode() == RepeatMode.ONE) {
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.commonProcessingOnPauseStatus(StateChangePolicy.ALWAYS);
            this.updateRemoteControl();
            Log2.info("PlaybackService", "playNextContent TopOfList");
            this.sendErrorMessage(PlaybackError.MEDIA_ERROR_ALL_SKIP);
            return;
        }

        this.sendErrorMessage(error);
        result = this.prepareCurrentTrack();
        if (result != PlaybackError.SUCCESS) {
            Log2.info("PlaybackService", "playNextContent error:" + result);
            this.sendErrorResult(result, shouldReset);
        } else {
            this.sendPlayStateChanged(this.playerStatus);
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.setPosition(0);
            // During FF/REW the new track continues the scan. FF restarts at the track start, and
            // REW starts 5000 ms before the end, or at 0 for a 3000 ms track (3000 - 5000 < 0).
            // Paused variants reset the engine and only restart the ticks.
            if (this.isPlayingFfRew()) {
                if (this.playerStatus == PlaybackState2.FF || this.playerStatus == PlaybackState2.PAUSED_FF) {
                    if (this.playerStatus == PlaybackState2.FF) {
                        this.player.seekTo(this.getStartOffset());
                        this.player.play();
                        this.playFf();
                    } else {
                        this.player.reset();
                    }

                    this.sendFfRewMessage(1);
                } else {
                    int rewindPosition = this.getDuration() - this.getFfRewStep();
                    if (rewindPosition >= 0) {
                        position = rewindPosition;
                    }

                    this.setPosition(position);
                    if (this.playerStatus == PlaybackState2.REW) {
                        this.player.seekTo(position);
                        this.player.play();
                        this.playRew();
                    } else {
                        this.player.reset();
                    }

                    this.sendFfRewMessage(2);
                }
            } else {
                // Plain playback starts the new track and its last-played timer.
                this.player.play();
                this.startLastPlayedDateTimer();
            }

            if (!PlaybackStateFlags.isPlaying()) {
                this.notifyPlayItemChanged();
            }

            this.updateRemoteControl();
            Log2.info("PlaybackService", "playNextContent end");
        }
    }

    /**
     * Rewind counterpart of playFf. The start time bounds engine rewind at the track's start
     * offset.
     */
    private void playRew() {
        Log2.info("PlaybackService", "playRew");
        if (this.isDacAvailable() && this.playerStatus == PlaybackState2.REW) {
            this.player.setStartTime(this.getStartOffset());
            this.player.rew(this.getPlayerPosition());
        }

    }

    /**
     * Rebuilding runs on the request queue so it never overlaps a running request. Without
     * Bluetooth support nothing happens.
     */
    private void refreshBluetoothOutput() {
        if (BluetoothCodecController.isBluetoothSupported()) {
            this.requestQueue.enqueue(new ExecuteTask(this, null, () -> this.refreshBluetoothPlayer()));
        }
    }

    /**
     * Pushes every stored effect field to the current engine. It is called after each engine is
     * created, because a new engine starts without these settings. Crossfade is forced OFF while
     * standardWithDevice is set.
     */
    private void applyEffectParameters() {
        this.player.setDsdMode(this.dsdPlayMode);
        this.player.setDsdFilter(this.dsdFilter);
        this.player.setDsdGain(this.dsdGain);
        this.player.setDsdPause(this.dsdPause);
        this.player.setDseeHxMode(this.dseeHxMode);
        this.player.setNormalizerMode(this.normalizerMode);
        this.player.setEqParam(this.eqBands[this.eqPreset.getValue()]);
        this.player.setVptMode(this.vptMode);
        this.player.setClearPhaseMode(this.clearPhaseMode);
        this.player.setClearPhaseCoefPath(PlaybackPreferences.getCachePath(this));
        this.player.setSourceDirect(this.sourceDirect);
        this.player.setSoundEffect(this.soundEffectMode);
        this.player.setCrossfadeMode(this.standardWithDevice ? DjEffectMode.OFF : this.soundEffects.getCrossfadeMode());
        this.player.setCrossfadeTime(this.soundEffects.getCrossfadeTime());
        this.player.setCrossfadePrepareTime(this.soundEffects.getFadeOutOffset());
    }

    private void ignoreCodecChangeTemporarily() {
        this.codecChangeIgnored = true;
        // Clears the flag after one second on the main handler.
        this.handler.postDelayed(() -> this.clearCodecChangeIgnored(), 1000L);
    }

    /**
     * Long-press rewind: a press arms code 4 on playbackHandler after FfRewConfig.pendingDelayMs.
     * Only NORMAL starts a new press.
     */
    private void previousDown() {
        Log2.info("PlaybackService", "previousDown");
        if (this.seekState == SeekState.NORMAL) {
            this.seekState = SeekState.REW_PENDING;
            this.startFfRewPending(4);
        }

    }

    /**
     * Released before the hold timer fired, the press is a plain PREVIOUS. Released after rewind
     * began (REW), it stops rewind. Other states are ignored.
     */
    private void previousUp() {
        Log2.info("PlaybackService", "previousUp");
        if (this.seekState == SeekState.REW_PENDING) {
            this.seekState = SeekState.NORMAL;
            this.cancelFfRewPending();
            this.dispatchCommand(ControlAction.PREVIOUS);
        } else if (this.seekState == SeekState.REW) {
            this.seekState = SeekState.NORMAL;
            this.dispatchCommand(ControlAction.STOP_FFREW);
        }

    }

    /**
     * Order matters: the headset listener is set, then the headset is read, which may switch
     * output to USB, then drop callbacks are registered. The parked command is released last so it
     * runs with a known headset.
     */
    private void onBluetoothReady() {
        this.audioClient.setEventListener(headset -> this.onHeadsetChangedInternal(headset));
        this.readCurrentHeadset();
        this.registerDropListener();
        this.handlePendingIntent();
    }

    private void releaseBluetoothControl() {
        Log2.info("PlaybackService", "releaseBluetoothControl");
        if (this.bluetoothControl != null) {
            this.bluetoothControl.release();
            this.bluetoothControl = null;
        }

    }

    private void notifyCodecChanged() {
        for (PlaybackEventListener callback : this.copyCallbacks()) {
            callback.onDacModeChanged(this.dacModeState);
        }

    }

    private void notifyOutputChanged(PlayerStatus status) {
        for (PlaybackEventListener callback : this.copyCallbacks()) {
            callback.onPlayerStatus(status);
        }

    }

    /**
     * The NullPlayer goes in before the old engine is released, so player never refers to a
     * released engine, even during release.
     */
    private void replacePlayerWithNull() {
        PlaybackEngine oldPlayer = this.player;
        this.player = new NullPlayer();
        oldPlayer.release();
    }

    private void onBluetoothAdapterStateChanged(Intent intent) {
        // 10: BluetoothAdapter.STATE_OFF, 12: BluetoothAdapter.STATE_ON
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10);
        switch (state) {
            case 12:
                this.initBluetoothControl();
                break;
            case 10:
                // With the adapter off and nothing playing, codec broadcasts are muted for a
                // second and the current track is prepared again on the new route. The controller
                // is released in both cases.
                if (!this.player.isPlaying()) {
                    this.ignoreCodecChangeTemporarily();
                    this.player.reset();
                    this.prepareCurrentTrack();
                }

                this.releaseBluetoothControl();
                break;
            default:
                break;
        }

    }

    private void notifyHeadsetChanged(RequestResult2 status) {
        for (PlaybackEventListener callback : this.copyCallbacks()) {
            callback.onBluetoothChanged();
        }

    }

    /**
     * Re-prepares only when the codec changes to or from LDAC. Other changes just update
     * headsetType. While playing, a SeekRequest runs directly to restart the engine. Otherwise the
     * track is prepared again.
     */
    private void onBluetoothCodecConfigChanged() {
        if (this.codecChangeIgnored) {
            Log2.info("PlaybackService", "onBluetoothCodecConfigChanged: ignore");
        } else if (this.bluetoothControl == null) {
            Log2.info("PlaybackService", "onBluetoothCodecConfigChanged: mBluetoothControl == null");
        } else if (!this.bluetoothControl.isA2dpConnected2()) {
            Log2.info("PlaybackService", "onBluetoothCodecConfigChanged: !isA2dpConnected");
        } else {
            AudioCodec oldType = this.headsetType;
            AudioCodec newType = this.bluetoothControl.getCodec2();
            Log2.info("PlaybackService", "onBluetoothCodecConfigChanged: " + this.headsetType + " -> " + newType);
            if (oldType != newType) {
                this.headsetType = newType;
                if (oldType == AudioCodec.LDAC || newType == AudioCodec.LDAC) {
                    if (this.player.isPlaying()) {
                        (new SeekRequest(this, null, null)).doWork();
                    } else {
                        this.player.reset();
                        this.prepareCurrentTrack();
                    }
                }
            }
        }

    }

    private void onBluetoothProfileStateChanged(Intent intent) {
        // 0: BluetoothProfile.STATE_DISCONNECTED, 2: BluetoothProfile.STATE_CONNECTED
        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
        switch (state) {
            case 0:
                // A disconnect during playback is left alone here. Only an idle engine is rebuilt.
                if (!this.player.isPlaying()) {
                    this.refreshBluetoothOutput();
                }
                break;
            case 2:
                this.refreshBluetoothOutput();
                break;
            default:
                break;
        }

    }

    /**
     * Only the crossfade mode is pushed here. Other effects stay as they are on the engine.
     */
    private void setStandardPlayerWithDevice(boolean standard) {
        Log2.info("PlaybackService", "setStandardPlayerWithDevice " + standard);
        this.standardWithDevice = standard;
        this.player.setCrossfadeMode(standard ? DjEffectMode.OFF : this.soundEffects.getCrossfadeMode());
    }

    private void onUsbHeadsetAttached(PlayPauseResult status) {
        this.setOutputSwitching(false);
        // Stores the engine's raw position, not one adjusted for the start offset, as the resume
        // point before USB output starts.
        this.setPosition(this.getPlayerPosition());
        this.startUsbOutput(null, System.currentTimeMillis(), null);
    }

    private void onUsbHeadsetDetached(PlayPauseResult status) {
        this.setOutputSwitching(false);
        this.setPosition(this.getPlayerPosition());
        this.stopUsbOutput(null);
    }

    /**
     * Teardown order: the queue stops first so no request runs against released parts, then
     * pending messages are dropped and resume state is saved if an index exists. The list is
     * closed, then the controllers, focus, engine, wake lock and audio client are released.
     */
    private void shutdown() {
        Log2.info("PlaybackService", "shutdown");
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }

        this.cancelAllHandlerMessages();
        this.handler.removeCallbacksAndMessages(null);
        if (this.playQueue != null) {
            if (this.getCurrentIndex() != -1) {
                this.savePlaybackState(this.getCurrentIndex(), this.playQueue.getCurrentItem().id, this.getCurrentPosition());
            }

            this.playQueue.setListener(null);
            this.playQueue.close();
            this.playQueue.unregisterCursorObserver();
            this.playQueue = null;
        }

        if (this.remoteControl != null) {
            this.remoteControl.release();
            this.remoteControl = null;
        }

        if (this.notificationControl != null) {
            this.notificationControl.release();
            this.notificationControl = null;
        }

        this.releaseBluetoothControl();
        if (this.soundEffects != null) {
            this.soundEffects.release();
            this.soundEffects = null;
        }

        this.releaseAudioFocus();
        if (this.player.isPlaying()) {
            this.player.pause();
        }

        this.player.reset();
        this.player.unregisterListener();
        this.player.release();
        this.releaseWakeLock();
        if (this.audioClient != null) {
            this.audioClient.setAudioTrackCallback(null);
            this.audioClient.setEventListener(null);
            this.audioClient.unbind(this);
            this.audioClient = null;
        }

        Log2.info("PlaybackService", "shutdown end");
    }

    /**
     * Runs as a queued task so the new headset takes effect in order with other requests.
     */
    private void applyCurrentHeadset(int headset) {
        this.currentHeadset = headset;
        this.player.onCurrentHeadsetChanged(headset);
    }

    /**
     * While playing, a SeekRequest restarts the engine with the new codec settings applied as its
     * action. When idle, the settings apply first and the track is prepared again.
     */
    private void refreshBluetoothPlayer() {
        if (this.player.isPlaying()) {
            (new SeekRequest(this, null, () -> this.updateBluetoothParameters())).doWork();
        } else {
            this.updateBluetoothParameters();
            this.player.reset();
            this.prepareCurrentTrack();
        }

    }

    /**
     * Code 3 is the FF hold timer and code 4 the REW hold timer. handleFfRewMessage turns them
     * into FF or REW if the button is still held.
     */
    private void startFfRewPending(final int what) {
        Log2.info("PlaybackService", "startFfRewPending");
        this.playbackHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(what), FfRewConfig.pendingDelayMs);
    }

    /**
     * USER_DELETE always goes through the job service. Other commands try a foreground service
     * start and fall back to the job service when that returns false.
     */
    private static void sendCommandToService(ControlAction action, Context context) {
        if (action == ControlAction.USER_DELETE) {
            SendCommandJobService.scheduleCommand(context, action);
        } else {
            boolean status = ForegroundNotifier.startForegroundServiceCompat(context, createCommandIntent(context, action));
            if (!status) {
                SendCommandJobService.scheduleCommand(context, action);
            }
        }

    }

    /**
     * Updates the in-memory position and persists index, item id and position, so a later
     * reloadResumeParameters resumes from here.
     */
    private void saveResumeInfo(int index, long itemId, int position, boolean needSeek) {
        this.seekPosition = position;
        PlaybackPreferences.setIndexAndIdInPlayItemQuery(this.getApplicationContext(), index, itemId);
        PlaybackPreferences.setPositionInPlayItemQuery(this.getApplicationContext(), position);
    }

    /**
     * Preloading the next track needs the BooleanFlags switch on, a crossfade mode other than OFF,
     * OFF_MIX or ON_VF, source direct OFF, active playback, no deferred command pending (code 14),
     * and a current and next duration longer than the crossfade time plus fade-out offset. With
     * 5000 + 1000 = 6000 ms, a 5000 ms track never preloads.
     */
    private boolean shouldPreloadNext() {
        DjEffectMode crossfadeMode = this.soundEffects.getCrossfadeMode();
        int preparingPeriod = this.soundEffects.getCrossfadeTime() + this.soundEffects.getFadeOutOffset();
        boolean ret;
        if (!BooleanFlags.isEnabled() || crossfadeMode == DjEffectMode.OFF || crossfadeMode == DjEffectMode.OFF_MIX || crossfadeMode == DjEffectMode.ON_VF || this.sourceDirect != SwitchState2.OFF || !this.isActivePlayback() || this.handler.hasMessages(14) || this.getDuration() <= preparingPeriod) {
            ret = false;
        } else {
            ret = true;
        }

        if (!ret) {
            return false;
        } else {
            TrackInfo info = this.getPlayerInfo();
            if (info.id != -1L && info.duration > preparingPeriod) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reopens the stored query at the saved index and id. The saved position is kept only if the
     * opened current item still has the saved id. Otherwise playback restarts at 0.
     */
    private void restorePlayItemQueue() {
        Log2.info("PlaybackService", "getPlayItemQueueFromResumeInfo");
        TrackQuery playItemQuery = PlaybackPreferences.getPlayItemQuery(this.getApplicationContext());
        if (playItemQuery == null) {
            Log2.info("PlaybackService", "getPlayItemQueueFromResumeInfo fail");
        } else {
            int playItemInQueIndex = PlaybackPreferences.getIndexInPlayItemQuery(this.getApplicationContext());
            long playItemInQuerySongId = PlaybackPreferences.getIdInPlayItemQuery(this.getApplicationContext());
            boolean updateListRet = this.playQueue.openAt(playItemQuery, playItemInQueIndex, playItemInQuerySongId);
            if (!updateListRet) {
                Log2.info("PlaybackService", "getPlayItemQueueFromResumeInfo fail");
            } else if (this.getPlayItemCount() <= 0) {
                Log2.error("PlaybackService", "getPlayItemQueueFromResumeInfo count is zero");
            } else {
                this.setPosition(PlaybackPreferences.getPositionInPlayItemQuery(this.getApplicationContext()));
                TrackInfo currentItem = this.playQueue.getCurrentItem();
                if (currentItem.id != playItemInQuerySongId) {
                    this.setPosition(0);
                }

            }
        }
    }

    /**
     * Long-press fast-forward: a press arms code 3 after the pending delay. Only NORMAL starts a
     * new press.
     */
    private void nextDown() {
        Log2.info("PlaybackService", "nextDown");
        if (this.seekState == SeekState.NORMAL) {
            this.seekState = SeekState.FF_PENDING;
            this.startFfRewPending(3);
        }

    }

    /**
     * Released before the hold fired, the press is a plain NEXT. Released during FF, it stops
     * fast-forward.
     */
    private void nextUp() {
        Log2.info("PlaybackService", "nextUp");
        if (this.seekState == SeekState.FF_PENDING) {
            this.seekState = SeekState.NORMAL;
            this.cancelFfRewPending();
            this.dispatchCommand(ControlAction.NEXT);
        } else if (this.seekState == SeekState.FF) {
            this.seekState = SeekState.NORMAL;
            this.dispatchCommand(ControlAction.STOP_FFREW);
        }

    }

    /**
     * Copied under the lock, so callbacks run without holding it and the set can change while they
     * run.
     */
    private HashSet<PlaybackEventListener> copyCallbacks() {
        synchronized (this.callbacks) {
            return new HashSet<>(this.callbacks);
        }
    }

    private void cancelFfRewPending() {
        Log2.info("PlaybackService", "cancelFfRewPending");
        this.playbackHandler.removeMessages(3);
        this.playbackHandler.removeMessages(4);
    }

    /**
     * Both fade codes are removed first so a fade-in and a fade-out never run in turn. The next
     * step follows in 10 ms.
     */
    private void scheduleFadeIn(Handler handler) {
        handler.removeMessages(7);
        handler.removeMessages(8);
        handler.sendEmptyMessageDelayed(7, 10L);
    }

    /**
     * stopSelf with the last start id is skipped by the platform if a newer start request arrived.
     */
    private void stopService() {
        Log2.info("PlaybackService", "stopService");
        this.stopSelf(this.startId);
    }

    /**
     * Queues a SeekRequest that restarts playback. The optional action runs as part of the restart
     * so settings can change while the engine is rebuilt.
     */
    private void restartPlayback(SettingCallback callback, ActionCallback action) {
        SeekRequest request = new SeekRequest(this, callback, action);
        this.requestQueue.enqueue(request);
    }

    private void scheduleFadeOut(Handler handler) {
        handler.removeMessages(7);
        handler.removeMessages(8);
        handler.sendEmptyMessageDelayed(8, 10L);
    }

    /**
     * One explicit broadcast per name in ServiceNames.usbTargets, with the given first-attach or
     * first-detach action.
     */
    private void sendFirstUsbDeviceIntent(String action) {
        Log2.error("PlaybackService", "sendFirstUsbDeviceAttachedIntent");
        for (String service : ServiceNames.usbTargets) {
            Intent intent = new Intent(action);
            intent.setFlags(268435456);
            intent.setComponent(new ComponentName(this.getApplicationContext().getPackageName(), service));
            this.sendBroadcast(intent);
        }

    }

    /**
     * Cycles NONE, ALL, ONE, then back to NONE.
     */
    private void toggleRepeat() {
        switch (this.getRepeatMode()) {
            case NONE:
                this.setRepeatMode(RepeatMode.ALL);
                break;
            case ALL:
                this.setRepeatMode(RepeatMode.ONE);
                break;
            case ONE:
                this.setRepeatMode(RepeatMode.NONE);
                break;
            default:
                break;
        }

    }

    /**
     * The media id is captured now and the message fires in 10 s. Any earlier pending timer for
     * the same code is cancelled, so only tracks that play for 10 s are recorded.
     */
    private void sendLastPlayedDateMessage(int what) {
        if (this.playQueue != null) {
            long mediaId = this.playQueue.getCurrentItem().sourceId;
            Log2.info("PlaybackService", "sendLastPlayedDateMessage mediaId:" + mediaId);
            this.cancelMessage(what);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(what, mediaId), 10000L);
        }
    }

    /**
     * Toggles shuffle through the queued request path in setShuffleMode.
     */
    private void toggleShuffle() {
        switch (this.getShuffleMode()) {
            case OFF:
                this.setShuffleMode(ShuffleMode.ON);
                break;
            case ON:
                this.setShuffleMode(ShuffleMode.OFF);
                break;
            default:
                break;
        }

    }

    /**
     * Keeps at most one pending message per code by cancelling the old one first.
     */
    private void scheduleDelayed(int what, long delay) {
        this.cancelHandlerMessage(what);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(what), delay);
    }

    /**
     * Applies the stored codec preference and quality, then reads back the codec the connection
     * actually uses. It does nothing without a connected A2DP link.
     */
    private void updateBluetoothParameters() {
        if (this.bluetoothControl != null) {
            if (this.bluetoothControl.isA2dpConnected2()) {
                Log2.info("PlaybackService", "updateBluetoothParameters");
                this.ldacPreferred = PlaybackPreferences.getLdacPreferred(this.getApplicationContext());
                this.ldacQuality = PlaybackPreferences.getLdacQuality(this.getApplicationContext());
                this.bluetoothControl.setLdacPreferred(this.ldacPreferred, this.ldacQuality);
                this.headsetType = this.bluetoothControl.getCodec2();
            }
        }
    }

    void notifyPlayItemChanged() {
        for (PlaybackEventListener callback : this.copyCallbacks()) {
            callback.onTrackChanged();
        }
    }

    /**
     * The first tick is sent at once. Removing pending ticks of the same code first keeps two tick
     * loops from running.
     */
    private void sendFfRewMessage(int what) {
        this.removeFfRewMessage(what);
        this.playbackHandler.sendMessage(this.playbackHandler.obtainMessage(what, 0, 0));
    }

    void handleFfRewMessage(Handler ffRewHandler, Message message) {
        // Ticks are handled only when FF/REW is configured on or an FF/REW state is active, and
        // never while PlaybackStateFlags reports stopped. Codes on this handler: 1 FF tick, 2
        // REW tick, 3 FF hold elapsed, 4 REW hold elapsed.
        if (!FfRewConfig.isEnabled() && !this.isPlayingFfRew()) {
            return;
        }
        if (PlaybackStateFlags.isStopped()) {
            return;
        }
        int what = message.what;
        int position = 0;
        if (what == 1) {
            int current = this.getCurrentPosition();
            // FF tick, with step 5000 ms and interval 500 ms. At 60000 ms in a 240000 ms track,
            // 5000 + 60000 + 500 < 240000, so the scan continues: the engine path only refreshes
            // the session, and the manual path seeks to 65000 and shows 65500. At 236000 the sum
            // reaches 241500, so the scan moves to the next track.
            if (this.getFfRewStep() + current + this.getFfRewInterval() < this.getDuration()) {
                if (this.playerStatus == PlaybackState2.FF && this.isDacAvailable()) {
                    this.updateRemoteControl();
                    ffRewHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(1), this.getFfRewInterval());
                } else if (this.playerStatus == PlaybackState2.FF || this.playerStatus == PlaybackState2.PAUSED_FF) {
                    int next = current + this.getFfRewStep();
                    if (this.player.isPlaying()) {
                        this.player.seekTo(this.getStartOffset() + next);
                        this.player.setEndTime(this.getFfRewBaseline(next));
                    }
                    // The shown position runs one interval ahead of the seek target.
                    this.setPosition(next + this.getFfRewInterval());
                    if (!PlaybackStateFlags.isPlaying()) {
                        this.notifyPlayItemChanged();
                    }
                    this.updateRemoteControl();
                    ffRewHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(1), this.getFfRewInterval());
                }
            } else {
                if (this.playerStatus == PlaybackState2.FF && this.isDacAvailable()) {
                    this.updateRemoteControl();
                    return;
                }
                Log2.info("PlaybackService", "FF end");
                this.playQueue.next(PlayItemList.SkipMode.FF_REW);
                this.setPosition(0);
                this.player.reset();
                PlaybackError result = this.prepareCurrentTrack();
                if (result != PlaybackError.SUCCESS) {
                    this.sendErrorResult(result, false);
                    return;
                }
                if (this.playerStatus == PlaybackState2.FF) {
                    this.player.seekTo(this.getStartOffset());
                    if (this.isDacAvailable()) {
                        this.playFf();
                    } else {
                        this.player.play();
                    }
                } else {
                    // In PAUSED_FF the engine stays reset. Only the shown position and track move.
                    this.player.reset();
                }
                if (FalseFlag.isEnabled()) {
                    // With FalseFlag on, the last-reported index is cleared so the index report
                    // below always goes out.
                    this.resetLatestIndex();
                }
                this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
                this.updateRemoteControl();
                ffRewHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(1), this.getFfRewInterval());
                Log2.info("PlaybackService", "FF next");
            }
        } else if (what == 2) {
            // Each REW tick steps back the 5000 ms step plus two 500 ms intervals. At 4000 ms,
            // 4000 - 6000 = -2000, so the scan moves to the end of the previous track.
            int next = this.getCurrentPosition() - (this.getFfRewStep() + this.getFfRewInterval() * 2);
            if (next > 0) {
                if (this.playerStatus == PlaybackState2.REW && this.isDacAvailable()) {
                    this.updateRemoteControl();
                    ffRewHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(2), this.getFfRewInterval());
                } else if (this.playerStatus == PlaybackState2.REW || this.playerStatus == PlaybackState2.PAUSED_REW) {
                    if (this.playerStatus == PlaybackState2.REW) {
                        this.player.seekTo(this.getStartOffset() + next);
                        this.player.setStartTime(this.getStartOffset());
                        if (!this.player.isPlaying()) {
                            this.player.play();
                        }
                    }
                    this.setPosition(next);
                    if (!PlaybackStateFlags.isPlaying()) {
                        this.notifyPlayItemChanged();
                    }
                    this.updateRemoteControl();
                    ffRewHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(2), this.getFfRewInterval());
                }
            } else {
                if (this.playerStatus == PlaybackState2.REW && this.isDacAvailable()) {
                    this.updateRemoteControl();
                    return;
                }
                Log2.info("PlaybackService", "REW end");
                this.playQueue.previous(PlayItemList.SkipMode.FF_REW);
                if (this.player.isPlaying()) {
                    this.player.pause();
                }
                this.setPosition(0);
                this.player.reset();
                PlaybackError result = this.prepareCurrentTrack();
                if (result != PlaybackError.SUCCESS) {
                    this.sendErrorResult(result, false);
                    return;
                }
                // The previous track resumes 5000 ms before its end, or at 0 if it is shorter than
                // that.
                int rewindPosition = this.getDuration() - this.getFfRewStep();
                if (rewindPosition >= 0) {
                    position = rewindPosition;
                }
                if (this.playerStatus == PlaybackState2.REW) {
                    this.player.seekTo(this.getStartOffset() + position);
                    if (this.isDacAvailable()) {
                        this.playRew();
                    } else {
                        this.player.play();
                    }
                } else {
                    this.player.reset();
                }
                this.setPosition(position);
                if (FalseFlag.isEnabled()) {
                    this.resetLatestIndex();
                }
                this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
                this.updateRemoteControl();
                ffRewHandler.sendMessageDelayed(this.playbackHandler.obtainMessage(2), this.getFfRewInterval());
                Log2.info("PlaybackService", "REW previous");
            }
        } else if (what == 3) {
            Log2.info("PlaybackService", "handleFfRewMessage: MSG_FF_PENDING");
            if (this.seekState == SeekState.FF_PENDING) {
                this.seekState = SeekState.FF;
                this.dispatchCommand(ControlAction.FF);
            }
        } else if (what == 4) {
            Log2.info("PlaybackService", "handleFfRewMessage: MSG_REW_PENDING");
            if (this.seekState == SeekState.REW_PENDING) {
                this.seekState = SeekState.REW;
                this.dispatchCommand(ControlAction.REW);
            }
        }
    }

    /**
     * Skipped in DAC mode or before the session exists. Paused FF/REW states are shown as FF or
     * REW, and every state other than PLAYING, FF or REW is shown as PAUSED.
     */
    void updateRemoteControl() {
        if (this.getDacModeState() == DacModeState.ON) {
            return;
        }
        if (this.remoteControl == null) {
            return;
        }
        MediaSessionController.PlayerState state;
        switch (this.playerStatus) {
            case PLAYING:
                state = MediaSessionController.PlayerState.PLAYING;
                break;
            case FF:
            case PAUSED_FF:
                state = MediaSessionController.PlayerState.FF;
                break;
            case REW:
            case PAUSED_REW:
                state = MediaSessionController.PlayerState.REW;
                break;
            default:
                state = MediaSessionController.PlayerState.PAUSED;
                break;
        }
        this.remoteControl.updatePlaybackState(state, this.getPlaybackPosition(false));
        this.remoteControl.updateMetadata(this.playQueue.getCurrentItem(), this.playQueue.getIndex(), this.playQueue.getCount(), this.getDuration());
    }

    /**
     * The index message and broadcast go out only when index or track id differ from the last
     * report: reporting (3, 42) twice sends once. Resume info is saved on every call.
     */
    void sendPlayItemListIndexChangedMessage(int index, long trackId) {
        Log2.info("PlaybackService", "sendPlayItemListIndexChangedMessage index:" + index + " trackId:" + trackId + " latest id:" + this.lastIndex + " trackId:" + this.lastTrackId);
        if (!this.isSameTrack(index, trackId)) {
            this.handler.sendMessage(this.handler.obtainMessage(4, index, 0, trackId));
            this.sendPlaybackIntent("com.draratro.songpal.localplayer.playbackservice.playitemlistindexchanged", this.playerStatus, index);
            this.lastIndex = index;
            this.lastTrackId = trackId;
        }
        this.saveResumeInfo(this.getCurrentIndex(), this.playQueue.getCurrentItem().id, this.getCurrentPosition(), false);
    }

    /**
     * The position is taken before any state changes, for reportPlayState. Stopping an earlier
     * scan with NONE sends no report: a PAUSED_REW scan ends in PAUSED, so isPlaying() is then
     * false and the new state is PAUSED_FF. Calls while already in FF or PAUSED_FF do nothing.
     */
    void executeFf() {
        Log2.info("PlaybackService", "executeFf status:" + this.playerStatus.name());
        if (this.isEmptyPlayItemList()) {
            return;
        }
        if (this.playerStatus != PlaybackState2.FF && this.playerStatus != PlaybackState2.PAUSED_FF) {
            int position = this.getCurrentPosition();
            this.clearFfRewState();
            this.cancelLastPlayedDateUpdate();
            this.stopFfRewInternal(StateChangePolicy.NONE);
            boolean playing = this.isPlaying();
            if (playing) {
                this.setPlayerStatus(PlaybackState2.FF);
            } else {
                this.setPlayerStatus(PlaybackState2.PAUSED_FF);
            }
            this.playFf();
            if (playing) {
                this.sendPlayStateChanged(PlaybackState2.FF);
            } else {
                this.sendPlayStateChanged(PlaybackState2.PAUSED_FF);
            }
            this.sendFfRewMessage(1);
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.reportPlayState(this.getPlayerStatus(), position);
            Log2.info("PlaybackService", "executeFf end status:" + this.playerStatus.name());
        }
    }

    void sendPlayModeChanged(RepeatMode repeatMode, ShuffleMode shuffleMode) {
        Log2.info("PlaybackService", "sendPlayModeChangedMessage repeatMode:" + repeatMode.name() + " shuffleMode:" + shuffleMode.name());
        this.handler.sendMessage(this.handler.obtainMessage(3, repeatMode.getValue(), shuffleMode.getValue()));
    }

    /**
     * Handles the end of a track. The last-played date is finished before the queue moves, because
     * it reads the current item. FF advances in scan mode, REW always counts as moved, and normal
     * playback advances unless the list has ended. At the end of the list the engine is reset and
     * the service pauses.
     */
    void executeOnCompletion() {
        Log2.info("PlaybackService", "executeOnCompletion mPlayerStatus=" + this.playerStatus);
        this.forceUpdateLastPlayedDate();
        this.removeFfRewMessage(1);
        this.removeFfRewMessage(2);
        this.clearFfRewState();
        this.setPosition(0);
        this.player.reset();
        boolean moved;
        switch (this.playerStatus) {
            case FF:
                moved = this.playQueue.next(PlayItemList.SkipMode.FF_REW);
                break;
            case REW:
                this.playQueue.previous(PlayItemList.SkipMode.FF_REW);
                moved = true;
                break;
            default:
                moved = this.playQueue.next(PlayItemList.SkipMode.NONE);
                break;
        }
        PlaybackError result = this.prepareCurrentTrack();
        if (result != PlaybackError.SUCCESS) {
            // A failed prepare after a real move goes to the error path. At the end of the list it
            // is absorbed and the service just pauses.
            if (moved) {
                this.sendErrorResult(result, false);
                return;
            }
            this.player.reset();
        }
        if (FalseFlag.isEnabled()) {
            this.resetLatestIndex();
        }
        this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
        if (!moved) {
            this.commonProcessingOnPauseStatus(StateChangePolicy.CHANGE);
        } else {
            switch (this.playerStatus) {
                case FF:
                    this.player.seekTo(this.getStartOffset());
                    this.playFf();
                    this.sendFfRewMessage(1);
                    break;
                case REW:
                    // REW continues 2000 ms before the new track's end: a 90000 ms track starts at
                    // 88000 plus its start offset.
                    this.player.seekTo(this.getRewindStartPosition());
                    this.playRew();
                    this.sendFfRewMessage(2);
                    break;
                default:
                    this.player.seekTo(this.getStartOffset());
                    this.player.setEndTime(this.getFfRewBaseline(0));
                    this.player.play();
                    break;
            }
            this.setPlayerStatus(this.playerStatus);
            this.notifyStateChanged(this.playerStatus);
            this.onPlaybackStarted();
        }
        this.updateRemoteControl();
        this.refreshPlaybackProgress();
    }

    void cancelNotification() {
        if (this.getDacModeState() == DacModeState.ON) {
            return;
        }
        NotificationControl control = this.notificationControl;
        if (control != null) {
            control.stopNotification();
        }
    }

    /**
     * Rewind counterpart of executeFf, with the same capture-then-stop order. Calls while in REW
     * or PAUSED_REW do nothing.
     */
    void executeRew() {
        Log2.info("PlaybackService", "executeRew status:" + this.playerStatus.name());
        if (this.isEmptyPlayItemList()) {
            return;
        }
        if (this.playerStatus != PlaybackState2.REW && this.playerStatus != PlaybackState2.PAUSED_REW) {
            int position = this.getCurrentPosition();
            this.clearFfRewState();
            this.cancelLastPlayedDateUpdate();
            this.stopFfRewInternal(StateChangePolicy.NONE);
            boolean playing = this.isPlaying();
            if (playing) {
                this.setPlayerStatus(PlaybackState2.REW);
            } else {
                this.setPlayerStatus(PlaybackState2.PAUSED_REW);
            }
            this.playRew();
            if (playing) {
                this.sendPlayStateChanged(PlaybackState2.REW);
            } else {
                this.sendPlayStateChanged(PlaybackState2.PAUSED_REW);
            }
            this.sendFfRewMessage(2);
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.reportPlayState(this.getPlayerStatus(), position);
            Log2.info("PlaybackService", "executeRew end status:" + this.playerStatus.name());
        }
    }

    void updateNotification() {
        if (this.getDacModeState() == DacModeState.ON) {
            return;
        }
        // Shown from the main looper. The flag makes the notification reflect PLAYING, FF or REW.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlaybackService.this.notificationControl != null) {
                    PlaybackService.this.notificationControl.showNotification(PlaybackService.this.isActivePlayback());
                }
            }
        });
    }

    public void open(TrackQuery query, OpenCallback callback) {
        // A null query is dropped and the callback is never called.
        if (query == null) {
            return;
        }
        OpenRequest task = new OpenRequest(this, callback, query);
        this.requestQueue.enqueue(task);
    }

    /**
     * NONE never reports. CHANGE reports only a state different from the last one sent. ALWAYS
     * reports every time. Pausing twice with CHANGE sends one message and one broadcast.
     */
    void sendPlayStateChanged(PlaybackState2 state, StateChangePolicy policy) {
        if (policy == StateChangePolicy.NONE) {
            return;
        }
        Log2.info("PlaybackService", "sendPlayStateChangedMessage state:" + state.name() + "policy:" + policy.name());
        if (this.lastPlayState != state || policy == StateChangePolicy.ALWAYS) {
            this.handler.sendMessage(this.handler.obtainMessage(2, state.getValue(), 0));
            this.sendPlaybackIntent("com.draratro.songpal.localplayer.playbackservice.playstatechanged", state, this.getCurrentIndex());
            this.lastPlayState = state;
        }
    }

    /**
     * Acts only if the failed item is still current, with the same id and path. Otherwise another
     * path already moved on, and skip-all mode only waits. A dead AudioTrack keeps the position
     * and pauses. USB DAC and focus errors report and pause. Every other error skips according to
     * ErrorSkipConfig.
     */
    void executeRunToError(PlaybackError error, boolean sendIntent, TrackInfo errorItem) {
        TrackInfo currentItem = this.playQueue.getCurrentItem();
        Log2.info("PlaybackService", "executeRunToError error:" + error + " errorId=" + errorItem.id + " currentId=" + currentItem.id);
        if (errorItem.id == currentItem.id && TextUtils.equals(errorItem.path, currentItem.path)) {
            if (error != PlaybackError.AUDIOTRACK_DEAD_OBJECT) {
                this.setPosition(0);
            }
            if (this.player.isPlaying()) {
                this.player.pause();
            }
            this.player.reset();
            this.player.stopOutput();
            this.sendPlayItemListIndexChangedMessage(this.playQueue.getIndex(), this.playQueue.getCurrentItem().sourceId);
            this.updateRemoteControl();
            this.cancelLastPlayedDateUpdate();
            switch (error) {
                case SUCCESS:
                case AUDIOTRACK_DEAD_OBJECT:
                    this.commonProcessingOnPauseStatus(StateChangePolicy.CHANGE);
                    break;
                case USB_DAC_BUSY:
                case USB_DAC_NOT_SUPPORTED:
                case USB_DAC_NOT_FOUND:
                case AUDIOFOCUS_REQUEST_FAILED:
                    this.sendErrorMessage(error);
                    this.commonProcessingOnPauseStatus(StateChangePolicy.CHANGE);
                    break;
                default:
                    if (ErrorSkipConfig.isSkipAllEnabled()) {
                        this.playNextContentForAll(sendIntent, error);
                        break;
                    }
                    this.playNextContent(sendIntent, error);
                    break;
            }
            Log2.info("PlaybackService", "runToError end");
            return;
        }
        Log2.info("PlaybackService", "executeRunToError: already skipped");
        if (ErrorSkipConfig.isSkipAllEnabled()) {
            this.waitForSkip();
        }
    }

    /**
     * Opens the all-tracks query and, once that succeeds, starts playback with a NextRequest given
     * 0.
     */
    void openPlaylist() {
        this.open(new TrackQuery.TrackQueryBuilder().setType(TrackQuery.TrackType.TRACKS).build(), new OpenCallback() {
            @Override
            public void onResult(OpenResult result) {
                if (result.isSuccess()) {
                    NextRequest request = new NextRequest(PlaybackService.this, null, 0);
                    PlaybackService.this.requestQueue.enqueue(request);
                }
            }
        });
    }

    /**
     * The engine seeks only while playing. Otherwise the position is stored for the next start.
     * Seeking to 0 while PLAYING restarts the last-played timer, and any other seek cancels it.
     */
    void executeSeekTo(int position) {
        Log2.info("PlaybackService", "executeSeekTo " + position);
        if (this.player.isPlaying()) {
            this.player.seekTo(this.getStartOffset() + position);
        }
        this.savePlaybackState(this.getCurrentIndex(), this.playQueue.getCurrentItem().id, position);
        if (this.playerStatus == PlaybackState2.PLAYING && position == 0) {
            this.onPlaybackStarted();
        } else {
            this.cancelLastPlayedDateUpdate();
        }
        this.notifyPlayItemChanged();
        this.updateRemoteControl();
        this.refreshPlaybackProgress();
    }

    /**
     * Synchronous version of openPlaylist that runs both requests on the calling thread instead of
     * the queue.
     */
    void openCommandSync() {
        Log2.error("PlaybackService", "openCommandSync");
        TrackQuery query = new TrackQuery.TrackQueryBuilder().setType(TrackQuery.TrackType.TRACKS).build();
        if (new OpenRequest(this, null, query).doWork().isSuccess()) {
            new NextRequest(this, null, 0).doWork();
        }
        Log2.error("PlaybackService", "openCommandSync end");
    }

    void sendRepeatModeChanged(RepeatScope scope) {
        this.handler.sendMessage(this.handler.obtainMessage(16, scope.getValue(), 0));
    }

    void executeStopFfRew() {
        Log2.info("PlaybackService", "executeStopFfRew status:" + this.playerStatus.name());
        // On the engine-driven rewind path the suppress flag is held for 500 ms after rewind
        // stops.
        if (this.isDacAvailable() && this.playerStatus == PlaybackState2.REW) {
            this.ffRewSuppressed.set(true);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlaybackService.this.ffRewSuppressed.set(false);
                }
            }, 500L);
        }
        this.stopFfRewInternal(StateChangePolicy.CHANGE);
        Log2.info("PlaybackService", "executeStopFfRew end status:" + this.playerStatus.name());
    }

    void requestDacModeTestDriver() {
        if (FeatureSwitch.isEnabled()) {
            return;
        }
        Log2.info("PlaybackService", "requestDacModeTestDriver");
        this.sendBroadcast(new Intent("com.draratro.songpal.localplayer.playbackservice.dacmodeintent.requestinit"));
    }

    public void pause(CompletionCallback callback) {
        Log2.info("PlaybackService", "pause status:" + this.playerStatus.name());
        this.pauseInternal(callback, false);
    }

    /**
     * Queues a RemoteTask carrying the callback.
     */
    public void fastForward(FastForwardCallback callback) {
        RemoteTask task = new RemoteTask(this, callback);
        this.requestQueue.enqueue(task);
    }

    boolean isCueSheetMode() {
        PlayItemList list = this.playQueue;
        if (list == null) {
            return false;
        }
        TrackQuery query = list.getPlayList();
        if (query == null) {
            return false;
        }
        // True only for a list built from a CUE_SHEET_TRACKS query. A missing list or query gives
        // false.
        return query.getType() == TrackQuery.TrackType.CUE_SHEET_TRACKS;
    }

    /**
     * With FalseFlag enabled, play does nothing but still calls back on the main looper.
     */
    public void play(PlayCallback callback) {
        if (FalseFlag.isEnabled()) {
            this.postPlayCallback(callback);
            return;
        }
        Log2.info("PlaybackService", "play status:" + this.playerStatus.name());
        // The status is captured when the call is made, not when the request runs.
        PlayRequest request = new PlayRequest(this, callback, this.playerStatus);
        this.requestQueue.enqueue(request);
    }

    /**
     * An unchanged mode only calls back. A change the controller allows is applied at once. Any
     * other change restarts playback with the mode set inside the restart.
     */
    public void setCrossfadeMode(final DjEffectMode mode, SettingCallback callback) {
        if (this.soundEffects.getCrossfadeMode() == mode) {
            this.postSettingCallback(callback);
            return;
        }
        if (this.soundEffects.canChangeMode(mode)) {
            this.soundEffects.setCrossfadeMode(mode, this.standardWithDevice);
            this.postSettingCallback(callback);
            return;
        }
        this.restartPlayback(callback, new ActionCallback() {
            @Override
            public void execute() {
                PlaybackService.this.soundEffects.setCrossfadeMode(mode, PlaybackService.this.standardWithDevice);
            }
        });
    }

    public int getCurrentPosition() {
        if (this.player.isPlaying()) {
            // Positions are relative to the track's start offset: engine time 150000 ms for a
            // track starting at 120000 ms gives 30000.
            return this.player.getCurrentPosition() - this.getStartOffset();
        }
        return this.seekPosition;
    }

    PlaybackError prepareCurrentTrack() {
        TrackInfo info = this.getCurrentInfo();
        // On success the item id is recorded and the crossfade controller prepares for its mode.
        // On failure neither happens.
        PlaybackError result = this.player.prepare(info);
        if (result == PlaybackError.SUCCESS) {
            this.setPreparedItemId(info.id);
            this.soundEffects.prepareByMode();
        }
        return result;
    }

    public void setDacMode(DacModeState state, SettingCallback callback) {
        SetDacModeRequest request = new SetDacModeRequest(this, callback, state);
        this.requestQueue.enqueue(request);
    }

    /**
     * Cue-sheet items always use the item duration. Otherwise the engine's duration is used,
     * falling back to the item duration when the engine reports 0 or less.
     */
    public int getDuration() {
        if (this.isCueSheetMode()) {
            return (int) this.playQueue.getCurrentItem().duration;
        }
        int duration = this.player.getDuration();
        return duration <= 0 ? (int) this.playQueue.getCurrentItem().duration : duration;
    }

    /**
     * For a cue-sheet track starting at 120000 ms and lasting 200000 ms, offset 0 gives the end
     * point 320000 in file time. Whole-file tracks return 0.
     */
    int getFfRewBaseline(int offset) {
        if (!this.isCueSheetMode()) {
            return 0;
        }
        TrackInfo info = this.getCurrentInfo();
        return info.startPosition + (int) info.duration + offset;
    }

    public void previous(PreviousCallback callback) {
        Log2.info("PlaybackService", "previous status:" + this.playerStatus.name());
        // An empty list answers the callback at once without queuing a request.
        if (this.isEmptyPlayItemList()) {
            this.postPreviousCallback(callback);
            return;
        }
        PreviousRequest task = new PreviousRequest(this, callback, false);
        this.requestQueue.enqueue(task);
    }

    public void registerListener(PlaybackEventListener listener) {
        synchronized (this.callbacks) {
            this.callbacks.add(listener);
        }
    }

    /**
     * Rebuilds the engine for a new output, but only when nothing is playing; a call while playing
     * returns with no signal. STANDARD with the DEVICE sound effect becomes LOCAL with
     * standardWithDevice set. USB DAC and DAC mode are not persisted, so a restart goes back to
     * the last stored output. A track that had a source is prepared again on the new engine.
     */
    public void setOutput(PlaybackSourceType output) {
        Log2.info("PlaybackService", "setOutput output:" + output + " status:" + this.playerStatus);
        // The same output normally does nothing, but with standardWithDevice set it still
        // rebuilds, which lets LOCAL clear that mode.
        if (this.getOutputType() == output && !this.standardWithDevice) {
            return;
        }
        if (this.isPlaying()) {
            return;
        }
        if (this.soundEffectMode == SoundEffectMode.DEVICE && output == PlaybackSourceType.STANDARD) {
            output = PlaybackSourceType.LOCAL;
            this.setStandardPlayerWithDevice(true);
        } else if (this.standardWithDevice) {
            if (this.getOutputType() == PlaybackSourceType.LOCAL && output == PlaybackSourceType.LOCAL) {
                this.setStandardPlayerWithDevice(false);
            }
        }
        if (output != PlaybackSourceType.USBDAC && output != PlaybackSourceType.DACMODE) {
            PlaybackPreferences.setPlayOutput(this.getApplicationContext(), output);
        }
        boolean hadDataSource = this.player.getPlayItemInfo().path != null;
        this.player.reset();
        this.player.unregisterListener();
        this.replacePlayerWithNull();
        this.player = PlayerFactory.createPlayer(this.getApplicationContext(), output);
        boolean initialized = this.player.initialize();
        this.player.registerListener(this.engineListener);
        this.applyEffectParameters();
        if (hadDataSource && this.prepareCurrentTrack() != PlaybackError.SUCCESS) {
            this.player.reset();
        }
        // Listeners hear of the output change only if the new engine initialised. An engine
        // waiting for USB permission reports later from the permission broadcast.
        if (initialized) {
            this.sendOutputTypeChanged();
        }
    }

    void releaseWakeLock() {
        if (this.wakeLock == null) {
            Log2.info("PlaybackService", "WakeLock Already Released.");
            return;
        }
        // Releases until no longer held, so any extra holds on the lock are dropped too.
        while (this.wakeLock.isHeld()) {
            this.wakeLock.release();
            Log2.info("PlaybackService", "WakeLock Released.");
        }
        this.wakeLock = null;
    }

    public int getPlaybackPosition(boolean roundToSecond) {
        int position = this.getCurrentPosition();
        // Rounds down to whole seconds when asked: 61789 ms gives 61000.
        return roundToSecond ? position / 1000 * 1000 : position;
    }

    void setPlayerStatus(PlaybackState2 status) {
        Log2.info("PlaybackService", "setPlayerStatus old:" + this.playerStatus.name() + " new:" + status);
        this.playerStatus = status;
    }

    /**
     * Ignored when the mode is unchanged or FalseFlag is enabled. The preference is written only
     * on a real change.
     */
    public void setRepeatMode(RepeatMode mode) {
        if (this.playQueue.getRepeatMode() != mode && !FalseFlag.isEnabled()) {
            this.playQueue.setRepeatMode(mode);
            PlaybackPreferences.setRepeatMode(this.getApplicationContext(), mode);
        }
    }

    public void setShuffleMode(ShuffleMode mode, ShuffleCallback callback) {
        SetShuffleModeRequest task = new SetShuffleModeRequest(this, callback, mode);
        this.requestQueue.enqueue(task);
    }

    boolean requestAudioFocus() {
        AudioManager manager = this.audioManager;
        boolean succeeded = false;
        if (manager == null) {
            return false;
        }
        // Only a return of 1 counts as granted.
        if (manager.requestAudioFocus(this.focusRequest) == 1) {
            succeeded = true;
        }
        Log2.info("PlaybackService", "requestAudioFocus isSucceeded:" + succeeded);
        return succeeded;
    }

    void updateRemoteControlState() {
        if (this.getDacModeState() == DacModeState.ON) {
            return;
        }
        NotificationControl control = this.notificationControl;
        if (control != null) {
            control.showNotification(this.isActivePlayback());
        }
    }

    /**
     * Derived from the engine's class, not from the outputType field. Any engine class not listed
     * here reports STANDARD.
     */
    public PlaybackSourceType getOutputType() {
        PlaybackEngine current = this.player;
        if (current instanceof PhonePlayer) {
            return PlaybackSourceType.LOCAL;
        }
        if (current instanceof WmPlayer) {
            return PlaybackSourceType.WALKMAN;
        }
        if (current instanceof UsbPlayer) {
            return PlaybackSourceType.USBDAC;
        }
        if (current instanceof DacModePlayer) {
            return PlaybackSourceType.DACMODE;
        }
        return PlaybackSourceType.STANDARD;
    }

    void resetLatestIndex() {
        this.lastIndex = -2;
        this.lastTrackId = -2L;
    }

    public String getBluetoothAddress() {
        BluetoothCodecController control = this.bluetoothControl;
        if (control == null) {
            return "";
        }
        return control.getDeviceAddress();
    }

    public void rewind(RewindCallback callback) {
        PrepareTask task = new PrepareTask(this, callback);
        this.requestQueue.enqueue(task);
    }

    void releaseAudioFocus() {
        Log2.info("PlaybackService", "abandonAudioFocus");
        AudioManager manager = this.audioManager;
        if (manager == null) {
            return;
        }
        manager.abandonAudioFocusRequest(this.focusRequest);
    }

    void refresh() {
        UpdateTask task = new UpdateTask(this);
        this.requestQueue.enqueue(task);
    }

    /**
     * Created lazily and acquired with no timeout. The isHeld check keeps the lock to a single
     * hold until releaseWakeLock.
     */
    @SuppressLint("WakelockTimeout")
    void acquireWakeLock() {
        if (this.wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService("power");
            if (powerManager == null) {
                return;
            }
            this.wakeLock = powerManager.newWakeLock(1, this.getClass().getName());
        }
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
            Log2.info("PlaybackService", "WakeLock Acquired.");
        } else {
            Log2.info("PlaybackService", "WakeLock Still Held.");
        }
    }

    public int getCurrentIndex() {
        PlayItemList list = this.playQueue;
        if (list == null) {
            return -1;
        }
        return list.getIndex();
    }

    /**
     * Only the newest error is handled: any queued StartPlaybackTask is cancelled first.
     */
    void sendErrorResult(PlaybackError error, boolean sendIntent) {
        this.requestQueue.removeRequestsOfType(StartPlaybackTask.class);
        // The failing item is the one the engine holds, or the queue's current item if the engine
        // has none (id -1).
        TrackInfo playingItem = this.player.getPlayItemInfo();
        TrackInfo errorItem = playingItem.id == -1L ? this.playQueue.getCurrentItem() : playingItem;
        StartPlaybackTask task = new StartPlaybackTask(this, error, sendIntent, errorItem);
        this.requestQueue.enqueue(task);
    }

    void onUserDelete() {
        if (this.getDacModeState() == DacModeState.ON) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlaybackService.this.notificationControl != null) {
                    PlaybackService.this.notificationControl.hideNotification();
                }
            }
        });
    }

    public int getPlayItemCount() {
        PlayItemList list = this.playQueue;
        if (list == null) {
            return 0;
        }
        return list.getCount();
    }

    /**
     * Pauses, then saves the current index with position 0, so a later start begins at the top of
     * the track.
     */
    public void stop() {
        Log2.info("PlaybackService", "stop status:" + this.playerStatus.name());
        this.pause(new CompletionCallback() {
            @Override
            public void onCompletion(PlayPauseResult result) {
                PlaybackService.this.savePlaybackState(PlaybackService.this.getCurrentIndex(), PlaybackService.this.playQueue.getCurrentItem().id, 0);
            }
        });
    }

    void sendBroadcastMetadata() {
        this.sendPlaybackIntent("com.draratro.songpal.localplayer.playbackservice.broadcastmetadata", this.playerStatus, this.getCurrentIndex());
    }

    public TrackQuery getPlayItemQuery() {
        PlayItemList list = this.playQueue;
        if (list == null) {
            return null;
        }
        return list.getPlayList();
    }

    public void next(NextCallback callback) {
        Log2.info("PlaybackService", "next status:" + this.playerStatus.name());
        if (this.isEmptyPlayItemList()) {
            this.postNextCallback(callback);
            return;
        }
        // When the next track can be preloaded for crossfade and the engine's cancel code is OK,
        // the callback is answered without queuing a NextRequest.
        if (this.shouldPreloadNext() && this.player.getCancelCode() == ErrorCode.OK.getValue()) {
            this.postNextCallback(callback);
            return;
        }
        // The crossfade controller is prepared before the skip is queued.
        this.soundEffects.prepareByMode();
        NextRequest request = new NextRequest(this, callback, -1);
        this.requestQueue.enqueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log2.error("PlaybackService", "onBind");
        // A bound client blocks the idle stop through isBound, and any pending stop is cancelled.
        this.isBound = true;
        this.serviceBusy();
        if (this.isPlaying()) {
            this.refreshPlaybackProgress();
        }

        return this.binder;
    }

    /**
     * Order matters: the queue and focus request come first, then the crossfade controller that
     * reloadResumeParameters needs, then controllers and headset detection. The request queue and
     * the FF/REW handler are created before receivers that use them are registered.
     */
    @Override
    public void onCreate() {
        Log2.error("PlaybackService", "onCreate");
        super.onCreate();
        this.playQueue = new PlayItemList(this.getApplicationContext());
        this.playQueue.setListener(this.playerCallback);
        this.audioManager = (AudioManager) this.getSystemService("audio");
        int sdkInt = Build.VERSION.SDK_INT;
        this.audioAttributes = (new AudioAttributes.Builder()).setUsage(1).setContentType(2).build();
        this.focusRequest = (new AudioFocusRequest.Builder(1)).setAudioAttributes(this.audioAttributes).setOnAudioFocusChangeListener(this.audioFocusListener).build();
        this.soundEffects = new CrossfadeController(this);
        this.reloadResumeParameters();
        this.remoteControl = new MediaSessionController(this, null);
        this.remoteControl.setCallback(this.remoteControlCallback);
        this.notificationControl = new NotificationControl(this);
        this.initBluetoothControl();
        this.initHeadsetDetection();
        this.requestQueue = new RequestQueue();
        this.requestQueue.start();
        this.createHandler();
        IntentFilter filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("com.draratro.songpal.localplayer.playbackservice.usbplayer.USB_PERMISSION");
        if (FalseFlag.isEnabled()) {
            if (BluetoothCodecController.isBluetoothSupported()) {
                filter.addAction("android.bluetooth.a2dp.profile.action.CODEC_CONFIG_CHANGED");
                filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            }

            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        }

        if (RepeatFlag.isOn()) {
            filter.addAction("com.draratro.songpal.localplayer.playbackservice.dacmodeintent.testdriver");
        }

        // Android 14 and later require an export flag for runtime receivers, and these receivers
        // are registered as not exported.
        if (sdkInt >= 34) {
            this.registerReceiver(this.usbAndBluetoothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.usbAndBluetoothReceiver, filter);
        }

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter2.addAction("android.intent.action.MEDIA_EJECT");
        // Media mount broadcasts carry file URIs, so this filter matches only with the file
        // scheme.
        filter2.addDataScheme("file");
        this.registerReceiver(this.mediaReceiver, filter2);
        FalseFlag.isEnabled();
    }

    @Override
    public void onDestroy() {
        Log2.error("PlaybackService", "onDestroy");
        // shutdown runs before the receivers are removed.
        this.shutdown();
        this.unregisterReceiver(this.usbAndBluetoothReceiver);
        this.unregisterReceiver(this.mediaReceiver);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Log2.error("PlaybackService", "onRebind");
        this.isBound = true;
        this.serviceBusy();
        if (this.isPlaying()) {
            this.refreshPlaybackProgress();
        }

        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log2.error("PlaybackService", "onStartCommand");
        // The idle timer is armed before the command runs. handleCommandIntent cancels it and
        // re-arms it after its own work.
        this.startId = startId;
        this.serviceIdle();
        if (intent != null) {
            this.handleCommandIntent(intent);
        }

        // The system does not recreate the service with a null intent after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log2.error("PlaybackService", "onTaskRemoved");
        // Both requests run directly on the main thread rather than on the queue, so DAC mode is
        // off and playback paused before the service stops.
        new SetDacModeRequest(this, null, DacModeState.OFF).doWork();
        new PlayPauseTask(this, null).doWork();
        NotificationControl control = this.notificationControl;
        if (control != null) {
            control.stopForegroundOnly();
        }

        this.stopService();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log2.error("PlaybackService", "onUnbind");
        this.isBound = false;
        this.serviceIdle();
        super.onUnbind(intent);
        // Returning true makes later binds arrive through onRebind.
        return true;
    }

    public void seekTo(int pos) {
        Log2.info("PlaybackService", "seekTo status:" + this.playerStatus.name());
        if (this.isEmptyPlayItemList()) {
            return;
        }
        // Debounces seeking: only the last position within 50 ms reaches the queue as a SeekTask
        // through code 15.
        this.handler.removeMessages(15);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(15, pos, 0), 50L);
    }

    /**
     * Ends an FF/REW scan. Running FF or REW goes back to PLAYING with the policy's report. Paused
     * variants save their position and go to the shared paused state. It does nothing outside a
     * scan or with an empty list.
     */
    void stopFfRewInternal(StateChangePolicy policy) {
        Log2.info("PlaybackService", "stopFfRew status:" + this.playerStatus.name() + " policy:" + policy.name());
        if (this.isEmptyPlayItemList()) {
            return;
        }

        if (!this.isPlayingFfRew()) {
            return;
        }
        this.removeFfRewMessage(1);
        this.removeFfRewMessage(2);
        this.clearFfRewState();
        if (this.playerStatus != PlaybackState2.FF && this.playerStatus != PlaybackState2.REW) {
            this.savePlaybackState(this.getCurrentIndex(), this.playQueue.getCurrentItem().id, this.getCurrentPosition());
            this.commonProcessingOnPauseStatus(policy);
        } else {
            int position = this.getPlayerPosition();
            if (this.isDacAvailable()) {
                this.player.setEndTime(this.getFfRewBaseline(0));
                this.player.stopFfRew(position);
            }

            this.setPlayerStatus(PlaybackState2.PLAYING);
            this.sendPlayStateChanged(PlaybackState2.PLAYING, policy);
        }

        this.updateRemoteControl();
    }

    /**
     * Queues a ReleaseTask2 carrying the callback.
     */
    public void stopFfRew(StopFfRewCallback callback) {
        ReleaseTask2 task = new ReleaseTask2(this, callback);
        this.requestQueue.enqueue(task);
    }

    /**
     * Drops pending fade steps of both directions. Volume is restored at once only if it was below
     * 1.0.
     */
    void cancelDucking() {
        Log2.info("PlaybackService", "cancelDucking");
        this.handler.removeMessages(8);
        this.handler.removeMessages(7);
        if (this.isDucking()) {
            this.duckingVolume = 1.0F;
            this.player.setVolume(1.0F);
        }

    }

    void sendErrorMessage(PlaybackError error) {
        Log2.info("PlaybackService", "sendErrorMessage index:" + error);
        this.handler.sendMessage(this.handler.obtainMessage(5, error.getCode(), 0));
    }

    void notifyEffectChanged(CrossfadeState state) {
        for (PlaybackEventListener callback : this.copyCallbacks()) {
            callback.onCrossfadeStateChanged(state);
        }

    }

    void notifyDacModeChanged() {
        // Listeners hear the new DAC-mode state on the main looper, and the broadcast carries it
        // too.
        this.handler.post(() -> this.notifyCodecChanged());
        this.sendPlaybackIntent("com.draratro.songpal.localplayer.playbackservice.dacmodechanged", this.playerStatus, this.getCurrentIndex());
    }

    void onPlaybackStarted() {
        this.startLastPlayedDateTimer();
        if (ErrorSkipConfig.isSkipAllEnabled()) {
            // In skip-all mode the skip tracker is cleared once playback has lasted one second.
            this.scheduleDelayed(13, 1000L);
        }
    }

    public void togglePause(final TogglePauseCallback callback) {
        Log2.info("PlaybackService", "togglePause status:" + this.playerStatus.name());
        // Picks the direction from isPlaying(), so a paused FF/REW state counts as playing and
        // gets paused.
        if (this.isPlaying()) {
            this.pause(new CompletionCallback() {
                @Override
                public void onCompletion(PlayPauseResult result) {
                    TogglePauseCallback target = callback;
                    if (target != null) {
                        target.onResult(new StopResult2());
                    }
                }
            });
        } else {
            this.play(new PlayCallback() {
                @Override
                public void onResult(StopResult result) {
                    TogglePauseCallback target = callback;
                    if (target != null) {
                        target.onResult(new StopResult2());
                    }
                }
            });
        }
    }

    /**
     * Shared paused state: output stopped, wake lock released, idle stop armed, PAUSED reported
     * per the policy, last-played timer cancelled. The notification is refreshed while items
     * remain and cancelled for an empty list. The skip tracker is cleared.
     */
    void commonProcessingOnPauseStatus(StateChangePolicy policy) {
        Log2.info("PlaybackService", "commonProcessingOnPauseStatus");
        this.player.stopOutput();
        this.releaseWakeLock();
        this.serviceIdle();
        this.setPlayerStatus(PlaybackState2.PAUSED);
        this.sendPlayStateChanged(PlaybackState2.PAUSED, policy);
        this.cancelLastPlayedDateUpdate();
        if (this.getPlayItemCount() > 0) {
            this.updateNotification();
        } else {
            this.notifyRemoteControl();
        }
        this.errorItemInfo = null;
    }

    /**
     * Shared start state for every play path, the counterpart of commonProcessingOnPauseStatus:
     * wake lock held, idle stop disarmed, PLAYING reported per the policy the request set,
     * last-played timer started, notification updated.
     */
    void commonProcessingOnPlay() {
        Log2.info("PlaybackService", "commonProcessingOnPlay");
        this.acquireWakeLock();
        this.serviceBusy();
        this.setPlayerStatus(PlaybackState2.PLAYING);
        this.sendPlayStateChanged(PlaybackState2.PLAYING, this.stateChangePolicy);
        this.onPlaybackStarted();
        this.updateNotification();
    }

    void setStateChangePolicy(StateChangePolicy policy) {
        this.stateChangePolicy = policy;
    }

    /**
     * The engine finished a track: the completion is handled on the request queue.
     */
    void startRequestQueue() {
        // Queues an InitPlaybackRequest for this service.
        this.requestQueue.enqueue(new InitPlaybackRequest(this));
    }

    PlayItemSnapshot getPlayItemSnapshot() {
        return this.playItemSnapshot;
    }

    void setPlayItemSnapshot(PlayItemSnapshot snapshot) {
        this.playItemSnapshot = snapshot;
    }

    CrossfadeController getSoundEffects() {
        return this.soundEffects;
    }

    AtomicBoolean getFfRewSuppressed() {
        return this.ffRewSuppressed;
    }

    /**
     * LDAC counts only through an existing controller that reports it active.
     */
    boolean isLdacOutput() {
        return this.bluetoothControl != null && this.bluetoothControl.isLdacActive();
    }

    /**
     * Queues a UsbOpenRequest with the device (null after a headset switch) and the time of the
     * attach.
     */
    void startUsbOutput(UsbDevice device, long time, UsbStartCallback callback) {
        UsbOpenRequest task = new UsbOpenRequest(this, callback, device, time);
        this.requestQueue.enqueue(task);
    }

    public void unregisterListener(PlaybackEventListener listener) {
        synchronized (this.callbacks) {
            this.callbacks.remove(listener);
        }
    }

    /**
     * Debounces skips: queued StartPlaybackTasks are dropped and only the last command within 200
     * ms runs. Three quick taps give one SkipTask for the last tap's command.
     */
    void postCommand(ControlAction action) {
        this.requestQueue.removeRequestsOfType(StartPlaybackTask.class);
        int code = action.getCode();
        this.handler.removeMessages(14);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(14, code, 0), 200L);
    }

    void stopUsbOutput(UsbStopCallback callback) {
        // Waits up to 1500 for the USB DAC through the queued request.
        UsbDacWaitRequest task = new UsbDacWaitRequest(this, callback, 1500);
        this.requestQueue.enqueue(task);
    }

    private void onBluetoothAdapterIntent(Intent intent) {
        // Adapter, codec and profile broadcasts all run as queued tasks so they never overlap a
        // running request.
        this.requestQueue.enqueue(new ExecuteTask(this, null, () -> this.onBluetoothAdapterStateChanged(intent)));
    }

    private void onBluetoothCodecChanged() {
        this.requestQueue.enqueue(new ExecuteTask(this, result -> this.notifyHeadsetChanged(result), () -> this.onBluetoothCodecConfigChanged()));
    }

    private void onBluetoothProfileIntent(Intent intent) {
        this.requestQueue.enqueue(new ExecuteTask(this, null, () -> this.onBluetoothProfileStateChanged(intent)));
    }

    private boolean hasPendingMessage(int what) {
        return this.handler.hasMessages(what);
    }

    private void forceUpdateLastPlayedDate() {
        this.forceUpdateLastPlayedDate(6);
    }

    /**
     * The audio client calls these on its own thread and that thread is blocked until the queued
     * task hands over, so the drop happens in order with the other requests.
     */
    private void registerDropListener() {
        this.audioClient.setAudioTrackCallback(new AudioManagerClient.AudioTrackCallback() {
            @Override
            public void onDropRequired() {
                Log2.error("PlaybackService", "notifyDropRequired begin");
                PlaybackSourceType output = PlaybackService.this.getOutputType();
                // Only WALKMAN and DACMODE outputs handle drops. For them the caller blocks until
                // the queued task hands over through dropQueue, even if interrupted.
                if (output == PlaybackSourceType.WALKMAN || output == PlaybackSourceType.DACMODE) {
                    ReleaseTask task = new ReleaseTask(PlaybackService.this);
                    PlaybackService.this.requestQueue.enqueue(task);
                    // Waits until the task has handed over
                    PlaybackService.this.awaitDropHandoff();
                }
                Log2.error("PlaybackService", "notifyDropRequired end");
            }

            @Override
            public void onDropComplete() {
                Log2.error("PlaybackService", "notifyDropComplete begin");
                PlaybackSourceType output = PlaybackService.this.getOutputType();
                if (output == PlaybackSourceType.WALKMAN || output == PlaybackSourceType.DACMODE) {
                    // Drop completion is handled by a queued StopServiceTask, waited on the same
                    // way as the drop itself.
                    StopServiceTask task = new StopServiceTask(PlaybackService.this);
                    PlaybackService.this.requestQueue.enqueue(task);
                    PlaybackService.this.awaitDropHandoff();
                }
                Log2.error("PlaybackService", "notifyDropComplete end");
            }
        });
    }

    /**
     * Takes the drop task's handoff even if interrupted, so its put never waits forever; the
     * interrupt status is restored afterwards.
     */
    private void awaitDropHandoff() {
        boolean interrupted = false;
        while (true) {
            try {
                this.dropQueue.take();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Any volume below 1.0 means a duck or fade-in is in progress.
     */
    private boolean isDucking() {
        return this.duckingVolume < 1.0F;
    }

    private void onFirstUsbAttached(PlayPauseResult result) {
        this.sendFirstUsbDeviceIntent("com.draratro.songpal.localplayer.playbackservice.firstusbdeviceattached");
    }

    /**
     * FF/REW moves 5000 ms per tick in every state.
     */
    int getFfRewStep() {
        if (this.playerStatus != PlaybackState2.PAUSED_FF) {
            PlaybackState2 pausedRew = PlaybackState2.PAUSED_REW;
        }
        return 5000;
    }

    private void startUsbPlayback(UsbDevice device, long time, PlayPauseResult result) {
        this.startUsbOutput(device, time, null);
    }

    /**
     * Ticks repeat every 500 ms in every state.
     */
    private int getFfRewInterval() {
        if (this.playerStatus != PlaybackState2.PAUSED_FF) {
            PlaybackState2 pausedRew = PlaybackState2.PAUSED_REW;
        }
        return 500;
    }

    private void onPausedForUsbDetach(PlayPauseResult result) {
        this.stopUsbOutput(null);
    }

    private void onHeadsetChangedInternal(final int headset) {
        this.onCurrentHeadsetChanged(headset, null);
    }

    private void cancelLastPlayedDateUpdate() {
        this.cancelMessage(6);
    }

    private void cancelMessage(int what) {
        this.cancelHandlerMessage(what);
    }

    private void removeFfRewMessage(int what) {
        this.playbackHandler.removeMessages(what);
    }

    private void cancelHandlerMessage(int what) {
        this.handler.removeMessages(what);
    }

    private void waitForSkip() {
        try {
            Thread.sleep(ErrorSkipConfig.skipWaitMs);
        } catch (InterruptedException e) {}
    }

    private void clearCodecChangeIgnored() {
        this.codecChangeIgnored = false;
    }

    /**
     * Stops only with no bound client, a PAUSED status, an idle engine and no focus suspension.
     */
    private boolean canStopService() {
        if (!this.isBound && !this.isPlaying()) {
            PlaybackEngine current = this.player;
            if (current != null && !current.isBusy() && !this.suspended) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for other components. The start attempt always runs on the main looper.
     */
    public static void sendCommand(Context context, ControlAction action) {
        mainHandler.post(() -> sendCommandToService(action, context));
    }

    private void postSettingCallback(final SettingCallback callback) {
        // Callbacks are posted to the main looper even when the work finished at once, so callers
        // always get them asynchronously.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                SettingCallback target = callback;
                if (target != null) {
                    target.onResult(new ServiceResult());
                }
            }
        });
    }

    private void postNextCallback(final NextCallback callback) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                NextCallback target = callback;
                if (target != null) {
                    target.onResult(new SkipResult());
                }
            }
        });
    }

    private void noteCommand(ControlAction action) {
    }

    private void createHandler() {
        this.playbackHandler = new FfRewHandler(this);
    }

    private void postPlayCallback(final PlayCallback callback) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PlayCallback target = callback;
                if (target != null) {
                    target.onResult(new StopResult());
                }
            }
        });
    }

    private void cancelAllHandlerMessages() {
        this.playbackHandler.removeCallbacksAndMessages(null);
    }

    private void postPreviousCallback(final PreviousCallback callback) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PreviousCallback target = callback;
                if (target != null) {
                    target.onResult(new RequestResult());
                }
            }
        });
    }

    void refreshPlaybackProgress() {
    }

    void sendOutputTypeChanged() {
        // Code 12 reports getOutputType() as read when the message is handled, not when it was
        // sent.
        this.handler.sendMessage(this.handler.obtainMessage(12, null));
    }

    void scheduleNotifyReady() {
        // Code 9 fires onStarted after 100 ms, and repeated calls restart the delay.
        this.scheduleDelayed(9, 100L);
    }

    void notifyPlaybackDone() {
        this.handler.sendMessage(this.handler.obtainMessage(18));
    }

    void notifyFocusLost() {
        this.handler.sendMessage(this.handler.obtainMessage(17));
    }

    public void notifyRemoteControl() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PlaybackService.this.cancelNotification();
            }
        });
    }

    void sendPlayStateChanged(PlaybackState2 state) {
        this.sendPlayStateChanged(state, StateChangePolicy.CHANGE);
    }

    public void fastForward() {
        this.fastForward(null);
    }

    public void setCrossfadeFadeOutOffset(int offset) {
        this.soundEffects.setFadeOutOffset(offset);
    }

    public DjEffectMode getCrossfadeMode() {
        return this.soundEffects.getCrossfadeMode();
    }

    public void setCrossfadeSkipSilence(OnOffState2 mode) {
        this.soundEffects.setFadeEnabled(mode);
    }

    public int getCrossfadeTime() {
        return this.soundEffects.getCrossfadeTime();
    }

    public boolean isPlayingFfRew() {
        // True for any state other than PAUSED and PLAYING: FF, REW, PAUSED_FF and PAUSED_REW.
        return this.isPlaying() && this.playerStatus != PlaybackState2.PLAYING;
    }

    public PlaybackError setCrossfadeTime(int time) {
        return this.soundEffects.setCrossfadeTime(time);
    }

    int getCurrentHeadset() {
        return this.currentHeadset;
    }

    boolean isDacAvailable() {
        // Selects the engine-driven FF/REW path: PlaybackStateFlags must report playing and the
        // engine must support FF/REW. Otherwise ticks seek by hand.
        return PlaybackStateFlags.isPlaying() && this.player.isFfRewSupported();
    }

    void setPosition(int position) {
        this.seekPosition = position;
    }

    boolean isDeferredPlay() {
        return this.deferredPlay;
    }

    void setDacModeState(DacModeState state) {
        this.dacModeState = state;
    }

    public DacModeState getDacModeState() {
        return this.dacModeState;
    }

    public boolean isPlaying() {
        return this.playerStatus != PlaybackState2.PAUSED;
    }

    boolean isActivePlayback() {
        // Only states that produce sound count: PLAYING, FF and REW.
        PlaybackState2 status = this.playerStatus;
        return status == PlaybackState2.PLAYING || status == PlaybackState2.FF || status == PlaybackState2.REW;
    }

    public void previous() {
        this.previous(null);
    }

    void setStoredOutputType(PlaybackSourceType type) {
        this.outputType = type;
    }

    void setPreparedItemId(long id) {
        this.preparedItemId = id;
    }

    Handler getHandler() {
        return this.handler;
    }

    void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    int getPlayerPosition() {
        return this.player.getCurrentPosition();
    }

    UsbDeviceInfo getUsbDeviceInfo() {
        return null;
    }

    void setDeferredPlay(boolean deferred) {
        this.deferredPlay = deferred;
    }

    PlaybackSourceType getStoredOutputType() {
        return this.outputType;
    }

    long getPreparedItemId() {
        return this.preparedItemId;
    }

    public void setShuffleMode(ShuffleMode mode) {
        this.setShuffleMode(mode, null);
    }

    MediaSessionController getRemoteControl() {
        return this.remoteControl;
    }

    public TrackInfo getPlayerInfo() {
        return this.playQueue.getItemForMode(PlaybackDisplayMode.PLAYBACK);
    }

    NotificationControl getNotificationControl() {
        return this.notificationControl;
    }

    public void rewind() {
        this.rewind(null);
    }

    public TrackInfo getCurrentInfo() {
        return this.playQueue.getCurrentItem();
    }

    PlayItemList getPlayQueueInstance() {
        return this.playQueue;
    }

    void notifyStateChanged(PlaybackState2 state) {
        this.reportPlayState(state, this.getCurrentPosition());
    }

    void reportPlayState(PlaybackState2 state, int position) {
    }

    public void next() {
        this.next(null);
    }

    void savePlaybackState(int index, long itemId, int position) {
        this.saveResumeInfo(index, itemId, position, true);
    }

    public void stopFfRew() {
        this.stopFfRew(null);
    }

    public PlaybackState2 getPlayerStatus() {
        return this.playerStatus;
    }

    void clearFfRewState() {
    }

    PlaybackEngine getPlayerInstance() {
        return this.player;
    }

    public RepeatMode getRepeatMode() {
        return this.playQueue.getRepeatMode();
    }

    void setOutputSwitching(boolean switching) {
    }

    int getRewindStartPosition() {
        // Two seconds before the end, never before 0, plus the start offset: a 1500 ms track gives
        // 0 plus the offset.
        return Math.max(0, this.getDuration() - 2000) + this.getStartOffset();
    }

    void notifyPlayerStatus(PlayerStatus status) {
        this.handler.post(() -> this.notifyOutputChanged(status));
    }

    int getSeekPosition() {
        return this.seekPosition;
    }

    void startLastPlayedDateTimer() {
        this.sendLastPlayedDateMessage(6);
    }

    public ShuffleMode getShuffleMode() {
        return this.playQueue.getShuffleMode();
    }

    int getStartOffset() {
        // A missing start position counts as 0, so whole-file tracks use no offset.
        Integer start = this.playQueue.getCurrentItem().startPosition;
        return start != null ? start : 0;
    }

    public SoundMode getUsbAudioMode() {
        return PlaybackPreferences.getUsbPlayerMode(this);
    }

    public int getVolume() {
        return this.player.getVolume();
    }

    public interface SettingCallback {
        void onResult(ServiceResult result);
    }

    interface ActionCallback {
        void execute();
    }

    /**
     * Holds one track's fade, speed and timing values in public fields and serves them through the
     * IPlayItemSequence getters. One instance is shared through getPlayItemSnapshot and
     * setPlayItemSnapshot.
     */
    static class PlayItemSnapshot implements IPlayItemSequence {
        public TrackInfo info;
        public String path;
        public int format;
        public int duration;
        public int samplesPerSec;
        public int id;
        public int last;
        public int fadeInStartTime;
        public int fadeInEndTime;
        public int fadeOutStartTime;
        public int fadeOutEndTime;
        public float startSpeed;
        public float normalSpeed;
        public int speedChangeTime;
        public int startTime;
        public int endTime;

        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public int getEndTime() {
            return endTime;
        }

        @Override
        public int getFadeInEndTime() {
            return fadeInEndTime;
        }

        @Override
        public int getFadeInStartTime() {
            return fadeInStartTime;
        }

        @Override
        public int getFadeOutEndTime() {
            return fadeOutEndTime;
        }

        @Override
        public int getFadeOutStartTime() {
            return fadeOutStartTime;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public TrackInfo getInfo() {
            return info;
        }

        @Override
        public int getLast() {
            return last;
        }

        @Override
        public float getNormalSpeed() {
            return normalSpeed;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public int getSamplesPerSec() {
            return samplesPerSec;
        }

        @Override
        public int getSpeedChangeTime() {
            return speedChangeTime;
        }

        @Override
        public float getStartSpeed() {
            return startSpeed;
        }

        @Override
        public int getStartTime() {
            return startTime;
        }
    }

    interface UsbStopCallback {
        void onResult(UsbDacResult result);
    }

    interface UsbStartCallback {
        void onResult(UsbOpenResult result);
    }

    public interface ShuffleCallback {
        void onResult(ShuffleResult result);
    }

    public interface StopFfRewCallback {
        void onResult(ReleaseResult result);
    }

    public interface RewindCallback {
        void onResult(PrepareResult result);
    }

    public interface FastForwardCallback {
        void onResult(SeekResult result);
    }

    public interface TogglePauseCallback {
        void onResult(StopResult2 result);
    }

    public interface CompletionCallback {
        void onCompletion(PlayPauseResult result);
    }

    public interface PlayCallback {
        void onResult(StopResult result);
    }

    public interface PreviousCallback {
        void onResult(RequestResult result);
    }

    public interface NextCallback {
        void onResult(SkipResult result);
    }

    public interface OpenCallback {
        void onResult(OpenResult result);
    }

    /**
     * Runs FF/REW ticks and hold timers on the main looper. The service is held weakly, so pending
     * delayed ticks do not keep it reachable, and messages that arrive after it is gone are
     * dropped.
     */
    private static class FfRewHandler extends Handler {
        private final WeakReference<PlaybackService> serviceRef;

        private FfRewHandler(PlaybackService service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            PlaybackService service = serviceRef.get();
            if (service != null) {
                service.handleFfRewMessage(this, message);
            }
            super.handleMessage(message);
        }
    }

    /**
     * Same-process binding: clients get the service instance itself.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    /**
     * Long-press state for next and previous buttons: a press waits in a PENDING state until the
     * hold timer turns it into FF or REW, or a release turns it into a skip.
     */
    private enum SeekState {
        NORMAL,
        FF_PENDING,
        FF,
        REW_PENDING,
        REW
    }

    enum HeadsetHookState {
        NORMAL,
        TOGGLE_PAUSE_PENDING,
        NEXT_PENDING
    }

    /**
     * How play-state reports are filtered: NONE sends nothing, CHANGE sends only a new state,
     * ALWAYS sends every time.
     */
    enum StateChangePolicy {
        NONE,
        CHANGE,
        ALWAYS
    }
}
