/*
 * Event listener with one callback for a positive click and one for a negative click.
 */
package com.draratro.songpal.dj.listener;

import java.util.EventListener;

public interface DJDialogListener extends EventListener {
    void doPositiveClick();

    void doNegativeClick();
}
