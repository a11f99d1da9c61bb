// Stand-in for org.schabi.newpipe.extractor.ListExtractor (NewPipe Extractor, JitPack-only): only its
// nested InfoItemsPage (one page of items plus the next page) is used.
package org.schabi.newpipe.extractor;

import java.util.List;

public abstract class ListExtractor {
    private ListExtractor() {}

    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() { return items; }
        public Page getNextPage() { return nextPage; }
        public boolean hasNextPage() { return Page.isValid(nextPage); }
    }
}
