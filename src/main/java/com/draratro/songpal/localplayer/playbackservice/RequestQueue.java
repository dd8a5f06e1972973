/*
 * Holds pending playback requests in a blocking FIFO that a RequestWorker drains through take.
 * enqueue is ignored once stop has been called, until start runs again.
 */
package com.draratro.songpal.localplayer.playbackservice;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * モデル操作要求を順次実行するキュークラス.
 * キューに要求が積まれている場合はキュー先頭のの要求を呼び出し、
 * 要求が存在しない場合は次の要求が登録されるまで待機します。
 */
class RequestQueue {
    // 保留中の要求
    private LinkedBlockingQueue<PlaybackRequest<?>> pendingRequests = new LinkedBlockingQueue<>();
    // 要求ワーカースレッド停止要求
    private boolean stopped = false;
    // 要求ワーカースレッド
    private RequestWorker worker = new RequestWorker(this);


    /**
     * 要求キューに要求を追加します.
     * @param pb 要求
     */
    void enqueue(PlaybackRequest<?> pb) {
        // After stop, new requests are dropped silently rather than queued.
        if(stopped) {
            return;
        }
        pendingRequests.add(pb);
    }

    /**
     * 要求ワーカースレッドを開始します.
     */
    void start() {
        stopped = false;
        worker.start();
    }

    /**
     * 要求ワーカースレッドを停止します.
     */
    void stop() {
        stopped = true;
        // Polls every 10 ms until the worker reports it is not busy, then interrupts it so that a
        // blocked take returns.
        while(worker.isBusy()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignorable) {}
        }
        worker.interrupt();
    }

    /**
     * キューの先頭の要求を取得します.
     * キューが空の場合は次の要求が登録されるまで待機します。
     * @return 要求（待機中に割り込まれた場合はnull）
     */
    PlaybackRequest<?> take() {
        PlaybackRequest<?> ret = null;
        try {
            // Blocks while the queue is empty; an interrupt ends the wait and null is returned.
            ret = pendingRequests.take();
        } catch (InterruptedException ignorable) {
            if(stopped) {
                ;
            }
        }
        return ret;
    }

    /**
     * 指定したクラス型と一致する要求キュー内の要求を消去します.
     * @param aClass 要求クラス型
     */
    void removeRequestsOfType(Class<?> aClass) {
        Iterator<PlaybackRequest<?>> it = pendingRequests.iterator();
        while(it.hasNext()) {
            PlaybackRequest<?> pb = it.next();
            // Uses exact class equality, so requests whose class is a subclass of aClass stay
            // queued.
            if(pb.getClass() == aClass) {
                it.remove();
            }
        }
    }
}
