/*
 * Contract that a fragment calls into: send methods ask for outgoing requests, show and set
 * methods pick a screen or mode, add and remove pairs register this package's listener interfaces,
 * and the on-methods report binding, connection and protocol events.
 */
package com.draratro.songpal.dj.listener;

import java.util.List;

public interface DJFragmentListener {
	public void sendSetControlType(int value);

	public void setDJControl();

	public void setLightControl();

	public void setKaraokeControl();

	public void setEQ();

	public void showMotionSensor(int value);

	public void showMicrophone();

	public void showKARAOKE();

	public void showLighting();

	public void showDJControl();

	public void onProtocolVersionError();

	public void abort();

	public void onConnected();

	public void onDisConnected();

	public void sendLightingCmdOperation(int payload_version, int illumination_type, int random, int shot_index, int interactive_setting_index);

	public void sendSetLightingType(int lightingType);

	public void setKaraokeSetting(int trackNo);

	public void sendMicSetCurrentType(int voiceEnhancerType);

	public void sendMicCmdOperation(int voiceEnhancerType, int randVal);

	public void sendKaraokeGetActiveType();

	public void sendKaraokeCmdOperationSlider(int value, int trackNo);

	/**
	 * Overload taking a boolean; Scoring uses the two-int form further down instead.
	 */
	public void sendKaraokeSetTypeSetting(int karaokeType, boolean b);

	public void sendKaraokeCmdOperation(int trackNo, int value, int volume, int bln);

	public void sendKaraokeGetTypeSetting(int value);

	public void sendGetMicSupportType(int v);

	public void sendGetLightSupportType(int v);

	public void sendGetDjctrlSupportType(int v);

	public void sendGetKaraokeSupportType(int v);

	public void sendGetMotionSupportType(int v);

	public void sendGetCommonVolDetail();

	public void sendGetKaraokeSliderDetail();

	public void sendGetDjctrlEqDetail();

	/**
	 * Scoring calls this form with its button's Integer tag and its state as 0 for stop, 1 for
	 * start or 2 for wait.
	 */
	public void sendKaraokeSetTypeSetting(int value, int value2);

	public void sendGetKaraokeMultiControlPadDetail();

	public void sendCommonSetMotionStatus(int doormode);

	public void sendCommonSetMotionOperation(int opeId);

	public void sendDjctrlCmdOperation(int payloadVersion, int effectType, int effectPara, int cutoffFrequency);

	/**
	 * Each add method here has a matching remove method that takes the same listener type.
	 */
	public void addLightingListenr(DJLightingListener l);

	public void removeLightingListenr(DJLightingListener l);

	public void addVolumeListenr(DJVolumeChangeListener l);

	public void removeVolumeListenr(DJVolumeChangeListener l);

	public void addKaraokeListener(DJKaraokeListener l);

	public void removeKaraokeListener(DJKaraokeListener l);

	public void addDJControlListenr(DJDJControlListener l);

	public void removeDJControlListenr(DJDJControlListener l);

	public void completedDeviceLink();

	public void updateVolume(int volume);

	public void sendGetCurrentVol();

	public void sendSetCurrentVol(int packetVersion, int value);

	public void sendGetEqSetting();

	public void sendDjctrlSetEqSetting(List<Integer> eq);

	public void sendDjctrlGetCurrentType();

	public void addServiceConnectListenr(DJServiceConnectListener l);

	public void removeServiceConnectListenr(DJServiceConnectListener l);

	public void sendGetSupportContent();

	public void sendLightGetCurrentType();

	/**
	 * Binding status query, alongside the onBind and onUnbind notifications below.
	 */
	public boolean isBindedService();

	public void onBind();

	public void onUnbind();

	
	public final static int DJCTRL_TYPE_EFFECT_OFF = 0;
	
}
