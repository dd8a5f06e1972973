/*
 * Decodes a one-byte header into two four-bit fields.
 */
package app.protocol;

public class MessageHeader {
    private final LightPower type;
    private final EffectParams subtype;

    // Upper nibble holds the type, lower nibble the subtype.
    public MessageHeader(byte header) {
        // The mask runs on the byte after int promotion, so a negative byte still yields 0 to 15;
        // for example, 0xA3 gives type value 10 and subtype 3.
        this.type = LightPower.fromValue((header & 240) >> 4);
        this.subtype = EffectParams.fromValue(header & 15);
    }

    public LightPower getType() {
        return this.type;
    }

    public EffectParams getSubtype() {
        return this.subtype;
    }
}
