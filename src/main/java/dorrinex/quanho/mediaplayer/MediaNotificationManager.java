/*
 * Builds the notification for the song that MusicServicePlay is playing, and holds the system
 * notification manager it is posted through. On Android O and later the constructor first
 * registers a low-importance channel. getNotification turns the current metadata, playback state
 * and session token into a media-style notification. Its three buttons send media-button intents
 * back to the session. onDestroy cancels the app's notifications through the same manager.
 */
package dorrinex.quanho.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import dorrinex.quanho.vietnam.PlayerActivity;
import dorrinex.quanho.vietnam.R;

/**
 * Builds the media-style notification of the playing song, with previous, play or pause, and
 * next actions that reach the media session.
 */
public class MediaNotificationManager {
    /**
     * The channel is created under this id and every builder posts to it; on Android O and later
     * the two must match for the notification to be shown.
     */
    private static final String CHANNEL_ID = "dorrinex.quanho.music";
    private final MusicServicePlay mService;
    private final NotificationManager mNotificationManager;

    public MediaNotificationManager(MusicServicePlay service) {
        mService = service;
        mNotificationManager = (NotificationManager) service.getSystemService(MusicServicePlay.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance lets the notification appear without a sound.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    /**
     * Cancels all of the app's notifications shown through this manager, the player's included.
     */
    public void onDestroy() {
        mNotificationManager.cancelAll();
    }

    /**
     * state must not be null. Under STATE_PLAYING the middle button sends ACTION_PAUSE; in every
     * other state it sends ACTION_PLAY. The actions are added as previous, play or pause, next, so
     * setShowActionsInCompactView(0, 1, 2) keeps all three in the collapsed view.
     */
    public Notification getNotification(MediaMetadataCompat metadata, PlaybackStateCompat state,
                                        MediaSessionCompat.Token token) {
        boolean isPlaying = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, CHANNEL_ID)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(token).setShowActionsInCompactView(0, 1, 2))
                .setSmallIcon(R.mipmap.icon_header)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(mService, 0,
                        new Intent(mService, PlayerActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .addAction(action(R.mipmap.icon_body, "Trước", PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(isPlaying
                        ? action(R.mipmap.discplay, "Tạm dừng", PlaybackStateCompat.ACTION_PAUSE)
                        : action(R.mipmap.discplay, "Phát", PlaybackStateCompat.ACTION_PLAY))
                .addAction(action(R.mipmap.icon_body, "Tiếp", PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        // metadata may be null, in which case no title, text or large icon is set. The large icon
        // comes from MediaPlayerAdapter's static bitmap, not from the metadata.
        if (metadata != null) {
            builder.setContentTitle(metadata.getDescription().getTitle())
                    .setContentText(metadata.getDescription().getSubtitle())
                    .setLargeIcon(MediaPlayerAdapter.getBitmap());
        }
        return builder.build();
    }

    /**
     * A tap is delivered through MediaButtonReceiver as a media-button event carrying the given
     * PlaybackStateCompat action, not as an activity launch.
     */
    private NotificationCompat.Action action(int icon, String title, long action) {
        return new NotificationCompat.Action(icon, title,
                MediaButtonReceiver.buildMediaButtonPendingIntent(mService, action));
    }
}
