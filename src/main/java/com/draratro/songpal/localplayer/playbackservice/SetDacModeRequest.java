/*
 * Switches DAC mode on or off and reports through SettingCallback. Turning it on pauses playback,
 * hides the notification, deactivates the media session and routes output to DACMODE. Turning it
 * off restores USBDAC or the stored output. A request for the mode already active changes nothing.
 */
package com.draratro.songpal.localplayer.playbackservice;

import logging.Log2;

public class SetDacModeRequest extends PlaybackRequest<ServiceResult> {

	private static final String TAG = "p4";

	private final PlaybackService.SettingCallback listener;
	private final DacModeState mode;
	private static boolean resumeOnSwitch = true;

	SetDacModeRequest(PlaybackService service, PlaybackService.SettingCallback listener, DacModeState mode) {
		super(service);
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	protected void onComplete(ServiceResult result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected ServiceResult doWork() {
		Log2.debug(TAG, "execute " + mode);

		DacModeState current = service.getDacModeState();
		if (current == mode) {
			return new ServiceResult();
		}

		service.setDacModeState(mode);
		if (mode == DacModeState.ON) {
			if (service.isPlaying()) {
				// The pause task's doWork is called directly, so the pause completes before the
				// output is switched.
				new PlayPauseTask(service, null).doWork();
			}
			NotificationControl notificationControl = service.getNotificationControl();
			if (notificationControl != null) {
				notificationControl.hideNotification();
			}
			MediaSessionController controller = service.getRemoteControl();
			if (controller != null) {
				controller.deactivate();
			}
			// The current output is remembered before the switch to DACMODE; USBDAC is not stored
			// because the off branch picks it from the headset check.
			if (service.getOutputType() != PlaybackSourceType.USBDAC) {
				service.setStoredOutputType(service.getOutputType());
			}
			service.setOutput(PlaybackSourceType.DACMODE);
			((DacModePlayer) service.getPlayerInstance()).attachService(service);
			if (resumeOnSwitch) {
				service.requestDacModeTestDriver();
			}
		} else {
			((DacModePlayer) service.getPlayerInstance()).setTestPlayState(false);
			if (service.getCurrentHeadset() == 3) {
				service.setOutput(PlaybackSourceType.USBDAC);
			} else {
				service.setOutput(service.getStoredOutputType());
			}
		}
		service.notifyDacModeChanged();
		return new ServiceResult();
	}
}
