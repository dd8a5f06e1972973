/*
 * Routes incoming link-service commands for the DJ control category to one of two listeners chosen
 * by command type, and drops every other type. Each listener reaches the receiver only through a
 * WeakReference. When it handles a message, it either saves the reported current type in the
 * database under the application's uniqueId or keeps the EQ result on the application object. It
 * then calls the fragment listener. The constructor creates both listeners, and recycle releases
 * them and clears the fields they read, so commands must stop arriving before recycle runs.
 */
package com.draratro.songpal.dj.receiver;

import android.os.Bundle;
import android.os.Message;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.database.DJDBAccesser;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlRetCurrentType;
import com.draratro.songpal.dj.linkservice.command.DJCommandDjctrlRetEqSetting;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceReceiver;
import com.draratro.songpal.dj.listener.DJBaseListener;
import com.draratro.songpal.dj.listener.DJFragmentListener;
import com.draratro.songpal.dj.util.TLog;

import java.lang.ref.WeakReference;

/**
 * DJコントロールに関する受信データを処理するクラス
 *
 */
public class DJCategoryDjctrlReceiver extends DJAudioCompLinkServiceReceiver {
    private static final String TAG = DJCategoryDjctrlReceiver.class.getSimpleName();


    private DJFragmentListener mReceiveListener;
    private MyApplication mApplication;

    // DJコントロール現在タイプ関係
    private DJBaseListener mDJDjctrlRetCurrentTypeListener;

    // EQ設定関係
    private DJBaseListener mDJDjctrlRetEqSettingListener;

    public DJCategoryDjctrlReceiver(DJFragmentListener receiveListener, MyApplication application) {
        this.mReceiveListener = receiveListener;
        this.mApplication = application;

        this.mDJDjctrlRetCurrentTypeListener = new DjctrlRetCurrentTypeListener(this);
        this.mDJDjctrlRetEqSettingListener = new DjctrlRetEqSettingListener(this);
    }

    /**
     * インスタンス保持リソースを解放する .
     */
    @Override
    public void recycle() {
        // Parent resources are released first. After this the listener fields are null, so a later
        // onCommandReceive for type 49 or 53 would throw NullPointerException.
        super.recycle();
        this.mReceiveListener = null;
        this.mApplication = null;

        // Listenerをリリース.
        if ((mDJDjctrlRetCurrentTypeListener) != null) {
            mDJDjctrlRetCurrentTypeListener.recycle();
        }
        mDJDjctrlRetCurrentTypeListener = null;
        if ((mDJDjctrlRetEqSettingListener) != null) {
            mDJDjctrlRetEqSettingListener.recycle();
        }
        mDJDjctrlRetEqSettingListener = null;
    }

    @Override
    public void onCommandReceive(DJCommandBase commandObj) {
        TLog.d(TAG, "command type:" + commandObj.getCommandType());
        // Only types 49 and 53 are dispatched; any other type falls to default and is dropped with
        // nothing but the log line above.
        switch (commandObj.getCommandType()) {
            // DJコントロール現在タイプ取得結果
            case 49:
                mDJDjctrlRetCurrentTypeListener.notify(commandObj);
                break;
            // DJコントロールEQ設定結果
            case 53:
                mDJDjctrlRetEqSettingListener.notify(commandObj);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStatusChange(Bundle status) {

    }

    /**
     * Handles EQ setting results. The WeakReference means a pending message does not keep the
     * receiver alive, and the message is ignored once the receiver has been collected.
     */
    static class DjctrlRetEqSettingListener extends DJBaseListener {
        WeakReference<DJCategoryDjctrlReceiver> mReceiverRef;

        public DjctrlRetEqSettingListener(DJCategoryDjctrlReceiver Receiver) {
            mReceiverRef = new WeakReference<>(Receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            DJCategoryDjctrlReceiver Receiver = mReceiverRef.get();
            if (Receiver != null) {
                // The command object is kept as-is on the shared application field rather than
                // written to the database, replacing any earlier one. msg.obj must be a
                // DJCommandDjctrlRetEqSetting or the cast throws ClassCastException.
                Receiver.mApplication.djCommandDjctrlRetEqSetting =
                        (DJCommandDjctrlRetEqSetting) msg.obj;
                // Reads mApplication and mReceiveListener, which recycle sets to null, so this
                // handler must run before recycle.
                Receiver.mReceiveListener.setEQ();
            }
        }
    }

    /**
     * DJコントロールの現在タイプを登録する
     */
    static class DjctrlRetCurrentTypeListener extends DJBaseListener {
        WeakReference<DJCategoryDjctrlReceiver> mReceiverRef;

        public DjctrlRetCurrentTypeListener(DJCategoryDjctrlReceiver Receiver) {
            mReceiverRef = new WeakReference<>(Receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            DJCategoryDjctrlReceiver Receiver = mReceiverRef.get();
            if (Receiver != null) {
                DJCommandDjctrlRetCurrentType command =
                        (DJCommandDjctrlRetCurrentType) msg.obj;
                // A new accessor is built for each message. The type number is saved against the
                // application's uniqueId before setDJControl is called, so the callback comes
                // after the write is issued.
                DJDBAccesser dbAccesser = new DJDBAccesser(Receiver.mApplication);
                int typeNumber = command.getCurrentTypeNumber();
                dbAccesser.registDjCtrlRetCurrentType(
                        Receiver.mApplication.uniqueId, typeNumber);
                Receiver.mReceiveListener.setDJControl();
            }
        }
    }

}
