/*
 * Parcelable album with name, id, thumbnail, is_marry and source strings, plus a list of PicBean
 * items.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Pic implements Parcelable{

	public String album_name;
	public String album_id;
	public String thumb_src;
	public String is_marry;
	public ArrayList<PicBean> imglist;
	public String src;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(album_name);
		dest.writeString(album_id);
		dest.writeString(thumb_src);
		dest.writeString(is_marry);
		// writeList records each element together with its type; readArrayList then needs
		// PicBean's class loader to rebuild the elements.
		dest.writeList(imglist);
		dest.writeString(src);
	}
	
	public static final Creator<Pic> CREATOR=new Creator<Pic>() {
		
		@Override
		public Pic[] newArray(int size) {
			return new Pic[size];
		}
		
		@Override
		public Pic createFromParcel(Parcel source) {
			Pic pic=new Pic();
			pic.album_name=source.readString();
			pic.album_id=source.readString();
			pic.thumb_src=source.readString();
			pic.is_marry=source.readString();
			// A null list written by writeList reads back here as null, not as an empty list.
			pic.imglist=source.readArrayList(PicBean.class.getClassLoader());
			pic.src=source.readString();
			return pic;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
