/*
 * Carries the result of a voice command: a status byte, an error type byte only when the status is
 * FAILED, and the recognized text. createStream writes them in that order. parse reads the same
 * layout into a new CommandResult that replaces the current one.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import model.EffectValue;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;
import voice.CommandErrorType;
import voice.CommandResult;
import voice.CommandStatus;

public class VoiceCommandTextNotify extends Payload {

    private final int maxLength = 255;
    private CommandResult commandText;

    public VoiceCommandTextNotify() {
        super(CommandType.LVC_NOTIFY_VOICE_COMMAND_TEXT.getCode());

        EffectValue effectValue = new EffectValue(0, "");
        // Starts with no text and with both the status and the error set to OUT_OF_RANGE.
        this.commandText = new CommandResult(effectValue, CommandStatus.OUT_OF_RANGE, CommandErrorType.OUT_OF_RANGE);
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        CommandStatus commandResult = this.commandText.getStatus();
        outputStream.write(commandResult.getCode());
        // Only a failure carries an error byte, and that byte shifts where the text starts.
        if (commandResult == CommandStatus.FAILED) {
            outputStream.write(commandText.getErrorType().getCode());
        }

        ByteUtil.writeString(outputStream, commandText.getEffectValue().getText(), maxLength);
        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        CommandStatus status = CommandStatus.fromCode(args[1]);
        // Statuses other than SUCCESS and FAILED keep this error value and an empty text.
        CommandErrorType errorType = CommandErrorType.OUT_OF_RANGE;
        EffectValue effectValue = new EffectValue(0, "");

        if (status == CommandStatus.SUCCESS) {
            // The length is capped by the bytes actually present after the length byte. Example: a
            // length byte of 10 in an 8-byte array gives min(10, 5) = 5, reading bytes 3 to 7.
            int size = Math.min(ByteUtil.toInt(args[2]), args.length - 3);
            if (size > 0) {
                // An empty or missing text leaves the text empty, but the status is still recorded.
                effectValue = new EffectValue(size, new String(Arrays.copyOfRange(args, 3, 3 + size)));
            }

        } else if (status == CommandStatus.FAILED) {
            // For a failure the error code sits at byte 2, so the length moves to byte 3 and the
            // text to byte 4.
            errorType = CommandErrorType.fromCode(args[2]);
            int size = Math.min(ByteUtil.toInt(args[3]), args.length - 4);
            if (size > 0) {
                effectValue = new EffectValue(size, new String(Arrays.copyOfRange(args, 4, 4 + size)));
            }
        }

        this.commandText = new CommandResult(effectValue, status, errorType);
    }

    public CommandResult getVoiceCommand() {
        return commandText;
    }
}
