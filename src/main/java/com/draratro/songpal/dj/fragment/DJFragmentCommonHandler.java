/*
 * Routes messages posted to this handler to the owning fragment's onHandleMessage. The fragment is
 * held only through a weak reference, so a queued message cannot keep it alive. Callers register
 * each message type they post with addHandleMessageType. releaseHandleMessage later purges every
 * registered type still waiting in the queue and empties the registry, so it belongs before the
 * fragment is torn down.
 */
package com.draratro.songpal.dj.fragment;

import android.os.Handler;
import android.os.Message;

import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DJFragmentCommonHandler extends Handler{
    private static final String TAG = DJFragmentCommonHandler.class.getSimpleName();
    /**
     * Weak, so the handler does not keep the fragment reachable; get() returns null once the
     * fragment has been collected.
     */
    private WeakReference<DJBaseFragment> mRefFragment;
    /**
     * Registered what codes; a duplicate entry only causes one more removeMessages call for the
     * same type.
     */
    private ArrayList<Integer> mWhatList;
    /**
     * コンストラクタ
     * リファレンスを保持する
     */
    public DJFragmentCommonHandler(DJBaseFragment fragment){
        mRefFragment = new WeakReference<DJBaseFragment>(fragment);
        mWhatList = new ArrayList<Integer>();
    }
    /**
     * DJFragmentCommonHandlerで処理するwhatを追加する。
     * Fragmentで使用するメッセージタイプが増えたときはここに追加してwhat軍が重複しないように調整
     *
     */
    public void addHandleMessageType(int what){
        mWhatList.add(what);
    }
    /**
     * WhatListに追加済みのメッセージでメッセージキュー中にイベントが残っていたら除去する
     */
    public void releaseHandleMessage(){
        Iterator<Integer> itr = mWhatList.iterator();

        while( itr.hasNext() ){
            int type = itr.next();
            if( this.hasMessages(type) )
                this.removeMessages(type);
        }
        // After clearing, types must be registered again before a later release will purge them.
        mWhatList.clear();
    }
    /**
     * メッセージキューに溜まったメッセージを各FragmentのhandleMessageに振り分ける
     */
	@Override
	public void handleMessage(Message msg){
	    // A null from a collected fragment, or any NullPointerException thrown inside
	    // onHandleMessage, lands in the catch, so the message is only logged and dropped.
	    try{
	    	DJBaseFragment fragment = mRefFragment.get();
	        fragment.onHandleMessage(msg);
	    }catch(NullPointerException ex){
	        try{
	            SpLog.e(TAG, "DJFragmentCommonHandler handleMessage ERROR NullPointerException");
	        }catch(NullPointerException e){
	            SpLog.e(TAG,"handleMessage:",e);
	        }
	    }
	}
}
