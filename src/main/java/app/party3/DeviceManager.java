/*
 * Creates each feature model once and always hands out those same instances, so the link and every
 * screen share one view of the speaker. The fields are final and never replaced, so a reference a
 * screen holds stays valid across reset. Reset only clears the models' contents.
 */
package app.party3;

import device.ModeRepository;
import model.DjControlSource;
import model.FeatureSource;

/**
 * The state of the connected speaker, one model per feature. The link fills the models from what
 * the speaker sends; screens read and observe them.
 */
public final class DeviceManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final DeviceManager INSTANCE = new DeviceManager();

    private final FeatureSource featureModel = new FeatureSource();
    private final DjControlSource effectModel = new DjControlSource();
    private final PositionObservable lightingState = new PositionObservable();
    private final PlaylistObservable karaokeModel = new PlaylistObservable();
    private final PartyObservable voiceCommands = new PartyObservable();
    private final PartyStatusManager device = new PartyStatusManager();
    private final ErrorStatus errorStatus = new ErrorStatus();
    private final CounterModel volumeModel = new CounterModel();
    private final ModeRepository modeRepository = new ModeRepository();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** The features the speaker lists. */
    public FeatureSource getFeatureModel() {
        return featureModel;
    }

    /** DJ control: effect type and EQ bands. */
    public DjControlSource getEffectModel() {
        return effectModel;
    }

    /** Lighting type. */
    public PositionObservable getLightingState() {
        return lightingState;
    }

    /**
     * Karaoke controls, their settings, the selected control and the ranking board.
     */
    public PlaylistObservable getKaraokeModel() {
        return karaokeModel;
    }

    /** Voice control: language, categories and commands. */
    public PartyObservable getVoiceCommands() {
        return voiceCommands;
    }

    /** Party rank, achievement rates and bonus functions. */
    public PartyStatusManager getDevice() {
        return device;
    }

    /** Taiko game status and score board. */
    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }

    /** The speaker's volume. */
    public CounterModel getVolumeModel() {
        return volumeModel;
    }

    /** Motion control modes and the speaker's active features. */
    public ModeRepository getModeRepository() {
        return modeRepository;
    }

    /** Forgets the previous speaker's state, when a session starts. */
    public void reset() {
        featureModel.reset();
        effectModel.reset();
        lightingState.reset();
        karaokeModel.reset();
        voiceCommands.clearCommands();
        device.reset();
        errorStatus.clearErrorInfo();
        volumeModel.reset();
        modeRepository.reset();
    }
}
