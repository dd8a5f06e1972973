/*
 * Runs a bound Android service that keeps one Bluetooth RFCOMM serial link and exchanges command
 * frames over it. A link comes either from a listening server socket (AcceptThread) or from a
 * client connection to a given address (ClientConnectThread); after either succeeds, SppReadThread
 * owns the socket and posts every chunk it reads to ReadHandler. ReadHandler runs the rest on the
 * thread that created the service: it rebuilds frames between start and end bytes, decodes them,
 * sends ACKs, drops repeated sequence numbers, resends unacknowledged frames on a timer, and
 * reports events to registered clients through the RemoteCallbackList. Binder calls and timer
 * expiries do not touch the send state directly; they post messages to the same handler, so frame
 * sending, ACK handling and retries run one at a time. Bluetooth on/off broadcasts switch the
 * service between listening and all sockets closed.
 */
package com.draratro.songpal.dj.linkservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.draratro.songpal.dj.linkservice.command.DJCommandCmdSessionStart;
import com.draratro.songpal.dj.linkservice.command.DJPayload;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.linkservice.util.ByteDump;
import com.draratro.songpal.dj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Holds the connection threads, the frame-reassembly buffer and the stop-and-wait send state as
 * fields shared by the worker threads, the handler and the binder stub; most of those fields are
 * only written from ReadHandler callbacks.
 */
public class DJPluginSppService extends Service {
    /**
     * Service record name passed to listenUsingRfcommWithServiceRecord when the server socket is
     * opened.
     */
    public static final String MY_SERVICE = "Cysalio SPP";                                        // Bluetooth Service部名前

    //##################  外部への通知用ID  ####################
    private final int MINIMUM_FRAME_LENGHT = 8;
    /**
     * Broadcast action whose string extra DEBUG_PAYLOAD_DATA is parsed as hex and fed into the
     * receive path; only senders holding the DUMP permission can deliver it, because of how the
     * receiver is registered in onCreate.
     */
    private static final String DEBUG_PAYLOAD = "com.draratro.songpal.dj.action.payload";                // DebugPayload
    private static final String DEBUG_PAYLOAD_DATA = "payload_data";                                // DebugPayload(DATA)
    private static final String DEBUG_DUMP_PAYLOAD = "com.draratro.songpal.dj.payload.dump";             // DumpのON/OFF
    private static final String SEND_PAYLOAD_DATA = "DJ_SEND_PAYLOAD_DATA";                         // DumpLog Different
    private static final String RECEIVE_PAYLOAD_DATA = "DJ_RECEIVE_PAYLOAD_DATA";                   // DumpLog Different
    private static final String SEQUENCE_PAYLOAD_DATA = "DJ_SEQUENCE_PAYLOAD_DATA";                 // DumpLog Different
    private static final String DJ_SPP_PAYLOAD_DUMP = "DJ_SPP_PAYLOAD_DUMP";                        // DumpLog Spp
    public static final String ACC_DEBUG_MODE = "com.draratro.songpal.dj.logmode.key";

    /**
     * Same ID is used by onStartCommand and onConfigurationChanged, so the second call replaces
     * the foreground notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 555;                                                 // Forground通知用ID
    private static final int NOTIFICATION_TYPE_CONNECTING = 0;
    private static final int NOTIFICATION_TYPE_CONNECTED = 1;

    private boolean mDumpFlg = true;
    private boolean mSequenceDebugFlg = false;                                                      // FrameのSequenceDebug

    /**
     * Status values sent to callbacks are built as connect type shifted left by 16 OR'ed with an
     * event code; with BT = 0, TTSPPS_SPP_CONNECT gives 0 << 16 | 9 = 9, and the IP type would
     * give 1 << 16 | 9 = 65545.
     */
    public static final int DJ_CONNECT_TYPE_BT = 0;                                                 // DJ接続(BT)
    public static final int DJ_CONNECT_TYPE_IP = 1;                                                 // DJ接続(IP)

    public static final int DJ_SPP_SRV_CONNECT = 0;                                                 // SPP CONNECT(接続)
    public static final int DJ_SPP_SRV_DISCONNECT = 1;                                              // SPP CONNECT(切断)
    public static final int DJ_SPP_SRV_BT_ON = 2;                                                   // BT ON
    public static final int DJ_SPP_SRV_BT_OFF = 3;                                                  // BT OFF

    /**
     * Event codes placed in the low 16 bits of the status values passed to serverAcceptStatus,
     * clientConnenctStatus, devConnectStatus and lineConnectStatus.
     */
    public static final int TSPPS_ACCEPT_START = 0;                                                 // ServerAccept Start
    public static final int TSPPS_ACCEPT_END = 1;                                                   // ServerAccept End
    public static final int TSPPS_ACCEPT_ERROR = 2;                                                 // ServerAccept Error
    public static final int TSPPS_CCONNECT_START = 3;                                               // ClientConnect Start
    public static final int TSPPS_CCONNECT_END = 4;                                                 // ClientConnect End
    public static final int TSPPS_CCONNECT_ERROR = 5;                                               // ClientConnect Error
    @Deprecated
    public static final int TSPPS_DEV_CONNECT = 6;                                                  // DevConnect
    @Deprecated
    public static final int TSPPS_DEV_DISCONNECT = 7;                                               // DevConnect
    @Deprecated
    public static final int TSPPS_DEV_CCONNECT_ERROR = 8;                                           // ClientConnect Error
    public static final int TTSPPS_SPP_CONNECT = 9;                                                 // SppConnect
    public static final int TTSPPS_SPP_DISCONNECT = 10;                                             // SppDisConnect

    /**
     * The same UUID is used for the server record and for createRfcommSocketToServiceRecord, so
     * both roles of this service look for the same record.
     */
    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("45C0A71F-E170-4c67-A0B8-ACC6D0E8A0A9");

    //##################  IBluetoothSerialService用  ####################
    private BluetoothAdapter mBluetoothAdapter = null;

    private AcceptThread mAccepttask = null;
    private ClientConnectThread mClientConnectTask = null;
    private SppReadThread mReadThread = null;
    /**
     * Holds the bytes of the frame being rebuilt; it lives across reads so a frame split over
     * several Bluetooth reads is still joined, and it is reset after each completed frame and on
     * disconnect.
     */
    private ByteArrayOutputStream mInputStreamDataArray = new ByteArrayOutputStream();              // 受信Frameデータ
    /**
     * True between a start byte and the matching end byte; only while it is set are ordinary bytes
     * added to mInputStreamDataArray.
     */
    private boolean mStartFlag = false;

    /**
     * onRetry resends while the counter is at most this value, so counters 0 through 20 give 21
     * resends before the link is dropped.
     */
    private static final long RETRY_COUNT = 20;                                                     // 再送回数
    /**
     * On the resend made when mRetryCounter equals this value (the eleventh), the send sequence
     * number is flipped and the frame is rebuilt with the new number.
     */
    private static final long SEQ_NUM_TURNING_COUNT = 10;                                           // シーケンス番号が反転するカウント
    /**
     * Delay in milliseconds for each retry timer; with 21 resends, the give-up check runs at 22 ×
     * 750 = 16500 ms after the first send if no ACK arrives.
     */
    private static final long RETRY_TIMER_COUNT = 750;                                              // 再送タイマー(ms)
    /**
     * Set to 0 by SendFrame and increased after each resend in onRetry.
     */
    private long mRetryCounter;                                                                     // 再送回数カウンター
    /**
     * Raw payloads waiting while an earlier frame is still unacknowledged; onReceptionAckFrame
     * sends and removes the head, one per ACK, and SppReadThread clears it when a new link starts.
     */
    private ArrayList<byte[]> mSendFrame;                                                            // 送信データ保存用(再送時)
    /**
     * Complete encoded frame last sent by SendFrame; onRetry resends these exact bytes and swaps
     * in a rebuilt frame when the sequence number is flipped.
     */
    private ByteArrayOutputStream mRetrybuf;                                                              // 送信データ保存用(再送時)
    /**
     * Every worker thread, the timer and the binder stub post to this handler, so the state it
     * changes is only modified on the thread that created it.
     */
    private ReadHandler mReadMsghandler;                                                            // Spp受信用のメッセージハンドラ

    /**
     * These three are filled from a session-start payload in NotifyCommandPayload and cleared on
     * disconnect; getConnectStatus reports connected only once mUniqueId is set.
     */
    private String mUniqueId;                                                            // DJのUniqueId
    private int mVersion;                                                            // DJのVersion
    private String mModelName;                                                            // DJのModelName

    /**
     * Listening socket shared by StartServerAccept and AcceptThread; it stays open after a
     * connection is accepted, so the next StartServerAccept reuses it, and it is set to null only
     * when closed through cancel or SppWaitAllOff.
     */
    private BluetoothServerSocket mSDPSocketV3 = null;                                              // V3端末用
    /**
     * Address of the linked device, reported by getConnectDeviceAddress; set to an empty string
     * after a disconnect.
     */
    private String mConDevadd;

    private enum FRAME_SEND_STS {
        FRAME_SEND_STS_ENABLE,      // 送信可能
        FRAME_SEND_STS_RETRY,       // 再送系
    }
    /**
     * RETRY means a frame was sent and its ACK has not arrived; while in RETRY, onSendRequest
     * queues new payloads and retry timers are acted on.
     */
    private FRAME_SEND_STS mSendSts = FRAME_SEND_STS.FRAME_SEND_STS_ENABLE;

