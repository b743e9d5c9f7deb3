/*
 * Receives each new playback state from the player; completion handling is optional and empty by
 * default.
 */
package dorrinex.quanho.mediaplayer;

import android.support.v4.media.session.PlaybackStateCompat;

public abstract class PlaybackInfoListener {
    public abstract void onPlaybackStateChange(PlaybackStateCompat state);
    public void onPlaybackCompleted() {
    }
}
