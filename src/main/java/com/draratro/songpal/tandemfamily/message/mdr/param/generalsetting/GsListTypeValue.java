/*
 * Holds the index of the currently selected element of a list-type general setting and moves it to
 * and from a one-byte payload through ChildPayload. Decoding reads byte 0 and encoding writes a
 * single byte, and both accept only 0 to 0x3F.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting;

import com.draratro.songpal.tandemfamily.message.mdr.param.ChildPayload;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

/**
 * 汎用設定情報(リスト形式設定)
 */
public class GsListTypeValue implements ChildPayload {
    /**
     * Offset of the index byte within the payload.
     */
    private static final int CURRENT_ELEMENT_INDEX_INDEX = 0;

    /**
     * Stays -1 after the payload constructor if the decoded byte is outside 0 to 0x3F, and writeTo
     * then throws.
     */
    private int mCurrentElementIndex = -1;

    /**
     * Stores the index without checking it; the range is enforced only when writing.
     */
    public GsListTypeValue(int currentElementIndex) {
        this.mCurrentElementIndex = currentElementIndex;
    }

    public GsListTypeValue(@Nonnull byte[] payload) {
        restoreFromPayload(payload);
    }

    @Override
    public void restoreFromPayload(@Nonnull byte[] payload) {
        // An empty payload throws ArrayIndexOutOfBoundsException here.
        int currentElementIndex = ByteDump.getInt(payload[CURRENT_ELEMENT_INDEX_INDEX]);
        // A value outside the range, such as 0x40, leaves the field unchanged instead of raising
        // an error.
        if (currentElementIndex >= 0 && currentElementIndex < 0x40) {
            this.mCurrentElementIndex = currentElementIndex;
        }
    }

    @Override
    public void writeTo(@Nonnull ByteArrayOutputStream os) {
        // Uses the same 0–0x3F range as decoding, so an unset -1 cannot be written.
        if (mCurrentElementIndex < 0 || mCurrentElementIndex >= 0x40) {
            throw new IllegalArgumentException();
        }

        // The range check above ensures the cast keeps the value, so index 5 writes byte 0x05.
        os.write((byte) mCurrentElementIndex);
    }

    public int getCurrentElementIndex() {
        return mCurrentElementIndex;
    }
}
