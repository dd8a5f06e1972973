/*
 * Builds and reads the request for command information: the command code, an info type byte and,
 * for COMMAND_AND_DESCRIPTION only, a support category byte. parse mirrors createStream, so the
 * optional byte is read only with that type.
 */
package app.command2;

import java.io.ByteArrayOutputStream;

import voice.CommandInformationType;
import voice.SupportCategoryType;
import protocol2.CommandType;
import protocol2.Payload;

public class LvcGetCommandInformation extends Payload {

    private CommandInformationType infoType = CommandInformationType.OUT_OF_RANGE;
    private SupportCategoryType infoValue = SupportCategoryType.OUT_OF_RANGE;

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        res.write(code);
        res.write(infoType.getCode());
        if (infoType == CommandInformationType.COMMAND_AND_DESCRIPTION) {
            res.write(infoValue.getCode());
        }
        return res;
    }
    @Override
    public void parse(byte[] payload) {
        // The payload needs two bytes, or three when the type is COMMAND_AND_DESCRIPTION.
        this.infoType = CommandInformationType.fromCode(payload[1]);
        if (this.infoType == CommandInformationType.COMMAND_AND_DESCRIPTION) {
            this.infoValue = SupportCategoryType.fromCode(payload[2]);
        } else {
            // The value is reset so that a category from an earlier parse does not remain paired
            // with another type.
            this.infoValue = SupportCategoryType.OUT_OF_RANGE;
        }
    }

    /**
     * コンストラクタ
     */
    public LvcGetCommandInformation() {
        super(CommandType.LVC_GET_COMMAND_INFORMATION.getCode());
    }

    public void setInfoType(CommandInformationType infoType) {
        this.infoType = infoType;
    }
    public void setInfoValue(SupportCategoryType infoValue) {
        this.infoValue = infoValue;
    }

}
