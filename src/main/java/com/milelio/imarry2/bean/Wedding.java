/*
 * Record of one wedding post with its author, text, praise and reply counts and image list, passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must handle the fields in
 * exactly the same order, since the parcel holds values without names.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 婚礼纪录
 */
public class Wedding implements Parcelable {

    public String     icon_url;
    public String     user_name;
    public String     nickname;
    public String     user_id;
    public String     text;
    public String     detail_id;
    public String     count_praise;
    public String     ispraise;
    public String     reply_count;
    public String     publish_time;
    public ArrayList<Imglist> list;
    
    
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon_url);
        dest.writeString(user_name);
        dest.writeString(nickname);
        dest.writeString(user_id);
        dest.writeString(text);
        dest.writeString(detail_id);
        dest.writeString(count_praise);
        dest.writeString(ispraise);
        dest.writeString(reply_count);
        // The list is written between reply_count and publish_time, and createFromParcel reads it
        // at the same spot; moving one without the other shifts every later value.
        dest.writeList(list);
        dest.writeString(publish_time);
    }

    public static final Parcelable.Creator<Wedding> CREATOR = new Parcelable.Creator<Wedding>() {

        @Override
        public Wedding createFromParcel(Parcel source) {
            Wedding wed = new Wedding();
            wed.icon_url = source.readString();
            wed.user_name = source.readString();
            wed.nickname = source.readString();
            wed.user_id = source.readString();
            wed.text = source.readString();
            wed.detail_id = source.readString();
            wed.count_praise = source.readString();
            wed.ispraise = source.readString();
            wed.reply_count = source.readString();
            // The Imglist class loader is passed so the list elements can be rebuilt.
            wed.list = source.readArrayList(Imglist.class.getClassLoader());
            wed.publish_time = source.readString();
            return wed;
        }

        @Override
        public Wedding[] newArray(int size) {
            // Used by the platform to make typed arrays of parcelled Weddings.
            return new Wedding[size];
        }
    };
}
