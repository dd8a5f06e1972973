/*
 * Runs the capability exchange with a connected audio device while a link is set up. Incoming
 * commands are routed by type to one listener object per reply kind; each listener stores the
 * reply in the database through DJDBAccesser and may ask the device for more detail through the
 * fragment listener. A shared counter, contentsCount on MyApplication, tracks replies still
 * outstanding: the support-content handler adds one per requested feature plus one for the common
 * volume detail, and later handlers subtract as replies arrive. receptionComplete finishes the
 * link once the counter reaches zero or below, and a delayed runnable aborts the link if replies
 * stop arriving before the timeout.
 */
package com.draratro.songpal.dj.receiver;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.DJDBAccesser;
import com.draratro.songpal.dj.linkservice.command.DJCommandCmdSessionStart;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetCommonVolDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetDjctrlEqDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetDjctrlSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetKaraokeMultiControlPadDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetKaraokeSliderDetail;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetKaraokeSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetLightSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetMicSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetMotionSupportType;
import com.draratro.songpal.dj.linkservice.command.DJCommandRetSupportContent;
import com.draratro.songpal.dj.linkservice.command.base.DJControlType;
import com.draratro.songpal.dj.linkservice.command.base.DJEqDeail;
import com.draratro.songpal.dj.linkservice.command.base.DJVolume;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginContent;
import com.draratro.songpal.dj.linkservice.command.base.KaraokeControlType;
import com.draratro.songpal.dj.linkservice.command.base.KaraokePadType;
import com.draratro.songpal.dj.linkservice.command.base.KaraokeSliderType;
import com.draratro.songpal.dj.linkservice.command.base.Language;
import com.draratro.songpal.dj.linkservice.command.base.LightType;
import com.draratro.songpal.dj.linkservice.command.base.MicType;
import com.draratro.songpal.dj.linkservice.protocol.DJCommandBase;
import com.draratro.songpal.dj.linkservice.receiver.DJAudioCompLinkServiceReceiver;
import com.draratro.songpal.dj.linkservice.util.ByteDump;
import com.draratro.songpal.dj.listener.DJBaseListener;
import com.draratro.songpal.dj.listener.DJFragmentListener;
import com.draratro.songpal.dj.util.DjPreferences;
import com.draratro.songpal.dj.util.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receiver that turns session-start and capability replies into database rows and into the next
 * request of the connection sequence. The receiver holds all the per-reply listeners. The
 * listeners hold it only weakly, so recycle is what releases them and cancels any pending timeout.
 */
public class DJCategoryConnectReceiver extends DJAudioCompLinkServiceReceiver {

	/** デバッグ用ログ表示タグ */
	private static final String TAG = DJCategoryConnectReceiver.class
			.getSimpleName();

	/** 接続タイムアウト時間 */
	private int mConnectTimeout = 10000;

	/** 取得handler名 */
	private Handler mHandler = new Handler();

	/** Handler登録処理 */
	private Runnable runnable = new Runnable() {
		// Fires only if receptionComplete or recycle has not removed it first. It runs on the
		// looper of the thread that built this receiver, because mHandler uses the no-argument
		// Handler constructor.
		public void run() {
			mReceiveListener.abort();
		}
	};

	/**
	 * Accepted protocol versions; the session-start handler rejects any other value with
	 * onProtocolVersionError.
	 */
	private static final int VERSION_1 = 0x1000;
	private static final int VERSION_2 = 0x2000;
	/** MyApplication */
	private MyApplication mApplication = null;

	/** 次の結果を送出する */
	private DJFragmentListener mReceiveListener = null;

	/** DJConnectCmdSessionStart取得用 */
	private DJBaseListener mDJConnectCmdSessionStartListener = null;

	/** DJConnectRetSupportContent取得用 */
	private DJBaseListener mDjConnectRetSupportContentListener = null;

	/** DJConnectRetDjctrlSupportType取得用 */
	private DJBaseListener mDjConnectRetDjctrlSupportTypeListener = null;

	/** DJConnectRetLightSupportType取得用 */
	private DJBaseListener mDjConnectRetLightSupportTypeListener = null;

	/** DJConnectRetMicSupportType取得用 */
	private DJBaseListener mDjConnectRetMicSupportTypeListener = null;

