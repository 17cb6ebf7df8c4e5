/*
 * Holds a title, an enabled flag and an optional date, and packs them into an Android Parcel and
 * back so the item can travel between components.
 */
package k.m.a.p3.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ParcelItem implements Parcelable {
    public String title;
    public boolean enabled;
    public Date date;

    public ParcelItem()
    {
        // Default state: empty title, disabled, no date.
        this.title = "";
        this.enabled = false;
        this.date = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Write order is title, flag byte, then date long. The Parcel constructor reads in exactly
        // this order, so both must change together.
        out.writeString(this.title);
        out.writeByte(enabled ? (byte) 1 : (byte) 0);
        // -1 stands for a missing date
        out.writeLong(this.date != null ? this.date.getTime() : -1);
    }

    /**
     * Android uses this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>() {
        @Override
        public ParcelItem createFromParcel(Parcel in) {
            return new ParcelItem(in);
        }

        @Override
        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };

    public ParcelItem(Parcel in) {
        this.title = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for enabled.
        this.enabled = in.readByte() != 0;
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }
}
