package com.caldeto.mylib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district row of the local area table (Area), also used as the result of the area picker:
 * code/name are the district, pid/pname the province and cid/cname the city it belongs to.
 */
public class Area extends Entity implements Parcelable {

	private String code;
	private String name;
	private String pid;
	private String pname;
	private String cid;
	private String cname;

	public Area() {
	}

	protected Area(Parcel in) {
		code = in.readString();
		name = in.readString();
		pid = in.readString();
		pname = in.readString();
		cid = in.readString();
		cname = in.readString();
	}

	public static final Creator<Area> CREATOR = new Creator<Area>() {
		@Override
		public Area createFromParcel(Parcel in) {
			return new Area(in);
		}

		@Override
		public Area[] newArray(int size) {
			return new Area[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(pid);
		dest.writeString(pname);
		dest.writeString(cid);
		dest.writeString(cname);
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
