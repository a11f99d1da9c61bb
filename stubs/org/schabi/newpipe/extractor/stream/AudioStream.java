// Stand-in for org.schabi.newpipe.extractor.stream.AudioStream (NewPipe Extractor, JitPack-only): one
// audio-only stream of a video.
package org.schabi.newpipe.extractor.stream;

import java.io.Serializable;

public class AudioStream implements Serializable {
    private final String url;
    private final String format;
    private final int averageBitrate;

    public AudioStream(String url, String format, int averageBitrate) {
        this.url = url;
        this.format = format;
        this.averageBitrate = averageBitrate;
    }

    public String getUrl() { return url; }
    public String getFormat() { return format; }
    public int getAverageBitrate() { return averageBitrate; }
}
