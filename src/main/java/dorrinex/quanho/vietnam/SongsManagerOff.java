package dorrinex.quanho.vietnam;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lists the mp3 files found in the NhacDanCa folder on external storage, under the public Music
 * directory from Android R on, as MusicServicePlay does.
 */
public class SongsManagerOff {
    // SDCard Path
    final String MEDIA_PATH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/NhacDanCa"
            : Environment.getExternalStorageDirectory().getAbsolutePath() + "/NhacDanCa";
    /**
     * Instance field that getPlayList appends to, so a second call on the same object adds the
     * files again and reverses the whole list once more.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    public SongsManagerOff(){

    }

    /**
     * Function to read all mp3 files from sdcard
     * and store the details in ArrayList
     * */
    public ArrayList<HashMap<String, String>> getPlayList(){
        File home = new File(MEDIA_PATH);
        // listFiles returns null when the folder is missing or cannot be read; the check below
        // treats that the same as an empty folder.
        File[] files = home.listFiles(new FileExtensionFilter());
        if (files != null && files.length > 0) {
            for (File file : files) {
                HashMap<String, String> song = new HashMap<String, String>();
                // Drops the last four characters, which are the ".mp3" or ".MP3" the filter
                // requires, e.g. "song.mp3" gives "song".
                song.put("songTitle", file.getName().substring(0, (file.getName().length() - 4)));
                song.put("songPath", file.getPath());
                // Adding each song to SongList
                songsList.add(song);
            }
        }else {
            Log.i("TAB","KEY BACK ERR");
        }
        // return songs list array
        Collections.reverse(songsList);
        return songsList;
    }

    /**
     * Class to filter files which are having .mp3 extension
     * */
    class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // Matches only all-lower or all-upper extensions; a file ending in ".Mp3" is skipped.
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }
}
