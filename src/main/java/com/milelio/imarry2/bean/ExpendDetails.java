/*
 * Parcelable record of one expense detail, with cash amount, id, notes and name kept as strings.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpendDetails implements Parcelable{
	public String cash_num;
	public String detail_id;
	public String notes;
	public String name;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(cash_num);
		dest.writeString(detail_id);
		dest.writeString(notes);
		dest.writeString(name);
		
	}
	public static final Creator<ExpendDetails> CREATOR=new Creator<ExpendDetails>() {
		
		@Override
		public ExpendDetails[] newArray(int size) {
			return new ExpendDetails[size];
		}
		@Override
		public ExpendDetails createFromParcel(Parcel source) {
			// Values are read in the order writeToParcel writes them: cash_num, detail_id, notes,
			// name; both orders must change together.
			ExpendDetails expendDetails=new ExpendDetails();
			expendDetails.cash_num=source.readString();
			expendDetails.detail_id=source.readString();
			expendDetails.notes=source.readString();
			expendDetails.name=source.readString();
			return expendDetails;
		}
	};
	
	

	@Override
	public int describeContents() {
		return 0;
	}
}
