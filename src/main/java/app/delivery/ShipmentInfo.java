/*
 * Models one shipment fee entry read from JSON. Each key is read in its own try, so a missing or
 * mistyped key leaves only that field at its initializer.
 */
package app.delivery;

import org.json.JSONObject;

public class ShipmentInfo {
    public ShipmentInfo() {
    }

    /**
     * Field initializers run before this body, so the defaults below are already in place when a
     * read fails.
     */
    public ShipmentInfo(JSONObject data) {
        try {
            shipmentNum = data.getInt("shipmentNum");
        }
        catch (Exception e) {

        }

        try {
            dataStr = data.getString("dataStr");
        }
        catch (Exception e) {

        }

        try {
            deadline = data.getString("deadline");
        }
        catch (Exception e) {

        }

        try {
            multiple = data.getDouble("multiple");
        }
        catch (Exception e) {

        }

        try {
            originalShipmentNum = data.getInt("originalShipmentNum");
        }
        catch (Exception e) {

        }

        try {
            shipmentTitle = data.getString("shipmentTitle");
        }
        catch (Exception e) {

        }
    }

    /**
     * Kept when the JSON has no shipmentTitle.
     */
    public String shipmentTitle     = "運費";
    public int shipmentNum          = 0;
    public String dataStr           = "";
    public String deadline          = "";
    public double multiple          = 0;
    public int originalShipmentNum  = 0;
}
