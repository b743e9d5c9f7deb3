package dorrinex.quanho.slidelist;

/**
 * The songs of category 3, newest first: next plays the row below, previous the row above, wrapping at the ends.
 */
public class HatCheo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // The category goes in as a bind argument, never spliced into the filter.
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"3"}, "ds._id DESC", false);
    }
}
