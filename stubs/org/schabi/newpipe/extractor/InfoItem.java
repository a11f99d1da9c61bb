// Stand-in for org.schabi.newpipe.extractor.InfoItem (NewPipe Extractor, JitPack-only): one entry of a
// list (search result, related video), with its type.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

/**
 * Fixes all five values at construction, thumbnail included, whereas the library's item takes its
 * thumbnail through a setter.
 */
public abstract class InfoItem implements Serializable {
    public enum InfoType { STREAM, PLAYLIST, CHANNEL, COMMENT }

    private final InfoType infoType;
    private final int serviceId;
    private final String url;
    private final String name;
    private final String thumbnailUrl;

    protected InfoItem(InfoType infoType, int serviceId, String url, String name, String thumbnailUrl) {
        this.infoType = infoType;
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
    }

    public InfoType getInfoType() { return infoType; }
    public int getServiceId() { return serviceId; }
    public String getUrl() { return url; }
    public String getName() { return name; }
    public String getThumbnailUrl() { return thumbnailUrl; }
}
