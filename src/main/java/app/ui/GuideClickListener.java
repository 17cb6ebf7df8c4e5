/*
 * Opens the eight-page delivery tutorial from the settings screen. On click it logs analytics and
 * attaches a GuidePager to the activity. It then fills the pager's four parallel resource arrays
 * and inflates one page view per background image. Finally it wires the shared root views:
 * indicator dots, view pager, arrows and the skip area. The four arrays must have the same length,
 * because the page loop indexes all of them with the background array's index.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.PersonalSettingActivity;
import com.norladex.comCommunity.R;

import java.util.List;

import app.analytics.AnalyticsLogger;
import app.analytics.GuidePageListener;
import app.analytics.GuidePager;

import app.update.Prefs;

public class GuideClickListener implements View.OnClickListener {

  public final PersonalSettingActivity activity;

  public GuideClickListener(PersonalSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.settingStartGuideBtnEvent);
    GuidePager guidePager = GuidePager.attach(activity);

    Context context = activity;
    AnalyticsLogger.logTutorialBegin(context);
    // Each array is indexed by page, so entry i of every array describes page i.
    guidePager.pageBackgroundIds = new int[]{
        R.drawable.img_teach_delivery_1,
        R.drawable.img_teach_delivery_2,
        R.drawable.img_teach_delivery_3,
        R.drawable.img_teach_delivery_4,
        R.drawable.img_teach_delivery_5,
        R.drawable.img_teach_delivery_6,
        R.drawable.img_teach_delivery_7,
        R.drawable.img_teach_delivery_8};

    guidePager.pageTitleIds = new int[]{
        R.string.delivery1_title,
        R.string.delivery2_title,
        R.string.delivery3_title,
        R.string.delivery4_title,
        R.string.delivery5_title,
        R.string.delivery6_title,
        R.string.delivery7_title,
        R.string.delivery8_title};

    // A 0 entry means the page has no description, and the loop leaves the layout's own text.
    guidePager.pageDescIds = new int[]{
        R.string.delivery1_desc,
        R.string.delivery2_desc,
        R.string.delivery3_desc,
        R.string.delivery4_desc,
        R.string.delivery5_desc,
        R.string.delivery6_desc,
        0,
        0};

    // A 0 entry hides the page's icon; only the last two pages show one.
    guidePager.pageIconIds = new int[]{
        0,
        0,
        0,
        0,
        0,
        0,
        R.drawable.img_teach_store_list_text,
        R.drawable.img_teach_store_list_text_2};
    guidePager.prefKey = "PREF_IS_SHOW_GUIDE";
    // Loads the stored flag under the same key that the pager was just given.
    guidePager.isShowing = Prefs.getBoolean(context, "PREF_IS_SHOW_GUIDE");
    // Empties any pages the pager already holds, so the list ends with exactly one view per
    // background.
    guidePager.pages.clear();
    View guideItemLayout;
    TextView mainDescTextView;
    for (int i = 0; i < guidePager.pageBackgroundIds.length; ++i) {
      // Uses the root view only for layout params and does not attach the page to it.
      guideItemLayout = LayoutInflater.from(context).inflate(R.layout.guide_view, (ViewGroup) guidePager.rootView, false);
      // bottomLayout and arrowIcon are overwritten on each pass, so after the loop they refer to
      // the last page's views.
      guidePager.bottomLayout = guideItemLayout.findViewById(R.id.guideViewRelativeLayout);
      mainDescTextView = guideItemLayout.findViewById(R.id.mainDescTextView);
      guidePager.arrowIcon = (ImageView) guideItemLayout.findViewById(R.id.storeInfoImageView);
      TextView mainTextView = (TextView) guideItemLayout.findViewById(R.id.mainTextView);
      mainTextView.setText(context.getResources().getString(guidePager.pageTitleIds[i]));
      ((ImageView) guideItemLayout.findViewById(R.id.guideImageView)).setImageResource(guidePager.pageBackgroundIds[i]);
      if (guidePager.pageIconIds[i] != 0) {
        guidePager.arrowIcon.setVisibility(View.VISIBLE);
        guidePager.arrowIcon.setImageResource(guidePager.pageIconIds[i]);
      } else {
        guidePager.arrowIcon.setVisibility(View.GONE);
      }
      if (guidePager.pageDescIds[i] != 0) {
        mainDescTextView.setText(context.getResources().getString(guidePager.pageDescIds[i]));
      }
      guidePager.pages.add(guideItemLayout);
    }
    List<View> views = guidePager.pages;
    // These views are looked up in the pager's root view, not in the page layouts.
    guidePager.indicatorLayout = guidePager.rootView.findViewById(R.id.guideRelativeLayout);
    guidePager.pointContainer = (LinearLayout) guidePager.rootView.findViewById(R.id.dotContainer);
    guidePager.viewPager = (ViewPager) guidePager.rootView.findViewById(R.id.guideViewPager);
    guidePager.prevArrow = (ImageView) guidePager.rootView.findViewById(R.id.leftImageView);
    guidePager.nextArrow = (ImageView) guidePager.rootView.findViewById(R.id.rightImageView);
    guidePager.actionLayout = guidePager.rootView.findViewById(R.id.guideTextRelativeLayout);
    guidePager.actionButton = guidePager.rootView.findViewById(R.id.guideTextView);

    guidePager.indicatorLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_guide_color));
    guidePager.viewPager.setVisibility(View.VISIBLE);
    guidePager.indicatorLayout.setVisibility(View.VISIBLE);
    guidePager.actionLayout.setVisibility(View.VISIBLE);
    guidePager.actionButton.setTextColor(context.getResources().getColor(R.color.white_color));
    guidePager.actionLayout.setBackgroundResource(R.drawable.bg_guide_btn);
    guidePager.actionButton.setText(context.getResources().getText(R.string.skip_guide));
    guidePager.prevArrow.setVisibility(View.VISIBLE);
    guidePager.nextArrow.setVisibility(View.VISIBLE);
    // Removes children left from any earlier setup before the adapter and dots are added again.
    guidePager.viewPager.removeAllViews();
    guidePager.pointContainer.removeAllViews();
    int pointCount = views.size();
    guidePager.pointViews = new ImageView[pointCount];
    LinearLayout.LayoutParams dotParams;
    // Builds one dot per page with a 15 pixel left margin. The first dot gets the selected
    // background to match page 0.
    for (int index = 0; index < pointCount; ++index) {
      dotParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      dotParams.setMargins(15, 0, 0, 0);
      ImageView pointView = new ImageView(context);
      pointView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
      guidePager.pointViews[index] = pointView;
      if (index == 0) {
        guidePager.pointViews[index].setBackgroundResource(guidePager.selectedPointRes);
      } else {
        guidePager.pointViews[index].setBackgroundResource(guidePager.normalPointRes);
      }
      guidePager.pointContainer.addView(guidePager.pointViews[index], dotParams);
    }
    guidePager.pointContainer.setVisibility(View.VISIBLE);
    guidePager.viewPager.setAdapter(guidePager.new GuidePagerAdapter(views, null));
    // The page listener also gets the context. The arrows and the skip area route to the pager's
    // own handlers.
    guidePager.viewPager.addOnPageChangeListener(new GuidePageListener(guidePager, context));
    guidePager.prevArrow.setOnClickListener(view -> guidePager.onPrevClick(view));
    guidePager.nextArrow.setOnClickListener(view -> guidePager.onNextClick(view));
    // The skip handler receives the activity as its context.
    guidePager.actionLayout.setOnClickListener(view -> guidePager.onSkipClick(context, view));
  }
}
