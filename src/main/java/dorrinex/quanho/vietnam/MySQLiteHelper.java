package dorrinex.quanho.vietnam;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the prebuilt dbDanCaV2.sqlite from the assets into the app's databases folder.
 */
public class MySQLiteHelper {
    private static final String DB_NAME = "dbDanCaV2.sqlite";
    private final Context context;

    public MySQLiteHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the database from the assets when the app has none yet; an existing one is kept.
     */
    public void createDataBase() throws IOException {
        File db = context.getDatabasePath(DB_NAME);
        // An existing file is never overwritten, so a newer asset does not replace an installed
        // database.
        if (db.exists()) {
            return;
        }
        // The databases folder may not exist yet on first run.
        db.getParentFile().mkdirs();
        // Both streams close when the block ends, on success or on error.
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
