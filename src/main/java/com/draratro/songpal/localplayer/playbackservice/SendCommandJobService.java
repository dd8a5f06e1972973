/*
 * Runs one ControlAction against PlaybackService from a JobScheduler job. scheduleCommand stores
 * the action's code in the job extras. onStartJob reads it back and either binds to the service
 * or, if already bound, runs it at once. executeCommand dispatches to the matching service method
 * and then reports the job finished using the parameters saved in onStartJob. The binding is
 * released in onDestroy.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.util.concurrent.TimeUnit;

import logging.Log2;

public class SendCommandJobService extends JobService {
    private static final String TAG = SendCommandJobService.class.getSimpleName();
    /**
     * Non-null only after a binding has connected; onStartJob uses it to skip rebinding, and
     * onDestroy uses it to decide whether to unbind.
     */
    private PlaybackService playbackService;

    private JobParameters jobParams;

    private ControlAction pendingCommand;
    /**
     * Once the binder arrives, the stored pending command is executed, completing the work
     * onStartJob began.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlaybackService.LocalBinder binder = (PlaybackService.LocalBinder) service;
            SendCommandJobService.this.playbackService = binder.getService();
            SendCommandJobService.this.executeCommand();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    };

    private void executeCommand() {
        Log2.debug(TAG, "executeCommand");

        // Only USER_DELETE, OPEN and BROADCAST_METADATA do anything; any other action still
        // finishes the job.
        switch (this.pendingCommand) {
            case USER_DELETE:
                this.playbackService.cancelNotification();
                break;

            case OPEN:
                this.playbackService.openCommandSync();
                break;

            case BROADCAST_METADATA:
                this.playbackService.sendBroadcastMetadata();
                break;

            default:
                break;
        }

        this.finishJob();
    }

    private void finishJob() {
        Log2.debug(TAG, "finishJob");
        // False tells JobScheduler not to reschedule this job.
        this.jobFinished(this.jobParams, false);
    }

    /**
     * Every command uses job id 1000, so scheduling again while a job is pending replaces it
     * rather than queueing a second one.
     */
    static void scheduleCommand(Context context, ControlAction command) {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("command", command.getCode());
        // The override deadline lets the job run after at most 10 ms even if no other constraint
        // is met; converting milliseconds to milliseconds leaves 10 unchanged.
        JobInfo jobInfo = new JobInfo.Builder(1000, new ComponentName(context,
                SendCommandJobService.class.getName()))
                .setExtras(extras)
                .setOverrideDeadline(TimeUnit.MILLISECONDS.toMillis(10L))
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(jobInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log2.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String tag = TAG;
        Log2.debug(tag, "onDestroy");

        if (this.playbackService != null) {
            Log2.debug(tag, "unbindService");
            this.unbindService(this.serviceConnection);
            this.playbackService = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        String tag = TAG;
        Log2.debug(tag, "onStartJob");
        this.jobParams = params;
        // Decodes the code written by scheduleCommand; jobParams is kept for the later jobFinished
        // call.
        this.pendingCommand = ControlAction.fromCode(params.getExtras().getInt("command"));

        if (this.playbackService == null) {
            Log2.debug(tag, "bindService");
            Intent intent = new Intent(this, PlaybackService.class);
            this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
        } else {
            this.executeCommand();
        }

        // True keeps the job alive after returning, because the command may run later from
        // onServiceConnected.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log2.debug(TAG, "onStopJob");
        // False means a job stopped by the system is not retried.
        return false;
    }
}
