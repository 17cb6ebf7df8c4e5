/*
 * Holds where a notification should lead: a page, an action, a type, an app type and a JSON param.
 * The object can be filled from a notification JSON, from a split deep-link string array, or from
 * a shop's cart items. It also travels between Android components as a Parcel. readFromJson
 * changes only the keys that are present. setFromStrings and setCartItems replace page, action and
 * param together. writeToParcel and the Parcel constructor must keep the same field order:
 * appType, then the type, page and action ordinals with -1 for null, then param as text.
 */
package app.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationData implements Parcelable {

    /**
     * Each field starts at a neutral default, so a JSON or deep link that lacks a key leaves that
     * field at this value.
     */
    public NotificationDataEnums.Type type = NotificationDataEnums.Type.none;
    public String appType = "";
    public NotificationDataEnums.Page page = NotificationDataEnums.Page.defaultPage;
    public NotificationDataEnums.Action action = NotificationDataEnums.Action.none;
    public JSONObject param = new JSONObject();
    /**
     * Only keys present in the JSON change fields. An unknown enum name resets that one field to
     * its default. Any other JSON error ends reading, but fields set before it keep their new
     * values.
     */
    public void readFromJson(JSONObject notificationDataJson){

        try{

            if (notificationDataJson.has("appType"))
                appType = notificationDataJson.getString("appType");
            if (notificationDataJson.has("page")){
                try {
                    // valueOf throws for a name not in the enum, and this inner catch handles it
                    // so the later keys are still read. For example, "page":"nosuch" gives
                    // defaultPage while action is still parsed.
                    page = NotificationDataEnums.Page.valueOf(notificationDataJson.getString("page"));
                } catch (IllegalArgumentException e) {
                    page = NotificationDataEnums.Page.defaultPage;
                }
            }
            if (notificationDataJson.has("action")){
                try {
                    action = NotificationDataEnums.Action.valueOf(notificationDataJson.getString("action"));
                } catch (IllegalArgumentException e) {
                    action = NotificationDataEnums.Action.none;
                }
            }
            if (notificationDataJson.has("type")){
                try {
                    type = NotificationDataEnums.Type.valueOf(notificationDataJson.getString("type"));
                } catch (IllegalArgumentException e) {
                    type = NotificationDataEnums.Type.none;
                }
            }
            if (notificationDataJson.has("param")){
                // param is read last, so if it is not an object the outer catch drops only param.
                param = notificationDataJson.getJSONObject("param");
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns an empty string when param has no "link" entry or it cannot be read as a string.
     */
    public String getLink(){
        String link = "";
        try{
            link = param.getString("link");
        }catch(Exception e){
            link = "";
        }
        return link;
    }
    /**
     * Expected layout: [0] a page name, [1] a value whose key depends on the action or page, [2]
     * an action name, and optionally [3] a subParam. Results build up in locals that are copied to
     * the fields only at the end, so a failure part way still applies what was parsed. For
     * example, if [0] is not a page name, toPage stays delivery and the action switch is skipped.
     */
    public void setFromStrings(String[] deeplinkStringArray){
        NotificationDataEnums.Page toPage = NotificationDataEnums.Page.delivery;
        NotificationDataEnums.Action toAction = NotificationDataEnums.Action.none;
        boolean handledAsSpecialCases = false;
        JSONObject toParam = new JSONObject();
        try{

            toPage = NotificationDataEnums.Page.valueOf(deeplinkStringArray[0]);

            String pageString = toPage.name();
            // Pages whose names also appear in SpecialCaseDeepLinkPage skip action parsing, so
            // their links need no [2] and their action stays none.
            NotificationDataEnums.SpecialCaseDeepLinkPage[] values = NotificationDataEnums.SpecialCaseDeepLinkPage.values();
            for (int i = 0; i < values.length; i++){
                if (values[i].name().equals(pageString)){
                    handledAsSpecialCases = true;
                    break;
                }
            }
            if (!handledAsSpecialCases) {
                toAction = NotificationDataEnums.Action.valueOf(deeplinkStringArray[2]);
            }

            // Cases are ordinals of the action enum
            switch(toAction.ordinal()){
                case 1:
                    toParam.put("keywords",deeplinkStringArray[1]);
                    break;
                case 2:
                    toParam.put("address",deeplinkStringArray[1]);
                    break;
                case 6:
                    // This is the only action case that checks the length, so a link with three
                    // elements still works here.
                    if (deeplinkStringArray.length >= 4)
                        toParam.put("subParam",deeplinkStringArray[3]);
                    break;
                case 7:
                    toParam.put("str",deeplinkStringArray[1]);
                    break;
            }

        }catch (Exception e){

        }

        // A separate try lets page-based keys be added even when action parsing threw.
        try{

            // Cases are ordinals of the page enum
            switch (toPage.ordinal()) {
                // Page keys are added to the same toParam, next to any key already written for the
                // action. The case numbers follow the Page enum's declaration order.
                case 1:
                    toParam.put("toBuyActivityId", deeplinkStringArray[1]);
                    break;
                case 4:
                case 5:
                case 7:
                    toParam.put("toBuyStoreId", deeplinkStringArray[1]);
                    break;
                case 10:
                    // For this page the action comes from a literal match of [2] against "addItem"
                    // or "fill". This overrides any action parsed above; other text keeps it.
                    if (deeplinkStringArray.length > 1) {
                        toParam.put("couponCode", deeplinkStringArray[1]);
                        if (deeplinkStringArray[2].equals("addItem"))
                            toAction = NotificationDataEnums.Action.addItem;
                        else if (deeplinkStringArray[2].equals("fill"))
                            toAction = NotificationDataEnums.Action.fill;
                    }
                    break;
            }

        }catch(Exception e){

        }

        // type and appType are not touched by a deep link.
        param = toParam;
        page = toPage;
        action = toAction;
    }

    /**
     * Builds param from the store id and each product's toDetailedJson, then sets action and page
     * to fixed values. If building param fails, action and page are still set and param keeps what
     * was put before the failure.
     */
    public void setCartItems(String shopId, ArrayList<DeliveryOrderProduct> orderProducts){

        JSONObject paramForCartItems = new JSONObject();
        try{

            paramForCartItems.put("toBuyStoreId", shopId);
            JSONArray orderProductJSONArray = new JSONArray();
            for (DeliveryOrderProduct orderProduct :
                    orderProducts) {
                JSONObject orderProductJson = orderProduct.toDetailedJson();
                orderProductJSONArray.put(orderProductJson);
            }

            // The products are stored as a JSON array under this key, next to toBuyStoreId.
            paramForCartItems.put("EXTRA_ORDER_PRODUCT_LIST", orderProductJSONArray);

        }catch(Exception e){

        }
        action = NotificationDataEnums.Action.addItem;
        param = paramForCartItems;
        page = NotificationDataEnums.Page.shoppingCart;

    }

    public NotificationData() {
    }

    /**
     * If the text is not valid JSON, every field keeps its default.
     */
    public NotificationData(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            readFromJson(jsonObject);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public NotificationData(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }

    /**
     * Reads values in the order writeToParcel wrote them. -1 becomes a null enum, so fields may be
     * null after this constructor, unlike after the others. Ordinals index values(), so the writer
     * and the reader must share the same enum order. If param text cannot be parsed, param becomes
     * an empty object.
     */
    public NotificationData(Parcel in) {

        appType = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : NotificationDataEnums.Type.values()[tmpType];
        int tmpPage = in.readInt();
        this.page = tmpPage == -1 ? null : NotificationDataEnums.Page.values()[tmpPage];
        int tmpAction = in.readInt();
        this.action = tmpAction == -1 ? null : NotificationDataEnums.Action.values()[tmpAction];
        try {
            this.param = new JSONObject(in.readString());
        } catch (Exception e) {
            this.param = new JSONObject();
        }

    }

    /**
     * Android's Parcelable contract uses this static CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appType);
        // -1 stands for a null enum, and the Parcel constructor reads it back that way.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(page == null ? -1 : page.ordinal());
        dest.writeInt(action == null ? -1 : action.ordinal());
        dest.writeString(param.toString());
    }
}
