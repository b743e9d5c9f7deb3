/*
 * Turns the songs from SongsManagerOff into rows, each with its file's last-modified time and an
 * artwork path in the cache directory, then wires up taps, a context menu and the action button. A
 * tap plays the file under the "OFF" source. The menu either hands the song to
 * Playlist_Fragment.chooseLabel or deletes its file and row.
 */
package dorrinex.quanho.slidelist;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import dorrinex.quanho.model.ViewOff;
import dorrinex.quanho.playlist.Playlist;
import dorrinex.quanho.vietnam.AdapterOff;
import dorrinex.quanho.vietnam.R;
import dorrinex.quanho.vietnam.SongsManagerOff;
import dorrinex.quanho.vietnam.UnicodeString;

/**
 * The downloaded songs of the offline folder; a row's menu adds it to an offline playlist or
 * deletes the file, and the button opens the offline playlists.
 */
public class Off_Fragment extends SongList_Fragment {
    @Override
    protected void loadList() {
        // The artwork path is the cache directory plus UniReplace(title + ".jpg"), the same rule
        // that Playlist_Fragment.offRow uses.
        String cacheDir = getActivity().getCacheDir().getAbsolutePath() + "/";
        // Uses the default locale. For a missing file, lastModified returns 0, which is shown as
        // the epoch.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        for (HashMap<String, String> song : new SongsManagerOff().getPlayList()) {
            ViewOff row = new ViewOff();
            row.songTitle = song.get("songTitle");
            row.songPath = song.get("songPath");
            row.songDate = format.format(new Date(new File(row.songPath).lastModified()));
            row.songIcon = cacheDir + new UnicodeString().UniReplace(row.songTitle + ".jpg");
            mList.add(row);
        }
        adapter = new AdapterOff(getActivity(), 0, mList, listView);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ViewOff row = (ViewOff) mList.get(position);
            // The file path is passed as both the id and the link; there is no icon.
            play("OFF", row.songPath, row.songTitle, null, row.songPath);
        });
        // The shared btnAction button opens the offline playlists at label 0, the list of
        // playlists rather than one playlist's songs.
        Button offPlaylists = root.findViewById(R.id.btnAction);
        offPlaylists.setVisibility(View.VISIBLE);
        offPlaylists.setText("Playlist offline");
        offPlaylists.setOnClickListener(v -> Playlist_Fragment.open(getActivity(), true, 0));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // onContextItemSelected branches on ids 1 and 2; any other id deletes.
        menu.add(0, 1, 0, "Thêm vào playlist offline");
        menu.add(0, 2, 1, "Xóa bài hát");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu position indexes mList directly, because the adapter was built over the same
        // list.
        ViewOff row = (ViewOff) mList.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (item.getItemId() == 1) {
            Playlist song = new Playlist();
            // The path is stored as both video id and link, which is why offRow reads the path
            // back from VideoId.
            song.setVideoId(row.songPath);
            song.setTitle(row.songTitle);
            song.setLink(row.songPath);
            Playlist_Fragment.chooseLabel(getActivity(), true, song, null);
        } else {
            // Removes the file, then the row, then redraws the list.
            new File(row.songPath).delete();
            mList.remove(row);
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
