// Part of the NewPipe Extractor stand-in (JitPack-only library): not a class of the real library. It
// makes the requests of the stand-in through the app's Downloader (given to NewPipe.init) and reads
// the JSON answers of the stand-in server (stubs/server) into items.
package org.schabi.newpipe.extractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StandInFetch {
    private StandInFetch() {}

    public static JSONObject getJson(String url) throws IOException, ExtractionException {
        Downloader downloader = NewPipe.getDownloader();
        if (downloader == null) {
            throw new ExtractionException("NewPipe.init was not called: no downloader");
        }
        Response response = downloader.get(url);
        if (response.responseCode() != 200) {
            throw new ExtractionException("HTTP " + response.responseCode() + " for " + url);
        }
        try {
            return new JSONObject(response.responseBody());
        } catch (JSONException e) {
            throw new ExtractionException("Could not read the answer of " + url, e);
        }
    }

    public static List<InfoItem> items(int serviceId, JSONArray array) throws ExtractionException {
        List<InfoItem> items = new ArrayList<>();
        if (array == null) return items;
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new StreamInfoItem(serviceId, o.getString("url"), o.getString("title"),
                        o.optString("thumbnail", null), o.optLong("duration", -1), o.optString("uploader", null)));
            }
        } catch (JSONException e) {
            throw new ExtractionException("Bad item list", e);
        }
        return items;
    }

    public static Page page(JSONObject answer) {
        String next = answer.isNull("nextPage") ? null : answer.optString("nextPage", null);
        return next == null || next.isEmpty() ? null : new Page(next);
    }
}
