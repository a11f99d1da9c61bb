// Stand-in for org.schabi.newpipe.extractor.search.SearchInfo (NewPipe Extractor, JitPack-only): the
// first page of a search (items, next page, spelling suggestion), and later pages, asked of the
// stand-in server through the app's Downloader.
package org.schabi.newpipe.extractor.search;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StandInFetch;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;

import java.io.IOException;
import java.util.List;

public class SearchInfo extends Info {
    private final String searchString;
    private String searchSuggestion;
    private List<InfoItem> relatedItems;
    private Page nextPage;

    public SearchInfo(int serviceId, SearchQueryHandler query) {
        super(serviceId, query.getSearchString(), query.getUrl(), "Search");
        this.searchString = query.getSearchString();
    }

    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler query)
            throws IOException, ExtractionException {
        JSONObject answer = StandInFetch.getJson(query.getUrl());
        SearchInfo info = new SearchInfo(service.getServiceId(), query);
        info.relatedItems = StandInFetch.items(service.getServiceId(), answer.optJSONArray("items"));
        info.nextPage = StandInFetch.page(answer);
        info.searchSuggestion = answer.isNull("suggestion") ? null : answer.optString("suggestion", null);
        return info;
    }

    public static InfoItemsPage<InfoItem> getMoreItems(StreamingService service, SearchQueryHandler query, Page page)
            throws IOException, ExtractionException {
        if (!Page.isValid(page)) {
            throw new ExtractionException("No next page for " + query.getSearchString());
        }
        JSONObject answer = StandInFetch.getJson(page.getUrl());
        return new InfoItemsPage<>(StandInFetch.items(service.getServiceId(), answer.optJSONArray("items")),
                StandInFetch.page(answer));
    }

    public String getSearchString() { return searchString; }
    public String getSearchSuggestion() { return searchSuggestion; }
    public List<InfoItem> getRelatedItems() { return relatedItems; }
    public Page getNextPage() { return nextPage; }
}
