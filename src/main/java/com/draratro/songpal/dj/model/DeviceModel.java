/*
 * Single process-wide holder for six feature models: DJ control, lighting, karaoke, volume, party
 * and motion control. Each model is created once and handed out by a getter, so every caller
 * shares the same instances, and reset clears all of them in one call.
 */
package com.draratro.songpal.dj.model;

public final class DeviceModel {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static final DeviceModel instance = new DeviceModel();

    private DjctrlModel mDjctrlModel = new DjctrlModel();
    private LightingModel mLightingModel = new LightingModel();
    private KaraokeModel mKaraokeModel = new KaraokeModel();
    private VolumeModel mVolumeModel = new VolumeModel();
    private PartyModel mPartyModel = new PartyModel();
    private MotionControlModel mMotionControlModel = new MotionControlModel();

    private DeviceModel() {
    }

    public static DeviceModel getInstance() {
        return instance;
    }

    /**
     * Calls reset on each sub-model in turn but keeps the model objects themselves, so references
     * that callers already hold stay valid.
     */
    public void reset(){
        mDjctrlModel.reset();
        mLightingModel.reset();
        mKaraokeModel.reset();
        mVolumeModel.reset();
        mPartyModel.reset();
        mMotionControlModel.reset();
    }

    public DjctrlModel getDjctrlModel() {
        return mDjctrlModel;
    }

    public LightingModel getLightingModel() {
        return mLightingModel;
    }

    public KaraokeModel getKaraokeModel() {
        return mKaraokeModel;
    }

    public VolumeModel getVolumeModel() {
        return mVolumeModel;
    }

    public PartyModel getPartyModel() {
        return mPartyModel;
    }

    public MotionControlModel getMotionModel() {
        return mMotionControlModel;
    }
}
