package dorrinex.quanho.model;

/**
 * Data of one downloaded song row: its title, file path, date and artwork file path.
 */
public class ViewOff {
    public String songTitle;
    /**
     * Also used as the song's id and link when played or added to a playlist.
     */
    public String songPath;
    public String songDate;
    public String songIcon;
}
