/*
 * Exercises MainActivity's navigation: the slide-out drawer, the bottom bar, the options menu,
 * back-press handling and the now-playing bar. Each test starts from Host.openMain and triggers a
 * control through Robolectric shadows. It then reads the fragment in frame_container and the
 * action bar title, or the intent the activity recorded instead of starting. Fragment changes only
 * show after the main looper is idled, which is why every fragment check goes through shown.
 */
package dorrinex.quanho.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dorrinex.quanho.slidelist.CaVongCo_Fragment;
import dorrinex.quanho.slidelist.DanCaQuanHo_Fragment;
import dorrinex.quanho.slidelist.HatChauVan_Fragment;
import dorrinex.quanho.slidelist.HatCheo_Fragment;
import dorrinex.quanho.slidelist.Home_Fragment;
import dorrinex.quanho.slidelist.Moi_Fragment;
import dorrinex.quanho.slidelist.Off_Fragment;
import dorrinex.quanho.slidelist.Played_Fragment;
import dorrinex.quanho.slidelist.Playlist_Fragment;
import dorrinex.quanho.slidelist.Search_Fragment;
import dorrinex.quanho.slidelist.SongList_Fragment;
import dorrinex.quanho.slidelist.TanCoGiaoDuyen_Fragment;
import dorrinex.quanho.slidelist.TrichDoanCaiLuong_Fragment;
import dorrinex.quanho.slidelist.TrichDoanTanCo_Fragment;
import dorrinex.quanho.slidelist.TuongCaiLuong_Fragment;

