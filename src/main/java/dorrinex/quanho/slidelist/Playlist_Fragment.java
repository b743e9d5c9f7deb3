/*
 * Shows one of two levels, chosen by its arguments: with label 0 the playlists from Label or
 * LabelOFF, otherwise the songs of that playlist from Playlist or PlaylistOFF. open builds those
 * arguments and pushes a new fragment onto the back stack, so tapping a playlist opens its songs
 * on a new screen. Every change made through the context menu or the rename and create dialogs
 * writes through SqLitePlaylist and then runs loadList again. The static helpers labelRows,
 * createLabel and chooseLabel are also called from Off_Fragment.
 */
package dorrinex.quanho.slidelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.IntConsumer;

import dorrinex.quanho.model.CatId;
import dorrinex.quanho.model.ViewBody;
import dorrinex.quanho.model.ViewOff;
import dorrinex.quanho.playlist.CreateLabelClass;
import dorrinex.quanho.playlist.EditLabelClass;
import dorrinex.quanho.playlist.Label;
import dorrinex.quanho.playlist.Playlist;
import dorrinex.quanho.playlist.SqLitePlaylist;
import dorrinex.quanho.vietnam.AdapterOffList;
import dorrinex.quanho.vietnam.AdapterPlaylist;
import dorrinex.quanho.vietnam.AdapterPlaylistAdd;
import dorrinex.quanho.vietnam.AdapterPlaylistOffAdd;
import dorrinex.quanho.vietnam.R;
import dorrinex.quanho.vietnam.UnicodeString;

/**
 * The playlists (Label, or LabelOFF when "off" is set) or, when "label" is given, the songs of
 * one of them (Playlist or PlaylistOFF). Playlists are made, renamed and deleted here; songs are
 * played within their playlist and taken out of it.
 */
public class Playlist_Fragment extends SongList_Fragment {
    /**
     * Chooses the table pair: LabelOFF and PlaylistOFF when true, Label and Playlist otherwise.
     */
    private boolean off;
    /**
     * 0 means the playlists level; any other value is the _id of the playlist whose songs are
     * shown.
     */
    private int label;
    /**
     * Database _ids of the shown songs, parallel to mList: songIds.get(position) is the id of the
     * row at that position, used for deletion. It stays empty at the playlists level.
     */
    private final ArrayList<Integer> songIds = new ArrayList<>();

