// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
// (SmartRefreshLayout), which no registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when a refresh starts and when a pull-up at the end of the content starts a load-more.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
