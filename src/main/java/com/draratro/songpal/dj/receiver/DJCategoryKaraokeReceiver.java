/*
 * Routes incoming link-service commands for the karaoke category to four listeners by command
 * type. Two listeners carry the list of active types and two carry a per-type setting; in each
 * pair one handles a result and one a notification. Both members of a pair do the same work: they
 * call the same database method keyed by the application's uniqueId and then the same fragment
 * callback. Listeners reach the receiver only through a WeakReference. recycle releases them and
 * nulls the fields they read, so no command may be handled after it.
 */
package com.draratro.songpal.dj.receiver;

import android.os.Bundle;
import android.os.Message;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.database.DJDBAccesser;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdActiveType;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeCmdTypeSetting;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeRetActiveType;
import com.draratro.songpal.dj.linkservice.command.DJCommandKaraokeRetTypeSetting;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceReceiver;
import com.draratro.songpal.dj.listener.DJBaseListener;
import com.draratro.songpal.dj.listener.DJFragmentListener;
import com.draratro.songpal.dj.util.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * DJの歌う機能に関する受信データを処理するクラス
 *
 */
public class DJCategoryKaraokeReceiver extends DJAudioCompLinkServiceReceiver {
    private static final String TAG = DJCategoryKaraokeReceiver.class.getSimpleName();

    private DJFragmentListener mReceiveListener;
    private MyApplication mApplication;

    // マイク関係
    private DJBaseListener mKaraokeRetActiveTypeListener;

    // マイク関係
    private DJBaseListener mKaraokeCmdActiveTypeListener;

    // マイク関係
    private DJBaseListener mKaraokeRetTypeSettingListener;

    // マイク関係
    private DJBaseListener mKaraokeCmdTypeSettingListener;

    public DJCategoryKaraokeReceiver(DJFragmentListener receiveListener, MyApplication application) {
        this.mReceiveListener = receiveListener;
        this.mApplication = application;

        this.mKaraokeRetActiveTypeListener = new KaraokeRetActiveTypeListener(this);

        this.mKaraokeCmdActiveTypeListener = new KaraokeCmdActiveTypeListener(this);

        this.mKaraokeRetTypeSettingListener = new KaraokeRetTypeSettingListener(this);

        this.mKaraokeCmdTypeSettingListener = new KaraokeCmdTypeSettingListener(this);
    }

    /**
     * インスタンス保持リソースを解放する .
     */
    @Override
    public void recycle() {
        // After this the four listener fields are null, so a later onCommandReceive for type 97,
        // 98, 100 or 102 would throw NullPointerException.
        super.recycle();
        this.mReceiveListener = null;
        this.mApplication = null;

        // Listenerをリリース.
        if ((mKaraokeRetActiveTypeListener) != null) {
            mKaraokeRetActiveTypeListener.recycle();
        }
        mKaraokeRetActiveTypeListener = null;
        if ((mKaraokeCmdActiveTypeListener) != null) {
            mKaraokeCmdActiveTypeListener.recycle();
        }
        mKaraokeCmdActiveTypeListener = null;
        if ((mKaraokeRetTypeSettingListener) != null) {
            mKaraokeRetTypeSettingListener.recycle();
        }
        mKaraokeRetTypeSettingListener = null;
        if ((mKaraokeCmdTypeSettingListener) != null) {
            mKaraokeCmdTypeSettingListener.recycle();
        }
        mKaraokeCmdTypeSettingListener = null;
    }

