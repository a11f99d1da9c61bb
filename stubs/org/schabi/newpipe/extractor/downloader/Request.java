// Stand-in for org.schabi.newpipe.extractor.downloader.Request (NewPipe Extractor, JitPack-only):
// method, address, headers and body of one request; an Accept-Language header is added from the
// localization when asked.
package org.schabi.newpipe.extractor.downloader;

import org.schabi.newpipe.extractor.localization.Localization;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    private final String httpMethod;
    private final String url;
    private final Map<String, List<String>> headers;
    private final byte[] dataToSend;
    private final Localization localization;

    public Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend,
                   Localization localization, boolean automaticLocalizationHeader) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.dataToSend = dataToSend;
        this.localization = localization;
        Map<String, List<String>> all = new LinkedHashMap<>();
        if (headers != null) all.putAll(headers);
        if (automaticLocalizationHeader && localization != null) {
            all.put("Accept-Language", Collections.singletonList(localization.getLocalizationCode()));
        }
        this.headers = Collections.unmodifiableMap(all);
    }

    public String httpMethod() { return httpMethod; }
    public String url() { return url; }
    public Map<String, List<String>> headers() { return headers; }
    public byte[] dataToSend() { return dataToSend; }
    public Localization localization() { return localization; }
}
