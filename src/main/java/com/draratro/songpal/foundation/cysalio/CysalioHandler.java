/*
 * Callback pair reporting that a Cysalio session was discovered or lost.
 */
package com.draratro.songpal.foundation.cysalio;

import com.draratro.songpal.tandemfamily.cysalio.Cysalio;

public interface CysalioHandler {
    void onDiscovered(Cysalio cysalio);
    void onLost();
}
