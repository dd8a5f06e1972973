/*
 * Serializes and parses the app-info command, which carries one application's index, on/off state,
 * source detail and name, and can be followed by a source number and an output channel.
 * getCommandStream builds the outgoing bytes from the fields set through the setters.
 * restoreFromPayload fills the same fields from a received payload whose byte 0 is the command
 * code. The two trailing bytes are written only when the inherited version is at least 20480. When
 * parsing, their presence sets that version to 20480, and their absence sets it to 12288.
 */
package com.draratro.songpal.tandemfamily.message.tandem.command;

import com.draratro.songpal.tandemfamily.message.tandem.Command;
import com.draratro.songpal.tandemfamily.message.tandem.Payload;
import com.draratro.songpal.tandemfamily.message.tandem.param.SourceId;
import com.draratro.songpal.util.ByteDump;

import java.io.ByteArrayOutputStream;

public class AppInfo extends Payload {
    private static final int APP_INFO_INVALID_SOUCE_NUM = 0;
    private static final int APP_INFO_NON_MULTIPLE_OUTPUT_CHANNEL = 0;

    public AppInfo(){
        super(Command.APP_INFO.byteCode());
    }

    public enum AppOnOffStatus
    {
        OFF ((byte)0),
        ON ((byte)1);

        private final byte mByteCode;

        AppOnOffStatus(byte b) {mByteCode = b;}
        public byte byteCode () {return mByteCode; }

        /**
         * Maps a received byte to a status; any byte other than 0 or 1 falls back to OFF rather
         * than failing.
         */
        public static AppOnOffStatus fromByteCode(byte b) {
            for(AppOnOffStatus status: values()) {
                if (status.mByteCode == b) {
                    return status;
                }
            }
            return OFF;
        }
    }

    private AppOnOffStatus mAppEnable = AppOnOffStatus.OFF;
    private SourceId mAppDetail = SourceId.SP_APP;
    private String mAppName = "";
    private int mAppIndex = 0;
    /**
     * These defaults of 0 are also what restoreFromPayload restores when a payload carries no
     * extension bytes.
     */
    private int mSourceNumber = APP_INFO_INVALID_SOUCE_NUM;
    private int mOutputChannel = APP_INFO_NON_MULTIPLE_OUTPUT_CHANNEL;

    public void setIndex(int index){
        mAppIndex = index;
    }

    public int getIndex(){
        return mAppIndex;
    }

    public AppOnOffStatus getmAppEnable() {
        return mAppEnable;
    }

    public void setAppEnable(AppOnOffStatus AppEnable) {
        this.mAppEnable = AppEnable;
    }

    public SourceId getAppDetail() {
        return mAppDetail;
    }

    public void setAppDetail(SourceId AppDetail) {
        this.mAppDetail = AppDetail;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String AppName) {
        if(AppName ==null){
            this.mAppName = "";
        }
        else {
            this.mAppName = AppName;
        }
    }

    public void setSourceNumber(int number){
        mSourceNumber = number;
    }

    public int getSourceNumber(){
        return mSourceNumber;
    }

    public void setOutputChannel(int channel){
        mOutputChannel = channel;
    }

    public int getOutputChannel(){
        return mOutputChannel;
    }

    @Override
    protected ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
        SendCommand.write(mCommandType);

        byte[] strbyte;
        ByteArrayOutputStream StrByte = new ByteArrayOutputStream();
        // Only the low 8 bits of the index go on the wire, so an index of 300 would be sent as 44.
        SendCommand.write((byte)(mAppIndex & 0xFF));
        SendCommand.write(mAppEnable.byteCode());
        SendCommand.write(mAppDetail.byteCodeForAppInfo());

        try {
            strbyte = mAppName.getBytes();
            for(byte bdata : strbyte){
                StrByte.write(bdata);
            }
        } catch(NullPointerException e) {
        }

        // The name is sent as a length byte followed by its bytes, capped at 128: a 200-byte name
        // writes 128 and then its first 128 bytes, and an empty name writes a single 0 with
        // nothing after it.
        if(StrByte.size()==0) {
            SendCommand.write(0);
        }
        else if (StrByte.size() > 128) {
            SendCommand.write(128);
            SendCommand.write(StrByte.toByteArray(),0,128);
        }
        else {
            SendCommand.write(StrByte.size());
            SendCommand.write(StrByte.toByteArray(),0,StrByte.size());
        }

