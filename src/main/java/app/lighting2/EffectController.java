/*
 * Turns received lighting packets into running light effects. Start registers listeners on the BLE
 * scanner, begins a low-latency scan, creates a Timer and applies a standby effect, and stop
 * undoes this. Each packet restarts a 15 s idle timeout, passes a sender and priority filter, and
 * is reduced to an effect mode, colour and beat interval. A changed mode or beat rebuilds the
 * fader and its two outputs, while a changed colour only recolours the current sink. Raw packets
 * are kept newest first in a bounded history that is reported to the listener.
 */
package app.lighting2;

import app.lighting.LightEffect;
import app.lighting.LightEffectFactory;
import util.Logger2;
import app.packet.DeviceId;
import app.playback.PlaybackCallback;
import app.playback.RepeatFastController;
import app.protocol.EffectParams;
import ble.BleScanController;
import ble.ScanDataListener;
import ble.ScanResultListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EffectController implements LightingService {
    private static final String LOG_TAG = "i";
    private final DeviceStatus status;
    private final BleScanController transport;
    private final LightingListener listener;
    private final PlaybackCallback lightOutput;
    private EffectMode effect;
    private EffectParams color;
    private int beatInterval = 0;
    private ColorFadeTimer fadeTimer;
    private LightEffect colorSink;
    private RepeatFastController deviceOutput;
    private long lastPriorityTime;
    private final ScanResultListener packetListener = new ScanResultListener() {
        // The checks run in order: a new mode always rebuilds the outputs, standby then absorbs
        // further packets, a beat shift of at least 100 ms rebuilds with the new interval, and
        // otherwise a different colour object only updates the sink's colour.
        private void applyChange(EffectMode effect, EffectParams color, int interval) {
            if (isEffectChanged(effect)) {
                Logger2.log(LOG_TAG, "effect changed to "+effect);
                applyEffect(effect, interval, color);
            }
            else if (effect == EffectMode.STANDBY) {
                // Standby mode does not handle subsequent packets.
            }
            else if (isBeatChanged(interval)) {
                Logger2.log(LOG_TAG, "beat interval changed!!");
                applyEffect(effect, interval, color);
            }
            else if (isColorChanged(color)) {
                Logger2.log(LOG_TAG, "color changed!!");
                EffectController.this.color = color;

                if (colorSink != null) {
                    colorSink.setColor(color.getRed(), color.getGreen(), color.getBlue());
                }
            }
        }

        @Override
        public void onDevice(String tag, int where, DeviceId packet) {
            Logger2.log(LOG_TAG, "received SonyLighting packet!");
            // The idle timeout is pushed back for every packet, including those filtered out
            // below.
            resetTimeout();

            if (status.isConnected()) {
                if (!status.matchesDevice(packet.getDeviceId())) {
                    Logger2.log(LOG_TAG, "ignore packet which was not sent by connected device!!");
                    return;
                }
            } else {
                long now = System.currentTimeMillis();

                // Low-priority packets are ignored for 10 s after a high-priority one.
                if (packet.isPriority()) {
                    lastPriorityTime = now;
                } else if (now - lastPriorityTime < 10000) {
                    Logger2.log(LOG_TAG, "ignore low priority packet!!");
                    return;
                }
            }

            EffectMode effect = EffectMode.fromPacket(packet);
            EffectParams color = packet.getLight().getColor();
            int interval = packet.getBeat().getInterval();
            applyChange(effect, color, interval);
        }
    };
    private Timer timer;
    private TimerTask timeoutTask;
    private boolean started;
    /**
     * Integer.MIN_VALUE means no filter, so raw packets from every device are recorded.
     */
    private int deviceFilter = Integer.MIN_VALUE;
    private final static int HISTORY_SIZE = 256;
    private final List<PacketRecord> history = new ArrayList<PacketRecord>(HISTORY_SIZE);
    private final ScanDataListener rawListener = new ScanDataListener () {
        @Override
        public void onDeviceData(String tag, int where, byte[] scanData, DeviceId packet) {
            if (deviceFilter != Integer.MIN_VALUE && packet.getDeviceId() != deviceFilter) {
                return;
            }

            PacketRecord packetRecord = new PacketRecord(tag, where, System.currentTimeMillis(), packet, scanData);

            // When the history is full, the oldest entry at the end is removed before the new one
            // goes in at index 0, so it never holds more than 256 records.
            if (history.size() == HISTORY_SIZE) {
                history.remove(history.size() - 1);
            }
            history.add(0, packetRecord);
            // The listener gets a copy, so later inserts don't change the list it holds.
            listener.onHistoryChanged(new ArrayList<>(history));
        }
    };


    private boolean isBeatChanged(int nextBeatInterval) {
        // Example: with a current interval of 500 ms, 590 ms is not a change and 600 ms is.
        return Math.abs(this.beatInterval - nextBeatInterval) >= 100;
    }

    private boolean isColorChanged(EffectParams nextColor) {
        // This compares references, so an equal but distinct colour object counts as changed.
        return nextColor != this.color;
    }

    private boolean isEffectChanged(EffectMode nextEffect) {
        return nextEffect != effect;
    }

    public EffectController(DeviceStatus status, BleScanController transport, PlaybackCallback lightOutput, LightingListener listener) {
        this.status = status;
        this.transport = transport;
        this.listener = listener;
        this.lightOutput = lightOutput;
    }

    /**
     * The fader is stopped first so that no more ticks reach the sink or the device output while
     * they shut down. Clearing effect makes the next packet count as an effect change.
     */
    private void releaseOutputs() {
        if (fadeTimer != null) {
            fadeTimer.stopFade();
            fadeTimer = null;
        }

        if (colorSink != null) {
            colorSink.turnOff();
            colorSink = null;
        }

        if (deviceOutput != null) {
            deviceOutput.stop();
            deviceOutput = null;
        }

        effect = null;
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    private void applyEffect(EffectMode effect, int interval, EffectParams color) {
        releaseOutputs();
        this.effect = effect;
        this.color = color;
        beatInterval = interval;

        // Before start or after stop there is no timer, so only the state fields are recorded and
        // no outputs are created.
        if (timer == null) {
            return;
        }

        // Both outputs listen to one fader, so they advance on the same ticks. For example,
        // REPEAT_SLOW with a 500 ms beat gives a 3000 ms cycle.
        ColorFadeTimer colorFader = new ColorFadeTimer(effect.intervalFor(beatInterval), timer);
        colorSink = LightEffectFactory.create(effect, listener, color);
        colorFader.addListener(colorSink);

        deviceOutput = new RepeatFastController(lightOutput, effect);
        colorFader.addListener(deviceOutput);

        colorFader.startFade();
        fadeTimer = colorFader;
    }

    private void resetTimeout() {
        cancelTimeout();

        if (timer == null) {
            return;
        }

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                releaseOutputs();
                listener.onIdleTimeout();
            }
        };

        // If 15 s pass without a packet, the outputs are released and the listener is told about
        // the idle timeout.
        timer.schedule(timeoutTask, 15000);
    }

    @Override
    public void start() {
        Logger2.log(LOG_TAG, "start");

        // A second start does nothing, so the listeners are not registered twice.
        if (started) {
            Logger2.log(LOG_TAG, "already started");
            return;
        }

        started = true;
        transport.addScanResultListener(packetListener);
        transport.addScanDataListener(rawListener);
        transport.startLowLatencyScan();
        // The timer must exist before resetTimeout and applyEffect run, since both return early
        // without it.
        timer = new Timer();
        resetTimeout();
        applyEffect(EffectMode.STANDBY, 0, EffectParams.NO_0);
    }

    @Override
    public void stop() {
        Logger2.log(LOG_TAG, "stop");

        if (!started) {
            return;
        }

        // Cancelling the timer also discards the fade and timeout tasks scheduled on it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        cancelTimeout();
        releaseOutputs();
        transport.stopScan();
        transport.clearListeners();
        transport.removeScanResultListener(packetListener);
        // These fields are reset so that a later start carries over no effect, colour, beat or
        // priority window.
        effect = null;
        color = null;
        beatInterval = 0;
        lastPriorityTime = 0;
        started = false;
    }

}
