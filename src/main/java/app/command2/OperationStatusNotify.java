/*
 * Carries an operation status as two bytes after the command code: the operation type and its
 * result code, held together in one OperationResult. parse builds a new OperationResult from bytes
 * 1 and 2, and createStream writes the same two codes back.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import protocol2.CommandType;
import protocol2.Payload;
import voice.OperationResult;
import voice.OperationResultCode;
import voice.OperationType;

public class OperationStatusNotify extends Payload {

    private final int typeCode = 1;
    private final int valueCode = 2;
    private OperationResult status;

    public OperationStatusNotify() {
        super(CommandType.LVC_NOTIFY_OPERATION_STATUS.getCode());
        // Both parts start as OUT_OF_RANGE, which is what createStream sends before any parse.
        status = new OperationResult(OperationType.OUT_OF_RANGE, OperationResultCode.OUT_OF_RANGE);
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);
        outputStream.write(status.getType().getCode());
        outputStream.write(status.getResultCode().getCode());
        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        OperationType type = OperationType.fromCode(args[typeCode]);
        OperationResultCode resultCode = OperationResultCode.fromCode(args[valueCode]);
        this.status = new OperationResult(type, resultCode);
    }

    public OperationResult getStatus() {
        return status;
    }
}
