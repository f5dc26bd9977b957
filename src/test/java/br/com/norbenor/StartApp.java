/*
 * Walks the app from launch to the dashboard and records each screen. ActivityMain asks for login
 * through an activity result; that intent builds ActivityLogin, whose button is pressed while the
 * looper settles until the screen finishes. The result is then fed back, the main screen restarted
 * and settled, and show prints the texts shown, depth first, and saves a PNG of the window.
 */
package br.com.norbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import olahserver.OlahServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a person would, with Robolectric as the host: the stand-in server on port
 * 8080 with the stubs/ data, the launcher, the login screen and its Facebook button pressed for
 * the account that facebook.account.token names, then the dashboard. Each screen's visible texts
 * are printed and its picture written to target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Fixed port 8080, unlike the tests' free port; the finally block stops it even if a step
        // throws.
        OlahServer server = new OlahServer(8080, "stubs/olahserver/olah-data.json");
        try {
            ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
            ActivityMain main = controller.get();
            // Reusing the request intent lets receiveResult later match what main asked for.
            Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
            // Main is paused and stopped as it would be behind the login screen.
            controller.pause().stop();
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, loginIntent).setup().get();
            show(login, "1-login");

            login.findViewById(R.id.login_button).performClick();
            // At most 500 rounds of 10 ms looper clock plus 10 ms sleep, about 5 s each; ending
            // without login finishing is not an error.
            for (int i = 0; i < 500 && !login.isFinishing(); i++) {
                settle();
            }
            // RESULT_OK with no data.
            shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
            controller.restart().resume();
            // A fixed 100 rounds, about 1 s of looper clock, for the dashboard's loading.
            for (int i = 0; i < 100; i++) {
                settle();
            }
            // Asks for layout so the settle in show lays the dashboard out before it is drawn.
            main.getWindow().getDecorView().requestLayout();
            show(main, "2-dashboard");
        } finally {
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        Thread.sleep(10);
    }

    private static void show(Activity activity, String name) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getTitle() + ")");
        printTexts(root);
        // Sized to the laid-out window; the NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor visible, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