    @Override
    public void onCommandReceive(DJCommandBase commandObj) {
        TLog.d(TAG, "command type:" + commandObj.getCommandType());
        // Types 97 and 98 both lead to the active-type list, and 100 and 102 both lead to the type
        // setting. Any other type is logged and dropped.
        switch (commandObj.getCommandType()) {
            // Karaokeの有効種類取得結果
            case 97:
                // マイクFragment用
                mKaraokeRetActiveTypeListener.notify(commandObj);
                break;
            // Karaokeの有効種類通知
            case 98:
                // マイクFragment用
                mKaraokeCmdActiveTypeListener.notify(commandObj);
                break;

            // Karaoke種類設定結果
            case 100:
                // マイクFragment用
                mKaraokeRetTypeSettingListener.notify(commandObj);
                break;
            // Karaoke種類設定
            case 102:
                // マイクFragment用
                mKaraokeCmdTypeSettingListener.notify(commandObj);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStatusChange(Bundle status) {

    }

    /**
     * Karaoke種類の設定値を登録する
     */
    private static class KaraokeRetTypeSettingListener extends DJBaseListener {
        private WeakReference<DJCategoryKaraokeReceiver> mReceiverRef;
        public KaraokeRetTypeSettingListener(DJCategoryKaraokeReceiver receiver) {
            mReceiverRef = new WeakReference<>(receiver);
        }
        @Override
        public void handleMessage(Message msg) {
            DJCategoryKaraokeReceiver receiver = mReceiverRef.get();
            if (receiver != null) {
                DJCommandKaraokeRetTypeSetting receiveCommand =
                    (DJCommandKaraokeRetTypeSetting) msg.obj;
                int typeNumber = receiveCommand.getTypeNumber();
                // Only a nonzero type is stored. For example, type 2 with setting 7 is saved as
                // (uniqueId, 2, 7), and then setKaraokeSetting(2) is called.
                if (typeNumber != 0) {
                    int settingValue = receiveCommand.getIntegerSetting();
                    DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
                    dbAccesser.registerKaraokeRetTypeSetting(
                        receiver.mApplication.uniqueId, typeNumber, settingValue);
                    // マイクFragment反映用
                    receiver.mReceiveListener.setKaraokeSetting(typeNumber);
                }
            }
        }
    }
    /**
     * Karaoke種類の設定値を登録する
     */
    private static class KaraokeCmdTypeSettingListener extends DJBaseListener {
        private WeakReference<DJCategoryKaraokeReceiver> mReceiverRef;
        public KaraokeCmdTypeSettingListener(DJCategoryKaraokeReceiver receiver) {
            mReceiverRef = new WeakReference<>(receiver);
        }
        @Override
        public void handleMessage(Message msg) {
            DJCategoryKaraokeReceiver receiver = mReceiverRef.get();
            if (receiver != null) {
                DJCommandKaraokeCmdTypeSetting receiveCommand =
                    (DJCommandKaraokeCmdTypeSetting) msg.obj;
                int typeNumber = receiveCommand.getTypeNumber();
                if(typeNumber != 0) {
                    int settingValue = receiveCommand.getIntegerSetting();
                    DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
                    dbAccesser.registerKaraokeRetTypeSetting(
                        receiver.mApplication.uniqueId, typeNumber, settingValue);
                    // マイクFragment反映用
                    receiver.mReceiveListener.setKaraokeSetting(typeNumber);
                }
            }
        }
    }
    /**
     * アクティビティ種類の取得をする
     */
    private static class KaraokeRetActiveTypeListener extends DJBaseListener {
        private WeakReference<DJCategoryKaraokeReceiver> mReceiverRef;
        public KaraokeRetActiveTypeListener(DJCategoryKaraokeReceiver receiver) {
            mReceiverRef = new WeakReference<>(receiver);
        }
        @Override
        public void handleMessage(Message msg) {
            DJCategoryKaraokeReceiver receiver = mReceiverRef.get();
            if(receiver != null) {
                DJCommandKaraokeRetActiveType receiveCommand =
                    (DJCommandKaraokeRetActiveType) msg.obj;
                ArrayList<Integer> activeTypeList = new ArrayList<>();
                // 0ではないものをListに追加
                for (int activeType : receiveCommand.getActivityTypes()) {
                  if(activeType != 0) {
                     activeTypeList.add(activeType);
                  }
                }
                // Listに登録された情報を配列にセットする
                int[] activeTypes = new int[activeTypeList.size()];
                for(int index = 0; index < activeTypeList.size(); index++) {
                  activeTypes[index] = (int)activeTypeList.get(index);
                }
                DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
                dbAccesser.registerKaraokeRetActiveType(receiver.mApplication.uniqueId, activeTypes);
                receiver.mReceiveListener.setKaraokeControl();
            }
        }
    }
    /**
     * アクティビティ種類の取得をする
     */
    private static class KaraokeCmdActiveTypeListener extends DJBaseListener {
        private WeakReference<DJCategoryKaraokeReceiver> mReceiverRef;
        public KaraokeCmdActiveTypeListener(DJCategoryKaraokeReceiver receiver) {
            mReceiverRef = new WeakReference<>(receiver);
        }
        @Override
        public void handleMessage(Message msg) {
            DJCategoryKaraokeReceiver receiver = mReceiverRef.get();
            if(receiver != null) {
                DJCommandKaraokeCmdActiveType receiveCommand =
                    (DJCommandKaraokeCmdActiveType) msg.obj;
                // Same filtering as the result handler, so a reported [0, 4, 0] is stored as [4].
                int[] tmp = receiveCommand.getActivityTypes();
                ArrayList<Integer> types = new ArrayList<>();
                for(int type : tmp) {
                    if (type != 0) {
                        types.add(type);
                    }
                }
                int[] activeTypes = new int[types.size()];
                for (int i = 0; i < types.size(); i++){
                    activeTypes[i] = types.get(i);
                }
                DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
                dbAccesser.registerKaraokeRetActiveType(
                    receiver.mApplication.uniqueId, activeTypes);
                // Called even when every reported type was zero, after the write for this uniqueId
                // is issued.
                receiver.mReceiveListener.setKaraokeControl();
            }
        }
    }

}
