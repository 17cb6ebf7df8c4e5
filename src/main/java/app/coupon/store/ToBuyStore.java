/*
 * A store reference with a name and an object id that can be built from JSON or a Parcel and
 * compares by object id alone.
 */
package app.coupon.store;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ToBuyStore implements Parcelable, java.io.Serializable {
    public String name;
    public String objectId;

    public ToBuyStore() {
        name = "";
        objectId = "";
    }

    /**
     * Each field is read in its own try, so a missing "name" still lets "objectId" load; missing
     * keys leave empty strings.
     */
    public ToBuyStore(JSONObject json) {
        name = "";
        objectId = "";

        try {
            name = json.getString("name");
        } catch (Exception e) {
        }

        try {
            objectId = json.getString("objectId");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object object) {
        if (ToBuyStore.class.isInstance(object)) {
            ToBuyStore store = (ToBuyStore) object;
            // Two stores with the same objectId are equal even if their names differ, matching
            // hashCode below.
            return store.objectId.equals(objectId);
        }

        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    public static final Parcelable.Creator<ToBuyStore> CREATOR = new Parcelable.Creator() {
        public ToBuyStore createFromParcel(Parcel in) {
            return new ToBuyStore(in);
        }

        public ToBuyStore[] newArray(int size) {
            return new ToBuyStore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(name);
        out.writeString(objectId);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other swaps name and objectId.
     */
    public ToBuyStore(Parcel in) {
        name = in.readString();
        objectId = in.readString();
    }
}