	/** DJConnectRetCommonVolDetail取得用 */
	private DJBaseListener mDjConnectRetCommonVolDetailListener = null;

	/** DJConnectRetDjctrlEqDetail取得用 */
	private DJBaseListener mDjConnectRetDjctrlEqDetailListener = null;

	/** DJConnectRetKaraokeSupportType取得用 */
	private DJBaseListener mDjConnectRetKaraokeSupportTypeListener = null;

	/** DJConnectRetKaraokeMultiControlPadDetail取得用 */
	private DJBaseListener mDjConnectRetKaraokeMultiControlPadDetailListener = null;

	/** DJConnectRetKaraokeSliderDetail取得用 */
	private DJBaseListener mDjConnectRetKaraokeSliderDetailListener = null;

	/** DJConnectRetMotionSupportType取得用 */
	private DJBaseListener mDjConnectRetMotionSupportTypeListener = null;

	/***
	 * DJ機能接続画面受信クラス
	 * 
	 * @param receiveListener
	 */
	public DJCategoryConnectReceiver(DJFragmentListener receiveListener,
			MyApplication application) {
		// The application object is needed at once, because the timeout is read from its
		// resources; the listeners then reach the database and the shared counter through it.
		this.mReceiveListener = receiveListener;
		this.mApplication = application;

		// The timeout resource replaces the 10000 ms field default, so the value posted with the
		// abort runnable always comes from R.integer.capability_timeout.
		Resources resources = this.mApplication.getApplicationContext()
				.getResources();

		// 接続タイムアウト値取得
		this.mConnectTimeout = resources.getInteger(R.integer.capability_timeout);

		// CmdSessionStart
		this.mDJConnectCmdSessionStartListener = new ConnectCmdSessionStartListener(
				this);
		// RetSupportContent
		this.mDjConnectRetSupportContentListener = new ConnectRetSupportContentListener(
				this);
		// RetDjctrlSupportType
		this.mDjConnectRetDjctrlSupportTypeListener = new ConnectRetDjctrlSupportTypeListener(
				this);
		// RetLightSupportType
		this.mDjConnectRetLightSupportTypeListener = new ConnectRetLightSupportTypeListener(
				this);
		// RetMicSupportType
		this.mDjConnectRetMicSupportTypeListener = new ConnectRetMicSupportTypeListener(
				this);
		// RetCommonVolDetail
		this.mDjConnectRetCommonVolDetailListener = new ConnectRetCommonVolDetailListener(
				this);
		// RetDjctrlEqDetail
		this.mDjConnectRetDjctrlEqDetailListener = new ConnectRetDjctrlEqDetailListener(
				this);
		// RetKaraokeSupportType
		this.mDjConnectRetKaraokeSupportTypeListener = new ConnectRetKaraokeSupportTypeListener(
				this);
		// RetKaraokeMultiControlPadDetail
		this.mDjConnectRetKaraokeMultiControlPadDetailListener = new ConnectRetKaraokeMultiControlPadDetailListener(
				this);
		// RetKaraokeSliderDetail
		this.mDjConnectRetKaraokeSliderDetailListener = new ConnectRetKaraokeSliderDetailListener(
				this);
		// RetMotionSupportType
		this.mDjConnectRetMotionSupportTypeListener = new ConnectRetMotionSupportTypeListener(
				this);
	}

