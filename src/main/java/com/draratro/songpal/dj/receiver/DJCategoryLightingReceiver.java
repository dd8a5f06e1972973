/*
 * Routes incoming link-service commands for the lighting category, handling only the current-type
 * result. Its listener saves the reported type number in the database under the application's
 * uniqueId and then calls setLightControl on the fragment listener. The listener holds the
 * receiver through a WeakReference, so a message handled after the receiver is collected does
 * nothing. recycle releases the listener and nulls the application and fragment references, so
 * commands must not be handled after it.
 */
package com.draratro.songpal.dj.receiver;

import android.os.Bundle;
import android.os.Message;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.database.DJDBAccesser;
import com.draratro.songpal.dj.linkservice.command.DJCommandLightRetCurrentType;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceReceiver;
import com.draratro.songpal.dj.listener.DJBaseListener;
import com.draratro.songpal.dj.listener.DJFragmentListener;
import com.draratro.songpal.dj.util.TLog;

import java.lang.ref.WeakReference;

/**
 * Lightingに関する受信データを処理するクラス
 *
 */
public class DJCategoryLightingReceiver extends DJAudioCompLinkServiceReceiver {
    private static final String TAG = DJCategoryLightingReceiver.class.getSimpleName();

    private DJFragmentListener mReceiveListener;
    private MyApplication mApplication;

    private DJBaseListener mDJLightRetCurrentTypeListener;

    public DJCategoryLightingReceiver(DJFragmentListener receiveListener, MyApplication application) {
        this.mReceiveListener = receiveListener;
        this.mApplication = application;

        this.mDJLightRetCurrentTypeListener = new LightRetCurrentTypeListener(this);
    }

    /**
     * インスタンス保持リソースを解放する .
     */
    @Override
    public void recycle() {
        // After this mDJLightRetCurrentTypeListener is null, so a later command of type 65 would
        // throw NullPointerException; other types never touch it.
        super.recycle();
        this.mReceiveListener = null;
        this.mApplication = null;

        // Listenerをリリース.
        if ((mDJLightRetCurrentTypeListener) != null) {
            mDJLightRetCurrentTypeListener.recycle();
        }
        mDJLightRetCurrentTypeListener = null;
    }

    @Override
    public void onCommandReceive(DJCommandBase commandObj) {
        TLog.d(TAG, "command type:" + commandObj.getCommandType());
        // Only type 65 is dispatched; every other type is logged and ignored.
        switch (commandObj.getCommandType()) {
            // Lightingの現在タイプ取得結果
            case 65:
                mDJLightRetCurrentTypeListener.notify(commandObj);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStatusChange(Bundle status) {

    }

    private static class LightRetCurrentTypeListener extends DJBaseListener {
        private WeakReference<DJCategoryLightingReceiver> mReceiverRef;
        public LightRetCurrentTypeListener(DJCategoryLightingReceiver Receiver) {
            mReceiverRef = new WeakReference<>(Receiver);
        }
        @Override
        public void handleMessage(Message msg) {
            DJCategoryLightingReceiver Receiver = mReceiverRef.get();
            if(Receiver != null) {
                // msg.obj must be a DJCommandLightRetCurrentType or the cast throws
                // ClassCastException. The type number is stored as reported, including 0, and the
                // callback runs after the write is issued.
                DJCommandLightRetCurrentType command = (DJCommandLightRetCurrentType)msg.obj;
                DJDBAccesser dbAccesser = new DJDBAccesser(Receiver.mApplication);
                final int typeNumber = command.getCurrentTypeNumber();
                dbAccesser.registLightRetCurrentType(Receiver.mApplication.uniqueId, typeNumber);
                Receiver.mReceiveListener.setLightControl();
            }
        }
    }
}
