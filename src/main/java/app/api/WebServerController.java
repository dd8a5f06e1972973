/*
 * Starts serving the given APIs on a default port with a PartyStats tracker and reports the
 * outcome as a boolean; stop ends serving.
 */
package app.api;

import fentebex.PartyStats;

import java.util.List;

/**
 * The party host's HTTP server.
 */
public interface WebServerController {
    boolean start(List<WebApi> apis, int defaultPort, PartyStats tracker);

    void stop();
}
