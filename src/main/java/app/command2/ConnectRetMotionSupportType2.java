/*
 * Encodes and decodes the reply that lists supported motions. It holds a version byte, a profile
 * count from 1 to 4, and for each profile a category code, a variant code and a list of control
 * entries. Each entry has a kind code, a subtype byte and text with a length prefix. parseDetails
 * records profiles in wire order in motionTypes and stores each profile's entries in
 * motionDetails. createStream walks motionTypes in order and looks up each profile's entries in
 * that map. parse also keeps a raw copy that toBytes returns.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import profile.ControlEntry;
import profile.ControlProfile;
import app.control.ActionType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;
import profile.ProfileVariant;
import util.ByteUtil;
import app.frame.FramePayload;
import protocol2.CommandType;
import protocol2.Payload;

/**
 * モーション種別・モーション構成要素
 */
public class ConnectRetMotionSupportType2 extends Payload implements FramePayload {

    private int version;                          // バージョン番号
    private byte[] rawData = new byte[]{};              // rawデータ
    private List<ControlProfile> motionTypes = new ArrayList<>();
    /**
     * motionTypes gives the order, and this map gives each profile's entries. A profile with no
     * map entry is encoded with an entry count of zero.
     */
    private Map<ControlProfile, List<ControlEntry>> motionDetails = new HashMap<>();
    @Override
    public byte[] toBytes() { return this.rawData; }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(ByteUtil.toByte(version));
        var typeCount = motionTypes.size();
        // Counts outside 1 to 4 are sent as 1. With six profiles only the first is written, and
        // with an empty list the count byte is 1 but no profile follows, because the loop also
        // stops at the list size.
        if (typeCount < 1 || typeCount > 4) {
            typeCount = 1;
        }
        res.write(ByteUtil.toByte(typeCount));
        for (int i = 0; i < typeCount && i < motionTypes.size(); i++) {
            var profile = motionTypes.get(i);
            res.write(profile.getCategory().getCode());
            res.write(profile.getVariant().getCode());
            var entries   = motionDetails.get(profile);
            if (entries == null) {
                entries = new ArrayList<>();
            }
            var entryCount = entries.size();
            res.write(ByteUtil.toByte(entryCount));
            for (int j = 0; j < entryCount; j++) {
                var entry = entries.get(j);
                res.write(entry.getKind().getCode());
                res.write(entry.getSubtype());
                var payload = entry.getText();
                byte[] payloadBytes = payload.getBytes();
                var payloadLength = payloadBytes.length;
                // The length byte is the full encoded length here, with no 8-byte limit.
                res.write(ByteUtil.toByte(payloadLength));
                var value = new ByteArrayOutputStream();
                for (byte b : payloadBytes) {
                    value.write(b);
                }
                res.write(value.toByteArray(), 0, payloadLength);
            }
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        rawData = Arrays.copyOf(payload, payload.length);
        parseDetails(payload);
    }

    public void parseDetails(byte[] payload) {
        // Decoding needs at least the code, version and count bytes.
        if (payload.length < 3) {
            return;
        }
        // バージョン番号
        version = ByteUtil.toInt(payload[1]);

        // モーションエントリー数
        int typeCount = ByteUtil.toInt(payload[2]);
        // Decoding applies the same clamp as encoding, so a count of 0 or 5 reads as one profile.
        if (typeCount < 1 || typeCount > 4) {
            typeCount = 1;
        }

        int payloadOffset = 3;
        for (int i = 0; i < typeCount; i++) {
            // A profile needs three header bytes, and a truncated header ends decoding while
            // earlier profiles stay.
            if (payloadOffset + 3 > payload.length) {
                break;
            }
            var category = MotionControlContentsType2.fromCode(payload[payloadOffset]);
            payloadOffset += 1;
            var subType = ProfileVariant.fromCode(payload[payloadOffset]);
            payloadOffset += 1;
            var profile = new ControlProfile(category, subType);
            // The profile is recorded before its entries are read, so a cut-off entry list still
            // leaves the profile with the entries read so far.
            motionTypes.add(profile);
            var entryCount = ByteUtil.toInt(payload[payloadOffset]);
            payloadOffset += 1;
            var motionEntries = new ArrayList<ControlEntry>();
            for (int j = 0; j < entryCount; j++) {
                // An entry needs three header bytes. When this check fails, the outer check on the
                // same offset fails too and decoding ends.
                if (payloadOffset + 3 > payload.length) {
                    break;
                }
                var kindCode = ActionType.fromCode(payload[payloadOffset]);
                payloadOffset += 1;
                var subtype  = payload[payloadOffset];
                payloadOffset += 1;
                var payloadSize = ByteUtil.toInt(payload[payloadOffset]);
                payloadOffset += 1;
                // At most 8 text bytes are copied, also limited to what remains, but the offset
                // advances by the declared size. For example, a declared 12 copies 8 bytes and
                // moves 12.
                var realValueLength = 8;
                if (realValueLength >= payloadSize) {
                    realValueLength = payloadSize;
                }
                if (realValueLength > payload.length - payloadOffset) {
                    realValueLength = payload.length - payloadOffset;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ByteUtil.copy(payloadOffset, realValueLength, payload, stream);
                payloadOffset += payloadSize;
                motionEntries.add(new ControlEntry(kindCode, subtype, stream.toString()));
            }
            motionDetails.put(profile, motionEntries);
        }
    }
    public ConnectRetMotionSupportType2() {
        super(CommandType.CONNECT_RET_MOTION_SUPPORT_TYPE2.getCode());
    }
    /**
     * Both getters return the live collections that createStream reads.
     */
    public Map<ControlProfile, List<ControlEntry>> getMotionDetails() { return this.motionDetails; }
    public List<ControlProfile> getMotionTypes() { return this.motionTypes; }
}
