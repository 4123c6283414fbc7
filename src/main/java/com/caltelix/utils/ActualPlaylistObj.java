/*
 * Holds four strings for one playlist and flattens them to a Parcel so that lists of them can pass
 * through an intent. writeToParcel and createFromParcel must keep the same field order (id, title,
 * publishedDate, img), because Parcel strings are read back by position, not by name.
 */
package com.caltelix.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist of the channel: its id, title, date and image. Lists of them travel to
 * PlaylistPlayerActivity in the intent, so it is Parcelable.
 */
public class ActualPlaylistObj implements Parcelable {
    private String id;
    private String title;
    private String publishedDate;
    private String img;

    /**
     * The no-argument constructor lets CREATOR build an empty object and fill it through the
     * setters.
     */
    public ActualPlaylistObj() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. Reordering only one side would swap field values when
        // the object is read back.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(publishedDate);
        dest.writeString(img);
    }

    public static final Creator<ActualPlaylistObj> CREATOR = new Creator<ActualPlaylistObj>() {
        @Override
        public ActualPlaylistObj createFromParcel(Parcel in) {
            ActualPlaylistObj actualPlaylistObj = new ActualPlaylistObj();
            actualPlaylistObj.setId(in.readString());
            actualPlaylistObj.setTitle(in.readString());
            actualPlaylistObj.setPublishedDate(in.readString());
            actualPlaylistObj.setImg(in.readString());
            return actualPlaylistObj;
        }

        @Override
        public ActualPlaylistObj[] newArray(int size) {
            // A sized array for reading typed arrays from a Parcel. Its slots start as null.
            return new ActualPlaylistObj[size];
        }
    };
}
