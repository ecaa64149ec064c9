/*
 * Shared base for push channels; it keeps the Context that each channel's SDK calls need.
 */
package com.kj.kdff.push.push;

import android.content.Context;

public abstract class BasePush implements IPush {

    protected Context context;

    public BasePush(Context context) {
        this.context = context;
    }
}
