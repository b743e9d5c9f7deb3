package dorrinex.quanho.vietnam;

import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no media session service: this does its part, handing each command of a media
 * controller to the session callback of the media service that Host started, on the main thread.
 */
@Implements(MediaController.TransportControls.class)
public class ShadowTransportControls {
    private static void send(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }

    @Implementation
    protected void prepare() {
        send(() -> Host.service.mCallback.onPrepare());
    }

    @Implementation
    protected void play() {
        send(() -> Host.service.mCallback.onPlay());
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
        send(() -> Host.service.mCallback.onPlayFromMediaId(mediaId, extras));
    }

    @Implementation
    protected void playFromUri(Uri uri, Bundle extras) {
        send(() -> Host.service.mCallback.onPlayFromUri(uri, extras));
    }

    @Implementation
    protected void pause() {
        send(() -> Host.service.mCallback.onPause());
    }

    @Implementation
    protected void stop() {
        send(() -> Host.service.mCallback.onStop());
    }

    @Implementation
    protected void seekTo(long pos) {
        send(() -> Host.service.mCallback.onSeekTo(pos));
    }

    @Implementation
    protected void skipToNext() {
        send(() -> Host.service.mCallback.onSkipToNext());
    }

    @Implementation
    protected void skipToPrevious() {
        send(() -> Host.service.mCallback.onSkipToPrevious());
    }
}
