/*
 * Acts as an abstract client for an Android bound service reached through AIDL: it binds, checks
 * that the connected component is the one the subclass names, registers a callback stub, and
 * forwards each callback event to abstract hooks that subclasses implement. The inner
 * ServiceReceiverManager keeps a local registry of receivers and their filters, and fans out
 * commands (keyed by runtime class name) and status events (keyed by a name mapped from an int
 * type) to every matching receiver. The usual order of calls is doBindService, then the service
 * calls and receiver registration, then doUnBindService, and recycle last. Bind state is shared
 * between the connection callbacks and the bind/unbind methods through mServiceIF, mCallBack,
 * mContext, mBound and mRequestedBind.
 */
package com.draratro.songpal.dj.linkservice.client;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.draratro.songpal.dj.linkservice.DJServiceCommandData;
import com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback;
import com.draratro.songpal.dj.linkservice.IDJPluginLinkService;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceFilter;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceReceiver;
import com.draratro.songpal.dj.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * サービスクライアント基底
 */
abstract public class DJAudioCompProtocolClient {

    /**
     * Set only in onServiceConnected, after the component check passes, and cleared by
     * onServiceDisconnected and recycle. Most forwarding methods skip the remote call while it is
     * null.
     */
    protected IDJPluginLinkService mServiceIF = null;   // AIDLのIF
    /**
     * Kept so that doUnBindService can pass the same stub instance to unregisterCallback that
     * onServiceConnected passed to registerCallback.
     */
    private IDJPluginLinkCallback.Stub mCallBack = null;    // 受信用
    /**
     * Created once in the constructor and passed to both bindService and unbindService. Unbinding
     * matches on this same instance.
     */
    protected ServiceConnection mServiceConnection = null;

    /**
     * サービスのステータスを通知する為のレシーバ管理
     */
    public class ServiceReceiverManager {

        /**
         * Pairs one receiver with one filter. The same record instance is added under every
         * command name and status name that the filter lists.
         */
        protected class ReceiverRecord {
            final DJAudioCompLinkServiceFilter filter;              // フィルター
            final DJAudioCompLinkServiceReceiver receiver;          // レシーバ
            /**
             * Set true when the record is picked for dispatch and reset to false after its
             * receiver's callback returns.
             */
            boolean broadcasting;

            /**
             * コンストラクタ.
             *
             * @param _filter   フィルター
             * @param _receiver レシーバ
             */
            public ReceiverRecord(DJAudioCompLinkServiceFilter _filter, DJAudioCompLinkServiceReceiver _receiver) {
                filter = _filter;
                receiver = _receiver;
            }
        }

        /**
         * Maps each receiver to every filter it registered. unregisterReceiver uses this list to
         * find which names to clean up. Registering the same filter twice stores it twice.
         */
        private final HashMap<DJAudioCompLinkServiceReceiver, ArrayList<DJAudioCompLinkServiceFilter>> mReceivers = new HashMap<DJAudioCompLinkServiceReceiver, ArrayList<DJAudioCompLinkServiceFilter>>();
        /**
         * Maps a command class name to its records. Dispatch uses the runtime class name of the
         * received command as the key.
         */
        private final HashMap<String, ArrayList<ReceiverRecord>> mCommand = new HashMap<String, ArrayList<ReceiverRecord>>();
        /**
         * Maps a status name (see getStatus) to its records.
         */
        private final HashMap<String, ArrayList<ReceiverRecord>> mStatus = new HashMap<String, ArrayList<ReceiverRecord>>();

        /**
         * 終了処理.
         */
        public void recycle() {
            mReceivers.clear();
            mCommand.clear();
            mStatus.clear();
            mReceivers.clear();
        }

