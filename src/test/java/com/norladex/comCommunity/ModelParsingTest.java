/*
 * Checks two models in isolation: a scan result built from a JSON object, and a parcelable item
 * copied through an Android Parcel. No rule or signed-in state is used; the runner only supplies
 * Parcel and org.json.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.scancode2.ScanCodeResult;
import com.norladex.comCommunity.model.scanCode.ScanCodeResultMethod;
import com.norladex.comCommunity.model.scanCode.ScanCodeResultType;

import java.util.Date;

import k.m.a.p3.parcel.ParcelItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Models read from the server's JSON and passed between screens. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    @Test
    public void scanCodeResultReadsKnownNamesAndFallsBackOnUnknown() throws Exception {
        // Known values map to enum constants by name, and the JSON key resultMsg is read into
        // resultMessage.
        ScanCodeResult known = new ScanCodeResult(new JSONObject(
                "{\"resultMsg\":\"加入成功\",\"link\":\"norladex:/groupBuying?code=A1\",\"type\":\"deepLink\",\"method\":\"POST\"}"));
        assertEquals("加入成功", known.resultMessage);
        assertEquals("norladex:/groupBuying?code=A1", known.link);
        assertEquals(ScanCodeResultType.deepLink, known.type);
        assertEquals(ScanCodeResultMethod.POST, known.method);

        // An unrecognised type and an absent method both fall back to defaultValue, and a missing
        // link reads as an empty string rather than null.
        ScanCodeResult unknown = new ScanCodeResult(new JSONObject("{\"type\":\"hologram\"}"));
        assertEquals(ScanCodeResultType.defaultValue, unknown.type);
        assertEquals(ScanCodeResultMethod.defaultValue, unknown.method);
        assertEquals("", unknown.link);
    }

    @Test
    public void parcelItemRoundTripKeepsAMissingDateMissing() {
        ParcelItem item = new ParcelItem();
        item.title = "午餐團";
        item.enabled = true;
        // A fixed millisecond instant, so equality after the copy compares exact times.
        item.date = new Date(1700000000000L);
        ParcelItem back = roundTrip(item);
        assertEquals("午餐團", back.title);
        assertTrue(back.enabled);
        assertEquals(item.date, back.date);

        // A fresh item with nothing set checks the defaults: enabled stays false and the date
        // stays null instead of turning into a Date.
        ParcelItem empty = roundTrip(new ParcelItem());
        assertFalse(empty.enabled);
        assertNull(empty.date);
    }

    private static ParcelItem roundTrip(ParcelItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds before reading; without this, createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        ParcelItem back = ParcelItem.CREATOR.createFromParcel(parcel);
        // Recycled once the copy is built, because the copy no longer reads from the parcel.
        parcel.recycle();
        return back;
    }
}
