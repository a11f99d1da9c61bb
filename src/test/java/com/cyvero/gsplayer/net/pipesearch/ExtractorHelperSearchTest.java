/*
 * Runs one online search through the same helpers the search screen uses and checks the results
 * that reach the success callback. A server is started once before the class and stopped once
 * after it. NewPipe is initialised with the app's OkHttp-based downloader, ExtractorHelper.search
 * is called with the query and filters held by SearchUtils, and handleSearchInfo turns the result
 * into AudioExtract items for OnSearchResult. The test checks the first item's fields and that
 * every title contains "rain".
 */
package com.cyvero.gsplayer.net.pipesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvero.gsplayer.base.pipe.DownloaderImpl;
import com.cyvero.gsplayer.model.AudioExtract;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.localization.Localization;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import server.StandInServer;

/**
 * An online search made the way the search screen makes it (ExtractorHelper + SearchUtils, through the
 * app's OkHttp downloader) reaches the stand-in server at https://www.youtube.com and gets the catalogue's
 * matching videos. Conscrypt is off: installed as first provider it breaks the JDK's own TLS, which the
 * server in this JVM uses.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExtractorHelperSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so every test here shares one server, which must be up
        // before the first request.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void searchReturnsMatchingCatalogueVideos() throws Exception {
        // NewPipe.init sets global state, so it runs before any extractor call.
        NewPipe.init(new DownloaderImpl(new OkHttpClient.Builder()), new Localization("Vi", "vi"));
        // Filled only by onSearchSuccess.
        final ArrayList<AudioExtract> found = new ArrayList<>();
        OnSearchResult onResult = new OnSearchResult() {
            @Override public void onSearchSuccess(ArrayList<AudioExtract> list, Page page) { found.addAll(list); }
            // Any error the search reports fails the test at once with that message.
            @Override public void onStreamError(String message) { throw new AssertionError(message); }
            @Override public void onSearchItemSelected(AudioExtract audioExtract, int position) { }
        };
        // Only the first page is read, so the load-more callbacks do nothing.
        LoadMoreListener loadMore = new LoadMoreListener() {
            @Override public void onLoadMore() { }
            @Override public void onLoadMoreSuccess(ArrayList<AudioExtract> list, Page page) { }
            @Override public void onLoadMoreFailed() { }
        };
        SearchUtils utils = new SearchUtils(RuntimeEnvironment.getApplication(), loadMore, onResult);
        utils.setQuery("summer rain");

        // Search runs with service id 0 and the content and sort filters that SearchUtils holds
        // for the query set above.
        utils.handleSearchInfo(ExtractorHelper.search(0, utils.getQuery(),
                Collections.singletonList(utils.getContentFilter()), utils.getSortFilter()));

        // An empty list means the callback never ran or nothing matched, and the test fails here
        // before get(0).
        assertFalse(found.isEmpty());
        AudioExtract first = found.get(0);
        assertEquals("Summer Rain", first.title);
        assertEquals("The Paper Lanterns", first.uploader);
        assertEquals("https://www.youtube.com/watch?v=sUmmEr00001", first.url);
        assertEquals(214_000L, first.duration);
        for (AudioExtract e : found) {
            // Passing the title as the message names the offending item on failure.
            assertTrue(e.title, e.title.toLowerCase().contains("rain"));
        }
    }
}
