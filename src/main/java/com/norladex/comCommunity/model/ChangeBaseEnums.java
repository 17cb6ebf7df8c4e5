/*
 * Lists selectable server setups; each constant pairs a display title with an API base, a share
 * base and a resident web base. Every URL ends in a slash, so relative paths can be appended
 * directly.
 */
package com.norladex.comCommunity.model;

public enum ChangeBaseEnums {
    Release("正式","https://api.service.example/backend/api/v2/","https://www.service.example/",
            "https://resident.webview.service.example/"),
    Stage("Stag","https://api-stag.service.example/backend/api/v2/","https://www-stag.service.example/",
            "https://resident-stag.webview.service.example/"),
    Beta("Beta","https://api-beta.service.example/backend/api/v2/","https://www-beta.service.example/",
            "https://resident-beta.webview.service.example/"),
    Test("Test","https://api-test.service.example/backend/api/v2/","https://www-test.service.example/",
            "https://resident-test.webview.service.example/"),
    Test2("Test2","https://api-test2.service.example/backend/api/v2/","https://www-test2.service.example/",
            "https://resident-test2.webview.service.example/");

    /**
     * These fields are public and not final, and each enum constant is a single shared object, so
     * assigning one changes it for every user of that constant for the rest of the process.
     */
    public String title = "";
    public String baseUrl = "";
    public String baseShareUrl = "";
    public String baseResidentUrl = "";

    ChangeBaseEnums(String display, String strUrl, String shareUrl, String residentUrl){
        this.title = display;
        this.baseUrl = strUrl;
        this.baseShareUrl = shareUrl;
        this.baseResidentUrl = residentUrl;
    }

    public String getTitle(){
        return this.title;
    }

    public String getBaseUrl() { return this.baseUrl;}

    public String getBaseShareUrl(){
        return this.baseShareUrl;
    }

    public String getBaseResidentUrl(){
        return this.baseResidentUrl;
    }

}
