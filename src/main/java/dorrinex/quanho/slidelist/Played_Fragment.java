/*
 * Reads the Played table, newest first, into body rows. A tap plays a row under the "PLAYED"
 * source with its video id, title, icon and link.
 */
package dorrinex.quanho.slidelist;

import android.database.Cursor;

import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.playlist.SqLitePlaylist;
import dorrinex.quanho.vietnam.AdapterPlaylist;

/**
 * The songs played lately, newest first; a tap plays from the history.
 */
public class Played_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        SqLitePlaylist db = new SqLitePlaylist(getActivity());
        // Descending _id puts the most recently inserted play at the top.
        Cursor c = db.SELECTSQL("SELECT * FROM Played ORDER BY _id DESC");
        while (c.moveToNext()) {
            ViewBody row = new ViewBody();
            row.tvModelTitle = c.getString(c.getColumnIndexOrThrow("Title"));
            row.imgModelIcon = c.getString(c.getColumnIndexOrThrow("Icon"));
            // The video id goes into tvModelTag, which the click handler passes to play as the
            // song id.
            row.tvModelTag = c.getString(c.getColumnIndexOrThrow("VideoId"));
            row.tvModeLinkUrl = c.getString(c.getColumnIndexOrThrow("Link"));
            mList.add(row);
        }
        // Closed before the adapter is built, since the rows are already copied into mList.
        c.close();
        db.CloseBD();
        adapter = new AdapterPlaylist(getActivity(), 0, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ViewBody row = (ViewBody) mList.get(position);
            play("PLAYED", row.tvModelTag, row.tvModelTitle, row.imgModelIcon, row.tvModeLinkUrl);
        });
    }
}
