// Stand-in for org.schabi.newpipe.extractor.downloader.Downloader (NewPipe Extractor, JitPack-only):
// the HTTP client the app implements and hands to NewPipe.init; the extractor makes every request
// through it.
package org.schabi.newpipe.extractor.downloader;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class Downloader {

    public Response get(String url) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, Collections.<String, List<String>>emptyMap(), null,
                NewPipe.getPreferredLocalization(), true));
    }

    public Response get(String url, Map<String, List<String>> headers) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, headers, null, NewPipe.getPreferredLocalization(), true));
    }

    public abstract Response execute(Request request) throws IOException, ReCaptchaException;
}