	@Override
	public void recycle() {
		// The parent is released first. Pending callbacks are then removed from mHandler (null
		// clears every message and runnable it holds), so a queued abort cannot reach a listener
		// that is about to be nulled.
		super.recycle();
		mHandler.removeCallbacksAndMessages(null);
		mReceiveListener = null;
		mApplication = null;

		// Each per-reply listener is recycled and its reference cleared, so none of them can be
		// notified after this receiver is released.
		if (mDJConnectCmdSessionStartListener != null) {
			mDJConnectCmdSessionStartListener.recycle();
		}
		mDJConnectCmdSessionStartListener = null;
		if (mDjConnectRetSupportContentListener != null) {
			mDjConnectRetSupportContentListener.recycle();
		}
		mDjConnectRetSupportContentListener = null;
		if (mDjConnectRetDjctrlSupportTypeListener != null) {
			mDjConnectRetDjctrlSupportTypeListener.recycle();
		}
		mDjConnectRetDjctrlSupportTypeListener = null;
		if (mDjConnectRetLightSupportTypeListener != null) {
			mDjConnectRetLightSupportTypeListener.recycle();
		}
		mDjConnectRetLightSupportTypeListener = null;
		if (mDjConnectRetMicSupportTypeListener != null) {
			mDjConnectRetMicSupportTypeListener.recycle();
		}
		mDjConnectRetMicSupportTypeListener = null;
		if (mDjConnectRetCommonVolDetailListener != null) {
			mDjConnectRetCommonVolDetailListener.recycle();
		}
		mDjConnectRetCommonVolDetailListener = null;
		if (mDjConnectRetDjctrlEqDetailListener != null) {
			mDjConnectRetDjctrlEqDetailListener.recycle();
		}
		mDjConnectRetDjctrlEqDetailListener = null;
		if (mDjConnectRetKaraokeSupportTypeListener != null) {
			mDjConnectRetKaraokeSupportTypeListener.recycle();
		}
		mDjConnectRetKaraokeSupportTypeListener = null;
		if (mDjConnectRetKaraokeMultiControlPadDetailListener != null) {
			mDjConnectRetKaraokeMultiControlPadDetailListener.recycle();
		}
		mDjConnectRetKaraokeMultiControlPadDetailListener = null;
		if (mDjConnectRetKaraokeSliderDetailListener != null) {
			mDjConnectRetKaraokeSliderDetailListener.recycle();
		}
		mDjConnectRetKaraokeSliderDetailListener = null;
		if (mDjConnectRetMotionSupportTypeListener != null) {
			mDjConnectRetMotionSupportTypeListener.recycle();
		}
		mDjConnectRetMotionSupportTypeListener = null;

	}

	/**
	 * コマンドハンドラー
	 */
	@Override
	public void onCommandReceive(DJCommandBase command) {

		// コマンドタイプ
		int type = command.getCommandType();
		// Only the command types handled below are dispatched; any other type is logged and
		// ignored.
		TLog.d(TAG, "command type:" + type);

		// Each listener's handleMessage casts msg.obj to the reply class for its command, so a
		// type number must map to the listener that expects that class. Changing a case label to
		// the wrong listener would fail at the cast.
		switch (type) {
		// Session start begins the sequence: it resets the counter and requests the supported
		// contents.
		case 0:
			// セッション開始
			this.mDJConnectCmdSessionStartListener.notify(command);
			break;
		case 3:
			// 有効機能情報
			this.mDjConnectRetSupportContentListener.notify(command);
			break;
		case 5:
			// DJコントローラサポート機能タイプ
			this.mDjConnectRetDjctrlSupportTypeListener.notify(command);
			break;
		case 7:
			// DJライトサポート機能タイプ
			this.mDjConnectRetLightSupportTypeListener.notify(command);
			break;
		case 9:
			// マイクサポート機能タイプ
			this.mDjConnectRetMicSupportTypeListener.notify(command);
			break;
		case 11:
			// カラオケサポート機能タイプ
			this.mDjConnectRetKaraokeSupportTypeListener.notify(command);
			break;
		case 13:
			// モーションサポート機能タイプ
			this.mDjConnectRetMotionSupportTypeListener.notify(command);
			break;
		// Reply to the common volume request that the support-content handler always adds when it
		// takes the full path.
		case 17:
			// 汎用ファーダー詳細
			this.mDjConnectRetCommonVolDetailListener.notify(command);
			break;
		// Only requested when the controller support reply contained an EQ type.
		case 19:
			// DJEQ詳細
			this.mDjConnectRetDjctrlEqDetailListener.notify(command);
			break;
		// Cases 21 and 23 are requested only by the karaoke support handler, depending on which
		// control types the device reported.
		case 21:
			// マルチコントロールパッド詳細
			this.mDjConnectRetKaraokeMultiControlPadDetailListener
					.notify(command);
			break;
		case 23:
			// カラオケスライダー詳細
			this.mDjConnectRetKaraokeSliderDetailListener.notify(command);
			break;
		}

	}

