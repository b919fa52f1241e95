/*
 * Parcelable holder for a contact's phone and name strings.
 */
package com.milelio.imarry2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBook implements Parcelable{
	public String phone;
	public String name;
	

	public static final Creator<AddressBook> CREATOR = new Creator<AddressBook>() {

		@Override
		public AddressBook[] newArray(int size) {
			return new AddressBook[size];
		}

		@Override
		public AddressBook createFromParcel(Parcel source) {
			AddressBook addressBook=new AddressBook();
			addressBook.phone=source.readString();
			addressBook.name=source.readString();
			return addressBook;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phone);
		dest.writeString(name);
	}
}
