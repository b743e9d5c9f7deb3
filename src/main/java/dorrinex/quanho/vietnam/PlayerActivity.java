/*
 * The player screen binds to MusicServicePlay through a MediaBrowserCompat, sends every control
 * through the session's transport controls, and shows what the shared MediaPlayerAdapter state
 * holds. Its views are static so the service and the static methods here can reach them, and a 100
 * ms loop on the main looper keeps time, progress and the play button current. The intent's song
 * is started once, after the connection gives a controller. Downloads run on a plain thread that
 * posts its result back to the main looper.
 */
package dorrinex.quanho.vietnam;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dorrinex.quanho.mediaplayer.MediaPlayerAdapter;
import dorrinex.quanho.mediaplayer.MusicServicePlay;
import dorrinex.quanho.model.Image;
import dorrinex.quanho.playlist.Playlist;
import dorrinex.quanho.playlist.SqLitePlaylist;
import dorrinex.quanho.slidelist.Playlist_Fragment;

/**
 * The player screen. It connects to MusicServicePlay and drives it through the session's
 * transport controls; the service writes the playing song into the static views below. Started
 * with a "type" extra (the service's play type) it plays the song of its "id" extra.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * Static so that code outside the activity writes the playing song into them; they point at
     * the views of the most recently created player screen.
     */
    public static TextView songTitleLabel, txtPlaylistAdd;
    public static ImageView imageView, imgBg, btnPlaylistAdd;
    public static ProgressBar progress_bar;
    public static Boolean playAgain = false;
    /**
     * Flipped by the repeat button and kept static, so its state outlives the screen.
     */
    public static boolean isRepeat = false;
    /**
     * The title of a remote song, set just before the song is requested by its link.
     */
    public static String titleNCT;
    private static SeekBar songProgressBar;
    private static TextView songCurrentDurationLabel, songTotalDurationLabel;
    private static Button btnPlay, btnDownload;
    /**
     * Bound to the main looper, so the update loop and the download's result touch views on the UI
     * thread wherever they are posted from.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Utilities utils = new Utilities();
    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mController;

    /**
     * Shows the playing song's time, progress and play state, again every 100 ms.
     */
    private static final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = MediaPlayerAdapter.mMediaPlayer;
            // Skips the update until a player exists, is marked loaded and the views are bound,
            // but still reposts itself below, so the loop keeps waiting.
            if (mp != null && MediaPlayerAdapter.mStateLoadding && songProgressBar != null) {
                // MediaPlayer getters can throw in some states; such a throw only skips this tick.
                try {
                    long total = mp.getDuration(), current = mp.getCurrentPosition();
                    songTotalDurationLabel.setText(utils.milliSecondsToTimer(total));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(current));
                    songProgressBar.setProgress(utils.getProgressPercentage(current, total));
                    btnPlay.setText(mp.isPlaying() ? "Tạm dừng" : "Phát");
                } catch (RuntimeException ignored) {
                }
            }
            // Reposts itself on each run, so the loop lasts until RemoveCallBack or
            // updateProgressBar removes it.
            mHandler.postDelayed(this, 100);
        }
    };

    public static void updateProgressBar() {
        // Removing first means repeated calls never leave two copies of the loop running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public static void RemoveCallBack() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Shows the controls of a song that is not downloaded: the download button.
     */
    public static void ViewON() {
        // Null until a player screen has been created.
        if (btnDownload != null) {
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setTitle("ĐANG PHÁT");
        songTitleLabel = findViewById(R.id.songTitleLabel);
        imageView = findViewById(R.id.imageView);
        imgBg = findViewById(R.id.imgBg);
        progress_bar = findViewById(R.id.progress_bar);
        txtPlaylistAdd = findViewById(R.id.txtPlaylistAdd);
        btnPlaylistAdd = findViewById(R.id.btnPlaylistAdd);
        songProgressBar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        btnPlay = findViewById(R.id.btnPlay);
        btnDownload = findViewById(R.id.btnDownload);
        Button btnRepeat = findViewById(R.id.btnRepeat);

        songTitleLabel.setText(MediaPlayerAdapter.getDataTitle());
        Bitmap art = MediaPlayerAdapter.getBitmap();
        if (art != null) {
            imageView.setImageBitmap(art);
            // A copy made by Image.blur with 50 becomes the background behind the sharp art.
            imgBg.setBackgroundDrawable(new BitmapDrawable(getResources(), Image.blur(art, 50)));
        }
        btnRepeat.setText(isRepeat ? "Lặp: bật" : "Lặp: tắt");
        updateProgressBar();

        btnPlay.setOnClickListener(v -> {
            // Controls do nothing until onConnected has made the controller.
            if (mController == null) return;
            // Pause or play is chosen from the shared player's actual state, not from the button's
            // label.
            if (MediaPlayerAdapter.mMediaPlayer != null && MediaPlayerAdapter.mMediaPlayer.isPlaying()) {
                mController.getTransportControls().pause();
            } else {
                mController.getTransportControls().play();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            if (mController != null) mController.getTransportControls().skipToNext();
        });
        findViewById(R.id.btnPrevious).setOnClickListener(v -> {
            if (mController != null) mController.getTransportControls().skipToPrevious();
        });
        btnRepeat.setOnClickListener(v -> {
            isRepeat = !isRepeat;
            btnRepeat.setText(isRepeat ? "Lặp: bật" : "Lặp: tắt");
        });
        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer mp = MediaPlayerAdapter.mMediaPlayer;
                if (mController != null && mp != null) {
                    // progressToTimer turns the bar's position into milliseconds of the song's
                    // duration before seeking.
                    mController.getTransportControls().seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
                }
            }
        });
        findViewById(R.id.linAdd).setOnClickListener(v -> togglePlaylist());
        btnDownload.setOnClickListener(v -> download());

        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicServicePlay.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        mController = new MediaControllerCompat(PlayerActivity.this, mMediaBrowser.getSessionToken());
                        // Played only here, since playFromIntent needs the controller made on the
                        // line above.
                        playFromIntent();
                    }
                }, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting in onStart and disconnecting in onStop means onConnected runs again each time
        // the screen returns.
        mMediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMediaBrowser.disconnect();
    }

    /**
     * Starts the song that the intent names, once: a remote one through the service's lookup of
     * its page, any other by its media id.
     */
    private void playFromIntent() {
        String type = getIntent().getStringExtra("type");
        if (type == null) {
            return;
        }
        // Removing the type makes the intent's song start only once; a later reconnect finds no
        // type and leaves playback alone.
        getIntent().removeExtra("type");
        String id = getIntent().getStringExtra("id");
        MediaPlayerAdapter.setPlayType(type);
        // The download button hides and the loading bar shows while the new song loads; ViewON
        // shows the button again.
        btnDownload.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        if (type.equals("NCT")) {
            // For "NCT" the id extra must be numeric, since parseInt throws otherwise; the service
            // gets the song id and looks the song up by its page link.
            MusicServicePlay.idMedia = Integer.parseInt(id);
            titleNCT = getIntent().getStringExtra("title");
            mController.getTransportControls().playFromUri(Uri.parse(getIntent().getStringExtra("link")), null);
        } else {
            // Any other type plays by its media id; the link extra, null for catalogue rows, is
            // stored as the file path, and title and icon go as extras.
            MediaPlayerAdapter.setDataFilePath(getIntent().getStringExtra("link"));
            Bundle extras = new Bundle();
            extras.putString("title", getIntent().getStringExtra("title"));
            extras.putString("icon", getIntent().getStringExtra("icon"));
            mController.getTransportControls().playFromMediaId(id, extras);
        }
    }

    /**
     * Takes the playing song out of its playlist when the control says "remove", else lets the
     * user add it to one; downloaded songs use the offline playlists.
     */
    private void togglePlaylist() {
        // An "OFF" state marks a downloaded song, which the offline playlists keep by file path.
        boolean off = "OFF".equals(MediaPlayerAdapter.getDataOnOff());
        // The tag is set by showInPlaylist; while it is still unset, the click takes the add
        // branch.
        if ("remove".equals(btnPlaylistAdd.getTag())) {
            SqLitePlaylist db = new SqLitePlaylist(this);
            if (off) {
                db.DELETE_DATA_OFF(MediaPlayerAdapter.getDataFilePath());
            } else {
                db.DELETE_DATA(MediaPlayerAdapter.getMusicId());
            }
            db.CloseBD();
            showInPlaylist(false);
        } else {
            Playlist song = new Playlist();
            // A downloaded song's VideoId is its file path and its icon is empty; an online song
            // uses its music id and icon link.
            song.setVideoId(off ? MediaPlayerAdapter.getDataFilePath() : MediaPlayerAdapter.getMusicId());
            song.setTitle(MediaPlayerAdapter.getDataTitle());
            song.setLink(MediaPlayerAdapter.getDataFilePath());
            song.setIcon(off ? "" : MediaPlayerAdapter.getIconLink());
            // The button turns to "remove" only once the callback reports the song saved to a
            // label.
            Playlist_Fragment.chooseLabel(this, off, song, () -> showInPlaylist(true));
        }
    }

    private void showInPlaylist(boolean saved) {
        btnPlaylistAdd.setTag(saved ? "remove" : "add");
        btnPlaylistAdd.setImageBitmap(BitmapFactory.decodeResource(getResources(), saved ? R.mipmap.rmplaylist : R.mipmap.addplaylist));
        txtPlaylistAdd.setText(saved ? R.string.txt_player_del : R.string.txt_player_add);
    }

    /**
     * Saves the playing stream into the offline folder as "<title>.mp3" and the artwork shown into
     * the cache as UniReplace(title + ".jpg"), where the offline list and the service look for them.
     */
    private void download() {
        // Disabled at once so a second tap cannot start a second download of the same song.
        btnDownload.setEnabled(false);
        String url = MediaPlayerAdapter.getDataFilePath(), title = MediaPlayerAdapter.getDataTitle();
        // The art is saved only when the image view shows a bitmap; any other drawable gives none.
        Bitmap art = imageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) imageView.getDrawable()).getBitmap() : null;
        // The application context keeps the thread from holding on to the activity.
        Context context = getApplicationContext();
        new Thread(() -> {
            boolean saved = saveSong(context, url, title, art);
            mHandler.post(() -> {
                Toast.makeText(context, saved ? "Đã tải xong: " + title : "Không tải được bài này", Toast.LENGTH_SHORT).show();
                // Success hides the button; failure shows it again, enabled, for another try.
                btnDownload.setVisibility(saved ? View.GONE : View.VISIBLE);
                btnDownload.setEnabled(!saved);
            });
        }).start();
    }

    static boolean saveSong(Context context, String url, String title, Bitmap art) {
        File folder = new File(new SongsManagerOff().MEDIA_PATH);
        folder.mkdirs();
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse res = client.execute(new HttpGet(url));
            // Any status but 200 counts as failure and nothing is written.
            if (res.getStatusLine().getStatusCode() != 200) {
                return false;
            }
            // The file is named by the raw title, so a second download of a song writes over the
            // first.
            try (FileOutputStream out = new FileOutputStream(new File(folder, title + ".mp3"))) {
                res.getEntity().writeTo(out);
            }
            if (art != null) {
                // The art goes to the cache as JPEG at quality 90, under the name UniReplace gives
                // the title plus ".jpg".
                try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), new UnicodeString().UniReplace(title + ".jpg")))) {
                    art.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure, in the request or while writing, reports the download as
            // failed.
            return false;
        } finally {
            // Runs on every return, including the early non-200 one, so the client's connections
            // are always released.
            client.getConnectionManager().shutdown();
        }
    }
}
