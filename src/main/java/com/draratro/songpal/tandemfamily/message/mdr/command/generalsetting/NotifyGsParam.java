/*
 * Turns a received general-setting parameter message into an inquired type, a setting type and a
 * child value, which callers then read through typed getters. restoreFromPayload fills all three
 * fields from fixed byte offsets, while the two value constructors set them directly without
 * parsing. Each typed getter checks the stored setting type first and then defers to
 * getSettingTypeValue, which also requires a stored value and a general-setting inquired type.
 * getCommandStream yields an empty stream, so nothing is written for this class.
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

public class NotifyGsParam extends Payload {
    /**
     * Byte 0 of the payload is not read; byte 1 holds the inquired type, byte 2 the setting type,
     * and bytes 3 to the end go to the child value.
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
    public NotifyGsParam() {
        super(Command.GENERAL_SETTING_NTNY_PARAM.byteCode());
    }

    /**
     * Fixes the setting type to BOOLEAN_TYPE, so only getBooleanTypeValue can succeed;
     * inquiredType is not checked here, only later when a getter reads the value.
     */
    public NotifyGsParam(@Nonnull final GsInquiredType inquiredType,
                            @Nonnull final GsBooleanTypeValue param) {
        super(Command.GENERAL_SETTING_RET_PARAM.byteCode());
        mType = inquiredType;
        mSettingType = GsSettingType.BOOLEAN_TYPE;
        mSettingValue = param;
    }

    public NotifyGsParam(@Nonnull final GsInquiredType inquiredType,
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
    public GsBooleanTypeValue getBooleanTypeValue() {
        if (mSettingType != GsSettingType.BOOLEAN_TYPE) {
            throw new IllegalAccessError();
        }
        return (GsBooleanTypeValue) getSettingTypeValue();
    }

    @Nonnull
    public GsListTypeValue getListTypeValue() {
        if (mSettingType != GsSettingType.LIST_TYPE) {
            throw new IllegalAccessError();
        }
        return (GsListTypeValue) getSettingTypeValue();
    }

    @Override
    public void restoreFromPayload(@Nonnull final byte[] payload) {
        // GS-inquired type
        mType = GsInquiredType.fromByteCode(payload[INQUIRED_TYPE_INDEX]);
        // mType is already overwritten when this throws, so a rejected payload leaves that value
        // stored; a payload of 0 or 1 bytes fails before this with ArrayIndexOutOfBoundsException,
        // and one of 2 bytes fails at the setting-type read.
        if (!mType.isGeneralSettingType()) {
            throw new IllegalArgumentException();
        }
        // Setting-Type
        mSettingType = GsSettingType.fromByteCode(payload[SETTING_TYPE_INDEX]);
        // Child Payload
        switch (mSettingType) {
            case BOOLEAN_TYPE:
                // The child gets a copy of bytes 3 to the end: a 5-byte payload gives it 2 bytes,
                // and a 3-byte payload gives it an empty array.
                mSettingValue = new GsBooleanTypeValue(Arrays.copyOfRange(payload, CHILD_PAYLOAD_INDEX, payload.length));
                break;
            case LIST_TYPE:
                mSettingValue = new GsListTypeValue(Arrays.copyOfRange(payload, CHILD_PAYLOAD_INDEX, payload.length));
                break;
            // Any other setting type, including OUT_OF_RANGE for an unknown byte, is rejected
            // after mSettingType has already been changed.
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
     * Both typed getters end here after their own setting-type check has chosen the cast; this
     * adds the presence check on mSettingValue and rejects a non-general-setting inquired type
     * with IllegalAccessError.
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
