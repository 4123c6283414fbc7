/*
 * Carries three strings for one video row and flattens them to a Parcel in the order title,
 * publishedAt, url. createFromParcel reads them back in that same order, and both sides must keep
 * it.
 */
package com.caltelix.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video row: title, date and thumbnail. Lists of them travel to YoutubePlayerActivity in the
 * intent, so it is Parcelable.
 */
public class PlayListObj implements Parcelable {
    private String title;
    private String publishedAt;
    private String url;

    /**
     * Needed by CREATOR, which fills an empty instance through the setters.
     */
    public PlayListObj() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry no keys, so a new field must be written here and read in
        // createFromParcel at the same position.
        dest.writeString(title);
        dest.writeString(publishedAt);
        dest.writeString(url);
    }

    public static final Creator<PlayListObj> CREATOR = new Creator<PlayListObj>() {
        @Override
        public PlayListObj createFromParcel(Parcel in) {
            PlayListObj playListObj = new PlayListObj();
            playListObj.setTitle(in.readString());
            playListObj.setPublishedAt(in.readString());
            playListObj.setUrl(in.readString());
            return playListObj;
        }

        @Override
        public PlayListObj[] newArray(int size) {
            return new PlayListObj[size];
        }
    };
}
