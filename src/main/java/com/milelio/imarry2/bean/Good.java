/*
 * Parcelable product record that also inherits errorCode from BaseBean. Its string fields and the
 * is_collect int pass through a Parcel in one fixed order.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Good extends BaseBean implements Parcelable{
	public String type;
	/**
	 * Starts as "-1" until a real id is assigned.
	 */
	public String id="-1";
	public String img_url;
	public String thumb_src;
	public String price;
	public String collect_count;
	public int is_collect;
	public String buy_url;
	public String detail_id;
	public String name;
	public String sale_vol;
	
	/**
	 * page and the inherited errorCode are not written to the parcel, so a Good rebuilt from a
	 * Parcel has page 0 and errorCode -1.
	 */
	public int page;
	
	@Override
	public String toString() {
		return new StringBuilder("type：").append(type).append("；")
		.append("id：").append(id).append("；")
		.append("img_url：").append(img_url).append("；")
		.append("thumb_src：").append(thumb_src).append("；")
		.append("is_collect：").append(is_collect).append("；")
		.append("detail_id：").append(detail_id).append("；")
		.append("sale_vol：").append(sale_vol).append("；")
		.append("page：").append(page).append("；")
		.append("buy_url").append(buy_url).append("；").toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(id);
		dest.writeString(img_url);
		dest.writeString(thumb_src);
		dest.writeString(price);
		dest.writeString(collect_count);
		// is_collect is the only int in the sequence; readInt in createFromParcel must stay at the
		// same position.
		dest.writeInt(is_collect);
		dest.writeString(buy_url);
		dest.writeString(detail_id);
		dest.writeString(name);
		dest.writeString(sale_vol);
	}
	
	public static final Creator<Good> CREATOR=new Creator<Good>() {
		@Override
		public Good[] newArray(int size) {
			return new Good[size];
		}
		@Override
		public Good createFromParcel(Parcel source) {
			// The eleven values are read back in the exact order writeToParcel wrote them.
			Good shopType=new Good();
			shopType.type=source.readString();
			shopType.id=source.readString();
			shopType.img_url=source.readString();
			shopType.thumb_src=source.readString();
			shopType.price=source.readString();
			shopType.collect_count=source.readString();
			shopType.is_collect=source.readInt();
			shopType.buy_url=source.readString();
			shopType.detail_id=source.readString();
			shopType.name=source.readString();
			shopType.sale_vol=source.readString();
			return shopType;
		}
	};
}
