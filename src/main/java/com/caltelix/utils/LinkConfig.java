/*
 * Builds every server address from two base URLs, chosen once when the class loads. If the
 * himalayatv.server property is set by then, it replaces both bases. Later changes have no effect,
 * because every derived field is static final. The getters append query strings for YouTube Data
 * API endpoints, and each one carries the API key.
 */
package com.caltelix.utils;

import android.text.TextUtils;

/**
 * The API key and every server address. The system property "himalayatv.server" (for example
 * http://127.0.0.1:8080) points both the YouTube Data API and the app's own API at another
 * server, such as the API replacement in stubs/.
 */
public class LinkConfig {

    /**
     * Read during class initialization, so a test has to set the property before anything touches
     * LinkConfig.
     */
    private static final String SERVER = System.getProperty("himalayatv.server");
    public static final String YOUTUBE_URL = (SERVER == null ? "https://www.googleapis.com" : SERVER) + "/youtube/v3/";
    public static final String API_URL = (SERVER == null ? "http://localhost:8080" : SERVER) + "/api/";

    public static final String API_KEY_ANDROID = "YOUTUBE_API_KEY";
    public static final String YOUTUBE_CHANNEL_ID = "UCliveTvChannel";
    public static final String FEATURED_PLAYLIST_ID = "PLfeatured";
    public static final String LIVE_CHANNEL_ID = "1";

    public static final String NEWS_CATEGORIES_URL = API_URL + "news/categories";
    /**
     * The {cat_id} and {id} placeholders are kept literally here. Nothing in this class fills them
     * in.
     */
    public static final String CATEGORY_NEWS_URL = API_URL + "news/category/{cat_id}";
    public static final String SINGLE_NEWS_URL = API_URL + "news/{id}";
    public static final String TIME_STAMP_URL = API_URL + "timestamp";
    public static final String STREAM_URL = API_URL + "stream";

    public static String getEpgUrl(String channelId) {
        return API_URL + "epg/" + channelId;
    }

    public static String getYoutubeSearchUrlForFeatured(String maxResults, String playlistId) {
        // With "20" and "PLfeatured", the query ends in
        // maxResults=20&playlistId=PLfeatured&key=YOUTUBE_API_KEY.
        return YOUTUBE_URL + "playlistItems?part=snippet&maxResults=" + maxResults + "&playlistId=" + playlistId + "&key=" + API_KEY_ANDROID;
    }

    public static String getYoutubeSearchUrl(String maxResults) {
        return YOUTUBE_URL + "search?part=snippet&order=date&type=video&maxResults=" + maxResults + "&channelId=" + YOUTUBE_CHANNEL_ID + "&key=" + API_KEY_ANDROID;
    }

    public static String getYoutubePlaylistsUrl(String maxResults) {
        return YOUTUBE_URL + "playlists?part=snippet&maxResults=" + maxResults + "&channelId=" + YOUTUBE_CHANNEL_ID + "&key=" + API_KEY_ANDROID;
    }

    public static String getYoutubeVideoUrl(String[] videoIds) {
        // All ids go into a single request, joined with commas: {"a","b"} gives id=a,b. No part of
        // the URL is encoded.
        return YOUTUBE_URL + "videos?part=statistics&id=" + TextUtils.join(",", videoIds) + "&key=" + API_KEY_ANDROID;
    }
}
