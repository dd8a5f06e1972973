/*
 * Wraps one Bluetooth plugin protocol client and routes the device's traffic by category. The
 * constructor gives each of five category receivers its own filter, and every receiver reports to
 * the same fragment listener and application. Most send methods build a fresh command object, fill
 * in its fields from the arguments and pass it to the client on one of two paths, doSendCommand or
 * doSendShotCommand. The lifecycle runs as construct, then startService, then send, then unbind
 * and stop, then recycle, and service or capability calls need the application reference that
 * recycle clears.
 */
package com.draratro.songpal.dj.receiver;

import android.graphics.Color;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.linkservice.client.DJAudioCompProtocolClient;
import com.draratro.songpal.dj.linkservice.client.djplugin.DJPluginBTProtocolClient;
import com.draratro.songpal.dj.linkservice.command.DJCommandCmdSessionStart;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlGetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlGetEqSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlSetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlSetEqSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetCommonVolDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetDjctrlEqDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetDjctrlSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetKaraokeMultiControlPadDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetKaraokeSliderDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetKaraokeSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetLightSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetMicSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetMotionSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandGetSupportContent;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdOperationSlider;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeGetActiveType;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeGetTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeSetTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightGetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightSetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandMicCmdOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandMicSetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandSetCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandSetMotionOperation;
import com.draratro.songpal.dj.linkservice.command.DJCommandSetMotionStatus;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceFilter;
import com.draratro.songpal.dj.listener.DJFragmentListener;

import java.util.List;

/**
 * One instance owns the client and all five receivers from construction until recycle, and no
 * method replaces them in between.
 */
public class DJProtocolController {

    /**
     * Declared as the general client type but always built as the plugin client; service start and
     * stop go through that plugin class statically, and bind and unbind go through this instance.
     */
    private DJAudioCompProtocolClient mTandemBTProtocolClient;
    private DJCategoryConnectReceiver mCategoryConnectReceiver;
    private DJCategoryCommonReceiver mCategoryCommonReceiver;
    private DJCategoryDjctrlReceiver mCategoryDjctrlReceiver;
    private DJCategoryLightingReceiver mCategoryLightingReceiver;
    private DJCategoryKaraokeReceiver mCategoryKaraokeReceiver;
       /**
        * Used as the context for starting, stopping, binding and unbinding the service, and as the
        * source of uniqueId in sendGetCapability; it is null after recycle.
        */
       private MyApplication mApplication;

    /**
     * Each receiver gets its own new filter object, so adding a category or status to one filter
     * cannot widen another receiver's traffic.
     */
    public DJProtocolController(DJFragmentListener receiveListener, MyApplication application) {
        mApplication = application;
        mTandemBTProtocolClient = new DJPluginBTProtocolClient();

        // Category 0: connection, status 4 and 1
        DJAudioCompLinkServiceFilter connectFilter = new DJAudioCompLinkServiceFilter();
        connectFilter.addCategory(0);
        connectFilter.addStatus(4);
        connectFilter.addStatus(1);

        // This is the only receiver whose filter is also given statuses; the filters below set a
        // single category each.
        mCategoryConnectReceiver = new DJCategoryConnectReceiver(receiveListener, application);
        mTandemBTProtocolClient.registerReceiver(mCategoryConnectReceiver, connectFilter);

        // Each remaining category number maps to exactly one receiver: 2 to djctrl, 3 to lighting,
        // 1 to common and 5 to karaoke, with no receiver registered here for category 4.
        DJAudioCompLinkServiceFilter djctrlFilter = new DJAudioCompLinkServiceFilter();
        djctrlFilter.addCategory(2);

        mCategoryDjctrlReceiver = new DJCategoryDjctrlReceiver(receiveListener, application);
        mTandemBTProtocolClient.registerReceiver(mCategoryDjctrlReceiver, djctrlFilter);

        DJAudioCompLinkServiceFilter lightFilter = new DJAudioCompLinkServiceFilter();
        lightFilter.addCategory(3);

        mCategoryLightingReceiver = new DJCategoryLightingReceiver(receiveListener, application);
        mTandemBTProtocolClient.registerReceiver(mCategoryLightingReceiver, lightFilter);

        DJAudioCompLinkServiceFilter commonFilter = new DJAudioCompLinkServiceFilter();
        commonFilter.addCategory(1);

        mCategoryCommonReceiver = new DJCategoryCommonReceiver(receiveListener, application);
        mTandemBTProtocolClient.registerReceiver(mCategoryCommonReceiver, commonFilter);

        DJAudioCompLinkServiceFilter karaokeFilter = new DJAudioCompLinkServiceFilter();
        karaokeFilter.addCategory(5);

        mCategoryKaraokeReceiver = new DJCategoryKaraokeReceiver(receiveListener, application);
        mTandemBTProtocolClient.registerReceiver(mCategoryKaraokeReceiver, karaokeFilter);

     }

