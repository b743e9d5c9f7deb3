package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;
import dorrinex.quanho.model.CatId;
import dorrinex.quanho.playlist.Playlist;
import dorrinex.quanho.playlist.SqLitePlaylist;

@RunWith(HostRunner.class)
public class PlaylistTest {
    static MenuItem contextItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Types the name into the open playlist-name dialog and saves it.
     */
    static void saveName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lbName)).setText(name);
        dialog.findViewById(R.id.addPlaylist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.list);
        return Launcher.texts(list.getAdapter().getView(position, null, list));
    }

    static void addSong(MainActivity main, int label, String videoId, String title) {
        Playlist song = new Playlist();
        song.setVideoId(videoId);
        song.setTitle(title);
        song.setLink("http://www.music-box.example/music/m4a/0/box/" + videoId);
        song.setIcon("http://www.music-site.example/data/upload/" + videoId + ".jpg");
        song.setCatId(label);
        SqLitePlaylist db = new SqLitePlaylist(main);
        db.INSERT_DATA(song);
        db.CloseBD();
    }

    @Test
    public void playlistsAreMadeRenamedAndDeletedAndAnEmptyNameIsRefused() throws Exception {
        MainActivity main = Host.openMain();
        main.findViewById(R.id.navPlaylist).performClick();
        Fragment playlists = shown(main);
        main.findViewById(R.id.btnAction).performClick();
        saveName("  ");
        assertEquals("Tên playlist không được để trống", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.count(main, "SELECT * FROM Label"));
        saveName("Quan họ hay");
        assertEquals(1, Host.count(main, "SELECT * FROM Label"));
        addSong(main, 1, "moi-trau.m4a", "Dân Ca Quan Họ - Mời Trầu");
        main.findViewById(R.id.btnAction).performClick();
        saveName("Chèo");
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        assertEquals("Chèo Tạo ngày " + today + " 0 bài ", row(main, 0));
        assertEquals("Quan họ hay Tạo ngày " + today + " 1 bài ", row(main, 1));

        playlists.onContextItemSelected(contextItem(1, 0));
        saveName("Hát chèo");
        assertTrue(row(main, 0).startsWith("Hát chèo "));
        playlists.onContextItemSelected(contextItem(2, 0));
        assertEquals(1, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(0, Host.count(main, "SELECT * FROM Label WHERE Name = 'Hát chèo'"));
    }

    @Test
    public void aPlaylistsSongsPlayWithinItAndCanBeTakenOut() throws Exception {
        MainActivity main = Host.openMain();
        main.findViewById(R.id.navPlaylist).performClick();
        shown(main);
        main.findViewById(R.id.btnAction).performClick();
        saveName("Quan họ");
        main.findViewById(R.id.btnAction).performClick();
        saveName("Khác");
        addSong(main, 1, "nguoi-oi-nguoi-o-dung-ve.m4a", "Người Ơi Người Ở Đừng Về");
        addSong(main, 1, "moi-trau.m4a", "Mời Trầu");
        addSong(main, 1, "ly-con-sao.m4a", "Lý Con Sáo");
        addSong(main, 2, "tinh-me.m4a", "Tình Mẹ");
        shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(1);
        Fragment songs = shown(main);
        assertEquals(3, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(row(main, 0).startsWith("Người Ơi Người Ở Đừng Về"));

        Host.tapAndPlay(main, 0);
        assertEquals("PLAYLIST", MediaPlayerAdapter.getPlayType());
        assertEquals(1, CatId.getCatId());
        assertEquals("Người Ơi Người Ở Đừng Về", Host.title());
        for (int i = 0; i < 3; i++) {
            String before = Host.title();
            Host.service.mCallback.onSkipToNext();
            assertTrue(Host.idleUntil(Host::playing));
            assertNotEquals(before, Host.title());
            assertTrue(Host.title(), Host.title().matches("Người Ơi Người Ở Đừng Về|Mời Trầu|Lý Con Sáo"));
        }

        songs.onContextItemSelected(contextItem(3, 1));
        assertEquals(2, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(0, Host.count(main, "SELECT * FROM Playlist WHERE VideoId = 'moi-trau.m4a'"));
    }

    @Test
    public void thePlayersControlAddsTheSongToAPlaylistOrANewOneAndRemovesIt() throws Exception {
        MainActivity main = Host.openMain();
        PlayerActivity player = Host.tapAndPlay(main, 1);
        assertEquals("add", PlayerActivity.btnPlaylistAdd.getTag());
        player.findViewById(R.id.linAdd).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saveName("Chầu văn");
        assertEquals(1, Host.count(main, "SELECT * FROM Playlist WHERE CatId = 1 AND VideoId = 'co-doi-thuong-ngan.m4a'"
                + " AND Title = 'Hát Chầu Văn - Cô Đôi Thượng Ngàn'"));
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
        assertEquals("Xóa khỏi playlist", PlayerActivity.txtPlaylistAdd.getText().toString());

        player.findViewById(R.id.linAdd).performClick();
        assertEquals(0, Host.count(main, "SELECT * FROM Playlist"));
        assertEquals("add", PlayerActivity.btnPlaylistAdd.getTag());
        assertEquals("Thêm vào playlist", PlayerActivity.txtPlaylistAdd.getText().toString());

        player.findViewById(R.id.linAdd).performClick();
        shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(0);
        assertEquals(1, Host.count(main, "SELECT * FROM Playlist WHERE CatId = 1"));
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
    }

    @Test
    public void theHistoryListsPlayedSongsAndPlaysFromIt() throws Exception {
        MainActivity main = Host.openMain();
        PlayerActivity player = Host.tapAndPlay(main, 1);
        player.findViewById(R.id.btnNext).performClick();
        Host.idleUntil(() -> Host.title().equals("Hát Chầu Văn - Văn Mẫu Thoải") && Host.playing());
        shadowOf((ListView) main.findViewById(R.id.slider_list)).performItemClick(1);
        shown(main);
        assertEquals(2, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(row(main, 0).startsWith("Hát Chầu Văn - Văn Mẫu Thoải"));

        Host.tapAndPlay(main, 1);
        assertEquals("PLAYED", MediaPlayerAdapter.getPlayType());
        assertEquals("Hát Chầu Văn - Cô Đôi Thượng Ngàn", Host.title());
        Host.service.mCallback.onSkipToNext();
        assertTrue(Host.idleUntil(Host::playing));
        assertTrue(Host.title().startsWith("Hát Chầu Văn - "));
        assertEquals("PLAYED", MediaPlayerAdapter.getPlayType());
    }
}
