package com.cyvero.gsplayer.ui.activity.lyrics;

import com.cyvero.gsplayer.model.Song;
import com.cyvero.gsplayer.model.lyrics.SynchronizedLyricsLRC;

import java.util.ArrayList;

/**
 * A data structure containing lyrics for a song.
 *
 */
public class Lyrics {

    /**
     * A list of all the parsers which can be used to parse the lyrics.
     */
    public static final ArrayList<Class<? extends Lyrics>> parsers = new ArrayList();

    static  {
        // Registration order sets the order in which accepts() tries parsers.
        parsers.add(SynchronizedLyricsLRC.class);
    }

    /*
     * Static methods
     */

    /** @return Whether the given text is a valid song lyrics. */
    public static boolean accepts(String text) {
        // Returns true on the first parser that validates; with no parsers registered it returns
        // false.
        for (Class<? extends  Lyrics> item : Lyrics.parsers) {
            try {
                // Needs a public no-argument constructor; a parser that fails to build is printed
                // and skipped, not treated as a match.
                Lyrics lyrics = item.newInstance();
                // No song is attached, so validation here rests on the text alone.
                lyrics.song = null;
                lyrics.text = text;
                if (lyrics.validate())
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
     * Instance fields
     */

    /**
     * The song these lyrics are associated with.
     */
    public Song song;

    /**
     * The raw text of these lyrics.
     */
    public String text;

    /**
     * Whether this item has been parsed and thus can be trusted to contain correct data.
     */
    public boolean parsed = false;

    /**
     * Whether this item contains valid lyrics.
     */
    public boolean valid = false;

    /*
     * Instance constructor
     */

    public Lyrics() {  }

    /*
     * Instance methods
     */

    public String normalize() {
        // Trim whitespace and collapse runs of empty lines into a single one
        return this.text.trim().replaceAll("(\r?\n){3,}", "\r\n\r\n");
    }

    /** @return Whether the lyrics are valid and can be seen as lyrics (after parsing). */
    public boolean validate() {
        // markParsed ignores its argument, so in this class any text, even null or empty, counts
        // as valid.
        return markParsed(true).valid;
    }

    /**
     * Mark this lyrics item as parsed and valid.
     * @param valid Ignored; the item is always marked valid.
     */
    public Lyrics markParsed(boolean valid) {
        this.parsed = true;
        this.valid = true;
        return this;
    }

}
