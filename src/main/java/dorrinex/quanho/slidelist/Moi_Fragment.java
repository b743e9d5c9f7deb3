package dorrinex.quanho.slidelist;

/**
 * All catalogue songs, newest first.
 */
public class Moi_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // No filter and no limit: every catalogue row, highest id first.
        showCatalogue("", null, "ds._id DESC", false);
    }
}
