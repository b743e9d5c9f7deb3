/*
 * Searches songs by the typed name in two places and shows both in one list. A search, from the
 * button or the keyboard action, clears mList, then fills it at once with the matching catalogue
 * rows and the stored app row, and starts RemoteSearch. RemoteSearch fetches the remote site's
 * matches on a worker thread, then on the main thread hands them to ListData and appends them as
 * rows marked "nct". Taps go through the shared onRowClick, which tells the three row kinds apart.
 * loadList runs from the base class's onCreateView, after root and listView are set.
 */
package dorrinex.quanho.slidelist;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import dorrinex.quanho.model.ListData;
import dorrinex.quanho.model.ViewApps;
import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.vietnam.AdapterSearch;
import dorrinex.quanho.vietnam.ListMusicNCT;
import dorrinex.quanho.vietnam.R;
import dorrinex.quanho.vietnam.SqLiteQuerys;
import dorrinex.quanho.vietnam.UnicodeString;

/**
 * Finds songs by name: the catalogue's, whose TitleAscii holds the query without accents, and the
 * remote site's, which are kept in ListData for the service to step through.
 */
public class Search_Fragment extends SongList_Fragment {
    private EditText edtSearch;
    private TextView tvEmpty;

    @Override
    protected void loadList() {
        edtSearch = root.findViewById(R.id.edtSearch);
        tvEmpty = root.findViewById(R.id.tvEmpty);
        edtSearch.setVisibility(View.VISIBLE);
        Button find = root.findViewById(R.id.btnAction);
        find.setVisibility(View.VISIBLE);
        find.setText("Tìm");
        // The button and any editor action both search the trimmed text; returning true marks the
        // action handled.
        find.setOnClickListener(v -> search(edtSearch.getText().toString().trim()));
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            search(edtSearch.getText().toString().trim());
            return true;
        });
        adapter = new AdapterSearch(getActivity(), 0, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(mList.get(position)));
        // An empty search shows the hint and an empty list when the screen first opens.
        search("");
    }

    private void search(String query) {
        // Cleared on every path, so even an empty query leaves no rows from the last search.
        mList.clear();
        if (query.isEmpty()) {
            tvEmpty.setText("Nhập tên bài hát rồi bấm Tìm");
            tvEmpty.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        SqLiteQuerys db = new SqLiteQuerys(getActivity());
        // The query, as UnicodeString.ConvertString gives it, is bound as a parameter inside %
        // wildcards, so "ha" becomes "%ha%" and matches anywhere in TitleAscii; newest _id first.
        Cursor c = db.getReadableDatabase().rawQuery(CATALOGUE + " WHERE ds.TitleAscii LIKE ? ORDER BY ds._id DESC",
                new String[]{"%" + new UnicodeString().ConvertString(query) + "%"});
        while (c.moveToNext()) {
            mList.add(catalogueRow(c));
        }
        c.close();
        db.CloseBD();
        // The stored app row, when there is one, sits after the catalogue rows and before the
        // remote rows, which arrive later.
        ViewApps app = ViewApps.getStored(getActivity());
        if (app != null) {
            mList.add(app);
        }
        adapter.notifyDataSetChanged();
        new RemoteSearch().execute(query);
    }

    /**
     * Asks the music site for the query's songs; a failed request adds nothing.
     */
    private class RemoteSearch extends AsyncTask<String, Void, ArrayList<ListMusicNCT>> {
        @Override
        protected ArrayList<ListMusicNCT> doInBackground(String... query) {
            ArrayList<ListMusicNCT> found = new ArrayList<>();
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // The query is URL-encoded as UTF-8; any failure in the request or the JSON, such
                // as a missing key, ends the loop and keeps the items parsed before it.
                HttpResponse res = client.execute(new HttpGet("http://www.music-site.example/jsonsearch/search/?key=android&q="
                        + URLEncoder.encode(query[0], "UTF-8")));
                JSONArray items = new JSONObject(EntityUtils.toString(res.getEntity(), "UTF-8")).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject o = items.getJSONObject(i);
                    found.add(new ListMusicNCT(o.getInt("id"), o.getString("title"), o.getString("link"),
                            o.getString("playtime"), o.getString("catid"), o.getString("icon")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both the success and the catch path, so the client's connections are
            // released either way.
            client.getConnectionManager().shutdown();
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<ListMusicNCT> found) {
            // Runs on the main thread, so mList and the adapter are changed there; ListData gets
            // the list even when it is empty.
            ListData.setmListNC(found);
            for (ListMusicNCT song : found) {
                ViewBody row = new ViewBody();
                row.tvModelTitle = song.getTitle();
                row.tvModelTime = song.getPlayTime();
                row.tvModelCat = "Nhạc trực tuyến";
                row.imgModelIcon = song.getIcon();
                row.tvModelTag = "" + song.getId();
                row.tvModeLinkUrl = song.getLinkUrl();
                // The "nct" mark makes onRowClick play the row as type "NCT", passing its tag (the
                // song id), title, icon and link.
                row.tvModeLink = "nct";
                mList.add(row);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
