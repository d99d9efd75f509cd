/*
 * A value object that FilePickerActivity returns inside an intent, so it travels as a Parcelable;
 * every field is final and set once.
 */
package com.talvarel.tuoficinaonline.support.filepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file chosen in FilePickerActivity: a local copy at path, its original name, MIME type and size
 * in bytes.
 */
public class MediaFile implements Parcelable {

    private final String path;
    private final String name;
    private final String mimeType;
    private final long size;

    public MediaFile(String path, String name, String mimeType, long size) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (path, name, MIME type, size);
     * changing one order without the other mixes up the values.
     */
    protected MediaFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        mimeType = in.readString();
        size = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeLong(size);
    }

    /**
     * 0, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses it to rebuild entries, as when the caller reads the MEDIA_FILES list.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
