// Stand-in for org.schabi.newpipe.extractor.stream.StreamInfoItem (NewPipe Extractor, JitPack-only):
// one video in a list, with its length in seconds and uploader.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    private final long duration;
    private final String uploaderName;

    public StreamInfoItem(int serviceId, String url, String name, String thumbnailUrl, long duration,
                          String uploaderName) {
        super(InfoType.STREAM, serviceId, url, name, thumbnailUrl);
        this.duration = duration;
        this.uploaderName = uploaderName;
    }

    /** Length in seconds, -1 when unknown. */
    public long getDuration() { return duration; }
    public String getUploaderName() { return uploaderName; }
}
