/*
 * Wraps the app's SQLite file dbDanCaV2.sqlite. The constructor opens one writable handle, and
 * every query and update shares it until CloseBD closes it. onCreate and onUpgrade do nothing, so
 * the DMuc, DSNhac, TimeOut and CkVersion tables must already exist in the file. Writers copy
 * fields of NhacDanCa, TimeOut or CkVersion objects into ContentValues and pick rows with where
 * clauses built by concatenating the id into the SQL text, with no bound arguments. Readers hand
 * back Cursors that the caller must close.
 */
package dorrinex.quanho.vietnam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqLiteQuerys extends SQLiteOpenHelper {


    private final static String DB_NAME = "dbDanCaV2.sqlite";

    /**
     * Because onUpgrade is empty, raising this number would change the stored version but no
     * table.
     */
    private final static int DB_VERSION = 1;

    public static final String TB_DANHMUC = "DMuc";

    public static final String CL_Id = "_id";

    public static final String CL_Name = "Name";

    public static final String CL_Status = "Status";

    public static final String TB_NHACSONG = "DSNhac";

    public static final String CL_CId = "Id";

    public static final String CL_IdUpdate = "IdUpdate";

    public static final String CL_Title = "Title";

    public static final String CL_TitleAscii = "TitleAscii";

    public static final String CL_Link = "Link";

    public static final String CL_CatId = "CatId";

    public static final String CL_Visiter = "Visiter";

    public static final String CL_Like = "Like";

    public static final String CL_Active = "Active";

    public static final String CL_Icon = "Icon";

    public static final String CL_NameSort = "NameSort";

    public static final String CL_PlayTime = "PlayTime";

    public static final String TB_TIME = "TimeOut";

    public static final String CL_Date = "Date";

    public static final String CL_Phut = "Phut";

    public static final String TB_CUR = "CkVersion";

    public static final String CL_CurVersion = "CurVersion";

    private SQLiteDatabase database = null;

    /**
     * Constructor
     */

    public SqLiteQuerys(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opened once here, so constructing the helper already opens or creates the file, and each
        // later method reuses this handle.
        database = getWritableDatabase();
    }

    public void CloseBD() {
        if (database != null && database.isOpen())
            database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Sets only Title on every DSNhac row whose IdUpdate equals idUpdate. For example, idUpdate 12
     * gives the clause IdUpdate =12, while a null idUpdate gives IdUpdate =null, which SQL matches
     * to no row.
     */
    public void UPDATE_TITLE(NhacDanCa nhacDanCa, Integer idUpdate) {
        ContentValues values = new ContentValues();
        values.put(CL_Title, nhacDanCa.getTitle());
        String where = CL_IdUpdate + " =" + idUpdate;
        database.update(TB_NHACSONG, values, where, null);
    }
    /**
     * Stores the item's Like count on the DSNhac row matched by _id, not by IdUpdate.
     */
    public void UPDATE_NHACLIKE(NhacDanCa nhacDanCa, Integer id) {
        ContentValues values = new ContentValues();
        values.put(CL_Like, nhacDanCa.getLike());
        String where = CL_Id + " =" + id;
        database.update(TB_NHACSONG, values, where, null);
    }
    /**
     * insertOrThrow raises SQLException when the row cannot be inserted, where insert would return
     * -1.
     */
    public void INSERT_DANHMUC(NhacDanCa nhacDanCa) {
        ContentValues values = new ContentValues();
        values.put(CL_Name, nhacDanCa.getName());
        values.put(CL_Status, nhacDanCa.getStatus());
        database.insertOrThrow(TB_DANHMUC, null, values);
    }

    public void DELETE_DANHMUC(int id) {
        String where = CL_Id + " = " + id;
        database.delete(TB_DANHMUC, where, null);
    }

    public void UPDATE_DANHMUC(NhacDanCa nhacDanCa, int id) {
        ContentValues values = new ContentValues();
        values.put(CL_Name, nhacDanCa.getName());
        values.put(CL_Status, nhacDanCa.getStatus());
        String where = CL_Id + " = " + id;
        database.update(TB_DANHMUC, values, where, null);
    }

    public Cursor SELECT_ALL_DANHMUC() {
        return database.query(TB_DANHMUC, null, null, null, null, null, null);
    }

    /**
     * Writes every song column except Like, which this insert leaves unset until UPDATE_NHACLIKE
     * writes it; a null field is stored as SQL NULL.
     */
    public void INSERT_NHACSONG(NhacDanCa nhacDanCa) {
        ContentValues values = new ContentValues();
        values.put(CL_IdUpdate, nhacDanCa.getIdUpdate());
        values.put(CL_Title, nhacDanCa.getTitle());
        values.put(CL_TitleAscii, nhacDanCa.getTitleAscii());
        values.put(CL_Link, nhacDanCa.getLink());
        values.put(CL_CatId, nhacDanCa.getCatId());
        values.put(CL_Visiter, nhacDanCa.getVisiter());
        values.put(CL_Active, nhacDanCa.getActive());
        values.put(CL_PlayTime, nhacDanCa.getPlayTime());
        values.put(CL_Icon, nhacDanCa.getIcon());
        database.insertOrThrow(TB_NHACSONG, null, values);
    }

    public void DELETE_NHACSONGC(int id) {
        String where = CL_Id + " = " + id;
        database.delete(TB_NHACSONG, where, null);
    }

    /**
     * Matches rows by the iduUpdate argument but also writes the item's own IdUpdate, so the two
     * can differ and the row's IdUpdate can change. Every row sharing that IdUpdate gets the same
     * values.
     */
    public void UPDATE_NHACSONG(NhacDanCa nhacDanCa, Integer iduUpdate) {
        ContentValues values = new ContentValues();
        values.put(CL_IdUpdate, nhacDanCa.getIdUpdate());
        values.put(CL_Title, nhacDanCa.getTitle());
        values.put(CL_TitleAscii, nhacDanCa.getTitleAscii());
        values.put(CL_Link, nhacDanCa.getLink());
        values.put(CL_CatId, nhacDanCa.getCatId());
        values.put(CL_Visiter, nhacDanCa.getVisiter());
        values.put(CL_Active, nhacDanCa.getActive());
        values.put(CL_PlayTime, nhacDanCa.getPlayTime());
        values.put(CL_Icon, nhacDanCa.getIcon());
        String where = CL_IdUpdate + " =" + iduUpdate;
        database.update(TB_NHACSONG, values, where, null);
    }

    /**
     * Writes only Visiter, keyed by _id like UPDATE_NHACLIKE and UPDATE_NHACLOVE.
     */
    public void UPDATE_NHACVISI(NhacDanCa nhacDanCa, Integer id) {
        ContentValues values = new ContentValues();
        values.put(CL_Visiter, nhacDanCa.getVisiter());
        String where = CL_Id + " =" + id;
        database.update(TB_NHACSONG, values, where, null);
    }

    /**
     * Writes the item's Active value, not Like, on the row with this _id.
     */
    public void UPDATE_NHACLOVE(NhacDanCa nhacDanCa, Integer id) {
        ContentValues values = new ContentValues();
        values.put(CL_Active, nhacDanCa.getActive());
        String where = CL_Id + " =" + id;
        database.update(TB_NHACSONG, values, where, null);
    }

    public Cursor SELECT_ALL_NHACSONG() {
        return database.query(TB_NHACSONG, null, null, null, null, null, null);
    }

    /**
     * Runs the SQL text exactly as given with no bound arguments, so callers build any values into
     * the string themselves.
     */
    public Cursor SELECTSQL(String select) {
        return database.rawQuery(select, null);
    }

    /**
     * Writes CurVersion and Date from the CkVersion argument into the CkVersion table row with
     * this _id.
     */
    public void UPDATE_VERSION(CkVersion timeOut, int id) {
        ContentValues values = new ContentValues();
        values.put(CL_CurVersion, timeOut.getVersion());
        values.put(CL_Date, timeOut.getDate());
        String where = CL_Id + " = " + id;
        database.update(TB_CUR, values, where, null);
    }

    /**
     * Same pattern for the TimeOut table: Phut and Date from the TimeOut argument go to the row
     * with this _id.
     */
    public void UPDATE_TIME(TimeOut timeOut, int id) {
        ContentValues values = new ContentValues();
        values.put(CL_Phut, timeOut.getPhut());
        values.put(CL_Date, timeOut.getDate());
        String where = CL_Id + " = " + id;
        database.update(TB_TIME, values, where, null);
    }
}
