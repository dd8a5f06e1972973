/*
 * Runs media library scans as queued JobScheduler work. The static register methods build an
 * Intent that carries a scan action, an optional file URI and a media-mounted flag, and enqueue it
 * under one fixed job id. The system then calls onStartJob, which attaches to the scan manager and
 * drains the queue. Each work item whose scan is started stays in mRunningWorkItemList until
 * onScanFinished completes it, drains the queue again, and ends the job once nothing is left
 * running. Items with an unknown action or a rejected path are completed at once, without a scan.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Keep;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/**
 * メディアライブラリをスキャンするJobService
 *
 */
@Keep
public class MediaScannerJobService extends JobService implements MediaScanManager.ScanObserver {
    private static final String TAG = MediaScannerJobService.class.getSimpleName();

    /**
     * processWorkItem checks for these two actions, and the cleanup variant is the one that passes
     * cleanup=true to the scan manager.
     */
    public static final String ACTION_SCAN =
            MediaScannerJobService.class.getName() + ".action.scan";
    public static final String ACTION_SCAN_WITH_CLEANUP =
            MediaScannerJobService.class.getName() + ".action.scan_with_cleanup";

    /**
     * Every scan enqueued here shares this id, so the work items collect on one job, and
     * cancelling that id drops all of them together.
     */
    private static final int SCAN_JOB_ID = 1800;
    /**
     * Passed to setOverrideDeadline, and no other constraint is set, so the system runs the job no
     * later than about 200 ms after it is scheduled.
     */
    private static final int MAX_DELAY_MILLIS_OF_SCAN = 200; //ms

    /**
     * MediaScannerService reads the same literal key, so an Intent built for either service
     * carries the flag the same way.
     */
    private static final String SCAN_EXTRA_BY_MEDIA_MOUNTED = "SCAN_EXTRA_BY_MEDIA_MOUNTED";

    private MediaScanManager mScanSession;
    /**
     * Holds the items whose scan has been requested but not yet finished. They are completed in
     * onScanFinished, or dropped without completion in onStopJob.
     */
    private final ArrayList<JobWorkItem> mRunningWorkItemList = new ArrayList<>();
    /**
     * Assigned in onStartJob, and completeWork and dequeueWork both go through it, so neither may
     * run before a job has started.
     */
    private JobParameters mJobParameters;

