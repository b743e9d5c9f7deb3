package dorrinex.quanho.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dorrinex.quanho.model.CatId;
import dorrinex.quanho.model.Image;
import dorrinex.quanho.model.ListData;
import dorrinex.quanho.playlist.SqLitePlaylist;
import dorrinex.quanho.slidelist.CaVongCo_Fragment;
import dorrinex.quanho.slidelist.DanCaQuanHo_Fragment;
import dorrinex.quanho.slidelist.HatChauVan_Fragment;
import dorrinex.quanho.slidelist.Home_Fragment;
import dorrinex.quanho.slidelist.Moi_Fragment;
import dorrinex.quanho.slidelist.Off_Fragment;
import dorrinex.quanho.slidelist.Played_Fragment;
import dorrinex.quanho.slidelist.Search_Fragment;
import dorrinex.quanho.slidelist.TanCoGiaoDuyen_Fragment;
import dorrinex.quanho.slidelist.TrichDoanCaiLuong_Fragment;
import dorrinex.quanho.slidelist.TrichDoanTanCo_Fragment;
import dorrinex.quanho.slidelist.TuongCaiLuong_Fragment;
import dorrinex.quanho.vietnam.ListMusicNCT;
import dorrinex.quanho.vietnam.PlayNCT;
import dorrinex.quanho.vietnam.PlayerActivity;
import dorrinex.quanho.vietnam.R;
import dorrinex.quanho.vietnam.SqLiteQuerys;
import dorrinex.quanho.vietnam.UnicodeString;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media browser clients bind to it through the session token set in onCreate, and ServiceManager
 * also starts it as a foreground service once playback begins. Much of its state is static so that
 * activity and fragment code can read and set it directly.
 */
