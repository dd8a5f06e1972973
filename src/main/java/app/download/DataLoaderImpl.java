/*
 * Adapts the downloader package to the DataLoaderClient interface. initialize builds a Loader from
 * the factory once. enqueue turns each DataLoaderRequest into a DownloadRequest, creates a
 * DOWNLOAD_DATA task, starts it with a DownloadCallbackAdapter and returns a DownloadFuture over
 * that task. getBuilder exposes the loader's current config through LoaderConfigWrapper, and
 * configure pushes a built config back. Downloader exceptions become app exceptions that carry the
 * original as cause, after a warn or error summary and a debug line with its message are logged.
 */
package app.download;

import android.content.Context;

import java.util.concurrent.Future;

import app.audio.DseeHxMode;
import app.error2.BasicException;
import app.error2.WarningException;
import app.loader.Loader;
import app.loader.LoaderFactory;
import core.CoreVersion;
import dataloader.DataLoaderBuilder;
import dataloader.DataLoaderClient;
import dataloader.DataLoaderListener;
import dataloader.DataLoaderLogger;
import dataloader.DataLoaderRequest;
import dataloader.DataLoaderResult;
import dataloader.SdkVersion;
import downloader.DownloadConfig;
import downloader.DownloadRequest;
import downloader.DownloadTask;
import downloader.DownloadType;
import downloader.Downloader;
import downloader.exception.DownloadException;
import downloader.exception.InvalidArgumentException;
import downloader.exception.RejectedRequestException;

/**
 * The loader is null until initialize(context) succeeds; enqueue, getBuilder and configure
 * require it. Every public method synchronizes on the instance.
 */
public class DataLoaderImpl implements DataLoaderClient {
    /**
     * All reads and writes happen under the instance lock, including in buildRequest, which is
     * private and runs only inside enqueue.
     */
    private Loader loader;
    /**
     * Supplies the group name used in log lines and is handed to each new Loader.
     */
    private final LoaderFactory factory;
    private static final String TAG;
    
    public DataLoaderImpl(final LoaderFactory factory) {
        DataLoaderLogger.getInstance().debug(DataLoaderImpl.TAG, "DataLoader created.");
        this.factory = factory;
    }
    
    /**
     * Reached only from enqueue, after the loader, request and listener are checked. When the
     * request carries a signature the task runs with it, otherwise without.
     * RejectedRequestException maps to WarningException and InvalidArgumentException maps to
     * BasicException. Any other DownloadException becomes ConnectionException.
     */
    private Future<DataLoaderResult> startDownload(final DataLoaderRequest dataLoaderRequest, final DownloadType downloadType, final DataLoaderListener dataLoaderListener) {
        try {
            final DownloadTask task = this.buildRequest(dataLoaderRequest).createTask(downloadType);
            final DseeHxMode signature = dataLoaderRequest.getSignature();
            final DownloadCallbackAdapter callbackAdapter = new DownloadCallbackAdapter(dataLoaderRequest, dataLoaderListener);
            if (signature != null) {
                task.execute(signature, callbackAdapter);
            }
            else {
                task.execute(callbackAdapter);
            }
            DataLoaderLogger.getInstance().debugFormat(DataLoaderImpl.TAG, "Download started. request=%s type=%s", new Object[] { dataLoaderRequest, downloadType });
            // The future wraps the same task the adapter listens to, so a caller can wait on the
            // future or rely on the listener.
            return new DownloadFuture(task);
        }
        catch (RejectedRequestException ex) {
            DataLoaderLogger.getInstance().warn(DataLoaderImpl.TAG, "Cannot accept download request now.");
            DataLoaderLogger.getInstance().debugFormat(DataLoaderImpl.TAG, "Cannot accept download request now. Error: %s", new Object[] { ex.getMessage() });
            throw new WarningException("Cannot accept download request now. Check getCause() for details.", ex);
        }
        catch (InvalidArgumentException ex2) {
            DataLoaderLogger.getInstance().warn(DataLoaderImpl.TAG, "Invalid argument. ");
            DataLoaderLogger.getInstance().debugFormat(DataLoaderImpl.TAG, "Invalid argument. Error: %s", new Object[] { ex2.getMessage() });
            throw new BasicException("Invalid argument. Check getCause() for details.", ex2);
        }
        catch (DownloadException ex3) {
            DataLoaderLogger.getInstance().warn(DataLoaderImpl.TAG, "Download failed.");
            DataLoaderLogger.getInstance().debugFormat(DataLoaderImpl.TAG, "Download failed. Error: %s", new Object[] { ex3.getMessage() });
            throw new app.error2.ConnectionException("Download failed. Check getCause() for details.", ex3);
        }
    }
    
    /**
     * Logs at error level and throws BasicException for a null request; no other part of the
     * request is checked here.
     */
    private void checkRequest(final DataLoaderRequest dataLoaderRequest) {
        if (dataLoaderRequest == null) {
            DataLoaderLogger.getInstance().error(DataLoaderImpl.TAG, "request is null.");
            throw new BasicException("request is null.");
        }
    }
    
