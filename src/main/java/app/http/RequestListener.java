/*
 * Listener with a plain success callback and a failure callback that receives an ErrorCode.
 */
package app.http;

import app.error.ErrorCode;

public interface RequestListener {
    void onSuccess();
    void onFailure(ErrorCode errorCode);
}