@RunWith(HostRunner.class)
public class MainScreenTest {
    /**
     * Idles first so the fragment transaction from the click has run; without it findFragmentById
     * could still return the previous fragment.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    /**
     * Builds the row through the adapter's getView rather than reading the ListView's children, so
     * it works on rows that were never laid out.
     */
    private static String row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        return Launcher.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void drawerEntriesOpenTheirListsWithTheirTitles() throws Exception {
        MainActivity main = Host.openMain();
        // These are drawer positions 0 to 10 in order, and the titles array uses the same
        // positions, so entry i must show titles[i].
        Class<?>[] lists = {Moi_Fragment.class, Played_Fragment.class, Off_Fragment.class, TanCoGiaoDuyen_Fragment.class,
                DanCaQuanHo_Fragment.class, HatCheo_Fragment.class, TrichDoanTanCo_Fragment.class, CaVongCo_Fragment.class,
                TrichDoanCaiLuong_Fragment.class, TuongCaiLuong_Fragment.class, HatChauVan_Fragment.class};
        String[] titles = main.getResources().getStringArray(R.array.titles);
        ListView drawer = main.findViewById(R.id.slider_list);
        // The 13 entries are the 11 lists above plus About at 11 and Rate at 12.
        assertEquals(13, drawer.getAdapter().getCount());
        for (int i = 0; i < lists.length; i++) {
            shadowOf(drawer).performItemClick(i);
            assertEquals(lists[i], shown(main).getClass());
            assertEquals(titles[i], title(main));
        }
        shadowOf(drawer).performItemClick(0);
        shown(main);
        // Going home again through position 0 lists all 12 catalogue rows, with the Chầu Văn song
        // first.
        assertEquals(12, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(row(main, 0).startsWith("Hát Chầu Văn - Văn Mẫu Thoải"));

        // Position 4, DanCaQuanHo_Fragment, filters the list to its 2 songs. The first row is
        // matched exactly: title, category, listen count and length, joined with single spaces by
        // Launcher.texts.
        shadowOf(drawer).performItemClick(4);
        shown(main);
        assertEquals(2, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Dân Ca Quan Họ - Mời Trầu Dân Ca Quan Họ Lượt nghe: 2750 3:48 ", row(main, 0));
        assertTrue(row(main, 1).startsWith("Dân Ca Quan Họ - Người Ơi Người Ở Đừng Về Dân Ca Quan Họ"));
    }

    @Test
    public void drawerAboutShowsItsPageAndRateFallsBackToTheWebPage() throws Exception {
        MainActivity main = Host.openMain();
        ListView drawer = main.findViewById(R.id.slider_list);
        // About is an activity, not a fragment, so its intent is replayed to check the URL its
        // WebView loaded.
        shadowOf(drawer).performItemClick(11);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About page = Robolectric.buildActivity(About.class, about).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.music-portal.example", shadowOf(web).getLastLoadedUrl());

        // With no activity check in place, the market intent is recorded as is.
        shadowOf(drawer).performItemClick(12);
        assertEquals("market://details?id=dorrinex.quanho.vietnam", shadowOf(main).getNextStartedActivity().getDataString());
        // From here Robolectric starts only intents that resolve. The market URI does not resolve,
        // so the same drawer entry must fall back to the web-store URI registered next.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=dorrinex.quanho.vietnam"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(browser, new android.content.pm.ResolveInfo());
        shadowOf(drawer).performItemClick(12);
        assertEquals(browser.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void bottomBarOpensCategoriesForResultAndItsScreens() throws Exception {
        MainActivity main = Host.openMain();
        // Categories opens MenuActivity for a result with request code 100, and the chosen
        // position comes back through the result.
        main.findViewById(R.id.navDanhmuc).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        Intent categories = started.intent;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, categories).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(13, list.getAdapter().getCount());
        // Position 7 maps to CaVongCo_Fragment, the same fragment drawer position 7 opens, and
        // picking it finishes the menu.
        shadowOf(list).performItemClick(7);
        assertTrue(menu.isFinishing());
        // Robolectric does not deliver results itself, so the menu's result intent is fed back to
        // MainActivity by hand.
        shadowOf(main).receiveResult(categories, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        assertEquals(CaVongCo_Fragment.class, shown(main).getClass());
        assertEquals("Ca vọng cổ", title(main));

        main.findViewById(R.id.navPlaylist).performClick();
        assertEquals(Playlist_Fragment.class, shown(main).getClass());
        assertEquals("PLAYLIST YÊU THÍCH", title(main));
        main.findViewById(R.id.navSearch).performClick();
        assertEquals(Search_Fragment.class, shown(main).getClass());
        assertEquals("TÌM KIẾM ÂM NHẠC", title(main));
        main.findViewById(R.id.navHome).performClick();
        assertEquals(Home_Fragment.class, shown(main).getClass());
        assertEquals("NHẠC DÂN CA MỚI", title(main));
    }

    @Test
    public void optionsMenuItems() throws Exception {
        MainActivity main = Host.openMain();
        // onCreateOptionsMenu is called on a PopupMenu's empty Menu so the inflated items can be
        // read directly.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        assertEquals("Phiên bản 4.3.4", menu.findItem(R.id.action_version).getTitle().toString());

        // The first two items swap fragments, the next two record intents carrying a url extra,
        // and reviews records the market URI.
        shadowOf(main).clickMenuItem(R.id.menu_taive);
        assertEquals(Off_Fragment.class, shown(main).getClass());
        assertEquals("Nhạc đã tải về", title(main));
        shadowOf(main).clickMenuItem(R.id.action_love);
        assertEquals(Playlist_Fragment.class, shown(main).getClass());
        shadowOf(main).clickMenuItem(R.id.action_other);
        assertEquals("http://www.music-portal.example", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals("http://www.music-portal.example/store/about", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        shadowOf(main).clickMenuItem(R.id.reviews);
        assertEquals("market://details?id=dorrinex.quanho.vietnam", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnceShowsTheToastTwiceWithinFiveSecondsLeaves() throws Exception {
        MainActivity main = Host.openMain();
        // The first press only shows the toast. A second press inside the window leaves without
        // another toast, so the count stays at 1.
        main.onBackPressed();
        assertEquals("Bấm Back 1 lần nữa để thoát", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        // After five seconds the window has closed, so a press shows the toast again and the count
        // becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void homeShowsTheHeaderRowAndTheNowPlayingBarFollowsAndOpensThePlayer() throws Exception {
        MainActivity main = Host.openMain();
        ListView list = main.findViewById(R.id.list);
        // Position 0 is the header row, view type 0, built from a layout with tvName; song rows
        // from position 1 onward use type 1.
        assertEquals(R.id.tvName, list.getAdapter().getView(0, null, list).findViewById(R.id.tvName).getId());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));

        // Row 1 is the first song. 181 seconds outlasts its 3:00 length, so playback moves on and
        // the static now-playing label must show the next song.
        Host.tapAndPlay(main, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(Host.idleUntil(() -> SongList_Fragment.txtPlaying.getText().toString().equals("Hát Chầu Văn - Văn Mẫu Thoải")));
        main.findViewById(R.id.barPlaying).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
