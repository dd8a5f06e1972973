/*
 * Lets a thread block until one upload callback fires: onComplete logs the cause of any failure,
 * then releases the one-count latch, so await() returns after the first completion, whether it
 * succeeded or failed.
 */
package actionlog;

import app.exceptions.DeviceException;
import callback.UploadCallback;
import java.util.concurrent.CountDownLatch;
import logging.Log2;

public class LogStoreLatch implements UploadCallback {

    private static final String TAG = "h";
    private CountDownLatch doneLatch = new CountDownLatch(1);

    @Override
    public void onComplete(DeviceException exception) {
        if (exception != null) {
            Log2.getInstance().logThrowable(TAG, "Stored log operation failed.", exception.getCause());
        }
        doneLatch.countDown();
    }

    public void await() throws InterruptedException {
        doneLatch.await();
    }
}
