package com.kj.kdff.letterindex.adapter.expand;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * provider头(列表头分组)
 */
public interface HeaderProvider {

    /**
     * 刷新头
     */
    void invalidate();

    /**
     * 获取指定位置的头
     *
     * @param parent   父容器
     * @param position 头的位置
     * @return 头
     */
    View getHeader(RecyclerView parent, int position);

}
