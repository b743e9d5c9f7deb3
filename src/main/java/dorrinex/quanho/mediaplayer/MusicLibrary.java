/*
 * Holds the now-playing item and a static map of metadata for the media browser.
 * createMediaMetadataCompat stores the current item, and getMetadata turns it into
 * MediaMetadataCompat, using fixed default values when no item has been set. getMediaItems exposes
 * each map value as a playable browser item.
 */
package dorrinex.quanho.mediaplayer;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicLibrary {

    public static String getRoot() {
        return "root";
    }


    private static MusicRetrieverBox.Item playingItem;
    /**
     * getMediaItems lists these values in no defined order, since a HashMap keeps none.
     */
    public static final HashMap<String, MediaMetadataCompat> music = new HashMap<>();

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        for (MediaMetadataCompat metadata : music.values()) {
            result.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    /**
     * Builds new metadata on each call from the item most recently passed to
     * createMediaMetadataCompat.
     */
    public static MediaMetadataCompat getMetadata() {

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if(playingItem != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playingItem.getId());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playingItem.getAlbum());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playingItem.getArtist());
            builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, playingItem.getDuration());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playingItem.getArtist());
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, playingItem.getArtist());
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playingItem.getTitle());
        } else {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "123456");
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Nhạc Cải Lương");
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Nhạc Dân Ca");
            builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, "46:00");
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Liên Khúc Nhạc Dân Ca Chọn Lọc Hay Nhất");
        }

        return builder.build();
    }

    public static void createMediaMetadataCompat(String videoId, String title, String artist, String duration, String album) {
        // Overwrites the previous item, so getMetadata reflects only the latest call.
        playingItem = new MusicRetrieverBox.Item(videoId, album, title, artist, duration);
    }

}
