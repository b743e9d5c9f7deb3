package dorrinex.quanho.slidelist;

/**
 * The songs of category 5, newest first: next plays the row below, previous the row above, wrapping at the ends.
 */
public class CaVongCo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // The category goes in as a bind argument, never spliced into the filter.
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"5"}, "ds._id DESC", false);
    }
}