    /**
     * Receivers are unregistered from the client before the client is recycled, and only then is
     * each receiver recycled; the application reference is cleared last, so service methods and
     * sendGetCapability must not be called afterwards.
     */
    public void recycle() {
        mTandemBTProtocolClient.unregisterReceiver(mCategoryConnectReceiver);
        mTandemBTProtocolClient.unregisterReceiver(mCategoryDjctrlReceiver);
        mTandemBTProtocolClient.unregisterReceiver(mCategoryLightingReceiver);
        mTandemBTProtocolClient.unregisterReceiver(mCategoryCommonReceiver);
        mTandemBTProtocolClient.unregisterReceiver(mCategoryKaraokeReceiver);

        mTandemBTProtocolClient.recycle();
        mCategoryConnectReceiver.recycle();
        mCategoryDjctrlReceiver.recycle();
        mCategoryLightingReceiver.recycle();
        mCategoryCommonReceiver.recycle();
        mCategoryKaraokeReceiver.recycle();

        mApplication = null;
    }

    /**
     * The service is started statically first, and then this client binds to it.
     */
    public void startService() {
        DJPluginBTProtocolClient.doStartService(mApplication);
        mTandemBTProtocolClient.doBindService(mApplication);
    }

    /**
     * Runs in the reverse order of startService: this client unbinds first, then the service is
     * stopped.
     */
    public void unbindAndstopService() {
        mTandemBTProtocolClient.doUnBindService(mApplication);
        DJPluginBTProtocolClient.doStopService(mApplication);
    }

   /**
    * Stops the service without unbinding this client; pair it with unbindService when the two
    * steps must happen separately.
    */
   public void stopService() {
        DJPluginBTProtocolClient.doStopService(mApplication);
    }

    public void unbindService() {
        mTandemBTProtocolClient.doUnBindService(mApplication);
    }


