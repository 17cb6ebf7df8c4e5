/*
 * Keeps a DeliveryOrderFeedback's content in step with an edit field; only onTextChanged does any
 * work.
 */
package app.delivery.store;

import android.text.Editable;
import android.text.TextWatcher;

import com.norladex.comCommunity.model.delivery.feedback.DeliveryOrderFeedback;

public class FeedbackTextWatcher implements TextWatcher {

	public final DeliveryOrderFeedback feedback;

	public FeedbackTextWatcher(DeliveryOrderFeedbackViewHolder holder, DeliveryOrderFeedback feedback) {

		this.feedback = feedback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// s is the field's whole current text, so each change overwrites content with the complete
		// text rather than appending to it.
		feedback.content = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