        /**
         * レシーバを登録する.
         *
         * @param receiver 登録するレシーバ
         * @param filter   登録するフィルタ
         */
        public void registerReceiver(DJAudioCompLinkServiceReceiver receiver, DJAudioCompLinkServiceFilter filter) {
            TLog.d("registerReceiver");
            synchronized (mReceivers) {
                ReceiverRecord entry = new ReceiverRecord(filter, receiver);
                ArrayList<DJAudioCompLinkServiceFilter> filterlist = mReceivers.get(receiver);
                if (filterlist == null) {
                    filterlist = new ArrayList<DJAudioCompLinkServiceFilter>();
                    mReceivers.put(receiver, filterlist);
                }
                filterlist.add(filter);

                int i;
                // The key must equal the received command's getClass().getName() for
                // onRecievedCommand to find this record.
                for (i = 0; i < filter.countCommand(); i++) {
                    String action = filter.getCommand(i).getName();
                    makeHashMap(mCommand, action, entry);
                }
                for (i = 0; i < filter.countStatus(); i++) {
                    String action = filter.getStatus(i);
                    makeHashMap(mStatus, action, entry);
                }
            }
        }

        /**
         * ハッシュマップを作成する.
         *
         * @param hashMap マップ
         * @param action   登録するアクション
         * @param entry   登録するレコード
         */
        protected void makeHashMap(HashMap<String, ArrayList<ReceiverRecord>> hashMap, String action, ReceiverRecord entry) {
            ArrayList<ReceiverRecord> record = hashMap.get(action);
            if (record == null) {
                record = new ArrayList<ReceiverRecord>(1);
                hashMap.put(action, record);
            }
            record.add(entry);
        }

        /**
         * レシーバの登録を解除する.
         *
         * @param receiver 解除するレシーバ
         */
        public void unregisterReceiver(DJAudioCompLinkServiceReceiver receiver) {
            TLog.d("unregisterReceiver");
            synchronized (mReceivers) {
                ArrayList<DJAudioCompLinkServiceFilter> filterlist = mReceivers.remove(receiver);
                if (filterlist != null) {

                    int i, j;
                    for (i = 0; i < filterlist.size(); i++) {
                        DJAudioCompLinkServiceFilter filter = filterlist.get(i);
                        for (j = 0; j < filter.countCommand(); j++) {
                            String action = filter.getCommand(j).getName();
                            deleteHashMap(mCommand, filterlist, receiver, action);
                        }
                    }
                    for (i = 0; i < filterlist.size(); i++) {
                        DJAudioCompLinkServiceFilter filter = filterlist.get(i);
                        for (j = 0; j < filter.countStatus(); j++) {
                            String action = filter.getStatus(j);
                            deleteHashMap(mStatus, filterlist, receiver, action);
                        }
                    }
                }
            }
        }

        /**
         * ハッシュマップのレコードを削除する.
         *
         * @param hashMap    マップ
         * @param filterlist フィルターリスト
         * @param receiver   レシーバ
         * @param action      アクション
         */
        private void deleteHashMap(HashMap<String, ArrayList<ReceiverRecord>> hashMap, ArrayList<DJAudioCompLinkServiceFilter> filterlist, DJAudioCompLinkServiceReceiver receiver, String action) {
            ArrayList<ReceiverRecord> records = hashMap.get(action);
            if (records != null) {
                int j;
                for (j = 0; j < records.size(); j++) {
                    ReceiverRecord record = records.get(j);
                    if (record.receiver == receiver) {
                        records.remove(j);
                        // Steps back because remove shifts later elements down. Example with
                        // records [A, B, B] and receiver B: at j=1 the B is removed, giving [A,
                        // B], and j goes back to 0; the next check at j=1 removes the other B,
                        // giving [A]; the loop then ends at j=1.
                        j--;
                    }
                }
                // Dropping the empty list makes dispatch see null for this name, instead of
                // walking an empty list.
                if (records.size() <= 0) {
                    hashMap.remove(action);
                }
            }
        }

