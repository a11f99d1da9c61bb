// Stand-in for org.schabi.newpipe.extractor.Page (NewPipe Extractor, JitPack-only): the address of the
// next page of a list.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public class Page implements Serializable {
    private final String url;

    public Page(String url) { this.url = url; }

    public String getUrl() { return url; }

    public static boolean isValid(Page page) {
        return page != null && page.url != null && !page.url.isEmpty();
    }
}
