// Stand-in for org.schabi.newpipe.extractor.stream.StreamInfo (NewPipe Extractor, JitPack-only): what
// is known of one video (title, length, uploader, thumbnail, audio streams, related videos), asked of
// the stand-in server through the app's Downloader.
package org.schabi.newpipe.extractor.stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.StandInFetch;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamInfo extends Info {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]{6,})");

    private long duration;
    private String thumbnailUrl;
    private String uploaderName;
    private List<AudioStream> audioStreams = new ArrayList<>();
    private List<InfoItem> relatedItems = new ArrayList<>();

    public StreamInfo(int serviceId, String id, String url, String name) {
        super(serviceId, id, url, name);
    }

    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        Matcher m = VIDEO_ID.matcher(url == null ? "" : url);
        if (!m.find()) {
            throw new ExtractionException("Not a video address: " + url);
        }
        JSONObject o = StandInFetch.getJson(service.getBaseUrl() + "/standin/stream?v="
                + URLEncoder.encode(m.group(1), "UTF-8"));
        try {
            StreamInfo info = new StreamInfo(service.getServiceId(), o.getString("id"), o.getString("url"),
                    o.getString("title"));
            info.duration = o.optLong("duration", -1);
            info.thumbnailUrl = o.optString("thumbnail", null);
            info.uploaderName = o.optString("uploader", null);
            JSONArray streams = o.optJSONArray("audioStreams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                info.audioStreams.add(new AudioStream(s.getString("url"), s.optString("format", null),
                        s.optInt("bitrate", -1)));
            }
            info.relatedItems = StandInFetch.items(service.getServiceId(), o.optJSONArray("related"));
            return info;
        } catch (JSONException e) {
            throw new ExtractionException("Bad stream answer for " + url, e);
        }
    }

    /** Length in seconds. */
    public long getDuration() { return duration; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getUploaderName() { return uploaderName; }
    public List<AudioStream> getAudioStreams() { return audioStreams; }
    public List<InfoItem> getRelatedItems() { return relatedItems; }
}
