/*
 * Checks that Logger2's level filters what reaches the Android log, that SpLog.e obeys it too, and
 * that the SILENT level set through Log2 silences Logger2 and Log2 alike. Messages are read back
 * from Robolectric's ShadowLog under the tag T.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.songpal.util.SpLog;

import java.util.ArrayList;
import java.util.List;

import logging.Log2;
import logging.LogLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @After
    public void resetLevel() {
        // The level is static, so each test resets it to VERBOSE before later tests run in the
        // same sandbox.
        Logger2.setLevel(LogLevel.VERBOSE);
    }

    /**
     * Messages logged under tag T, in the order they were written.
     */
    private static List<String> written() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void messagesBelowTheLevelAreNotWrittenAndSilentWritesNothing() {
        Logger2.setLevel(LogLevel.WARN);
        Logger2.d("T", "debug");
        Logger2.info("T", "info");
        Logger2.w("T", "warn");
        SpLog.e("T", "error");
        // At WARN, the debug and info calls write nothing, while the warning and SpLog's error
        // pass.
        assertEquals(List.of("warn", "error"), written());

        // Clears the earlier messages so the check below sees only what the SILENT calls write.
        ShadowLog.reset();
        // The level that TrackingManager sets through the SDK name holds for every name.
        Log2.getInstance().setLevel(logging2.LogLevel.SILENT);
        Logger2.e("T", "error");
        Log2.error("T", "error");
        Logger2.logException("T", new IllegalStateException());
        // The exception log is dropped as well.
        assertTrue(written().isEmpty());
    }
}
