/*
 * A post and its media, carried as Serializable objects; the nested SquareMedia is also Parcelable
 * so a list of it can go into an Intent. Only squareId, ping, shang and mask have setters on the
 * post, so those are the values callers can change on a loaded post; the rest are read back as
 * they were filled.
 */
package com.brarivo.girlstribe.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A post. type 1 text, 2 images, 3 video; mask: its media stay blurred until the viewer tips.
 */
public class DynamicSquare implements Serializable {

    private String squareId;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    private long timestamp;
    private int type;
    private int zan;
    private int ping;
    private int shang;
    private boolean follow;
    private boolean mask;
    private List<SquareMedia> mediaList;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getZan() {
        return zan;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public int getShang() {
        return shang;
    }

    public void setShang(int shang) {
        this.shang = shang;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isMask() {
        return mask;
    }

    /**
     * Lets a caller change the post's blur state in place, without reloading the post.
     */
    public void setMask(boolean mask) {
        this.mask = mask;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by callers change this post; it stays
     * null if never filled.
     */
    public List<SquareMedia> getMediaList() {
        return mediaList;
    }

    /**
     * An image or video of a post; cover is set for a video. lock: shown only to those who tipped.
     * Parcelable, as the preview screen gets the list of a post's media in its Intent.
     */
    public static class SquareMedia implements Serializable, Parcelable {

        private String url;
        private String cover;
        private boolean lock;
        private boolean mask;

        public SquareMedia() {
        }

        /**
         * Rebuilds a media item from a Parcel, reading fields in exactly the order writeToParcel
         * writes them (url, cover, lock, mask); a change to one side must be made to the other or
         * values land in the wrong fields.
         */
        protected SquareMedia(Parcel in) {
            url = in.readString();
            cover = in.readString();
            // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
            // as true.
            lock = in.readByte() != 0;
            mask = in.readByte() != 0;
        }

        /**
         * Parcelable needs this static CREATOR to rebuild single items and arrays when the list is
         * unpacked.
         */
        public static final Creator<SquareMedia> CREATOR = new Creator<SquareMedia>() {
            @Override
            public SquareMedia createFromParcel(Parcel in) {
                return new SquareMedia(in);
            }

            @Override
            public SquareMedia[] newArray(int size) {
                return new SquareMedia[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means no special contents such as file descriptors are flattened.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(cover);
            dest.writeByte((byte) (lock ? 1 : 0));
            dest.writeByte((byte) (mask ? 1 : 0));
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public boolean isMask() {
            return mask;
        }

        public void setMask(boolean mask) {
            this.mask = mask;
        }
    }
}
