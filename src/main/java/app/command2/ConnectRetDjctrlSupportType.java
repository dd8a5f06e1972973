/*
 * Carries a list of DJ control types, each with a name: the command code, an entry count, then per
 * entry a type code, a length byte and that many name bytes. parse copies the raw bytes for
 * toBytes and appends decoded TrackItems to the list the constructor creates; createStream
 * rebuilds the bytes from that list, capping each name at 30 bytes.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.EffectValue;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;
import track.TrackItem;
import app.frame.FramePayload;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;

public class ConnectRetDjctrlSupportType extends Payload implements FramePayload
{
    private final int version = 1;
    private byte[] rawData;
    private List<TrackItem> supports;
    
    @Override
    public void parse(final byte[] payload) {
        this.rawData = Arrays.copyOf(payload, payload.length);
        this.parseSupports(payload);
    }
    
    @Override
    public byte[] toBytes() {
        return this.rawData;
    }
    
    public List<TrackItem> getSupports() {
        return this.supports;
    }
    
    @Override
    public ByteArrayOutputStream createStream() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(this.code);
        buffer.write(ByteUtil.toByte(this.supports.size()));
        for (final TrackItem track : this.supports) {
            buffer.write(track.getType().getCode());
            // String.getBytes without a charset uses the platform default, as does toString in
            // parseSupports.
            final byte[] strBody = track.getName().getText().getBytes();
            final ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
            for (final byte term : strBody) {
                stringBuffer.write(term);
            }
            // A name of up to 30 bytes is written at its own length. A longer name goes through
            // the branch that writes 30.
            if (stringBuffer.size() > 30) {
                buffer.write(ByteUtil.toByte(30));
                buffer.write(stringBuffer.toByteArray(), 0, ByteUtil.toByte(30));
            }
            else {
                buffer.write(stringBuffer.size());
                buffer.write(stringBuffer.toByteArray(), 0, stringBuffer.size());
            }
        }
        return buffer;
    }
    
    public void parseSupports(final byte[] payload) {
        final int effSize = ByteUtil.toInt(payload[1]);
        int offset = 2;
        for (int i = 0; i < effSize; ++i) {
            // Stops when fewer than two bytes remain for the type and length bytes of the next
            // entry.
            if (offset < 0 || offset + 1 >= payload.length) {
                break;
            }
            final DjControlType audioType = DjControlType.fromCode(payload[offset]);
            int position = offset + 1;
            final byte byteLength = payload[position];
            final int declaredLength = ByteUtil.toInt(byteLength);
            int length = declaredLength;
            // At most 30 name bytes are copied, but the offset later advances by the declared
            // length, so a declared 40 skips all 40 bytes.
            if (length > 30) {
                length = 30;
            }
            ++position;
            // The bound uses the capped length, so a declared 40 passes when 30 name bytes remain.
            if (length < 0 || position + length > payload.length) {
                break;
            }
            final ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
            ByteUtil.copy(position, length, payload, stringBuffer);
            // For the bytes code, 1, type, 3, a, b, c, the name is read from bytes 4 to 6 and
            // offset moves to 7.
            offset = position + declaredLength;
            // EffectValue receives the declared length byte, not the number of bytes copied.
            final EffectValue val = new EffectValue(byteLength, stringBuffer.toString());
            final TrackItem track = new TrackItem(audioType, val);
            this.supports.add(track);
        }
    }
    
    public ConnectRetDjctrlSupportType() {
        super(CommandType.CONNECT_RET_DJCTRL_SUPPORT_TYPE.getCode());
        this.rawData = new byte[0];
        this.supports = new ArrayList<TrackItem>();
    }
}