	/**
	 * ステータス変化ハンドラ
	 */
	@Override
	public void onStatusChange(Bundle bundle) {

		// Both values are read with Bundle.getInt, so a missing key reads as 0. A bundle without
		// the value key therefore behaves like value 0 (bind or connected).
		int key = bundle.getInt("receive_status_type_key");
		int val = bundle.getInt("receive_status_key");
		TLog.d(TAG, String.format("connect result key=%d value=%d", key, val));

		// Key 1 reports service bind state and key 4 reports device connection state. For both,
		// value 0 means established and value 2 means released; other values and keys are ignored.
		switch (key) {
		case 1:
			// BIND/UNBIND時
			if (val == 0) {
				this.mReceiveListener.onBind();
			} else if (2 == val) {
				this.mReceiveListener.onUnbind();
			}
			break;
		// Last case of the switch, so the missing break has no effect.
		case 4:
			if (2 == val) {
				TLog.d(TAG, "callback device disconnect");
				//切断完了
				this.mReceiveListener.onDisConnected();
			}else if(val == 0){
				//接続完了
			  	this.mReceiveListener.onConnected();
			}			
		}

	}

	/**
	 * 受信結果判定処理
	 */
	private void receptionComplete() {
		// Checked after every handled reply. Using <= rather than == still finishes the link if
		// the counter has dropped below zero.
		if (this.mApplication.contentsCount <= 0) {
			// Cancels the pending abort so that the finished link is not torn down when the
			// timeout expires.
			mHandler.removeCallbacks(runnable);
			// Sent before completedDeviceLink so the motion status command precedes the completion
			// notice.
			this.mReceiveListener.sendCommonSetMotionStatus(0);
			this.mReceiveListener.completedDeviceLink();
		}
	}

	/** DJConnectCmdSessionStart */
	private static class ConnectCmdSessionStartListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectCmdSessionStartListener(DJCategoryConnectReceiver receiver) {
			// A weak reference stops this static listener from keeping the receiver alive. Every
			// handler dereferences it with get() on entry.
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			// Session start must be handled before any Ret reply, because it sets uniqueId and
			// resets contentsCount for the new session.
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			// Protocol version check; only VERSION_1 and VERSION_2 lead to the capability
			// requests.
			DJCommandCmdSessionStart connectCmdSessionStart = (DJCommandCmdSessionStart) msg.obj;