    /**
     * Pass label 0 to list the playlists. replace plus addToBackStack lets Back return to the
     * screen before.
     */
    public static void open(Activity activity, boolean off, int label) {
        Playlist_Fragment fragment = new Playlist_Fragment();
        Bundle args = new Bundle();
        args.putBoolean("off", off);
        args.putInt("label", label);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    protected void loadList() {
        // Read on every load; with no arguments the fragment shows the online playlists.
        off = getArguments() != null && getArguments().getBoolean("off");
        label = getArguments() == null ? 0 : getArguments().getInt("label");
        // Both lists are cleared because loadList runs again after each change; otherwise rows
        // would pile up and songIds would drift from mList.
        mList.clear();
        songIds.clear();
        if (label == 0) {
            mList.addAll(labelRows(getActivity(), off));
            adapter = off ? new AdapterPlaylistOffAdd(getActivity(), 0, mList) : new AdapterPlaylistAdd(getActivity(), 0, mList);
            Button create = root.findViewById(R.id.btnAction);
            create.setVisibility(View.VISIBLE);
            create.setText("Tạo playlist");
            // After a playlist is made the list is reloaded; the new id is not used here.
            create.setOnClickListener(v -> createLabel(getActivity(), off, "", id -> loadList()));
        } else {
            SqLitePlaylist db = new SqLitePlaylist(getActivity());
            // Only the playlist id is bound as a parameter; the table name is chosen by off.
            Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM " + (off ? "PlaylistOFF" : "Playlist")
                    + " WHERE CatId = ? ORDER BY _id", new String[]{"" + label});
            while (c.moveToNext()) {
                songIds.add(c.getInt(c.getColumnIndexOrThrow("_id")));
                // Offline rows become ViewOff and online rows ViewBody; the click and menu
                // handlers cast by the same off flag.
                mList.add(off ? offRow(c) : songRow(c));
            }
            c.close();
            db.CloseBD();
            adapter = off ? new AdapterOffList(getActivity(), 0, mList, listView) : new AdapterPlaylist(getActivity(), 0, mList);
        }
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object row = mList.get(position);
            if (label == 0) {
                // Example: at the playlists level, tapping a row tagged "7" opens a new fragment
                // with label 7.
                open(getActivity(), off, Integer.parseInt(((ViewBody) row).tvModelTag));
            } else if (off) {
                // CatId is set to this playlist just before play is called.
                CatId.setCatId(label);
                play("PLAYLISTOFF", ((ViewOff) row).songPath, ((ViewOff) row).songTitle, null, ((ViewOff) row).songPath);
            } else {
                CatId.setCatId(label);
                ViewBody body = (ViewBody) row;
                play("PLAYLIST", body.tvModelTag, body.tvModelTitle, body.imgModelIcon, body.tvModeLinkUrl);
            }
        });
    }

    /**
     * tvModelTag holds VideoId here, for play; the row's _id goes to songIds instead.
     */
    private ViewBody songRow(Cursor c) {
        ViewBody row = new ViewBody();
        row.tvModelTag = c.getString(c.getColumnIndexOrThrow("VideoId"));
        row.tvModelTitle = c.getString(c.getColumnIndexOrThrow("Title"));
        row.imgModelIcon = c.getString(c.getColumnIndexOrThrow("Icon"));
        row.tvModeLinkUrl = c.getString(c.getColumnIndexOrThrow("Link"));
        return row;
    }

    /**
     * VideoId holds the file path for offline songs; the artwork follows the same cache-name rule
     * as Off_Fragment.
     */
    private ViewOff offRow(Cursor c) {
        ViewOff row = new ViewOff();
        row.songTitle = c.getString(c.getColumnIndexOrThrow("Title"));
        row.songPath = c.getString(c.getColumnIndexOrThrow("VideoId"));
        row.songIcon = getActivity().getCacheDir().getAbsolutePath() + "/" + new UnicodeString().UniReplace(row.songTitle + ".jpg");
        return row;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu depends on the level: ids 1 and 2 act on a playlist, id 3 on a song.
        if (label == 0) {
            menu.add(0, 1, 0, "Đổi tên");
            menu.add(0, 2, 1, "Xóa playlist");
        } else {
            menu.add(0, 3, 0, "Xóa khỏi playlist");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any id other than 1 or 2 removes a song, using the parallel songIds entry; off picks the
        // offline or online table.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        Object row = mList.get(position);
        SqLitePlaylist db = new SqLitePlaylist(getActivity());
        if (item.getItemId() == 1) {
            renameLabel((ViewBody) row);
        } else if (item.getItemId() == 2) {
            int id = Integer.parseInt(((ViewBody) row).tvModelTag);
            if (off) {
                db.DELETE_LABEL_OFF(id);
            } else {
                db.DELETE_LABEL(id);
            }
        } else if (off) {
            db.DELETE_DATAID_OFF(songIds.get(position));
        } else {
            db.DELETE_DATAID(songIds.get(position));
        }
        // Closed and reloaded for every choice, rename included; the rename dialog opens its own
        // connection and reloads again when saved.
        db.CloseBD();
        loadList();
        return true;
    }

    /**
     * The name is trimmed. An empty name is refused and the dialog stays open; otherwise the
     * playlist's id from tvModelTag selects the row to update.
     */
    private void renameLabel(ViewBody row) {
        EditLabelClass dialog = new EditLabelClass(getActivity());
        dialog.show();
        dialog.labelName().setText(row.tvModelTitle);
        dialog.isCancel().setOnClickListener(v -> dialog.dismiss());
        dialog.addPlaylist().setOnClickListener(v -> {
            String name = dialog.labelName().getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(getActivity(), "Tên playlist không được để trống", Toast.LENGTH_SHORT).show();
                return;
            }
            Label lb = new Label();
            lb.setName(name);
            SqLitePlaylist db = new SqLitePlaylist(getActivity());
            if (off) {
                db.UPDATE_LABEL_OFF(lb, Integer.parseInt(row.tvModelTag));
            } else {
                db.UPDATE_LABEL(lb, Integer.parseInt(row.tvModelTag));
            }
            db.CloseBD();
            dialog.dismiss();
            loadList();
        });
    }

    /**
     * The playlists as rows: name, creation date, number of songs and picture, the id as tag.
     */
    public static ArrayList<Object> labelRows(Context context, boolean off) {
        ArrayList<Object> rows = new ArrayList<>();
        SqLitePlaylist db = new SqLitePlaylist(context);
        // The subquery counts each playlist's songs, so an empty one shows "0 bài". Playlists are
        // ordered newest first, and Date goes into tvModelVisit.
        Cursor c = db.SELECTSQL("SELECT lb.*, (SELECT COUNT(*) FROM " + (off ? "PlaylistOFF" : "Playlist")
                + " pl WHERE pl.CatId = lb._id) AS Songs FROM " + (off ? "LabelOFF" : "Label") + " lb ORDER BY lb._id DESC");
        while (c.moveToNext()) {
            ViewBody row = new ViewBody();
            row.tvModelTag = c.getString(c.getColumnIndexOrThrow("_id"));
            row.tvModelTitle = c.getString(c.getColumnIndexOrThrow("Name"));
            row.tvModelVisit = c.getString(c.getColumnIndexOrThrow("Date"));
            row.tvModelRow = c.getInt(c.getColumnIndexOrThrow("Songs")) + " bài";
            row.imgModelIcon = c.getString(c.getColumnIndexOrThrow("Image"));
            rows.add(row);
        }
        c.close();
        db.CloseBD();
        return rows;
    }

    /**
     * Asks for a name and makes a playlist with it; an empty name is refused. The new playlist's
     * id goes to created.
     */
    public static void createLabel(Activity activity, boolean off, String image, IntConsumer created) {
        // An empty or blank name is refused and the dialog stays open. Otherwise the trimmed name
        // is stored with the given image, the current time as MM/dd/yyyy HH:mm:ss in the US
        // locale, and type 0.
        CreateLabelClass dialog = new CreateLabelClass(activity);
        dialog.show();
        dialog.isCancel().setOnClickListener(v -> dialog.dismiss());
        dialog.addPlaylist().setOnClickListener(v -> {
            EditText name = dialog.labelName();
            if (name.getText().toString().trim().isEmpty()) {
                Toast.makeText(activity, "Tên playlist không được để trống", Toast.LENGTH_SHORT).show();
                return;
            }
            Label lb = new Label();
            lb.setName(name.getText().toString().trim());
            lb.setImage(image);
            lb.setDate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()));
            lb.setTypeId(0);
            SqLitePlaylist db = new SqLitePlaylist(activity);
            if (off) {
                db.INSERT_LABEL_OFF(lb);
            } else {
                db.INSERT_LABEL(lb);
            }
            // Read right after the insert, before the connection is closed.
            int id = db.getLastAddedRowId();
            db.CloseBD();
            dialog.dismiss();
            // created runs after the dialog closes, for example to reload the list or to add a
            // song to the new playlist.
            created.accept(id);
        });
    }

    /**
     * Lets the user pick a playlist, or make a new one, and adds the song to it.
     */
    public static void chooseLabel(Activity activity, boolean off, Playlist song, Runnable added) {
        ArrayList<Object> rows = labelRows(activity, off);
        ListView list = new ListView(activity);
        list.setAdapter(off ? new AdapterPlaylistOffAdd(activity, 0, rows) : new AdapterPlaylistAdd(activity, 0, rows));
        // An offline playlist takes the song's title as its image; an online one takes the song's
        // icon.
        String image = off ? song.getTitle() : song.getIcon();
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Chọn playlist").setView(list)
                .setPositiveButton("Tạo playlist mới", (d, w) -> createLabel(activity, off, image, id -> addSong(activity, off, song, id, added)))
                .setNegativeButton("Đóng", null).show();
        // The click handler is set after show() because it must dismiss the dialog that show()
        // returns.
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            // Example: picking a row tagged "3" adds the song with CatId 3.
            addSong(activity, off, song, Integer.parseInt(((ViewBody) rows.get(position)).tvModelTag), added);
        });
    }

    /**
     * Sets the song's playlist, type 0 and active 1 before inserting it into the table chosen by
     * off. added runs only when it is given, after the toast.
     */
    private static void addSong(Activity activity, boolean off, Playlist song, int label, Runnable added) {
        song.setCatId(label);
        song.setType(0);
        song.setActive(1);
        SqLitePlaylist db = new SqLitePlaylist(activity);
        if (off) {
            db.INSERT_DATA_OFF(song);
        } else {
            db.INSERT_DATA(song);
        }
        db.CloseBD();
        Toast.makeText(activity, "Đã thêm vào playlist", Toast.LENGTH_SHORT).show();
        if (added != null) {
            added.run();
        }
    }
}
