// Stand-in for org.schabi.newpipe.extractor.Info (NewPipe Extractor, JitPack-only, not served by Maven
// Central): the common supertype of extracted infos (service id, id, url, name), here also the type
// that caches hold.
package org.schabi.newpipe.extractor;

import java.io.Serializable;

public abstract class Info implements Serializable {
    private final int serviceId;
    private final String id;
    private final String url;
    private final String name;

    protected Info(int serviceId, String id, String url, String name) {
        this.serviceId = serviceId;
        this.id = id;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() { return serviceId; }
    public String getId() { return id; }
    public String getUrl() { return url; }
    public String getName() { return name; }
}
