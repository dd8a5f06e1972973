/*
 * Moves the play queue to the next item or to a clamped index. When the service is playing, it
 * then restarts playback through a posted NEXT command; otherwise it only resets the engine and
 * broadcasts the new index and player status. The SkipResult reaches the callback through
 * onComplete.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * 次曲移動処理要求ワーカークラス.
 *
 */
class NextRequest extends PlaybackRequest<SkipResult> {
    private PlaybackService.NextCallback callback;
    private int index;
    /**
     * While false, a skip during playback stops after posting ControlAction.NEXT; when true,
     * doWork prepares the current track and starts it itself.
     */
    private boolean keepRepeating = false;

    /**
     * コンストラクタ.
     *
     * @param service PlaybackService サービスインスタンス
     * @param callback 要求結果通知コールバック
     * @param index 移動先インデックス（-1の場合は次の曲）
     */
    NextRequest(PlaybackService service, PlaybackService.NextCallback callback, int index) {
        super(service);
        this.callback = callback;
        this.index = index;
    }

    @Override
    protected void onComplete(SkipResult result) {
        // 要求結果通知コールバック
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected SkipResult doWork() {
        logging.Log2.debug("NextRequest", "execute start");

        service.setStateChangePolicy(PlaybackService.StateChangePolicy.CHANGE);

        // 再生処理中の場合は停止
        service.clearFfRewState();

        // プレイヤー再生位置
        service.setPosition(0);

        // プレイヤー取得
        PlaybackEngine engine = service.getPlayerInstance();

        PlayItemList playItemList = service.getPlayQueueInstance();
        // -1 is the sentinel for moving to the following item rather than to a given slot.
        if(index == -1) {
            // 次の曲に移動
            playItemList.next(PlayItemList.SkipMode.PREV_NEXT);
        } else {
            // 直接指定位置に移動
            int maxIndex = playItemList.getCount();
            // Clamps to the last valid slot: with 5 items an index of 9 becomes 4, and an empty
            // queue gets -1.
            if(maxIndex== 0) {
                index = -1;
            } else {
                index = Math.min(index, maxIndex - 1);
            }
            playItemList.setIndex(index);
        }
        PlaybackError result = PlaybackError.SUCCESS;
        logging.Log2.debug("NextRequest", "execute mService.isPlaying:" + service.isPlaying() + " player.isPlaying:" + engine.isPlaying());
        // 再生中か
        int resumeOffset = service.getStartOffset();
        // resumeOffset, read just above, is taken before the engine is paused and reset so that a
        // track started here can seek to it.
        if (service.isPlaying()) {

            if (engine.isPlaying()) {
                // 再生停止
                engine.pause();
            }

            // 再生リセット
            engine.reset();

            // This early return skips the second position reset, the index and remote-control
            // notifications, and the status broadcast below.
            if (!keepRepeating) {
                // 再生開始
                service.postCommand(ControlAction.NEXT);

                logging.Log2.debug("NextRequest", "execute end");
                return new SkipResult();
            }
            // 再生準備
            result = service.prepareCurrentTrack();
            if (result == PlaybackError.SUCCESS) {
                // 再生
                engine.seekTo(resumeOffset);
                engine.play();

                // 再生開始処理
                service.commonProcessingOnPlay();
            }
        } else {
            // 再生リセット
            engine.reset();
        }

        // 再生位置
        service.setPosition(0);

        // result stays SUCCESS in the not-playing branch, so that path always reaches the
        // index-change notification.
        if (result != PlaybackError.SUCCESS) {
            service.sendErrorResult(result, false);
        } else {
            // ダッキング解除
            if (FeatureSwitch.isEnabled()) {
                service.cancelDucking();
            }

            // 曲変更通知
            service.sendPlayItemListIndexChangedMessage(playItemList.getIndex(),
                    playItemList.getCurrentItem().sourceId);

            // リモートコントロール更新
            service.updateRemoteControl();
        }

        // Sent on both the error path and the success path.
        service.sendPlayStateChanged(service.getPlayerStatus());

        logging.Log2.debug("NextRequest", "execute end");

        return new SkipResult();
    }
}
