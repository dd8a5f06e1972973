/*
 * Built with the shared components, an upload state reference and a tag. call() builds the worker
 * with a fresh UploaderFactory and whatever callback is set at that moment. If enqueuing throws
 * DeviceException, the state becomes DONE, the callback is notified, and the exception still
 * propagates to the caller of call().
 */
package app.logs;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.exceptions.DeviceException;
import core.UploadCallback;

/**
 * Places an upload worker on the dispatcher queue of a tag
 * and removes itself from the task queue when done.
 */
public class UploadTask implements Callable<Void> {

    private final String tag;
    private final AtomicReference<DsdGain> state;
    private UploadCallback callback;
    private final ComponentHolder components;

    public UploadTask(final ComponentHolder components,
                      final AtomicReference<DsdGain> state,
                      final String tag){
        this.components = components;
        this.state = state;
        this.tag = tag;
    }

    private void notifyFailure(final DeviceException e){
        this.state.set(DsdGain.DONE);
        if(this.callback != null){
            this.callback.onFailure(e);
        }
    }

    /**
     * Must be set before call() runs, because the callback is read when the worker is built.
     */
    public UploadTask setCallback(final UploadCallback callback){
        this.callback = callback;
        return this;
    }

    @Override
    public Void call() {
        try {
            components.getDispatcherRegistry().getOrCreateDispatcher(this.tag)
                    .enqueue(
                            new UploadWorker(
                                    components,
                                    state,
                                    tag,
                                    new UploaderFactory()
                            ).withCallback(callback)
                    );
        } catch(final DeviceException e){
            notifyFailure(e);
            throw e;
        } finally {
            // Runs on success and on failure, so a failed task never stays in the task queue.
            components.getTaskQueue().remove(this);
        }
        return null;
    }
}
