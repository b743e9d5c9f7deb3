package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;
import dorrinex.quanho.model.ListData;
import dorrinex.quanho.model.ViewApps;
import dorrinex.quanho.model.ViewBody;

@RunWith(HostRunner.class)
public class SearchTest {
    private static MainActivity search(String query, int rows) throws Exception {
        MainActivity main = Host.openMain();
        Host.idleUntil(() -> new ViewApps().getJSONObject(main) != null);
        main.findViewById(R.id.navSearch).performClick();
        PlaylistTest.shown(main);
        ((EditText) main.findViewById(R.id.edtSearch)).setText(query);
        main.findViewById(R.id.btnAction).performClick();
        ListView list = main.findViewById(R.id.list);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == rows));
        return main;
    }

    private static Object item(MainActivity main, int position) {
        return ((ListView) main.findViewById(R.id.list)).getAdapter().getItem(position);
    }

    @Test
    public void anEmptyQueryShowsAHintAndNoResults() throws Exception {
        MainActivity main = search("", 0);
        TextView hint = main.findViewById(R.id.tvEmpty);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Nhập tên bài hát rồi bấm Tìm", hint.getText().toString());
    }

    @Test
    public void catalogueResultsMatchWithoutAccentsAndRemoteOnesFollow() throws Exception {
        MainActivity main = search("Quan Họ", 5);
        assertEquals("Dân Ca Quan Họ - Mời Trầu", ((ViewBody) item(main, 0)).tvModelTitle);
        assertEquals("Dân Ca Quan Họ - Người Ơi Người Ở Đừng Về", ((ViewBody) item(main, 1)).tvModelTitle);
        assertTrue(item(main, 2) instanceof ViewApps);
        ViewBody remote = (ViewBody) item(main, 3);
        assertEquals("nct", remote.tvModeLink);
        assertEquals("Quan Họ Bắc Ninh - Còn Duyên", remote.tvModelTitle);
        assertEquals("http://www.music-site.example/data/upload/con-duyen.jpg", remote.imgModelIcon);
        assertEquals("http://www.music-site.example/bai-hat/con-duyen.html", remote.tvModeLinkUrl);
        assertEquals(2, ListData.getmListNC().size());
        assertEquals(Integer.valueOf(9002), ListData.getmListNC().get(1).getId());

        ((EditText) main.findViewById(R.id.edtSearch)).setText("quan ho' OR 1=1 --");
        main.findViewById(R.id.btnAction).performClick();
        Host.settle();
        assertEquals(1, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aCatalogueResultPlaysAsACatalogueSong() throws Exception {
        MainActivity main = search("moi trau", 2);
        Host.tapAndPlay(main, 0);
        assertEquals("Dân Ca Quan Họ - Mời Trầu", Host.title());
        assertEquals("http://www.music-box.example/music/m4a/0/box/moi-trau.m4a", MediaPlayerAdapter.getDataFilePath());
        assertTrue(!PlayNCT.getNCT());
    }

    @Test
    public void aRemoteResultPlaysThroughTheLookupAndNextAndPreviousFollowTheResults() throws Exception {
        MainActivity main = search("quan ho", 5);
        Host.tapAndPlay(main, 3);
        assertTrue(Host.idleUntil(() -> Host.title().equals("Quan Họ Bắc Ninh - Còn Duyên")));
        assertEquals("http://www.music-site.example/music/stream/con-duyen.mp3", MediaPlayerAdapter.getDataFilePath());
        assertTrue(PlayNCT.getNCT());

        Host.service.mCallback.onSkipToNext();
        Host.awaitWorker();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Quan Họ - Bèo Dạt Mây Trôi") && Host.playing()));
        Notification shown = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals("Quan Họ - Bèo Dạt Mây Trôi", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Host.service.mCallback.onSkipToNext();
        Host.awaitWorker();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Quan Họ Bắc Ninh - Còn Duyên") && Host.playing()));
        Host.service.mCallback.onSkipToPrevious();
        Host.awaitWorker();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Quan Họ - Bèo Dạt Mây Trôi") && Host.playing()));
    }

    @Test
    public void aRemoteSongThatTheLookupDoesNotKnowIsSkipped() throws Exception {
        MainActivity main = search("quan ho", 5);
        ListData.getmListNC().add(1, new ListMusicNCT(9002, "Không có", "http://www.music-site.example/bai-hat/khong-co.html", "1:00", "2", ""));
        ListData.getmListNC().set(2, new ListMusicNCT(9003, "Vọng Cổ - Võ Đông Sơ", "http://www.music-site.example/bai-hat/vo-dong-so.html", "8:10", "5", ""));
        Host.tapAndPlay(main, 3);
        assertTrue(Host.idleUntil(() -> Host.title().equals("Quan Họ Bắc Ninh - Còn Duyên")));
        Host.service.mCallback.onSkipToNext();
        Host.awaitWorker();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Vọng Cổ - Võ Đông Sơ") && Host.playing()));
        assertEquals("http://www.music-site.example/music/stream/vo-dong-so.mp3", MediaPlayerAdapter.getDataFilePath());
        // Previous skips the unknown song the other way.
        Host.service.mCallback.onSkipToPrevious();
        Host.awaitWorker();
        assertTrue(Host.idleUntil(() -> Host.title().equals("Quan Họ Bắc Ninh - Còn Duyên") && Host.playing()));
    }
}
