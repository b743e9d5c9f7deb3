/*
 * Covers the downloads list, read from the NhacDanCa folder under the public Music directory,
 * together with the playback service's queue built from it. The helpers write fake .mp3 files with
 * chosen modification times, open the list through drawer position 2, and read rows through
 * PlaylistTest's helpers. The tests cover deleting a file, stepping through the folder, offline
 * playlists stored in PlaylistOFF, downloading a streamed song, and the error shown when the
 * folder is empty.
 */
package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;

@RunWith(HostRunner.class)
public class OfflineTest {
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "NhacDanCa");
    }

    /**
     * Three bytes are enough because the tests check only names, times and paths. The title
     * becomes the file name, and the modification time becomes the date shown in the row.
     */
    private static File song(String title, long modified) throws Exception {
        folder().mkdirs();
        File file = new File(folder(), title + ".mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        file.setLastModified(modified);
        return file;
    }

    /**
     * Position 2 of the drawer is Off_Fragment, the downloads list.
     */
    private static MainActivity openDownloads() throws Exception {
        MainActivity main = Host.openMain();
        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(2);
        PlaylistTest.shown(main);
        return main;
    }

    private static int rows(MainActivity main) {
        return ((ListView) main.findViewById(R.id.list)).getAdapter().getCount();
    }

    @Test
    public void theDownloadsListShowsTheServicesFolderAndARowCanBeDeleted() throws Exception {
        // Both files share a modification time, so their row order is not fixed, and titles are
        // compared as a set.
        File one = song("Lý Cây Đa", 1_700_000_000_000L);
        song("Trống Cơm", 1_700_000_000_000L);
        MainActivity main = openDownloads();
        assertEquals(2, rows(main));
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(PlaylistTest.row(main, i));
        }
        // The row shows the file time as dd/MM/yyyy HH:mm in the default zone, so the expected
        // text is formatted the same way rather than written out.
        String date = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date(1_700_000_000_000L));
        assertEquals(Set.of("Lý Cây Đa " + date + " ⋮ ", "Trống Cơm " + date + " ⋮ "), titles);
        Set<String> servicePaths = new HashSet<>();
        // Opening the list also fills the service's queue, where each entry keeps the file path
        // under songPath.
        for (java.util.HashMap<String, String> s : Host.service.getPlayList()) {
            servicePaths.add(s.get("songPath"));
        }
        assertTrue(servicePaths.contains(one.getPath()));

        Fragment downloads = PlaylistTest.shown(main);
        // Finds which position holds the file to delete, since the order is not fixed. Context
        // item 2 then deletes that row's file and the list shrinks to 1 row.
        int position = PlaylistTest.row(main, 0).startsWith("Lý Cây Đa") ? 0 : 1;
        downloads.onContextItemSelected(PlaylistTest.contextItem(2, position));
        assertFalse(one.exists());
        assertEquals(1, rows(main));
    }

    @Test
    public void aTapPlaysTheFileAndNextAndPreviousStepThroughTheFolder() throws Exception {
        song("Bài Một", 1_000);
        song("Bài Hai", 2_000);
        song("Bài Ba", 3_000);
        MainActivity main = openDownloads();
        Host.tapAndPlay(main, 0);
        assertEquals("OFF", MediaPlayerAdapter.getDataOnOff());
        String first = Host.title();
        Set<String> seen = new HashSet<>(Set.of(first));
        // Which song plays first depends on the list's order. The test therefore asks only that
        // previous moves off it and that two nexts then cover all three titles.
        Host.service.mCallback.onSkipToPrevious();
        assertTrue(Host.idleUntil(() -> Host.playing() && !Host.title().equals(first)));
        seen.add(Host.title());
        for (int i = 0; i < 2; i++) {
            Host.service.mCallback.onSkipToNext();
            assertTrue(Host.idleUntil(Host::playing));
            seen.add(Host.title());
        }
        assertEquals(Set.of("Bài Một", "Bài Hai", "Bài Ba"), seen);
        // One more previous must still play a file from the folder, so stepping stays within it.
        Host.service.mCallback.onSkipToPrevious();
        assertTrue(Host.idleUntil(Host::playing));
        assertTrue(MediaPlayerAdapter.getDataFilePath().startsWith(folder().getPath()));
    }

    @Test
    public void offlinePlaylistsListTheirSongsAndPlayWithinThem() throws Exception {
        File one = song("Bài Một", 1_000);
        song("Bài Hai", 2_000);
        song("Bài Ba", 3_000);
        MainActivity main = openDownloads();
        Fragment downloads = PlaylistTest.shown(main);
        for (int i = 0; i < 3; i++) {
            // Context item 1 adds the row to an offline playlist. The first time, the positive
            // button leads to naming a new playlist; later rows pick position 0 of the dialog's
            // list, that same playlist.
            downloads.onContextItemSelected(PlaylistTest.contextItem(1, i));
            if (i == 0) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                PlaylistTest.saveName("Tải về hay");
            } else {
                shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(0);
            }
        }
        // All three songs end up under CatId 1.
        assertEquals(3, Host.count(main, "SELECT * FROM PlaylistOFF WHERE CatId = 1"));

        // btnAction switches to the playlist list, where each row reads the playlist's name, a
        // creation date and the song count.
        main.findViewById(R.id.btnAction).performClick();
        PlaylistTest.shown(main);
        assertTrue(PlaylistTest.row(main, 0).startsWith("Tải về hay Tạo ngày "));
        assertTrue(PlaylistTest.row(main, 0).endsWith(" 3 bài "));
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(0);
        PlaylistTest.shown(main);
        assertEquals(3, rows(main));
        Host.tapAndPlay(main, 0);
        // Play type PLAYLISTOFF keeps next within the playlist, so three skips must wrap and reach
        // only its three songs.
        assertEquals("PLAYLISTOFF", MediaPlayerAdapter.getPlayType());
        for (int i = 0; i < 3; i++) {
            Host.service.mCallback.onSkipToNext();
            assertTrue(Host.idleUntil(Host::playing));
            assertEquals("PLAYLISTOFF", MediaPlayerAdapter.getPlayType());
            assertTrue(Host.title().matches("Bài Một|Bài Hai|Bài Ba"));
        }
    }

    @Test
    public void aSongThatIsNotDownloadedCanBeDownloadedAndThenPlaysFromTheFile() throws Exception {
        MainActivity main = Host.openMain();
        // Row 1 streams from a remote address, so the player offers a download.
        PlayerActivity player = Host.tapAndPlay(main, 1);
        View download = player.findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        // Waits for the cover to load before downloading, then treats the button hiding as the
        // sign that the download finished.
        Host.idleUntil(() -> PlayerActivity.imgBg.getBackground() != null);
        download.performClick();
        assertTrue(Host.idleUntil(() -> download.getVisibility() == View.GONE));
        File saved = new File(folder(), "Hát Chầu Văn - Cô Đôi Thượng Ngàn.mp3");
        byte[] audio = Files.readAllBytes(saved.toPath());
        // The saved file is checked by its size and RIFF header, and the cover must be written to
        // the cache directory.
        assertEquals(8044, audio.length);
        assertArrayEquals("RIFF".getBytes(), java.util.Arrays.copyOf(audio, 4));
        assertTrue(new File(main.getCacheDir(), "hat-chau-van-co-doi-thuong-ngan.jpg").length() > 100);

        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(2);
        PlaylistTest.shown(main);
        assertEquals(1, rows(main));
        Host.tapAndPlay(main, 0);
        // Once in the folder, the same song plays from its file path with the on/off flag set to
        // OFF.
        assertEquals(saved.getPath(), MediaPlayerAdapter.getDataFilePath());
        assertEquals("OFF", MediaPlayerAdapter.getDataOnOff());
    }

    @Test
    public void withTheFolderEmptyTheListIsEmptyAndNextShowsTheError() throws Exception {
        // Main opens before the file exists; the folder is read when the downloads list is opened,
        // so the later drawer click sees the file.
        MainActivity main = Host.openMain();
        File only = song("Bài Một", 1_000);
        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(2);
        PlaylistTest.shown(main);
        Host.tapAndPlay(main, 0);
        // The file is deleted after it is queued, and reopening the list shows 0 rows. Next then
        // has nothing to play, shows error 001 and leaves playback stopped.
        only.delete();
        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(2);
        PlaylistTest.shown(main);
        assertEquals(0, rows(main));
        Host.service.mCallback.onSkipToNext();
        assertEquals("Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 001", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.playing());
    }
}