public class MusicServicePlay extends MediaBrowserServiceCompat {
    public static final String TAG = MusicServicePlay.class.getSimpleName();
    /**
     * Created in onCreate and released in onDestroy; MediaPlayerListener copies every playback
     * state change into it.
     */
    public MediaSessionCompat mSession;
    /**
     * Plays the chosen path or URL. The listeners below work on the static MediaPlayerAdapter
     * members (mMediaPlayer, the data file path, the title) that this adapter and the play methods
     * fill in.
     */
    public PlayerAdapter mPlayback;
    @SuppressLint("StaticFieldLeak")
    public static String mediaId;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<ImageView> imageView;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<ImageView> imageDisk;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<ImageView> imgBg;
    @SuppressLint("StaticFieldLeak")
    ExecutorService executorService;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<ProgressBar> progress_bar;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<TextView> textViewTitle;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<TextView> txtAdd;
    @SuppressLint("StaticFieldLeak")
    public static WeakReference<ImageView> imgAdd;
    /**
     * Id of the current song in the active list: a DSNhac _id in catalogue mode, or a list id in
     * remote mode. NextMusic, PrevMusic and the remote step methods write it, and the retry logic
     * after a failed remote load steps from it.
     */
    public static int idMedia;
    /**
     * Path or URL of the last offline or remote song, set by the play methods.
     */
    public static String filePath;
    /**
     * True from startForegroundService until stopSelf, so a second playing state does not start
     * the service again.
     */
    public boolean mServiceInStartedState;
    /**
     * Offline folder at the storage root, used below API 30; getPlayList switches to MEDIA_PATH11
     * under the public Music directory from API 30 (R) on.
     */
    String MEDIA_PATH10 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NhacDanCa";
    String MEDIA_PATH11 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/NhacDanCa";
    public MediaSessionCallback mCallback;
    /**
     * Builds the playback notification that ServiceManager posts and updates.
     */
    public MediaNotificationManager mMediaNotificationManager;
    /**
     * Offline songs from getPlayList, rebuilt on each offline skip. Each map holds the keys
     * songTitle, songPath, songDate and songIcon.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    /**
     * Position in songsList used by offline skips; it starts at 0 and wraps at both ends.
     */
    private int currentSongIndex = 0;
    /**
     * Title view that play methods write to. onLoadActivity points it at the player screen, and
     * ViewTitleBack re-points it at a fragment's mini-player.
     */
    public static WeakReference<TextView> songTitleLabel;
    /**
     * isNCTNextPrev records which remote step ran last (true after NextMusicNCT), and isNCTerr
     * records whether the last MP3loader lookup failed. On a failure MP3loader retries through the
     * skip that calls the same step method again, and the step methods then move on raw ids.
     */
    static Boolean isNCTNextPrev = false, isNCTerr = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session is created before anything else because the callback, the token and the
        // notification manager all depend on it.
        mSession = new MediaSessionCompat(this, "MusicService");
        mCallback = new MediaSessionCallback();
        mSession.setCallback(mCallback);
        // Lets the session receive media buttons, transport controls and queue add/remove
        // commands, all of which MediaSessionCallback handles.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // Clients that connect through MediaBrowserCompat receive this token, so it is set while
        // the service is being created.
        setSessionToken(mSession.getSessionToken());
        mMediaNotificationManager = new MediaNotificationManager(this);
        // The listener passes playback states to the session and to the foreground and
        // notification logic in ServiceManager.
        mPlayback = new MediaPlayerAdapter(this, new MediaPlayerListener());
        // Copies the player screen's views from PlayerActivity's static fields, whatever those
        // hold at this moment.
        onLoadActivity();
        // Fills songsList from the offline folder at start; offline skips rebuild it anyway.
        songsList = getPlayList();
    }

    /**
     * Re-reads the player screen's static views into the weak references. The play methods call it
     * first so that their UI updates reach the screen that exists now. It leaves imageDisk and
     * textViewTitle untouched.
     */
    public void onLoadActivity() {
        songTitleLabel = new WeakReference<>(PlayerActivity.songTitleLabel);
        imageView = new WeakReference<>(PlayerActivity.imageView);
        imgBg = new WeakReference<>(PlayerActivity.imgBg);
        progress_bar = new WeakReference<>(PlayerActivity.progress_bar);
        txtAdd = new WeakReference<>(PlayerActivity.txtPlaylistAdd);
        imgAdd = new WeakReference<>(PlayerActivity.btnPlaylistAdd);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse order of onCreate: notification manager first, then the
        // player, then the session.
        mMediaNotificationManager.onDestroy();
        mPlayback.stop();
        mSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 @Nullable Bundle rootHints) {
        // Every client gets the same root, whatever its package name or uid.
        return new BrowserRoot(MusicLibrary.getRoot(), null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
                               @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Returns the whole MusicLibrary item list for any parent id; parentMediaId is not used.
        result.sendResult(MusicLibrary.getMediaItems());
    }

    /**
     * Loads the current song's icon into the fragment disc image. Nothing happens when the on/off
     * flag is null. In ON mode the icon link is a web URL, a local path containing the app's
     * package name, or a bare file name placed under the web host's upload folder, and Picasso
     * shows discplay while loading and on error. In other modes the link is a local artwork file.
     */
    private void setDiskImg() {
        if (MediaPlayerAdapter.getDataOnOff() != null) {
            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                try {
                    String url = MediaPlayerAdapter.getIconLink();
                    String packageName = "dorrinex.quanho.vietnam";
                    // Example: an icon "a/b.jpg" is neither a URL nor a package path, so it is
                    // prefixed with the upload folder, while a cache path containing the package
                    // name is loaded as a File.
                    if (url.startsWith("http") || url.contains(packageName)) {
                        if (url.startsWith("http")) {
                            Picasso
                                    .get()
                                    .load(url)
                                    .placeholder(R.mipmap.discplay)
                                    .error(R.mipmap.discplay)
                                    .into(imageDisk.get());
                        } else {
                            Picasso
                                    .get()
                                    .load(new File(url))
                                    .placeholder(R.mipmap.discplay)
                                    .error(R.mipmap.discplay)
                                    .into(imageDisk.get());
                        }
                    } else {
                        String url2 = "http://www.music-site.example/data/upload/" + url;
                        Picasso
                                .get()
                                .load(url2)
                                .placeholder(R.mipmap.discplay)
                                .error(R.mipmap.discplay)
                                .into(imageDisk.get());
                    }
                } catch (Exception ex) {
                    // Failures, such as a null imageDisk or a null link, are only logged, and the
                    // disc image keeps whatever it showed before.
                    Log.e("setDiskImg", "setDiskImg: " + ex);
                }
            } else {
                try {
                    File file = new File(MediaPlayerAdapter.getIconLink());
                    long fileSizeInBytes = file.length();
                    // Uses a size test rather than exists(): a missing file has length 0, so both
                    // a missing file and one of 200 bytes or less fall back to the bundled disc
                    // image.
                    if (fileSizeInBytes > 200) {
                        Bitmap bitmap = BitmapFactory.decodeFile(MediaPlayerAdapter.getIconLink());
                        imageDisk.get().setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.discplay);
                        imageDisk.get().setImageBitmap(bitmap);
                    }
                } catch (Exception ex) {
                    // Decode failures are logged, and the image is left unchanged.
                    Log.e("setDiskImg", "setDiskImg: " + ex);
                }
            }
        }
    }

    /**
     * Points songTitleLabel and imageDisk at the mini-player views of the fragment named by
     * TabName, writes the song title there and refreshes the disc image. Each case reads that
     * fragment's static fields, so a field holding null makes setText throw NullPointerException
     * to the caller. A null TabName throws NullPointerException from the switch itself.
     * songTitleLabel stays pointed at the fragment until onLoadActivity resets it.
     */
    private void ViewTitleBack(String TabName, String SongName) {
        switch (TabName) {
            case "Search_Fragment":
                songTitleLabel = new WeakReference<>(Search_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(Search_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "TuongCaiLuong_Fragment":
                songTitleLabel = new WeakReference<>(TuongCaiLuong_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(TuongCaiLuong_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "TanCoGiaoDuyen_Fragment":
                songTitleLabel = new WeakReference<>(TanCoGiaoDuyen_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(TanCoGiaoDuyen_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "HatChauVan_Fragment":
                songTitleLabel = new WeakReference<>(HatChauVan_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(HatChauVan_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Off_Fragment":
                songTitleLabel = new WeakReference<>(Off_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(Off_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Moi_Fragment":
                songTitleLabel = new WeakReference<>(Moi_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(Moi_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "CaVongCo_Fragment":
                songTitleLabel = new WeakReference<>(CaVongCo_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(CaVongCo_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Home_Fragment":
                songTitleLabel = new WeakReference<>(Home_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(Home_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "TrichDoanCaiLuong_Fragment":
                songTitleLabel = new WeakReference<>(TrichDoanCaiLuong_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(TrichDoanCaiLuong_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "TrichDoanTanCo_Fragment":
                songTitleLabel = new WeakReference<>(TrichDoanTanCo_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(TrichDoanTanCo_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Played_Fragment":
                songTitleLabel = new WeakReference<>(Played_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(Played_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "DanCaQuanHo_Fragment":
                songTitleLabel = new WeakReference<>(DanCaQuanHo_Fragment.txtPlaying);
                songTitleLabel.get().setText(SongName);
                imageDisk = new WeakReference<>(DanCaQuanHo_Fragment.btnPlaying);
                setDiskImg();
                break;
            default:
                // Any other name writes only to the player screen title; imageDisk keeps its
                // previous target, and no disc image is loaded.
                textViewTitle = new WeakReference<>(PlayerActivity.songTitleLabel);
                textViewTitle.get().setText(SongName);
                break;
        }
    }

    /**
     * Picks the catalogue song after the current one in the same category and returns its
     * streaming URL. The current song is found by its link. Ids come from getCategorySongIds,
     * ascending by _id, or descending when catid is 0. Example, ids [3, 5, 9]: current 5 gives 9,
     * and current 9, the last entry, wraps to the first, 3. If the link is not in the table, or
     * any lookup throws, result stays 1.
     */
    public String NextMusic() {
        String path = MediaPlayerAdapter.getDataLink();
        int result = 1;
        try {
            // getMusic matches the link exactly. With no row both fields are null and parseInt
            // throws, which the outer catch absorbs.
            String[] mp3_info = getMusic(path);
            int id = Integer.parseInt(mp3_info[0]);
            int catid = Integer.parseInt(mp3_info[1]);
            // getCategorySongIds runs a fresh query on every call, so this loop runs several
            // queries per entry.
            for (int i = 0; i < getCategorySongIds(catid).length; i++) {
                if (getCategorySongIds(catid)[i] == id) {
                    // Preset to the largest id; the branch below overwrites it once the neighbour
                    // is read.
                    result = maxValue(getCategorySongIds(catid));
                    try {
                        // The last entry wraps to the first, in either order.
                        if (i == getCategorySongIds(catid).length - 1) {
                            result = getCategorySongIds(catid)[0];
                        } else {
                            result = getCategorySongIds(catid)[i + 1];
                        }
                    } catch (Exception e) {
                        // No following entry: keep the current song
                        result = id;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Stored so the skip paths can pass it to playSong, which loads the title, icon and link
        // for this id.
        idMedia = result;
        // getLinkNext leaves its fields null when the id has no row, and string concatenation then
        // ends the URL in "null".
        return "http://www.music-box.example/music/m4a/0/box/" + getLinkNext(result)[0];
    }

    /**
     * Reads the Link, Icon and Title of one DSNhac row by _id into a three-slot array; with no row
     * all three stay null. Each call opens and closes its own database helper.
     */
    public String[] getLinkNext(int idNext) {
        String[] songInfo = new String[3];
        SqLiteQuerys DB = new SqLiteQuerys(getApplicationContext());
        Cursor cursor = DB.SELECTSQL("SELECT * FROM DSNhac WHERE _id=" + idNext + " LIMIT 0,1");
        while (cursor.moveToNext()) {
            songInfo[0] = cursor.getString(cursor.getColumnIndexOrThrow("Link"));
            songInfo[1] = cursor.getString(cursor.getColumnIndexOrThrow("Icon"));
            songInfo[2] = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
        }
        cursor.close();
        DB.CloseBD();
        return songInfo;
    }

    /**
     * Mirror of NextMusic that picks the preceding entry. Example, ids [3, 5, 9]: current 9 gives
     * 5, and current 3, the first entry, wraps to 9, the last entry. If the link is unknown,
     * result stays 1.
     */
    public String PrevMusic() {
        String path = MediaPlayerAdapter.getDataLink();
        int result = 1;
        try {
            String[] mp3_info = getMusic(path);
            int id = Integer.parseInt(mp3_info[0]);
            int catid = Integer.parseInt(mp3_info[1]);
            for (int i = 0; i < getCategorySongIds(catid).length; i++) {
                if (getCategorySongIds(catid)[i] == id) {
                    // Preset to the last id in the list.
                    result = getCategorySongIds(catid)[getCategorySongIds(catid).length - 1];
                    try {
                        // When the current song is the first entry, result keeps the last entry
                        // assigned just above, which gives the wrap-around.
                        if (id != getCategorySongIds(catid)[0]) {
                            // i - 1 is never negative here: i is 0 only when id equals the first
                            // entry, and the test above excludes that case.
                            result = getCategorySongIds(catid)[i - 1];
                        }
                    } catch (Exception e) {
                        // No preceding entry: keep the current song
                        result = id;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Also read by the skip paths that follow, which load this id through playSong.
        idMedia = result;
        return "http://www.music-box.example/music/m4a/0/box/" + getLinkNext(result)[0];
    }

    /**
     * Plays a random row from the Playlist table for the current category. With more than two
     * rows, the current song is excluded by a LIKE match on VideoId; with fewer, any row can come
     * back, including the current one. The row's Link is what gets played, and its VideoId, title
     * and icon go to playSongPlaylist. Both skip directions call it, so playlist skips are random
     * either way.
     */
    public void NextPrevPLAYLIST() {
        // Example: with 5 rows, the pick is among rows whose VideoId does not contain the current
        // id; with 2 rows, the current song can be picked again.
        if (CountPlaylist() > 2) {
            int caid = CatId.getCatId();
            String mediaId = MediaPlayerAdapter.getMusicId();
            SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
            // Single quotes in the id are doubled so the value stays inside the SQL literal.
            // Because it sits between % signs, an id "ab" also excludes a stored VideoId "abc".
            Cursor mc = msp.SELECTSQL("SELECT * FROM Playlist WHERE VideoId NOT LIKE '%" + String.valueOf(mediaId).replace("'", "''") + "%' AND CatId =" + caid + " ORDER BY RANDOM() LIMIT 0,1");
            // getCount does not depend on the cursor position; the move places the cursor on the
            // first row for the reads below.
            mc.moveToNext();
            if (mc.getCount() > 0) {
                String media = mc.getString(mc.getColumnIndexOrThrow("VideoId"));
                String title = mc.getString(mc.getColumnIndexOrThrow("Title"));
                String icon = mc.getString(mc.getColumnIndexOrThrow("Icon"));
                String link = mc.getString(mc.getColumnIndexOrThrow("Link"));
                msp.CloseBD();
                // playSongPlaylist builds the metadata, views and button state before onPrepare
                // reads MusicLibrary's metadata.
                playSongPlaylist(media, title, icon);
                // Manage playback
                mCallback.onPrepare();
                // The path is stored before playFromMedia so that the repeat branch of the
                // completion listener replays this link.
                MediaPlayerAdapter.setDataFilePath(link);
                mPlayback.playFromMedia(link, mCallback.mPreparedMedia);
                // Trigger OnCompletionListener
                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    // The listener goes on whatever player MediaPlayerAdapter holds after
                    // playFromMedia. A repeat replays the stored path; otherwise the next skip
                    // runs.
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }
                        }
                    });
                } else {
                    // No player was created, so playback stops and a skip is tried after 300 ms.
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
            } else {
                // No row for the category: an error toast with code 010 is shown, and nothing new
                // starts.
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 010", Toast.LENGTH_LONG).show();
                mc.close();
                msp.CloseBD();
            }
        } else {
            // Two rows or fewer: any row of the category can be picked, with no exclusion.
            int caid = CatId.getCatId();
            SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
            Cursor mc = msp.SELECTSQL("SELECT * FROM Playlist WHERE CatId =" + caid + " ORDER BY RANDOM() LIMIT 0,1");
            mc.moveToNext();
            if (mc.getCount() > 0) {
                String media = mc.getString(mc.getColumnIndexOrThrow("VideoId"));
                String title = mc.getString(mc.getColumnIndexOrThrow("Title"));
                String icon = mc.getString(mc.getColumnIndexOrThrow("Icon"));
                String link = mc.getString(mc.getColumnIndexOrThrow("Link"));
                msp.CloseBD();
                playSongPlaylist(media, title, icon);
                // Manage playback
                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(link);
                mPlayback.playFromMedia(link, mCallback.mPreparedMedia);
                // Trigger OnCompletionListener
                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }
                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
            } else {
                // Same empty-category case as above, reported with code 011.
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 011", Toast.LENGTH_LONG).show();
                mc.close();
                msp.CloseBD();
            }
        }
    }


    /**
     * Offline counterpart of NextPrevPLAYLIST. Rows of PlaylistOFF hold the local file path in
     * VideoId, which is both the value played and the value passed to playListSongOff. After
     * playback starts it refreshes the fragment mini-player through ViewTitleBack, and at the end
     * it hides the spinner.
     */
    public void NextPrevPLAYLISTOFF() {
        if (CountPlaylistOFF() > 2) {
            int caid = CatId.getCatId();
            String mediaId = MediaPlayerAdapter.getMusicId();
            SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
            Cursor mc = msp.SELECTSQL("SELECT * FROM PlaylistOFF WHERE VideoId NOT LIKE '%" + String.valueOf(mediaId).replace("'", "''") + "%' AND CatId =" + caid + " ORDER BY RANDOM() LIMIT 0,1");
            mc.moveToNext();
            if (mc.getCount() > 0) {
                String media = mc.getString(mc.getColumnIndexOrThrow("VideoId"));
                // The path is stored first because playListSongOff calls onLoadPlay, which in
                // offline mode checks getDataFilePath against PlaylistOFF to set the add/remove
                // button.
                MediaPlayerAdapter.setDataFilePath(media);
                msp.CloseBD();
                playListSongOff(media);
                // Manage playback
                mCallback.onPrepare();
                // media comes straight from the row, so null here means a NULL VideoId; a skip is
                // then tried after 500 ms.
                if (media != null) {
                    mPlayback.playFromMedia(media, mCallback.mPreparedMedia);
                } else {
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 107", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 500);
                }
                // Runs after playback starts, using the title that playListSongOff stored.
                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                // Trigger OnCompletionListener
                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Each natural end clears the player screen's playAgain flag before a
                            // repeat or skip.
                            PlayerActivity.playAgain = false;
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }
                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
                Log.d(TAG, "SongName NEXT: OFF");
            } else {
                // No other row in the category: an error toast with code 108 is shown.
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 108", Toast.LENGTH_LONG).show();
            }
        } else {
            int caid = CatId.getCatId();
            SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
            Cursor mc = msp.SELECTSQL("SELECT * FROM PlaylistOFF WHERE CatId =" + caid + " ORDER BY RANDOM() LIMIT 0,1");
            mc.moveToNext();
            if (mc.getCount() > 0) {
                String media = mc.getString(mc.getColumnIndexOrThrow("VideoId"));
                MediaPlayerAdapter.setDataFilePath(media);
                msp.CloseBD();
                playListSongOff(media);
                // Manage playback
                mCallback.onPrepare();
                if (media != null) {
                    mPlayback.playFromMedia(media, mCallback.mPreparedMedia);
                } else {
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 109", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 500);
                }
                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                // Trigger OnCompletionListener
                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            PlayerActivity.playAgain = false;
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }
                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
                Log.d(TAG, "SongName NEXT: OFF");
            } else {
                // No row at all in the category: an error toast with code 200 is shown.
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 200", Toast.LENGTH_LONG).show();
            }
        }
        // Runs in every case, including when no row was found; a missing view is ignored.
        try {
            progress_bar.get().setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same random pick as NextPrevPLAYLIST but over the Played history table, without a category
     * filter; empty results report codes 012 and 013.
     */
    public void NextPrevPLAYED() {
        if (CountPlayed() > 2) {
            String mediaId = MediaPlayerAdapter.getMusicId();
            SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
            Cursor mc = msp.SELECTSQL("SELECT * FROM Played WHERE VideoId NOT LIKE '%" + String.valueOf(mediaId).replace("'", "''") + "%' ORDER BY RANDOM() LIMIT 0,1");
            mc.moveToNext();
            if (mc.getCount() > 0) {
                String media = mc.getString(mc.getColumnIndexOrThrow("VideoId"));
                String title = mc.getString(mc.getColumnIndexOrThrow("Title"));
                String icon = mc.getString(mc.getColumnIndexOrThrow("Icon"));
                String link = mc.getString(mc.getColumnIndexOrThrow("Link"));
                msp.CloseBD();
                playSongPlaylist(media, title, icon);
                // Manage playback
                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(link);
                mPlayback.playFromMedia(link, mCallback.mPreparedMedia);
                // Trigger OnCompletionListener
                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }
                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 012", Toast.LENGTH_LONG).show();
            }
        } else {
            SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
            Cursor mc = msp.SELECTSQL("SELECT * FROM Played ORDER BY RANDOM() LIMIT 0,1");
            mc.moveToNext();
            if (mc.getCount() > 0) {
                String media = mc.getString(mc.getColumnIndexOrThrow("VideoId"));
                String title = mc.getString(mc.getColumnIndexOrThrow("Title"));
                String icon = mc.getString(mc.getColumnIndexOrThrow("Icon"));
                String link = mc.getString(mc.getColumnIndexOrThrow("Link"));
                msp.CloseBD();
                playSongPlaylist(media, title, icon);
                // Manage playback
                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(link);
                mPlayback.playFromMedia(link, mCallback.mPreparedMedia);
                // Trigger OnCompletionListener
                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }
                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 013", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the number of Playlist rows whose CatId equals CatId.getCatId(), or 0 when there are
     * none; it fetches the rows to count them.
     */
    public int CountPlaylist() {
        int caid = CatId.getCatId();
        SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
        Cursor mc = msp.SELECTSQL("SELECT * FROM Playlist WHERE CatId=" + caid);
        mc.moveToNext();
        msp.CloseBD();
        return mc.getCount();
    }

    /**
     * Returns the number of rows in the Played table.
     */
    public int CountPlayed() {
        SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
        Cursor mc = msp.SELECTSQL("SELECT * FROM Played");
        mc.moveToNext();
        msp.CloseBD();
        return mc.getCount();
    }

    /**
     * Returns the number of PlaylistOFF rows for the current category.
     */
    public int CountPlaylistOFF() {
        int caid = CatId.getCatId();
        SqLitePlaylist msp = new SqLitePlaylist(getApplicationContext());
        Cursor mc = msp.SELECTSQL("SELECT * FROM PlaylistOFF WHERE CatId=" + caid);
        mc.moveToNext();
        msp.CloseBD();
        return mc.getCount();
    }

    /**
     * Shows a playlist or history song without starting playback. It refreshes views and the
     * add/remove button, stores the id, icon and title in MediaPlayerAdapter, and builds metadata
     * keyed by VideoId. It then loads the icon with Picasso into an off-screen ImageView; on
     * success the bitmap goes to the artwork view, a blurred copy to the background, and
     * MediaPlayerAdapter keeps the bitmap, while on error the bundled loading image and its blur
     * are shown instead.
     */
    public void playSongPlaylist(String media, String title, String icon) {
        try {
            onLoadActivity();
            // onLoadPlay runs before the null check, so a null media is looked up in Playlist as
            // the text "null".
            onLoadPlay(media);
            if (media != null) {
                MediaPlayerAdapter.setMusicId(media);
                MediaPlayerAdapter.setIconLink(icon);
                // The artist, album and other fields are fixed strings; only the id and title
                // change.
                MusicLibrary.createMediaMetadataCompat("" + media, "" + title, "music-site.example", "Nhạc Dân Ca", "music-site.example");
                try {
                    songTitleLabel.get().setText(title);
                    MediaPlayerAdapter.setDataTitle(title);
                } catch (Exception ignored) {
                }

                // Never shown on screen; it serves only as a Picasso target so that the decoded
                // bitmap can be read back.
                final ImageView profile = new ImageView(getApplicationContext());
                Picasso
                        .get()
                        .load(icon)
                        .into(profile, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // The bitmap is read 20 ms later on the main looper, where Picasso
                                // delivers its callbacks.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                            imageView.get().setImageBitmap(bitmap);
                                            //Blur image
                                            Bitmap blurred = Image.blur(bitmap, 50);
                                            BitmapDrawable background = new BitmapDrawable(blurred);
                                            imgBg.get().setBackgroundDrawable(background);
                                            MediaPlayerAdapter.setBitmap(bitmap);
                                        } catch (Exception ex) {
                                            Log.d(TAG, "Error: " + ex);
                                        }
                                    }
                                }, 20);
                            }

                            @Override
                            public void onError(Exception e) {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_loading);
                                    imageView.get().setImageBitmap(bitmap);
                                    //Blur image
                                    Bitmap blurred = Image.blur(bitmap, 50);
                                    BitmapDrawable background = new BitmapDrawable(blurred);
                                    imgBg.get().setBackgroundDrawable(background);
                                } catch (Exception ex) {
                                    Log.d(TAG, "Error: " + ex);
                                }
                            }
                        });
                // The spinner is hidden 2 s later, whatever happened with the image.
                try {
                    final Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (progress_bar.get() != null) {
                            progress_bar.get().setVisibility(View.GONE);
                        }
                    }, 2000);
                } catch (Exception ignored) {
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the DSNhac row whose Link equals path and returns its _id, CatId, Icon, Title and
     * Like as strings. All five stay null when nothing matches, and LIMIT 1 keeps a single row.
     */
    public String[] getMusic(String path) {
        String[] songInfo = new String[5];
        SqLiteQuerys DB = new SqLiteQuerys(getApplicationContext());
        // String.valueOf turns a null path into "null" instead of throwing, and doubled single
        // quotes keep the value inside the literal.
        Cursor cursor = DB.SELECTSQL("SELECT * FROM DSNhac WHERE Link='" + String.valueOf(path).replace("'", "''") + "' LIMIT 0,1");
        while (cursor.moveToNext()) {
            songInfo[0] = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            songInfo[1] = cursor.getString(cursor.getColumnIndexOrThrow("CatId"));
            songInfo[2] = cursor.getString(cursor.getColumnIndexOrThrow("Icon"));
            songInfo[3] = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
            songInfo[4] = cursor.getString(cursor.getColumnIndexOrThrow("Like"));
        }
        cursor.close();
        DB.CloseBD();
        return songInfo;
    }

    /**
     * Reads DSNhac joined with its DMuc category, outside categories 3, 4, 5, 6 and 8, filtered by
     * a random subquery. The loop keeps the last row read, so the slots hold that row's _id,
     * CatId, Icon, Title, Like and Link, or all null when nothing matches.
     */
    public String[] getMusicRam() {
        String[] songInfo = new String[6];
        SqLiteQuerys DB = new SqLiteQuerys(getApplicationContext());
        Cursor cursor = DB.SELECTSQL("SELECT * FROM DSNhac ds, DMuc dm WHERE ds.CatId=dm.id AND (ds.CatId <> 3 AND ds.CatId <> 4 AND ds.CatId <> 5 AND ds.CatId <> 6 AND ds.CatId <> 8) AND ds._id IN( SELECT ds._id FROM DSNhac ORDER BY RANDOM() LIMIT 1)");
        while (cursor.moveToNext()) {
            songInfo[0] = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            songInfo[1] = cursor.getString(cursor.getColumnIndexOrThrow("CatId"));
            songInfo[2] = cursor.getString(cursor.getColumnIndexOrThrow("Icon"));
            songInfo[3] = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
            songInfo[4] = cursor.getString(cursor.getColumnIndexOrThrow("Like"));
            songInfo[5] = cursor.getString(cursor.getColumnIndexOrThrow("Link"));
        }
        cursor.close();
        DB.CloseBD();
        return songInfo;
    }

    /**
     * Returns the largest element. An empty array makes Collections.max throw
     * NoSuchElementException, and a null element throws NullPointerException.
     */
    public int maxValue(Integer a[]) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < a.length; i++) {
            list.add(a[i]);
        }
        return Collections.max(list);
    }

    /**
     * Reads every _id of category id, ascending, or of all songs, descending, when id is 0.
     * Example: category 2 might give [3, 5, 9], while 0 gives [9, 5, 3, 2] when those are all the
     * rows. Each value is parsed from the string column, so a non-numeric _id throws
     * NumberFormatException.
     */
    public Integer[] getCategorySongIds(int id) {
        ArrayList<Integer> songIds = new ArrayList<>();
        SqLiteQuerys DB = new SqLiteQuerys(getApplicationContext());
        String sql = "SELECT * FROM DSNhac WHERE CatId=" + id + " ORDER BY _id ASC";
        if (id == 0) {
            sql = "SELECT * FROM DSNhac ORDER BY _id DESC";
        }
        Cursor cursor = DB.SELECTSQL(sql);
        while (cursor.moveToNext()) {
            songIds.add(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_id"))));
        }
        cursor.close();
        DB.CloseBD();
        return songIds.toArray(new Integer[songIds.size()]);
    }

    /**
     * Shows an offline file without starting playback. It clears the remote flag, derives the
     * title from the file name, stores the path and name in the static fields and builds metadata.
     * It then shows cached artwork from the cache directory when that file exists and is larger
     * than 100 bytes, and the bundled empty icon otherwise.
     */
    public void playSongOff(String albumPath) {
        try {
            PlayNCT.setNCT(false);
            onLoadActivity();
            // Default name used when albumPath is null; the title is then this name without its
            // extension.
            String SongID = "Nhạc Dân Ca.mp3";
            if (albumPath != null) {
                SongID = albumPath.substring(albumPath.lastIndexOf('/') + 1);
            }
            // Drops the last four characters, which removes a dot and a three-letter extension:
            // "Song.mp3" and "Song.wav" both give "Song". A name shorter than four characters
            // throws StringIndexOutOfBoundsException.
            String title = SongID.substring(0, SongID.length() - 4);
            filePath = albumPath;
            mediaId = SongID;
            MusicLibrary.createMediaMetadataCompat(SongID, "" + title, "music-site.example", "Nhạc Dân Ca", "music-site.example");
            if (songTitleLabel.get() != null) {
                songTitleLabel.get().setText("" + title);
            }
            MediaPlayerAdapter.setDataTitle("" + title);
            UnicodeString uni = new UnicodeString();
            String cacheDir = this.getApplication().getCacheDir().getAbsolutePath() + "/";
            // UniReplace of the title plus ".jpg" is the same name getPlayList builds, so both
            // methods find the same cached artwork.
            String artworkFileName = uni.UniReplace(title + ".jpg");
            // From here on filePath means the artwork path; this local shadows the static filePath
            // field set above, which keeps the audio path.
            String filePath = cacheDir + artworkFileName;
            MediaPlayerAdapter.setIconLink(filePath);
            File artworkFile = new File(filePath);
            // Files of 100 bytes or less are treated as missing.
            if (artworkFile.exists() && artworkFile.length() > 100) {
                //Fetching the normal bitmap
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    //  Load  New artwork
                    imageView.get().setImageBitmap(bitmap);
                    //Blur new image
                    BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap, 50));
                    imgBg.get().setBackgroundDrawable(background);
                    MediaPlayerAdapter.setBitmap(bitmap);
                } catch (Exception ex) {
                    System.out.println("URL Pasing Excpetion = " + ex);
                }
            } else {
                //Fetching the emty bitmap
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_emty);
                //  load Emty artwork
                imageView.get().setImageBitmap(bitmap);
                //Blur emty image
                BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap, 50));
                imgBg.get().setBackgroundDrawable(background);
                MediaPlayerAdapter.setBitmap(bitmap);
            }
            // In ON mode onLoadPlay checks this file name against Playlist; in offline mode it
            // tests getDataFilePath and ignores the argument.
            onLoadPlay(mediaId);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
        // The spinner hides 2 s later, even when the setup above threw.
        try {
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (progress_bar.get() != null) {
                    progress_bar.get().setVisibility(View.GONE);
                }
            }, 2000);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as playSongOff, except that it passes the full path to onLoadPlay and does not change
     * MediaPlayerAdapter's icon link.
     */
    public void playListSongOff(String albumPath) {
        try {
            PlayNCT.setNCT(false);
            onLoadActivity();
            String SongID = "Nhạc Dân Ca.mp3";
            if (albumPath != null) {
                SongID = albumPath.substring(albumPath.lastIndexOf('/') + 1);
            }
            String title = SongID.substring(0, SongID.length() - 4);
            filePath = albumPath;
            mediaId = SongID;
            MusicLibrary.createMediaMetadataCompat(SongID, "" + title, "music-site.example", "Nhạc Dân Ca", "music-site.example");
            if (songTitleLabel.get() != null) {
                songTitleLabel.get().setText("" + title);
            }
            MediaPlayerAdapter.setDataTitle("" + title);
            UnicodeString uni = new UnicodeString();
            String cacheDir = this.getApplication().getCacheDir().getAbsolutePath() + "/";
            String artworkFileName = uni.UniReplace(title + ".jpg");
            File artworkFile = new File(cacheDir + artworkFileName);
            if (artworkFile.exists() && artworkFile.length() > 100) {
                //Fetching the normal bitmap
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheDir + artworkFileName);
                    //  Load  New artwork
                    imageView.get().setImageBitmap(bitmap);
                    //Blur new image
                    BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap, 50));
                    imgBg.get().setBackgroundDrawable(background);
                    MediaPlayerAdapter.setBitmap(bitmap);
                } catch (Exception ex) {
                    System.out.println("URL Pasing Excpetion = " + ex);
                }
            } else {
                //Fetching the emty bitmap
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_emty);
                //  load Emty artwork
                imageView.get().setImageBitmap(bitmap);
                //Blur emty image
                BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap, 50));
                imgBg.get().setBackgroundDrawable(background);
                MediaPlayerAdapter.setBitmap(bitmap);
            }
            onLoadPlay(albumPath);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (progress_bar.get() != null) {
                    progress_bar.get().setVisibility(View.GONE);
                }
            }, 2000);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a catalogue song by its DSNhac _id without starting playback. It loads the title, icon
     * and link, stores the link and title in MediaPlayerAdapter, builds metadata, and loads the
     * icon from the upload folder through Picasso, as playSongPlaylist does. An id of 0 or below
     * skips everything except hiding the spinner; the caller sets the data file path and plays.
     */
    public void playSong(long id) {
        try {
            Log.d("MediaPlayer", "onDestroysnds: " + id);
            onLoadActivity();
            PlayNCT.setNCT(false);
            if (id > 0) {
                SqLiteQuerys DB = new SqLiteQuerys(getApplicationContext());
                Cursor cursor = DB.SELECTSQL("SELECT * FROM DSNhac WHERE _id=" + id + " LIMIT 0,1");
                String title = "Nhạc Dân Ca";
                String icon = "";
                long _id = 0;
                while (cursor.moveToNext()) {
                    title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
                    _id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                    icon = cursor.getString(cursor.getColumnIndexOrThrow("Icon"));
                    String link = cursor.getString(cursor.getColumnIndexOrThrow("Link"));
                    // onLoadPlay receives the row's link, which in ON mode is the VideoId checked
                    // against Playlist.
                    onLoadPlay(link);
                    MediaPlayerAdapter.setDataLink(link);
                    // The link also serves as the music id, so the exclusion queries in the random
                    // pickers compare against it.
                    MediaPlayerAdapter.setMusicId(link);
                }
                cursor.close();
                DB.CloseBD();
                // Icon holds a file name relative to the upload folder; with no row the URL ends
                // at the folder.
                icon = "http://www.music-site.example/data/upload/" + icon;
                // When no row was read, _id stays 0 and the fixed 123456 is used as the metadata
                // id.
                MusicLibrary.createMediaMetadataCompat("" + (_id > 0 ? _id : 123456), "" + title, "music-site.example", "Nhạc Dân Ca", "music-site.example");
                if (songTitleLabel.get() != null) {
                    songTitleLabel.get().setText(title);
                }
                MediaPlayerAdapter.setDataTitle(title);
                MediaPlayerAdapter.setIconLink(icon);
                final ImageView profile = new ImageView(this);
                Picasso
                        .get()
                        .load(icon)
                        .into(profile, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                            // A null bitmap falls back to the bundled loading
                                            // image, without storing it in MediaPlayerAdapter.
                                            if (bitmap != null) {
                                                imageView.get().setImageBitmap(bitmap);
                                                //Blur image
                                                Bitmap blurred = Image.blur(bitmap, 50);
                                                BitmapDrawable background = new BitmapDrawable(blurred);
                                                imgBg.get().setBackgroundDrawable(background);
                                                MediaPlayerAdapter.setBitmap(bitmap);
                                            } else {
                                                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_loading);
                                                imageView.get().setImageBitmap(bitmap1);
                                                //Blur emty image
                                                BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap1, 50));
                                                imgBg.get().setBackgroundDrawable(background);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onError(Exception e) {
                                try {
                                    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_loading);
                                    imageView.get().setImageBitmap(bitmap1);
                                    //Blur emty image
                                    BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap1, 50));
                                    imgBg.get().setBackgroundDrawable(background);

                                } catch (Exception ignored) {
                                }
                            }
                        });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The spinner is hidden at once here, even though the artwork may still be loading.
        try {
            if (progress_bar.get() != null) {
                progress_bar.get().setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Lists the audio files in the offline folder, each with its title, path, modified date and
     * artwork URI. The songsList field is built anew, and the list is reversed before it is
     * returned.
     */
    public ArrayList<HashMap<String, String>> getPlayList() {
        songsList = new ArrayList<>();
        UnicodeString uni = new UnicodeString();
        String cacheDir = this.getApplication().getCacheDir().getAbsolutePath() + "/";
        String MEDIA_PATH = MEDIA_PATH10;
        // API 30 and above read the public Music folder; lower levels read NhacDanCa at the
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MEDIA_PATH = MEDIA_PATH11;
        }
        File home = new File(MEDIA_PATH);
        // listFiles returns null when the folder is missing or cannot be read; it is called up to
        // three times, twice for the checks and once for the loop.
        if (home.listFiles(new FileExtensionFilter()) != null) {
            if (home.listFiles(new FileExtensionFilter()).length > 0) {
                for (File file : home.listFiles(new FileExtensionFilter())) {
                    Date dateObject = new Date(file.lastModified());
                    // Example: a file modified at 14:05:09 on day 3 of month 7 is shown as
                    // "03/07/yyyy 14:05:09", with that year in the last part.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String dateText = dateFormatter.format(dateObject);
                    // The artwork name is the file name minus its four-character extension, plus
                    // ".jpg".
                    String artworkName = file.getName().substring(0, file.getName().length() - 4) + ".jpg";
                    String artworkFileName = uni.UniReplace(artworkName);
                    String artworkPath = cacheDir + artworkFileName;
                    File artworkFile = new File(artworkPath);
                    // A missing cached file, or one of 10 bytes or less, is replaced by the URI of
                    // the bundled default_artwork drawable.
                    if (!artworkFile.exists() || artworkFile.length() <= 10) {
                        artworkPath = Uri.parse("android.resource://" + this.getApplication().getPackageName() + "/" + R.drawable.default_artwork).toString();
                    }
                    HashMap<String, String> song = new HashMap<>();
                    song.put("songTitle", file.getName().substring(0, file.getName().length() - 4));
                    song.put("songPath", file.getPath());
                    song.put("songDate", dateText);
                    song.put("songIcon", artworkPath);
                    songsList.add(song);
                }
            }
        } else {
            // The folder could not be listed; the list stays empty, and an offline skip then fails
            // with an error toast.
            Log.i("TAB ERR", "KEY BACK");
        }
        // Reversal flips whatever order listFiles returned.
        Collections.reverse(songsList);
        return songsList;
    }

    /**
     * Accepts names ending in .mp3, .m4a, .wav or .ogg. The match is case-sensitive, so "A.MP3" is
     * not listed.
     */
    static class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".wav") || name.endsWith(".ogg"));
        }
    }

    /**
     * Steps through the remote list held by ListData, sets idMedia and returns the link URL of the
     * chosen entry; onSkipToPrevious calls it. It sets isNCTNextPrev so that a failed load retries
     * through onSkipToPrevious, which calls this method again.
     */
    public String NextMusicNCT() {
        ArrayList<ListMusicNCT> listMusicNCT = ListData.getmListNC();
        isNCTNextPrev = true;
        // After a failed load the current position is not trusted, so the step is made on raw ids.
        // The minimum wraps to the maximum, and any other id goes down by 1, as the normal case
        // does. Example, ids 10 to 14: 12 becomes 11, and 10 becomes 14.
        if (isNCTerr) {
            if (idMedia == getMinNCT(listMusicNCT)) {
                idMedia = getMaxNCT(listMusicNCT);
            } else if (idMedia == getMaxNCT(listMusicNCT)) {
                idMedia = getMaxNCT(listMusicNCT) - 1;
            } else {
                idMedia -= 1;
            }
            return getMusicNCT(idMedia, listMusicNCT)[2];
        } else {
            // Starts at the minimum id, which is kept when the current id is not found in the
            // list.
            int resultidNext = getMinNCT(listMusicNCT);
            try {
                for (int i = 0; i < listMusicNCT.size(); i++) {
                    int songId = listMusicNCT.get(i).getId();
                    // getDataId is compared with each list id; the last match decides.
                    if (MediaPlayerAdapter.getDataId() == songId) {
                        if (songId <= getMaxNCT(listMusicNCT)) {
                            if (songId == getMinNCT(listMusicNCT)) {
                                resultidNext = getMaxNCT(listMusicNCT);
                            } else {
                                // Takes the entry just before the current one in list order.
                                // Example, list ids [10, 11, 12]: current 11 gives 10, and current
                                // 10, the minimum, gives 12.
                                resultidNext = listMusicNCT.get(i - 1).getId();
                            }
                        } else {
                            resultidNext = getMinNCT(listMusicNCT);
                        }
                    }
                }
                idMedia = resultidNext;
                return getMusicNCT(resultidNext, listMusicNCT)[2];
            } catch (Exception ex) {
                Log.d("Tag", "resultidPrev getMaxNCT idMedia= " + ex);
                return getMusicNCT(resultidNext, listMusicNCT)[2];
            }
        }
    }

    /**
     * Returns the smallest id. An empty list returns Integer.MAX_VALUE, and a null list or null id
     * stops the loop in the catch, returning the value reached so far.
     */
    public int getMinNCT(ArrayList<ListMusicNCT> list) {
        int min = Integer.MAX_VALUE;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() < min) {
                    min = list.get(i).getId();
                }
            }
        } catch (Exception ignored) {
        }
        return min;
    }

    /**
     * Returns the largest id. An empty list returns Integer.MIN_VALUE, with the same early stop on
     * a null list or id.
     */
    public int getMaxNCT(ArrayList<ListMusicNCT> list) {
        int max = Integer.MIN_VALUE;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() > max) {
                    max = list.get(i).getId();
                }
            }
        } catch (Exception ignored) {
        }
        return max;
    }

    /**
     * Mirror of NextMusicNCT that takes the entry after the current one, wrapping from the maximum
     * id to the minimum; onSkipToNext calls it. It clears isNCTNextPrev, so a failed load retries
     * through onSkipToNext.
     */
    public String PrevMusicNCT() {
        ArrayList<ListMusicNCT> listMusicNCT = ListData.getmListNC();
        isNCTNextPrev = false;
        // After a failed load it steps by raw id: the minimum goes to the minimum + 1, the maximum
        // to the maximum - 1, and any other id goes up by 1, capped at the maximum. Example, ids
        // 10 to 14: 12 becomes 13, 14 becomes 13, and 10 becomes 11.
        if (isNCTerr) {
            if (idMedia == getMinNCT(listMusicNCT)) {
                idMedia = getMinNCT(listMusicNCT) + 1;
            } else if (idMedia == getMaxNCT(listMusicNCT)) {
                idMedia = getMaxNCT(listMusicNCT) - 1;
            } else {
                idMedia += 1;
            }
            if (idMedia > getMaxNCT(listMusicNCT)) {
                idMedia = getMaxNCT(listMusicNCT);
            }
            return getMusicNCT(idMedia, listMusicNCT)[2];
        } else {
            // Starts at the maximum id, which is kept when the current id is not found.
            int resultidPrev = getMaxNCT(listMusicNCT);
            try {
                for (int i = 0; i < listMusicNCT.size(); i++) {
                    int songId = listMusicNCT.get(i).getId();
                    if (MediaPlayerAdapter.getDataId() == songId) {
                        // Example, list ids [10, 11, 12]: current 11 gives 12, and current 12, the
                        // maximum, gives 10.
                        if ((songId >= getMinNCT(listMusicNCT)) && (songId < getMaxNCT(listMusicNCT))) {
                            resultidPrev = listMusicNCT.get(i + 1).getId();
                        } else {
                            resultidPrev = getMinNCT(listMusicNCT);
                        }
                    }
                }
                idMedia = resultidPrev;
                return getMusicNCT(resultidPrev, listMusicNCT)[2];
            } catch (Exception ex) {
                // An index past the end, when the current song is last in the list but not the
                // maximum, lands here, and the preset maximum is used.
                idMedia = resultidPrev;
                return getMusicNCT(resultidPrev, listMusicNCT)[2];
            }
        }
    }

    /**
     * Finds the entry whose id equals pos and returns its id, title, link URL, play time, category
     * and icon; slot 2 is what the step methods return. As a side effect it sets
     * PlayerActivity.titleNCT, which playSongNCT and MP3loader then use as the title. With no
     * match every slot is null, and the title is left as it was.
     */
    public String[] getMusicNCT(Integer pos, ArrayList<ListMusicNCT> list) {
        String[] songInfo = new String[6];
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(pos)) {
                    songInfo[0] = list.get(i).getId().toString();
                    songInfo[1] = list.get(i).getTitle();
                    songInfo[2] = list.get(i).getLinkUrl();
                    songInfo[3] = list.get(i).getPlayTime();
                    songInfo[4] = list.get(i).getCatId();
                    songInfo[5] = list.get(i).getIcon();
                    PlayerActivity.titleNCT = list.get(i).getTitle();
                }
            }
        } catch (Exception ignored) {
        }
        return songInfo;
    }

    /**
     * Shows a remote song after MP3loader has resolved it, without starting playback. It strips
     * any query string from the file name for onLoadPlay, stores the path and id, builds metadata
     * titled with PlayerActivity.titleNCT, and loads the icon through Picasso with the same
     * fallbacks as playSong.
     */
    public void playSongNCT(int id, String icon, String albumPath) {
        try {
            String SongID = albumPath.substring(albumPath.lastIndexOf('/') + 1);
            if (SongID.contains("?")) {
                try {
                    // Example: ".../abc.m4a?x=1" gives "abc.m4a".
                    SongID = SongID.substring(SongID.lastIndexOf('/') + 1, SongID.lastIndexOf('?'));
                } catch (Exception ignored) {
                }
            }
            Log.d("MediaPlayer", "onDestroysnds: 02");
            // Runs before onLoadActivity, so the add/remove button it updates belongs to the
            // previously referenced screen.
            onLoadPlay(SongID);
            onLoadActivity();
            if (albumPath != null) {
                filePath = albumPath;
                mediaId = Integer.toString(id);
                MusicLibrary.createMediaMetadataCompat("" + id, "" + PlayerActivity.titleNCT, "music-site.example", "Nhạc Dân Ca", "music-site.example");
                if (songTitleLabel.get() != null) {
                    songTitleLabel.get().setText(PlayerActivity.titleNCT);
                }
                MediaPlayerAdapter.setDataTitle(PlayerActivity.titleNCT);
                MediaPlayerAdapter.setIconLink(icon);
                final ImageView profile = new ImageView(this);
                Picasso
                        .get()
                        .load(icon)
                        .into(profile, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                            if (bitmap != null) {
                                                imageView.get().setImageBitmap(bitmap);
                                                //Blur image
                                                BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap, 50));
                                                imgBg.get().setBackgroundDrawable(background);
                                                MediaPlayerAdapter.setBitmap(bitmap);
                                            } else {
                                                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_loading);
                                                imageView.get().setImageBitmap(bitmap1);
                                                //Blur emty image
                                                BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap1, 50));
                                                imgBg.get().setBackgroundDrawable(background);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onError(Exception e) {
                                try {
                                    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_loading);
                                    imageView.get().setImageBitmap(bitmap1);
                                    //Blur emty image
                                    BitmapDrawable background = new BitmapDrawable(Image.blur(bitmap1, 50));
                                    imgBg.get().setBackgroundDrawable(background);

                                } catch (Exception ignored) {
                                }
                            }
                        });
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a remote page link into a stream and plays it, on a worker thread. The constructor
     * posts the spinner and a loading message to the main thread. run() calls getData and, on a
     * usable reply, splits it on "::" into id, name, icon and stream URL. View work is posted to
     * the main looper, while onPrepare and playFromMedia run on the worker thread.
     */
    class MP3loader implements Runnable {
        String mp3Link;
        // The pool that runs this loader: a retry from run() replaces the executorService field.
        final ExecutorService executor = executorService;

        public MP3loader(String mp3Link) {
            this.mp3Link = mp3Link;
            try {
                // A retry builds the loader on the worker thread, so the view changes are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (progress_bar.get() != null) {
                        progress_bar.get().setVisibility(View.VISIBLE);
                    }
                    if (songTitleLabel.get() != null) {
                        songTitleLabel.get().setText("Đang tải nhạc, xin chờ xíu...");
                    }
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public void run() {
            if (mp3Link != null) {
                // Blocks on the network; getData returns null on a non-200 status or on a read or
                // parse error.
                String mainUrl = getData(mp3Link);
                // Marks the player as in remote mode before playing, so later skips use the remote
                // step methods.
                PlayNCT.setNCT(true);
                try {
                    // Replies of 20 characters or less, and null, count as failures.
                    if (mainUrl != null && mainUrl.length() > 20) {
                        isNCTerr = false;
                        // Fields come in the order getData joins them: id, name, icon, stream URL.
                        String[] mp3_info = mainUrl.split("::");
                        String playlink = mp3_info[3];
                        // playSongNCT touches views, so it is posted to the main thread; it reads
                        // idMedia when it runs.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            playSongNCT(idMedia, mp3_info[2], mp3_info[3]);
                        });
                        // The posted playSongNCT runs later, so the metadata that it builds is
                        // built here too, before onPrepare and playFromMedia publish it.
                        MusicLibrary.createMediaMetadataCompat("" + idMedia, "" + PlayerActivity.titleNCT, "music-site.example", "Nhạc Dân Ca", "music-site.example");
                        // Manage playback
                        mCallback.onPrepare();
                        // Stored so the completion listener's repeat branch replays this stream.
                        MediaPlayerAdapter.setDataFilePath(playlink);
                        // Query strings are stripped as in playSongNCT, so onLoadPlay checks a
                        // bare file name.
                        String fileName = playlink.substring(playlink.lastIndexOf('/') + 1);
                        if (fileName.contains("?")) {
                            try {
                                fileName = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('?'));
                            } catch (Exception ignored) {
                            }
                        }
                        String finalFileName = fileName;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            onLoadPlay(finalFileName);
                        });
                        if (playlink != null) {
                            // Playback starts on the worker thread with the metadata built above.
                            mPlayback.playFromMedia(playlink, MusicLibrary.getMetadata());
                            try {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (progress_bar.get() != null) {
                                        progress_bar.get().setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 201", Toast.LENGTH_LONG).show();
                            });
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSkipToNext();
                                }
                            }, 500);
                        }
                        // The class name is read on the worker thread, and the view update is
                        // posted.
                        String className = MediaPlayerAdapter.getClassName();
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ViewTitleBack(className, MediaPlayerAdapter.getDataTitle());
                        });
                        // Trigger OnCompletionListener
                        if (MediaPlayerAdapter.mMediaPlayer != null) {
                            // Goes on the player MediaPlayerAdapter holds after playFromMedia. A
                            // repeat replays the stored path; otherwise the next skip runs and the
                            // fragment title is refreshed.
                            MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    PlayerActivity.playAgain = false;
                                    if (PlayerActivity.isRepeat) {
                                        mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), MusicLibrary.getMetadata());
                                    } else {
                                        mCallback.onSkipToNext();
                                        String className = MediaPlayerAdapter.getClassName();
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            ViewTitleBack(className, MediaPlayerAdapter.getDataTitle());
                                        });
                                    }
                                }
                            });
                            // Shows the spinner while the stream buffers and hides it when
                            // buffering ends; returning false reports the info as not handled.
                            MediaPlayerAdapter.mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    Log.d("MediaPlayer", "onDestroysnd: " + what);
                                    switch (what) {
                                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                            try {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if (progress_bar.get() != null) {
                                                        progress_bar.get().setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                            break;
                                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                            try {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if (progress_bar.get() != null) {
                                                        progress_bar.get().setVisibility(View.GONE);
                                                    }
                                                });
                                            } catch (Exception ignored) {
                                            }
                                            break;
                                    }
                                    return false;
                                }
                            });
                        } else {
                            mCallback.onStop();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSkipToNext();
                                }
                            }, 300);
                        }
                    } else {
                        System.out.println("valuesisNCTNextPrev: " + isNCTNextPrev);
                        // Failure: isNCTerr makes the next step move by raw id. The retry uses the
                        // skip that calls the last step method again, since onSkipToPrevious runs
                        // NextMusicNCT and onSkipToNext runs PrevMusicNCT.
                        isNCTerr = true;
                        if (isNCTNextPrev) {
                            mCallback.onSkipToPrevious();
                        } else {
                            mCallback.onSkipToNext();
                        }
                        String className = MediaPlayerAdapter.getClassName();
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ViewTitleBack(className, MediaPlayerAdapter.getDataTitle());
                        });
                    }
                } catch (Exception ex) {
                    // Other failures, such as a reply with fewer than four fields, are printed,
                    // and the spinner is still hidden below.
                    ex.printStackTrace();
                }
                try {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (progress_bar.get() != null) {
                            progress_bar.get().setVisibility(View.GONE);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
            // Runs after every run, including a null mp3Link, which skips straight here.
            executor.shutdown();
        }
    }

    /**
     * Asks the lookup endpoint for the stream of a page URL, sent URL-encoded as the url
     * parameter, and joins the JSON fields id, name, icon and urlmp3 with "::". Returns null on a
     * non-200 status or on ParseException, IOException or JSONException. It blocks, so MP3loader
     * calls it on its worker thread.
     */
    public String getData(String artist_uri) {
        String mp3 = null;

        try {
            HttpGet httpGet = new HttpGet("http://www.music-site.example/jsonsearch/playnctv2/?url=" + URLEncoder.encode(artist_uri, "UTF-8"));
            HttpClient httpclient = new DefaultHttpClient();

            HttpResponse response = httpclient.execute(httpGet);
            int status_code = response.getStatusLine().getStatusCode();
            if (status_code == 200) {
                HttpEntity entity = response.getEntity();
                String data = EntityUtils.toString(entity, HTTP.UTF_8);
                // Shutting the connection manager down closes the socket, so it follows the read.
                httpclient.getConnectionManager().shutdown();
                // getString throws JSONException when any of the four keys is missing, and the
                // method then returns null.
                JSONObject jObject = new JSONObject(data);
                String sid = jObject.getString("id");
                String icon = jObject.getString("icon");
                String urlmp3 = jObject.getString("urlmp3");
                String name = jObject.getString("name");
                mp3 = sid + "::" + name + "::" + icon + "::" + urlmp3;
                return mp3;
            }
        } catch (ParseException | IOException | JSONException ex) {
            ex.printStackTrace();
        }

        return mp3;
    }

    /**
     * Sets the add/remove playlist button for the song being shown. In ON mode it counts Playlist
     * rows whose VideoId equals media; in other modes it matches PlaylistOFF rows containing
     * MediaPlayerAdapter's file path and ignores media. A count above 0 shows the remove icon and
     * text with the tag "remove", otherwise add with the tag "add". A null on/off flag changes
     * nothing.
     */
    public void onLoadPlay(String media) {
        //Check  Playlist
        if (MediaPlayerAdapter.getDataOnOff() != null) {
            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                try {
                    if (getDataExists(media) > 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rmplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_del));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("remove");
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.addplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_add));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("add");
                    }
                } catch (Exception ex) {
                    // Missing views or a failed query leave the button as it was.
                    System.out.println("URL Pasing Excpetion8 = " + ex);
                }
            } else {
                try {
                    if (getDataExistsOFF(MediaPlayerAdapter.getDataFilePath()) > 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rmplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_del));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("remove");
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.addplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_add));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("add");
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    // return count of matching Playlist rows
    public Integer getDataExists(String media) {
        // Exact match on VideoId with quotes doubled; a null media searches for "null".
        SqLiteQuerys msp = new SqLiteQuerys(getApplicationContext());
        String sql = "SELECT * FROM Playlist WHERE VideoId ='" + String.valueOf(media).replace("'", "''") + "'";
        System.out.println("URL Pasing ExcpetionS = " + sql);
        Cursor mc = msp.SELECTSQL(sql);
        int counts = mc.getCount();
        mc.close();
        msp.CloseBD();
        return counts;
    }

    // return count of matching PlaylistOFF rows
    public Integer getDataExistsOFF(String media) {
        SqLiteQuerys msp = new SqLiteQuerys(getApplicationContext());
        // A LIKE with % on both sides: "/a/b.mp3" also matches a stored "/x/a/b.mp3".
        String sql = "SELECT * FROM PlaylistOFF WHERE VideoId LIKE '%" + String.valueOf(media).replace("'", "''") + "%'";
        System.out.println("URL Pasing Excpetion = " + sql);
        Cursor mc = msp.SELECTSQL(sql);
        int counts = mc.getCount();
        System.out.println("URL Pasing Excpetion = " + counts);
        mc.close();
        msp.CloseBD();
        return counts;
    }

    /**
     * Receives state changes from the player adapter and keeps the session and foreground status
     * in step with them.
     */
    public class MediaPlayerListener extends PlaybackInfoListener {

        private final ServiceManager mServiceManager;

        MediaPlayerListener() {
            mServiceManager = new ServiceManager();
        }

        @Override
        public void onPlaybackStateChange(PlaybackStateCompat state) {
            // Report the state to the MediaSession.
            mSession.setPlaybackState(state);
            // Only the playing, paused and stopped states act here; every other state only updates
            // the session.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mServiceManager.moveServiceToStartedState(state);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mServiceManager.updateNotificationForPause(state);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    mServiceManager.moveServiceOutOfStartedState(state);
                    break;
            }
        }

        /**
         * Applies the foreground rules. Playing runs the service in the foreground with
         * notification 412; paused keeps the notification but drops foreground status; stopped
         * removes the notification and stops the service.
         */
        class ServiceManager {

            private void moveServiceToStartedState(PlaybackStateCompat state) {
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());

                // startForegroundService is called once per started period, and startForeground
                // must then follow, which it does on every playing state.
                if (!mServiceInStartedState) {
                    ContextCompat.startForegroundService(
                            MusicServicePlay.this,
                            new Intent(MusicServicePlay.this, MusicServicePlay.class));
                    mServiceInStartedState = true;
                }

                // Pause updates use the same id, 412, so they replace this notification instead of
                // adding a second one.
                startForeground(412, notification);
            }

            private void updateNotificationForPause(PlaybackStateCompat state) {
                // false drops foreground status but keeps the notification, which the notify call
                // below then replaces.
                stopForeground(false);
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());
                mMediaNotificationManager.getNotificationManager()
                        .notify(412, notification);
            }

            private void moveServiceOutOfStartedState(PlaybackStateCompat state) {
                // true also removes the notification. stopSelf ends the started state, so the
                // service stays only while clients are bound.
                stopForeground(true);
                stopSelf();
                mServiceInStartedState = false;
            }
        }
    }

    /**
     * Handles session commands. Play and skip branch on MediaPlayerAdapter's play type, its on/off
     * flag and the PlayNCT flag: playlist and history skips choose randomly, catalogue and offline
     * skips step in order, and remote skips hand off to MP3loader.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        /**
         * Queue shown by the session; only the add and remove handlers use it.
         */
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        /**
         * Metadata published by the last onPrepare; the skip paths pass it to playFromMedia.
         */
        private MediaMetadataCompat mPreparedMedia;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The description's hash code is used as the queue id.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            mPlaylist.remove(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onPrepare() {
            // Takes whatever metadata MusicLibrary built last, so callers build it before calling
            // onPrepare; the session is activated on first use.
            mPreparedMedia = MusicLibrary.getMetadata();
            mSession.setMetadata(mPreparedMedia);
            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
        }

        /**
         * Plays the song that the player screen chose: a catalogue _id, a playlist or history
         * VideoId (title and icon in the extras) or a file path, as the play type says.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            switch (MediaPlayerAdapter.getPlayType()) {
                case "OFF":
                    playSongOff(mediaId);
                    break;
                case "PLAYLISTOFF":
                    playListSongOff(mediaId);
                    break;
                case "PLAYLIST":
                case "PLAYED":
                    playSongPlaylist(mediaId, extras.getString("title"), extras.getString("icon"));
                    break;
                default:
                    // Catalogue ids are parsed as integers, so a non-numeric id throws
                    // NumberFormatException; idMedia is set before playSong runs.
                    playSong(idMedia = Integer.parseInt(mediaId));
                    // Appends the catalogue Link that playSong stored to the streaming base; with
                    // no row it uses whatever link was stored before.
                    MediaPlayerAdapter.setDataFilePath("http://www.music-box.example/music/m4a/0/box/" + MediaPlayerAdapter.getDataLink());
            }
            // onPrepare publishes the metadata the play method built, and onPlay then starts the
            // stored path.
            onPrepare();
            onPlay();
        }

        /**
         * Plays a remote song: MP3loader looks up the stream of its page.
         */
        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            // A new single-thread pool for each request, so each loader runs on its own worker.
            executorService = Executors.newFixedThreadPool(1);
            executorService.execute(new MP3loader(uri.toString()));
        }

        @Override
        public void onPlay() {
            if (!isReadyToPlay()) {
                return;
            }
            // Prepares on demand when nothing has been prepared since this callback was created.
            if (mPreparedMedia == null) {
                onPrepare();
            }
            // Plays whatever path the last play method stored; with none, an error toast with code
            // 103 and a skip after 500 ms.
            if (MediaPlayerAdapter.getDataFilePath() != null) {
                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
            } else {
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 103", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSkipToNext();
                    }
                }, 500);
            }
            // Trigger OnCompletionListener
            if (MediaPlayerAdapter.mMediaPlayer != null) {
                // A natural end repeats the stored path when repeat is on; otherwise it skips
                // forward and refreshes the fragment title.
                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d("MediaPlayer", "SongName onCompletion: setOnCompletionListener");
                        if (PlayerActivity.isRepeat) {
                            mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                        } else {
                            Log.d("MediaPlayer", "SongName onCompletion: onSkipToNext");
                            onSkipToNext();
                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                        }
                    }
                });
                // Shows the spinner during buffering and hides it afterwards; returning false
                // reports the info as not handled.
                MediaPlayerAdapter.mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.d("MediaPlayer", "onDestroysnd: " + what);
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                try {
                                    if (progress_bar.get() != null) {
                                        progress_bar.get().setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ignored) {
                                }
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                try {
                                    if (progress_bar.get() != null) {
                                        progress_bar.get().setVisibility(View.GONE);
                                    }
                                } catch (Exception ignored) {
                                }
                                break;
                        }
                        return false;
                    }
                });
                // On a player error: a toast with code 104, a stop, and a skip after 300 ms.
                // Returning false means the player also calls the completion listener.
                MediaPlayerAdapter.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        try {
                            Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 104", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                        onStop();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSkipToNext();
                            }
                        }, 300);
                        return false;
                    }
                });
            } else {
                // No player was created: stop, then try a skip after 300 ms.
                onStop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSkipToNext();
                    }
                }, 300);

            }
            try {
                // If neither an .mp3 nor an .m4a named after the title exists in the offline
                // folder, PlayerActivity.ViewON is called; API 30 and above check the public Music
                // folder.
                String mp3Path = Environment.getExternalStorageDirectory().toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".mp3";
                String m4aPath = Environment.getExternalStorageDirectory().toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".m4a";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mp3Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".mp3";
                    m4aPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".m4a";
                }
                File fileOffline1 = new File(mp3Path);
                File fileOffline2 = new File(m4aPath);
                if (!fileOffline1.exists() && !fileOffline2.exists()) {
                    PlayerActivity.ViewON();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onPause() {
            // Pauses through the adapter; the resulting state change reaches ServiceManager, which
            // keeps the notification up.
            mPlayback.pause();
        }

        @Override
        public void onStop() {
            // Also deactivates the session; the next onPrepare activates it again.
            mPlayback.stop();
            mSession.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            // Next in each mode: playlist and history pick randomly, remote mode steps with
            // PrevMusicNCT on a worker, ON mode takes its link from PrevMusic, and other modes use
            // the offline playlist or the offline folder list. ON and offline skips end by
            // checking for an offline copy of the new title.
            if (!isReadyToPlay()) {
                return;
            }
            if (MediaPlayerAdapter.getPlayType().equals("PLAYLIST")) {
                NextPrevPLAYLIST();
            } else if (MediaPlayerAdapter.getPlayType().equals("PLAYED")) {
                NextPrevPLAYED();
            } else if (PlayNCT.getNCT()) {
                try {
                    // A new single-thread pool; PrevMusicNCT runs here on the calling thread, and
                    // the loader then fetches the stream. A failure there shows code 100.
                    executorService = Executors.newFixedThreadPool(1);
                    executorService.execute(new MP3loader(PrevMusicNCT()));
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 100", Toast.LENGTH_LONG).show();
                }
            } else {
                // A null on/off flag cannot choose a source: an error toast with code 002 and a
                // stop.
                if (MediaPlayerAdapter.getDataOnOff() != null) {
                    try {
                        if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                            // PrevMusic sets idMedia to the chosen catalogue id, which playSong
                            // then loads.
                            String playlink = PrevMusic();
                            // When remote mode is reported here, a random catalogue row replaces
                            // the link and id, and 592 is used when no id came back.
                            if (PlayNCT.getNCT()) {
                                String[] resultNC = getMusicRam();
                                if (resultNC != null) {
                                    if (resultNC.length > 0) {
                                        playlink = "http://www.music-box.example/music/m4a/0/box/" + resultNC[5];
                                        String randomId = resultNC[0];
                                        if (randomId != null) {
                                            idMedia = Integer.parseInt(randomId);
                                        } else {
                                            idMedia = 592;
                                        }
                                    } else {
                                        idMedia = 592;
                                    }
                                } else {
                                    idMedia = 592;
                                }
                            }
                            Log.d(TAG, "SongName NEXT: ooo: " + playlink);
                            // playSong loads the title, artwork and button state for idMedia
                            // before onPrepare reads the metadata it built.
                            playSong(idMedia);
                            // Manage playback
                            mCallback.onPrepare();
                            // Stored so the completion listener's repeat branch replays this link.
                            MediaPlayerAdapter.setDataFilePath(playlink);
                            if (playlink != null) {
                                mPlayback.playFromMedia(playlink, mPreparedMedia);
                            } else {
                                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 105", Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSkipToNext();
                                    }
                                }, 500);
                            }
                            // Leaves remote mode, so later skips stay in catalogue mode.
                            PlayNCT.setNCT(false);
                            // Trigger OnCompletionListener
                            if (MediaPlayerAdapter.mMediaPlayer != null) {
                                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        PlayerActivity.playAgain = false;
                                        if (PlayerActivity.isRepeat) {
                                            mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                        } else {
                                            onSkipToNext();
                                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                        }
                                    }
                                });
                            } else {
                                onStop();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSkipToNext();
                                    }
                                }, 300);
                            }
                        } else {
                            if (MediaPlayerAdapter.getPlayType().equals("PLAYLISTOFF")) {
                                NextPrevPLAYLISTOFF();
                            } else {
                                // Reload the offline songs
                                songsList = getPlayList();
                                String filePath;
                                // Example, 4 songs: index 1 moves to 2, and index 3 wraps to 0. An
                                // empty folder makes get(0) throw, which is caught below as code
                                // 001.
                                if (currentSongIndex < (songsList.size() - 1)) {
                                    filePath = songsList.get(currentSongIndex + 1).get("songPath");
                                    currentSongIndex = currentSongIndex + 1;
                                } else {
                                    filePath = songsList.get(0).get("songPath");
                                    currentSongIndex = 0;
                                }
                                // playSongOff sets the title, artwork and metadata before
                                // onPrepare publishes them.
                                playSongOff(filePath);
                                // Manage playback
                                mCallback.onPrepare();
                                MediaPlayerAdapter.setDataFilePath(filePath);
                                // filePath comes from the songPath key, so null means an entry
                                // without that key; a skip is then tried after 500 ms.
                                if (filePath != null) {
                                    mPlayback.playFromMedia(filePath, mPreparedMedia);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 106", Toast.LENGTH_LONG).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 500);
                                }
                                // Trigger OnCompletionListener
                                if (MediaPlayerAdapter.mMediaPlayer != null) {
                                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            PlayerActivity.playAgain = false;
                                            if (PlayerActivity.isRepeat) {
                                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                            } else {
                                                onSkipToNext();
                                                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                            }
                                        }
                                    });
                                } else {
                                    onStop();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 300);
                                }
                                Log.d(TAG, "SongName NEXT: OFF");
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception in the branches above: an error toast with code 001, a
                        // stop, and the offline-copy check below is skipped.
                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 001", Toast.LENGTH_LONG).show();
                        onStop();
                        return;
                    }
                    try {
                        // Same offline-copy check as in onPlay, run after each ON or offline skip.
                        String mp3Path = Environment.getExternalStorageDirectory().toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".mp3";
                        String m4aPath = Environment.getExternalStorageDirectory().toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".m4a";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            mp3Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".mp3";
                            m4aPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".m4a";
                        }
                        File fileOffline1 = new File(mp3Path);
                        File fileOffline2 = new File(m4aPath);
                        if (!fileOffline1.exists() && !fileOffline2.exists()) {
                            PlayerActivity.ViewON();
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 002", Toast.LENGTH_LONG).show();
                    onStop();
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            // Mirror of onSkipToNext: playlist and history pick randomly, remote mode uses
            // NextMusicNCT, ON mode takes its link from NextMusic, and offline mode steps
            // backwards through the folder list.
            if (!isReadyToPlay()) {
                return;
            }
            if (MediaPlayerAdapter.getPlayType().equals("PLAYLIST")) {
                NextPrevPLAYLIST();
            } else if (MediaPlayerAdapter.getPlayType().equals("PLAYED")) {
                NextPrevPLAYED();
            } else {
                Log.d(TAG, "SongName NEXT: onDestroysnds: ");
                if (PlayNCT.getNCT()) {
                    try {
                        executorService = Executors.newFixedThreadPool(1);
                        // A new single-thread pool, as in onSkipToNext; if building the step or
                        // loader throws, code 003 is shown and playback stops.
                        executorService.execute(new MP3loader(NextMusicNCT()));
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 003", Toast.LENGTH_LONG).show();
                        onStop();
                    }
                } else {
                    if (MediaPlayerAdapter.getDataOnOff() != null) {
                        try {
                            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                                // NextMusic sets idMedia to the following catalogue id in the
                                // category, wrapping at the end.
                                String playlink = NextMusic();
                                // When remote mode is reported here, a random catalogue row
                                // replaces the link and id, and 598 is used when no id came back.
                                if (PlayNCT.getNCT()) {
                                    String[] resultNC = getMusicRam();
                                    if (resultNC != null) {
                                        if (resultNC.length > 0) {
                                            playlink = "http://www.music-box.example/music/m4a/0/box/" + resultNC[5];
                                            String randomId = resultNC[0];
                                            if (randomId != null) {
                                                idMedia = Integer.parseInt(randomId);
                                            } else {
                                                idMedia = 598;
                                            }
                                        } else {
                                            idMedia = 598;
                                        }
                                    } else {
                                        idMedia = 598;
                                    }
                                }
                                Log.d(TAG, "SongName NEXT: ooo: " + playlink);
                                playSong(idMedia);
                                // Manage playback
                                mCallback.onPrepare();
                                MediaPlayerAdapter.setDataFilePath(playlink);
                                if (playlink != null) {
                                    mPlayback.playFromMedia(playlink, mPreparedMedia);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 004", Toast.LENGTH_LONG).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 500);

                                }
                                // Leaves remote mode, so later skips stay in catalogue mode.
                                PlayNCT.setNCT(false);
                                // Trigger OnCompletionListener
                                if (MediaPlayerAdapter.mMediaPlayer != null) {
                                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            if (PlayerActivity.isRepeat) {
                                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                            } else {
                                                onSkipToNext();
                                                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                            }
                                        }
                                    });
                                    // On a player error in this path: a toast with code 005 and a
                                    // stop, without a scheduled skip.
                                    MediaPlayerAdapter.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            try {
                                                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 005", Toast.LENGTH_SHORT).show();
                                            } catch (Exception ignored) {
                                            }
                                            onStop();
                                            return false;
                                        }
                                    });
                                } else {
                                    onStop();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 300);
                                }
                            } else {
                                if (MediaPlayerAdapter.getPlayType().equals("PLAYLISTOFF")) {
                                    NextPrevPLAYLISTOFF();
                                } else {
                                    // Reload the offline songs
                                    songsList = getPlayList();
                                    String filePath;
                                    // Example, 4 songs: index 2 goes to 1, and index 0 wraps to 3.
                                    // With an empty folder get(-1) throws, which is caught below
                                    // as code 008.
                                    if (currentSongIndex > 0) {
                                        filePath = songsList.get(currentSongIndex - 1).get("songPath");
                                        currentSongIndex = currentSongIndex - 1;
                                    } else {
                                        filePath = songsList.get(songsList.size() - 1).get("songPath");
                                        currentSongIndex = songsList.size() - 1;
                                    }
                                    playSongOff(filePath);
                                    // Manage playback
                                    mCallback.onPrepare();
                                    MediaPlayerAdapter.setDataFilePath(filePath);
                                    if (filePath != null) {
                                        mPlayback.playFromMedia(filePath, mPreparedMedia);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 006", Toast.LENGTH_LONG).show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onSkipToNext();
                                            }
                                        }, 500);
                                    }
                                    // Trigger OnCompletionListener
                                    if (MediaPlayerAdapter.mMediaPlayer != null) {
                                        MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                if (PlayerActivity.isRepeat) {
                                                    mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                                } else {
                                                    // In this offline path a natural end steps backwards
                                                    // again through onSkipToPrevious.
                                                    onSkipToPrevious();
                                                    ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                                }
                                            }
                                        });
                                        // On a player error: a toast with code 007 and a stop,
                                        // without a scheduled skip.
                                        MediaPlayerAdapter.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                try {
                                                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 007", Toast.LENGTH_SHORT).show();
                                                } catch (Exception ignored) {
                                                }
                                                onStop();
                                                return false;
                                            }
                                        });
                                    } else {
                                        onStop();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onSkipToNext();
                                            }
                                        }, 300);
                                    }
                                    Log.d(TAG, "SongName NEXT: OFF");
                                }
                            }
                        } catch (Exception ex) {
                            // Any exception in the branches above: an error toast with code 008, a
                            // stop, and the offline-copy check is skipped.
                            Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 008", Toast.LENGTH_LONG).show();
                            onStop();
                            return;
                        }
                        try {
                            String mp3Path = Environment.getExternalStorageDirectory().toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".mp3";
                            String m4aPath = Environment.getExternalStorageDirectory().toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".m4a";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                mp3Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".mp3";
                                m4aPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/NhacDanCa/" + MediaPlayerAdapter.getDataTitle() + ".m4a";
                            }
                            File fileOffline1 = new File(mp3Path);
                            File fileOffline2 = new File(m4aPath);
                            if (!fileOffline1.exists() && !fileOffline2.exists()) {
                                PlayerActivity.ViewON();
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        // A null on/off flag: an error toast with code 009 and a stop.
                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 009", Toast.LENGTH_LONG).show();
                        onStop();
                    }
                }
            }
        }

        @Override
        public void onSeekTo(long position) {
            // Seeks through the adapter; the position is passed on unchanged, in milliseconds as
            // MediaSessionCompat defines it.
            mPlayback.seekTo(position);
        }

        private boolean isReadyToPlay() {
            return true;
        }
    }
}
