package dorrinex.quanho.slidelist;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;
import dorrinex.quanho.model.ViewApps;
import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.model.ViewHeader;
import dorrinex.quanho.vietnam.AdapterHome;
import dorrinex.quanho.vietnam.PlayerActivity;
import dorrinex.quanho.vietnam.R;
import dorrinex.quanho.vietnam.SqLiteQuerys;

/**
 * A list screen with the now-playing bar (txtPlaying, btnPlaying) that MusicServicePlay writes the
 * playing song to; a tap on the bar opens the player. The catalogue lists differ only in their
 * query (showCatalogue).
 */
public abstract class SongList_Fragment extends Fragment {
    /**
     * This has no WHERE clause. Callers append one starting with a space. The LEFT JOIN keeps
     * songs without a category, whose CatName is null.
     */
    protected static final String CATALOGUE = "SELECT ds.*, dm.Name AS CatName FROM DSNhac ds LEFT JOIN DMuc dm ON ds.CatId = dm.Id";
    /**
     * Static so the service can reach them; they hold the views of the most recently created list
     * screen.
     */
    public static TextView txtPlaying;
    public static ImageView btnPlaying;
    protected View root;
    protected ListView listView;
    protected ArrayAdapter<Object> adapter;
    /**
     * The adapter is given this same list, so it is only cleared and filled in place, never
     * replaced.
     */
    protected final ArrayList<Object> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_list, container, false);
        listView = root.findViewById(R.id.list);
        txtPlaying = root.findViewById(R.id.txtPlaying);
        btnPlaying = root.findViewById(R.id.btnPlaying);
        txtPlaying.setText(MediaPlayerAdapter.getDataTitle());
        root.findViewById(R.id.barPlaying).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), PlayerActivity.class)));
        // Runs after root and listView are set, since every loadList uses them.
        loadList();
        return root;
    }

    /**
     * Fills mList and gives the list its adapter.
     */
    protected abstract void loadList();

    /**
     * Lists the catalogue songs that the where clause selects, in the given order, each with its
     * category's name; with header set, the first is shown as the header row.
     */
    protected void showCatalogue(String where, String[] args, String order, boolean header) {
        SqLiteQuerys db = new SqLiteQuerys(getActivity());
        // where and order go into the SQL text as given; only args are bound.
        Cursor c = db.getReadableDatabase().rawQuery(CATALOGUE + where + " ORDER BY " + order, args);
        while (c.moveToNext()) {
            ViewBody row = catalogueRow(c);
            // Only the first row becomes the header, and only while mList is still empty.
            if (header && mList.isEmpty()) {
                ViewHeader head = new ViewHeader();
                head.tvModelTitle = row.tvModelTitle;
                head.tvModelVisit = row.tvModelVisit;
                head.tvModelTime = row.tvModelTime;
                head.tvModelCat = row.tvModelCat;
                head.imgModelIcon = row.imgModelIcon;
                head.tvModelTag = row.tvModelTag;
                mList.add(head);
            } else {
                mList.add(row);
            }
        }
        c.close();
        db.CloseBD();
        // Each call makes a new adapter over the same mList.
        adapter = new AdapterHome(getActivity(), 0, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(mList.get(position)));
    }

    /**
     * The row of a catalogue song that a CATALOGUE query selected; its tag is the song's _id.
     */
    protected static ViewBody catalogueRow(Cursor c) {
        ViewBody row = new ViewBody();
        row.tvModelTitle = c.getString(c.getColumnIndexOrThrow("Title"));
        // The listen count is shown with its label already attached.
        row.tvModelVisit = "Lượt nghe: " + c.getString(c.getColumnIndexOrThrow("Visiter"));
        row.tvModelTime = c.getString(c.getColumnIndexOrThrow("PlayTime"));
        row.tvModelCat = c.getString(c.getColumnIndexOrThrow("CatName"));
        row.imgModelIcon = c.getString(c.getColumnIndexOrThrow("Icon"));
        // The _id comes back as text; a catalogue song plays by this tag.
        row.tvModelTag = c.getString(c.getColumnIndexOrThrow("_id"));
        return row;
    }

    /**
     * A catalogue song plays as such, a remote ("nct") one through the service's lookup, and the
     * promoted app's row opens its link.
     */
    protected void onRowClick(Object row) {
        // The promoted app's row is checked first; its tvLink must parse to a URI that some app
        // can view.
        if (row instanceof ViewApps) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((ViewApps) row).tvLink)));
        } else if (row instanceof ViewHeader) {
            // The header always plays as a catalogue song.
            play("HOME", ((ViewHeader) row).tvModelTag, null, null, null);
        } else if (row instanceof ViewBody) {
            ViewBody body = (ViewBody) row;
            if ("nct".equals(body.tvModeLink)) {
                play("NCT", body.tvModelTag, body.tvModelTitle, body.imgModelIcon, body.tvModeLinkUrl);
            } else {
                play("HOME", body.tvModelTag, null, null, null);
            }
        }
    }

    /**
     * Opens the player with a song; type is the service's play type and mediaId what the service
     * plays it by (a catalogue _id, a playlist VideoId or a file path).
     */
    protected void play(String type, String mediaId, String title, String icon, String link) {
        // The calling screen's simple class name, for example "Search_Fragment", is recorded
        // before the player opens.
        MediaPlayerAdapter.setClassName(getClass().getSimpleName());
        // Catalogue rows pass null for title, icon and link.
        startActivity(new Intent(getActivity(), PlayerActivity.class).putExtra("type", type)
                .putExtra("id", mediaId).putExtra("title", title).putExtra("icon", icon).putExtra("link", link));
    }
}
