/*
 * Dialog settings (a title, a cancelable flag and a subtitle) that are assembled through the
 * nested Builder and passed between Android components as a Parcelable. Fields are set only by the
 * private Builder constructor or read back from a Parcel, and the getters expose them read-only.
 */
package com.wj.yyrs.views.dialogfragment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PopConfig implements Parcelable {
    private String title;

    private boolean cancelable;

    private String subtitle;

    private PopConfig(Builder builder) {
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        this.subtitle = builder.subtitle;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. The boolean travels as one
     * byte, and any nonzero value means true.
     */
    protected PopConfig(Parcel in) {
        title = in.readString();
        cancelable = in.readByte() != 0;
        subtitle = in.readString();
    }

    public static final Creator<PopConfig> CREATOR = new Creator<PopConfig>() {
        @Override
        public PopConfig createFromParcel(Parcel in) {
            return new PopConfig(in);
        }

        @Override
        public PopConfig[] newArray(int size) {
            return new PopConfig[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Booleans are written as a single byte, 1 or 0, which the Parcel constructor reads back
        // with readByte.
        dest.writeByte((byte) (cancelable ? 1 : 0));
        dest.writeString(subtitle);
    }

    public static final class Builder {

        /**
         * By default the title is empty and the dialog is cancelable, unless the setters change
         * them.
         */
        private String title = "";

        private boolean cancelable = true;

        private String subtitle;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopConfig build() {
            return new PopConfig(this);
        }
    }
}
