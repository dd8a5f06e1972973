/*
 * Decodes a general-setting reply payload into an inquired type, a setting type and a child value,
 * and exposes the value through two getters chosen by setting type. Parsing and the value
 * constructors are the two ways these fields get set; before either runs, the OUT_OF_RANGE
 * defaults make both getters throw IllegalAccessError. getSettingTypeValue is the shared check
 * both getters pass through, and getCommandStream returns an empty stream.
 */
package com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting;

import com.draratro.songpal.tandemfamily.message.mdr.Command;
import com.draratro.songpal.tandemfamily.message.mdr.Payload;
import com.draratro.songpal.tandemfamily.message.mdr.param.ChildPayload;
import com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting.GsBooleanTypeValue;
import com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting.GsInquiredType;
import com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting.GsListTypeValue;
import com.draratro.songpal.tandemfamily.message.mdr.param.generalsetting.GsSettingType;
import com.draratro.songpal.util.Objects;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RetGsParam extends Payload {

    /**
     * Byte positions read by restoreFromPayload; position 0 is skipped, and the child value takes
     * everything from position 3 onward.
     */
    private static final int INQUIRED_TYPE_INDEX = 1;
    private static final int SETTING_TYPE_INDEX = 2;
    private static final int CHILD_PAYLOAD_INDEX = 3;

    @Nonnull
    private GsInquiredType mType = GsInquiredType.OUT_OF_RANGE;
    @Nonnull
    private GsSettingType mSettingType = GsSettingType.OUT_OF_RANGE;
    @Nullable
    private ChildPayload mSettingValue = null;

    // For Parsing Criteria-Message
    public RetGsParam() {
        super(Command.GENERAL_SETTING_RET_PARAM.byteCode());
    }

    public RetGsParam(@Nonnull final GsInquiredType inquiredType,
                      @Nonnull final GsBooleanTypeValue param) {
        super(Command.GENERAL_SETTING_RET_PARAM.byteCode());
        mType = inquiredType;
        mSettingType = GsSettingType.BOOLEAN_TYPE;
        mSettingValue = param;
    }

    public RetGsParam(@Nonnull final GsInquiredType inquiredType,
                      @Nonnull final GsListTypeValue param) {
        super(Command.GENERAL_SETTING_RET_PARAM.byteCode());
        mType = inquiredType;
        mSettingType = GsSettingType.LIST_TYPE;
        mSettingValue = param;
    }

    @Nonnull
    public GsInquiredType getType() {
        return mType;
    }

    @Nonnull
    public GsSettingType getSettingType() {
        return mSettingType;
    }

    @Nonnull
    public GsBooleanTypeValue getSettingValue() {
        if (mSettingType != GsSettingType.BOOLEAN_TYPE) {
            throw new IllegalAccessError();
        }
        return (GsBooleanTypeValue) getSettingTypeValue();
    }

    /**
     * Succeeds only for LIST_TYPE and returns the stored GsListTypeValue object itself; a
     * BOOLEAN_TYPE instance throws IllegalAccessError before any cast.
     */
    @Nonnull
    public GsListTypeValue getCurrentElementIndex() {
        if (mSettingType != GsSettingType.LIST_TYPE) {
            throw new IllegalAccessError();
        }
        return (GsListTypeValue) getSettingTypeValue();
    }

    @Override
    public void restoreFromPayload(@Nonnull final byte[] payload) {
        // GS-inquired type
        mType = GsInquiredType.fromByteCode(payload[INQUIRED_TYPE_INDEX]);
        // The rejected inquired type stays in mType after this throws; payloads of 0 or 1 bytes
        // never reach this check, failing on the index read with ArrayIndexOutOfBoundsException.
        if (!mType.isGeneralSettingType()) {
            throw new IllegalArgumentException();
        }
        // Setting-Type
        mSettingType = GsSettingType.fromByteCode(payload[SETTING_TYPE_INDEX]);
        // Child Payload
        switch (mSettingType) {
            case BOOLEAN_TYPE:
                // copyOfRange runs from 3 to payload.length: a 4-byte payload hands the child 1
                // byte, and a 3-byte one hands it an empty array.
                mSettingValue = new GsBooleanTypeValue(Arrays.copyOfRange(payload, CHILD_PAYLOAD_INDEX, payload.length));
                break;
            case LIST_TYPE:
                mSettingValue = new GsListTypeValue(Arrays.copyOfRange(payload, CHILD_PAYLOAD_INDEX, payload.length));
                break;
            // Unknown setting bytes map to OUT_OF_RANGE and end here, with mSettingType already
            // overwritten and mSettingValue left as it was.
            default:
                throw new IllegalArgumentException();
        }
    }

    @Nonnull
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Prohibit send to only parse class
        return new ByteArrayOutputStream();
    }

    /**
     * Requires a stored value and a general-setting inquired type; instances built by a value
     * constructor are first validated here, since the constructors accept any inquiredType.
     */
    @Nonnull
    private ChildPayload getSettingTypeValue() {
        Objects.requireNonNull(mSettingValue);
        if (!mType.isGeneralSettingType()) {
            throw new IllegalAccessError();
        }
        return mSettingValue;
    }
}
