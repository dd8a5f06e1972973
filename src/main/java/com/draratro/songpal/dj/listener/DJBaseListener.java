/*
 * Handler that delivers command objects as messages on the thread whose Looper it was created
 * with; handleMessage passes them to the base Handler.
 */
package com.draratro.songpal.dj.listener;

import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;

public class DJBaseListener extends Handler {
    public void recycle() {
        // A null token removes every pending message and callback.
        removeCallbacksAndMessages(null);
    }

	public void notify(DJCommandBase commandObj) {
		Message msg = new Message();
		msg.obj = commandObj;
		this.sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		int value = msg.what;
		super.handleMessage(msg);
	}

}
