package com.draratro.songpal.dj.linkservice.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;

public abstract class DJAudioCompLinkServiceReceiver  extends Handler{

	/**
	 * The two what codes must stay distinct, because handleMessage dispatches on them and recycle
	 * removes by them.
	 */
	private static final int MSG_NOTIFY_COMMAND_RECEIVE = 0x12345;
	private static final int MSG_NOTIFY_STATUS_CHANGE = 0x12346;

	/**
	 * Handle message and call abstract method of {@link #onCommandReceive} and {@link #onStatusChange} on the handler's thread.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Other what values skip both callbacks and only reach super.handleMessage.
		switch(msg.what) {
		case MSG_NOTIFY_COMMAND_RECEIVE :
			onCommandReceive((DJCommandBase)msg.obj);
			break;
		case MSG_NOTIFY_STATUS_CHANGE :
			onStatusChange((Bundle)msg.obj);
			break;
		}
		super.handleMessage(msg);
	}

	/**
	 * Call remove Message for Android
	 */
	public void recycle() {
		// Drops only queued notifications that have not been handled yet. A callback already
		// running is not affected.
		this.removeMessages(MSG_NOTIFY_COMMAND_RECEIVE);
		this.removeMessages(MSG_NOTIFY_STATUS_CHANGE);
	}
	
	/**
	 * When receive command from the accessory
	 * @param command
	 */
	public abstract void onCommandReceive(DJCommandBase command);
	
	/**
	 * When change status in binding / accessory
	 * @param status
	 */
	public abstract void onStatusChange(final Bundle status);
	
	/*
	 * Notify Command Receive
	 * This method sends a message to the handler's thread.
	 */
	public void onNotifyCommandReceive(DJCommandBase command) {
		// Only queues the message, so this returns before onCommandReceive runs later on the
		// handler's thread.
		Message msg = new Message();
		msg.what = MSG_NOTIFY_COMMAND_RECEIVE;
		msg.obj = command;
		this.sendMessage(msg);
	}
	
	/*
	 * Notify Status Change
	 * This method sends a message to the handler's thread.
	 */
	public void onNotifyStatusChange(final Bundle status) {
		Message msg = new Message();
		msg.what = MSG_NOTIFY_STATUS_CHANGE;
		msg.obj = status;
		this.sendMessage(msg);
	}
}
