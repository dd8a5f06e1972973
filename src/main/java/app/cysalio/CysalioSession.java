/*
 * Wraps one opened device Session, sets up command handling around it and exposes control calls.
 * The constructor creates a shared PlaybackState2 and a SessionController. It then initializes
 * CommandInitializer with a playback listener that forwards to the caller's and unregisters the
 * device on stop, and attaches a CommandHandler as a listener on the device. startSession
 * registers the device and sends the initial command; release detaches the handler, shuts commands
 * down and closes the device if it is still connected. Every SessionListener method forwards
 * straight to the controller.
 */
package app.cysalio;

import app.command.CommandHandler;
import app.command.CommandInitializer;
import app.command2.SetCurrentVolume;
import app.command2.TaikoSetGameStatus;
import app.capability.CapabilityManager;
import app.capability2.CapabilityStore;
import app.playback2.FeatureCheck;
import app.playback2.MediaProvider;
import app.playback2.PlaybackListener;
import app.playback2.PlaybackState2;
import app.state.SessionController;
import app.state.SessionListener;

import voice.OperationType;
import voice.SupportCategoryType;

import connection.ConnectionFactory;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;

import karaoke.device.ControlId;
import karaoke.device.ParameterEntry;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

import protocol.Session;
import protocol.SessionInfo;

import java.util.List;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import model.LvcLanguage;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

public class CysalioSession implements SessionListener {
    /**
     * Held for the whole life of the session; the anonymous listener reads it through
     * CysalioSession.this.
     */
    private Session device;
    /**
     * Built once from device and also passed to CommandInitializer, so the setup code and the
     * SessionListener methods drive the same controller.
     */
    private SessionController deviceController;

    /**
     * Added as a device listener in the constructor and removed in release; it also answers
     * isSupported.
     */
    private CommandHandler sppHandler;

    CysalioSession(final Session device, final ConnectionFactory factory,
                     final CapabilityManager db, final CapabilityStore cm,
                     final PlaybackListener playbackListener, final MediaProvider mediaProvider
            , final FeatureCheck feature) {
        // One state object is passed to both CommandInitializer and the CommandHandler, so both
        // work on the same playback state.
        final PlaybackState2 state = new PlaybackState2();

        this.device = device;
        deviceController = new SessionController(this.device);

        // Called through static methods. The code uses them in this order: initialize here,
        // register in startSession, shutdown in release.
        CommandInitializer.initialize(factory, db, cm, new PlaybackListener() {

            @Override
            public void onStop() {
                playbackListener.onStop();
                // On stop, the caller's listener is told first and then this device is
                // unregistered; play and pause only forward.
                CommandInitializer.unregister(CysalioSession.this.device);
            }

            @Override
            public void onPlay() {
                playbackListener.onPlay();
            }

            @Override
            public void onPause() {
                playbackListener.onPause();
            }
        }, deviceController, mediaProvider, feature, state, this.device);

        sppHandler = new CommandHandler(this.device, factory, db, mediaProvider, state);
        // Attached last, after the controller and command setup exist.
        this.device.addListener(sppHandler);
    }

    /**
     * Registers the device with CommandInitializer, then sends one command carrying all six
     * arguments.
     */
    public void startSession(final int numDecks, final String ptLanguage, final String
            listDownloadLang, final boolean ptPartyModeInitial, final ModelColor castMode, final
    int screenNameId) {
        CommandInitializer.register(device);
        CommandInitializer.sendCommand(numDecks, ptLanguage, listDownloadLang, ptPartyModeInitial,
                castMode, screenNameId);
    }

    /**
     * Package-private and called from the manager's disconnect. The handler is removed first and
     * commands are shut down next. The device is closed only when isReady reports it connected, so
     * a device that is already disconnected is not closed again.
     */
    void release() {
        device.removeListener(sppHandler);
        CommandInitializer.shutdown(device);
        if (isReady()) {
            device.close();
        }
    }

    /**
     * The manager compares this info's userName with a closing session's address to decide whether
     * it is the current one.
     */
    public SessionInfo getCysalioInfo() {
        return device.getSessionInfo();
    }


    public SessionController getController() {
        return deviceController;
    }

    /**
     * Reports the device's own connection state; the manager combines it with a non-null session
     * check in isConnected.
     */
    public boolean isReady() {
        return device.isConnected();
    }

    /**
     * Answers with the handler's sendPending result for the given message value.
     */
    public boolean isSupported(int message) {
        return sppHandler.sendPending(message);
    }

