package com.kj.kdff.selectpic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a picker grid: its local path or URL, its position id in the grid, an optional
 * title shown on the preview screen, and for slot grids whether it is a placeholder (background 1,
 * drawn with drawableId) or a chosen picture (background 0). Parcelable so lists of it travel in
 * Intents.
 */
public class PicBean implements Parcelable {
    private int id;
    private String path;
    private String title;
    private int background;
    private int drawableId;

    public PicBean() {
    }

    protected PicBean(Parcel in) {
        id = in.readInt();
        path = in.readString();
        title = in.readString();
        background = in.readInt();
        drawableId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(background);
        dest.writeInt(drawableId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
        @Override
        public PicBean createFromParcel(Parcel in) {
            return new PicBean(in);
        }

        @Override
        public PicBean[] newArray(int size) {
            return new PicBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
