package com.kj.kdff.app;

import com.kj.kdff.app.httputils.BaseURLConfig;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * The host's part of a start: points the app's hosts at the stand-in server before ApiConfig is
 * first loaded. System property kdff.server names a running server (its base URL); without it a
 * server is started in this JVM on a free port.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized String start() throws IOException {
        String base = System.getProperty("kdff.server", "");
        if (base.isEmpty()) {
            if (server == null) {
                server = StandInServer.start(0);
            }
            base = server.getBaseUrl();
        }
        BaseURLConfig.MyURL = base;
        BaseURLConfig.ImageURL = base + StandInServer.FILE;
        BaseURLConfig.TOKER_URL_H5 = base + StandInServer.H5;
        BaseURLConfig.TOKER_URL = base + StandInServer.TOKER;
        BaseURLConfig.WEIXIN_URL = base + StandInServer.WEIXIN;
        BaseURLConfig.logURL = base + StandInServer.LOG + "/write";
        BaseURLConfig.queryURL = base + StandInServer.LOG + "/home/query";
        return base;
    }

    /** The server started here, or null when kdff.server names another. */
    public static StandInServer server() {
        return server;
    }
}
