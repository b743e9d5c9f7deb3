package dorrinex.quanho.slidelist;

/**
 * The songs of category 6, in the service's next and previous order.
 */
public class TrichDoanCaiLuong_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue(" WHERE ds.CatId = ?", new String[]{"6"}, "ds._id ASC", false);
    }
}
