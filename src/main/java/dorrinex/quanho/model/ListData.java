package dorrinex.quanho.model;

import java.util.ArrayList;

import dorrinex.quanho.vietnam.ListMusicNCT;

/**
 * The remote songs of the last search, which the service steps through.
 */
public class ListData {
    /**
     * Static and shared. The setter replaces the reference, so anyone holding the old list keeps
     * the old songs.
     */
    private static ArrayList<ListMusicNCT> mListNC = new ArrayList<>();

    public static ArrayList<ListMusicNCT> getmListNC() {
        return mListNC;
    }

    public static void setmListNC(ArrayList<ListMusicNCT> list) {
        mListNC = list;
    }
}
