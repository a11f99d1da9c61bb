// Stand-in for org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler (NewPipe Extractor,
// JitPack-only): a search query, its filters and the address of its first page.
package org.schabi.newpipe.extractor.linkhandler;

import java.io.Serializable;
import java.util.List;

public class SearchQueryHandler implements Serializable {
    private final String url;
    private final String searchString;
    private final List<String> contentFilters;
    private final String sortFilter;

    public SearchQueryHandler(String url, String searchString, List<String> contentFilters, String sortFilter) {
        this.url = url;
        this.searchString = searchString;
        this.contentFilters = contentFilters;
        this.sortFilter = sortFilter;
    }

    public String getUrl() { return url; }
    public String getSearchString() { return searchString; }
    public List<String> getContentFilters() { return contentFilters; }
    public String getSortFilter() { return sortFilter; }
}
