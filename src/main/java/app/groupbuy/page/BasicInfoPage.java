/*
 * Builds the group-buy basic-information page from its layout and keeps its title, sponsor, next
 * and description views. The change-title link logs an event and then calls randomizeTitle. Focus
 * changes on the title field log its current text, and focus changes on the description field log
 * a fixed event. Neither listener checks hasFocus, so each logs both when focus is gained and when
 * it is lost.
 */
package app.groupbuy.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import java.util.Random;

import app.helper.HttpHelper;
import app.analytics.AnalyticsLogger;

public class BasicInfoPage implements GroupBuyPagerAdapter.PageItem {
	public View rootView;
	public TextView changeTitleText;
	public EditText groupBuyTitleEdit;
	public TextView sponsorNameText;
	public TextView nextText;
	public String[] titleSuggestions = new String[0];
	public EditText descriptionEdit;
	
	@Override
	public View getView() {
		return this.rootView;
	}
	
	public BasicInfoPage(ViewGroup container) {
		this.rootView = HttpHelper.inflate(container, R.layout.page_group_buy_basic_information, container, false);
		this.sponsorNameText = (TextView) this.rootView.findViewById(R.id.sponsorNameTextView);
		this.nextText = (TextView) this.rootView.findViewById(R.id.nextTextView);
		this.changeTitleText = (TextView) this.rootView.findViewById(R.id.changeTitleTextView);
		this.changeTitleText.setOnClickListener(view -> {
			AnalyticsLogger.logEvent(this.rootView.getContext(), AnalyticsLogger.CHANGE_TITLE_CLICK);
			randomizeTitle();
		});
		this.groupBuyTitleEdit = (EditText) this.rootView.findViewById(R.id.groupBuyTitleEditText);
		this.groupBuyTitleEdit.setOnFocusChangeListener((view, hasFocus) -> AnalyticsLogger.logTitleInput(this.rootView.getContext(), this.groupBuyTitleEdit.getText().toString()));
		this.descriptionEdit = (EditText) this.rootView.findViewById(R.id.descriptionEditText);
		this.descriptionEdit.setOnFocusChangeListener((view, hasFocus) -> AnalyticsLogger.logEvent(this.rootView.getContext(), AnalyticsLogger.DESCRIPTION_FOCUS));
	}
	public final void randomizeTitle() {
		// titleSuggestions starts empty, so nothing changes until a caller fills it. The check
		// keeps the bound above zero, which nextInt needs; with three suggestions it picks index
		// 0, 1 or 2.
		if (this.titleSuggestions.length > 0) {
			Random random = new Random();
			this.groupBuyTitleEdit.setText(this.titleSuggestions[random.nextInt(this.titleSuggestions.length)]);
		}
	}
}
