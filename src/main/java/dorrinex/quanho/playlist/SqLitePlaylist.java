/*
 * Wraps one writable SQLite connection to a fixed database file and offers insert, update, delete
 * and raw query calls over five tables: Playlist and PlaylistOFF with the same video columns,
 * Label and LabelOFF with the same label columns, and Played. The connection opens in the
 * constructor and is shared by every method until CloseBD closes it. onCreate and onUpgrade build
 * nothing, so the tables are expected to be present in the file already; an insert into a missing
 * table fails with an exception from insertOrThrow.
 */
package dorrinex.quanho.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("ALL")
public class SqLitePlaylist extends SQLiteOpenHelper {
    private static final String DB_NAME = "dbDanCaV2.sqlite";
    private static final int DB_VERSION = 1;
    /**
     * Opened once in the constructor; every method below goes through it.
     */
    private SQLiteDatabase database = null;
    public static final String CL_Id = "_id";
    public static final String CL_Title = "Title";
    public static final String CL_VideoId = "VideoId";
    public static final String CL_CatId = "CatId";
    public static final String CL_Link = "Link";
    public static final String CL_Active = "Active";
    public static final String CL_Type = "Type";
    public static final String CL_Icon = "Icon";
    public static final String CL_PlayTime = "PlayTime";
    public static final String TB_PLAYLIST = "Playlist";

    public static final String LB_Id = "_id";
    public static final String LB_Name = "Name";
    public static final String LB_Image = "Image";
    public static final String LB_Date = "Date";
    public static final String LB_TypeId = "TypeId";
    public static final String TB_LABEL = "Label";

    public static final String TB_PLAYED = "Played";

    public static final String TB_LABEL_OFF = "LabelOFF";
    public static final String TB_PLAYLIST_OFF = "PlaylistOFF";

    public SqLitePlaylist(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opens the file immediately, so a failure to open surfaces as an exception from this
        // constructor.
        database = getWritableDatabase();
    }

    /**
     * None of the insert methods sets _id, so SQLite assigns the row id; insertOrThrow raises
     * SQLException instead of returning -1 when the row cannot be added.
     */
    public void INSERT_PLAYED(Played pl)
    {
        ContentValues values = new ContentValues();
        values.put(CL_VideoId, pl.getVideoId());
        values.put(CL_Title, pl.getTitle());
        values.put(CL_Link, pl.getLink());
        values.put(CL_Icon, pl.getIcon());
        values.put(CL_Active, pl.getActive());
        database.insertOrThrow(TB_PLAYED, null, values);
    }


    public void INSERT_DATA(Playlist pl)
    {
        ContentValues values = new ContentValues();
        values.put(CL_VideoId, pl.getVideoId());
        values.put(CL_Title, pl.getTitle());
        values.put(CL_Link, pl.getLink());
        values.put(CL_CatId, pl.getCatId());
        values.put(CL_Type, pl.getType());
        values.put(CL_Active, pl.getActive());
        values.put(CL_PlayTime, pl.getPlayTime());
        values.put(CL_Icon, pl.getIcon());
        database.insertOrThrow(TB_PLAYLIST, null, values);
    }

    public void INSERT_LABEL(Label lb)
    {
        ContentValues values = new ContentValues();
        values.put(LB_Name, lb.getName());
        values.put(LB_Image, lb.getImage());
        values.put(LB_Date, lb.getDate());
        values.put(LB_TypeId, lb.getTypeId());
        database.insertOrThrow(TB_LABEL, null, values);
    }

    public void INSERT_DATA_OFF(Playlist pl)
    {
        ContentValues values = new ContentValues();
        values.put(CL_VideoId, pl.getVideoId());
        values.put(CL_Title, pl.getTitle());
        values.put(CL_Link, pl.getLink());
        values.put(CL_CatId, pl.getCatId());
        values.put(CL_Type, pl.getType());
        values.put(CL_Active, pl.getActive());
        values.put(CL_PlayTime, pl.getPlayTime());
        values.put(CL_Icon, pl.getIcon());
        database.insertOrThrow(TB_PLAYLIST_OFF, null, values);
    }

