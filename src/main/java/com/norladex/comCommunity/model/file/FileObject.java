/*
 * Describes a file from JSON: name, pixel dimensions, MIME type, size, main and thumbnail URLs, a
 * local path and the raw JSON text. After the BaseModel constructor and parseJson run, each key is
 * read in its own try block. An absent key leaves its field at the initial value.
 */
package com.norladex.comCommunity.model.file;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class FileObject extends BaseModel implements Serializable {
    public String jsonObjectString = "";

    public String filename = "";
    public int height = 0;
    public int width = 0;
    public String mimeType = "";
    public String originFile = "";
    public String originFilename = "";
    public String type = "";
    public String thumbFile = "";
    public String thumbFilename = "";
    public int size = 0;
    public String url = "";
    public String fileLocalPath = "";

    public FileObject() {
    }
    public FileObject(JSONObject jsonObject) {
        super(jsonObject);

        parseJson(jsonObject);

        try {
            jsonObjectString = jsonObject.toString();
        }catch (Exception e)
        {
            e.printStackTrace();
            // If converting to text throws, the constructor stops here and every field below keeps
            // its initial value.
            return;
        }

        try {
            this.filename = jsonObject.getString("filename");
        }catch (Exception e)
        {

        }

        try {
            this.height = jsonObject.getInt("height");
        }catch (Exception e)
        {

        }

        try {
            this.width = jsonObject.getInt("width");
        }catch (Exception e)
        {

        }

        try {
            this.mimeType = jsonObject.getString("mimeType");
        }catch (Exception e)
        {

        }

        try {
            // originFilename copies the filename read above, so it is "" when "filename" is
            // absent. originFile and url both come from "url" and end up equal.
            this.originFilename = this.filename;
            this.originFile = jsonObject.getString("url");
        }catch (Exception e)
        {

        }

        try {
            JSONObject thumbImageJSONObject = jsonObject.getJSONObject("thumbImage");
            // thumbFile is set before the filename is read, so a "thumbImage" with a url but no
            // filename keeps the url and leaves thumbFilename as "".
            this.thumbFile = thumbImageJSONObject.getString("url");
            this.thumbFilename = thumbImageJSONObject.getString("filename");
        }catch (Exception e)
        {

        }

        try {
            this.size = jsonObject.getInt("size");
        }catch (Exception e)
        {

        }

        try {
            this.url = jsonObject.getString("url");
        }catch (Exception e)
        {

        }

        try {
            this.fileLocalPath = jsonObject.getString("fileLocalPath");
        }catch (Exception e)
        {

        }
    }
}
