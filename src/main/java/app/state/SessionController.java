/*
 * Turns each screen request into one protocol payload and queues it on a single-thread executor.
 * Messages therefore reach the session in the order the methods were called, and callers never
 * block. Every request method builds a fresh command, fills its fields and passes it to send.
 * Nothing is retried, and a failure is only logged. The queue is unbounded, so requests made while
 * sends are slow pile up rather than being rejected.
 */
package app.state;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;

import app.command2.CommandLanguageSetRequest;
import app.command2.CommonGetCurrentVolCommand;
import app.command2.CommonRestartAudioDevice;
import app.command2.DjCtrlCmdOperation;
import app.command2.DjCtrlSetCurrentCommand;
import app.command2.DjCtrlSetEqSettingCommand;
import app.command2.GetDjctrlCurrentType;
import app.command2.GetDjctrlEqSetting;
import app.command2.GetLightCurrentType;
import app.command2.KaraokeCmdOperationCommand;
import app.command2.KaraokeCmdOperationSliderCommand;
import app.command2.KaraokeGetActiveTypeCommand;
import app.command2.KaraokeGetRankingInformation;
import app.command2.KaraokeGetTypeSetting;
import app.command2.KaraokeSetTypeSettingRequest;
import app.command2.LightCmdOperation;
import app.command2.LightSetCurrentTypeCommand;
import app.command2.LvcGetCommandInformation;
import app.command2.MicCmdOperationCommand;
import app.command2.MicSetCurrentTypeCommand;
import app.command2.PartyReqBonusFunction;
import app.command2.SetCurrentVolume;
import app.command2.SetLvcOperationStatus;
import app.command2.SetLvcVoiceCommandText;
import app.command2.SetMotionOperation;
import app.command2.SetMotionStatus;
import app.command2.TaikoGetScore;
import app.command2.TaikoSetGameStatus;
import app.command2.TaikoSetScore;
import app.party3.DeviceManager;
import karaoke.device.ControlId;
import karaoke.device.ParameterEntry;
import karaoke.device.RankingCommand;
import model.LvcLanguage;
import protocol.Session;
import protocol2.Payload;
import util.Logger2;
import voice.CommandInformationType;
import voice.OperationType;
import voice.SupportCategoryType;

/**
 * Sends what the screens ask of the speaker. Each request becomes one message, sent in order on
 * one background thread, since a send waits for the speaker's ACK.
 */
public class SessionController {
    private static final String TAG = SessionController.class.getSimpleName();

