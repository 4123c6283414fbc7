/*
 * A fixed pair of a channel id and a guide address that can be written to a Parcel and rebuilt
 * from it. Both fields are set only in the constructor, and nothing changes them afterwards.
 */
package com.caltelix.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The live channel handed to VideoPlayerFragment in its arguments: its id and the address of its
 * program guide.
 */
public class ChannelObj implements Parcelable {
    private String id;
    private String epg_url;

    public ChannelObj(String id, String epg_url) {
        this.id = id;
        this.epg_url = epg_url;
    }

    public String getId() {
        return id;
    }

    public String getEpg_url() {
        return epg_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(epg_url);
    }

    public static final Creator<ChannelObj> CREATOR = new Creator<ChannelObj>() {
        @Override
        public ChannelObj createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills id and the
            // second fills epg_url, matching writeToParcel's order.
            return new ChannelObj(in.readString(), in.readString());
        }

        @Override
        public ChannelObj[] newArray(int size) {
            return new ChannelObj[size];
        }
    };
}
