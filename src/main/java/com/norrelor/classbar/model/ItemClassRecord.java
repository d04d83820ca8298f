/*
 * Carries one class record as public fields and can pass through a Parcel using CREATOR and the
 * Parcel constructor.
 */
package com.norrelor.classbar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemClassRecord implements Parcelable{
	public int CLID, TUID, Status;
	public String FullName, ClassTime;
	public String Account, PassWord, ClassTool;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(CLID);
		dest.writeInt(TUID);
		dest.writeString(FullName);
		dest.writeInt(Status);
		dest.writeString(ClassTime);
	}

	public ItemClassRecord() {
	}
	
	/**
	 * Sets exactly the five fields that travel through a parcel; the other three stay null.
	 */
	public ItemClassRecord(int cLID, int tUID, String fullName, int status, String classTime){
		this.CLID = cLID;
		this.TUID = tUID;
		this.FullName = fullName;
		this.Status = status;
		this.ClassTime = classTime;
	}
	
	
	protected ItemClassRecord(Parcel in) {
		this.CLID = in.readInt();
		this.TUID = in.readInt();
		this.FullName = in.readString();
		this.Status = in.readInt();
		this.ClassTime = in.readString();
	}

	public static final Parcelable.Creator<ItemClassRecord> CREATOR = new Parcelable.Creator<ItemClassRecord>() {
		@Override
		public ItemClassRecord createFromParcel(Parcel source) {
			return new ItemClassRecord(source);
		}

		@Override
		public ItemClassRecord[] newArray(int size) {
			return new ItemClassRecord[size];
		}
	};
}
