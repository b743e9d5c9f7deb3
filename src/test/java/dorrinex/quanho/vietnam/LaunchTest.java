/*
 * Drives the splash screen under Robolectric's paused main looper, advancing the clock one second
 * at a time so each countdown label can be checked before the next tick. The first test follows
 * the whole start path: countdown, database copy, catalogue update, then the start intent for
 * MainActivity replayed into a new activity. The second test checks that closing the splash early
 * cancels that start.
 */
package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(HostRunner.class)
public class LaunchTest {
    @Test
    public void splashCountsDownCopiesTheDatabaseUpdatesAndOpensTheMainScreen() throws Exception {
        Host.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView loadTime = splash.findViewById(R.id.loadTime);
        assertEquals("3s", loadTime.getText().toString());
        // Each idleFor second runs the tasks due by then, so the label steps from 3s to 2s to 1s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", loadTime.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", loadTime.getText().toString());
        assertTrue(splash.getDatabasePath("dbDanCaV2.sqlite").exists());
        // Host.idleUntil must report true for DSNhac reaching 12 rows before the final tick is
        // run.
        assertTrue(Host.idleUntil(() -> Host.count(splash, "SELECT * FROM DSNhac") == 12));
        // The fourth second ends the countdown, and only after it are the MainActivity intent
        // recorded and the splash finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("NHẠC DÂN CA MỚI", main.getSupportActionBar().getTitle().toString());
        ListView list = main.findViewById(R.id.list);
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(Launcher.texts(list.getAdapter().getView(0, null, list)).contains("Hát Chầu Văn - Văn Mẫu Thoải"));
    }

    @Test
    public void aSplashClosedBeforeTheCountdownEndsOpensNothing() throws Exception {
        Host.start();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash is destroyed after one second with the countdown still running, so idling
        // past its end must leave no started activity recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
