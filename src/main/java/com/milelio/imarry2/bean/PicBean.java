/*
 * Holds one album picture's id, full-size address and thumbnail address, and copies them through a
 * Parcel.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片；Parcel顺序为img_id、src、thumb_src。
 */
public class PicBean implements Parcelable {

	public String img_id;
	public String src;
	public String thumb_src;

	/**
	 * Any field may be null, because writeString and readString carry null through as null. The
	 * read side must follow this same three-field order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img_id);
		dest.writeString(src);
		dest.writeString(thumb_src);
	}

	public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {

		@Override
		public PicBean[] newArray(int size) {
			return new PicBean[size];
		}

		// 与writeToParcel的顺序一致
		@Override
		public PicBean createFromParcel(Parcel source) {
			PicBean picBean = new PicBean();
			picBean.img_id = source.readString();
			picBean.src = source.readString();
			picBean.thumb_src = source.readString();
			return picBean;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
