/*
 * Maps a scan response JSON onto a message, a link and two enums. Each key is read in its own try,
 * so any missing key keeps its default.
 */
package app.scancode2;

import com.norladex.comCommunity.model.scanCode.ScanCodeResultMethod;
import com.norladex.comCommunity.model.scanCode.ScanCodeResultType;

import org.json.JSONObject;

public class ScanCodeResult {
    public String resultMessage = "";
    public String link = "";
    public ScanCodeResultType type = ScanCodeResultType.defaultValue;
    public ScanCodeResultMethod method = ScanCodeResultMethod.defaultValue;

    /**
     * Every lookup catches its own exception, so a null object yields a result with every field at
     * its default.
     */
    public ScanCodeResult(JSONObject jsonObject) {
        try {
            resultMessage = jsonObject.getString("resultMsg");
        } catch (Exception e) {
        }
        try {
            jsonObject.getString("btnTitle");
        } catch (Exception e) {
        }
        try {
            link = jsonObject.getString("link");
        } catch (Exception e) {
        }
        try {
            jsonObject.getString("errMsg");
        } catch (Exception e) {
        }
        try {
            String typeName = jsonObject.getString("type");
            // valueOf throws for a name not in ScanCodeResultType, and the catch resets type to
            // defaultValue. A missing "type" key does the same.
            type = ScanCodeResultType.valueOf(typeName);
        } catch (Exception e) {
            type = ScanCodeResultType.defaultValue;
        }

        try {
            String methodName = jsonObject.getString("method");
            // method follows the same rule as type: an unknown or missing name gives defaultValue.
            method = ScanCodeResultMethod.valueOf(methodName);
        } catch (Exception e) {
            method = ScanCodeResultMethod.defaultValue;
        }

    }
}