			// プロトコルバージョン確認
			int version = connectCmdSessionStart.getVersion();
			TLog.d(TAG, "version=" + version);
			// On success the counter is zeroed before any request goes out, so counts left from an
			// earlier link cannot carry over.
			if (VERSION_1 == version || VERSION_2 == version) {
				// uuid
				receiver.mApplication.uniqueId = connectCmdSessionStart
						.getUniqueId();
				// 初期化
				receiver.mApplication.contentsCount = 0;
				// DB登録
				DJDBAccesser dbAccesser = new DJDBAccesser(
						receiver.mApplication);
				// Stores the session's unique id with the model name; the later Ret handlers key
				// their rows on the same uniqueId.
				dbAccesser.registCmdSessionStart(
						receiver.mApplication.uniqueId,
						connectCmdSessionStart.getModelName());
				// 有効機能取得
				receiver.mReceiveListener.sendGetSupportContent();
			} else {
				// Any other version is logged in hex, and the sequence stops here without
				// requesting support content.
				TLog.e("protocol version=" + ByteDump.IntToHex(version));
				receiver.mReceiveListener.onProtocolVersionError();
			}

		}
	}

	/** DJConnectRetSupportContent */
	private static class ConnectRetSupportContentListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetSupportContentListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			// Reply to sendGetSupportContent. It decides whether the stored capabilities can be
			// reused or must be fetched again.
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			DJCommandRetSupportContent retSupportContent = (DJCommandRetSupportContent) msg.obj;

			// 端末の言語
			int language = Language.getLanguage(receiver.mApplication);

			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// A null uniqueId is only logged; processing continues with that null as the database
			// key.
			if(receiver.mApplication.uniqueId == null){
			  TLog.e("ERROR UUDI!!!!");
			}
			// When the stored last-version value is below 20100, the cached controller table data
			// is deleted before the stored language is read.
			if(DjPreferences.getLastNewVersion()<20100){
				dbAccesser.deleteGetDjctrlTableData();
			}
			// 前回の言語
			int old_lang = dbAccesser.getLanguage(receiver.mApplication.uniqueId);
			TLog.d(TAG, "language old=" + old_lang + " current=" + language);
			// 続行判定
			boolean next = (old_lang != language);
			// dummyBT forces the full fetch even when the languages match.
			if (receiver.mApplication.dummyBT) {
		        next = true;
			}
			// Full path: the language and content list are stored first, then one request is sent
			// per recognised content, and the counter is raised for each.
			if (next) {
				// 前回と言語が違う場合

				// DJコントローラサポート機能タイプ
				dbAccesser.registGetDjctrlSupportType(receiver.mApplication.uniqueId, language);

				// The content list is stored as received, including any codes the switch below
				// does not recognise.
				ArrayList<DJpluginContent> contents = retSupportContent
						.getContents();
				// 機能登録
				dbAccesser.registRetSupportContent(receiver.mApplication.uniqueId, contents);

				// サポート機能タイプ取得
				int contentsSize = contents.size();
				// Only codes 1 to 5 send a request and count toward contentsCount; other codes are
				// skipped. For contents [1,2,4] the loop adds 3, and the volume request below
				// makes the counter 4.
				for (int i = 0; i < contentsSize; i++) {
					DJpluginContent content = contents.get(i);
					TLog.d(TAG, "content=" + content.getContent());
					// Codes map in order to controller, light, mic, karaoke and motion
					// support-type requests, each sent with the current language.
					switch (content.getContent()) {
					case 1:
						// DJコントローラ
						receiver.mReceiveListener.sendGetDjctrlSupportType(language);
						receiver.mApplication.contentsCount++;
						break;
					case 2:
						// ライト
						receiver.mReceiveListener.sendGetLightSupportType(language);
						receiver.mApplication.contentsCount++;
						break;
					case 3:
						// マイク
						receiver.mReceiveListener.sendGetMicSupportType(language);
						receiver.mApplication.contentsCount++;
						break;
					case 4:
						// カラオケ
						receiver.mReceiveListener.sendGetKaraokeSupportType(language);
						receiver.mApplication.contentsCount++;
						break;
					case 5:
						// モーション
						receiver.mReceiveListener.sendGetMotionSupportType(language);
						receiver.mApplication.contentsCount++;
						break;
					}
				}
				// The extra count stands for the common volume detail request. It is always sent
				// on this path, even when the content list is empty, so the counter is at least 1
				// when the timeout is posted.
				receiver.mApplication.contentsCount++;
				// The abort runnable is posted only after all requests are sent, and only on this
				// path. Same-language reconnects finish at once, because the counter is still 0
				// from session start.
				receiver.mReceiveListener.sendGetCommonVolDetail();
				// タイムアウト処理を登録
				receiver.mHandler.postDelayed(receiver.runnable,
						receiver.mConnectTimeout);
			} else {
				// 言語が同一
				receiver.receptionComplete();
			}
		}
	}

	/** DJConnectRetDjctrlSupportType */
	private static class ConnectRetDjctrlSupportTypeListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetDjctrlSupportTypeListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			DJCommandRetDjctrlSupportType retDjctrlSupportType = (DJCommandRetDjctrlSupportType) msg.obj;
			ArrayList<DJControlType> types = retDjctrlSupportType.getTypes();

			// 登録
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// Supported controller types are stored before the EQ check, so they are kept whether
			// or not a detail request follows.
			dbAccesser.registRetDjctrlSupportType(
					receiver.mApplication.uniqueId, types);

			// EQに関して特殊処理
			boolean findEQ = false;
			// Searches for control type 32. The loop stops at the first match, since one EQ entry
			// is enough to need the detail request.
			int size = types.size();
			for (int n = 0; n < size; n++) {
				DJControlType djControlType = types.get(n);
				// EQを発見
				if (djControlType.getType() == 32) {
					findEQ = true;
					break;
				}
			}
			// EQの詳細
			if (findEQ) {
				// When EQ is present, the controller's count stays outstanding, and the EQ detail
				// handler decrements it instead. Example: with the counter at 4, the count remains
				// 4 until the EQ reply arrives.
				receiver.mReceiveListener.sendGetDjctrlEqDetail();
			} else {
				// Without EQ, the controller's count is settled here, and completion may follow at
				// once.
				receiver.mApplication.contentsCount--;
				receiver.receptionComplete();
			}
		}
	}

	/** DJConnectRetLightSupportType */
	private static class ConnectRetLightSupportTypeListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetLightSupportTypeListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			DJCommandRetLightSupportType retLightSupportType = (DJCommandRetLightSupportType) msg.obj;
			ArrayList<LightType> types = retLightSupportType.getTypes();

			// 登録して終了
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// Light support has no follow-up request, so storing the reply ends that content.
			dbAccesser.registRetLightSupportType(receiver.mApplication.uniqueId,
					types);

			// 処理完了
			receiver.mApplication.contentsCount--;
			// Each single-reply handler decrements the counter before calling receptionComplete,
			// so the final reply sees zero. Example: counter 2, light reply makes it 1, and the
			// link is not yet complete.
			receiver.receptionComplete();
		}
	}

	/** DJConnectRetMicSupportType */
	private static class ConnectRetMicSupportTypeListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetMicSupportTypeListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();
			DJCommandRetMicSupportType retMicSupportType = (DJCommandRetMicSupportType) msg.obj;
			ArrayList<MicType> types = retMicSupportType.getTypes();

			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// Mic support is stored and settled the same way as light; it has no detail request.
			dbAccesser.registRetMicSupportType(receiver.mApplication.uniqueId,
					types);

			// 処理完了
			receiver.mApplication.contentsCount--;
			receiver.receptionComplete();
		}
	}

	/** DJConnectRetCommonVolDetail */
	private static class ConnectRetCommonVolDetailListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetCommonVolDetailListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();
			DJCommandRetCommonVolDetail retComonVolDetail = (DJCommandRetCommonVolDetail) msg.obj;
			DJVolume volume = retComonVolDetail.getVolume();
			// 汎用DB登録
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// Settles the count added for the common volume request after the content loop.
			dbAccesser.registRetCommonVolDetail(receiver.mApplication.uniqueId,
					volume);

			// 処理完了
			receiver.mApplication.contentsCount--;
			receiver.receptionComplete();
		}
	}

	/** DJConnectRetDjctrlEqDetail */
	private static class ConnectRetDjctrlEqDetailListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetDjctrlEqDetailListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();
			DJCommandRetDjctrlEqDetail mCommandRetDjctrlEqDetail = (DJCommandRetDjctrlEqDetail) msg.obj;
			DJEqDeail eqDetail = mCommandRetDjctrlEqDetail.getEqDetail();
			// 汎用DB登録
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// Settles the controller count that was held back when the support reply contained EQ.
			dbAccesser.registRetDjctrlEqDetail(receiver.mApplication.uniqueId,
					eqDetail);

			// 処理完了
			receiver.mApplication.contentsCount--;
			receiver.receptionComplete();
		}
	}

	/** DJConnectRetKaraokeSupportType */
	private static class ConnectRetKaraokeSupportTypeListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetKaraokeSupportTypeListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			DJCommandRetKaraokeSupportType cmdKaraokeSupportType = (DJCommandRetKaraokeSupportType) msg.obj;

			// サポート情報
			ArrayList<KaraokeControlType> types = cmdKaraokeSupportType
					.getTypes();
			// データの保存
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			// Karaoke types are stored before deciding on follow-up requests.
			dbAccesser.registerRetKaraokeSupportType(
					receiver.mApplication.uniqueId, types);

			// カラオケの処理特殊処理
			boolean findMultiControl = false;
			// Control type 0 triggers the multi-control pad request, and control type 1 the slider
			// request. Either or both may be present, and the loop does not stop early.
			boolean findSlider = false;
			// ARRAY Loop
			int size = types.size();
			// Duplicate entries of one control type still set a single flag, so each detail
			// request is sent at most once.
			for (int n = 0; n < size; n++) {
				KaraokeControlType karaokeControlType = types.get(n);
				// The karaoke count is decremented before follow-ups are added. Example: counter
				// 3, reply makes it 2, and with both pad and slider found it ends at 4.
				if (karaokeControlType.getControlType() == 0) {
					findMultiControl = true;
				}
				if (karaokeControlType.getControlType() == 1) {
					findSlider = true;
				}
			}

			// 完了処理（特殊処理）
			receiver.mApplication.contentsCount--;
			// 判定結果
			if (!findMultiControl && !findSlider) {
				// いっきに終わる
				receiver.receptionComplete();
			} else {
				// 次のリクエストあり
				if (findMultiControl) {
					// Each follow-up request adds one to the counter right after it is sent. The
					// matching detail handler removes that count again.
					receiver.mReceiveListener
							.sendGetKaraokeMultiControlPadDetail();
					receiver.mApplication.contentsCount++;
				}
				// 次のリクエストあり
				if (findSlider) {
					receiver.mReceiveListener.sendGetKaraokeSliderDetail();
					receiver.mApplication.contentsCount++;
				}
			}
		}
	}

	/** DJConnectRetKaraokeMultiControlPadDetail */
	private static class ConnectRetKaraokeMultiControlPadDetailListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetKaraokeMultiControlPadDetailListener(
				DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			DJCommandRetKaraokeMultiControlPadDetail mRetKaraokeMultiControlPadDetail = (DJCommandRetKaraokeMultiControlPadDetail) msg.obj;
			// マルチコントロールパッド詳細
			List<KaraokePadType> types_1 = mRetKaraokeMultiControlPadDetail
					.getTypes();
			// かれーー情報に対して、０のやつ削除
			ArrayList<KaraokePadType> types = new ArrayList<KaraokePadType>();
			// Pad entries with type 0 are dropped before storing. For input types [0,3,0,5], the
			// list [3,5] is stored.
			int size = types_1.size();
			// A new list is built, so the list returned by the reply object is left unchanged.
			for (int i = 0; i < size; i++) {
				KaraokePadType padType = types_1.get(i);
				// パッドタイプをArrayListに設定
				if (padType.getType() != 0) {
					types.add(padType);
				}
			}

			// 登録
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			dbAccesser.registerRetKaraokeMultiControlPadDetail(
					receiver.mApplication.uniqueId, types);

			// 処理完了
			receiver.mApplication.contentsCount--;
			receiver.receptionComplete();
		}
	}

	/** DJConnectRetKaraokeSliderDetail */
	private static class ConnectRetKaraokeSliderDetailListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetKaraokeSliderDetailListener(DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			DJCommandRetKaraokeSliderDetail mCommandRetKaraokeSliderDetail = (DJCommandRetKaraokeSliderDetail) msg.obj;

			// カラオケスライダー詳細
			List<KaraokeSliderType> types_1 = mCommandRetKaraokeSliderDetail
					.getTypesList();
			ArrayList<KaraokeSliderType> types = new ArrayList<KaraokeSliderType>();
			// Slider entries with typeIndex 0 are dropped the same way. For indices [0,2,4], two
			// sliders are stored.
			int size = types_1.size();
			for (int i = 0; i < size; i++) {
				KaraokeSliderType type = types_1.get(i);
				// An empty result is still stored and still settles the count, so completion does
				// not depend on any slider surviving the filter.
				if (type.getTypeIndex() != 0) {
					types.add(type);
				}
			}

			// 登録
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);
			dbAccesser.registerRetKaraokeSliderDetail(
					receiver.mApplication.uniqueId, types);

			// 処理完了
			receiver.mApplication.contentsCount--;
			receiver.receptionComplete();

		}
	}

	/** DJConnectRetMotionSupportType */
	private static class ConnectRetMotionSupportTypeListener extends
			DJBaseListener {
		/** 弱参照取得用 */
		private WeakReference<DJCategoryConnectReceiver> mReceiverRef = null;

		/***
		 * コンストラクタ
		 * 
		 * @param receiver
		 */
		public ConnectRetMotionSupportTypeListener(
				DJCategoryConnectReceiver receiver) {
			this.mReceiverRef = new WeakReference<DJCategoryConnectReceiver>(
					receiver);
		}

		@Override
		public void handleMessage(Message msg) {
			DJCategoryConnectReceiver receiver = mReceiverRef.get();

			// 登録
			DJDBAccesser dbAccesser = new DJDBAccesser(receiver.mApplication);

			// Motion support is stored as the contents list together with the action-type map from
			// the same reply, both under uniqueId.
			DJCommandRetMotionSupportType mCommandRetMotionSupportType = (DJCommandRetMotionSupportType) msg.obj;
			// 機能情報
			dbAccesser.registerRetMotionSupportType(
					receiver.mApplication.uniqueId,
					mCommandRetMotionSupportType.getContents(),
					mCommandRetMotionSupportType.getActionTypeMap());

			// 処理完了
			receiver.mApplication.contentsCount--;
			// Motion has no detail request, so its count is settled here. If this is the last
			// outstanding reply, the link completes.
			receiver.receptionComplete();
		}
	}
}