    private final Session session;
    /**
     * One core thread and a maximum of one, with an unbounded queue: the pool never grows past one
     * thread, so at most one send runs at a time and order is kept. The 10-second keep-alive takes
     * effect only because the constructor allows the core thread to time out.
     */
    private final ThreadPoolExecutor sender = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
        // A fixed name makes the sender recognisable in thread dumps. Daemon status keeps it from
        // holding the JVM open.
        Thread thread = new Thread(runnable, "Cysalio send");
        thread.setDaemon(true);
        return thread;
    });

    public SessionController(Session session) {
        this.session = session;
        // The thread ends when idle, so the controller of a closed session leaves none behind.
        sender.allowCoreThreadTimeOut(true);
    }

    /**
     * Returns at once; the payload is sent later on the sender thread. An exception from
     * session.send is caught and logged with the payload's class name, so one failed message does
     * not stop the messages queued behind it.
     */
    private void send(final Payload payload) {
        sender.execute(() -> {
            try {
                session.send(payload);
            } catch (IOException | InterruptedException e) {
                Logger2.warn(TAG, "Failed to send " + payload.getClass().getSimpleName() + ": " + e);
            }
        });
    }

    /** DJ control: asks for the effect type in use. */
    public void requestDjCurrentType() {
        send(new GetDjctrlCurrentType());
    }

    /** DJ control: asks for the EQ band steps. */
    public void requestDjEqSetting() {
        send(new GetDjctrlEqSetting());
    }

    /** DJ control: chooses an effect type, 0 for none. */
    public void setDjCurrentType(int type) {
        DjCtrlSetCurrentCommand command = new DjCtrlSetCurrentCommand();
        // The type is passed through unchecked.
        command.setCurrentType(type);
        send(command);
    }

    /** Asks for the volume. */
    public void requestCurrentVolume() {
        send(new CommonGetCurrentVolCommand());
    }

    /** Voice control: starts or stops voice input on the speaker. */
    public void setLvcOperationStatus(OperationType operationType) {
        SetLvcOperationStatus command = new SetLvcOperationStatus();
        // Sends the code from getCode rather than the enum constant itself.
        command.setStatus(operationType.getCode());
        send(command);
    }

    /** DJ control: sets the EQ band steps. */
    public void setDjEqSetting(List<Integer> steps) {
        DjCtrlSetEqSettingCommand command = new DjCtrlSetEqSettingCommand();
        // Steps are added in list order, one value each; an empty list sends a command with no
        // values. A null element throws NullPointerException on unboxing, on the calling thread
        // and before anything is queued.
        for (int step : steps) {
            command.addValue(step);
        }
        send(command);
    }

    /** Taiko: asks for the score board. */
    public void requestTaikoScore() {
        send(new TaikoGetScore());
    }

    /** Lighting: chooses a lighting type, 0 for none. */
    public void setLightCurrentType(int type) {
        LightSetCurrentTypeCommand command = new LightSetCurrentTypeCommand();
        command.setCurrentType(type);
        send(command);
    }

    /** Microphone: a button of an effect or sampler type. */
    public void sendMicOperation(int type, ButtonOperation operation) {
        MicCmdOperationCommand command = new MicCmdOperationCommand();
        // The type goes in the mic-level field and the button operation in the mic-mode field.
        command.setMicLevel(type);
        command.setMicMode(operation);
        send(command);
    }

    /** Turns the volume up or down by the given steps. */
    public void setCurrentVolume(SetCurrentVolume.VolumeDirection direction, int volume) {
        SetCurrentVolume command = new SetCurrentVolume();
        command.setDirection(direction);
        command.setVolume(volume);
        send(command);
    }

    /** DJ control: a touch on the pad of a type, at x and y from -100 to 100. */
    public void sendDjOperation(int type, TouchPadOperation operation, int x, int y) {
        DjCtrlCmdOperation command = new DjCtrlCmdOperation();
        // The pad type goes through setOperationCount, x through setValueA and y through
        // setValueB. The -100 to 100 range is not checked here.
        command.setOperationCount(type);
        command.setOperationMode(operation);
        command.setValueA(x);
        command.setValueB(y);
        send(command);
    }

    /** Motion control: the motion function in use, 0 when none. */
    public void setMotionStatus(int status) {
        SetMotionStatus command = new SetMotionStatus();
        command.setStatus(status);
        send(command);
    }

    /** Karaoke: asks for the ranking board. */
    public void requestKaraokeRanking() {
        send(new KaraokeGetRankingInformation());
    }

    /** Lighting: asks for the lighting type in use. */
    public void requestLightCurrentType() {
        send(new GetLightCurrentType());
    }

    /** Voice control: sets the language of the speaker's voice commands. */
    public void setLvcLanguage(LvcLanguage language) {
        CommandLanguageSetRequest command = new CommandLanguageSetRequest();
        command.setLanguage(language);
        send(command);
    }

    /** Party: enables the given bonus functions. */
    public void enableBonusFunctions(List<BonusFunctionIdentifier> functions) {
        PartyReqBonusFunction command = new PartyReqBonusFunction();
        for (BonusFunctionIdentifier function : functions) {
            // Every function is added with the flag true, so this method can only enable. An empty
            // list still sends a request, one with no functions.
            command.addFunction(function, true);
        }
        send(command);
    }

    /** Voice control: asks for the command categories. */
    public void requestLvcCategories() {
        LvcGetCommandInformation command = new LvcGetCommandInformation();
        // CATEGORIES asks for the category list only. The commands of each category need one
        // requestLvcCommands call per category.
        command.setInfoType(CommandInformationType.CATEGORIES);
        send(command);
    }

    /** Microphone: chooses an effect or sampler type. */
    public void setMicCurrentType(int type) {
        MicSetCurrentTypeCommand command = new MicSetCurrentTypeCommand();
        command.setCurrentType(type);
        send(command);
    }

    /** Motion control: a gesture, with the time it was made. */
    public void sendMotionOperation(int action) {
        SetMotionOperation command = new SetMotionOperation();
        command.setOperation(action);
        // The timestamp is taken when this method is called, not when the sender thread sends, so
        // queueing delay does not shift it.
        command.setMotionValue(System.currentTimeMillis());
        send(command);
    }

    /** Voice control: forgets the commands and asks for the categories again. */
    public void disconnected() {
        // Runs on the caller's thread: the shared singleton's commands are cleared at once, for
        // every screen and without notifying observers, and only the new request is queued.
        DeviceManager.getInstance().getVoiceCommands().clearCommands();
        requestLvcCategories();
    }

    /** Restarts the speaker's audio. */
    public void restartAudioDevice() {
        send(new CommonRestartAudioDevice());
    }

    /** Voice control: asks for the commands of a category. */
    public void requestLvcCommands(SupportCategoryType category) {
        LvcGetCommandInformation command = new LvcGetCommandInformation();
        // Unlike requestLvcCategories, this also sets an info value: the category whose commands
        // are wanted.
        command.setInfoType(CommandInformationType.COMMAND_AND_DESCRIPTION);
        command.setInfoValue(category);
        send(command);
    }

    /** Karaoke: a slider or switch value of a control. */
    public void sendKaraokeSliderOperation(ControlId control, int value) {
        KaraokeCmdOperationSliderCommand command = new KaraokeCmdOperationSliderCommand();
        // The control goes in the karaoke-type field and the value in the slider field; a switch
        // uses the same command.
        command.setKaraokeType(control);
        command.setSliderValue(value);
        send(command);
    }

    /** Lighting: a touch on the pad of a type, at x and y, in a colour. */
    public void sendLightOperation(int type, TouchPadOperation operation, int x, int y, int red, int green, int blue) {
        LightCmdOperation command = new LightCmdOperation();
        // All seven values go through one setter, in the order type, operation, x, y, red, green,
        // blue. Neither the coordinates nor the colour components are range-checked.
        command.setOperation(type, operation, x, y, red, green, blue);
        send(command);
    }

    /** Taiko: starts or stops a game. */
    public void setTaikoGameStatus(TaikoSetGameStatus.GameStatus status) {
        TaikoSetGameStatus command = new TaikoSetGameStatus();
        command.setStatus(status);
        send(command);
    }

    /** Karaoke: asks for a control's setting. */
    public void requestKaraokeTypeSetting(ControlId control) {
        KaraokeGetTypeSetting command = new KaraokeGetTypeSetting();
        command.setSettingType(control);
        send(command);
    }

    /** Karaoke: a touch on the multi-purpose pad of a control, at x and y. */
    public void sendKaraokeOperation(ControlId control, TouchPadOperation operation, int x, int y) {
        KaraokeCmdOperationCommand command = new KaraokeCmdOperationCommand();
        // Has the same shape as sendDjOperation, but keyed by ControlId, with x as the first value
        // and y as the second.
        command.setKaraokeType(control);
        command.setMode(operation);
        command.setFirstValue(x);
        command.setSecondValue(y);
        send(command);
    }

    /** Karaoke: registers a score on the ranking board under a name. */
    public void registerKaraokeRank(ParameterEntry entry) {
        KaraokeSetTypeSettingRequest command = new KaraokeSetTypeSettingRequest();
        // Reuses the type-setting request: RANKING as the type and the REGISTER_RANK code as the
        // value make it a registration, and the entry carries the ranked data.
        command.setSettingType(ControlId.RANKING);
        command.setSettingValue(RankingCommand.REGISTER_RANK.getCode());
        command.setRankEntry(entry);
        send(command);
    }

    /** Karaoke: asks for the controls in use. */
    public void requestKaraokeActiveType() {
        send(new KaraokeGetActiveTypeCommand());
    }

    /** Taiko: adds a score under a name to the board. */
    public void addTaikoScore(int score, String name) {
        TaikoSetScore command = new TaikoSetScore();
        // Shares TaikoSetScore with clearTaikoScore; here one score and name pair is added per
        // message.
        command.addScore(score, name);
        send(command);
    }

    /** Taiko: clears the score board. */
    public void clearTaikoScore() {
        TaikoSetScore command = new TaikoSetScore();
        // Sends the same command type with clearScore set and no scores added.
        command.clearScore();
        send(command);
    }

    /** Karaoke: sets a control's setting. */
    public void setKaraokeTypeSetting(ControlId control, int value) {
        KaraokeSetTypeSettingRequest command = new KaraokeSetTypeSettingRequest();
        command.setSettingType(control);
        // The general form; registerKaraokeRank sends this same request with RANKING and an
        // attached entry.
        command.setSettingValue(value);
        send(command);
    }

    /** Voice control: the recognised text, for the speaker to carry out. */
    public void setLvcVoiceCommandText(String text) {
        SetLvcVoiceCommandText command = new SetLvcVoiceCommandText();
        // The text is sent as given; null or empty text is not checked.
        command.setText(text);
        send(command);
    }
}