    public static void cancelAllJobs(Context context) {
        util.Logger2.debug(TAG, "cancelAllJobs()");

        final JobScheduler scheduler = (JobScheduler)
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(SCAN_JOB_ID);
        }
    }

    /**
     * A SecurityException is logged and swallowed, so one failed completion does not abort the
     * loop in onScanFinished.
     */
    private void completeWork(JobWorkItem item) {
        util.Logger2.debug(TAG, "completeWork()");

        try {
            mJobParameters.completeWork(item);
        }
        catch (SecurityException e) {
            util.Logger2.error(TAG, "", e);
        }
    }

    private void processJobQueue() {
        util.Logger2.debug(TAG, "processJobQueue()");

        try {
            // Pulls items until dequeueWork returns null, which means none are pending right now.
            // Each item either starts a scan or is completed immediately.
            for (;;) {
                JobWorkItem item = mJobParameters.dequeueWork();
                if (item == null) {
                    break;
                }

                processWorkItem(item);
            }
        }
        catch (SecurityException e) {
            util.Logger2.error(TAG, "", e);
        }
    }

    private void processWorkItem(JobWorkItem item) {
        final Intent intent = item.getIntent();
        final String action = intent.getAction();
        // An Intent with any other action has nothing to scan, so its item is finished right away
        // and the job does not wait on it.
        if (!ACTION_SCAN.equals(action) && !ACTION_SCAN_WITH_CLEANUP.equals(action)) {
            completeWork(item);

            return;
        }

        final boolean cleanup = ACTION_SCAN_WITH_CLEANUP.equals(action);
        if (intent.getBooleanExtra(SCAN_EXTRA_BY_MEDIA_MOUNTED, false)) {
            mScanSession.setScanByMediaMounted2();
        }

        final Uri uri = intent.getData();
        if (uri == null) {
            // 全体のスキャン
            mScanSession.requestScanAll2(cleanup);
            // Kept until onScanFinished, so that onStartJob returns true and the job stays alive
            // while the scan runs.
            mRunningWorkItemList.add(item);
        }
        else {
            // 指定パスのみスキャン
            final String path = new File(URI.create(uri.toString())).getPath();
            if (StorageCompat.isSafePath(path)) {
                mScanSession.requestScanStorage2(path, cleanup);
                mRunningWorkItemList.add(item);
            }
            else {
                // A path that isSafePath rejects gets no scan, so its item is finished here.
                completeWork(item);
            }
        }
    }

    /**
     * Returns true only when enqueue reports RESULT_SUCCESS. A cleanup scan first cancels the job,
     * which drops any scan work still queued or running before the cleanup item is added.
     */
    private static boolean registerScan(Context context, final Uri uri, boolean cleanup,
                                        boolean scanByMediaMounted) {
        util.Logger2.debug(TAG, "registerScan(" + uri + ")");

        final String action;
        if (cleanup) {
            cancelAllJobs(context);
            action = ACTION_SCAN_WITH_CLEANUP;
        }
        else {
            action = ACTION_SCAN;
        }
        final Intent intent = new Intent(action);
        if (uri != null) {
            intent.setData(uri);
        }
        intent.putExtra(SCAN_EXTRA_BY_MEDIA_MOUNTED, scanByMediaMounted);
        // Because every call uses the same id, enqueue adds this work item to the job that is
        // already scheduled, if there is one.
        final JobInfo info = new JobInfo.Builder(SCAN_JOB_ID,
                new ComponentName(context, MediaScannerJobService.class.getName()))
                .setOverrideDeadline(MAX_DELAY_MILLIS_OF_SCAN)
                .build();

        final JobScheduler scheduler = (JobScheduler)
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int ret = scheduler.enqueue(info, new JobWorkItem(intent));

        return ret == JobScheduler.RESULT_SUCCESS;
    }

    /**
     * Scans the whole library, because the URI is null. The cleanup argument selects
     * ACTION_SCAN_WITH_CLEANUP.
     */
    public static boolean registerScanAllJob(Context context, boolean cleanup,
                                             boolean scanByMediaMounted) {
        util.Logger2.debug(TAG, "registerScanAllJob()");

        return registerScan(context, null, cleanup, scanByMediaMounted);
    }

    /**
     * Scans only the location named by a file URI and never requests cleanup.
     */
    public static boolean registerScanStorageJob(Context context, final Uri uri,
                                                 boolean scanByMediaMounted) {
        util.Logger2.debug(TAG, "registerScanStorageJob(" + uri + ")");

        return registerScan(context, uri, false, scanByMediaMounted);
    }

    /**
     * Completes every item started so far, then drains the items that arrived in the meantime. If
     * one of them starts a new scan, the job stays open for the next onScanFinished. Otherwise the
     * job is finished with no reschedule, and the observer detaches.
     */
    @Override
    public void onScanFinished() {
        util.Logger2.debug(TAG, "onScanFinished()");

        for (JobWorkItem item : mRunningWorkItemList) {
            completeWork(item);
        }
        // Cleared after completion so that no item is completed twice.
        mRunningWorkItemList.clear();

        // 未処理のWorkItemを処理
        processJobQueue();
        if (mRunningWorkItemList.isEmpty()) {
            // スキャンの終了を通知
            jobFinished(mJobParameters, false);

            mScanSession.detach2(this);
        }
    }

    /**
     * Drains work enqueued while a scan runs, so new requests are passed on before the current
     * scan finishes.
     */
    @Override
    public void onScanProgress() {
        util.Logger2.debug(TAG, "onScanProgress()");

        // 未処理のWorkItemを処理
        processJobQueue();
    }

    /**
     * Attaches before dequeuing because processWorkItem sends its requests to mScanSession.
     * Returning true keeps the job running until jobFinished is called from onScanFinished.
     * Returning false tells the system the work is already done.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        util.Logger2.debug(TAG, "onStartJob()");

        mScanSession = MediaScanManager.attach2(this, this);

        mJobParameters = params;

        // WorkItemを処理
        processJobQueue();

        if (mRunningWorkItemList.isEmpty()) {
            // 実際にスキャンを始めていなければ終了
            mScanSession.detach2(this);

            return false;
        }
        // onScanFinished()でスキャンの終了を通知

        return true;
    }

    /**
     * Running items are forgotten rather than completed, so if the job is rescheduled the system
     * can deliver them again.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        util.Logger2.debug(TAG, "onStopJob()");

        mRunningWorkItemList.clear();

        mScanSession.detach2(this);

        // Stop reasons are only available from API 31. Earlier versions return false, which asks
        // for no reschedule.
        if (Build.VERSION.SDK_INT >= 31) {
            final int mStopReason = params.getStopReason();
            util.Logger2.debug(TAG, "getStopReason() = " + mStopReason);

            // アプリ自身によるキャンセル以外は再スケジュールを要求
            return mStopReason != JobParameters.STOP_REASON_CANCELLED_BY_APP;
        }

        return false;
    }
}