        /**
         * コマンドを受け取った時の処理.
         *
         * @param receivedCommand 受け取ったコマンド
         * @return 通知したレシーバがある場合は TRUE
         */
        public boolean onRecievedCommand(DJCommandBase receivedCommand) {
            boolean bRet = false;
            synchronized (mReceivers) {
                if (receivedCommand != null) {
                    ArrayList<ReceiverRecord> records = mCommand.get(receivedCommand.getClass().getName());
                    if (records != null) {
                        ArrayList<ReceiverRecord> broadcastReceivers = null;

                        // Matches are collected first and called afterwards. If a callback
                        // registers or unregisters on the same thread (the lock is reentrant),
                        // that changes the records list but not the list being iterated.
                        for (int i = 0; i < records.size(); i++) {
                            ReceiverRecord record = records.get(i);
                            int result = 0;

                            result = record.filter.commandMatch(receivedCommand.getClass());
                            if (result >= 0) {
                                if (broadcastReceivers == null) {
                                    broadcastReceivers = new ArrayList<ReceiverRecord>();
                                }
                                broadcastReceivers.add(record);
                                record.broadcasting = true;
                            }
                        }

                        if (broadcastReceivers != null) {
                            // 呼び出し
                            for (int i = 0; i < broadcastReceivers.size(); i++) {
                                broadcastReceivers.get(i).receiver.onNotifyCommandReceive(receivedCommand);
                                broadcastReceivers.get(i).broadcasting = false;
                            }
                            bRet = true;
                        }
                    }
                }
            }
            return bRet;
        }

        /**
         * ステータス変更を受け取った時の処理.
         *
         * @param statusType ステータス種別
         * @param statusObj ステータス情報
         *
         * @return 通知したレシーバがある場合は TRUE
         */
        public boolean onReceivedStatus(int statusType, Bundle statusObj) {
            boolean bRet = false;
            TLog.d("onReceivedStatus statusType:" + statusType);
            synchronized (mReceivers) {
                String status = getStatus(statusType);
                if (status != null) {
                    ArrayList<ReceiverRecord> records = mStatus.get(status);
                    if (records != null) {
                        ArrayList<ReceiverRecord> broadcastReceivers = null;

                        for (int i = 0; i < records.size(); i++) {
                            ReceiverRecord record = records.get(i);
                            int result = 0;

                            result = record.filter.statusMatch(status);
                            if (result >= 0) {
                                if (broadcastReceivers == null) {
                                    broadcastReceivers = new ArrayList<ReceiverRecord>();
                                }
                                broadcastReceivers.add(record);
                                record.broadcasting = true;
                            }
                        }

                        if (broadcastReceivers != null) {
                            // 呼び出し
                            for (int i = 0; i < broadcastReceivers.size(); i++) {
                                broadcastReceivers.get(i).receiver.onNotifyStatusChange(statusObj);
                                broadcastReceivers.get(i).broadcasting = false;
                            }
                            bRet = true;
                        }
                    }
                }
            }
            return bRet;
        }

        /**
         * ステータス情報を文字列に変換する.
         *
         * @param statusType ステータス情報
         *
         * @return 文字列名
         */
        private String getStatus(int statusType) {
            String statusName = null;
            switch (statusType) {
                case 1:
                    statusName = "BIND_STATUS";
                    break;
                case 2:
                    statusName = "CONNECT_STATUS";
                    break;
                case 3:
                    statusName = "ACCEPT_STATUS";
                    break;
                case 4:
                    statusName = "CONNECT_DEVICE";
                    break;
                case 5:
                    statusName = "SPPCONNECT_STATUS";
                    break;
                default:
                    break;
            }
            return statusName;
        }

        /**
         * 接続しているデバイスのアドレスを取得する
         *
         * @return デバイスアドレス
         */
        public String getConnectDevice() {
            if (mServiceIF != null) {
                try {
                    return mServiceIF.getConnectDeviceAddress();
                } catch (RemoteException ex) {
                    TLog.w(ex);
                }
            }
            return null;
        }
    }
    /**
     * Created in the constructor and set to null by recycle.
     */
    protected ServiceReceiverManager mReceiverManager = null;


