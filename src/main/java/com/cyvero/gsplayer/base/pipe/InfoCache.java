/*
 * Holds one shared instance and a static least-recently-used cache of up to 60 Info results keyed
 * by string.
 */
package com.cyvero.gsplayer.base.pipe;

import android.util.LruCache;

import org.schabi.newpipe.extractor.Info;

public class InfoCache {

    public static final InfoCache instance = new InfoCache();

    public static final LruCache<String, CacheData> cache = new LruCache<>( 60 );

    public static final class CacheData {
        public Info info;
    }

}
