package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import dorrinex.quanho.model.ViewApps;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class StandInJobsTest {
    private static final String KARAOKE = "https://play.google.com/store/apps/details?id=vn.example.karaoke";

    @Test
    public void freshInstallInsertsEveryNewerSongAndASecondStartAddsNothing() throws Exception {
        MainActivity main = Host.openMain();
        SqLiteQuerys db = new SqLiteQuerys(main);
        Cursor c = db.SELECTSQL("SELECT * FROM DSNhac WHERE IdUpdate = 103");
        assertTrue(c.moveToFirst());
        String title = c.getString(c.getColumnIndexOrThrow("Title"));
        assertEquals("Dân Ca Quan Họ - Người Ơi Người Ở Đừng Về", title);
        assertEquals(new UnicodeString().ConvertString(title), c.getString(c.getColumnIndexOrThrow("TitleAscii")));
        assertEquals(Integer.parseInt(new SimpleDateFormat("dMMyyyy").format(new Date())), c.getInt(c.getColumnIndexOrThrow("Active")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("CatId")));
        c.close();
        db.CloseBD();

        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.settle();
        assertEquals(12, Host.count(main, "SELECT * FROM DSNhac"));
    }

    @Test
    public void withTheServerDownNothingChangesAndTheAppStillOpens() throws Exception {
        Host.start();
        StandInServer.stop();
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            Host.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, Host.count(splash, "SELECT * FROM DSNhac"));
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Host.settle();
            assertEquals("NHẠC DÂN CA MỚI", main.getSupportActionBar().getTitle().toString());
            assertNull(new ViewApps().getJSONObject(main));
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void thePromotedAppIsKeptShownOnHomeAndOpensItsLink() throws Exception {
        MainActivity main = Host.openMain();
        assertTrue(Host.idleUntil(() -> new ViewApps().getJSONObject(main) != null));
        assertEquals(KARAOKE, new ViewApps().getJSONObject(main).getString("link"));
        long fetched = PreferenceManager.getDefaultSharedPreferences(main).getLong("timeout", 0);
        assertTrue(System.currentTimeMillis() - fetched < 60_000);

        main.findViewById(R.id.navHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list);
        assertEquals(13, list.getAdapter().getCount());
        assertTrue(Launcher.texts(list.getAdapter().getView(1, null, list)).startsWith("Karaoke Dân Ca Hát karaoke"));
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(KARAOKE, open.getDataString());
    }

    @Test
    public void anAppThatIsAlreadyInstalledIsNotKept() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName karaoke = new ComponentName("vn.example.karaoke", "vn.example.karaoke.Main");
        packages.addActivityIfNotPresent(karaoke);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(karaoke, launcher);
        MainActivity main = Host.openMain();
        assertTrue(Host.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(main).contains("timeout")));
        assertNull(new ViewApps().getJSONObject(main));
    }

    @Test
    public void theAppIsFetchedAgainOnlyAfterAnHour() throws Exception {
        Host.start();
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).createDataBase();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        new ViewApps().setJSONObject(new JSONObject("{\"link\": \"http://old.example\"}"), RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        assertEquals("http://old.example", new ViewApps().getJSONObject(RuntimeEnvironment.getApplication()).getString("link"));

        prefs.edit().putLong("timeout", System.currentTimeMillis() - 3_700_000).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(() -> KARAOKE.equals(new ViewApps().getJSONObject(RuntimeEnvironment.getApplication()).optString("link"))));
    }
}
