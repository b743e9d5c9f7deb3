package dorrinex.quanho.slidelist;

/**
 * The songs of category 2, in the service's next and previous order.
 */
public class DanCaQuanHo_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"2"}, "ds._id ASC", false);
    }
}
