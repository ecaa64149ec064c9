package com.kj.kdff.app.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTmpTest {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        StandIn.start();
        shot(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login");
        shot(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "register");
        shot(Robolectric.buildActivity(ToClaimLoginActivity.class).setup().get(), "claimlogin");
        Courier.paidLoggedIn("LB");
        shot(Robolectric.buildActivity(ToClaimActivity.class).setup().get(), "claim");
        shot(Robolectric.buildActivity(AreaActivity.class).setup().get(), "area");
        shot(Robolectric.buildActivity(CompanyActivity.class).setup().get(), "company");
        shot(Robolectric.buildActivity(MyPointActivity.class).setup().get(), "mypoint");
        shot(Robolectric.buildActivity(RealNameScanActivity.class).setup().get(), "realname");
        shot(Robolectric.buildActivity(PersonSetActivity.class).setup().get(), "personset");
        shot(Robolectric.buildActivity(PersonInfoActivity.class).setup().get(), "personinfo");
    }
}