    public void INSERT_LABEL_OFF(Label lb)
    {
        ContentValues values = new ContentValues();
        values.put(LB_Name, lb.getName());
        values.put(LB_Image, lb.getImage());
        values.put(LB_Date, lb.getDate());
        values.put(LB_TypeId, lb.getTypeId());
        database.insertOrThrow(TB_LABEL_OFF, null, values);
    }

    /**
     * Reads last_insert_rowid() on the shared connection, so call it right after the insert whose
     * id is wanted; it returns 0 if the query yields no row. Example: after INSERT_LABEL adds row
     * 7, this returns 7.
     */
    public int getLastAddedRowId()
    {
        int i = 0;
        Cursor c = database.rawQuery("select last_insert_rowid()",null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    i = c.getInt(0);
                }
            }
        } finally{
            // Closing in finally releases the cursor even if getInt throws.
            if (c != null) {
                c.close();
            }
        }
        return i;
    }

    /**
     * Changes only the Name column of the row whose _id equals id; a null id makes the clause _id
     * =null, which matches no row.
     */
    public void UPDATE_LABEL(Label lb,Integer id)
    {
        ContentValues values = new ContentValues();
        values.put(LB_Name, lb.getName());
        database.update(TB_LABEL , values, LB_Id + " =" + id, null);
    }

    /**
     * Removes every Playlist row with this VideoId, so all copies of one video go at once; the
     * value is bound as a parameter.
     */
    public void DELETE_DATA(String StrId)
    {
        database.delete(TB_PLAYLIST , CL_VideoId + "=?", new String[]{String.valueOf(StrId)});
    }
    public void DELETE_DATA_PLAYED(String StrId)
    {
        database.delete(TB_PLAYED , CL_VideoId + "=?", new String[]{String.valueOf(StrId)});
    }

    public void DELETE_PLAYED(int Id)
    {
        database.delete(TB_PLAYED , CL_Id + "='" + Id + "'", null);
    }

    /**
     * A null where clause deletes all rows of Played.
     */
    public void DELETE_PLAYED_ALL()
    {
        database.delete(TB_PLAYED , null, null);
    }

    public void DELETE_DATAID(int Id)
    {
        database.delete(TB_PLAYLIST , CL_Id + "='" + Id + "'", null);
    }
    public void DELETE_LABEL(int Id)
    {
        database.delete(TB_LABEL , LB_Id + " = " + Id, null);
    }
    public void UPDATE_LABEL_OFF(Label lb,Integer id)
    {
        ContentValues values = new ContentValues();
        values.put(LB_Name, lb.getName());
        database.update(TB_LABEL_OFF , values, LB_Id + " =" + id, null);
    }

    public void DELETE_DATA_OFF(String StrId)
    {
        database.delete(TB_PLAYLIST_OFF , CL_VideoId + "=?", new String[]{String.valueOf(StrId)});
    }
    public void DELETE_DATAID_OFF(int Id)
    {
        database.delete(TB_PLAYLIST_OFF , CL_Id + "='" + Id + "'", null);
    }
    public void DELETE_LABEL_OFF(int Id)
    {
        database.delete(TB_LABEL_OFF , LB_Id + " = " + Id, null);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {    }

    /**
     * Runs the given SQL as is, with no bound arguments; the caller owns the returned cursor and
     * must close it.
     */
    public Cursor SELECTSQL(String src) {
        return database.rawQuery(src, null);
    }

    /**
     * Closes the shared connection, after which the other methods would run against a closed
     * database, so call it only when finished with this object.
     */
    public void CloseBD()
    {
        if (database != null && database.isOpen())
            database.close();
    }

}
