/*
 * Builds an outgoing general-setting parameter command: the constructor chosen by the value's
 * class fixes boolean or list typing, and getCommandStream serializes it. The written layout is
 * the command byte, the inquired-type byte, the setting-type byte, then the child's own bytes,
 * matching the offsets 1, 2 and 3 that RetGsParam and NotifyGsParam read. Parsing is refused, and
 * the typed getters apply the same setting-type and inquired-type checks as those classes.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SetGsParam extends Payload {

    @Nonnull
    private GsInquiredType mType = GsInquiredType.OUT_OF_RANGE;
    @Nonnull
    private GsSettingType mSettingType = GsSettingType.OUT_OF_RANGE;
    @Nullable
    private ChildPayload mSettingValue = null;

    /**
     * Stores inquiredType unchecked; it is validated only when a getter runs, not when
     * getCommandStream writes it.
     */
    public SetGsParam(@Nonnull final GsInquiredType inquiredType, @Nonnull final GsBooleanTypeValue param) {
        super(Command.GENERAL_SETTING_SET_PARAM.byteCode());
        mType = inquiredType;
        mSettingType = GsSettingType.BOOLEAN_TYPE;
        mSettingValue = param;
    }

    public SetGsParam(@Nonnull final GsInquiredType inquiredType, @Nonnull final GsListTypeValue param) {
        super(Command.GENERAL_SETTING_SET_PARAM.byteCode());
        mType = inquiredType;
        mSettingType = GsSettingType.LIST_TYPE;
        mSettingValue = param;
    }

    @Nonnull
    public GsBooleanTypeValue getSettingValue() {
        if (mSettingType != GsSettingType.BOOLEAN_TYPE) {
            throw new IllegalAccessError();
        }
        return (GsBooleanTypeValue) getSettingTypeValue();
    }

    @Nonnull
    public GsListTypeValue getCurrentElementIndex() {
        if (mSettingType != GsSettingType.LIST_TYPE) {
            throw new IllegalAccessError();
        }
        return (GsListTypeValue) getSettingTypeValue();
    }

    @Override
    public void restoreFromPayload(@Nonnull final byte[] payload) {
        // Prohibit parse for no use
        throw new UnsupportedOperationException();
    }

    @Nonnull
    @Override
    protected ByteArrayOutputStream getCommandStream() {
        // Example: a boolean setting yields the command byte, the mType byte, the BOOLEAN_TYPE
        // byte, then the child's bytes; ByteArrayOutputStream.write keeps only the low 8 bits of
        // each value.
        Objects.requireNonNull(mSettingValue);
        final ByteArrayOutputStream command = new ByteArrayOutputStream();
        command.write(mCommandType);
        command.write(mType.byteCode());
        command.write(mSettingType.byteCode());
        // The child appends its encoding last and no length byte precedes it, so the stream ends
        // wherever the child's bytes end.
        mSettingValue.writeTo(command);
        return command;
    }

    /**
     * Used only by the getters, after their setting-type check; getCommandStream does not apply
     * the inquired-type check here.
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
