/*
 * Drives the shared volume up/down controls. A tap sends one step to the device. A long press
 * sends one step, then repeats a step every 300 ms through RepeatHandler until the finger lifts,
 * the gesture cancels or the touch leaves the button. mCurrentVolume is clamped to 0..mMaxVolume-1
 * before each VOL_UP or VOL_DOWN command, and volume reports from VolumeModelObserver overwrite it
 * and refresh text and bar on the main thread. Hosts call onCreate, setControlInterface and
 * onCreateView first, pair onResume with onPause, and call recycle last.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.protocol.CommandSender;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonSetCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.VolParam;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class DJVolumeBase {
    private static final String TAG = DJVolumeBase.class.getSimpleName();
    /**
     * What codes for RepeatHandler messages; they share numeric values with VOLUME_UP and
     * VOLUME_DOWN but are a separate code space.
     */
    private static final int MSG_REPEAT_VOLUME_UP   = 0;
    private static final int MSG_REPEAT_VOLUME_DOWN = 1;
    private static final int VOLUME_UP              = 0;
    private static final int VOLUME_DOWN            = 1;

    /**
     * Delay in ms before the first repeat after a long press and between each later repeated step.
     */
    private static final int SOUND_CONTROL_VOLUME_LONG_PRESS_TIME = 300;	// Initial:300msec
    /**
     * Texts loaded in onCreateView; showVolume shows them in place of 0 and of values at or above
     * mMaxVolume-1.
     */
    private String MIN_STR;
    private String MAX_STR;

    /**
     * Step count from the volume capability; the usable range is 0..mMaxVolume-1.
     */
    private int mMaxVolume;
    /**
     * Stepped locally by each request and replaced by every reported value.
     */
    private int mCurrentVolume;
    private TextView mVolumeView;
    private ProgressBar mVolumeBar;
	private CommandSender mCommandSender;
    private VolumeModelObserver mVolumeModelObserver;
    /**
     * Built with the instance using the default Handler constructor, so repeats run on the Looper
     * of the thread that constructs DJVolumeBase.
     */
    private RepeatHandler mHandler = new RepeatHandler(this);

    public void onCreate() {
        // The observer exists only after this call and is nulled by recycle, so onResume and
        // onPause touch the model only between the two.
        mVolumeModelObserver = new VolumeModelObserver(this);
    }

    public void onCreateView(Activity context, View view) {
        // Volume
        VolParam vp = CapabilityDataStorage.getInstance().getVolumeCapability();
        // Without a stored capability, mMaxVolume keeps its previous value.
        if (vp != null) {
            mMaxVolume = vp.volumeStep();
        }
        MIN_STR = context.getResources().getString(R.string.Vol_Value_MIN);
        MAX_STR = context.getResources().getString(R.string.Vol_Value_MAX);

        mVolumeView = (TextView) view.findViewById(R.id.volume);
        mVolumeBar = (ProgressBar) view.findViewById(R.id.volumebar);
        // Progress runs 0..steps-1; a capability of 31 steps gives a bar maximum of 30.
        mVolumeBar.setMax(mMaxVolume - 1);
        mVolumeBar.setClickable(false);

        // Volume Up/Down
        ImageButton VolumeUp = (ImageButton) view.findViewById(R.id.volume_up);
        VolumeUp.setLongClickable(true);
		
        VolumeUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onChangeVolume(VOLUME_UP);
            }
        });

        // Returning false leaves the long press unconsumed, so the framework still performs the
        // click when the finger lifts, sending one more step.
        VolumeUp.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
			public boolean onLongClick(View v) {
                onLongClickVolume(VOLUME_UP);
                return false;
            }
        });

        // The touch listener always returns false, so it only watches events to stop repeating and
        // leaves click and long-click handling intact.
        VolumeUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchVolumeUp(v, event);
            }
        });

        ImageButton VolumeDown = (ImageButton) view.findViewById(R.id.volume_down);
        VolumeDown.setLongClickable(true);
		
        VolumeDown.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onChangeVolume(VOLUME_DOWN);
            }
        });

        VolumeDown.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
			public boolean onLongClick(View v) {
                onLongClickVolume(VOLUME_DOWN);
                return false;
            }
        });

        VolumeDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchVolumeDown(v, event);
            }
        });
    }

    public void onResume() {
        // Registers with the shared volume model; onPause removes the observer, so reports are
        // shown only while resumed.
        if(mVolumeModelObserver != null) {
            DeviceModel.getInstance().getVolumeModel().addObserver(mVolumeModelObserver);
        }
    }

    public void onPause() {
        if(mVolumeModelObserver != null) {
            DeviceModel.getInstance().getVolumeModel().deleteObserver(mVolumeModelObserver);
        }
        // Drops pending repeats, so a held button stops stepping when the host pauses.
        removeMessages(MSG_REPEAT_VOLUME_DOWN);
        removeMessages(MSG_REPEAT_VOLUME_UP);
    }
	
    /**
     * Nulls views, sender, observer and handler after clearing every queued repeat; any later call
     * that reaches them would hit a null.
     */
    public void recycle() {
        mVolumeModelObserver = null;
        mCommandSender = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mVolumeView = null;
        mVolumeBar = null;
    }

    public void setControlInterface(CommandSender commandSender) {
        this.mCommandSender = commandSender;
    }

    /**
     * Static, with a weak reference to the helper, so the model does not keep it alive; each
     * update is posted to the main Looper before touching views.
     */
    private static class VolumeModelObserver implements Observer {
        private final WeakReference<DJVolumeBase> mVolumeBaseRef;
        private final Handler mHandler;
        public VolumeModelObserver(DJVolumeBase volumeBase) {
            this.mHandler = new Handler(Looper.getMainLooper());
            this.mVolumeBaseRef = new WeakReference<>(volumeBase);
        }

        @Override
        public void update(Observable observable, Object data) {
            // Only Integer payloads are taken as a volume; any other notification is ignored.
            if (data instanceof Integer) {
                final int currentVolume = (Integer) data;
                mHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        // A collected helper yields null, and the update is dropped.
                        final DJVolumeBase volumeBase = mVolumeBaseRef.get();
                        if(volumeBase != null) {
                            volumeBase.showVolume(currentVolume);
                        }
                    }
                });
            }
        }
    }

    /**
     * Static, reaching the helper through a weak reference. Each repeat message sends one step and
     * schedules the next, so the loop runs until removeMessages cancels it.
     */
    private static class RepeatHandler extends Handler {
        WeakReference<DJVolumeBase> mFragmentRef;
        public RepeatHandler(DJVolumeBase fragment) {
            this.mFragmentRef = new WeakReference<>(fragment);
        }
		
		private void ReqVolumeChange(int type) {
			mFragmentRef.get().onChangeVolume(type);
		}

		private void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
			mFragmentRef.get().sendMessageDelayed(what, arg1, arg2, delayMillis);
		}

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REPEAT_VOLUME_UP:
            	ReqVolumeChange(VOLUME_UP);
            	sendMessageDelayed(MSG_REPEAT_VOLUME_UP, 0,0, (long)SOUND_CONTROL_VOLUME_LONG_PRESS_TIME);
                break;
            case MSG_REPEAT_VOLUME_DOWN:
            	ReqVolumeChange(VOLUME_DOWN);
            	sendMessageDelayed(MSG_REPEAT_VOLUME_DOWN, 0,0, (long)SOUND_CONTROL_VOLUME_LONG_PRESS_TIME);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    public void onChangeVolume(int type) {
        ReqVolumeChange(type);
    }

    /**
     * Sends the first step at once and queues the first repeat 300 ms later. Holding for one more
     * second then sends steps at 300, 600 and 900 ms.
     */
    public void onLongClickVolume(int type) {
        ReqVolumeChange(type);
        // Any type other than VOLUME_UP repeats downward.
        if (type == VOLUME_UP) {
            // リピートイベント処理
            sendMessageDelayed(MSG_REPEAT_VOLUME_UP,0,0,(long)SOUND_CONTROL_VOLUME_LONG_PRESS_TIME);
        }
        else {
            // リピートイベント処理
            sendMessageDelayed(MSG_REPEAT_VOLUME_DOWN,0,0,(long)SOUND_CONTROL_VOLUME_LONG_PRESS_TIME);
        }
    }
    /**
     * Stops the up repeat on ACTION_UP, ACTION_CANCEL, a pointer-up action, or a move that leaves
     * the button bounds; always returns false so normal click handling continues.
     */
    public boolean onTouchVolumeUp(View v, MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:

            // リピートイベント処理
            removeMessages(MSG_REPEAT_VOLUME_UP);
            break;
        case MotionEvent.ACTION_MOVE:

        	// イベント発生座標がボタン上にあるかチェック
            final MotionEvent childevent = MotionEvent.obtain(event);
            // Event coordinates are relative to the button, while getHitRect is in parent
            // coordinates, so a copy is shifted by the button's left and top before the hit test.
            childevent.offsetLocation(v.getLeft(), v.getTop());
        	
            final Rect myrect = new Rect();
            v.getHitRect(myrect);

            if (!myrect.contains((int)childevent.getX(), (int)childevent.getY()) )
            {
                removeMessages(MSG_REPEAT_VOLUME_UP);
            }
            // Only the copy from obtain is recycled; the original event stays with the framework.
            childevent.recycle();
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Same checks as onTouchVolumeUp, cancelling the down repeat instead.
     */
    public boolean onTouchVolumeDown(View v, MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:

            // リピートイベント処理
            removeMessages(MSG_REPEAT_VOLUME_DOWN);
            break;
        case MotionEvent.ACTION_MOVE:

        	// イベント発生座標がボタン上にあるかチェック
            final MotionEvent childevent = MotionEvent.obtain(event);
            childevent.offsetLocation(v.getLeft(), v.getTop());
        	
            final Rect myrect = new Rect();
            v.getHitRect(myrect);

            if (!myrect.contains((int)childevent.getX(), (int)childevent.getY()) )
            {
                removeMessages(MSG_REPEAT_VOLUME_DOWN);
            }
            childevent.recycle();
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Repeat messages carry only their what code; every caller here passes 0 for arg1 and arg2.
     */
    private boolean sendMessageDelayed(int what, int arg1, int arg2, long delayMillis) {
        Message msg = mHandler.obtainMessage(what, arg1, arg2);
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

	private void removeMessages(int msgtype) {
		mHandler.removeMessages(msgtype);
	}

    /**
     * Steps the local volume, clamped to 0..mMaxVolume-1, and sends the new value with the
     * operation. At a limit the command is still sent with the clamped value: with 31 steps and a
     * current 30, VOL_UP sends 30 again.
     */
    private void ReqVolumeChange(int type) {
        if (type == VOLUME_UP) {

            if (mCurrentVolume >= (mMaxVolume - 1)) {
                mCurrentVolume = (mMaxVolume - 1);
            } else {
                mCurrentVolume++;
            }
            SpLog.d(TAG,"demo : mCurrentVolume=" + mCurrentVolume + " mMaxVolume=" + mMaxVolume);

            mCommandSender.sendSetCurrentVol(CommonSetCurrentVol.VolOperation.VOL_UP,
                    mCurrentVolume);
        } else {
            if (mCurrentVolume <= 0) {
                mCurrentVolume = 0;
            } else {
                mCurrentVolume--;
            }

	            mCommandSender.sendSetCurrentVol(CommonSetCurrentVol.VolOperation.VOL_DOWN,
	                    mCurrentVolume);
	        }
	    }

    /**
     * Takes a reported volume. 0 shows MIN_STR, anything at or above mMaxVolume-1 shows MAX_STR,
     * and others show their number; with 31 steps, 15 shows 15 and 30 shows MAX_STR. The bar
     * always gets the raw value.
     */
    public void showVolume(int volume) {
        mCurrentVolume = volume;
        String disptext;

        if (mCurrentVolume == 0) {
            disptext = MIN_STR;
        } else if (mCurrentVolume >= (mMaxVolume - 1)) {
            disptext = MAX_STR;

        } else {
            disptext = Integer.toString(mCurrentVolume);
        }

        mVolumeView.setText(disptext);
        mVolumeBar.setProgress(mCurrentVolume);
    }

	/**
	 * Only sends the request through the sender; the display changes only when showVolume is
	 * called.
	 */
	public void getCurrentVolume() {
		mCommandSender.sendGetCurrentVol();
	}
}
