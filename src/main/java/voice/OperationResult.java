/*
 * Pairs an operation type with its result code as an immutable value; both fields are set once in
 * the constructor and only read afterwards.
 */
package voice;

/** A voice control operation and its result. */
public class OperationResult {
    private final OperationType type;
    private final OperationResultCode resultCode;

    public OperationResult(OperationType type, OperationResultCode resultCode) {
        this.type = type;
        this.resultCode = resultCode;
    }

    public OperationType getType() {
        return type;
    }

    public OperationResultCode getResultCode() {
        return resultCode;
    }
}
