/*
 * Carries one expense record as five public strings. It is Parcelable so it can be passed between
 * components in an Intent or Bundle.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支出明细；pay_time是服务器返回的毫秒字符串（带一位小数）。
 */
public class Pay implements Parcelable {

	public String desc;
	public String detail_id;
	public String pay_name;
	public String pay_num;
	public String pay_time;

	/**
	 * Fields are written in the order desc, detail_id, pay_name, pay_num, pay_time. A Parcel keeps
	 * no field names, so createFromParcel must read in exactly this order. Any new field must go
	 * at the same place in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(desc);
		dest.writeString(detail_id);
		dest.writeString(pay_name);
		dest.writeString(pay_num);
		dest.writeString(pay_time);
	}

	public static final Creator<Pay> CREATOR = new Creator<Pay>() {

		@Override
		public Pay[] newArray(int size) {
			return new Pay[size];
		}

		// 与writeToParcel的顺序一致
		@Override
		public Pay createFromParcel(Parcel source) {
			Pay pay = new Pay();
			pay.desc = source.readString();
			pay.detail_id = source.readString();
			pay.pay_name = source.readString();
			pay.pay_num = source.readString();
			pay.pay_time = source.readString();
			return pay;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
