package com.evroro.apolloams4mega;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.server.AppServer;

/**
 * The start (README): runs the app in its host, Robolectric, with the server stand-in of stubs/ on
 * this machine. It starts MyApplication and the launcher activity, draws the screen to a PNG under
 * target/ and prints where. Run by `mvn test -Dtest=AppStart`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(18080, new File(System.getProperty("seedFile")), new File("target/server-files"));
        try {
            LoginPageActivity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            File png = new File(System.getProperty("screenshotDir", "target/screens"), "start.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The screen of " + activity.getClass().getSimpleName() + " is drawn to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
