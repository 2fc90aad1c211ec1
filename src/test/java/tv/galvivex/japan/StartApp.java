/*
 * Launches the app once for inspection and asserts nothing. Robolectric's paused main looper runs
 * posted work only when it is idled, so both waits idle the looper by hand between 50 ms sleeps.
 * The native graphics mode is what lets the decor view draw real pixels into the bitmap. The
 * server is stopped at the end only if ensure reported starting it.
 */
package tv.galvivex.japan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=StartApp): Robolectric as the Android host launches
 * SplashActivity, lets it finish, launches what it starts, prints the home screen's texts and
 * saves its screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The finally block calls stop only when ensure returned true, so a false result leaves
        // the server running after the run.
        boolean started = GuideServerRunner.ensure(null);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Polls up to 600 times at 50 ms, about 30 seconds, and stops as soon as the splash
            // has started another activity.
            for (int i = 0; i < 600 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            // If nothing was started in that time, next is still null, and this line throws a
            // NullPointerException that ends the run.
            System.out.println("Splash started: " + next.getComponent().getClassName());
            // The home screen is built from the splash's intent, so its extras arrive as in a real
            // hand-off, though the class is fixed to WelcomeActivity.
            WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
            // Twenty rounds of 50 ms, about one second, let the home screen's background loads
            // post back and run.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = home.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/home.png");
        } finally {
            if (started) GuideServerRunner.stop();
        }
    }

    /**
     * Prints each non-empty TextView depth-first, indented two spaces; a view that is not VISIBLE
     * is skipped together with its whole subtree, and buttons count as TextViews.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
