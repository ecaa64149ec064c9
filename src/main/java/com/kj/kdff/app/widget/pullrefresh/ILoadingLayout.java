package com.kj.kdff.app.widget.pullrefresh;

/**
 * The owning view calls setState and onPull as the user drags. State.LOADING is deprecated, and
 * REFRESHING marks an active load.
 */
public interface ILoadingLayout {

    /**
     * 当前加载或刷新状态.
     */
	public State getState();

    /**
     * 当前可刷新的状态.
     *
     * @param state the state
     */
    public void setState(State state);

    /**
     * 滑动操作.
     *
     * @param scrollValue the value
     */
    public void onPull(float scrollValue);

    /**
     * Gets the content size.
     *
     * @return the content size
     */
    public int getContentSize();

    /**
     * 加载动画状态.
     */
	public enum State {
        /** 空. */
        NONE,
        /** 重置. */
        RESET,

        /** The pull to refresh. */
        PULL_TO_REFRESH,
        /** The release to refresh. */
        RELEASE_TO_REFRESH,
        /** 正在刷新. */
		REFRESHING,
        /** 已弃用!. */
		@Deprecated
		LOADING,
        /** 没有更多的数据!. */
		NO_MORE_DATA
    }
}