        // The source number and output channel are appended only for version 20480 or newer;
        // otherwise the message ends right after the name.
        if(getVersion() >= 20480){
            byte bSourceNumber = (byte)(mSourceNumber & 0xFF);
            SendCommand.write(bSourceNumber);
            byte bOutputChannel = (byte)(mOutputChannel & 0xFF);
            SendCommand.write(bOutputChannel);
        }
        return SendCommand;
    }

    @Override
    public void restoreFromPayload(byte[] payload) {
        final int EXECUTE_APP_INFO_INDEX = 1;
        final int EXECUTE_APP_INFO_STATUS = EXECUTE_APP_INFO_INDEX + 1;
        final int EXECUTE_APP_INFO_DETAIL = EXECUTE_APP_INFO_STATUS + 1;
        final int EXECUTE_APP_INFO_NAME_LENGTH = EXECUTE_APP_INFO_DETAIL + 1;
        final int EXECUTE_APP_INFO_NAME = EXECUTE_APP_INFO_NAME_LENGTH + 1;

        final int EXECUTE_APP_INFO_LENGTH = 5;
        final byte EXECUTE_APP_INFO_SOURCE_NUM = 1;
        final byte EXECUTE_APP_INFO_OUT_CHANNEL = 1;
        final int EXECUTE_APP_INFO_EXTENSION = EXECUTE_APP_INFO_SOURCE_NUM+EXECUTE_APP_INFO_OUT_CHANNEL;

        // Byte 0 is the command code, so fields start at offset 1; the & 0xFF turns the signed
        // byte into a value from 0 to 255.
        byte AppIndex = payload[EXECUTE_APP_INFO_INDEX];
        mAppIndex = AppIndex & 0xFF;

        byte AppInfosts = payload[EXECUTE_APP_INFO_STATUS];
        byte AppInfoDetail  = payload[EXECUTE_APP_INFO_DETAIL];
        byte AppInfoNameLen = payload[EXECUTE_APP_INFO_NAME_LENGTH];
        int iAppInfoNameLen = AppInfoNameLen & 0xFF;
        mAppEnable = AppOnOffStatus.fromByteCode(AppInfosts);
        mAppDetail = SourceId.appInfoFromByteCode(AppInfoDetail);
        ByteArrayOutputStream AppInfoNameStr = new ByteArrayOutputStream();

        // Copies no more name bytes than the payload actually holds, so a length byte of 10 with
        // only 4 bytes after offset 5 yields a 4-byte name instead of an exception.
        int availableNameLen = Math.max(0, Math.min(iAppInfoNameLen, payload.length - EXECUTE_APP_INFO_NAME));
        AppInfoNameStr.write(payload,EXECUTE_APP_INFO_NAME,availableNameLen);

        setAppName(AppInfoNameStr.toString());

        int ExtensionPayLoadSize = EXECUTE_APP_INFO_LENGTH+EXECUTE_APP_INFO_EXTENSION;
        // The extension is recognized only by an exact length match against 7 fixed bytes plus the
        // declared name length: a 3-byte name in a 10-byte payload puts the source number at
        // offset 8 and the output channel at offset 9, while any other length is treated as the
        // shorter format.
        if(payload.length == (ExtensionPayLoadSize+iAppInfoNameLen)){
            int index;
            setVersion(20480);

            index = EXECUTE_APP_INFO_NAME + iAppInfoNameLen;
            byte bSourceNumber = payload[index];
            mSourceNumber = ByteDump.getInt(bSourceNumber);

            index += EXECUTE_APP_INFO_SOURCE_NUM;
            byte bOutputChannel = payload[index];
            mOutputChannel = ByteDump.getInt(bOutputChannel);
        }
        else{
            // Both extension fields are reset here so values from an earlier parse on the same
            // object do not survive a shorter payload.
            setVersion(12288);
            mSourceNumber = APP_INFO_INVALID_SOUCE_NUM;
            mOutputChannel = APP_INFO_NON_MULTIPLE_OUTPUT_CHANNEL;
        }
    }
}
