/*
 * Lets the NewPipe extractor send its HTTP requests through OkHttp. execute turns the extractor's
 * Request into an OkHttp request and runs it synchronously. It returns the reply as the
 * extractor's Response, with the body read fully into a string. The client is built once in the
 * constructor.
 */
package com.cyvero.gsplayer.base.pipe;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client for the extractor: every request NewPipe makes goes through OkHttp here.
 * One instance is built in BaseApplication and kept in {@link #instance}.
 */
public class DownloaderImpl extends Downloader {

    public static final String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:91.0) Gecko/20100101 Firefox/91.0";

    /**
     * Nothing in this class assigns it, so it stays null until a caller does.
     */
    public static DownloaderImpl instance;

    private final OkHttpClient client;

    public DownloaderImpl(OkHttpClient.Builder builder) {
        // The 30-second read timeout replaces any read timeout already set on the given builder.
        this.client = builder.readTimeout(30, TimeUnit.SECONDS).build();
    }

    @Override
    public Response execute(Request request) throws IOException, ReCaptchaException {
        RequestBody body = null;
        // Requests without data keep a null body; OkHttp's method() rejects a null body for
        // methods that require one, such as POST.
        if (request.dataToSend() != null) {
            body = RequestBody.create(request.dataToSend());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .method(request.httpMethod(), body)
                .url(request.url())
                .addHeader("User-Agent", USER_AGENT);
        for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
            // Removing first means the extractor's values replace earlier ones for that name,
            // including the default User-Agent. Each of several values becomes its own header
            // line, e.g. Accept-Language ["en", "de"] gives two lines.
            builder.removeHeader(header.getKey());
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        // try-with-resources closes the response after the body is read or an exception is thrown.
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            // 429 is how the site asks for a captcha instead of answering.
            if (response.code() == 429) {
                // Thrown inside the try, so the response is still closed.
                throw new ReCaptchaException("reCaptcha Challenge requested", request.url());
            }
            ResponseBody responseBody = response.body();
            // string() reads the whole body into memory; a response without a body gives null
            // text.
            String text = responseBody == null ? null : responseBody.string();
            // response.request() is the request OkHttp finally sent, so after redirects this URL
            // can differ from request.url().
            return new Response(response.code(), response.message(), response.headers().toMultimap(), text,
                    response.request().url().toString());
        }
    }
}
