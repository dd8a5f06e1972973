/*
 * Connects the app to DJPluginSppService, which it finds in the app's own package. The static
 * helpers start and stop that service with an explicit component intent. The send methods turn a
 * command object into its byte stream, wrap the bytes in DJServiceCommandData and hand them to the
 * service interface mServiceIF. Callbacks from the service either rebuild a command object from a
 * received payload or repack a numeric status into a Bundle; both go to mReceiverManager. Until
 * mServiceIF is set, sends return false and the status getters return 2.
 */
package com.draratro.songpal.dj.linkservice.client.djplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.draratro.songpal.dj.linkservice.DJPluginSppService;
import com.draratro.songpal.dj.linkservice.DJServiceCommandData;
import com.draratro.songpal.dj.linkservice.client.DJAudioCompProtocolClient;
import com.draratro.songpal.dj.linkservice.command.DJPayload;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.util.TLog;

import java.io.ByteArrayOutputStream;

public class DJPluginBTProtocolClient extends DJAudioCompProtocolClient {
    @Override
    protected ComponentName getTargetServiceComponentName(Context context) {
        // Builds the same component name that doStartService and doStopService use, so binding,
        // starting and stopping all address one service.
        return new ComponentName(context.getApplicationContext().getPackageName(), DJPluginSppService.class.getName());
    }

    public static void doStartService(Context context) {
        // Delegates with debug off, so the start intent carries no log-mode extra.
        doStartService(context, false);
    }

