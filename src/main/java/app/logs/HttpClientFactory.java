package app.logs;

import java.util.concurrent.TimeUnit;

import app.info.Quiver;
import core.DeviceInfo;
import core.LogConfig;
import app.net.interceptor.InterceptorFactory;
import app.net.interceptor.InterceptorType;
import o8.l_2;
import o8.z_2;

/**
 * Builds the user agent and the HTTP client used for uploads.
 */
public class HttpClientFactory {

    public HttpClientFactory(){

    }

    /**
     * Builds the user agent from the config's summary, detail and note.
     */
    public String buildUserAgent(LogConfig logConfig) {

        // The agent name is fixed, the device id comes from DeviceInfo, and the summary, detail
        // and note come from the config.
        final Quiver quiver = new Quiver.Builder("Analytics", DeviceInfo.getId())
                .setSummary(logConfig.getSummary())
                .setDetail(logConfig.getDetail())
                .setNote(logConfig.getNote())
                .build();

        return quiver.toString();
    }

    /**
     * Builds a client with the config's timeouts and, when set, its proxy and authenticator.
     */
    public z_2 createClient(final LogConfig logConfig, final l_2 clock) {

        // New interceptors are created for every client, so clients share no interceptor
        // instances.
        InterceptorFactory factory = new InterceptorFactory();

        // All three timeouts use the same value, so a config of 30 gives 30 seconds for each.
        final z_2.b_2 builder = new z_2.b_2()
                                                         .a(factory.create(InterceptorType.CALL))
                                                         .b(factory.create(InterceptorType.NETWORK))
                                                         .f(clock)
                                                         .e(logConfig.getTimeoutSeconds(), TimeUnit.SECONDS)
                                                         .i(logConfig.getTimeoutSeconds(), TimeUnit.SECONDS)
                                                         .h(logConfig.getTimeoutSeconds(), TimeUnit.SECONDS);

        // The proxy and authenticator are applied only when configured; otherwise the builder
        // keeps its own defaults.
        if (logConfig.getProxy() != null) {
            builder.g(logConfig.getProxy());
        }

        if (logConfig.getAuthenticator() != null) {
            builder.b(logConfig.getAuthenticator());
        }

        return builder.c();
    }
}