    /**
     * Holds 0 or 1: the number put on the next data frame; after a valid ACK it takes the ACK's
     * number, which the peer sets to the opposite of the number it received.
     */
    private byte mSendSequenceNum = 0;   //送信シーケンス番号
    /**
     * -1 means nothing received yet on this link; after that it holds the number of the last data
     * or shot frame delivered, used to drop repeats.
     */
    private byte mReceiveSequenceNum = -1;   //受信シーケンス番号

    private DJDecodeCommand mDecodeCommand = new DJDecodeCommand();                                 // Frame解析クラス
    private SppBroadcastReceiver mBroadcastReceiver;                                                // BroadReceiver
    //##################  SPPServiceInterface用  ####################
    private enum SPP_BT_ENABLE_STS {
        SPP_BT_ENABLE_STS_ON,           // BT Service 有効
        SPP_BT_ENABLE_STS_OFF,          // BT Service 無効
    }
    private SPP_BT_ENABLE_STS mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF;

    private enum SPP_BT_SERVICE_STS {
        SPP_BT_SERVICE_STS_ENABLE,      // Port切り替え用（Service起動中）有効
        SPP_BT_SERVICE_STS_DISABLE,         // Port切り替え用（Service起動中）無効
    }
    /**
     * Set to ENABLE in onCreate and DISABLE in onUnbind; startServer and stopServer only act while
     * it is ENABLE.
     */
    private SPP_BT_SERVICE_STS mServiceSts = SPP_BT_SERVICE_STS.SPP_BT_SERVICE_STS_DISABLE;

    private enum SPP_BT_CONNECT_STS {
        SPP_BT_CONNECT_STS_ENABLE,      // Connect中
        SPP_BT_CONNECT_STS_DISABLE,     // Disconnect中
    }
    /**
     * Set to ENABLE by onConnectedDevice and DISABLE by onDisconnectedDevice; sendCommand and
     * sendShotCommand refuse to queue data while it is DISABLE.
     */
    private SPP_BT_CONNECT_STS mConnectSts = SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_DISABLE;

    /**
     * Message codes for ReadHandler; MESSAGE_READ carries the byte count in arg1 and the bytes in
     * obj, MESSAGE_RETRY_TIMER carries a timer ID in arg1, and the send requests carry the payload
     * size in arg1 and the payload in obj.
     */
    private static final int MESSAGE_ACCEPT_START = 0;               // AcceptThread Start
    private static final int MESSAGE_ACCEPT_CONNECT_END = 1;    // AcceptThread 接続完了
    private static final int MESSAGE_ACCEPT_CONNECT_ERROR = 2;     // AcceptThread 接続エラー
    private static final int MESSAGE_C_CONNECT_START = 3;
    private static final int MESSAGE_C_CONNECT_END = 4;       //ConnectThread 接続完了
    private static final int MESSAGE_CONNECT = 5;             //ConnectThread
    private static final int MESSAGE_DISCONNECT = 6;             //ConnectThread
    private static final int MESSAGE_CONNECT_ERROR = 7;        //ConnectThread
    private static final int MESSAGE_READ = 8;                                  //データ受信
    private static final int MESSAGE_RETRY_TIMER = 9;                           // 再送タイマー時間切れ
    private static final int MESSAGE_SENDDATA_REQ = 10;                         // 送信要求
    private static final int MESSAGE_SEND_SHOT_DATA_REQ = 11;                         // 送信要求

    private static final int MESSAGE_DEBUG_PAYLOAD = 20;                        // DebugPayload

    private final SPPServiceInterface SppServiceIF = new SPPServiceInterface();
    /**
     * beginBroadcast and finishBroadcast must be paired and not nested, so all the Callback and
     * Notify methods below broadcast one at a time and are called from the handler thread.
     */
    final RemoteCallbackList<IDJPluginLinkCallback> mCallback = new RemoteCallbackList<IDJPluginLinkCallback>();

    /**
     * One daemon timer is used for all retry timers; each SendFrame or RetrySendFrame schedules a
     * new task on it.
     */
    private TandemSppTimer mTimer = new TandemSppTimer();
    /**
     * ID of the most recently scheduled retry timer; onRetry ignores expiries carrying any other
     * ID, which is how older timers are made harmless without cancelling them.
     */
    private int mTimerID = 0;

    public DJPluginSppService() {
    }

    /**
     * Creates the handler, reads the initial adapter state and registers for adapter state changes
     * and the debug actions; listening itself starts later in onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        TLog.d("onCreate");
        mSendFrame = new ArrayList<byte[]>();
        // Built on the thread running onCreate, so its messages are handled on that thread's
        // looper, which is the main thread for a service.
        mReadMsghandler = new ReadHandler(this);
        // Bluetoothの状態変化をフィルター
        mBroadcastReceiver = new SppBroadcastReceiver();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetoothが有効かどうかチェック
        // 端末がBluetoothをサポートしていない
        if (null == mBluetoothAdapter) {
            mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF;
            TLog.e("BT_OFF!!!!");
        } else {
            // Bluetoothが有効
            if (BluetoothAdapter.STATE_ON == mBluetoothAdapter.getState()) {
                mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_ON;
                TLog.e("BT_ON!!!!");
            } else {
                mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF;
                TLog.e("BT_OFF!!!!");
            }
        }

        // Bluetooth state changes drive SppBroadcastReceiver to start listening when the adapter
        // turns on and to close everything when it turns off.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
        IntentFilter debugFilter = new IntentFilter();
        debugFilter.addAction(DEBUG_DUMP_PAYLOAD);
        debugFilter.addAction(DEBUG_PAYLOAD);
        // Passing the DUMP permission means only broadcasts from holders of that permission reach
        // the debug actions.
        registerReceiver(mBroadcastReceiver, debugFilter, android.Manifest.permission.DUMP, null);
        mServiceSts = SPP_BT_SERVICE_STS.SPP_BT_SERVICE_STS_ENABLE;
        mConnectSts = SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_DISABLE;
        mAccepttask = null;
        mClientConnectTask = null;                              //ConnectThread
        mReadThread = null;
        // Both directions start a session with send number 0 and receive number -1.
        InitSequenceNum();
    }

    /**
     * サービスが開始して時に呼ばれる
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.d("onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // The service goes to the foreground on every start; if it is not linked yet,
        // changeSppWaitMode then starts listening when the adapter is on or closes all sockets
        // when it is off.
        Notification notification = makeNotification(NOTIFICATION_TYPE_CONNECTED);
        startForeground(NOTIFICATION_ID, notification);

        if (mConnectSts != SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_ENABLE) {
            changeSppWaitMode();
        }
        // 強制終了後は再起動しない
        return START_NOT_STICKY;
    }

    /**
     * サービス終了時に呼ばれる
     */
    @Override
    public void onDestroy() {
        // One unregister removes the receiver from both registrations made in onCreate.
        unregisterReceiver(mBroadcastReceiver);     // broadcast受信の解除
        TLog.d("onDestroy");
        stopForeground(true);

        // Closing the listening socket through the thread makes its blocked accept throw; without
        // a thread the socket is closed directly.
        if (mAccepttask != null) {
            mAccepttask.cancel();
        } else {            // Threadが無い場合はソケットのみ閉じる
            if (mSDPSocketV3 != null) {
                try {
                    mSDPSocketV3.close();
                } catch (IOException e) {
                    TLog.e(e);
                }
            }
        }
        if (mClientConnectTask != null) {
            mClientConnectTask.cancel();
        }
        if (mReadThread != null) {
            mReadThread.cancel();
        }
        mAccepttask = null;
        mClientConnectTask = null;
        mReadThread = null;
        mBluetoothAdapter = null;

        // Drops all registered callbacks so none are kept after the service is gone.
        mCallback.kill();
        super.onDestroy();
    }

    /**
     * アンバインド時にServiceの状態を無効にする
     * @param intent
     * @return
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        TLog.d("onUnbind");
        // After this, startServer and stopServer only log until onCreate runs again.
        mServiceSts = SPP_BT_SERVICE_STS.SPP_BT_SERVICE_STS_DISABLE;
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        TLog.d("onBind");
        return SppServiceIF;
    }

    /**
     * Puts the service into listening mode: any current link and any client attempt are closed
     * first, then a server accept is started only if no accept thread is recorded.
     */
    private void StartServerAcseptMode() {
        //ConnectThread
        if (mReadThread != null) {
            mReadThread.cancel();
            mReadThread = null;
        }
        if (mClientConnectTask != null) {
            mClientConnectTask.cancel();
            mClientConnectTask = null;
        }
        // すでに開始されていなければ開始
        if (mAccepttask == null) {
            StartServerAccept();
        }
    }

    /*
     * SPPの状況による切り替え
     * @param
     */
    private void changeSppWaitMode() {
        // Re-reads the adapter state and either starts listening (on) or closes every socket and
        // thread (off or no adapter); called at start, after a disconnect and after a failed
        // client connect.
        if (mBluetoothAdapter == null) {
            mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF;
            TLog.e("BT_OFF!!!!");
        } else {
            if (BluetoothAdapter.STATE_ON == mBluetoothAdapter.getState()) {
                mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_ON;
                TLog.e("BT_ON!!!!");
                StartServerAcseptMode();
            } else {
                mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF;
                TLog.e("BT_OFF!!!!");
                SppWaitAllOff();
            }
        }
    }

