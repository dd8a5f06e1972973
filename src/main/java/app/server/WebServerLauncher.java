/*
 * Owns at most one ApiServer at a time. Start builds and launches a new server unless one is
 * alive, stop shuts down the current one, and isRunning reports whether it is alive.
 */
package app.server;

import android.content.Context;

import app.api.WebApi;
import app.api.WebServerController;
import util.Logger2;

import fentebex.PartyStats;

import java.io.IOException;
import java.util.List;

/**
 * Web Server を管理・起動するクラス
 */
public class WebServerLauncher implements WebServerController {
    private static final String TAG = "a";

    private final Context appContext;
    private ApiServer server;

    public WebServerLauncher(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Web Server を起動する
     */
    @Override
    public boolean start(List<WebApi> apis, int defaultPort, PartyStats tracker) {
        // A call while running returns true without applying the new API list, port or tracker.
        if (isRunning()) {
            return true;
        }
        // The field is replaced before starting, so after a failed start it holds a server that is
        // not alive, and isRunning reports false.
        server = new ApiServer(apis, appContext, defaultPort, tracker);
        try {
            server.start();
        } catch (IOException e) {
            Logger2.e(TAG, "Failed to start the web server : " + e);
            return false;
        }
        return true;
    }

    /**
     * Web Server を停止する
     */
    @Override
    public void stop() {
        // The reference is kept after stopping, so isRunning then relies on isAlive.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Web Server が起動しているか
     *
     * @return true：起動している　false：起動していない
     */
    public boolean isRunning() {
        return (server != null && server.isAlive());
    }

}
