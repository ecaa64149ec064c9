// Stand-in for com.bonree.agent.android.Bonree (Bonree performance agent), which no registry
// serves. Written from the app's callers (statistics/StatisticsSdk). The agent is not run and
// nothing is sent (the config url is never contacted); starting it is only logged.
package com.bonree.agent.android;

import android.content.Context;
import android.util.Log;

/**
 * Builder that starts the agent for an application token.
 */
public class Bonree {
    private static final String TAG = "BonreeStandIn";

    private final String applicationToken;
    private String configUrl;

    private Bonree(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static Bonree withApplicationToken(String token) {
        return new Bonree(token);
    }

    public Bonree withConfigUrl(String url) {
        configUrl = url;
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "agent started for " + context.getPackageName() + " token=" + applicationToken
                + " configUrl=" + configUrl);
    }
}
