/*
 * Bundles the shared services of the logging pipeline into one object that can be passed to
 * workers such as UploadTask instead of each piece separately. Setters return the holder itself,
 * so it is filled in one chain, and getters hand back whatever was set. Every service field starts
 * null, so the holder must be filled before it is handed out. The fields are plain, with no
 * locking.
 */
package app.logs;

import java.util.concurrent.atomic.AtomicBoolean;

import model.LogEncoder;
import o8.l_2;

public class ComponentHolder {

    private ConfigStore configStore;
    private BooleanFlags flags;
    private TaskQueue taskQueue;
    private DispatcherRegistry dispatcherRegistry;
    private l_2 clock;
    private LogEncoder encoder;
    private DsdFilter dispatcher;
    /**
     * Starts false and is read atomically by isStarted, so any thread can query it without a lock.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    public BooleanFlags getFlags(){

        return this.flags;
    }

    /**
     * Returning this lets calls chain, e.g. new ComponentHolder().setFlags(f).setConfigStore(c).
     */
    public ComponentHolder setFlags(final BooleanFlags flags){

        this.flags = flags;
        return this;
    }

    public ComponentHolder setConfigStore(final ConfigStore configStore){

        this.configStore = configStore;
        return this;
    }

    public ComponentHolder setTaskQueue(final TaskQueue taskQueue){

        this.taskQueue = taskQueue;
        return this;
    }

    public ComponentHolder setDispatcherRegistry(final DispatcherRegistry dispatcherRegistry){

        this.dispatcherRegistry = dispatcherRegistry;
        return this;
    }

    public ComponentHolder setDispatcher(final DsdFilter dispatchable){

        this.dispatcher = dispatchable;
        return this;
    }

    public ComponentHolder setEncoder(final LogEncoder encoder){

        this.encoder = encoder;
        return this;
    }

    public ComponentHolder setClock(final l_2 clock){

        this.clock = clock;
        return this;
    }

    public ConfigStore getConfigStore(){

        return this.configStore;
    }

    public TaskQueue getTaskQueue(){

        return this.taskQueue;
    }

    public DispatcherRegistry getDispatcherRegistry(){

        return this.dispatcherRegistry;
    }

    public l_2 getClock(){

        return this.clock;
    }

    public LogEncoder getEncoder() {

        return this.encoder;
    }

    public DsdFilter getDispatcher(){

        return this.dispatcher;
    }

    /**
     * Reads the atomic flag, so the result reflects the latest value from any thread.
     */
    public boolean isStarted(){

        return started.get();
    }

}
