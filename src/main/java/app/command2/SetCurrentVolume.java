/*
 * Volume step command: a direction byte followed by one byte for the step amount. The direction is
 * OUT_OF_RANGE until setDirection is called, so createStream sends 0x7f without that call.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import util.ByteUtil;
import protocol2.CommandType;
import protocol2.Payload;

public class SetCurrentVolume extends Payload {
    public enum VolumeDirection {
        VOL_DOWN((byte) 0x00),          // 音量を下げる
        VOL_UP((byte) 0x01),            // 音量を上げる
        OUT_OF_RANGE((byte) 0x7f);

        /**
         * A linear search over the constants, where unknown codes give OUT_OF_RANGE rather than
         * null.
         */
        public static VolumeDirection fromCode(byte code) {
            for (final var v : VolumeDirection.values()) {
                if (v.code == code) return v;
            }
            return OUT_OF_RANGE;
        }

        VolumeDirection(byte code) { this.code = code; }

        public byte getCode() { return code; }
        private final byte code;
    }

    private final int versionMajor = 1;                 // バージョン番号(メジャー)
    private final int versionMinor = 2;                 // バージョン番号(マイナー)
    private VolumeDirection direction;                  // 上げ下げ
    private int volume;                                 // 音量加減値

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        // The direction must not be null, because setDirection(null) makes getCode throw here.
        res.write(direction.getCode());
        res.write(ByteUtil.toByte(volume));
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        this.direction = VolumeDirection.fromCode(payload[1]);
        // The payload needs at least three bytes.
        this.volume = ByteUtil.toInt(payload[2]);
    }
    public SetCurrentVolume() {
        super(CommandType.COMMON_SET_CURRENT_VOL.getCode());
        direction = VolumeDirection.OUT_OF_RANGE;
    }

    public void setDirection(VolumeDirection direction) {
        this.direction = direction;
    }
    public void setVolume(int volume) { this.volume = volume; }
}
