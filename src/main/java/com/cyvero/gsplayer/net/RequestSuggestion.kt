/*
 * loadSuggestions records the newest keyword and starts an asynchronous OkHttp request. Its
 * callback parses the second element of the JSON answer and posts the list to the main looper,
 * where an answer for an outdated keyword is dropped. A failed request or an answer that cannot be
 * parsed is only logged, and the listener is not called.
 */
package com.cyvero.gsplayer.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Fetches search suggestions for a keyword from the suggestion service (answer: a JSON array
 * `[keyword, [suggestion, ...]]`) and hands them to the listener on the main thread. An answer for
 * a keyword that is no longer the latest one asked for is dropped.
 */
class RequestSuggestion(val context: Context, private val listener: SuggestionsInterface) {

    interface SuggestionsInterface {
        fun onSuggestionsLoaded(suggestions: ArrayList<String>)
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var latestKeyword: String? = null

    fun loadSuggestions(keyword: String) {
        latestKeyword = keyword
        // An empty keyword is answered at once with an empty list, posted so the listener still
        // runs on the main looper. Its stored latestKeyword also makes any answers still pending
        // be dropped.
        if (keyword.trim().isEmpty()) {
            mainHandler.post { listener.onSuggestionsLoaded(ArrayList()) }
            return
        }
        // The builder encodes each parameter. hl is the language of the default locale, such as
        // "en".
        val url = SUGGEST_URL.toHttpUrl().newBuilder()
            .addQueryParameter("client", "firefox")
            .addQueryParameter("ds", "yt")
            .addQueryParameter("hl", Locale.getDefault().language)
            .addQueryParameter("q", keyword)
            .build()
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            // Only logged; the listener keeps whatever suggestions it showed last.
            override fun onFailure(call: Call, e: IOException) {
                Log.d("RequestSuggestion", "suggestions failed for $keyword: $e")
            }

            override fun onResponse(call: Call, response: Response) {
                val suggestions = ArrayList<String>()
                response.use {
                    // use closes the response on every path; an unsuccessful status or a null body
                    // returns without calling the listener.
                    if (!it.isSuccessful) return
                    try {
                        // Example: ["abc",["abc song","abc lyrics"]] yields two suggestions; an
                        // answer with no array at index 1 throws and goes to the catch.
                        val list = JSONArray(it.body?.string() ?: return).getJSONArray(1)
                        for (i in 0 until list.length()) suggestions.add(list.getString(i))
                    } catch (e: Exception) {
                        Log.d("RequestSuggestion", "bad suggestion answer for $keyword: $e")
                        return
                    }
                }
                // Compared on the main thread: after "ab" and then "abc", an answer for "ab" that
                // arrives late fails this check and is ignored.
                mainHandler.post {
                    if (keyword == latestKeyword) listener.onSuggestionsLoaded(suggestions)
                }
            }
        })
    }

    companion object {
        const val SUGGEST_URL = "https://suggestqueries.google.com/complete/search"
    }
}
