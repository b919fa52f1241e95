/*
 * Parcelable record of a guest at a table, holding the guest's id, name and phone.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatP implements Parcelable{

	public String tablefriend_id;
	public String tablefriend_name;
	public String tablefriend_phone;
	
	public static final Creator<SeatP> CREATOR=new Creator<SeatP>() {
		
		@Override
		public SeatP[] newArray(int size) {
			return new SeatP[size];
		}
		
		@Override
		public SeatP createFromParcel(Parcel source) {
			// Values are read in the order writeToParcel writes them: id, name, phone.
			SeatP seatP=new SeatP();
			seatP.tablefriend_id=source.readString();
			seatP.tablefriend_name=source.readString();
			seatP.tablefriend_phone=source.readString();
			return seatP;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tablefriend_id);
		dest.writeString(tablefriend_name);
		dest.writeString(tablefriend_phone);
	}
}
