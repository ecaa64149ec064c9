package com.kj.kdff.app;

import android.support.v4.content.FileProvider;

import com.caldeto.mylib.LibUtils;
import com.caldeto.mylib.utils.db.SQLiteDatabasePool;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.share.ShareSdk;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric makes for each test (it picks "Test" + the manifest's class by
 * name). Every test gets a new application in the same JVM, while the app's static state outlives
 * it; that state is put back first as a new process has it: ShareSdk (which accepts one init per
 * process), the login held in MyDataUtils, the area database handle of LibUtils (its file is
 * gone with the previous test), EventBus's default bus with the subscribers of earlier screens, and
 * the FileProvider's roots (each test has its own storage folders).
 * Before any of the app's code runs, the app's hosts are pointed at the stand-in server (StandIn).
 */
public class TestPOSApplication extends POSApplication {

    @Override
    public void onCreate() {
        try {
            StandIn.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        clear(ShareSdk.class, "sShareSdk");
        clear(LibUtils.class, "mSQLiteDatabasePool");
        clear(LibUtils.class, "sqLiteDatabase");
        clear(SQLiteDatabasePool.class, "instance");
        clear(EventBus.class, "defaultInstance");
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Courier.forgetLogin();
        MyDataUtils.fundInfo = null;
        MyDataUtils.bankCardInfo = null;
        MyDataUtils.isCollected = false;
        MyDataUtils.isUpLoad = true;
        super.onCreate();
    }

    private static void clear(Class<?> owner, String staticField) {
        try {
            Field f = owner.getDeclaredField(staticField);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
