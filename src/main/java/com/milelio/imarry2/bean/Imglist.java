/*
 * Parcelable pair of an image URL and its thumbnail URL.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Imglist implements Parcelable {
	
	public String img_url;
	public String thumb_src;
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img_url);
		dest.writeString(thumb_src);
	}
	public static final Creator<Imglist> CREATOR=new Creator<Imglist>() {
		
		@Override
		public Imglist[] newArray(int size) {
			return new Imglist[size];
		}
		
		@Override
		public Imglist createFromParcel(Parcel source) {
			// Values are read back in write order, img_url then thumb_src; swapping either side
			// swaps the two URLs.
			Imglist imglist=new Imglist();
			imglist.img_url=source.readString();
			imglist.thumb_src=source.readString();
			return imglist;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
