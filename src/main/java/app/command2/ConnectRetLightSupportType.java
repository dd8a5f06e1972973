/*
 * Holds the reply that lists supported light colors: a count byte, then one entry per color made
 * of a color type code, a selectability code, a one-byte name length and the name bytes. parse
 * keeps a copy of the received bytes, which toBytes returns, and appends decoded entries to the
 * entries list. createStream rebuilds a message from that list rather than from the raw copy.
 * Names are limited to 30 bytes on both encode and decode.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.color.ColorDescriptor;
import app.color.ColorSelectability;
import app.color.ColorType;
import util.ByteUtil;
import util.Logger2;
import app.frame.FramePayload;
import protocol2.CommandType;
import protocol2.Payload;
import model.EffectValue;

public class ConnectRetLightSupportType extends Payload implements FramePayload {

    private final int version = 0x01;   // バージョン番号
    private byte[] rawData = new byte[0];
    private List<ColorDescriptor> entries = new ArrayList<>();

    /**
     * Returns the bytes kept by parse, which stay empty until parse runs, rather than
     * createStream's output.
     */
    @Override
    public byte[] toBytes() { return this.rawData; }


    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(ByteUtil.toByte(entries.size()));
        for (final var entry : entries) {
            res.write(entry.getColorType().getCode());
            res.write(entry.getSelectability().getCode());
            byte[] nameData =  entry.getPayload().getText().getBytes();
            var temp = new ByteArrayOutputStream();
            for (byte b : nameData) {
                temp.write(b);
            }
            // A name longer than 30 bytes is sent as length 30 followed by its first 30 bytes. For
            // example, a 40-byte name loses its last 10 bytes.
            if (temp.size() > 30) {
                res.write(ByteUtil.toByte(30));
                res.write(temp.toByteArray(), 0, ByteUtil.toByte(30));
            } else {
                // Names of up to 30 bytes go out with their exact encoded byte length, not their
                // character count.
                res.write(temp.size());
                res.write(temp.toByteArray(), 0, temp.size());
            }
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        // The copy is taken before decoding, so later changes to the caller's array do not alter
        // what toBytes returns.
        rawData = Arrays.copyOf(payload, payload.length);
        parseEntries(payload);
    }

    /**
     * The entry count is at index 1 and entries start at index 2. Decoded entries are appended to
     * the existing list, so parsing twice adds them twice.
     */
    public void parseEntries(byte[] payload) {
        if (payload.length < 2) {
            return;
        }
        int count = ByteUtil.toInt(payload[1]);
        int index = 2;
        for (int i  = 0; i < count; i++) {
            // Each entry needs its three header bytes, and a truncated header ends decoding.
            if (index + 3 > payload.length) {
                break;
            }
            try {
                var colorType = ColorType.fromCode(payload[index++]);
                var colorSelectability = ColorSelectability.fromCode(payload[index++]);
                byte origPayloadSize = payload[index++];
                var payloadSize = ByteUtil.toInt(origPayloadSize);
                // The copied text is capped at 30 bytes and at the bytes remaining, but the
                // EffectValue keeps the declared length and index advances by it. For example, a
                // declared 35 copies 30 bytes and skips 35.
                if (payloadSize > 30) {
                    payloadSize = 30;
                }
                if (payloadSize > payload.length - index) {
                    payloadSize = payload.length - index;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ByteUtil.copy(index, payloadSize, payload, stream);
                var value = new EffectValue(ByteUtil.toInt(origPayloadSize), stream.toString());
                index += ByteUtil.toInt(origPayloadSize);
                entries.add(new ColorDescriptor(colorType, colorSelectability, value));
            } catch (Throwable e) {
                Logger2.error("ConnectRetLightSupportType", "catch : ", e);
                break;
            }
        }
    }

    /**
     * コンストラクタ
     */
    public ConnectRetLightSupportType() {
        super(CommandType.CONNECT_RET_LIGHT_SUPPORT_TYPE.getCode());
    }


    /**
     * Returns the live list, so changes made by a caller are seen by createStream.
     */
    public List<ColorDescriptor> getEntries() { return this.entries; }
}