    /*
     * SPPのすべての待ち受けOff
     * @param
     */
    private void SppWaitAllOff() {
        // Closes the read thread, the accept thread (or just the listening socket when there is no
        // thread) and any client attempt, and drops their references so a later StartServerAccept
        // builds new ones.
        if (mReadThread != null) {
            mReadThread.cancel();
            mReadThread = null;
        }
        if (mAccepttask != null) {
            mAccepttask.cancel();
            mAccepttask = null;
        } else {
            // Threadが無い場合はソケットのみ閉じる
            if (mSDPSocketV3 != null) {
                try {
                    mSDPSocketV3.close();
                } catch (IOException e) {
                    TLog.e(e);
                }
                mSDPSocketV3 = null;
            }
        }
        if (mClientConnectTask != null) {
            mClientConnectTask.cancel();
            mClientConnectTask = null;
        }
    }

    /**
     * 指定アドレスのデバイスへクライアントとして接続する。
     *
     * @param MacAddress
     */
    public void StartClientConnect(final String MacAddress) {
        // Any current link is closed before connecting; an accept thread is dropped only if it has
        // already returned from accept, so a still-waiting listener keeps running beside the
        // client attempt.
        if (mReadThread != null) {
            mReadThread.cancel();
            mReadThread = null;
        }
        if (mAccepttask != null) {
            if (mAccepttask.isFinish()) {
                mAccepttask = null;
            }
        }
        if (mClientConnectTask != null) {
            mClientConnectTask = null;
        }
        // getRemoteDevice takes the address as given; the new thread creates its socket in its
        // constructor and connects in run, reporting the outcome through the handler.
        BluetoothDevice tempdev = mBluetoothAdapter.getRemoteDevice(MacAddress);
        mClientConnectTask = new ClientConnectThread(mReadMsghandler, tempdev);
        mClientConnectTask.start();
    }

    /**
     * サーバーソケット待ち受け
     */
    private void StartServerAccept() {
        // Starts one accept thread on the listening socket, opening the socket first if needed; if
        // opening throws, it returns without starting a thread, so no accept status is reported.
        TLog.d("StartServerAccept");
        if (mAccepttask != null) {
            // すでに起動していなら無視
            TLog.d("ServerAccept alreadry start");
        } else {
            // サーバーソケット開始
            TLog.d("StartServerAccept create serversocket");
            try {
                if (mSDPSocketV3 == null) {
                    mSDPSocketV3 = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(MY_SERVICE, SERIAL_PORT_PROFILE);
                }
            } catch (IOException e) {
                return;
            }
            TLog.d("StartServerAccept new serversocket");
            //ここでサーバーソケットをスレッドに渡して開始する
            TLog.d("Start ServerAcceptthread");
            mAccepttask = new AcceptThread(mReadMsghandler, mSDPSocketV3);
            mAccepttask.start();
        }
    }

    /**
     * Accept待ち受けを停止する
     */
    private void StopServerAccept() {
        // Closing the socket ends the thread through an IOException in accept, which posts
        // MESSAGE_ACCEPT_CONNECT_ERROR.
        if (mAccepttask != null) {
            mAccepttask.cancel();
        }
    }

    /*
     * ReadThreadスレッドを開始する
     * @param thread:スレッド間のメッセージングハンドラ
     * @param validSocket:接続時のソケット
     */
    public synchronized void StartReadThread(final Handler msgHandle, final BluetoothSocket ClientSocket) {
        // 既存のスレッドは停止してから開始
        if (mReadThread != null) {
            // Synchronized because it is called from AcceptThread and ClientConnectThread on their
            // own threads; the previous link is closed first so only one SppReadThread owns a
            // socket at a time.
            mReadThread.cancel();
            mReadThread = null;
        }
        if (mClientConnectTask != null) {
            mClientConnectTask = null;
        }
        if (mAccepttask != null) {
            if (mAccepttask.isFinish()) {
                mAccepttask = null;
            }
        }
        mReadThread = new SppReadThread(msgHandle, ClientSocket);
        mReadThread.start();
    }

    /**
     * Notification生成
     */
    private Notification makeNotification(final int Type) {

        // Chooses the small icon by API level (below 21 versus 21 and above); the title and text
        // are read from resources at each call, so rebuilding picks up the current language.
        int notificationIconResId;
        if (Build.VERSION.SDK_INT < 21) {
            notificationIconResId = R.drawable.notification_icon;
        } else {
            notificationIconResId = R.drawable.notification;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(this.getResources().getString(R.string.Notification_Title))
                .setSmallIcon(notificationIconResId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
        if (Type == NOTIFICATION_TYPE_CONNECTING) {
            builder.setContentText(this.getResources().getString(R.string.Notification_Message));
        } else {
            builder.setContentText(this.getResources().getString(R.string.Notification_Message));
        }
        Notification notification = builder.build();
        return notification;
    }


    /**
     * Rebuilds the notification after a configuration change, such as a locale switch, so its
     * strings are reloaded, and reposts it under the same ID to replace the old one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 言語など変更されたときNotificationのmessageを書き換える
        NotificationManager notifman = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = makeNotification(NOTIFICATION_TYPE_CONNECTED);
        notifman.notify(NOTIFICATION_ID, noti);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * シーケンス番号初期化
     */
    private void InitSequenceNum() {
        // Called at creation and on every new link so stale numbers from a previous link do not
        // cause a first frame to be dropped as a repeat.
        mSendSequenceNum = 0;   //送信シーケンス番号
        mReceiveSequenceNum = -1;  //受信シーケンス番号
    }

    /**
     * 接続が確定された通信ソケットで呼び出される（処理なし）
     *
     * @param socket 接続に使用されるBluetoothSocket
     */
    private void manageConnectedSocket(BluetoothSocket socket) {

    }

    /**
     * 接続状態をCallbackに通知する
     */
    void NotifyConnectStatus(final int sts) {
        // Sends the status to every registered client; a RemoteException from one client is logged
        // and the loop carries on to the rest.
        TLog.d("NotifyConnectStatus");
        final int n = mCallback.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallback.getBroadcastItem(i).clientConnenctStatus(sts);
            } catch (RemoteException e) {
                TLog.e(e);
            }
        }
        mCallback.finishBroadcast();
    }

