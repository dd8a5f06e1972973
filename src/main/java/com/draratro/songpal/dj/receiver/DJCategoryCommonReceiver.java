/*
 * Receives commands from the audio link service and turns volume commands into a volume update for
 * an activity or fragment listener. onCommandReceive switches on the command type and passes the
 * command to one of two DJBaseListener instances made in the constructor. Each listener's
 * handleMessage casts msg.obj to its command class, reads the value and calls updateVolume on the
 * receiver's mReceiveListener. The listeners reach the receiver only through a WeakReference, and
 * recycle tears all of this down.
 */
package com.draratro.songpal.dj.receiver;

import android.os.Bundle;
import android.os.Message;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.linkservice.command.DJCommandCmdCurrentVol;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetCurrentVol;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceReceiver;
import com.draratro.songpal.dj.listener.DJBaseListener;
import com.draratro.songpal.dj.listener.DJFragmentListener;
import com.draratro.songpal.dj.util.TLog;

import java.lang.ref.WeakReference;

public class DJCategoryCommonReceiver extends DJAudioCompLinkServiceReceiver {
    private static final String TAG = DJCategoryCommonReceiver.class.getSimpleName();

    /**
     * listener from Activity or fragment
     */
    private DJFragmentListener mReceiveListener;

    /**
     * application instance
     */
    private MyApplication mApplication;

    // getCurrentVol
    private DJBaseListener mRetCurrentVolListener;
    // setCurrentVol
    private DJBaseListener mCmdCurrentVolListener;

    /**
     * Delete listener data
     */
    @Override
    public void recycle() {
        super.recycle();

        mReceiveListener = null;
        mApplication = null;
        
        // Each volume listener is recycled before its field is cleared; the null check lets a
        // second recycle call skip listeners that are already gone.
        if (mRetCurrentVolListener != null) {
            mRetCurrentVolListener.recycle();      
        }
        mRetCurrentVolListener = null;
        
        if (mCmdCurrentVolListener != null) {
            mCmdCurrentVolListener.recycle();
        }
        mCmdCurrentVolListener = null;
    }

    /**
     * Constructor.
     * @param receiveListener listener from Activity or fragment
     */
    public DJCategoryCommonReceiver(DJFragmentListener receiveListener, MyApplication application) {
        this.mReceiveListener = receiveListener;
        this.mApplication = application;

        // The listeners hold this receiver only weakly, so they do not keep it alive on their own.
        mRetCurrentVolListener = new CurrentVolRetListener(this);
        mCmdCurrentVolListener = new CurrentVolCmdListener(this);
    }

    @Override
    public void onCommandReceive(DJCommandBase commandObj) {
        TLog.d(TAG, "command type:" + commandObj.getCommandType());

        // Only types 33 and 35 are routed; every other type is logged above and then ignored.
        switch (commandObj.getCommandType()) {
            case 33: // getCurrentVol
                // The command must be a DJCommandRetCurrentVol, because CurrentVolRetListener
                // casts msg.obj to that class.
                mRetCurrentVolListener.notify(commandObj);
                break;
                
            case 35: // setCurrentVol
                // The command must be a DJCommandCmdCurrentVol, because CurrentVolCmdListener
                // casts msg.obj to that class.
                mCmdCurrentVolListener.notify(commandObj);
                break;
                
            default:
                break;
        }
    }

    /**
     * Status bundles are ignored; this receiver reacts only to commands.
     */
    @Override
    public void onStatusChange(Bundle status) {

    }

    /**
     * Handles setCurrentVol commands by passing the commanded value to the listener's
     * updateVolume.
     */
    private static class CurrentVolCmdListener extends DJBaseListener {
        private WeakReference<DJCategoryCommonReceiver> mReceiverRef;

        public CurrentVolCmdListener(DJCategoryCommonReceiver Receiver) {
            mReceiverRef = new WeakReference<DJCategoryCommonReceiver>(Receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            DJCategoryCommonReceiver Receiver = mReceiverRef.get();
            DJCommandCmdCurrentVol receiveCommand = (DJCommandCmdCurrentVol) msg.obj;
            
            // tell activity to set volume 
            int volume = receiveCommand.getValue();
            Receiver.mReceiveListener.updateVolume(volume);
        }
    }

    /**
     * Handles getCurrentVol replies the same way, so the listener gets the same updateVolume call
     * whether the volume was reported or set.
     */
    private static class CurrentVolRetListener extends DJBaseListener {
        private WeakReference<DJCategoryCommonReceiver> mReceiverRef;

        public CurrentVolRetListener(DJCategoryCommonReceiver Receiver) {
            mReceiverRef = new WeakReference<DJCategoryCommonReceiver>(Receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            DJCategoryCommonReceiver Receiver = mReceiverRef.get();
            DJCommandRetCurrentVol receiveCommand = (DJCommandRetCurrentVol) msg.obj;
            
            // tell activity to set volume 
            int volume = receiveCommand.getValue();
            Receiver.mReceiveListener.updateVolume(volume);
        }
    }
}
