/*
 * Holds a list of effect parameter entries and converts it to and from bytes: a leading count
 * byte, then one record per entry. The byte-array constructor parses leniently, clamping and
 * truncating instead of failing. getEffects exposes the parsed entries read-only.
 */
package karaoke.device;

import util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EffectList {
    private List<ParameterEntry> effects = new ArrayList<>();

    public EffectList() {
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int count = effects.size();
        // ByteArrayOutputStream.write keeps only the low 8 bits, so 300 entries would be written
        // as a count of 44.
        bos.write(count);

        for (int i = 0; i < count; i++) {
            ParameterEntry parameterEntry = effects.get(i);
            bos.write(parameterEntry.getLevel());
            bos.write(parameterEntry.getPosition());
            ByteUtil.writeString(bos, parameterEntry.getName().asString(), 16);
            ByteUtil.writeString(bos, parameterEntry.getText().asString(), 24);
        }

        return bos.toByteArray();
    }

    // Each entry: level, position, name length, name bytes, text length, text bytes
    public EffectList(byte[] rawData) {
        int index = 0;
        // The count is read unsigned, so 0xC8 means 200; an empty array yields no entries.
        int totalEffects = rawData.length > 0 ? rawData[index++] & 0xFF : 0;
        for (int i = 0; i < totalEffects; i++) {
            // Stops once fewer than the three fixed header bytes remain.
            if (rawData.length - index < 3)
                break;
            int effectValue = ByteUtil.toInt(rawData[index++]);
            // Level is clamped to 0..99, so 150 becomes 99.
            int level = Math.min(99, Math.max(0, effectValue));
            // Position is read as a signed byte, so 0xFF gives -1.
            int position = rawData[index++];
            int n = rawData[index++] & 0xFF;
            // At most 16 name bytes are kept, never past the array end. The index still skips the
            // full declared length: with n = 20, 16 bytes are read and 20 are skipped.
            int effectNameLen = Math.min(16, Math.min(n, rawData.length - index));
            String s = "";
            if (effectNameLen > 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ByteUtil.copy(index, effectNameLen, rawData, bos);
                s = bos.toString();
            }
            index += n;
            // An entry with no byte left for its text length is dropped.
            if (index >= rawData.length)
                break;
            int n2 = rawData[index++] & 0xFF;
            // Text is capped at 24 bytes the same way; text cut short by the array end is still
            // stored.
            int effectTextLen = Math.min(24, Math.min(n2, rawData.length - index));
            String str2 = "";
            if (effectTextLen > 0) {
                ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                ByteUtil.copy(index, effectTextLen, rawData, bos2);
                str2 = bos2.toString();
            }
            index += n2;
            this.effects.add(new ParameterEntry(s, str2, level, position));
        }
    }

    public List<ParameterEntry> getEffects() {
        // Callers cannot modify the internal list through this view.
        return Collections.unmodifiableList(effects);
    }
}
