// Stand-in for org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory (NewPipe Extractor,
// JitPack-only): turns a query and its filters into the address of the search answer.
package org.schabi.newpipe.extractor.linkhandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchQueryHandlerFactory {
    private final String baseUrl;

    public SearchQueryHandlerFactory(String baseUrl) { this.baseUrl = baseUrl; }

    public SearchQueryHandler fromQuery(String query, List<String> contentFilter, String sortFilter) {
        StringBuilder url = new StringBuilder(baseUrl).append("/standin/search?q=").append(encode(query));
        if (contentFilter != null && !contentFilter.isEmpty() && contentFilter.get(0) != null) {
            url.append("&type=").append(encode(contentFilter.get(0)));
        }
        if (sortFilter != null && !sortFilter.isEmpty()) {
            url.append("&sort=").append(encode(sortFilter));
        }
        return new SearchQueryHandler(url.toString(), query, contentFilter, sortFilter);
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
