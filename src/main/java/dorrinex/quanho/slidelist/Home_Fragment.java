package dorrinex.quanho.slidelist;

import dorrinex.quanho.model.ViewApps;

/**
 * The newest songs, the first as the header row, and the promoted app's row when one is kept.
 */
public class Home_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        showCatalogue("", null, "ds._id DESC LIMIT 30", true);
        ViewApps app = ViewApps.getStored(getActivity());
        if (app != null) {
            // Puts the app row second, after the header row. On an empty list it becomes the only
            // row.
            mList.add(Math.min(1, mList.size()), app);
            adapter.notifyDataSetChanged();
        }
    }
}
