// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout), which no
// registry serves. Written from the app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh container as the refresh and load-more listeners see it.
 */
public interface RefreshLayout {

    /** Ends the running refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the running load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadmore(int delayed);
}
