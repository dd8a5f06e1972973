/*
 * Holds the current session in a single shared instance: identity fields, queue, colour, effect
 * and control lists, rank and bonus-function tables, and several scalar settings. The list and map
 * setters clear their backing field and then refill it from the argument, so each call replaces
 * the contents and never merges them. Most getters return new lists, several with rebuilt
 * elements, so callers can edit them without touching stored state; getMarkers, getPendingItems
 * and getSelection instead hand out the stored objects. reset clears most fields but leaves
 * sessionId, verified, locked, level, markers, markerMap and the rank and bonus tables as they
 * are.
 */
package app.state;

import karaoke.device.ControlBinding;
import karaoke.device.ControlState;
import karaoke.device.EqualizerSetting;

import app.color.ColorDescriptor;
import app.control.ActionType;
import app.control.DeviceType;
import app.effect.EffectParameter;

import audioeffects.EffectType;

import profile.ControlEntry;
import profile.ControlProfile;

import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

import settings.ModeSetting;

import app.command2.PartyRankDetail;
import app.command2.PartyRetBonusFunctionDetail;

import model.EffectValue;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import model.LvcLanguage;

import djcontrol.EqSetting;
import track.TrackItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SessionState {
    /**
     * Created when the class loads and never reassigned here, so getInstance gives every caller
     * the same object; the private constructor stops other instances being made.
     */
    private static SessionState instance = new SessionState();
    private int sessionId;
    private String name = "";
    private String description = "";
    private boolean active;
    private ModelColor category = ModelColor.DEFAULT;
    private int index;
    private int offset;
    private final List<Contents> pendingItems = new ArrayList<>();
    private final List<TrackItem> queueEntries = new ArrayList<>();
    private boolean verified;
    private boolean locked;
    private ModeSetting device;
    private final List<ColorDescriptor> effects = new ArrayList<>();
    private final List<EffectParameter> tracks = new ArrayList<>();
    private final List<ControlState> presets = new ArrayList<>();
    private final List<ControlBinding> cues = new ArrayList<>();
    private final List<EqualizerSetting> hints = new ArrayList<>();
    private final List<DeviceType> chunks = new ArrayList<>();
    private final Map<DeviceType, List<ActionType>> chunkMap = new HashMap<>();
    private List<ControlProfile> markers = new ArrayList<>();
    private Map<ControlProfile, List<ControlEntry>> markerMap = new HashMap<>();
    /**
     * Insertion-ordered, so ranks iterate in the order setStatuses first put them in.
     */
    private final Map<PartyPeopleRank, PartyRankDetail.PartyRankEntry> statusMap = new LinkedHashMap<>();
    /**
     * Also insertion-ordered; getResultKeys relies on this to return functions in the order
     * setResults first saw them.
     */
    private final Map<BonusFunctionIdentifier, PartyRetBonusFunctionDetail.BonusFunctionDetail> resultMap = new LinkedHashMap<>();
    private int level;
    private EqSetting selection;
    /**
     * Filled one pair at a time by putLink and emptied by reset.
     */
    private Map<LvcLanguage, LvcLanguage> linkMap = new HashMap<>();
    private final List<EffectType> overlays = new ArrayList<>();

    private SessionState() {
    }

    public void setOverlays(final List<EffectType> overlays) {
        this.overlays.clear();
        // Clearing first makes every call a full replacement; an empty list leaves the overlays
        // empty.
        this.overlays.addAll(overlays);
    }

    /**
     * Keys each detail by getFunction(). If two details share a function, the later value wins but
     * keeps the earlier one's position. A null list throws in the loop after the map has already
     * been cleared.
     */
    public void setResults(final List<PartyRetBonusFunctionDetail.BonusFunctionDetail> results) {
        this.resultMap.clear();
        for (PartyRetBonusFunctionDetail.BonusFunctionDetail item : results) {
            this.resultMap.put(item.getFunction(), item);
        }
    }

    /**
     * Overwrites all six identity fields together; name and description are stored as given, with
     * no fallback like the one category gets.
     */
    public void setSession(final int sessionId, final String name, final String description, final boolean active, final ModelColor category, final int index) {
        this.sessionId = sessionId;
        this.name = name;
        this.description = description;
        this.active = active;
        // May be null. getCategory falls back to ModelColor.DEFAULT.
        this.category = category;
        this.index = index;
    }

    public void setQueueEntries(final List<TrackItem> queueEntries) {
        this.queueEntries.clear();
        this.queueEntries.addAll(queueEntries);
    }

    public void setCues(final List<ControlBinding> cues) {
        this.cues.clear();
        this.cues.addAll(cues);
    }

    public void setHints(final List<EqualizerSetting> hints) {
        this.hints.clear();
        this.hints.addAll(hints);
    }

    public void setPresets(final List<ControlState> presets) {
        this.presets.clear();
        this.presets.addAll(presets);
    }

    public void setEffects(final List<ColorDescriptor> effects) {
        this.effects.clear();
        this.effects.addAll(effects);
    }

    public void setTracks(final List<EffectParameter> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
    }

    /**
     * Clears both before refilling, so the profile list and its entry map always come from the
     * same call; the map's entries are copied in, not the map object itself.
     */
    public void setMarkers(final List<ControlProfile> markerNames, final Map<ControlProfile, List<ControlEntry>> markerList) {
        this.markers.clear();
        this.markerMap.clear();
        this.markers.addAll(markerNames);
        this.markerMap.putAll(markerList);
    }

    /**
     * Same replace pattern as setMarkers, applied to device types and their action lists.
     */
    public void setChunks(final List<DeviceType> boards, final Map<DeviceType, List<ActionType>> modules) {
        this.chunks.clear();
        this.chunkMap.clear();
        this.chunks.addAll(boards);
        this.chunkMap.putAll(modules);
    }

    /**
     * Ranks are keyed by getRank(), with the same last-wins rule as setResults.
     */
    public void setStatuses(final List<PartyRankDetail.PartyRankEntry> statuses) {
        this.statusMap.clear();
        for (PartyRankDetail.PartyRankEntry status : statuses) {
            this.statusMap.put(status.getRank(), status);
        }
    }

    public void setPendingItems(final List<Contents> list) {
        pendingItems.clear();
        pendingItems.addAll(list);
    }

    public void onCountChanged(final int count) {
        // Does nothing.
    }

    public void onIndexChanged(final int index) {
        // Does nothing.
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void setSelection(final EqSetting selection) {
        // Keeps a new EqSetting built from type and value rather than the caller's object; a null
        // argument throws a NullPointerException.
        this.selection = new EqSetting(selection.getType(), selection.getValue());
    }

    public void setVerified(boolean value) {
        this.verified = value;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public void setDevice(final ModeSetting device) {
        // Copies mode and value into a new ModeSetting; getDevice copies again on the way out.
        this.device = new ModeSetting(device.getMode(), device.getValue());
    }

    public void putLink(final LvcLanguage key, final LvcLanguage value) {
        linkMap.put(key, value);
    }

    public List<EffectType> getOverlays() {
        List<EffectType> result = new ArrayList<>();
        // Shallow copy: the list is new, but the EffectType elements are the stored ones.
        result.addAll(overlays);
        return result;
    }

    public List<TrackItem> getQueueEntries() {
        List<TrackItem> result = new ArrayList<>();
        for (TrackItem item : queueEntries) {
            // Deep copy: each TrackItem and its EffectValue are rebuilt from id and value, so
            // edits to the returned items leave the queue unchanged.
            result.add(new TrackItem(item.getType(), new EffectValue(item.getValue().getId(), item.getValue().getValue())));
        }
        return result;
    }

    public List<EqualizerSetting> getHints() {
        List<EqualizerSetting> result = new ArrayList<>();
        for (EqualizerSetting item : hints) {
            result.add(new EqualizerSetting(item.getControl(), item.getMode(), item.getValue()));
        }
        return result;
    }

    public List<ControlState> getPresets() {
        List<ControlState> result = new ArrayList<>();
        for (ControlState item : presets) {
            // Only the tier EffectValue is rebuilt; category and control id pass into the new
            // ControlState as they are.
            result.add(new ControlState(item.getCategory(), new EffectValue(item.getTier().getId(), item.getTier().getValue()), item.getControlId()));
        }
        return result;
    }

    public List<ColorDescriptor> getEffects() {
        List<ColorDescriptor> result = new ArrayList<>();
        for (ColorDescriptor item : effects) {
            // Rebuilds the payload EffectValue; colour type and selectability are reused as they
            // are.
            result.add(new ColorDescriptor(item.getColorType(), item.getSelectability(), new EffectValue(item.getPayload().getId(), item.getPayload().getValue())));
        }
        return result;
    }

    public List<EffectParameter> getTracks() {
        List<EffectParameter> result = new ArrayList<>();
        for (EffectParameter item : tracks) {
            result.add(new EffectParameter(item.getType(), new EffectValue(item.getValue().getId(), item.getValue().getValue())));
        }
        return result;
    }

    public static SessionState getInstance() {
        return instance;
    }

    public int getLevel() {
        return this.level;
    }

    public PartyRankDetail.PartyRankEntry getStatus(final PartyPeopleRank rank) {
        // Returns null for a rank that the last setStatuses call did not include.
        return statusMap.get(rank);
    }

    public int getPosition() {
        // Returns index as set by setSession; onIndexChanged does not change it.
        return index;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    public ModelColor getCategory() {
        return category != null ? category : ModelColor.DEFAULT;
    }

    public ModeSetting getDevice() {
        // Null when no device was set or after reset; otherwise a fresh copy.
        return device == null ? null : new ModeSetting(device.getMode(), device.getValue());
    }

    public List<DeviceType> getChunks() {
        List<DeviceType> result = new ArrayList<>();
        for (DeviceType item : chunks) {
            result.add(item);
        }
        return result;
    }

    public List<ControlProfile> getMarkers() {
        // Returns the stored list itself, so caller edits change session state directly;
        // setMarkers refills this same object.
        return markers;
    }

    public EqSetting getSelection() {
        // The stored object itself; null before setSelection and after reset.
        return selection;
    }

    public List<Contents> getPendingItems() {
        // The live list, not a copy; setPendingItems and reset clear this same object.
        return pendingItems;
    }

    public PartyRetBonusFunctionDetail.BonusFunctionDetail getResult(final BonusFunctionIdentifier function) {
        // Null for a function missing from the last setResults call.
        return resultMap.get(function);
    }

    public Set<BonusFunctionIdentifier> getResultKeys() {
        // Copies the keys, in the order setResults first inserted them, so changes to the returned
        // set do not touch resultMap.
        Set<BonusFunctionIdentifier> result = new LinkedHashSet<>();
        for (BonusFunctionIdentifier item : resultMap.keySet()) {
            result.add(item);
        }
        return result;
    }

    public void reset() {
        this.name = "";
        this.description = "";
        this.active = false;
        this.category = ModelColor.DEFAULT;
        this.index = 0;
        this.offset = 0;
        this.pendingItems.clear();
        this.queueEntries.clear();
        // device and selection return to null, which getDevice and getSelection pass straight
        // through.
        this.device = null;
        this.effects.clear();
        this.tracks.clear();
        this.presets.clear();
        this.cues.clear();
        this.hints.clear();
        this.chunks.clear();
        this.chunkMap.clear();
        this.selection = null;
        this.linkMap.clear();
        this.overlays.clear();
    }
}
