package com.cyvero.gsplayer.db.lyric;

/**
 * One row of the LYRICS table: the song file path, its lyric text and TYPE_LYRIC (0 = HTML found
 * online).
 */
public class LyricsOnlineDB {
    public String path;
    public String lyric;
    public int type;

    public LyricsOnlineDB(String path, String lyric, int type) {
        this.path = path;
        this.lyric = lyric;
        this.type = type;
    }
}
