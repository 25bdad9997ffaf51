/*
 * Immutable description of one media file that can travel between pages in an Intent or Bundle
 * through Parcelable. Its identity is the path alone, so it works as a key in sets and maps and in
 * list lookups.
 */
package com.taltazo.giff.makee.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A local media file: flag 0 image, 1 audio, 2 video; duration is display text for audio and video.
 */
public class MediaModel implements Parcelable {

    private final String path;
    private final String name;
    private final int flag;
    private final String duration;

    public MediaModel(String path, String name, int flag, String duration) {
        this.path = path;
        this.name = name;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Two models of the same file are equal, so a reloaded list matches the picks kept before it.
     */
    @Override
    public boolean equals(Object o) {
        // Name, flag and duration are ignored, so two models of one path with different names
        // still match; a null path equals only another null path.
        return o instanceof MediaModel && Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, because a Parcel stores
        // values without names.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads follow the write order:
            // path, name, flag, then duration.
            return new MediaModel(in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