    /**
     * DJ側からのコマンドを相手側にCallbackする。
     */
    void NotifyCommandPayload(final DJCommandFrame CommandFrame) {
        // Copies the frame's payload into a DJServiceCommandData, the parcel type handed to
        // clients through receiveCommand.
        DJServiceCommandData commandpayload = new DJServiceCommandData();
        ByteArrayOutputStream stream = CommandFrame.getPayloadData();
        commandpayload.writeCommandData(stream.toByteArray(), stream.size());

        byte[] payload = commandpayload.getPayload();
        // A payload whose fifth byte is 0x00 is decoded as a session-start command, and its unique
        // ID, version and model name are stored for the getters and for getConnectStatus.
        if (payload[4] == 0x00) {
            DJPayload payloaddata = new DJPayload();
            payloaddata.setpayloaddata(payload);
            DJCommandCmdSessionStart CmdSessionStart = (DJCommandCmdSessionStart) payloaddata.getCommandData();

            mUniqueId = CmdSessionStart.getUniqueId();
            mVersion = CmdSessionStart.getVersion();
            mModelName = CmdSessionStart.getModelName();
        }
        final int n = mCallback.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallback.getBroadcastItem(i).receiveCommand(commandpayload);
            } catch (RemoteException e) {
                TLog.e(e);
            }
        }
        mCallback.finishBroadcast();
    }

    /*
     * コールバックの通知(Accept)
     * @param sts:ステイタス
     */
    private void CallbackAcceptSts(final int sts) {
        // Accept events go to serverAcceptStatus; each client's RemoteException is logged without
        // stopping the broadcast.
        final int n = mCallback.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallback.getBroadcastItem(i).serverAcceptStatus(sts);
            } catch (RemoteException e) {
                TLog.e(e);
            }
        }
        mCallback.finishBroadcast();
    }

    /*
     * コールバックの通知(Connect)
     * @param sts:ステイタス
     */
    private void CallbackConnectSts(final int sts) {
        final int n = mCallback.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallback.getBroadcastItem(i).clientConnenctStatus(sts);
            } catch (RemoteException e) {
                TLog.e(e);
            }
        }
        mCallback.finishBroadcast();
    }

    /*
     * コールバックの通知(DevConnect)
     * @param sts:ステイタス
     */
    private void CallbackdevConnectSts(final int sts, final String Add) {
        // Device events go to devConnectStatus along with the address passed in.
        final int n = mCallback.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallback.getBroadcastItem(i).devConnectStatus(sts, Add);
            } catch (RemoteException e) {
                TLog.e(e);
            }
        }
        mCallback.finishBroadcast();
    }

    /*
     * コールバックの通知(Spp)
     * @param sts:ステイタス
     */
    private void CallbackSppConnectSts(final int sts, final String DevAdder) {
        // Link-level events go to lineConnectStatus with the device address, or an empty string on
        // disconnect.
        final int n = mCallback.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallback.getBroadcastItem(i).lineConnectStatus(sts, DevAdder);
            } catch (RemoteException e) {
                TLog.e(e);
            }
        }
        mCallback.finishBroadcast();
    }

    /**
     * 再送を含むFrameデータの送信
     *
     * @param FrameData:フレームデータ
     * @param size:フレームサイズ
     * @param SendSequenceNum:シーケンス番号
     * @return true OK:false NG
     */
    public boolean SendFrame(final byte[] FrameData, final int size, final byte SendSequenceNum) {
        // Returns false without sending when no read thread exists; otherwise encodes the payload
        // with the given sequence number, keeps the encoded frame for resends, writes it and arms
        // a retry timer.
        boolean result = false;
        // 端末が接続中
        if (mReadThread != null) {
            // A new buffer per frame means a later onRetry resends this frame and not an earlier
            // one.
            mRetrybuf = new ByteArrayOutputStream();
            DJMakeCommandFrame SendFrame = new DJMakeCommandFrame();
            SendFrame.SetPayload(FrameData, size, SendSequenceNum);
            byte[] sendstream = SendFrame.getCommandFrame();
            try {
                mRetrybuf.write(sendstream);
            } catch (IOException e) {
                TLog.e(e);
            }
            if (mDumpFlg) {
                TLog.i(SEND_PAYLOAD_DATA, TLog.getSendToFromString() + " :" + ByteDump.StartDump(FrameData, " "));
            }
            mReadThread.write(sendstream);
            makebytestream2Str("SEND     DATA",sendstream);
            // Entering RETRY makes onSendRequest queue further payloads until an ACK returns the
            // state to ENABLE.
            mSendSts = FRAME_SEND_STS.FRAME_SEND_STS_RETRY;
            // Remembering the returned ID lets onRetry discard expiries of timers from earlier
            // frames; the counter is reset so each frame gets its full set of resends.
            mTimerID = mTimer.StartTimer(new RetryTimerTask(), RETRY_TIMER_COUNT);
            mRetryCounter = 0;
            result = true;
        }
        else{
            TLog.d(" SendFrame No Connected");
        }
        return result;
    }

    /**
     * 再送を含まないFrameデータの送信
     *
     * @param FrameData:フレームデータ
     * @param size:フレームサイズ
     * @return true OK:false NG
     */
    public boolean SendShotFrame(final byte[] FrameData, final int size) {
        // Frames sent here are not stored, timed or acknowledged; the send state is left
        // unchanged, so a shot frame can go out even while a data frame awaits its ACK.
        boolean result = false;
        // 端末が接続中
        if (mReadThread != null) {
            DJMakeCommandFrame SendFrame = new DJMakeCommandFrame();
            SendFrame.SetShotPayload(FrameData, size);
            byte[] sendstream = SendFrame.getCommandFrame();
            if (mDumpFlg) {
                TLog.i(SEND_PAYLOAD_DATA, TLog.getSendToFromString() + " :" + ByteDump.StartDump(FrameData, " "));
            }
            mReadThread.write(sendstream);

            result = true;
        }
        else{
            TLog.d(" SendFrame No Connected");
        }
        return result;
    }

    /**
     * ACKFrameの送信
     *
     * @param FrameData
     * @param size
     * @return true OK:false NG
     */
    public boolean SendAckFrame(final byte[] FrameData, final int size) {
        // Writes an already built ACK frame as is; ACKs are never queued or resent.
        boolean result = false;
        // 端末が接続中
        if (mReadThread != null) {
            mReadThread.write(FrameData);
            makebytestream2Str("SEND     ACK ",FrameData);
            result = true;
        }
        else{
            TLog.d(" SendAckFrame No Connected");
        }
        return result;
    }

    /**
     * 再送内容をもとに再送データ送信
     *
     * @param FrameData
     * @param size
     * @return
     */
    public boolean RetrySendFrame(final byte[] FrameData, final int size) {
        // Writes the stored frame again and arms a new retry timer, which replaces mTimerID so
        // only that timer counts.
        boolean result = false;
        if (mReadThread != null) {
            mReadThread.write(FrameData);
            mTimerID = mTimer.StartTimer(new RetryTimerTask(), RETRY_TIMER_COUNT);
            result = true;
        }
        else{
            TLog.d(" SendFrame No Connected");
        }
        return result;
    }
    /**
     * シーケンス番号が反転した再送データの生成
     *
     * @param FrameData
     * @param size
     * @return DJMakeCommandFrame
     */
    public DJMakeCommandFrame makeInverseRetrySendFrame(final byte[] FrameData, final int size, byte SendSequenceNum) {
        // Decodes the stored frame back to its bare payload and encodes it again with the given
        // number; returns null when no link exists.
        DJMakeCommandFrame InverseFrame = null;
        // 端末が接続中
        if (mReadThread != null) {
            ByteArrayOutputStream receiveframe = new ByteArrayOutputStream();
            try {
                receiveframe.write(FrameData);
            } catch (IOException e1) {
                TLog.e(e1);
            }
            DJDecodeCommand DecodeCommand = new DJDecodeCommand();
            // Decoding the whole frame, markers included, is what recovers the payload without the
            // old sequence number.
            DJCommandFrame commandFrame = DecodeCommand.analysisCommandPacket(receiveframe);
            final byte[] payload = commandFrame.getPayloadDataOnly().toByteArray();
            InverseFrame = new DJMakeCommandFrame();
            InverseFrame.SetPayload(payload, payload.length, SendSequenceNum);
        }
        else{
            TLog.d(" SendFrame for Inverse");
        }
        return InverseFrame;
    }

    /**
     * 接続完了通知
     */
    private void onConnectedDevice(final Bundle bund) {
        // Runs on the handler after SppReadThread posts MESSAGE_CONNECT, so the state change and
        // callback follow the read thread's start.
        wakeupScreen();
        mConnectSts = SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_ENABLE;
        TLog.d("Spp Connect");
        // Sequence numbers restart for each new link.
        InitSequenceNum();
        mConDevadd = bund.getString("MESSAGE_CONNECT");
        // With BT as type 0, the value sent is 9.
        CallbackSppConnectSts(DJ_CONNECT_TYPE_BT << 16 | TTSPPS_SPP_CONNECT, mConDevadd);
    }

    /**
     * 接続断通知
     */
    private void onDisconnectedDevice(final Bundle bund) {
        // The service stops itself only when a real link was up; a disconnect posted before
        // onConnectedDevice ran leaves it running.
        exitWakeLock();
        if (mConnectSts == SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_ENABLE) {
            stopSelf();
        }
        mConnectSts = SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_DISABLE;

        //接続先に到達できない場合起こる
        mUniqueId = null;
        // -1 marks the version as unknown until the next session-start payload.
        mVersion = -1;
        mModelName = null;

        TLog.d("Spp DisConnect");
        String DisDevadd = bund.getString("MESSAGE_DISCONNECT");
        // Reports the lost address to devConnectStatus (value 7), then the line disconnect with an
        // empty address (value 10).
        CallbackdevConnectSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_DEV_DISCONNECT, DisDevadd);

        mReadThread = null;
        // Dropping half-built frame bytes keeps them from being joined to the first frame of the
        // next link.
        mInputStreamDataArray.reset();
        mConDevadd = "";
        CallbackSppConnectSts(DJ_CONNECT_TYPE_BT << 16 | TTSPPS_SPP_DISCONNECT, mConDevadd);
        // Reopens listening, or closes everything if the adapter has turned off meanwhile.
        changeSppWaitMode();
    }

    /**
     * ストリーム受信完了通知
     */
    private void onReceptionStream(final byte[] InputReadBuf,final int size) {


        // Copies only the first size bytes so the loop works on exactly what was read.
        ByteArrayOutputStream readBuf = new ByteArrayOutputStream();
        readBuf.write(InputReadBuf, 0, size);
        final byte[] readdatabuffer = readBuf.toByteArray();

        // Byte-wise state machine using mStartFlag; because its state is in fields, a frame may
        // begin in one read and end in a later one, for example 9E 01 02 in one read and 03 … 9C
        // in the next.
        for (int i = 0;i<size;i++) {
            byte readdata = readdatabuffer[i];
            // The start byte is stored and sets the flag but does not clear the buffer, so bytes
            // already collected for an unfinished frame stay in front of it.
            if (readdata == (byte) 0x9E) {          // フレーム開始バイト
                mStartFlag = true;
                mInputStreamDataArray.write(readdata);
            } else if (readdata == (byte) 0x9C) {   // フレーム終了バイト
                // An end byte seen before any start byte is logged and dropped.
                if (mStartFlag == false) {
                    mStartFlag = false;
                    TLog.w("data is END_BYTE ... yet START_BYTE");
                }else{
                    mStartFlag = false;
                    mInputStreamDataArray.write(readdata);
                    // A candidate under 8 bytes, both marker bytes included, is discarded; e.g. 9E
                    // 01 02 9C is 4 bytes and never reaches the decoder.
                    if(mInputStreamDataArray.size() < MINIMUM_FRAME_LENGHT){mInputStreamDataArray.reset();}
                    else{
                        ByteArrayOutputStream receiveframe = new ByteArrayOutputStream();
                        receiveframe.write(mInputStreamDataArray.toByteArray(), 0, mInputStreamDataArray.size());
                        mInputStreamDataArray.reset();
                        // A frame the decoder rejects (null) is only logged; parsing continues
                        // with the next byte.
                        DJCommandFrame FrameData = mDecodeCommand.analysisCommandPacket(receiveframe);
                        if (FrameData == null) {
                            TLog.d("CommandFrame Error");
                        } else {
                            onFrameComplete(FrameData);
                        }
                    }
                }
            } else if ( mStartFlag == true ) {
                mInputStreamDataArray.write(readdata);
            }
        }

    }

    /**
     * Runs on the handler thread after a RetryTimerTask posts MESSAGE_RETRY_TIMER with its timer
     * ID.
     */
    private void onRetry(int timerID)
    {
        // An ACK that arrived first has set ENABLE, so a late timer does nothing here.
        if(mSendSts != FRAME_SEND_STS.FRAME_SEND_STS_RETRY){return;}
        // A timer whose ID is not the latest belongs to an earlier send and is ignored.
        if (mTimerID != timerID) {
            TLog.d("TimerID NG Discard Timer");
        }
        else {
            // Worked run with no ACK: expiries at 750, 1500, … 15750 ms resend with counters 0 to
            // 20; at 16500 ms the counter is 21 and the link is closed.
            if (mRetryCounter <= RETRY_COUNT) {
                TLog.d(" RetrySend!!");
                //シーケンス番号を反転させて再度送信する
                if (mRetryCounter == SEQ_NUM_TURNING_COUNT) {
                    mSendSequenceNum = (byte) ((mSendSequenceNum == 0) ? 0x01 : 0x00);
                    // If the rebuild returns null (no link), the old frame stays in mRetrybuf and
                    // is resent with its old number.
                    DJMakeCommandFrame SendFrame = makeInverseRetrySendFrame(mRetrybuf.toByteArray(), mRetrybuf.size(), mSendSequenceNum);
                    if(SendFrame != null) {
                        final byte[] Framedata = SendFrame.getCommandFrame();
                        ByteArrayOutputStream Retrybuf;
                        try {
                            Retrybuf = new ByteArrayOutputStream();
                            Retrybuf.write(Framedata);
                            mRetrybuf = Retrybuf;
                            if (mDumpFlg) {
                                TLog.i(DJ_SPP_PAYLOAD_DUMP, "Inverse Date " + TLog.getSendToFromString() + " :" + ByteDump.StartDump(Framedata, " "));
                            }
                        } catch (IOException e) {
                            TLog.e(e);
                        }
                    }
                    else{
                        TLog.d("makeInverse NG");
                    }
                }
                // Each call arms a fresh timer, so this chain continues until an ACK comes or the
                // limit is reached.
                RetrySendFrame(mRetrybuf.toByteArray(), mRetrybuf.size());
                mRetryCounter++;
            } else {
                //再送をあきらめ接続断処理へ
                if (mReadThread != null) {
                    // Closing the link makes the read thread's blocked read throw and post
                    // MESSAGE_DISCONNECT, so the usual disconnect handling runs.
                    mReadThread.cancel();
                }
            }
        }
    }

    /**
     * Frameデータの生成 送信中ならmSendFrameに保存し送信可能を待つ
     *
     * @param stream
     * @param payloadsize
     */
    private void onSendRequest(final byte[] stream, final int payloadsize) {

        // A null payload is logged and dropped.
        if(stream == null) {
            TLog.d("Call SendCommand Data null");
        }
        else{
            // Only one data frame is in flight at a time: it goes out at once when the state is
            // ENABLE, otherwise it is queued and sent later from onReceptionAckFrame.
            if (mSendSts == FRAME_SEND_STS.FRAME_SEND_STS_ENABLE) {
                SendFrame(stream, payloadsize, mSendSequenceNum);
            } else {
                TLog.d(" SendFrame Now Ack Wait");
                // Only the array is queued; its length is used as the size when sent, which
                // matches payloadsize for the exact-size copies made by sendCommand.
                mSendFrame.add(stream);
            }
        }
    }

    /**
     * 再送なしFrameデータの生成と送信
     *
     * @param stream
     * @param payloadsize
     */
    private void onShotSendRequest(final byte[] stream, final int payloadsize) {

        // Shot frames skip the queue and the ACK wait, so they can overtake queued data frames.
        if(stream == null) {
            TLog.d("Call SendCommand Data null");
        }
        else{
            SendShotFrame(stream, payloadsize);
        }
    }


    /**
     * Builds a frame from the given bytes, decodes it again and sends it to clients as if it had
     * come from the link, with no Bluetooth link needed.
     */
    private void onDebugPayload(final byte[] dummypayload) {
        //Device有無の判定をはずすのが目的
        DJMakeCommandFrame SendFrame = new DJMakeCommandFrame();
        // A size of 2 and sequence number 0 are passed whatever the array's length.
        SendFrame.SetPayload(dummypayload, 2, (byte) 0);
        byte[] sendstream = SendFrame.getCommandFrame();
        ByteArrayOutputStream receiveframe = new ByteArrayOutputStream();
        receiveframe.write(sendstream, 0, sendstream.length);
        DJCommandFrame FrameData = mDecodeCommand.analysisCommandPacket(receiveframe);

        NotifyCommandPayload(FrameData);

    }

    /**
     * リシーブフレーム解析
     * @param FrameData
     */
    void onFrameComplete(final DJCommandFrame FrameData){
        // The decoded frame type decides the path: ACKs advance the sender side, data frames are
        // acknowledged and delivered, shot frames are delivered without an ACK.
        if (FrameData.IsAckFrame()) {
            onReceptionAckFrame(FrameData);
        } else if (FrameData.IsDataFrame()) {
            onReceptionDataFrame(FrameData);
        } else if (FrameData.IsShotFrame()) {
            onReceptionShotFrame(FrameData);
        } else {
            TLog.d("Unknown CommandFrameType");
        }
    }


    /**
     * 受信ACKフレーム
     * @param FrameData
     */
    void onReceptionAckFrame(final DJCommandFrame FrameData){
        // An ACK is accepted only when its number differs from the current send number; e.g. a
        // frame sent with 0 is acknowledged with 1, the send number becomes 1 and the next frame
        // goes out with 1, while a second ACK carrying 1 is ignored.
        if (mSendSequenceNum != FrameData.getSequenceNo()) {
            // FrameQueue頭出し
            mSendSequenceNum = FrameData.getSequenceNo();
            // Returning to ENABLE makes onRetry ignore the pending timer and allows the next send.
            mSendSts = FRAME_SEND_STS.FRAME_SEND_STS_ENABLE;    // 送信完了
            // The queue head is sent with the updated number and removed after sending; SendFrame
            // sets RETRY again, so at most one queued payload leaves per ACK.
            if (!mSendFrame.isEmpty()) {
                TLog.d("send Que data!!");
                final byte[] senddata = mSendFrame.get(0);
                final int nextdatasize = senddata.length;
                TLog.d("send Que data!! 01 size=" + nextdatasize);
                TLog.d("Call SendCommand=0x" + ByteDump.StartDump(senddata[0]) + " SendSequenceNum=" + mSendSequenceNum);
                SendFrame(senddata, nextdatasize, mSendSequenceNum);
                mSendFrame.remove(0);
            }
        } else {
            TLog.d("Ack Command SequenceNum NG ACK");
        }
        final byte[] bdata = FrameData.getAllData();
        makebytestream2Str("RECEIVE ACK ",bdata);
    }

    /**
     * 受信データの返信(Acknowledge)
     * @param FrameData
     */
    void onReceptionDataFrame(final DJCommandFrame FrameData){
        // Every data frame is acknowledged, repeats included, so a peer resending because our ACK
        // was lost stops resending.
        final byte[] bdata = FrameData.getAllData();

        makebytestream2Str("RECEIVE DATA",bdata);

        DJMakeCommandFrame FrameMaker = new DJMakeCommandFrame();
        // The ACK carries the opposite of the received number: 0 gives 1, and anything else gives
        // 0.
        byte ackSqNo = 0;
        if (FrameData.getSequenceNo() == 0) {
            ackSqNo = 1;
        }
        ByteArrayOutputStream AckStream = FrameMaker.GetAckFrameCommand(ackSqNo);
        byte[] senddata = AckStream.toByteArray();
        final int datasize = senddata.length;
        SendAckFrame(senddata, datasize);

        // A frame with the same number as the last one delivered is a resend and is not passed on
        // again; the inner branch only runs when the number matches the -1 start value.
        if (mReceiveSequenceNum == FrameData.getSequenceNo()) {
            if(mReceiveSequenceNum != -1) {
                TLog.d("Data Command SequenceNum NG DATA");
            } else{
                // mReceiveSequenceNum == -1なら初回
                mReceiveSequenceNum = FrameData.getSequenceNo();
                TLog.d("DJ_RECEIVE_PAYLOAD_DATA","DATA current S No=" + mReceiveSequenceNum);
                if (mDumpFlg) {
                    TLog.d(RECEIVE_PAYLOAD_DATA , TLog.getReceiveToFromString() + " :" + ByteDump.StartDump(FrameData.getPayloadData().toByteArray(), " ",4));
                }
                FrameData.CommandType().ordinal();
                NotifyCommandPayload(FrameData);
            }
        } else {
            // シーケンス番号が一致しなければデータ更新
            mReceiveSequenceNum = FrameData.getSequenceNo();
            TLog.d("DJ_RECEIVE_PAYLOAD_DATA","DATA current S No=" + mReceiveSequenceNum);
            if (mDumpFlg) {
                TLog.d(RECEIVE_PAYLOAD_DATA , TLog.getReceiveToFromString() + " :" + ByteDump.StartDump(FrameData.getPayloadData().toByteArray(), " ",4));
            }
            FrameData.CommandType().ordinal();
            NotifyCommandPayload(FrameData);
        }
    }
    /**
     * 受信データ(Not Acknowledge)
     * @param FrameData
     */
    void onReceptionShotFrame(final DJCommandFrame FrameData){

        // Shot frames share mReceiveSequenceNum with data frames and use the same repeat rule, but
        // no ACK is sent.
        if (mReceiveSequenceNum == FrameData.getSequenceNo()) {
            if(mReceiveSequenceNum != -1) {
                TLog.d("Data Command SequenceNum NG SHOT");
            } else{
                // mReceiveSequenceNum == -1なら初回
                mReceiveSequenceNum = FrameData.getSequenceNo();
                if (mDumpFlg) {
                    TLog.d(RECEIVE_PAYLOAD_DATA , TLog.getReceiveToFromString() + " :" + ByteDump.StartDump(FrameData.getPayloadData().toByteArray(), " ",4));
                }
                FrameData.CommandType().ordinal();
                NotifyCommandPayload(FrameData);
            }
        } else {
            // シーケンス番号が一致しなければデータ更新
            mReceiveSequenceNum = FrameData.getSequenceNo();
            if (mDumpFlg) {
                TLog.d(RECEIVE_PAYLOAD_DATA , TLog.getReceiveToFromString() + " :" + ByteDump.StartDump(FrameData.getPayloadData().toByteArray(), " ",4));
            }
            FrameData.CommandType().ordinal();
            NotifyCommandPayload(FrameData);
        }
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, e.g. 0x9E becomes "9e"; it
     * logs only while mSequenceDebugFlg is set.
     */
    private void makebytestream2Str(final String str,final byte[] bdata){

        if (mSequenceDebugFlg) {
            StringBuilder strbuilder = new StringBuilder();
            for (byte b : bdata) {
                strbuilder.append(Character.forDigit((b >> 4) & 0xF, 16));
                strbuilder.append(Character.forDigit((b & 0xF), 16));
            }
            TLog.d(SEQUENCE_PAYLOAD_DATA, str + ":" + strbuilder.toString());
        }
    }

    /**
     * Static with a weak reference so queued messages do not hold the service; every message code
     * maps to one service method, run on the handler's thread.
     */
    private static class ReadHandler extends Handler {
        WeakReference<DJPluginSppService> mServiceRef;

        public ReadHandler(final DJPluginSppService service) {
            mServiceRef = new WeakReference<DJPluginSppService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The service is read from the weak reference for each message.
            DJPluginSppService service = mServiceRef.get();

            switch (msg.what) {
                case DJPluginSppService.MESSAGE_ACCEPT_START:
                    TLog.d("ServerSocket Accept start");
                    service.CallbackAcceptSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_ACCEPT_START);
                    break;
                case DJPluginSppService.MESSAGE_ACCEPT_CONNECT_END:
                    TLog.d("ServerSocket Accept end");
                    service.CallbackAcceptSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_ACCEPT_END);
                    break;
                case DJPluginSppService.MESSAGE_ACCEPT_CONNECT_ERROR:
                    TLog.d("ServerSocket Accept ErrorEnd");
                    service.CallbackAcceptSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_ACCEPT_ERROR);
                    break;
                case DJPluginSppService.MESSAGE_C_CONNECT_START:
                    TLog.d("ClientSocket Connect Start");
                    service.CallbackConnectSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_CCONNECT_START);
                    break;
                case DJPluginSppService.MESSAGE_C_CONNECT_END:
                    TLog.d("ClientSocket Connect end");
                    service.CallbackConnectSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_CCONNECT_END);
                    break;
                case DJPluginSppService.MESSAGE_CONNECT: {
                    Bundle bund = msg.getData();
                    service.onConnectedDevice(bund);
                    break;
                }
                case DJPluginSppService.MESSAGE_DISCONNECT: {
                    Bundle bund = msg.getData();
                    service.onDisconnectedDevice(bund);
                    break;
                }
                case DJPluginSppService.MESSAGE_CONNECT_ERROR:
                    TLog.d("ClientSocket Connect ErrorEnd");
                    // A failed client connect is reported and listening is restarted, so the
                    // service goes back to waiting for incoming links.
                    service.CallbackConnectSts(DJ_CONNECT_TYPE_BT << 16 | TSPPS_CCONNECT_ERROR);
                    service.changeSppWaitMode();
                    break;
                case MESSAGE_READ:
                    service.onReceptionStream((byte[]) msg.obj, msg.arg1);
                    break;
                case MESSAGE_RETRY_TIMER:
                    service.onRetry(msg.arg1);
                    break;
                case MESSAGE_SENDDATA_REQ:
                    service.onSendRequest((byte[]) msg.obj, msg.arg1);
                    break;
                case MESSAGE_SEND_SHOT_DATA_REQ:
                    service.onShotSendRequest((byte[]) msg.obj, msg.arg1);
                    break;
                case MESSAGE_DEBUG_PAYLOAD:
                    service.onDebugPayload((byte[]) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    /**
     * サーバーソケット待ち受けスレッド
     */
    private class AcceptThread extends Thread {
        /**
         * Listening socket this thread blocks on; when it is mSDPSocketV3, cancel also clears that
         * field.
         */
        private final BluetoothServerSocket mTargetSocket;              // カレントソケット
        private final Handler mMsgHandler;
        private boolean mFinish = false;

        /**
         * Connection待ち受け用のスレッド
         *
         * @param Handler メッセージハンドラ
         * @param TargetSocket 対象のBTサーバーソケット
         */
        public AcceptThread(final Handler Handler, final BluetoothServerSocket TargetSocket) {

            mMsgHandler = Handler;
            mTargetSocket = TargetSocket;
            // Only logs when the thread is given the shared listening socket.
            if (TargetSocket == mSDPSocketV3) {
                TLog.e("V3 : thread start");
            }
        }

        /**
         * Blocks in accept until a device connects or the socket is closed; on success it hands
         * the socket to a new read thread.
         */
        public void run() {
            BluetoothSocket socket;

            // Posting start first lets clients see the accept begin before the blocking call.
            mMsgHandler.obtainMessage(MESSAGE_ACCEPT_START, 0, 0).sendToTarget();
            do {
                try {
                    TLog.d("ServerSocket accept");
                    // Closing the socket from another thread makes accept throw, which ends the
                    // thread after posting MESSAGE_ACCEPT_CONNECT_ERROR.
                    socket = mTargetSocket.accept();
                    TLog.d("device address " + socket.getRemoteDevice().getAddress());
                } catch (IOException e) {
                    TLog.d("ServerSocket accept error");
                    mMsgHandler.obtainMessage(MESSAGE_ACCEPT_CONNECT_ERROR, 0, 0).sendToTarget();
                    TLog.d("ExitServerConnectThread");
                    return;
                }
                // Set once accept has returned; StartClientConnect and StartReadThread use
                // isFinish to drop the reference only after that point.
                synchronized (AcceptThread.this) {
                    mFinish = true;
                }
                // 無効なsocketの時はループを継続する
            } while (socket == null);
            if (mTargetSocket == mSDPSocketV3) {
                TLog.e("V3 : connect end");
            }
            manageConnectedSocket(socket);
            // The listening socket is not closed here, so a later StartServerAccept can reuse it.
            StartReadThread(mMsgHandler, socket);
            mMsgHandler.obtainMessage(MESSAGE_ACCEPT_CONNECT_END, 0, 0).sendToTarget();
        }

        /**
         * Synchronized on the thread object, matching the write in run, so other threads see the
         * flag after accept returns.
         */
        public boolean isFinish() {
            synchronized (AcceptThread.this) {
                return mFinish;
            }
        }

        /**
         * Closes the listening socket, which ends a blocked accept; clearing mSDPSocketV3 makes
         * the next StartServerAccept open a new one.
         */
        public void cancel() {
            try {
                TLog.d("ServerAccept cancel");
                mTargetSocket.close();
                if (mTargetSocket == mSDPSocketV3) {
                    mSDPSocketV3 = null;
                }
                TLog.d("ServerAccept cancel end");
            } catch (IOException e) {
                TLog.d("ServerAccept cancel error");
            }
        }
    }

    /**
     * クライアント接続スレッド
     */
    private class ClientConnectThread extends Thread {
        /**
         * Set by cancel so a failure caused by our own close is not followed by a close and an
         * error report.
         */
        boolean mcancelflag = false;
        private final BluetoothSocket mmCSocket;
        private final Handler mMsgHandler;

        /**
         * Creates the RFCOMM socket for the shared UUID up front; if creation throws, only a log
         * line is written.
         */
        public ClientConnectThread(final Handler msgHandler, final BluetoothDevice device) {
            BluetoothSocket tmp = null;

            mMsgHandler = msgHandler;
            // 新しい接続用のBluetoothSocketを作る
            try {
                tmp = device.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
            } catch (IOException e) {
                TLog.d("ClientConnectThread createRfcommSocketToServiceRecord Error");
            }
            mmCSocket = tmp;
        }

        /**
         * Connects in the background and reports start, end and error through the handler.
         */
        public void run() {
            mMsgHandler.obtainMessage(MESSAGE_C_CONNECT_START).sendToTarget();
            // Discovery is stopped before connecting because an active discovery slows RFCOMM
            // connections.
            mBluetoothAdapter.cancelDiscovery();
            // 接続要求する。戻り値または例外で成功か失敗か分かる
            try {
                mmCSocket.connect();
            } catch (IOException e) {
                //接続中止
                mMsgHandler.obtainMessage(MESSAGE_C_CONNECT_END).sendToTarget();
                // Only a failure not caused by cancel closes the socket and posts
                // MESSAGE_CONNECT_ERROR, which sends the error status and restarts listening.
                if (mcancelflag != true) {
                    //既に外部から中止されていたら何もしない
                    try {
                        mmCSocket.close();
                        TLog.d("ClientConnectThread SocketClose");
                    } catch (IOException ee) {
                        // 何もできない。
                    }
                    //AcceptThreadを再生する
                    mMsgHandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
                    return;
                }
                return;
            }
            // 接続を管理するスレッドを開始する。
            StartReadThread(mMsgHandler, mmCSocket);
            // コネクトを確定する
            mMsgHandler.obtainMessage(MESSAGE_C_CONNECT_END).sendToTarget();
            // The read thread is started before MESSAGE_C_CONNECT_END is posted, so the read
            // thread's MESSAGE_CONNECT may arrive before or after it.
            manageConnectedSocket(mmCSocket);
            TLog.d("ClientConnectThread exit");
        }

        // クライアント接続を中止するための関数
        public void cancel() {
            TLog.d("ClientConnectThread close()");
            try {
                // The flag is set before closing so run treats the resulting IOException as a
                // cancel.
                mcancelflag = true;
                mmCSocket.close();
                TLog.d("ClientConnectThread SocketClose");
            } catch (IOException e) {
                // 何もできない。
            }
        }
    }

    /**
     * 受信スレッド
     * この受信スレッドは接続時に必ず生成される。
     * 切断時やエラーの場合は必ず終了させること。
     */
    private class SppReadThread extends Thread {
        /**
         * Owns the connected socket and its streams for the life of one link; write is called from
         * the handler thread while run reads on this thread.
         */
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private final Handler mHandle;
        boolean mCancelFlag = false;

        /**
         * 読み込みスレッドを開始する
         *
         * @param Handle 親Threadのメッセージハンドラ
         * @param socket 接続済みのBluetoothSocket
         */
        public SppReadThread(final Handler Handle, final BluetoothSocket socket) {
            // A stream that cannot be obtained is left null.
            mmSocket = socket;
            mHandle = Handle;
            //受信ストリーム
            InputStream tmpIn = null;
            //送信ストリーム
            OutputStream tmpOut = null;
            // BluetoothSocketから IO Streamを得る
            try {
                tmpIn = socket.getInputStream();
            } catch (IOException e) {
                // 取得エラーだと何もできない。
            }
            try {
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                TLog.e(e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        /**
         * Announces the link, then reads until the socket fails or is closed, posting each chunk
         * and finally a disconnect to the handler.
         */
        public void run() {

            // With no adapter, the link is reported as lost at once without reading.
            if (mBluetoothAdapter == null) {
                Message msg = mHandle.obtainMessage(DJPluginSppService.MESSAGE_DISCONNECT);
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE_DISCONNECT", mmSocket.getRemoteDevice().getAddress());
                msg.setData(bundle);
                mHandle.sendMessage(msg);
            } else {
                // 接続中は、デバイス検索しない（もし検索していればこの時点で検索は終了する）
                mBluetoothAdapter.cancelDiscovery();
                byte[] buffer = new byte[1024];
                int readbytes;

                //送信データキュークリア
                mSendSts = FRAME_SEND_STS.FRAME_SEND_STS_ENABLE;
                // A new link starts with no frame in flight and no queued payloads from the
                // previous one.
                mSendFrame.clear();

                // 接続完了
                Message msg = mHandle.obtainMessage(DJPluginSppService.MESSAGE_CONNECT);
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE_CONNECT", mmSocket.getRemoteDevice().getAddress());
                msg.setData(bundle);
                mHandle.sendMessage(msg);
                // Reads block until data arrives; the loop ends only through an IOException,
                // raised by remote loss or by cancel closing the socket.
                while (true) {
                    try {
                        // InputStreamから読み取れば 読み取ったbyte数が戻り値で返る
                        readbytes = mmInStream.read(buffer);
                        // Each chunk is copied to a new array of the exact length because the
                        // 1024-byte buffer is reused by the next read while the handler may still
                        // be working on this one.
                        byte[] readdata = new byte[readbytes];
                        for (int i = 0; i < readbytes; i++) {
                            readdata[i] = buffer[i];
                        }
                        // ReadHandlerのhandleMessageを呼ぶ
                        mHandle.obtainMessage(MESSAGE_READ, readbytes, -1, readdata).sendToTarget();
                    } catch (IOException e) {
                        // When cancel already closed the socket it is not closed again; either way
                        // the disconnect is posted so the handler cleans up.
                        if (mCancelFlag != true) {
                            //既に終了されている場合はソケットを閉じない
                            try {
                                // ソケット閉じる
                                mmSocket.close();
                            } catch (IOException ee) {
                                // 何もできない。
                                TLog.e(e);
                            }
                        }
                        // ReadHandlerのhandleMessageを呼ぶ
                        msg = mHandle.obtainMessage(MESSAGE_DISCONNECT);
                        // The disconnected device's address goes in the bundle under the same key
                        // onDisconnectedDevice reads.
                        bundle = new Bundle();
                        bundle.putString("MESSAGE_DISCONNECT", mmSocket.getRemoteDevice().getAddress());
                        msg.setData(bundle);
                        mHandle.sendMessage(msg);
                        TLog.d("ReadThread exit");
                        break;
                    }
                }
            }
        }

        /**
         * Data Send
         *
         * @param bytes
         */
        public void write(byte[] bytes) {
            // Writes are skipped after cancel, and a write error is dropped; the read loop's
            // IOException is what reports a broken link.
            if (mCancelFlag != true) {
                try {
                    mmOutStream.write(bytes);
                } catch (IOException e) {
                }
            }
        }

        /**
         * 接続を閉じる
         */
        public void cancel() {
            // The flag is set before closing so run does not close the socket again; closing makes
            // the blocked read throw, which leads to MESSAGE_DISCONNECT and onDisconnectedDevice.
            mCancelFlag = true;
            try {
                TLog.d("ConnectedThread close()");
                mmInStream.close();
                mmOutStream.close();
                mmSocket.close();
            } catch (IOException e) {
                TLog.e(e);
            }
            TLog.d("ConnectedThread Cancel req");
        }
    }

    /**
     * Handles adapter state changes and, for permitted senders, the two debug actions.
     */
    private class SppBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Adapter state arrives as EXTRA_STATE, and a missing extra is read as STATE_OFF.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int adaptersts = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                /* 有効／無効に変化したとき */
                if (adaptersts == BluetoothAdapter.STATE_ON) {
                    mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_ON;
                    TLog.e("BT_ON!!!!");
                    // Turning on starts listening; STATE_TURNING_ON and other states are ignored.
                    StartServerAcseptMode();
                } else if (adaptersts == BluetoothAdapter.STATE_OFF || adaptersts == BluetoothAdapter.STATE_TURNING_OFF) {
                    TLog.e("BT_OFF!!!!");
                    mBtSts = SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF;
                    // TURNING_OFF is treated like OFF so sockets are closed before the adapter is
                    // gone.
                    SppWaitAllOff();
                }
            } else if (DEBUG_DUMP_PAYLOAD.equals(action)) {
                // Each broadcast flips payload dump logging on or off.
                mDumpFlg = !mDumpFlg;
            } else if (DEBUG_PAYLOAD.equals(action)) {
                // The extra is read as a hex string, two digits per byte, e.g. "3E01" becomes 0x3E
                // 0x01; an empty or missing string does nothing.
                String test = intent.getStringExtra(DEBUG_PAYLOAD_DATA);
                if (!TextUtils.isEmpty(test)){
                    //奇数の場合は何もしないで処理を飛ばす((2つのデータが１セットになっている）
                    if(test.length() % 2  != 0){
                        TLog.e("Input command Error.");
                    }
                    else{
                        // count moves two characters per pass, giving one byte per pair.
                        int count = 0;
                        ByteArrayOutputStream Command = new ByteArrayOutputStream();
                        while(test.length() > count)
                        {
                            String temp;
                            try {
                                temp =  test.substring(count, count + 2);
                                count++;
                                count++;
                            }
                            catch (StringIndexOutOfBoundsException e) {
                                temp =  test.substring(count, test.length());
                            }
                            int commandByte;
                            try {
                                // A non-hex pair such as "zz" stops the whole command with nothing
                                // sent.
                                commandByte = Integer.parseInt(temp, 16);
                            } catch (NumberFormatException e) {
                                TLog.e("Input command Error.");
                                return;
                            }
                            // Only the low 8 bits of each parsed pair are written.
                            Command.write((byte)(commandByte &0xff));
                        }
                        TLog.w(DJ_SPP_PAYLOAD_DUMP  , "TA->SP :" + ByteDump.StartDump(Command.toByteArray(), " "));

                        // 先頭が0x3Eなら受信ストリームとして処理する
                        if (0x3E == Integer.parseInt(test.substring(0, 2),16)){
                            // A first byte of 0x3E sends the bytes through MESSAGE_READ, so they
                            // go through frame reassembly as if read from the socket.
                            mReadMsghandler.obtainMessage(MESSAGE_READ, Command.toByteArray().length, -1, Command.toByteArray()).sendToTarget();         //データ受信
                        }else {
                            // Any other first byte sends the raw bytes to onDebugPayload, which
                            // builds the frame itself.
                            mReadMsghandler.obtainMessage(MESSAGE_DEBUG_PAYLOAD, Command.toByteArray()).sendToTarget();
                        }
                    }
                }
            }
        }
    };

    /**
     * Timer that tags each scheduled task with a rolling ID so stale expiries can be told apart.
     */
    private class TandemSppTimer extends Timer
    {
        private int TimerID = 0;

        public TandemSppTimer()
        {
            // true makes the timer thread a daemon, so it does not keep the process alive.
            super(true);
        }

        /**
         * Returns the ID given to the task, or -1 if schedule throws IllegalStateException (timer
         * cancelled or task already scheduled).
         */
        public int StartTimer(final RetryTimerTask TTask, long delaytime)
        {
            int id = -1;
            try
            {
                // The ID is set before scheduling so the task carries it when it fires.
                TTask.setTimerID(TimerID);
                schedule(TTask, delaytime);
                id = TimerID;
                // IDs wrap after 30000: once 30000 is handed out the counter goes to 30001, which
                // is over the limit, so the next ID is 0.
                TimerID++;
                //IDが30000を超えたら0に戻す
                if(TimerID > 30000){TimerID = 0;}
            }
            catch(IllegalStateException e){

            }
            return id;
        }
    }

    private void wakeupScreen()
    {
    }

    private void exitWakeLock()
    {
    }

    /**
     * Runs on the timer thread and does no work there besides posting its ID to the handler, so
     * onRetry runs on the handler thread.
     */
    private class RetryTimerTask extends TimerTask {
        private int mTimerID;
        public void setTimerID(int TimerID){
            mTimerID = TimerID;
        }
        @Override
        public void run() {
            // The ID in arg1 is what onRetry compares with mTimerID.
            Message msg = mReadMsghandler.obtainMessage(MESSAGE_RETRY_TIMER);
            msg.arg1 = mTimerID;
            msg.sendToTarget();
        }
    }

    /**
     * Binder stub clients call on binder threads; sends are copied and posted to the handler,
     * while connect and disconnect act on the threads directly.
     */
    private class SPPServiceInterface extends IDJPluginLinkService.Stub {
        /**
         * Always false here, so every Bluetooth-off and disconnected check below is applied.
         */
        final boolean mDebug = false;

        @Override
        public void stopServer() throws RemoteException {
            TLog.d("Call StopSppServer");
            // With the adapter off, MESSAGE_CONNECT_ERROR is posted, which reports a
            // client-connect error and reruns changeSppWaitMode.
            if (mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF) {
                TLog.d("BulueTooth OFF");
                mReadMsghandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
            } else if (mServiceSts == SPP_BT_SERVICE_STS.SPP_BT_SERVICE_STS_ENABLE) {
                // Only cancels the accept thread; the reference is kept, so StartServerAccept
                // treats listening as already started.
                StopServerAccept();
            }else{
                TLog.d("Dont Start Service");
            }
        }

        @Override
        public void startServer() throws RemoteException {
            TLog.d("Call StartSppServer");
            // Same adapter-off handling as stopServer; otherwise listening starts only while the
            // service is enabled.
            if (mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF) {
                TLog.d("BulueTooth OFF");
                mReadMsghandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
            } else if (mServiceSts == SPP_BT_SERVICE_STS.SPP_BT_SERVICE_STS_ENABLE) {
                StartServerAccept();
            }
            else{
                TLog.d("Dont Start Service");
            }
        }

        @Override
        public void cancelCommand() throws RemoteException {
        }

        @Override
        public boolean sendCommand(final DJServiceCommandData payload) throws RemoteException {
            boolean result = false;
            // 各種チェック
            if ((!mDebug)&&(mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF)) {
                // A refused send returns false; Bluetooth off also posts MESSAGE_CONNECT_ERROR.
                TLog.d("SendCommand BulueTooth OFF");
                mReadMsghandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
            } else if ((!mDebug)&&(mConnectSts == SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_DISABLE)) {
                TLog.d("Disconnect Don't Call SendCommand");
            } else {
                // Copies the first getPayloadsize bytes into a new array owned by the handler,
                // which may queue it in mSendFrame.
                byte[] stream = payload.getPayload();
                byte[] payloadcopy = new byte[payload.getPayloadsize()];
                for (int i = 0; i < payload.getPayloadsize(); i++) {
                    payloadcopy[i] = stream[i];
                }
                // true means the payload was handed to the handler, not that it was sent or
                // acknowledged.
                mReadMsghandler.obtainMessage(MESSAGE_SENDDATA_REQ, payload.getPayloadsize(), -1, payloadcopy).sendToTarget();      //FrameData生成→送信
               result = true;
            }
            return result;

        }

        /**
         * 再送なしのコマンド送信
         * @param payload
         * @return
         */
        @Override
        public boolean sendShotCommand(final DJServiceCommandData payload) throws RemoteException {
            // Same checks and copy as sendCommand, but the payload goes to the no-ACK shot path.
            boolean result = false;

            // 各種チェック
            if ((!mDebug)&&(mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF)) {
                TLog.d("SendCommand BulueTooth OFF");
                mReadMsghandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
            } else if ((!mDebug)&&(mConnectSts == SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_DISABLE)) {
                TLog.d("Disconnect Don't Call SendCommand");
            } else {
                byte[] stream = payload.getPayload();
                byte[] payloadcopy = new byte[payload.getPayloadsize()];
                for (int i = 0; i < payload.getPayloadsize(); i++) {
                    payloadcopy[i] = stream[i];
                }
                // Posted through the same handler as data sends, so shot and data requests keep
                // their call order.
                mReadMsghandler.obtainMessage(MESSAGE_SEND_SHOT_DATA_REQ, payload.getPayloadsize(), -1, payloadcopy).sendToTarget();      //FrameData生成→送信
                result = true;
            }
            return result;

        }

        @Override
        public void connectDevice(final String deviceBtAddr) throws RemoteException {
            // With the adapter off, the request is turned into a connect-error callback instead of
            // an attempt.
            if (mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF) {
                TLog.d("BulueTooth OFF");
                mReadMsghandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
            }
            else {
                TLog.d("Call ConnectBluetoothDevice" + deviceBtAddr);
                // Runs on the binder thread, starting ClientConnectThread directly.
                StartClientConnect(deviceBtAddr);
            }
        }

        @Override
        public void disconnectDevice() throws RemoteException {
            TLog.d("Call DisconnectBluetoothDevice");
            // Closing the read thread ends the link through the usual MESSAGE_DISCONNECT path;
            // with no link nothing happens.
            if ((!mDebug)&&(mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF)) {
                TLog.d("BulueTooth OFF");
                mReadMsghandler.obtainMessage(MESSAGE_CONNECT_ERROR).sendToTarget();
            } else if (mReadThread != null) {
                mReadThread.cancel();
            }
        }

        @Override
        public void registerCallback(final IDJPluginLinkCallback cb) throws RemoteException {
            TLog.d("Call registerCallback");
            if (cb != null) {
                // A null callback is ignored; RemoteCallbackList also removes callbacks whose
                // process dies.
                mCallback.register(cb);
            }
        }

        @Override
        public void unregisterCallback(final IDJPluginLinkCallback cb) throws RemoteException {
            TLog.d("Call unregisterCallback");
            if(cb != null){
                mCallback.unregister(cb);
            }
        }

        // 0:接続 1:切断
        @Override
        public int getConnectStatus() throws RemoteException {
            // Returns 0 only when the link is up and a session-start payload has set mUniqueId;
            // otherwise 1.
            return ((mConnectSts == SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_ENABLE) && (mUniqueId != null)) ? 0 : 1;
        }

        @Override
        public String getConnectDeviceAddress() throws RemoteException {
            String retadd = "";
            // An empty string is returned while Bluetooth is off, and a null address is turned
            // into an empty string.
            if ((!mDebug)&&(mBtSts == SPP_BT_ENABLE_STS.SPP_BT_ENABLE_STS_OFF)) {
                TLog.d("BulueTooth OFF");
                retadd = "";
            }
            else
            {
                if (mConDevadd == null) {
                    mConDevadd = "";
                }
                retadd = mConDevadd;
            }
            return retadd;
        }

        @Override
        public void startForegroundMode(int id, Notification notification)
                throws RemoteException {
            TLog.d("Call startForegroundMode");
            // Lets a client replace the service's own foreground notification with its ID and
            // content.
            startForeground(id, notification);
        }

        @Override
        public void stopForegroundMode(boolean removeNotification)
                throws RemoteException {
            TLog.d("Call stopForegroundMode");
            // The flag says whether the notification is also removed.
            stopForeground(removeNotification);
        }

        @Override
        public String getUniqueId() throws RemoteException {
            // Null until a session-start payload arrives on the current link, and null again after
            // disconnect.
            return mUniqueId;
        }

        @Override
        public int getVersion() throws RemoteException {
            return mVersion;
        }

        @Override
        public String getModelName() throws RemoteException {
            return mModelName;
        }

        // 0:接続 1:切断
        @Override
        public int getDeviceConnectStatus() throws RemoteException {
            // Reports the Bluetooth link alone, whereas getConnectStatus also requires a received
            // session start.
            return (mConnectSts == SPP_BT_CONNECT_STS.SPP_BT_CONNECT_STS_ENABLE) ? 0 : 1;
        }
    }

}
