/*
 * Holds the fields shared by delivery feedback and fills them from a JSON object. Each key is read
 * in its own try block, so a missing or mistyped key leaves only that field at its initializer
 * value. The nested Type enum maps the wire strings for the feedback target to constants, and back
 * again through typeString.
 */
package com.norladex.comCommunity.model.delivery.feedback;

import com.norladex.comCommunity.model.user.User;

import java.util.Date;

import org.json.JSONObject;

import app.update.DateUtils;

public class FeedbackPrototype {
	public FeedbackPrototype () {
	}
	public FeedbackPrototype(JSONObject dataJSONObject)
	{
		try {
			disabled = dataJSONObject.getBoolean("disabled");
		}catch (Exception e)
		{

		}

		try {
			objectId = dataJSONObject.getString("objectId");
		}catch (Exception e)
		{

		}

		try {
			createdAt = DateUtils.parseDate(dataJSONObject.getString("createdAt"));
		}catch (Exception e)
		{

		}

		try {
			updatedAt = DateUtils.parseDate(dataJSONObject.getString("updatedAt"));
		}catch (Exception e)
		{

		}

		try {
			star = dataJSONObject.getDouble("star");
		}catch (Exception e)
		{

		}

		try {
			content = dataJSONObject.getString("content");
		}catch (Exception e)
		{

		}

		try {
			// type has no initializer, so it stays null when "type" is absent; an unrecognised
			// string becomes Courier through getType.
			type = Type.getType(dataJSONObject.getString("type"));
		}catch (Exception e)
		{

		}

		try {
			content = dataJSONObject.getString("content");
		}catch (Exception e)
		{

		}

		try {
			isTagCountComputed = dataJSONObject.getBoolean("isTagCountComputed");
		}catch (Exception e)
		{

		}

		try {
			isApproved = dataJSONObject.getBoolean("isApproved");
		}catch (Exception e)
		{

		}

		try {
			respondent = new User(dataJSONObject.getJSONObject("respondent"));
		}catch (Exception e)
		{
			// After construction respondent is a User in every case: a missing or unparseable
			// "respondent" object gets an empty one.
			respondent = new User();
		}
		try {
			lastPostTime = DateUtils.parseDate(dataJSONObject.getString("lastPostTime"));
		}catch (Exception e)
		{

		}

	}

	public String objectId = "";
	/**
	 * Dates default to the moment of construction, so an absent or unparseable timestamp reads as
	 * that instant rather than null.
	 */
	public Date createdAt = new Date();
	public Date updatedAt = new Date();
	public Date lastPostTime = new Date();
	public boolean disabled = false;
	public double star;
	public User respondent = new User();
	public String content = "";
	public boolean isTagCountComputed = false;
	public boolean isApproved = true;

	public Type type;

	public enum Type {
		Courier("courier"),
		Store("toBuyStore"),
		StoreWithoutOrder("toBuyStoreWithoutOrder");

		public String typeString = "";

		Type (String type) {
			this.typeString = type;
		}

		/**
		 * Inverse of typeString: "toBuyStore" gives Store, and any value outside the three cases,
		 * such as "store", gives Courier.
		 */
		public static Type getType(String type)
		{
			switch (type)
			{
				case "courier":
					return Courier;
				case "toBuyStore":
					return Store;
				case "toBuyStoreWithoutOrder":
					return StoreWithoutOrder;
				default:
					return Courier;
			}
		}

		public String getTypeString ()
		{
			return this.typeString;
		}

	}
}
