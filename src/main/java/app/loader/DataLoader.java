/*
 * Sends HTTP requests for a task through clients built from one shared, pre-configured builder.
 * The constructor sets interceptors, transport, timeouts and the User-Agent value once. Each load
 * method then builds a request, adds that header, picks the HttpClient and runs the call
 * synchronously. The builder and the most recent call are shared state guarded by one lock, so
 * another thread can cancel the call started last.
 */
package app.loader;

import java.util.concurrent.TimeUnit;

import app.info.Quiver;
import app.net.interceptor.InterceptorFactory;
import app.net.interceptor.InterceptorType;
import http.Call;
import http.Client;
import http.DseeHxMode;
import http.HttpClient;
import http.PlaybackError;
import http.Request;
import http.RequestBody;
import http.Response;
import http.Transport;
import load.LoadParams;

/**
 * Handles network communication for a Task.
 * <p>
 * Wraps http.Client and adds the User-Agent header to every request.
 */
public class DataLoader {
  /**
   * Shared by every request; execute sets its HttpClient before each build, so it is only touched
   * while holding lock.
   */
  private final Client.Builder clientBuilder;
  private final Object lock = new Object();
  private final HttpClient client;
  private String userAgent;
  /**
   * Latest call started by execute; cancel acts on this one only, and it stays set after the call
   * finishes.
   */
  private Call activeCall;

  public DataLoader(LoadParams loadParams, Transport transport, HttpClient httpClient,
                    PlaybackError playbackErrorInterceptor) {

    this.client = httpClient;

    // Setup the interceptors for the network layer.
    InterceptorFactory interceptorFactory = new InterceptorFactory();
    // One timeout value applies to connect, read and write, e.g. 30 gives each phase 30 seconds.
    this.clientBuilder = new Client.Builder()
            .addInterceptor(interceptorFactory.create(InterceptorType.CALL))
            .addNetworkInterceptor(interceptorFactory.create(InterceptorType.NETWORK))
            .transport(transport)
            .connectTimeout(loadParams.getTimeoutSeconds(), TimeUnit.SECONDS)
            .readTimeout(loadParams.getTimeoutSeconds(), TimeUnit.SECONDS)
            .writeTimeout(loadParams.getTimeoutSeconds(), TimeUnit.SECONDS);

    if (null != loadParams.getClientConfig()) {
      this.clientBuilder.clientConfig(loadParams.getClientConfig());
    }
    // Optional interceptors follow the factory NETWORK one, the playback error interceptor before
    // the loadParams one.
    if (null != playbackErrorInterceptor) {
      this.clientBuilder.addNetworkInterceptor(playbackErrorInterceptor);
    }
    if (null != loadParams.getNetworkInterceptor()) {
      this.clientBuilder.addNetworkInterceptor(loadParams.getNetworkInterceptor());
    }

    this.userAgent = buildUserAgent(loadParams);
  }

  /**
   * Creates the user agent to be used in network requests.
   *
   * @return The user agent string.
   */
  private String buildUserAgent(LoadParams loadParams) {
    return new Quiver.Builder("DataLoader", dataloader.SdkVersion.getVersion())
            .setDetail(loadParams.getDetail())
            .setSummary(loadParams.getSummary())
            .setNote(loadParams.getNote())
            .build()
            .toString();
  }

  private Response execute(String url, DseeHxMode mode, RequestBody body, HttpClient client) {

    Request.Builder builder = new Request.Builder().url(url);

    if (null != mode) {
      builder.mode(mode);
    }
    builder.header("User-Agent", userAgent);

    if (null != body) {
      builder.body(body);
    }

    Call call;
    // Setting the client and building stay together so a concurrent execute cannot swap the client
    // in between; the call runs outside the lock so cancel is not blocked.
    synchronized (lock) {
      call = clientBuilder.httpClient(client).build().newCall(builder.build());
      activeCall = call;
    }

    return call.execute();
  }

  public Response loadWithClient(String url, DseeHxMode mode, RequestBody body) {
    return execute(url, mode, body, client);
  }

  public void cancel() {
    synchronized (lock) {
      if (null != activeCall) {
        activeCall.cancel();
      }
    }
  }

  public Response loadWithoutClient(String url, DseeHxMode mode, RequestBody body) {
    return execute(url, mode, body, null);
  }
}