    /**
     * コンストラクタ.
     */
    public DJAudioCompProtocolClient() {
        mReceiverManager = new ServiceReceiverManager();

        mServiceConnection = new ServiceConnection() {
            // Clears the binder state and sends status type 1 with receive_status_key 2 to
            // "BIND_STATUS" receivers. mRequestedBind stays true, so doUnBindService still unbinds
            // afterwards.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                TLog.w("onServiceDisconnected");

                mBound = false;
                mServiceIF = null;
                mCallBack = null;
                Bundle bundle = new Bundle();
                // onServiceConnected sends the same type with value 0, so receivers tell the two
                // events apart by receive_status_key.
                bundle.putInt("receive_status_type_key", 1);
                bundle.putInt("receive_status_key", 2);
                mReceiverManager.onReceivedStatus(1, bundle);
            }

            // Compares the component the system connected with the one the subclass names,
            // ignoring case, checking the package first and then the class. On a mismatch the
            // interface stays null and no status is sent, although mBound is already true.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                TLog.w("onServiceConnected");
                // Handled while bound through doBindService: mContext is cleared only by
                // doUnBindService and recycle, so a reconnection after the service restarts on
                // the same binding sets mServiceIF again.
                if (null != mContext) {
                    mBound = true;
                    // Subclasses must override getTargetServiceComponentName to return a non-null
                    // name, because this line and doBindService both dereference it.
                    ComponentName targetName = getTargetServiceComponentName(mContext);
                    if (targetName.getPackageName().equalsIgnoreCase(name.getPackageName()) != true) {
                        TLog.w("PackageName NG");
                    } else if (targetName.getClassName().equalsIgnoreCase(name.getClassName()) != true) {
                        TLog.w("ClassName NG");
                    } else {
                        mServiceIF = IDJPluginLinkService.Stub.asInterface(service);
                        // Each stub method forwards one service event straight to an abstract
                        // hook. These hooks run on the binder thread that delivers the call, not
                        // on the thread that bound.
                        mCallBack = new IDJPluginLinkCallback.Stub() {
                            @Override
                            public void receiveCommand(DJServiceCommandData rcvCmd) throws RemoteException {
                                onReceiveCommand(rcvCmd);
                            }

                            /** 接続通知 **/
                            @Override
                            public void clientConnenctStatus(int status) throws RemoteException {
                                onClientConnectStatus(status);
                            }

                            /** 接続要求通知 **/
                            @Override
                            public void serverAcceptStatus(int status) throws RemoteException {
                                onAcceptStatus(status);
                            }

                            @Override
                            public void devConnectStatus(int status, String connectDev) throws RemoteException {
                                onDevConnectStatus(status, connectDev);
                            }

                            @Override
                            public void lineConnectStatus(int status, String connectDev) throws RemoteException {
                                onLineConnectStatus(status, connectDev);
                            }
                        };
                        try {
                            TLog.d("regist!");
                            // If registration throws, the interface stays set and the connected
                            // status is still sent, so service calls work but no callbacks arrive.
                            mServiceIF.registerCallback(mCallBack);
                        } catch (RemoteException ex) {
                            TLog.w(ex);
                        }
                        TLog.d("connectedService");
                        Bundle bundle = new Bundle();
                        bundle.putInt("receive_status_type_key", 1);
                        bundle.putInt("receive_status_key", 0);
                        // Sent only after registerCallback has been tried, so a receiver reacting
                        // to it can already use the service.
                        mReceiverManager.onReceivedStatus(1, bundle);
                    }
                }
            }
        };

    }

    /**
     * 終了処理.
     */
    public void recycle() {
        mServiceIF = null;
        mCallBack = null;
        mReceiverManager.recycle();
        mReceiverManager = null;
        mContext = null;
    }

    private Context mContext = null;
    /**
     * True from onServiceConnected until onServiceDisconnected or doUnBindService.
     */
    private boolean mBound = false;
    /**
     * Holds the result of bindService. doUnBindService unbinds if either flag is set, because
     * after onServiceDisconnected mBound is false while the binding still exists.
     */
    private boolean mRequestedBind = false;

    /**
     * サービスと結合する.
     */
    public void doBindService(Context context) {
        TLog.d("doBindService");
        Intent intent = new Intent();
        ComponentName cn = getTargetServiceComponentName(context);
        intent.setComponent(cn);
        mRequestedBind = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // onServiceConnected reads this context to check the connected component on each
        // connection; doUnBindService clears it.
        mContext = context;
    }

    /**
     * サービスとの結合を解除する.
     */
    public void doUnBindService(Context context) {
        TLog.d("doUnBindService");
        try {
            mServiceIF.unregisterCallback(mCallBack);
        } catch (RemoteException e) {
        } catch (NullPointerException e) {
            TLog.w(e);
        }
        TLog.d("doUnBindService execute");
        if (mBound || mRequestedBind) {
            context.unbindService(mServiceConnection);
            mBound = false;
            mRequestedBind = false;
        }
        mContext = null;
    }

    /**
     * Returns null here. Subclasses override it to name the service to bind and to check on
     * connection.
     */
    protected ComponentName getTargetServiceComponentName(Context context) {
        return null;
    }

    /**
     * @param notificationId Notification ID
     * @param notification   Notification
     */
    public void startForegroundMode(int notificationId, Notification notification) {
        if (mServiceIF != null) {
            try {
                mServiceIF.startForegroundMode(notificationId, notification);
            } catch (RemoteException ex) {
                TLog.w(ex);
            }
        }
    }

    /**
     * Same pattern as startForegroundMode: a no-op while not connected.
     */
    public void stopForegroundMode(boolean removeNotification) {
        if (mServiceIF != null) {
            try {
                mServiceIF.stopForegroundMode(removeNotification);
            } catch (RemoteException ex) {
                TLog.w(ex);
            }
        }
    }

    public abstract boolean doSendCommand(DJCommandBase command);

    public abstract boolean doSendShotCommand(DJCommandBase command);

    public void doCancelCommand() {

    }

    /**
     * クライアントが接続した時に呼び出される
     */
    protected abstract void onClientConnectStatus(int status);

    /**
     * コネクトレクエストを受信した時に呼び出される
     */
    protected abstract void onAcceptStatus(int status);

    /**
     * コマンドを受信した時に呼び出される
     */
    protected abstract void onReceiveCommand(DJServiceCommandData rcvCmd);

    /**
     * コマンドの受信を登録する
     */
    public void registerReceiver(DJAudioCompLinkServiceReceiver receiver, DJAudioCompLinkServiceFilter filter) {
        mReceiverManager.registerReceiver(receiver, filter);
    }

    /**
     * 登録を解除する
     */
    public void unregisterReceiver(DJAudioCompLinkServiceReceiver receiver) {
        mReceiverManager.unregisterReceiver(receiver);
    }

    public abstract int getConnectStatus();

    public abstract int getDeviceConnectStatus();

    /** デバイス接続状態の通知 */
    protected abstract void onDevConnectStatus(int status, String devAddress);

    /**
     * 指定されたデバイスに接続する.
     *
     * @param devAddress デバイスアドレス
     */
    public void doConnectDevice(String devAddress) {
        if (mServiceIF != null) {
            try {
                mServiceIF.connectDevice(devAddress);
            } catch (RemoteException ex) {
                TLog.w(ex);
            }
        }
    }

    /** 回線接続状態の通知 */
    protected abstract void onLineConnectStatus(int status, String devAddress);

    /**
     * 接続しているデバイスを切断する.
     */
    public void doDisconnectDevice() {
        if (mServiceIF != null) {
            try {
                mServiceIF.disconnectDevice();
            } catch (RemoteException ex) {
                TLog.w(ex);
            }
        }
    }

    /**
     * 接続されているデバイスのアドレスを取得する.
     *
     * @return 接続されているデバイスのアドレス
     */
    public String getConnectDeviceAddress() {
        if (mServiceIF != null) {
            try {
                return mServiceIF.getConnectDeviceAddress();
            } catch (RemoteException ex) {
                TLog.w(ex);
            } catch (NullPointerException e) {
                TLog.w(e);
            }
        }
        return null;
    }

    /**
     * サービスのユニークID.
     *
     * @return サービスのユニークID
     */
    public String getUniqueId() {
        try {
            return mServiceIF.getUniqueId();
        } catch (RemoteException ex) {
            TLog.w(ex);
        }
        return null;
    }

    /**
     * バージョン.
     *
     * @return バージョン
     */
    public int getVersion() {
        try {
            return mServiceIF.getVersion();
        } catch (RemoteException ex) {
            TLog.w(ex);
        }
        return 0;
    }

    /**
     * モデル名.
     *
     * @return モデル名
     */
    public String getModelName() {
        try {
            return mServiceIF.getModelName();
        } catch (RemoteException ex) {
            TLog.w(ex);
        }
        return null;
    }
}
