/*
 * Tests PlayerActivity and the playback service through MediaPlayerAdapter's static player. It
 * covers starting a song, pausing and seeking, next and previous within a category, completion
 * with and without repeat, the Played history and a failing stream. Positions advance with the
 * main looper's clock, so idle(seconds) moves playback on, and Host.idleUntil is used where a step
 * finishes later. Static fields such as isRepeat outlive a test, hence the @After reset.
 */
package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;

@RunWith(HostRunner.class)
public class PlayerTest {
    /**
     * isRepeat is static on PlayerActivity, so without this reset a repeat test that fails midway
     * would leave repeat on for later tests.
     */
    @After
    public void repeatOff() {
        PlayerActivity.isRepeat = false;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tapOnASongOpensThePlayerPlaysItAndShowsTheNotification() throws Exception {
        MainActivity main = Host.openMain();
        PlayerActivity player = Host.tapAndPlay(main, 1);
        assertTrue(Host.playing());
        assertEquals("Hát Chầu Văn - Cô Đôi Thượng Ngàn", Host.title());
        // Row 1 is streamed, so its data path is the remote m4a address rather than a file.
        assertEquals("http://www.music-box.example/music/m4a/0/box/co-doi-thuong-ngan.m4a", MediaPlayerAdapter.getDataFilePath());
        assertTrue(Host.idleUntil(() -> PlayerActivity.imgBg.getBackground() != null));
        assertNotNull(PlayerActivity.imageView.getDrawable());
        // The service runs in the foreground with a notification of three actions; while playing,
        // the middle action is pause.
        assertEquals(412, shadowOf(Host.service).getLastForegroundNotificationId());
        Notification notification = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals(3, notification.actions.length);
        assertEquals("Tạm dừng", notification.actions[1].title.toString());
    }

    @Test
    public void pausePlaySeekAndTimeLabels() throws Exception {
        PlayerActivity player = Host.tapAndPlay(Host.openMain(), 1);
        player.findViewById(R.id.btnPlay).performClick();
        idle(1);
        assertFalse(Host.playing());
        SeekBar seek = player.findViewById(R.id.songProgressBar);
        // A progress of 50 lands near 90,000 ms, half of the 3:00 length, so the bar's progress is
        // read as a percentage. The seek applies only on onStopTrackingTouch, which the shadow
        // lets the test call directly.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(1);
        player.findViewById(R.id.btnPlay).performClick();
        idle(1);
        assertTrue(Host.playing());
        // The player sat paused for a second after the seek and then played for one more, so the
        // position is about 91,000 ms, hence the bounds.
        int position = MediaPlayerAdapter.mMediaPlayer.getCurrentPosition();
        assertTrue("at " + position, position >= 90_000 && position < 92_000);
        TextView current = player.findViewById(R.id.songCurrentDurationLabel);
        // 91 seconds shows as 1:31, so only the 1:3 prefix is fixed.
        assertTrue(current.getText().toString().startsWith("1:3"));
        assertEquals("3:00", ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());

        // A media session's seek gives the position itself.
        Host.service.mCallback.onSeekTo(60_000);
        idle(1);
        position = MediaPlayerAdapter.mMediaPlayer.getCurrentPosition();
        assertTrue("at " + position, position >= 60_000 && position < 62_000);

        // RemoveCallBack stops the label updates, so the text is unchanged five idle seconds
        // later.
        PlayerActivity.RemoveCallBack();
        String stopped = current.getText().toString();
        idle(5);
        assertEquals(stopped, current.getText().toString());
    }

    @Test
    public void nextAndPreviousStepThroughTheCategoryListAndWrap() throws Exception {
        MainActivity main = Host.openMain();
        // Opens the copied database with flags 0, read-write, so the new rows appear in lists read
        // afterwards.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("dbDanCaV2.sqlite").getPath(), null, 0);
        // Cô Bơ gets id 113 and CatId 8, which puts it at row 0 of the Chầu Văn list; Hò Mới has
        // CatId 0, no category.
        db.execSQL("INSERT INTO DSNhac (_id, Title, Link, CatId, Icon, PlayTime) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{113, "Hát Chầu Văn - Cô Bơ", "co-bo.m4a", 8, "co-bo.jpg", "7:00"});
        db.execSQL("INSERT INTO DSNhac (_id, Title, Link, CatId, Icon, PlayTime) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{114, "Hò Mới", "ho-moi.m4a", 0, "ho-moi.jpg", "3:00"});
        db.close();
        // Drawer position 10 is HatChauVan_Fragment. From Cô Bơ, next runs to Văn Mẫu Thoải, then
        // Cô Đôi Thượng Ngàn, then wraps to Cô Bơ, and previous steps back again.
        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(10);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerActivity player = Host.tapAndPlay(main, 0);
        assertEquals("Hát Chầu Văn - Cô Bơ", Host.title());
        player.findViewById(R.id.btnNext).performClick();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Văn Mẫu Thoải") && Host.playing()));
        player.findViewById(R.id.btnNext).performClick();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Cô Đôi Thượng Ngàn") && Host.playing()));
        player.findViewById(R.id.btnNext).performClick();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Cô Bơ") && Host.playing()));
        player.findViewById(R.id.btnPrevious).performClick();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Cô Đôi Thượng Ngàn") && Host.playing()));
        assertEquals("http://www.music-box.example/music/m4a/0/box/co-doi-thuong-ngan.m4a", MediaPlayerAdapter.getDataFilePath());

        // A song without a category steps through all songs, newest first, and wraps.
        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Hò Mới is row 0 of the home list, and its next is the song after it in that whole list.
        player = Host.tapAndPlay(main, 0);
        assertEquals("Hò Mới", Host.title());
        player.findViewById(R.id.btnNext).performClick();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Tân Cổ Giao Duyên - Đêm Nghe Hò Nhớ Mẹ") && Host.playing()));
    }

    @Test
    public void completionReplaysWithRepeatOnElseGoesToTheNext() throws Exception {
        PlayerActivity player = Host.tapAndPlay(Host.openMain(), 1);
        // With repeat on, 181 seconds runs past the 3:00 length, and completion restarts the same
        // song near position 0.
        player.findViewById(R.id.btnRepeat).performClick();
        assertTrue(PlayerActivity.isRepeat);
        idle(181);
        assertTrue(Host.playing());
        assertEquals("Hát Chầu Văn - Cô Đôi Thượng Ngàn", Host.title());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.getCurrentPosition() < 10_000);

        player.findViewById(R.id.btnRepeat).performClick();
        idle(181);
        // With repeat off, the same wait ends in the category's next song.
        assertTrue(Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Văn Mẫu Thoải") && Host.playing()));
    }

    @Test
    public void eachNewSongIsRecordedOnceInTheHistoryKeptNear300() throws Exception {
        MainActivity main = Host.openMain();
        PlayerActivity player = Host.tapAndPlay(main, 1);
        player.findViewById(R.id.btnNext).performClick();
        Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Văn Mẫu Thoải") && Host.playing());
        player.findViewById(R.id.btnNext).performClick();
        Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Cô Đôi Thượng Ngàn") && Host.playing());
        // Playing two distinct songs gives 2 rows, and returning to Cô Đôi adds none because it is
        // already recorded.
        assertEquals(2, Host.count(main, "SELECT * FROM Played"));
        assertEquals(1, Host.count(main, "SELECT * FROM Played WHERE VideoId = 'van-mau-thoai.m4a'"));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("dbDanCaV2.sqlite").getPath(), null, 0);
        // 298 filler rows plus the 2 real ones make 300, and going back to either recorded song
        // keeps the count at 300.
        for (int i = 0; i < 298; i++) {
            db.execSQL("INSERT INTO Played (VideoId, Title) VALUES (?, ?)", new Object[]{"old" + i, "old"});
        }
        db.close();
        player.findViewById(R.id.btnPrevious).performClick();
        Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Văn Mẫu Thoải") && Host.playing());
        assertEquals(300, Host.count(main, "SELECT * FROM Played"));
        player.findViewById(R.id.btnPrevious).performClick();
        Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Cô Đôi Thượng Ngàn") && Host.playing());
        assertEquals(300, Host.count(main, "SELECT * FROM Played"));
        // The condition never holds, so this only idles for as long as Host.idleUntil allows.
        Host.idleUntil(() -> false);
    }

    @Test
    public void aStreamThatFailsShowsTheMessageAndStops() throws Exception {
        Host.tapAndPlay(Host.openMain(), 1);
        MediaPlayer failed = MediaPlayerAdapter.mMediaPlayer;
        // The error listener gets what 1 and extra -1004. The toast must show code 104, the failed
        // player must not be left started, and a new player must replace it.
        shadowOf(failed).invokeErrorListener(1, -1004);
        assertEquals("Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 104", ShadowToast.getTextOfLatestToast());
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(failed).getState());
        assertNotSame(failed, MediaPlayerAdapter.mMediaPlayer);
    }
}
