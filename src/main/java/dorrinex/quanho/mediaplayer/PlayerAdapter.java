/*
 * Wraps playback in audio-focus and noisy-output handling. play asks for focus and starts the
 * subclass only when it is granted; pause and stop hand focus back. The noisy receiver stays
 * registered only between play and pause or stop. The focus listener ducks on a duckable loss,
 * pauses on a transient loss and resumes on regain, and on a full loss gives focus up and pauses.
 * Subclasses supply the real player through the abstract methods, which the listener and receiver
 * also call.
 */
package dorrinex.quanho.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Base of the player: play, pause and stop take and give back the audio focus and pause when the
 * audio output becomes noisy (headphones unplugged), then hand over to the subclass.
 */
public abstract class PlayerAdapter {
    /**
     * Full volume, set again when focus returns while audio is still playing.
     */
    private static final float MEDIA_VOLUME_DEFAULT = 1.0f;
    /**
     * Ducked volume, used while another app holds duckable transient focus.
     */
    private static final float MEDIA_VOLUME_DUCK = 0.2f;
    /**
     * Static and shared, since it only matches the becoming-noisy broadcast.
     */
    private static final IntentFilter AUDIO_NOISY_INTENT_FILTER =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private final Context mApplicationContext;
    private final AudioManager mAudioManager;
    /**
     * Keeps registration and unregistration paired; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean mAudioNoisyReceiverRegistered = false;
    /**
     * Set only when a transient loss paused audio that was playing, so the next AUDIOFOCUS_GAIN
     * resumes it. Any gain or full loss clears it.
     */
    private boolean mPlayOnAudioFocus = false;

    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only pauses if audio is playing; pause also unregisters this receiver.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && isPlaying()) {
                pause();
            }
        }
    };

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Example: a call comes in while audio plays, so LOSS_TRANSIENT sets the flag and
                // pauses. When the call ends, GAIN finds the flag set and nothing playing, and
                // calls play. If audio was only ducked, it is still playing, so the volume is
                // restored instead.
                if (mPlayOnAudioFocus && !isPlaying()) {
                    play();
                } else if (isPlaying()) {
                    setVolume(MEDIA_VOLUME_DEFAULT);
                }
                mPlayOnAudioFocus = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setVolume(MEDIA_VOLUME_DUCK);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    // The flag is set before pause so that pause keeps focus and this listener
                    // still gets the regain.
                    mPlayOnAudioFocus = true;
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // The flag is cleared so that a later gain does not restart playback.
                abandonAudioFocus();
                mPlayOnAudioFocus = false;
                pause();
                break;
        }
    };

    public PlayerAdapter(Context context) {
        // The application context is kept so that the adapter and its receiver do not hold an
        // activity.
        mApplicationContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public abstract void playFromMedia(String fileLocation, MediaMetadataCompat metadata);

    public abstract MediaMetadataCompat getCurrentMedia();

    public abstract boolean isPlaying();

    public abstract void seekTo(long position);

    public abstract void setVolume(float volume);

    protected abstract void onPlay();

    protected abstract void onPause();

    protected abstract void onStop();

    public final void play() {
        // If focus is refused, nothing happens: no receiver, no onPlay.
        if (mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            registerAudioNoisyReceiver();
            onPlay();
        }
    }

    public final void pause() {
        // Focus is kept only when the pause came from a transient loss, so that the regain can
        // resume.
        if (!mPlayOnAudioFocus) {
            abandonAudioFocus();
        }
        unregisterAudioNoisyReceiver();
        onPause();
    }

    public final void stop() {
        // Unlike pause, stop gives up focus in every case.
        abandonAudioFocus();
        unregisterAudioNoisyReceiver();
        onStop();
    }

    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mFocusListener);
    }

    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            mApplicationContext.registerReceiver(mAudioNoisyReceiver, AUDIO_NOISY_INTENT_FILTER);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            mApplicationContext.unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }
}
