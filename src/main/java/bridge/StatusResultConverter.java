/*
 * Implements ResultApi.StatusConverter by delegating each Status to StatusResults.fromStatus,
 * producing an api Result.
 */
package bridge;

import api.Result;
import com.google.android.gms.common.api.Status;

final class StatusResultConverter implements ResultApi.StatusConverter {
    @Override
    public final Result toResult(Status status) {
        return StatusResults.fromStatus(status);
    }
}
