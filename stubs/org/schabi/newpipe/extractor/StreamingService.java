// Stand-in for org.schabi.newpipe.extractor.StreamingService (NewPipe Extractor, JitPack-only): a
// service id, its base address and its search-query factory.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;

public class StreamingService {
    private final int serviceId;
    private final String baseUrl;

    StreamingService(int serviceId, String baseUrl) {
        this.serviceId = serviceId;
        this.baseUrl = baseUrl;
    }

    public int getServiceId() { return serviceId; }
    public String getBaseUrl() { return baseUrl; }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory(baseUrl);
    }
}