    public static void doStartService(Context context, boolean isDebug) {
        TLog.d("doStartService");
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context.getApplicationContext().getPackageName(), DJPluginSppService.class.getName());
        intent.setComponent(component);
        if(isDebug) {
            // Added only in debug mode; a normal start sends an intent with a component and no
            // extras.
            intent.putExtra("com.draratro.songpal.dj.logmode.key", true);
        }
        context.startService(intent);
    }

    public static void doStopService(Context context) {
        TLog.d("doStopService");
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context.getApplicationContext().getPackageName(), DJPluginSppService.class.getName());
        intent.setComponent(component);
        // Stops the service by the same explicit component that doStartService started.
        context.stopService(intent);
    }


    @Override
    public boolean doSendCommand(DJCommandBase command) {
        TLog.d("doSendCommand");

        try {
            // The command writes its own bytes, beginning with its protocol type from
            // getDJprotocolType.
            ByteArrayOutputStream payloadstream = command.getCommandStream();

            DJServiceCommandData sendData = new DJServiceCommandData();
            // The array and the size come from the same stream, so the length passed always equals
            // the array length.
            sendData.writeCommandData(payloadstream.toByteArray(), payloadstream.size());

            // If the service is not connected, mServiceIF is null; the NullPointerException is
            // caught below and the method returns false.
            return mServiceIF.sendCommand(sendData);
        } catch (RemoteException e) {
            TLog.w(e);
        } catch (NullPointerException e) {
            TLog.w(e);
        }
        return false;
    }

    @Override
    public boolean doSendShotCommand(DJCommandBase command) {
        // Logs the same tag as doSendCommand. The only difference from it is that the data goes to
        // sendShotCommand.
        TLog.d("doSendCommand");

        try {
            ByteArrayOutputStream payloadstream = command.getCommandStream();
            DJServiceCommandData sendData = new DJServiceCommandData();
            sendData.writeCommandData(payloadstream.toByteArray(), payloadstream.size());

            return mServiceIF.sendShotCommand(sendData);
        } catch (RemoteException e) {
            TLog.w(e);
        } catch (NullPointerException e) {
            TLog.w(e);
        }
        return false;
    }

    @Override
    protected void onReceiveCommand(DJServiceCommandData data) {
        TLog.d("onReceiveCommand");

        // Payloads flagged as DS app protocol commands are dropped here; only the rest are parsed
        // into command objects.
        if(!data.isDSappliProtocolCommand())
        {
            byte payload[] = data.getPayload();
            DJPayload payloaddata =  new DJPayload();
            payloaddata.setpayloaddata(payload);
            // DJPayload picks the concrete command class from the raw bytes, and that object goes
            // to the receiver manager.
            DJpluginCommandBase CommandObj = payloaddata.getCommandData();
            mReceiverManager.onRecievedCommand(CommandObj);
        }
    }
    @Override
    protected void onClientConnectStatus(int sts) {

        Bundle status = new Bundle();
        // Status type 2 marks a client-connect status; the same number is passed to
        // onReceivedStatus.
        status.putInt("receive_status_type_key", 2);
        int Staus = 0;
        // Remaps service codes 3 to 1, 4 to 0 and 5 to 2; any other code keeps the default 0. For
        // example, sts 5 sends receive_status_key 2.
        switch (sts) {
            case 3:
                Staus = 1;
                break;
            case 4:
                Staus = 0;
                break;
            case 5:
                Staus = 2;
                break;
        }
        status.putInt("receive_status_key", Staus);
        mReceiverManager.onReceivedStatus(2, status);
    }

    @Override
    protected void onAcceptStatus(int sts) {

        Bundle status = new Bundle();
        status.putInt("receive_status_type_key", 3);
        int Staus = 0;
        // Accept status uses codes 0 to 1, 1 to 0 and 2 to 2; unknown codes fall back to 0.
        switch (sts) {
            case 0:
                Staus = 1;
                break;
            case 1:
                Staus = 0;
                break;
            case 2:
                Staus = 2;
                break;
        }
        status.putInt("receive_status_key", Staus);
        mReceiverManager.onReceivedStatus(3, status);
    }

    @Override
    protected void onDevConnectStatus(int sts, String MacAdd) {

        Bundle status = new Bundle();
        status.putInt("receive_status_type_key", 4);
        // Defaults to 2, so only code 6 gives 0; code 7 and any unknown code both report 2.
        int Staus = 2;
        switch (sts) {
            case 6:
                Staus = 0;
                break;
            case 7:
                Staus = 2;
                break;
        }
        status.putInt("receive_status_key", Staus);
        // The MAC string is passed through unchanged next to the mapped status.
        status.putString("receive_status_device_key", MacAdd);
        mReceiverManager.onReceivedStatus(4, status);
    }

    @Override
    protected void onLineConnectStatus(int sts, String MacAdd) {

        Bundle status = new Bundle();
        status.putInt("receive_status_type_key", 5);
        // Line status follows the device pattern: code 9 gives 0, and 10 or any other code gives
        // 2.
        int Staus = 2;
        switch (sts) {
            case 9:
                Staus = 0;
                break;
            case 10:
                Staus = 2;
                break;
        }
        status.putInt("receive_status_key", Staus);
        status.putString("receive_status_device_key", MacAdd);
        mReceiverManager.onReceivedStatus(5, status);
    }

    @Override
    public int getConnectStatus() {
        // Returns 2 when there is no service, when the remote call fails or when the code is
        // unknown; service code 0 gives 0 and 1 gives 2.
        int status = 2;

        if(mServiceIF != null) {
            try {
                int ConnectStatus = mServiceIF.getConnectStatus();
                switch (ConnectStatus) {
                    case 0:
                        status = 0;
                        break;
                    case 1:
                        status = 2;
                        break;
                }
            } catch (RemoteException e) {
                TLog.w(e);
            } catch (NullPointerException e) {
                TLog.w(e);
            }
        }

        return status;
    }

    @Override
    public int getDeviceConnectStatus() {
        // Same mapping and fallback as getConnectStatus, applied to the device status from the
        // service.
        int status = 2;

        if(mServiceIF != null) {
            try {
                int ConnectStatus = mServiceIF.getDeviceConnectStatus();
                switch (ConnectStatus)
                {
                    case 0:
                        status = 0;
                        break;
                    case 1:
                        status = 2;
                        break;
                }
            } catch (RemoteException e) {
                TLog.w(e);
            } catch (NullPointerException e) {
                TLog.w(e);
            }
        }

        return status;
    }

}