    /**
     * Maps the client's status code to a flag, so any value other than 0, for example 4, yields
     * false.
     */
    public boolean getConnectStatus() {
        int status = mTandemBTProtocolClient.getConnectStatus();
        // 0 means connected
        if (status == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the id from the client, whereas sendGetCapability takes the id from the application
     * object, so the two sources can differ.
     */
    public String getUniqueId() {
        return mTandemBTProtocolClient.getUniqueId();
    }

    /**
     * Get and set commands like this one go through doSendCommand; operation, EQ-band and slider
     * commands use doSendShotCommand instead.
     */
    public void sendDjctrlGetCurrentType() {
        DJCommandDjctrlGetCurrentType sendCommand = new DJCommandDjctrlGetCurrentType();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendLightGetCurrentType() {
        DJCommandLightGetCurrentType sendCommand = new DJCommandLightGetCurrentType();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * Type, operation and coordinates are passed through unchanged, and the command goes out on
     * the doSendShotCommand path.
     */
    public void sendDjctrlCmdOperation(int type, int operation, int x, int y) {
        DJCommandDjctrlCmdOperation sendCommand = new DJCommandDjctrlCmdOperation();
        sendCommand.setTypeNumber(type);
        sendCommand.setOperation(operation);
        sendCommand.setX(x);
        sendCommand.setY(y);
        mTandemBTProtocolClient.doSendShotCommand(sendCommand);
    }

    public void sendSetControlType(int control) {
        DJCommandDjctrlSetCurrentType sendCommand = new DJCommandDjctrlSetCurrentType();
        sendCommand.setCurrentType(control);
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }


    /**
     * setBand is called once per list entry in list order, so the first element is set first; an
     * empty list still sends the command with no bands set, and a null list throws at band.size().
     */
    public void sendDjctrlSetEqSetting(List<Integer> band) {
        DJCommandDjctrlSetEqSetting sendCommand = new DJCommandDjctrlSetEqSetting();
        int max = band.size();
        for(int i=0; i<max; i++) {
            sendCommand.setBand(band.get(i));
        }
        mTandemBTProtocolClient.doSendShotCommand(sendCommand);
    }

    public void sendGetEqSetting() {
        DJCommandDjctrlGetEqSetting sendCommand = new DJCommandDjctrlGetEqSetting();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendSetLightingType(int lighting) {
        DJCommandLightSetCurrentType sendCommand = new DJCommandLightSetCurrentType();
        sendCommand.setCurrentType(lighting);
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * The color is a packed ARGB int, and only its three colour channels are sent, so alpha is
     * dropped; for example 0xFF3366CC gives red 0x33 (51), green 0x66 (102) and blue 0xCC (204).
     */
    public void sendLightingCmdOperation(int type, int operation, int x, int y, int color) {
        DJCommandLightCmdOperation sendCommand = new DJCommandLightCmdOperation();
        sendCommand.setTypeNumber(type);
        sendCommand.setOperation(operation);
        sendCommand.setX(x);
        sendCommand.setY(y);

        sendCommand.setRed(Color.red(color));
        sendCommand.setGreen(Color.green(color));
        sendCommand.setBlue(Color.blue(color));

        mTandemBTProtocolClient.doSendShotCommand(sendCommand);
    }

    public void sendGetSupportContent() {
        DJCommandGetSupportContent sendCommand = new DJCommandGetSupportContent();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * The language code is passed through as the display language; the light, mic and karaoke
     * support-type requests below follow the same pattern.
     */
    public void sendGetDjctrlSupportType(int lang) {
        DJCommandGetDjctrlSupportType sendCommand = new DJCommandGetDjctrlSupportType();
        sendCommand.setDisplaylanguage(lang);

        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetLightSupportType(int lang) {
        DJCommandGetLightSupportType sendCommand = new DJCommandGetLightSupportType();
        sendCommand.setDisplaylanguage(lang);

        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetMicSupportType(int lang) {
        DJCommandGetMicSupportType sendCommand = new DJCommandGetMicSupportType();
        sendCommand.setDisplaylanguage(lang);

        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * Unlike the support-type requests, this one takes no language argument and sets no fields.
     */
    public void sendGetCommonVolDetail() {
        DJCommandGetCommonVolDetail sendCommand = new DJCommandGetCommonVolDetail();

        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetKaraokeSupportType(int lang) {
        DJCommandGetKaraokeSupportType sendCommand = new DJCommandGetKaraokeSupportType();
        sendCommand.setDisplaylanguage(lang);

        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetKaraokeMultiControlPadDetail() {
        DJCommandGetKaraokeMultiControlPadDetail sendCommand = new DJCommandGetKaraokeMultiControlPadDetail();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetKaraokeSliderDetail() {
        DJCommandGetKaraokeSliderDetail sendCommand = new DJCommandGetKaraokeSliderDetail();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendKaraokeGetActiveType() {
        DJCommandKaraokeGetActiveType sendCommand = new DJCommandKaraokeGetActiveType();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendKaraokeGetTypeSetting(int type) {
        // A type of 0 makes this and the other karaoke methods below return without building or
        // sending anything, while any other value, negative ones included, goes through.
        if (type != 0) {
            DJCommandKaraokeGetTypeSetting sendCommand = new DJCommandKaraokeGetTypeSetting();
            sendCommand.setTypeNumber(type);
            mTandemBTProtocolClient.doSendCommand(sendCommand);
        }
    }
    /**
     * This overload and the next differ only in the setting's Java type; for example
     * sendKaraokeSetTypeSetting(3, true) picks this boolean one, while
     * sendKaraokeSetTypeSetting(3, 40) picks the int one.
     */
    public void sendKaraokeSetTypeSetting(int type, boolean sw) {
        if (type != 0) {
            DJCommandKaraokeSetTypeSetting sendCommand = new DJCommandKaraokeSetTypeSetting();
            sendCommand.setTypeNumber(type);
            sendCommand.setBooleanSetting(sw);
            mTandemBTProtocolClient.doSendCommand(sendCommand);
        }
    }

    public void sendKaraokeSetTypeSetting(int type, int volume) {
        if (type != 0) {
            DJCommandKaraokeSetTypeSetting sendCommand = new DJCommandKaraokeSetTypeSetting();
            sendCommand.setTypeNumber(type);
            sendCommand.setIntegerSetting(volume);
            mTandemBTProtocolClient.doSendCommand(sendCommand);
        }
    }

    /**
     * Karaoke pad operations go out on the doSendShotCommand path, like the djctrl and lighting
     * operations, but only when type is nonzero.
     */
    public void sendKaraokeCmdOperation(int type, int operation, int x, int y) {
        if (type != 0) {
            DJCommandKaraokeCmdOperation sendCommand = new DJCommandKaraokeCmdOperation();
            sendCommand.setTypeNumber(type);
            sendCommand.setOperation(operation);
            sendCommand.setX(x);
            sendCommand.setY(y);
            mTandemBTProtocolClient.doSendShotCommand(sendCommand);
        }
    }

    /**
     * The slider value is sent unchanged with no range check here, again on the doSendShotCommand
     * path.
     */
    public void sendKaraokeCmdOperationSlider(int type, int value) {
        if (type != 0) {
            DJCommandKaraokeCmdOperationSlider sendCommand = new DJCommandKaraokeCmdOperationSlider();
            sendCommand.setTypeNumber(type);
            sendCommand.setSliderValue(value);
            mTandemBTProtocolClient.doSendShotCommand(sendCommand);
        }
    }

    public void sendGetMotionSupportType(int lang) {
        DJCommandGetMotionSupportType sendCommand = new DJCommandGetMotionSupportType();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * The status argument is stored through setType, so callers pass the status value where the
     * command expects a type.
     */
    public void sendCommonSetMotionStatus(int status) {
        DJCommandSetMotionStatus sendCommand = new DJCommandSetMotionStatus();
        sendCommand.setType(status);
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * The timestamp is the wall-clock time in milliseconds at the moment of the call, so two sends
     * of the same action number carry different timestamps.
     */
    public void sendCommonSetMotionOperation(int action) {
        DJCommandSetMotionOperation sendCommand = new DJCommandSetMotionOperation();
        sendCommand.setActionNo(action);
        long timestamp = System.currentTimeMillis();
        sendCommand.setTimeStamp(timestamp);

        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetDjctrlEqDetail() {
        DJCommandGetDjctrlEqDetail sendCommand = new DJCommandGetDjctrlEqDetail();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendMicSetCurrentType(int mic) {
        DJCommandMicSetCurrentType sendCommand = new DJCommandMicSetCurrentType();
        sendCommand.setCurrentType(mic);
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendMicCmdOperation(int mic, int operation) {
        DJCommandMicCmdOperation sendCommand = new DJCommandMicCmdOperation();
        sendCommand.setTypeNumber(mic);
        sendCommand.setOperation(operation);
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    public void sendGetCurrentVol() {
        DJCommandGetCurrentVol sendCommand = new DJCommandGetCurrentVol();
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * The mic argument goes into the control field and the volume into the value field, both
     * without range checks.
     */
    public void sendSetCurrentVol(int mic, int volume) {
        DJCommandSetCurrentVol sendCommand = new DJCommandSetCurrentVol();
        sendCommand.setControl(mic);
        sendCommand.setValue(volume);
        mTandemBTProtocolClient.doSendCommand(sendCommand);
    }

    /**
     * Nothing is sent through the client here; the fields come from the application's uniqueId and
     * the client's version and model name, so this needs a live application reference, that is, a
     * call before recycle.
     */
    public void sendGetCapability() {
        // Builds a session start locally and hands it straight to the connect receiver
        DJCommandCmdSessionStart cmdSessionStart = new DJCommandCmdSessionStart();
        cmdSessionStart.setUniqueId(mApplication.uniqueId);
        cmdSessionStart.setVersion(mTandemBTProtocolClient.getVersion());
        cmdSessionStart.setModelName(mTandemBTProtocolClient.getModelName());

        // The connect receiver's onCommandReceive runs directly on the calling thread, so anything
        // it reports to the listener happens before this method returns.
        mCategoryConnectReceiver.onCommandReceive(cmdSessionStart);
    }
}