    /**
     * Makes the same controller call as requestCurrentVolume.
     */
    public void requestVolumeState() {
        deviceController.requestCurrentVolume();
    }

    @Override
    public void requestDjCurrentType() {
        deviceController.requestDjCurrentType();
    }

    @Override
    public void requestDjEqSetting() {
        deviceController.requestDjEqSetting();
    }

    @Override
    public void setDjCurrentType(int tab) {
        deviceController.setDjCurrentType(tab);
    }

    @Override
    public void requestCurrentVolume() {
        deviceController.requestCurrentVolume();
    }

    @Override
    public void setLvcOperationStatus(OperationType operationType) {
        deviceController.setLvcOperationStatus(operationType);
    }

    /**
     * The index list is handed to the controller as is; it is not copied here.
     */
    @Override
    public void setDjEqSetting(List<Integer> indexes) {
        deviceController.setDjEqSetting(indexes);
    }

    @Override
    public void requestTaikoScore() {
        deviceController.requestTaikoScore();
    }

    @Override
    public void setLightCurrentType(int position) {
        deviceController.setLightCurrentType(position);
    }

    @Override
    public void sendMicOperation(int database, ButtonOperation item) {
        deviceController.sendMicOperation(database, item);
    }

    @Override
    public void setCurrentVolume(SetCurrentVolume.VolumeDirection volume, int timbreId) {
        deviceController.setCurrentVolume(volume, timbreId);
    }

    @Override
    public void sendDjOperation(int version, TouchPadOperation touch, int optCol, int numControl) {
        deviceController.sendDjOperation(version, touch, optCol, numControl);
    }

    @Override
    public void setMotionStatus(int status) {
        deviceController.setMotionStatus(status);
    }

    @Override
    public void requestKaraokeRanking() {
        deviceController.requestKaraokeRanking();
    }

    @Override
    public void requestLightCurrentType() {
        deviceController.requestLightCurrentType();
    }

    @Override
    public void setLvcLanguage(LvcLanguage language) {
        deviceController.setLvcLanguage(language);
    }

    @Override
    public void enableBonusFunctions(List<BonusFunctionIdentifier> results) {
        deviceController.enableBonusFunctions(results);
    }

    @Override
    public void requestLvcCategories() {
        deviceController.requestLvcCategories();
    }

    @Override
    public void setMicCurrentType(int message) {
        deviceController.setMicCurrentType(message);
    }

    @Override
    public void sendMotionOperation(int message) {
        deviceController.sendMotionOperation(message);
    }

    /**
     * Maps the listener's onDisconnected to the controller's disconnected.
     */
    @Override
    public void onDisconnected() {
        deviceController.disconnected();
    }

    @Override
    public void restartAudioDevice() {
        deviceController.restartAudioDevice();
    }

    @Override
    public void requestLvcCommands(SupportCategoryType channel) {
        deviceController.requestLvcCommands(channel);
    }

    @Override
    public void sendKaraokeSliderOperation(ControlId control, int value) {
        deviceController.sendKaraokeSliderOperation(control, value);
    }

    /**
     * All seven values pass through unchanged, with no range check at this level.
     */
    @Override
    public void sendLightOperation(int mode, TouchPadOperation touch, int isOnAir, int step, int bpm, int
            category1, int category2) {
        deviceController.sendLightOperation(mode, touch, isOnAir, step, bpm, category1, category2);
    }

    @Override
    public void setTaikoGameStatus(TaikoSetGameStatus.GameStatus status) {
        deviceController.setTaikoGameStatus(status);
    }

    @Override
    public void requestKaraokeTypeSetting(ControlId control) {
        deviceController.requestKaraokeTypeSetting(control);
    }

    @Override
    public void sendKaraokeOperation(ControlId control, TouchPadOperation touch, int index, int duration) {
        deviceController.sendKaraokeOperation(control, touch, index, duration);
    }

    @Override
    public void registerKaraokeRank(ParameterEntry control) {
        deviceController.registerKaraokeRank(control);
    }

    @Override
    public void requestKaraokeActiveType() {
        deviceController.requestKaraokeActiveType();
    }

    @Override
    public void addTaikoScore(int id, String message) {
        deviceController.addTaikoScore(id, message);
    }

    @Override
    public void clearTaikoScore() {
        deviceController.clearTaikoScore();
    }

    @Override
    public void setKaraokeTypeSetting(ControlId control, int value) {
        deviceController.setKaraokeTypeSetting(control, value);
    }

    @Override
    public void setLvcVoiceCommandText(String newName) {
        deviceController.setLvcVoiceCommandText(newName);
    }

}
