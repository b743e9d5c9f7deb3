package dorrinex.quanho.vietnam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;

import androidx.media.MediaBrowserServiceCompat;
import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;
import dorrinex.quanho.mediaplayer.MusicServicePlay;
import standin.StandInServer;

/**
 * Does Android's part for the app under Robolectric: starts the stand-in server, creates the
 * content provider, the media service that the player binds to, and Robolectric's MediaPlayer
 * stands in for the audio device (every stream lasts three minutes).
 */
public final class Host {
    public static MusicServicePlay service;

    public static void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every source lasts 180000 ms (three minutes), and preparing it takes 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 100));
        // Makes the app's package belong to this uid, as the media service's caller check expects.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        service = Robolectric.buildService(MusicServicePlay.class).create().get();
        // Binding to the service gives this instance's binder, so the player and the tests share
        // one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicServicePlay.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /**
     * Starts the host and the app as a new user would, lets the splash screen's catalogue update
     * finish, and opens the main screen.
     */
    public static MainActivity openMain() throws Exception {
        start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The update is taken as finished once DSNhac holds 12 rows.
        if (!idleUntil(() -> count(splash, "SELECT * FROM DSNhac") == 12)) {
            throw new AssertionError("the catalogue update did not finish");
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps a row of the screen's list and opens the player that the tap starts, once it plays.
     */
    public static PlayerActivity tapAndPlay(Activity screen, int position) throws Exception {
        ListView list = screen.findViewById(R.id.list);
        shadowOf(list).performItemClick(position);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The result is ignored; the player is returned even if it never started playing.
        idleUntil(Host::playing);
        return player;
    }

    /**
     * Lets the service's remote-song worker (MP3loader), and any that it starts, finish before the
     * main looper runs again, so that the two do not swap the shared player at the same moment.
     */
    public static void awaitWorker() throws Exception {
        // The field name must match the service's own field.
        Field field = MusicServicePlay.class.getDeclaredField("executorService");
        field.setAccessible(true);
        ExecutorService worker;
        // The field is read again after each wait, because a worker may start another.
        while ((worker = (ExecutorService) field.get(service)) != null && !worker.isTerminated()) {
            worker.awaitTermination(10, TimeUnit.SECONDS);
        }
    }

    public static boolean playing() {
        return MediaPlayerAdapter.mMediaPlayer != null && MediaPlayerAdapter.mMediaPlayer.isPlaying();
    }

    public static String title() {
        return PlayerActivity.songTitleLabel.getText().toString();
    }

    /**
     * The number of rows that the query gives in the app's database.
     */
    public static int count(Context context, String sql) {
        SqLiteQuerys db = new SqLiteQuerys(context);
        Cursor c = db.SELECTSQL(sql);
        int n = c.getCount();
        c.close();
        db.CloseBD();
        return n;
    }

    /**
     * Runs the main looper, letting background work finish, until the condition holds or ten
     * seconds have passed.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make ten seconds.
        return idleUntil(condition, 200);
    }

    /**
     * Gives background work, such as a request that should change nothing, a second to finish.
     */
    public static void settle() throws InterruptedException {
        // The condition never holds, so all 20 rounds of 50 ms (one second) run.
        idleUntil(() -> false, 20);
    }

    private static boolean idleUntil(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // Advances the looper clock by 50 ms, and the sleep gives real threads that much time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One last run of the main looper before the condition is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
