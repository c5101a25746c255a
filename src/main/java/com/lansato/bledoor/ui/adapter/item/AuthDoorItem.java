/*
 * Holds a door name, a remaining open count and an effective flag, and implements Parcelable so
 * instances can travel inside Intents or Bundles.
 */
package com.lansato.bledoor.ui.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 授权项类
 *
 */
public class AuthDoorItem implements Parcelable {

	/** 门名称 */
	private String name;
	/** 剩余次数 */
	private int openNum;
	/** 授权是否有效 */
	private boolean booEffective;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOpenNum() {
		return openNum;
	}

	public void setOpenNum(int openNum) {
		this.openNum = openNum;
	}

	public boolean isBooEffective() {
		return booEffective;
	}

	public void setBooEffective(boolean booEffective) {
		this.booEffective = booEffective;
	}

	public AuthDoorItem() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.openNum);
		// The boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true. The
		// Parcel constructor must read fields in this same order (string, int, byte), because
		// changing only one side shifts every later read.
		dest.writeByte(this.booEffective ? (byte) 1 : (byte) 0);
	}

	protected AuthDoorItem(Parcel in) {
		this.name = in.readString();
		this.openNum = in.readInt();
		this.booEffective = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AuthDoorItem> CREATOR = new Parcelable.Creator<AuthDoorItem>() {
		@Override
		public AuthDoorItem createFromParcel(Parcel source) {
			return new AuthDoorItem(source);
		}

		@Override
		public AuthDoorItem[] newArray(int size) {
			return new AuthDoorItem[size];
		}
	};
}
