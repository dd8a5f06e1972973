/*
 * Holds, in one process-wide instance, the capabilities a connected device reported. This covers
 * session identity, supported contents, per-feature type lists for DJ, light, mic, karaoke and
 * motion control, volume and equalizer details, and party-rank and bonus-function tables. Every
 * collection setter clears its collection before adding, so a second call replaces the data
 * instead of merging with it. Getters differ in what they return: some rebuild each element into a
 * fresh list, some copy only the list, and some hand back the stored collection itself. reset
 * returns most of this to defaults before the next session.
 */
package com.draratro.songpal.dj.database;

import android.support.annotation.NonNull;

import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.NameWithLength;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.VolParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DJEqDeail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeMultiControlPadDetailParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeSliderDetailParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.light.LightTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.mic.MicTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.MotionControlActionType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.MotionControlContents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlActionEntity;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsEntity;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CapabilityDataStorage {
    private static final String TAG = CapabilityDataStorage.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Created eagerly when the class loads; getInstance returns this same object every time, and
     * the private constructor prevents other instances.
     */
    private static CapabilityDataStorage instance = new CapabilityDataStorage();
    private int mProtocolVer;
    private String mModelName = "";
    private String mUniqueId = "";
    private boolean mModelColorVariationExistence;
    /**
     * Starts at DEFAULT, and reset restores DEFAULT.
     */
    private ModelColor mModelColor = ModelColor.DEFAULT;
    private final List<Contents> mSupportContents = new ArrayList<>();
    private final List<DjControlTypeParam> mDjSupportTypes = new ArrayList<>();
    /**
     * Stays null until setDjEqualizerDetail runs, and reset sets it back to null.
     */
    private DJEqDeail mDjEqualizerDetail;
    private final List<LightTypeParam> mLightSupportTypes = new ArrayList<>();
    private final List<MicTypeParam> mMicSupportTypes = new ArrayList<>();
    private final List<KaraokeTypeParam> mKaraokeSupportTypes = new ArrayList<>();
    private final List<KaraokeMultiControlPadDetailParam> mKaraokeMultiControlPadDetails = new ArrayList<>();
    private final List<KaraokeSliderDetailParam> mKaraokeSliderDetails = new ArrayList<>();
    private final List<MotionControlContents> mMotionControlSupportTypes = new ArrayList<>();
    /**
     * Filled together with mMotionControlSupportTypes by setMotionControlSupportTypes, keyed by
     * the same contents values.
     */
    private final Map<MotionControlContents, List<MotionControlActionType>> mMotionControlActionTypes = new HashMap<>();
    private List<MotionControlContentsEntity> mMotionControlContentsEntityList = new ArrayList<>();
    /**
     * Type-2 counterpart of the two fields above, filled only by setMotionControlEntityList.
     */
    private Map<MotionControlContentsEntity, List<MotionControlActionEntity>> mMotionControlActionEntityMap = new HashMap<>();
    /**
     * Stays null until setVolumeCapability runs; getVolumeCapability returns null while it is
     * unset.
     */
    private VolParam mVolumeCapability;
    private boolean mSupportPartyRank;
    private boolean mSupportBonusFunction;
    /**
     * LinkedHashMap keeps ranks in first-insertion order, so iteration follows the list last given
     * to setPartyPeopleRankDetails.
     */
    private final Map<PartyPeopleRank, PartyRetPartyRankDetail.RankRelatedInfo> mPartyPeopleRankDetails = new LinkedHashMap<>();
    /**
     * Insertion order is kept here too, and getSupportBonusFunctionIdentifiers returns identifiers
     * in that order.
     */
    private final Map<BonusFunctionIdentifier, PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo> mBonusFunctionDetails = new LinkedHashMap<>();

    /**
     * getInstance
     *
     * @return CapabilityDataStorage
     */
    public static CapabilityDataStorage getInstance() {
        return instance;
    }

    /**
     * constructor
     */
    private CapabilityDataStorage() {
    }

    /**
     * reset
     */
    public void reset() {
        // clear data
        mModelName = "";
        // Clears the session identity and most feature data. It does not touch the protocol
        // version, the two party support flags, the rank and bonus maps, or the type-2 motion
        // entity list and map, so those keep their last values until their own setters run again.
        mUniqueId = "";
        mModelColorVariationExistence = false;
        mModelColor = ModelColor.DEFAULT;
        mSupportContents.clear();
        mDjSupportTypes.clear();
        // After this, getDjEqualizerDetail returns null until a new detail is stored.
        mDjEqualizerDetail = null;
        mLightSupportTypes.clear();
        mMicSupportTypes.clear();
        mKaraokeSupportTypes.clear();
        mKaraokeMultiControlPadDetails.clear();
        mKaraokeSliderDetails.clear();
        mMotionControlSupportTypes.clear();
        mMotionControlActionTypes.clear();
        // After this, getVolumeCapability returns null.
        mVolumeCapability = null;
    }

    /**
     * setCmdSessionStart
     *
     * @param protocolVer                   int
     * @param modelName                     String
     * @param unique_id                     String
     * @param modelColorVariationExistence boolean
     * @param modelColor                    ModelColor
     */
    public void setCmdSessionStart(int protocolVer, String modelName, String unique_id,
                                   boolean modelColorVariationExistence, ModelColor modelColor) {
        // Values are stored as given, with no null checks; only getModelColor guards against a
        // null colour.
        mProtocolVer = protocolVer;
        mModelName = modelName;
        mUniqueId = unique_id;
        mModelColorVariationExistence = modelColorVariationExistence;
        mModelColor = modelColor;
    }

    /**
     * getProtocolVersion
     *
     * @return int
     */
    public int getProtocolVersion() {
        return mProtocolVer;
    }

    /**
     * getModelName
     *
     * @return String
     */
    public String getModelName() {
        return mModelName;
    }

    /**
     * getUniqueId
     *
     * @return String
     */
    public String getUniqueId() {
        return mUniqueId;
    }

    /**
     * getModelColorVariationExistence
     *
     * @return boolean
     */
    public boolean getModelColorVariationExistence() {
        return mModelColorVariationExistence;
    }

    /**
     * getModelColor
     *
     * @return ModelColor
     */
    public ModelColor getModelColor() {
        // Falls back on null. For example, after setCmdSessionStart(..., null) this still returns
        // ModelColor.DEFAULT.
        return mModelColor != null ? mModelColor : ModelColor.DEFAULT;
    }

    /**
     * setSupportContent
     *
     * @param contents List<Contents>
     */
    public void setSupportContent(List<Contents> contents) {
        // The list is cleared first so it holds exactly the new contents; addAll throws if
        // contents is null.
        mSupportContents.clear();
        mSupportContents.addAll(contents);
    }

    /**
     * getSupportContent
     *
     * @return List<Contents>
     */
    public List<Contents> getSupportContent() {
        // Returns the stored list itself. Callers that change it change the shared state, and a
        // reference they hold sees later refills, because the final list is only cleared and
        // refilled.
        return mSupportContents;
    }

    /**
     * setDjCtrlSupportTypes
     *
     * @param types List<DjControlTypeParam>
     */
    public void setDjCtrlSupportTypes(List<DjControlTypeParam> types) {
        mDjSupportTypes.clear();
        mDjSupportTypes.addAll(types);
    }

    /**
     * getDjCtrlSupportTypes
     *
     * @return List<DjControlTypeParam>
     */
    public List<DjControlTypeParam> getDjCtrlSupportTypes() {
        // Builds a fresh list in which each element is a new DjControlTypeParam with a new
        // NameWithLength taken from the stored length and name. Adding to or removing from the
        // result does not affect mDjSupportTypes.
        List<DjControlTypeParam> list = new ArrayList<>();
        for (DjControlTypeParam param : mDjSupportTypes) {
            DjControlTypeParam param2 = new DjControlTypeParam(param.getType(),
                    new NameWithLength(
                            param.getName().length(), param.getName().name()));
            list.add(param2);
        }
        return list;
    }

    /**
     * setLightSupportTypes
     *
     * @param types List<LightTypeParam>
     */
    public void setLightSupportTypes(List<LightTypeParam> types) {
        mLightSupportTypes.clear();
        mLightSupportTypes.addAll(types);
    }

    /**
     * getLightSupportTypes
     *
     * @return List<LightTypeParam>
     */
    public List<LightTypeParam> getLightSupportTypes() {
        // Uses the same rebuild pattern, carrying over colorElement and lightingPattern and
        // re-creating the NameWithLength.
        List<LightTypeParam> list = new ArrayList<>();
        for (LightTypeParam param : mLightSupportTypes) {
            LightTypeParam param2 = new LightTypeParam(
                    param.colorElement(), param.lightingPattern(), new NameWithLength(
                    param.nameWithLength().length(), param.nameWithLength().name()));
            list.add(param2);
        }
        return list;
    }

    /**
     * setMicSupportTypes
     *
     * @param types List<MicTypeParam>
     */
    public void setMicSupportTypes(List<MicTypeParam> types) {
        mMicSupportTypes.clear();
        mMicSupportTypes.addAll(types);
    }

    /**
     * getMicSupportTypes
     *
     * @return List<MicTypeParam>
     */
    public List<MicTypeParam> getMicSupportTypes() {
        // Rebuilds each entry from its microphone type and a new NameWithLength.
        List<MicTypeParam> list = new ArrayList<>();
        for (MicTypeParam param : mMicSupportTypes) {
            MicTypeParam param2 = new MicTypeParam(param.microphoneType(),
                    new NameWithLength(param.nameWithLength().length(),
                            param.nameWithLength().name()));
            list.add(param2);
        }
        return list;
    }

    /**
     * setKaraokeSupportTypes
     *
     * @param types List<KaraokeTypeParam>
     */
    public void setKaraokeSupportTypes(List<KaraokeTypeParam> types) {
        mKaraokeSupportTypes.clear();
        mKaraokeSupportTypes.addAll(types);
    }

    /**
     * getKaraokeSupportTypes
     *
     * @return List<KaraokeTypeParam>
     */
    public List<KaraokeTypeParam> getKaraokeSupportTypes() {
        // Rebuilds each entry from its control type, a new NameWithLength and its type number.
        List<KaraokeTypeParam> list = new ArrayList<>();
        for (KaraokeTypeParam param : mKaraokeSupportTypes) {
            KaraokeTypeParam param2 = new KaraokeTypeParam(param.karaokeControlType(),
                    new NameWithLength(param.nameWithLength().length(),
                            param.nameWithLength().name()),
                    param.getTypeNumber());
            list.add(param2);
        }
        return list;
    }

    /**
     * setMotionControlSupportTypes
     *
     * @param types   List<MotionControlContents>
     * @param actions Map<MotionControlContents,List<MotionControlActionType>>
     */
    public void setMotionControlSupportTypes(List<MotionControlContents> types,
                                             Map<MotionControlContents, List<MotionControlActionType>> actions) {
        // Both are cleared before refilling. Without this, a contents value missing from the new
        // list would keep its old action list in the map.
        mMotionControlSupportTypes.clear();
        mMotionControlActionTypes.clear();
        mMotionControlSupportTypes.addAll(types);
        mMotionControlActionTypes.putAll(actions);
    }

    /**
     * setMotionControlEntityList
     *
     * @param entityList List<MotionControlContentsEntity>
     * @param actionMap  Map<MotionControlContentsEntity,List<MotionControlActionEntity>>
     */
    public void setMotionControlEntityList(
            @NonNull List<MotionControlContentsEntity> entityList,
            @NonNull Map<MotionControlContentsEntity, List<MotionControlActionEntity>> actionMap) {
        // Clears both type-2 collections for the same reason, so the list and the map always come
        // from one call.
        mMotionControlContentsEntityList.clear();
        mMotionControlActionEntityMap.clear();
        mMotionControlContentsEntityList.addAll(entityList);
        mMotionControlActionEntityMap.putAll(actionMap);
    }

    /**
     * getMotionControlContentsEntitys
     *
     * @return List<MotionControlContentsEntity>
     */
    public List<MotionControlContentsEntity> getMotionControlContentsEntitys() {
        // Returns the stored list itself, not a copy.
        return mMotionControlContentsEntityList;
    }

    /**
     * getMotionControlSupportTypes
     *
     * @return List<MotionControlContents>
     */
    public List<MotionControlContents> getMotionControlSupportTypes() {
        // Copies only the list; the elements are the same objects that are stored.
        List<MotionControlContents> list = new ArrayList<>();
        for (MotionControlContents param : mMotionControlSupportTypes) {
            list.add(param);
        }
        return list;
    }

    /**
     * getMotionControlActions
     *
     * @return Map<MotionControlContents, List<MotionControlActionType>>
     */
    public Map<MotionControlContents, List<MotionControlActionType>> getMotionControlActions() {
        // Returns the stored map itself, unlike getMotionControlSupportTypes, which copies its
        // list.
        return mMotionControlActionTypes;
    }

    /**
     * setVolumeCapability
     *
     * @param volCapability VolParam
     */
    public void setVolumeCapability(VolParam volCapability) {
        // Stores a new VolParam built from the control method and volume step; volCapability must
        // not be null, because its accessors are called.
        mVolumeCapability = new VolParam(volCapability.controlMethod(), volCapability.volumeStep());
    }

    /**
     * getVolumeCapability
     *
     * @return VolParam
     */
    public VolParam getVolumeCapability() {
        // Each call returns a new VolParam, so repeated calls give distinct but equal-valued
        // objects, or null while unset.
        return mVolumeCapability == null ? null : new VolParam(
                mVolumeCapability.controlMethod(), mVolumeCapability.volumeStep());
    }

    /**
     * setDjEqualizerDetail
     *
     * @param equalizerDetail DJEqDeail
     */
    public void setDjEqualizerDetail(DJEqDeail equalizerDetail) {
        // A new DJEqDeail is built from band and step when it is set, but the getter below hands
        // out the stored object directly.
        mDjEqualizerDetail = new DJEqDeail(equalizerDetail.getBand(), equalizerDetail.getStep());
    }

    /**
     * getDjEqualizerDetail
     *
     * @return DJEqDeail
     */
    public DJEqDeail getDjEqualizerDetail() {
        // Returns the stored object, not a copy, or null before it is set and after reset.
        return mDjEqualizerDetail;
    }

    /**
     * setKaraokeMultiControlPadDetails
     *
     * @param details List<KaraokeMultiControlPadDetailParam>
     */
    public void setKaraokeMultiControlPadDetails(List<KaraokeMultiControlPadDetailParam> details) {
        mKaraokeMultiControlPadDetails.clear();
        mKaraokeMultiControlPadDetails.addAll(details);
    }

    /**
     * getKaraokeMultiControlPadDetails
     *
     * @return List<KaraokeMultiControlPadDetailParam>
     */
    public List<KaraokeMultiControlPadDetailParam> getKaraokeMultiControlPadDetails() {
        // Returns the stored list itself, unlike getKaraokeSliderDetails, which rebuilds its
        // entries.
        return mKaraokeMultiControlPadDetails;
    }

    /**
     * setKaraokeSliderDetails
     *
     * @param details List<KaraokeSliderDetailParam>
     */
    public void setKaraokeSliderDetails(List<KaraokeSliderDetailParam> details) {
        mKaraokeSliderDetails.clear();
        mKaraokeSliderDetails.addAll(details);
    }

    /**
     * getKaraokeSliderDetails
     *
     * @return List<KaraokeSliderDetailParam>
     */
    public List<KaraokeSliderDetailParam> getKaraokeSliderDetails() {
        List<KaraokeSliderDetailParam> list = new ArrayList<>();
        for (KaraokeSliderDetailParam param : mKaraokeSliderDetails) {
            // Each slider is rebuilt from its type number, scale type and step into a new list.
            KaraokeSliderDetailParam param2 = new KaraokeSliderDetailParam(param.getTypeNumber(),
                    param.getScaleType(), param.getStep());
            list.add(param2);
        }
        return list;
    }

    /**
     * setSupportPartyRank
     *
     * @param flag boolean
     */
    public void setSupportPartyRank(boolean flag) {
        // Kept across reset; only this setter changes it.
        mSupportPartyRank = flag;
    }

    /**
     * isSupportPartyRank
     *
     * @return boolean
     */
    public boolean isSupportPartyRank() {
        return mSupportPartyRank;
    }

    /**
     * setSupportBonusFunction
     *
     * @param flag boolean
     */
    public void setSupportBonusFunction(boolean flag) {
        mSupportBonusFunction = flag;
    }

    /**
     * isSupportBonusFunction
     *
     * @return boolean
     */
    public boolean isSupportBonusFunction() {
        return mSupportBonusFunction;
    }

    /**
     * setPartyPeopleRankDetails
     *
     * @param partyPeopleRankDetails List<RankRelatedInfo>
     */
    public void setPartyPeopleRankDetails(
            List<PartyRetPartyRankDetail.RankRelatedInfo> partyPeopleRankDetails) {
        mPartyPeopleRankDetails.clear();
        for (PartyRetPartyRankDetail.RankRelatedInfo info : partyPeopleRankDetails) {
            // Entries are keyed by info.getRank(). If a rank repeats, the later info replaces the
            // earlier one but keeps its first position: ranks A, B, A give the order A, B, with A
            // holding the second A's info.
            mPartyPeopleRankDetails.put(info.getRank(), info);
        }
    }

    /**
     * getPartyPeopleRankDetail
     *
     * @param rank PartyPeopleRank
     * @return RankRelatedInfo
     */
    public PartyRetPartyRankDetail.RankRelatedInfo getPartyPeopleRankDetail(PartyPeopleRank rank) {
        // Returns null for a rank that was not in the last list given.
        return mPartyPeopleRankDetails.get(rank);
    }

    /**
     * setBonusFunctionDetails
     *
     * @param bonusFunctionDetails List<BonusFunctionRealtedInfo>
     */
    public void setBonusFunctionDetails(
            List<PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo> bonusFunctionDetails) {
        mBonusFunctionDetails.clear();
        for (PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo info : bonusFunctionDetails) {
            // A repeated identifier keeps its first position and takes the value of the last entry
            // with that identifier, as with ranks above.
            mBonusFunctionDetails.put(info.getIdentifier(), info);
        }
    }

    /**
     * getSupportBonusFunctionIdentifiers
     *
     * @return Set<BonusFunctionIdentifier>
     */
    public Set<BonusFunctionIdentifier> getSupportBonusFunctionIdentifiers() {
        // Copies the keys into a new LinkedHashSet in insertion order. The set is empty if no
        // details were stored or the last list was empty, and changing it does not affect the map.
        Set<BonusFunctionIdentifier> identifiers = new LinkedHashSet<>();
        Set<BonusFunctionIdentifier> supportIdentifiers = mBonusFunctionDetails.keySet();
        for (BonusFunctionIdentifier id : supportIdentifiers) {
            identifiers.add(id);
        }
        return identifiers;
    }

    /**
     * getBonusFunctionDetail
     *
     * @param identifier BonusFunctionIdentifier
     * @return BonusFunctionRealtedInfo
     */
    public PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo getBonusFunctionDetail(
            BonusFunctionIdentifier identifier) {
        // Returns null when the identifier was not in the last list given.
        return mBonusFunctionDetails.get(identifier);
    }

    /**
     * Writes "typeNumber, scaleType | " for each slider, with a trailing separator. For example,
     * two sliders give "t1, s1 | t2, s2 | ", and an empty list gives an empty string.
     */
    private static String debugKaraokeSlider(List<KaraokeSliderDetailParam> params) {
        StringBuilder sb = new StringBuilder();
        for (KaraokeSliderDetailParam param : params) {
            sb.append(param.getTypeNumber()).append(", ");
            sb.append(param.getScaleType()).append(" | ");
        }
        return sb.toString();
    }

    /**
     * Writes each control type followed by ", ", with the trailing separator kept.
     */
    private static String debugDjCtro(List<DjControlTypeParam> types) {
        StringBuilder sb = new StringBuilder();
        for (DjControlTypeParam param : types) {
            sb.append(param.getType()).append(", ");
        }
        return sb.toString();
    }

    /**
     * Writes "typeNumber, controlType | " for each karaoke type.
     */
    private static String debugKaraokeSupporType(List<KaraokeTypeParam> params) {
        StringBuilder sb = new StringBuilder();
        for (KaraokeTypeParam param : params) {
            sb.append(param.getTypeNumber()).append(", ");
            sb.append(param.karaokeControlType()).append(" | ");
        }
        return sb.toString();
    }
}
