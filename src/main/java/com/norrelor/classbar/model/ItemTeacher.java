/*
 * Carries one teacher's details as public fields and passes through a Parcel via CREATOR, with the
 * write order in writeToParcel matching the read order in the Parcel constructor field for field.
 */
package com.norrelor.classbar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemTeacher implements Parcelable {
	
	public int TUID, sex;
	public String FullName;
	public String TutorRecord, Subjects, tscore;
	public String Introdution;
	/**
	 * Not written to or read from the parcel, so a copy made from a parcel always starts false.
	 */
	public boolean is_playing = false;

	public ItemTeacher(int tUID, String fullName, int sex, String tutorRecord,
			String subjects, String tscore, String introdution) {
		super();
		TUID = tUID;
		FullName = fullName;
		this.sex = sex;
		TutorRecord = tutorRecord;
		Subjects = subjects;
		this.tscore = tscore;
		Introdution = introdution;
	}
	

	protected ItemTeacher(Parcel in) {
		this.TUID = in.readInt();
		this.FullName = in.readString();
		this.sex = in.readInt();
		this.TutorRecord = in.readString();
		this.Subjects = in.readString();
		this.tscore = in.readString();
		this.Introdution = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes TUID, FullName, sex, TutorRecord, Subjects, tscore, Introdution in this order; any
	 * change must be made in the Parcel constructor too, or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.TUID);
		dest.writeString(this.FullName);
		dest.writeInt(this.sex);
		dest.writeString(this.TutorRecord);
		dest.writeString(this.Subjects);
		dest.writeString(this.tscore);
		dest.writeString(this.Introdution);
	}

	public static final Parcelable.Creator<ItemTeacher> CREATOR = new Parcelable.Creator<ItemTeacher>() {
		@Override
		public ItemTeacher createFromParcel(Parcel source) {
			return new ItemTeacher(source);
		}

		@Override
		public ItemTeacher[] newArray(int size) {
			return new ItemTeacher[size];
		}
	};
}
