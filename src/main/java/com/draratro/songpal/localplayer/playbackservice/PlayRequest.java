/*
 * Starts or resumes playback of the play queue's current item and reports a StopResult to the
 * callback. An empty queue, or an item with a null path, only pauses a playing service and sends a
 * SUCCESS error result. Otherwise the request takes audio focus, activates the media session and
 * the wake lock, and then acts on the engine. If the item's path or album id differs from what the
 * engine holds, it re-prepares the engine; if not, it seeks within the loaded track. finishPlay
 * publishes the outcome and schedules a notification refresh on the main thread.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 再生処理要求ワーカークラス.
 */
class PlayRequest extends PlaybackRequest<StopResult> {
    /** 要求結果通知コールバック. */
    private PlaybackService.PlayCallback callback;
    /** 再生前の再生状態. */
    private PlaybackState2 oldStatus;

    /**
     * Bound to the main looper, so finishPlay's notification refresh runs on the main thread
     * whatever thread doWork runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * コンストラクタ.
     * @param service PlaybackService サービスインスタンス
     * @param callback 要求結果通知コールバック
     * @param oldStatus 再生前の再生状態
     */
    PlayRequest(PlaybackService service, PlaybackService.PlayCallback callback, PlaybackState2 oldStatus) {
        super(service);
        this.callback = callback;
        this.oldStatus = oldStatus;
    }

