/*
 * Builds a delivery-order feedback record from JSON. The superclass constructor fills the shared
 * feedback fields first. This constructor then splits the comma-separated "tag" string into
 * feedbackTags and turns each "productCommentaries" entry into a ProductCommentaries object, also
 * keeping its JSON form. productCommentariesJSONArray is transient, so readObject rebuilds it from
 * productCommentaries after deserialization.
 */
package com.norladex.comCommunity.model.delivery.feedback;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FeedbackPrototype does not implement Serializable, so its fields are not written. On
 * deserialization its no-arg constructor runs, and inherited fields such as objectId and star come
 * back at their initial values.
 */
public class DeliveryOrderFeedback extends FeedbackPrototype implements Serializable {
	public DeliveryOrderFeedback () {
	}
	public DeliveryOrderFeedback(JSONObject dataJSONObject) {
		super(dataJSONObject);

		try {
			String selectedFeedbackTags = dataJSONObject.getString("tag");
			if (selectedFeedbackTags.length() != 0) {
				// split drops trailing empty pieces, so "fast,polite," gives two tags, while
				// ",fast" gives an empty first tag; the length check keeps an empty string from
				// adding one empty tag.
				String[] tagsCollection = selectedFeedbackTags.split(",");
				Collections.addAll(this.feedbackTags, tagsCollection);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		try {
			JSONArray productCommentariesJSONArray = dataJSONObject.getJSONArray("productCommentaries");

			for (int i=0; i<productCommentariesJSONArray.length(); i++) {
				JSONObject orderProductCommentariesJSONObject = productCommentariesJSONArray.getJSONObject(i);
				ProductCommentaries orderProductCommentaries = new ProductCommentaries(orderProductCommentariesJSONObject);
				// The array holds the re-serialized form with only productId and isLike, not the
				// raw entry. A failure partway through keeps earlier entries and skips the rest.
				this.productCommentariesJSONArray.put(orderProductCommentaries.toJsonObject());
				this.productCommentaries.add(orderProductCommentaries);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String name = "";
	public boolean editable = true;
	public String portraitImageURL = "";
	public ArrayList<String> feedbackTags = new ArrayList<>();
	public transient JSONArray productCommentariesJSONArray = new JSONArray();
	public ArrayList<ProductCommentaries> productCommentaries = new ArrayList<>();

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A transient field arrives null after defaultReadObject, because field initializers do
		// not run on deserialization, so it must be recreated before the loop.
		productCommentariesJSONArray = new JSONArray();
		try {
			for (ProductCommentaries commentaries : productCommentaries) {
				productCommentariesJSONArray.put(commentaries.toJsonObject());
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
