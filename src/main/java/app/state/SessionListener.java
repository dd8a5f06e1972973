/*
 * Declares the operations a session implementation must offer, grouped by feature: karaoke, DJ,
 * lighting, microphone, motion, taiko, LVC voice commands, volume, bonus functions and ranking.
 * Every method returns void, so the request methods give back no result here, and any reply has to
 * reach callers some other way. The interface holds no state and imposes no call order; both are
 * left to implementations.
 */
package app.state;

import karaoke.device.ControlId;
import karaoke.device.ParameterEntry;

import voice.SupportCategoryType;
import voice.OperationType;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;

import app.command2.SetCurrentVolume;
import app.command2.TaikoSetGameStatus;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import model.LvcLanguage;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;

import java.util.List;

public interface SessionListener {
    void setLvcVoiceCommandText(String name);

    void requestKaraokeActiveType();

    void sendKaraokeSliderOperation(ControlId id, int index);

    void requestDjCurrentType();

    /**
     * Three of the four values are plain ints, so callers must keep the parameter order exactly;
     * the compiler cannot catch swapped arguments.
     */
    void sendDjOperation(int effect, TouchPadOperation action, int setId, int cueNo);

    void requestKaraokeTypeSetting(ControlId id);

    void sendKaraokeOperation(ControlId id, TouchPadOperation action, int tier, int type);

    void setLvcLanguage(LvcLanguage session);

    void setDjEqSetting(List<Integer> indexes);

    void registerKaraokeRank(ParameterEntry entry);

    void requestLvcCommands(SupportCategoryType state);

    /**
     * Six of the seven arguments are ints in a fixed order, so a swapped pair still compiles and
     * is passed on unchanged.
     */
    void sendLightOperation(int state, TouchPadOperation action, int level, int selection, int registeredShots, int pointValue, int totalPoints);

    void sendMicOperation(int effect, ButtonOperation command);

    void setCurrentVolume(SetCurrentVolume.VolumeDirection channel, int controlId);

    void setKaraokeTypeSetting(ControlId id, int index);

    void enableBonusFunctions(List<BonusFunctionIdentifier> results);

    void setTaikoGameStatus(TaikoSetGameStatus.GameStatus status);

    void setLightCurrentType(int session);

    void sendMotionOperation(int position);

    void setLvcOperationStatus(OperationType operationType);

    void setDjCurrentType(int position);

    void setMotionStatus(int state);

    void setMicCurrentType(int position);

    void requestKaraokeRanking();

    void requestTaikoScore();

    void requestLightCurrentType();

    void clearTaikoScore();

    void requestLvcCategories();

    /**
     * The time is passed as a String, not as a number.
     */
    void addTaikoScore(int id, String time);

    void restartAudioDevice();

    void requestDjEqSetting();

    void requestCurrentVolume();

    void onDisconnected();
}
