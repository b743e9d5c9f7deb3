/*
 * Holds one song's id, album, title, artist and duration as strings. They are fixed when the
 * object is built and read back through getters.
 */
package dorrinex.quanho.mediaplayer;

/**
 * Holds the description of the song that MusicLibrary publishes.
 */
public class MusicRetrieverBox {

    /**
     * Every field is final and set once in the constructor. Duration is kept as text, not as a
     * number.
     */
    public static class Item {
        private final String id, album, title, artist, duration;

        public Item(String id, String album, String title, String artist, String duration) {
            this.id = id;
            this.album = album;
            this.title = title;
            this.artist = artist;
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public String getAlbum() {
            return album;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getDuration() {
            return duration;
        }
    }
}