    private void checkRequestAndCallback(final DataLoaderRequest dataLoaderRequest, final DataLoaderListener dataLoaderListener) {
        this.checkRequest(dataLoaderRequest);
        if (dataLoaderListener == null) {
            DataLoaderLogger.getInstance().error(DataLoaderImpl.TAG, "callback is null.");
            throw new BasicException("callback is null.");
        }
    }
    
    /**
     * Copies the base URL, domain and resource name into a DownloadRequest, and copies the
     * checksum only when it is non-null. The certificate URL goes to createDownloader separately.
     * The loader must already be non-null.
     */
    private Downloader buildRequest(final DataLoaderRequest dataLoaderRequest) {
        final DownloadRequest downloadRequest = new DownloadRequest(dataLoaderRequest.getBaseUrl().toString(), dataLoaderRequest.getDomain(), dataLoaderRequest.getResourceName());
        if (dataLoaderRequest.getChecksum() != null) {
            downloadRequest.setChecksum(dataLoaderRequest.getChecksum());
        }
        return this.loader.createDownloader(downloadRequest, dataLoaderRequest.getCertificateUrl());
    }
    
    /**
     * The repeat check comes before the null check, so a second call returns false even with a
     * null context. The new Loader gets the argument's application context, not the argument
     * itself.
     */
    @Override
    public synchronized boolean initialize(final Context context) {
        if (this.loader != null) {
            DataLoaderLogger.getInstance().warnFormat(DataLoaderImpl.TAG, "Repetitive initialization attempted for group[%s]. Ignored.", new Object[] { this.factory.getGroupName() });
            return false;
        }
        if (context == null) {
            DataLoaderLogger.getInstance().error(DataLoaderImpl.TAG, "initialize() called with null context.");
            throw new BasicException("Context argument is null.");
        }
        this.loader = new Loader(this.factory, context.getApplicationContext());
        DataLoaderLogger.getInstance().infoFormat(DataLoaderImpl.TAG, "DataLoader[%s] initialized.", new Object[] { this.factory.getGroupName() });
        DataLoaderLogger.getInstance().infoFormat(DataLoaderImpl.TAG, "DataLoader version (%s), Core version (%s).", new Object[] { SdkVersion.getVersion(), CoreVersion.getVersion() });
        return true;
    }
    
    /**
     * A missing loader throws WarningException before the arguments are looked at. After that, a
     * null request is reported before a null listener.
     */
    @Override
    public synchronized Future<DataLoaderResult> enqueue(final DataLoaderRequest dataLoaderRequest, final DataLoaderListener dataLoaderListener) {
        if (this.loader == null) {
            DataLoaderLogger.getInstance().errorFormat(DataLoaderImpl.TAG, "Trying to download on terminated DataLoader[%s].", new Object[] { this.factory.getGroupName() });
            throw new WarningException("Already terminated. Call initialize() first.");
        }
        this.checkRequestAndCallback(dataLoaderRequest, dataLoaderListener);
        return this.startDownload(dataLoaderRequest, DownloadType.DOWNLOAD_DATA, dataLoaderListener);
    }
    
    /**
     * Each call builds a new LoaderConfigWrapper around whatever loader.getConfig returns, and the
     * wrapper's setters act on that object directly.
     */
    @Override
    public synchronized DataLoaderBuilder getBuilder() {
        if (this.loader == null) {
            DataLoaderLogger.getInstance().errorFormat(DataLoaderImpl.TAG, "Trying to get current config on terminated DataLoader[%s].", new Object[] { this.factory.getGroupName() });
            throw new WarningException("Already terminated. Call initialize() first.");
        }
        return new LoaderConfigWrapper(this.loader.getConfig());
    }
    
    @Override
    public synchronized boolean isReady() {
        return this.loader != null;
    }
    
    /**
     * builder.build() runs before setConfig, so a builder obtained from getBuilder hands back the
     * same config object it wrapped. An InvalidArgumentException from setConfig becomes
     * BasicException.
     */
    @Override
    public synchronized void configure(final DataLoaderBuilder builder) {
        if (this.loader == null) {
            DataLoaderLogger.getInstance().errorFormat(DataLoaderImpl.TAG, "Trying to set config on terminated DataLoader[%s].", new Object[] { this.factory.getGroupName() });
            throw new WarningException("Already terminated. Call initialize() first.");
        }
        if (builder == null) {
            DataLoaderLogger.getInstance().error(DataLoaderImpl.TAG, "setConfig() called with null config.");
            throw new BasicException("Cannot update with null configuration.");
        }
        final DownloadConfig build = builder.build();
        try {
            this.loader.setConfig(build);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(DataLoaderImpl.TAG, "Failed to set configuration.");
            DataLoaderLogger.getInstance().debugFormat(DataLoaderImpl.TAG, "Failed to set configuration. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set configuration. Check getCause() for details.", ex);
        }
    }
    
    @Override
    public synchronized String getGroupName() {
        return this.factory.getGroupName();
    }
    
    static {
        // Log tag for every DataLoaderLogger call in this class.
        TAG = "d";
    }
}
