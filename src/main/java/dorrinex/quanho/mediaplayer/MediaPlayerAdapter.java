/*
 * Wraps one shared MediaPlayer for the media session. playFromMedia stores the metadata and hands
 * the location to playFile. If the file is unchanged, playFile only resumes it; otherwise it
 * rebuilds the player, sets audio attributes and the data source, and starts asynchronous
 * preparation, after which onPrepared calls play() and onPlay starts output and tracks buffering.
 * Every state change goes through setNewState, which builds a PlaybackStateCompat with the
 * position and allowed actions and passes it to the listener. Most fields are static, so the
 * player, state and now-playing details are shared across instances and with PlayerActivity, and
 * http streams are also added to the Played history, which is trimmed to 300 rows.
 */
package dorrinex.quanho.mediaplayer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import dorrinex.quanho.playlist.Played;
import dorrinex.quanho.playlist.SqLitePlaylist;
import dorrinex.quanho.vietnam.PlayNCT;
import dorrinex.quanho.vietnam.PlayerActivity;
import dorrinex.quanho.vietnam.SqLiteQuerys;

/**
 * Registers itself for the player's prepared, completion and error callbacks; a constructor must
 * have run before any state change, because setNewState reports through the static listener it
 * sets.
 */
public final class MediaPlayerAdapter extends PlayerAdapter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    static final String TAG = MediaPlayerAdapter.class.getSimpleName();

    private final Context mContext;
    /**
     * Static and read directly by other classes; it is null until the first playFile and again
     * after release().
     */
    public static MediaPlayer mMediaPlayer;
    private static PlaybackInfoListener mPlaybackInfoListener;
    private String mFilename;
    /**
     * Last state passed to setNewState; getAvailableActions picks the allowed actions from it, and
     * its initial 0 falls into that method's default case.
     */
    private static int mState;
    /**
     * Position requested by seekTo while not playing, reported instead of the player's position
     * until a PLAYING report clears it back to -1; -1 means no pending seek.
     */
    private static int mSeekWhileNotPlaying = -1;
    private static MediaMetadataCompat mCurrentMedia;
    /**
     * Set whenever the state becomes STOPPED, so the next playFile reloads even the same location,
     * because the old player has been released.
     */
    private static boolean mCurrentMediaPlayedToCompletion;
    /**
     * Cleared at each onPlay, then set to true at once for sources marked OFF, or by a buffering
     * update of 100 percent for other sources.
     */
    public static boolean isBuffer;
    private static String dataPlayType = "HOME";
    private static String musicId;
    /**
     * False while a new source is being set up or after an error, and true once onPrepared has
     * started playback.
     */
    public static boolean mStateLoadding;
    public static int dataId;
    public static String dataLink;
    public static String dataFilePath;
    public static Bitmap dataBitmap;
    public static String iconLink;
    public static String dataTitle;
    /**
     * playFile sets this to ON for http sources and OFF for other paths; onPlay uses it to decide
     * whether to wait for buffering updates.
     */
    public static String dataOnOff = "ON";
    public static String classname = MediaPlayerAdapter.class.getSimpleName();

    public MediaPlayerAdapter(Context context, PlaybackInfoListener listener) {
        super(context);
        // The application context is kept, not the caller's, and is used for toasts and the SQLite
        // helpers.
        mContext = context.getApplicationContext();
        // The listener is static, so creating a later adapter replaces the listener that every
        // instance reports to.
        mPlaybackInfoListener = listener;
    }

    /**
     * Creates the player and registers this adapter as its listener the first time; otherwise it
     * resets the existing player to idle so a new data source can be set. In playFile, release()
     * runs first, so the player created there is new.
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } else {
            mMediaPlayer.reset();
        }
        // Marks the new source as not ready yet; onPrepared sets the flag back to true.
        mStateLoadding = false;
    }


    /**
     * Runs when prepareAsync finishes; playback is started through the inherited play() before
     * loading is marked done.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        play();
        mStateLoadding = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("MediaPlayer","SongName onCompletion");
    }


    /**
     * Stops and releases the player and shows an error toast with code 101. Returning false tells
     * MediaPlayer the error was not handled, and the framework then calls the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mStateLoadding = false;
        // Reporting STOPPED also sets mCurrentMediaPlayedToCompletion, so retrying the same
        // location reloads it instead of resuming.
        onStop();
        Toast.makeText(mContext, "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 101",  Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void playFromMedia(String fileLocation, MediaMetadataCompat mediaMetadataCompat) {
        // The metadata is stored first, so getCurrentMedia already returns the new item while
        // playFile is still loading it.
        mCurrentMedia = mediaMetadataCompat;
        playFile(fileLocation);
    }

    @Override
    public MediaMetadataCompat getCurrentMedia() {
        return mCurrentMedia;
    }


    /**
     * mediaId is the location to play, either an http URL or a local path. For an unchanged
     * location with no completed stop, the file is only resumed; otherwise a fresh player is
     * prepared asynchronously, and sound starts later in onPrepared. A null location only shows a
     * toast with code 102.
     */
    private void playFile(String mediaId) {
        Log.d("playFile", "onPlayFromMediaId: MediaSession activeokH: " + mediaId);
        if (mediaId != null) {
            // True on the first call, when no filename is stored yet, or when the location
            // differs; requesting the same URL twice gives false.
            boolean mediaChanged = (mFilename == null || !mFilename.equals(mediaId));
            if(mMediaPlayer != null && mediaChanged && PlayerActivity.playAgain != null) {
                // When a different file is about to replace a live player and
                // PlayerActivity.playAgain is false, PlayerActivity's callbacks are removed first.
                if(!PlayerActivity.playAgain) PlayerActivity.RemoveCallBack();
            }
            //Tránh lặp 2 lần mediaPlayer.isPlaying
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !mediaChanged) {
                // For the file that is already playing, this re-reports PLAYING and refreshes the
                // progress bar; the unchanged branch below then returns without restarting it.
                setNewState(PlaybackStateCompat.STATE_PLAYING);
                PlayerActivity.updateProgressBar();
            }

            if (mCurrentMediaPlayedToCompletion) {
                // Last audio file was played to completion, the resourceId hasn't changed, but the
                // player was released, so force a reload of the media file for playback.
                mediaChanged = true;
                mCurrentMediaPlayedToCompletion = false;
            }

            if (!mediaChanged) {
                // For the same file, playback resumes only if it is paused, which keeps the
                // prepared player and its position.
                if (!isPlaying()) {
                    play();
                }
                return;
            } else {
                // Releasing sets the player to null, so initializeMediaPlayer below always builds
                // a new one here.
                release();
            }
            // Stored before preparation, so a repeated request for this location counts as
            // unchanged even while it is still preparing.
            mFilename = mediaId;
            initializeMediaPlayer();

            // http locations are streamed and logged to the Played history; any other location is
            // treated as a local file.
            if (mFilename.startsWith("http")) {
                PlayNCT.setNCT(false);
                // Links not on the catalogue's stream host are treated as external and take title
                // and icon from PlayerActivity and iconLink instead of the DSNhac row.
                if(!mFilename.contains("www.music-box.example")) PlayNCT.setNCT(true);
                // Takes the last path segment as the DSNhac Link key; a URL ending in /abc.mp3
                // gives abc.mp3.
                String link = mFilename.substring(mFilename.lastIndexOf('/') + 1);
                String[] musicInfo = getMusic(link);
                // External links keep the whole URL as the data link instead of only the last
                // segment.
                if(PlayNCT.getNCT()) {
                    link = mFilename;
                    musicInfo[3] = PlayerActivity.titleNCT;
                    musicInfo[2] = iconLink;
                }

                try {
                    // On API 26 and up, attributes with a legacy stream type of STREAM_MUSIC are
                    // set; if that throws, or on older versions, the older stream-type call is
                    // used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            mMediaPlayer.setAudioAttributes(
                                    new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                            .build()
                            );
                        } catch (Exception ee) {
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }
                    } else{
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    // Must follow the audio setup and precede prepareAsync. If it throws, the
                    // dataId, dataLink and dataOnOff below keep their previous values.
                    mMediaPlayer.setDataSource(mFilename);
                            setDataId(MusicServicePlay.idMedia);
                            setDataLink(link);
                            // ON makes onPlay wait for buffering updates before setting isBuffer.
                            setDataOnOff("ON");
                } catch (Exception e) {
                    Log.d("MediaPlayer", "Failed to open file: " + mFilename, e);
                }

                try {
                    // Returns at once, and onPrepared or onError follows later. A failure here is
                    // only logged.
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Log.d("MediaPlayer", "Failed to open file: " + mFilename, e);
                }

                try {
                    // The history row uses the title, id and icon that callers set through the
                    // static setters, not the values looked up from DSNhac.
                    String dataTitle = getDataTitle();
                    String dataVideo = getMusicId();
                    String dataIcon = getIconLink();
                    // A bare icon file name is made absolute by adding the upload folder URL in
                    // front; values that already start with http: or https: are kept.
                    if(!dataIcon.startsWith("http:") && !dataIcon.startsWith("https:")) dataIcon = "http://www.nhacdanca.com/data/upload/" + dataIcon;
                    SqLitePlaylist locbai_db = new SqLitePlaylist(mContext);
                    // Quotes are doubled so the id cannot break out of the SQL literal
                    Cursor musicCursor = locbai_db.SELECTSQL("SELECT * FROM Played WHERE VideoId='" + String.valueOf(dataVideo).replace("'", "''") + "'");
                    // Inserts only when no Played row has this VideoId, so replaying a song does
                    // not add a duplicate.
                    if (musicCursor.getCount() <= 0) {
                        Played modelPlayed = new Played();
                        modelPlayed.setTitle(dataTitle);
                        modelPlayed.setVideoId(dataVideo);
                        modelPlayed.setIcon(dataIcon);
                        modelPlayed.setLink(mFilename);
                        modelPlayed.setActive(1);
                        locbai_db.INSERT_PLAYED(modelPlayed);
                        locbai_db.CloseBD();
                        SqLitePlaylist locbai_db_count = new SqLitePlaylist(mContext);
                        Cursor musicCursor_count = locbai_db_count.SELECTSQL("SELECT * FROM Played");
                        // The count is taken after the insert, so more than 300 rows means one too
                        // many. The row with the smallest _id, which is the oldest, is deleted;
                        // for example, 301 rows become 300.
                        if (musicCursor_count.getCount() > 300) {
                            SqLitePlaylist xoabai_db = new SqLitePlaylist(mContext);
                            Cursor musicCursor1 = xoabai_db.SELECTSQL("SELECT * FROM Played ORDER BY _id ASC LIMIT 0,1");
                            musicCursor1.moveToNext();
                            int deleteId = musicCursor1.getInt(musicCursor1.getColumnIndexOrThrow("_id"));
                            xoabai_db.DELETE_PLAYED(deleteId);
                            musicCursor1.close();
                            xoabai_db.CloseBD();
                        }
                        musicCursor_count.close();
                        locbai_db_count.CloseBD();
                    }
                    musicCursor.close();
                    locbai_db.CloseBD();
                } catch (IllegalStateException e) {
                    Log.d("MediaPlayer", "Failed to open file: " + mFilename, e);
                }

            } else {
                try {
                    String songName = "Nhạc Dân Ca.mp3";
                    if(mFilename != null){
                        songName = mFilename.substring(mFilename.lastIndexOf('/') + 1);
                    }
                    songName.substring(0, songName.length() - 4);

                    Log.d("MediaPlayer", "Failed to open file: " + mFilename);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            mMediaPlayer.setAudioAttributes(
                                    new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                        .build()
                            );
                        } catch (Exception ee) {
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }
                    } else{
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    // Local paths get the same audio setup, and the path itself becomes both the
                    // data source and the data link.
                    mMediaPlayer.setDataSource(mFilename);
                    setDataId(MusicServicePlay.idMedia);
                    setDataLink(mFilename);
                    // OFF tells onPlay the source needs no buffering wait, so isBuffer becomes
                    // true as soon as playback starts.
                    setDataOnOff("OFF");
                    // A local path is never treated as an external link.
                    PlayNCT.setNCT(false);
                } catch (Exception e) {
                    Log.d("MediaPlayer", "Failed to open file: " + mFilename, e);
                }

                try {
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Log.d("MediaPlayer", "Failed to open file: " + mFilename, e);
                }
            }
        } else {
            Toast.makeText(mContext, "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 102",  Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reads at most one DSNhac row whose Link equals the argument and returns its _id, CatId,
     * Icon, Title and Like as strings in slots 0 to 4. Every slot stays null when no row matches.
     */
    public String[] getMusic(String link){

        String[] musicInfo = new String[5];
        SqLiteQuerys querys = new SqLiteQuerys(mContext.getApplicationContext());
        // Quotes are doubled so the link cannot break out of the SQL literal
        Cursor cursor = querys.SELECTSQL("SELECT * FROM DSNhac WHERE Link='" + String.valueOf(link).replace("'", "''") + "' LIMIT 0,1");
        while (cursor.moveToNext()) {
            musicInfo[0] = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            musicInfo[1] = cursor.getString(cursor.getColumnIndexOrThrow("CatId"));
            musicInfo[2] = cursor.getString(cursor.getColumnIndexOrThrow("Icon"));
            musicInfo[3] = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
            musicInfo[4] = cursor.getString(cursor.getColumnIndexOrThrow("Like"));
        }
        cursor.close();
        querys.CloseBD();
        return musicInfo;
    }

    /**
     * These static accessors only read or write the shared now-playing fields that playFile and
     * other classes use.
     */
    public static String getMusicId() {
        return musicId;
    }

    public static void setMusicId(String musicIds) {
        musicId = musicIds;
    }

    public static String getPlayType() {
        return dataPlayType;
    }

    public static void setPlayType(String PlayType) {
        dataPlayType = PlayType;
    }

    public static void setDataFilePath(String DataFilePath) {
        dataFilePath = DataFilePath;
    }

    public static String getDataFilePath() {
        return dataFilePath;
    }

    public static void setDataId(int id) {
        dataId = id;
    }

    public static int getDataId() {
        return dataId;
    }

    public static void setDataLink(String DataLink) {
        dataLink = DataLink;
    }

    public static String getDataLink() {
        return dataLink;
    }

    public static void setIconLink(String IconLink) {
        iconLink = IconLink;
    }

    public static String getIconLink() {
        return iconLink;
    }

    public static String getDataTitle() {
        return dataTitle;
    }

    public static void setDataTitle(String DataTitle) {
        dataTitle = DataTitle;
    }

    public static Bitmap getBitmap() {
        return dataBitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        dataBitmap = bitmap;
    }


    public static String getDataOnOff() {
        return dataOnOff;
    }

    public static void setDataOnOff(String DataOnOff) {
        dataOnOff = DataOnOff;
    }

    public static void setClassName(String ClassName) {
        classname = ClassName;
    }

    public static String getClassName() {
        return classname;
    }

    /**
     * A static pause that needs no adapter instance and has the same effect as onPause; it does
     * nothing when no player exists or nothing is playing.
     */
    public static void PauseMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void onStop() {
        // STOPPED is reported before release, so the reported position still comes from the live
        // player; after release it would be 0.
        setNewState(PlaybackStateCompat.STATE_STOPPED);
        release();
    }

    /**
     * The player is reset and then released to free it, and the field is set to null so
     * initializeMediaPlayer and the null checks elsewhere see that no player exists.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    protected void onPlay() {
        isBuffer = false;
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setNewState(PlaybackStateCompat.STATE_PLAYING);
            if(getDataOnOff() != null){
                if(getDataOnOff().equals("OFF")){
                    isBuffer = true;
                } else {
                    mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                            Log.d("MediaPlayer","SongName onCompletion Value: " + percent);
                            if (percent == 100) isBuffer = true;
                        }
                    });

                }
            } else {
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                        Log.d("MediaPlayer","SongName onCompletion Value: " + percent);
                        if (percent == 100) isBuffer = true;
                    }
                });
            }
            // The progress bar is refreshed only after start, so it sees a playing player.
            PlayerActivity.updateProgressBar();
        } else {
            Log.d("MediaPlayer", "SongName CLASS 001");
        }
    }

    @Override
    protected void onPause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * The reported position is the pending seek target if one exists, otherwise the player's
     * position, or 0 with no player. For example, seekTo(30000) while paused reports 30000; the
     * first PLAYING report still sends 30000 and clears it, and later reports read the player.
     */
    private static void setNewState(@PlaybackStateCompat.State int newPlayerState) {
        mState = newPlayerState;

        // Whether playback goes to completion, or whether it is stopped, the
        // mCurrentMediaPlayedToCompletion is set to true.
        if (mState == PlaybackStateCompat.STATE_STOPPED) {
            mCurrentMediaPlayedToCompletion = true;
        }

        final long reportPosition;
        if (mSeekWhileNotPlaying >= 0) {
            reportPosition = mSeekWhileNotPlaying;

            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                mSeekWhileNotPlaying = -1;
            }
        } else {
            reportPosition = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        }

        final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(getAvailableActions());
        // Speed is fixed at 1.0 and stamped with elapsedRealtime, so session clients can
        // extrapolate the position between reports.
        stateBuilder.setState(mState, reportPosition, 1.0f, SystemClock.elapsedRealtime());
        mPlaybackInfoListener.onPlaybackStateChange(stateBuilder.build());
    }

    /**
     * Set the current capabilities available on this session. Note: If a capability is not
     * listed in the bitmask of capabilities then the MediaSession will not handle it. For
     * example, if you don't want ACTION_STOP to be handled by the MediaSession, then don't
     * included it in the bitmask that's returned.
     */
    @PlaybackStateCompat.Actions
    private static long getAvailableActions() {
        // Play from media id or search and skip to next or previous are allowed in every state;
        // the switch then adds play, pause, stop or seek according to mState.
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

        switch (mState) {
            case PlaybackStateCompat.STATE_STOPPED:
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE;
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                actions |= PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;
                break;
            // Any other state, including the initial 0, gets play, play-pause, stop and pause.
            default:
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
        }
        return actions;
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            if(!mMediaPlayer.isPlaying()) {
                mSeekWhileNotPlaying = (int) position;
            }
            if (position < mMediaPlayer.getDuration()) {
                mMediaPlayer.seekTo((int) position);
            } else {
                mMediaPlayer.seekTo(mMediaPlayer.getDuration());
            }
            setNewState(mState);

        }
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            // The same volume is applied to the left and right channels; the call is ignored when
            // no player exists.
            mMediaPlayer.setVolume(volume, volume);
        }
    }


}
