/*
 * Immutable result of one command reading. The effect value, status and error type are stored as
 * given, and nothing in this class ties the error type to the status.
 */
package voice;

import model.EffectValue;
/** The speaker's reading of a voice command text. */
public class CommandResult {
    private final EffectValue effectValue;
    private final CommandStatus status;
    private final CommandErrorType errorType;

    public CommandResult(EffectValue effectValue, CommandStatus status, CommandErrorType errorType) {
        this.effectValue = effectValue;
        this.status = status;
        this.errorType = errorType;
    }

    public EffectValue getEffectValue() {
        return effectValue;
    }

    public CommandStatus getStatus() {
        return status;
    }

    public CommandErrorType getErrorType() {
        return errorType;
    }
}
