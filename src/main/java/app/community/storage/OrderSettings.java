package app.community.storage;

import app.auth.DeviceInfo;
import app.update.AppInfo;
import app.util.AppContext;

/**
 * The device an order is placed from, sent with the order (appVersion, deviceModel, deviceType,
 * osVersion).
 */
public class OrderSettings {
    public String appVersion = AppContext.appContext == null ? "" : AppInfo.getVersionName(AppContext.appContext);
    public String deviceModel = DeviceInfo.deviceModel;
    public String deviceType = "android";
    public String osVersion = DeviceInfo.osVersion;

    public OrderSettings() {
    }

    public OrderSettings(String appVersion, String deviceModel, String deviceType, String osVersion) {
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.deviceType = deviceType;
        this.osVersion = osVersion;
    }
}
