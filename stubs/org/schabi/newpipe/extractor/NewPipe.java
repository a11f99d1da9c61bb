// Stand-in for org.schabi.newpipe.extractor.NewPipe (NewPipe Extractor, JitPack-only): holds the
// Downloader and Localization the app hands to init, and gives out the one service the app uses
// (id 0, the video site).
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.Localization;

public final class NewPipe {
    private static Downloader downloader;
    private static Localization localization;
    private static final StreamingService YOUTUBE = new StreamingService(0, "https://www.youtube.com");

    private NewPipe() {}

    public static void init(Downloader d, Localization l) {
        downloader = d;
        localization = l;
    }

    public static Downloader getDownloader() { return downloader; }

    public static Localization getPreferredLocalization() {
        return localization == null ? new Localization("en", "US") : localization;
    }

    public static StreamingService getService(int serviceId) throws ExtractionException {
        if (serviceId != YOUTUBE.getServiceId()) {
            throw new ExtractionException("There's no service with the id = \"" + serviceId + "\"");
        }
        return YOUTUBE;
    }
}
