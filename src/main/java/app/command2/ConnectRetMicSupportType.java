/*
 * Holds the reply that lists supported mic effect modules: a count byte, then one entry per module
 * made of a module type code and text carrying a one-byte length prefix. parse keeps a raw copy
 * for toBytes and appends decoded EffectParameter entries. createStream rebuilds a message from
 * those entries, cutting text to 30 bytes.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.effect.EffectParameter;
import app.effect.ModuleType;
import util.ByteUtil;
import app.frame.FramePayload;
import protocol2.CommandType;
import protocol2.Payload;
import model.EffectValue;

public class ConnectRetMicSupportType extends Payload implements FramePayload {

    private final int version = 0x01;   // バージョン番号
    private byte[] rawData = new byte[0];
    private List<EffectParameter> entries = new ArrayList<>();

    @Override
    public byte[] toBytes() { return this.rawData; }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(ByteUtil.toByte(entries.size()));
        for (final var entry : entries) {
            res.write(entry.getType().getCode());
            byte[] nameData =  entry.getValue().getText().getBytes();
            var temp = new ByteArrayOutputStream();
            for (byte b : nameData) {
                temp.write(b);
            }
            // Text longer than 30 bytes goes out as length 30 followed by its first 30 bytes.
            if (temp.size() > 30) {
                res.write(ByteUtil.toByte(30));
                res.write(temp.toByteArray(), 0, ByteUtil.toByte(30));
            } else {
                // Text of up to 30 bytes goes out with its encoded byte length.
                res.write(temp.size());
                res.write(temp.toByteArray(), 0, temp.size());
            }
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        rawData = Arrays.copyOf(payload, payload.length);
        parseEntries(payload);
    }

    /**
     * The count is at index 1 and entries start at index 2. Entries are appended to the existing
     * list, and exceptions from ModuleType.fromCode or the copy reach the caller.
     */
    public void parseEntries(byte[] payload) {
        if (payload.length < 2) {
            return;
        }
        int count = ByteUtil.toInt(payload[1]);
        int index = 2;
        for (int i  = 0; i < count; i++) {
            // Each entry needs its module byte and length byte, and decoding stops if they are
            // missing.
            if (index + 2 > payload.length) {
                break;
            }

            var moduleType = ModuleType.fromCode(payload[index++]);
            byte origPayloadSize = payload[index++];
            var payloadSize = ByteUtil.toInt(origPayloadSize);
            if (payloadSize > 30) {
                payloadSize = 30;
            }
            if (payloadSize > payload.length - index) {
                payloadSize = payload.length - index;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ByteUtil.copy(index, payloadSize, payload, stream);
            // The declared length is stored and used to advance index, even though at most 30
            // bytes are copied. For example, a declared 40 reads 30 bytes and moves index by 40.
            var value = new EffectValue(ByteUtil.toInt(origPayloadSize), stream.toString());
            index += ByteUtil.toInt(origPayloadSize);
            entries.add(new EffectParameter(moduleType, value));
        }
    }

    /**
     * コンストラクタ
     */
    public ConnectRetMicSupportType() {
        super(CommandType.CONNECT_RET_MIC_SUPPORT_TYPE.getCode());
    }

    /**
     * Returns the live list that createStream encodes.
     */
    public List<EffectParameter> getEntries() { return this.entries; }
}
