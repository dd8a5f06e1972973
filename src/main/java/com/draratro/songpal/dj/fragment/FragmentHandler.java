/*
 * Forwards each message to BaseFragment.handleDeviceMessage through a weak reference, so the
 * handler does not keep the fragment alive. A NullPointerException, whether from a cleared
 * reference or from inside the call, is caught and logged rather than thrown.
 */
package com.draratro.songpal.dj.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import util.Logger2;

public class FragmentHandler extends Handler {

    private static final String TAG = FragmentHandler.class.getSimpleName();

    private WeakReference<BaseFragment> fragmentRef;
    /**
     * コンストラクタ
     *
     * @param baseFragment BaseFragment
     */
    FragmentHandler(BaseFragment baseFragment) {
        fragmentRef = new WeakReference<>(baseFragment);
    }

    /**
     * メッセージ受信時の処理
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            fragmentRef.get().handleDeviceMessage(msg);
        } catch (NullPointerException e) {
            try {
                Logger2.logError(TAG, "DJFragmentCommonHandler handleMessage ERROR NullPointerException");
            } catch(NullPointerException ex){
                Logger2.logException(TAG, "handleMessage:", ex);
            }
        }
    }
}
