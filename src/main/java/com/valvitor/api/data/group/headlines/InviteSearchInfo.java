/*
 * Carries a user entry between Android components as a Parcelable. The public constructor fills
 * it, writeToParcel flattens it, and CREATOR rebuilds it through the private Parcel constructor.
 */
package com.valvitor.api.data.group.headlines;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user offered for a group invitation; checkFlag 1 when picked.
 */
public class InviteSearchInfo implements Parcelable {

	private long userID;
	private String nick;
	private String avatar;
	private int authenticate;
	private int checkFlag;

	public InviteSearchInfo(long userID, String nick, String avatar, int authenticate, int checkFlag) {
		this.userID = userID;
		this.nick = nick;
		this.avatar = avatar;
		this.authenticate = authenticate;
		this.checkFlag = checkFlag;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: a long, two strings, then two
	 * ints. Changing one side without the other would shift every later value.
	 */
	private InviteSearchInfo(Parcel in) {
		userID = in.readLong();
		nick = in.readString();
		avatar = in.readString();
		authenticate = in.readInt();
		checkFlag = in.readInt();
	}

	/**
	 * The Parcelable contract looks up this static CREATOR field to recreate instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<InviteSearchInfo> CREATOR = new Parcelable.Creator<InviteSearchInfo>() {
		@Override
		public InviteSearchInfo createFromParcel(Parcel in) {
			return new InviteSearchInfo(in);
		}

		@Override
		public InviteSearchInfo[] newArray(int size) {
			return new InviteSearchInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userID);
		dest.writeString(nick);
		dest.writeString(avatar);
		dest.writeInt(authenticate);
		dest.writeInt(checkFlag);
	}

	public long getUserID() {
		return userID;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAuthenticate() {
		return authenticate;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	/**
	 * checkFlag is the only field with a setter. The other four are set once at construction.
	 */
	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}
}