    @Override
    protected void onComplete(StopResult result) {
        // 要求結果通知コールバックを起動する
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected StopResult doWork() {
        logging.Log2.debug("PlayRequest", "execute mOldStatus:" + oldStatus);
        // 終了状態
        PlayItemList playItemList = service.getPlayQueueInstance();
        // Both this empty-queue branch and the null-path branch below only pause a playing service
        // and report SUCCESS, without starting anything.
        if (playItemList.getCount() > 0) {
            if(playItemList.getCurrentItem().path == null) {
                if(service.getPlayerStatus() == PlaybackState2.PLAYING) {
                    service.commonProcessingOnPauseStatus(PlaybackService.StateChangePolicy.CHANGE);
                }
                service.sendErrorResult(PlaybackError.SUCCESS, false);
                return new StopResult();
            }
            // プレイヤーを取得
            final PlaybackEngine engine = service.getPlayerInstance();
            boolean trackChanged = isTrackChanged(playItemList.getCurrentItem(), engine.getPlayItemInfo());
            boolean isChangeSong = true;

            // 同じ曲で再生位置が指定されている場合は曲変更なしとする
            if (!trackChanged && service.getSeekPosition() != 0) {
                // A nonzero seek on the same track counts as a seek, not a song change: same path
                // and album id with a seek position of 15000 gives isChangeSong false.
                isChangeSong = false;
            }

            logging.Log2.debug("PlayRequest", "execute isChangeSong:" + isChangeSong);
            // Leaving fast-forward or rewind within the same song only resets the policy and
            // reports success; it skips the remote-control update and the status broadcast.
            if ((oldStatus == PlaybackState2.FF || oldStatus == PlaybackState2.REW) && (! isChangeSong)) {
                service.setStateChangePolicy(PlaybackService.StateChangePolicy.CHANGE);

                finishPlay(PlaybackError.SUCCESS);
                return new StopResult();
            }

            if (oldStatus == PlaybackState2.PAUSED_FF || oldStatus == PlaybackState2.PAUSED_REW) {
                service.setStateChangePolicy(PlaybackService.StateChangePolicy.NONE);
            }

            // getPreparedItemId is set at the end of a successful start, so a repeated play of the
            // same item while already PLAYING does nothing.
            if (oldStatus == PlaybackState2.PLAYING && playItemList.getCurrentItem().id == service.getPreparedItemId()) {
                // 同じ曲を再生中の場合は何もしない
                return new StopResult();
            } else {
                // 再生処理中の場合は停止
                service.clearFfRewState();

                // Set before audio focus is requested; any later failure is reported by finishPlay
                // through sendErrorResult.
                service.setPlayerStatus(PlaybackState2.PLAYING);

                service.serviceBusy();

                // メディアセッション取得
                MediaSessionController mediaSessionController = service.getRemoteControl();

                // オーディオフォーカス取得
                if (!service.requestAudioFocus()) {
                    // 取得に失敗したらエラー通知
                    finishPlay(PlaybackError.AUDIOFOCUS_REQUEST_FAILED);
                    return new StopResult();
                }

                // メディアセッションをアクティブに
                if (mediaSessionController != null) {
                    mediaSessionController.activate(service.getPackageName());
                }

                service.acquireWakeLock();

                if (oldStatus == PlaybackState2.PAUSED) {
                    // 再開
                    engine.onPlaybackStart();
                }

                int currentPosition;
                int nextResumePosition = service.getStartOffset();
                int nextFfRewBaseline = service.getFfRewBaseline(0);

                // A different path or album id means the engine holds another track, so it is
                // paused, reset and re-prepared; otherwise only the seek position and end time
                // change.
                if (isTrackChanged(playItemList.getCurrentItem(), engine.getPlayItemInfo())) {
                    if (engine.isPlaying()) {
                        // 再生停止
                        engine.pause();
                    }
                    // 再生リセット
                    engine.reset();

                    // 再生準備
                    PlaybackError result = service.prepareCurrentTrack();
                    if (result != PlaybackError.SUCCESS) {
                        finishPlay(result);
                        return new StopResult();
                    }

                    // 再生位置(再初期化時)
                    currentPosition = service.getCurrentPosition();
                    // The seek target adds the start offset to the service's current position:
                    // offset 30000 with position 0 seeks to 30000 and counts as a fresh start for
                    // commonProcessingOnPlay.
                    engine.seekTo(nextResumePosition + currentPosition);
                    engine.setEndTime(nextFfRewBaseline);

                    // 再生
                    engine.play();

                    // 開始再生の場合
                    if (currentPosition == 0) {
                        // 再生開始処理
                        service.commonProcessingOnPlay();
                    }
                } else {
                    // 再生位置(再初期化なし)
                    currentPosition = service.getSeekPosition();

                    engine.seekTo(nextResumePosition + currentPosition);
                    engine.setEndTime(nextFfRewBaseline);

                    // When the engine is already playing this track, only the seek and the end
                    // time are applied and no start processing runs.
                    if (!engine.isPlaying()) {
                        engine.play();
                        // 開始再生の場合
                        if (currentPosition == 0) {
                            // 再生開始処理
                            service.commonProcessingOnPlay();
                        }
                    }
                }
                // Refreshes the media session 500 ms later through the service handler, after
                // playback has been started.
                service.getHandler().postDelayed(() -> {
                    refreshMediaSession();
                }, 500);
                // Recorded only on the path that reached playback, which is what enables the
                // same-item check above.
                service.setPreparedItemId(playItemList.getCurrentItem().id);
            }
            // リモートコントロール更新
            service.updateRemoteControl();
            // 再生処理終了
            finishPlay(PlaybackError.SUCCESS);

            service.sendPlayStateChanged(service.getPlayerStatus());

        } else {
            if(service.getPlayerStatus() == PlaybackState2.PLAYING) {
                service.commonProcessingOnPauseStatus(PlaybackService.StateChangePolicy.CHANGE);
            }
            service.sendErrorResult(PlaybackError.SUCCESS, false);
            return new StopResult();
        }
        logging.Log2.debug("PlayRequest", "execute end");
        return new StopResult();
    }

    /** 再生終了処理を行います. */
    private void finishPlay(PlaybackError result) {

        // 通知更新
        handler.post(() -> {
            refreshNotification();
        });

        // リザルト通知
        PlayItemList playItemList = service.getPlayQueueInstance();
        // On success the status is set to PLAYING again, the index change is sent and suspension
        // is cleared; on failure only the error result is sent.
        if (result == PlaybackError.SUCCESS) {
            service.setPlayerStatus(PlaybackState2.PLAYING);
            service.sendPlayItemListIndexChangedMessage(playItemList.getIndex(), playItemList.getCurrentItem().sourceId);
            service.setSuspended(false);
        } else {
            service.sendErrorResult(result, false);
        }
    }

    /**
     * TextUtils.equals treats two null paths as equal, so two null paths with the same album id
     * count as the same track.
     */
    private static boolean isTrackChanged(TrackInfo info1, TrackInfo info2) {
        return !TextUtils.equals(info1.path, info2.path)
                || (info1.albumId != info2.albumId); // Note: fullPathはnullになる場合あり
    }

    private void refreshMediaSession() {
        MediaSessionController.reserved(service.getCurrentHeadset());
    }

    private void refreshNotification() {
        service.updateNotification();
    }
}
