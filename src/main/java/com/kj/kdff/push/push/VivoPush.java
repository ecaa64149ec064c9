/*
 * Push channel backed by the vivo PushClient SDK. Each operation gets the client with the stored
 * context and passes a listener that only logs the returned state, so results reach the log and
 * not the caller. Tag and account methods reject null or empty input with IllegalArgumentException
 * before calling the SDK. openPush initializes the client before turning push on.
 */
package com.kj.kdff.push.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kj.kdff.push.entity.PushClickedResult;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPush extends BasePush {

    public static final String TAG = "VivoPush";

    public VivoPush(Context context) {
        super(context);
    }

    @Override
    public void openPush() {
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // The registration id is read when the state callback arrives, so it reflects the
                // client after the turn-on attempt.
                Log.i(TAG,"vivo turnOnPush state:"+state+" id:"+PushClient.getInstance(context).getRegId());
            }
        });
    }

    @Override
    public void setTag(final String tag) {
        Log.d(TAG, "设置tag:" + tag);
        if (tag == null || tag.length() == 0) {
            throw new IllegalArgumentException("tag can't null or empty");
        }
        // Tags map to vivo topics; tag is final so the listener can log it.
        PushClient.getInstance(context).setTopic(tag,new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i(TAG,"vivo setTopic state:"+state+" topic:"+tag);
            }
        });
    }

    @Override
    public void delTag(final String tag) {
        Log.d(TAG, "删除tag:" + tag);
        if (tag == null || tag.length() == 0) {
            throw new IllegalArgumentException("tag can't null or empty");
        }
        PushClient.getInstance(context).delTopic(tag, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i(TAG,"vivo delTopic state:"+state+" topic:"+tag);
            }
        });
    }

    @Override
    public void setAccount(final String account) {
        Log.d(TAG, "设置账户:" + account);
        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account can't null or empty");
        }
        // Accounts map to vivo aliases: bindAlias binds them here and unBindAlias removes them in
        // delAccount.
        PushClient.getInstance(context).bindAlias(account, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i(TAG,"vivo setAlias state:"+state+" alias:"+account);
            }
        });

    }

    @Override
    public void delAccount(final String account) {
        Log.d(TAG, "删除账户:" + account);
        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account can't null or empty");
        }
        PushClient.getInstance(context).unBindAlias(account, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i(TAG,"vivo delAccount state:"+state+" alias:"+account);
            }
        });
    }

    @Override
    public PushClickedResult onActivityStarted(Activity activity) {
        // Returns null, so callers going through PushSdk with vivo primary get no click result.
        return null;
    }

    @Override
    public void onActivityStoped(Activity activity) {

    }

    @Override
    public void closePush() {
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Log.i(TAG,"vivo turnOffPush state:"+state+" id:"+PushClient.getInstance(context).getRegId());
            }
        });
    }

    @Override
    public boolean isSupport() {
        // PushSdk checks this once, in its constructor, to decide whether vivo becomes the primary
        // channel.
        return PushClient.getInstance(context).isSupport();
    }
}
