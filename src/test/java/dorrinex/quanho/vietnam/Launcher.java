/*
 * Runs the same start path as LaunchTest but prints what it sees instead of asserting, then
 * renders the visible main screen to a PNG. NATIVE graphics mode makes decor.draw paint real
 * pixels into the bitmap. texts flattens a row's views into one string and is also used by
 * LaunchTest and MainScreenTest to read list rows.
 */
package dorrinex.quanho.vietnam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would (README's start command): the splash screen, its countdown and
 * catalogue update, then the main screen, whose title and rows it prints and whose picture it
 * saves as target/main-screen.png. Run on its own, not among the tests.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        Host.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 3; i++) {
            System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.loadTime)).getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Waits for any catalogue row, unlike LaunchTest's exact count of 12.
        Host.idleUntil(() -> Host.count(splash, "SELECT * FROM DSNhac") > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The condition never holds, so this only runs the looper for as long as Host.idleUntil
        // allows, letting queued work run before the screen is read.
        Host.idleUntil(() -> false);
        System.out.println("Promoted app kept: " + (dorrinex.quanho.model.ViewApps.getStored(main) != null));
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, which visible() provides; a
        // zero size would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Concatenates, depth first, every TextView's text with one space after each; a TextView's own
     * children are not visited, and other leaf views add nothing. For example, a row with
     * TextViews "A" and "3:48" inside a layout gives "A 3:48 ", the form MainScreenTest compares
     * exactly.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
