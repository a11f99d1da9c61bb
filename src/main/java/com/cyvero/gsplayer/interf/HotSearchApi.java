/*
 * Retrofit interface whose single call fetches a YouTube Data API chart of the ten most popular
 * videos for a region code.
 */
package com.cyvero.gsplayer.interf;

import com.cyvero.gsplayer.model.trend.VideoTrend;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HotSearchApi {

    @GET("/youtube/v3/videos?part=snippet&chart=mostPopular&maxResults=10&key=YOUR_API_KEY")
     Call<VideoTrend> getMostPopularVideos(@Query("regionCode") String regionCode);


}
