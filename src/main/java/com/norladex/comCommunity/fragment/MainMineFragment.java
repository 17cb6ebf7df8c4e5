/*
 * Builds the signed-in user's profile tab. onCreateView looks up the views and wires click
 * handlers; each handler logs an analytics event, then opens an activity, opens a web page,
 * launches another app or posts a bus event. refreshProfile fills the profile text from LoginUser,
 * and refreshBadges sets the badges from Prefs. Both run on every resume, and refreshBadges also
 * runs when a Stub event arrives. The coupon and share-gift entries need a verified phone; without
 * one, requireLoginThen starts VerifyPhoneActivity for a result, and onActivityResult then
 * finishes the original navigation. Push payloads in the arguments are consumed at view creation
 * and again whenever the tab becomes visible.
 */
package com.norladex.comCommunity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.analytics.AnalyticsLogger;
import app.analytics.StoreFilterManager;
import app.fragment.push.LogoutCallback;
import app.holder.MessageStub;
import app.holder.NameHolder;
import app.holder.ResultData;
import app.holder.Stub;
import app.community.api.ApiClient.ApiError;
import k.m.a.p3.badges.BadgeStatusLoader;
import app.callback.ThemeUtils;
import app.notification.NotificationData;
import app.community.storage.LocationHistory;
import app.util.DebugLog;
import app.update.Prefs;
import de.greenrobot.event.EventBus;

import com.norladex.comCommunity.MessageActivity;
import com.norladex.comCommunity.PersonalSettingActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.ShareGiftCodeActivity;
import com.norladex.comCommunity.UserModifyActivity;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponListPageParameter;
import com.norladex.comCommunity.kotlin.activity.point.PointActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.MinePrimaryFeatureView;
import com.norladex.comCommunity.view.MineTitleRow;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen of the signed-in user's profile, feature shortcuts and info links. While shown and
 * resumed it is registered on the event bus EventBus.getDefault(). It unregisters when hidden or paused, and
 * re-registers only if not already registered.
 */
public class MainMineFragment extends BaseFragment {

	/**
	 * Request code for the CALL_PHONE permission. onRequestPermissionsResult ignores results that
	 * carry any other code.
	 */
	private final static int PERMISSION_REQUEST_CODE = 37;

	/**
	 * Request codes that startVerifyPhone passes along. After a successful verification,
	 * onActivityResult uses them to choose between the share-gift page and the coupon list.
	 */
	private final static int REQUEST_VERIFY_PHONE_FOR_SHARE_GIFT = 66;

	/**
	 * Must differ from the other request codes, because onActivityResult switches on the code
	 * value alone.
	 */
	private final static int REQUEST_VERIFY_PHONE_FOR_COUPON = 74;

	/**
	 * Sized in onCreateView to the status bar height, so it covers exactly that strip.
	 */
	public View statusBarOverlayView;

	/**
	 * Scrolled back to the top whenever a MessageStub event is delivered.
	 */
	public ScrollView mineScrollView;

	public ImageView profileImageView;

	public ImageView settingImageView;

	public TextView nameTextView;

	public TextView usernameTextView;

	public MinePrimaryFeatureView couponFeatureView;

	public MinePrimaryFeatureView messageFeatureView;

	public MinePrimaryFeatureView pointFeatureView;

	public MinePrimaryFeatureView shareGiftFeatureView;

	public MinePrimaryFeatureView favoriteFeatureView;

	public MinePrimaryFeatureView recordFeatureView;

	public MineTitleRow wishTitleRow;

	public MineTitleRow joinUsTitleRow;

	public MineTitleRow callUsTitleRow;

	public MineTitleRow answerTitleRow;

	public MineTitleRow localBondTitleRow;
	public MineTitleRow govHealthTitleRow;

	public MineTitleRow logoutTitleRow;

	public View profileClickArea;

	/**
	 * Read by callPhone at the start of each attempt and kept while CALL_PHONE is requested, so
	 * the retry after a grant dials the same number.
	 */
	public String pendingCallNumber;

	/**
	 * Written only when UrlUtils reports a non-empty pending URL; otherwise it keeps its layout
	 * text.
	 */
	public TextView versionTextView;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_main_mine;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lines below read contentView right after this call, so the base class must have it
		// ready by then.
		super.onCreateView(inflater, container, savedInstanceState);

		// Consumes a push payload that came with the arguments. onHiddenChanged repeats this when
		// the tab is shown again.
		handlePushData();

		statusBarOverlayView = contentView.findViewById(R.id.viewOverlayStatusBar);
		// The cast assumes the overlay sits in a ConstraintLayout; any other parent would throw
		// ClassCastException here.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) statusBarOverlayView.getLayoutParams();
		marginLayoutParams.height = getStatusBarHeight(statusBarOverlayView.getContext());
		statusBarOverlayView.setLayoutParams(marginLayoutParams);

		mineScrollView = (ScrollView) contentView.findViewById(R.id.mineScrollView);

		profileImageView = (ImageView) contentView.findViewById(R.id.profileImageView);
		settingImageView = (ImageView)contentView.findViewById(R.id.settingImageView);
		nameTextView = (TextView) contentView.findViewById(R.id.nameTextView);
		usernameTextView = (TextView) contentView.findViewById(R.id.usernameTextView);
		profileClickArea = contentView.findViewById(R.id.profileClickArea);
		couponFeatureView = (MinePrimaryFeatureView) contentView.findViewById(R.id.couponFeatureView);
		messageFeatureView = (MinePrimaryFeatureView) contentView.findViewById(R.id.messageFeatureView);
		pointFeatureView = (MinePrimaryFeatureView) contentView.findViewById(R.id.pointFeatureView);
		recordFeatureView = (MinePrimaryFeatureView) contentView.findViewById(R.id.recordFeatureView);
		shareGiftFeatureView = (MinePrimaryFeatureView) contentView.findViewById(R.id.shareGiftFeatureView);
		favoriteFeatureView = (MinePrimaryFeatureView) contentView.findViewById(R.id.favoriteFeatureView);

		wishTitleRow = (MineTitleRow) contentView.findViewById(R.id.wishMineTitleRow);
		joinUsTitleRow = (MineTitleRow) contentView.findViewById(R.id.joinUsMineTitleRow);
		callUsTitleRow = (MineTitleRow) contentView.findViewById(R.id.callUsMineTitleRow);
		logoutTitleRow = (MineTitleRow) contentView.findViewById(R.id.logoutMineTitleRow);
		answerTitleRow = (MineTitleRow) contentView.findViewById(R.id.answerMineTitleRow);
		localBondTitleRow = (MineTitleRow) contentView.findViewById(R.id.localBondTitleRow);
		govHealthTitleRow = (MineTitleRow) contentView.findViewById(R.id.govHealthDepartmentIMapTitleRow);

		versionTextView = (TextView) contentView.findViewById(R.id.versionTextView);
		profileClickArea.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.personalProfileBtnEvent);
			openPageFromRight(new Intent(getContext(), UserModifyActivity.class));
		});
		settingImageView.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalSettingBtnEvent);
			openPageFromRight(new Intent(getContext(), PersonalSettingActivity.class));
		});
		couponFeatureView.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalPromoCodeBtnEvent);
			// An unverified phone leads to the verification dialog with no payload; a verified one
			// goes straight to the coupon list in non-choose mode.
			if (!LoginUser.getInstance().hasVerifiedPhone())
				requireLoginThen(REQUEST_VERIFY_PHONE_FOR_COUPON, null);
			else {
				Intent intent = new Intent(getContext(), UserCouponActivity.class);
				UserCouponListPageParameter parameter = new UserCouponListPageParameter();
				parameter.setChooseMode(false);
				intent.putExtra("EXTRA_USER_COUPON_PARAMETER", parameter);
				openPageFromRight(intent);
			}
		});

		messageFeatureView.setOnClickListener(v ->{
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalMessageBtnEvent);
			openPageFromRight(new Intent(getContext(), MessageActivity.class));}
		);

		favoriteFeatureView.setOnClickListener(v ->{
					AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalFavoriteBtnEvent);
					openFavoriteStores();}
		);
		shareGiftFeatureView.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalShareReferralBtnEvent);
			if (!LoginUser.getInstance().hasVerifiedPhone())
				requireLoginThen(REQUEST_VERIFY_PHONE_FOR_SHARE_GIFT, null);
			else
				openShareGiftCode(null);
		});
		pointFeatureView.setOnClickListener(v -> {

			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalPointBtnEvent);

			openPageFromRight(new Intent(getContext(), PointActivity.class));
		});
		// Order history is not opened here. A ResultData with code 2 and an empty Bundle is posted
		// on the default bus for another subscriber to act on.
		recordFeatureView.setOnClickListener(v ->
		{
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalOrderHistoryBtnEvent);
			EventBus.getDefault().post(new ResultData(2, new Bundle()));
		}
		);

		wishTitleRow.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalFoodWishBtnEvent);
			// The URL comes from a string resource looked up by name and is viewed through
			// openLineUrl with ACTION_VIEW.
			openLineUrl(this.getStringByName("web_url_line_message_url"));
		});

		callUsTitleRow.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalContactServiceBtnEvent);
			// Unlike most rows, this page starts with plain startActivity rather than
			// openPageFromRight, and its web view hides the extra options menu.
			Intent intent = new Intent(getContext(), WebviewActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_URL", getStringByName("web_url_customer_service"));
			intent.putExtra("EXTRA_WEBVIEW_SHOW_MORE_OPTIONS_MENU", false);
			intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.drawer_list_titles_call_service));
			startActivity(intent);
		});

		joinUsTitleRow.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalJoinUsBtnEvent);
			openJoinUsDialog();
		});

		answerTitleRow.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalQaBtnEvent);
			Intent intent = new Intent(getContext(), WebviewActivity.class);
			intent.putExtra("EXTRA_WEBVIEW_URL", getStringByName("web_url_delivery_q_and_a"));
			intent.putExtra("EXTRA_WEBVIEW_TITLE", getString(R.string.life_tab_titles_qa));
			openPageFromRight(intent);
		});

		localBondTitleRow.setOnClickListener(v -> {
			AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalCommunityPlusBtnEvent);
			openCommunityPlusApp();
		});

		govHealthTitleRow.setOnClickListener(v -> {
					AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalGovHealthMapBtnEvent);
					Intent intent = new Intent(getContext(), WebviewActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_URL", getStringByName("web_url_gov_health_department_i_map"));
					// No title extra is passed; the web view is told to take its title from the
					// loaded page.
					intent.putExtra("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", true);
					openPageFromRight(intent);
		});

		logoutTitleRow.setOnClickListener(v -> {
			// Only the confirmation dialog is shown here. What happens on confirm is up to
			// LogoutCallback, which receives this fragment.
			showAlertDialog(getString(R.string.remind), getString(R.string.remind_logout), getString(R.string.button_ok), new LogoutCallback(this));
		});

		//get feature badge info.
		BadgeStatusLoader.getInstance().fetchBadges(com.facebook.FacebookSdk.getApplicationContext());

		// Logged once per view creation, not on each resume or un-hide.
		AnalyticsLogger.logPageView(getContext(), "my_info");

		return contentView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The check reads the current permission state instead of grantResults. A denial leaves
		// the call undone and does not ask again.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				callPhone();
			}
		}
	}

	/**
	 * Opens the page named in the push payload under "PUSH_NOTIFICATION_DATA" in the arguments.
	 * Missing arguments, a missing key or a null payload do nothing. The payload is removed from
	 * the arguments once read, so the same push is handled only once. Pages not listed in the
	 * switch are ignored.
	 */
	public final void handlePushData() {
		if (getArguments() == null || !getArguments().containsKey("PUSH_NOTIFICATION_DATA")) {
			return;
		}
		NotificationData notificationData = (NotificationData) getArguments().getParcelable("PUSH_NOTIFICATION_DATA");
		getArguments().remove("PUSH_NOTIFICATION_DATA");
		if (notificationData == null) {
			return;
		}
		// For inviteCode and couponList with an unverified phone, the payload is passed on to
		// VerifyPhoneActivity. onActivityResult reads it back from the result intent if that
		// intent carries it.
		switch (notificationData.page) {
			case privateMsg:
			case systemNotice: {
				Intent i = new Intent(getContext(), MessageActivity.class);
				i.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
				openPageFromRight(i);
				break;
			}
			case inviteCode: {
				if (!LoginUser.instance.hasVerifiedPhone()) {
					requireLoginThen(REQUEST_VERIFY_PHONE_FOR_SHARE_GIFT, notificationData);
				}
				else {
					Intent i = new Intent();
					i.setClass(getContext(), ShareGiftCodeActivity.class);
					i.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
					openPageFromRight(i);
				}
					break;
			}
			case couponList: {
				if (!LoginUser.instance.hasVerifiedPhone()) {
					requireLoginThen(REQUEST_VERIFY_PHONE_FOR_COUPON, notificationData);
				}
				else
					openCouponList(notificationData);
				break;
			}
			case pointsList: {
				Intent i = new Intent(getContext(), PointActivity.class);
				i.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
				openPageFromRight(i);
				break;
			}
			case paymentList: {
				Intent i = new Intent(getContext(), PersonalSettingActivity.class);
				i.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
				openPageFromRight(i);
				break;
			}
		}
	}

	/**
	 * Returns null when the intent is null or lacks the extra. The follow-up page then opens
	 * without a payload.
	 */
	public final NotificationData getPushData(Intent intent)
	{
		if (null == intent)
			return null;
		NotificationData notificationData = null;
		if (intent.hasExtra("PUSH_NOTIFICATION_DATA")) {
			notificationData = intent.getParcelableExtra("PUSH_NOTIFICATION_DATA");
		}
		return notificationData;
	}

	/**
	 * Requests a favorites-only store list for the current delivery location, or shows a toast
	 * when no location is known.
	 */
	public final void openFavoriteStores() {

		DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(true);
		if (location != null) {
			DeliveryStoreFilter storeFilter = StoreFilterManager.getInstance().getFilter(location.landmarkId);
			// reset() runs before favoritesOnly is set, on the filter StoreFilterManager returns
			// for this landmarkId.
			storeFilter.reset();
			storeFilter.favoritesOnly = true;

			Bundle bundle = new Bundle();
			try {
				// EXTRA_DATA ends up as the JSON text {"EXTRA_REFRESH_WITH_STORE_FILTER":true}.
				// put with a non-null key and a boolean does not throw, so the catch leaves the
				// bundle empty only in theory.
				JSONObject record = new JSONObject();
				record.put("EXTRA_REFRESH_WITH_STORE_FILTER", true);
				bundle.putString("EXTRA_DATA", record.toString());
			} catch (JSONException e) {
				//do nothing
			}

			// The list is not opened here; a ResultData with code 0 is posted for another
			// subscriber.
			EventBus.getDefault().post(new ResultData(0, bundle));
		}
		else
			showToastRes(R.string.select_address_before_show_fav_stores);
	}

	/**
	 * Dials pendingCallNumber directly with ACTION_CALL when CALL_PHONE is granted; otherwise it
	 * requests the permission and is retried from onRequestPermissionsResult.
	 */
	private void callPhone() {
		String number = pendingCallNumber;
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			// For example, a pending number of 123 becomes the URI tel:123.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);
		}
		else {
			pendingCallNumber = number;

			requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
		}
	}

	public final void openLineUrl(String url)
	{
		// Uri.parse does not validate the text, so any string from the resource is passed on as
		// is.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}
	public final void openJoinUsDialog() {
		// List order fixes the picker indexes: 0 is the store entry and 1 is the courier entry.
		// The chosen label is reused as the web page title.
		ArrayList labels = new ArrayList();
		labels.add(getString(R.string.join_us_for_store));
		labels.add(getString(R.string.join_us_for_courier));
		BaseActivity.IndexCallback callback = new BaseActivity.IndexCallback() {
			@Override
			public void onIndexPicked(int index) {
				Intent intent = new Intent(getContext(), WebviewActivity.class);
				switch (index) {
					case 0:
						AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalJoinUsStoreBtnEvent);
						intent.putExtra("EXTRA_WEBVIEW_URL", getStringByName("web_url_join_us_for_store"));
						intent.putExtra("EXTRA_WEBVIEW_TITLE", (String) labels.get(index));
						openPageFromRight(intent);
						break;
					case 1:
						AnalyticsLogger.logEvent(getContext(),AnalyticsLogger.personalJoinUsCourierBtnEvent);
						intent.putExtra("EXTRA_WEBVIEW_URL", getStringByName("web_url_join_us_for_courier"));
						intent.putExtra("EXTRA_WEBVIEW_TITLE", (String) labels.get(index));
						openPageFromRight(intent);
						break;
					// Indexes other than 0 and 1 open nothing.
					default:
						break;
				}
			}
		};

		// The dialog lives on BaseActivity. A detached fragment shows nothing, and a host that is
		// not a BaseActivity throws ClassCastException, which the catch prints.
		if (getActivity() != null) {
			try {
				((BaseActivity) getActivity()).showPickerDialog(null, labels, 0, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void openCommunityPlusApp() {

		Context context = getContext();
		try {
			PackageManager manager = context.getPackageManager();
			// getLaunchIntentForPackage returns null when no launchable app has that package.
			// startActivity then throws, and the broad catch turns that into the store fallback.
			Intent intent = manager.getLaunchIntentForPackage("com.norladex.communityPlus");
			startActivity(intent);
		} catch (Exception e) {
			try {
				// app is not installed: open its store page in the market app
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.marketUrl("com.norladex.communityPlus")));
				startActivity(viewIntent);
			} catch (ActivityNotFoundException exception) {
				//launch market url with web url
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.playStoreUrl("com.norladex.communityPlus"))));
			}
		}
	}

	public final void openShareGiftCode(NotificationData notificationData) {

		// The flag is cleared before the Stub is posted, so refreshBadges, run from
		// onEventMainThread, already reads false and hides the share-gift badge.
		Prefs.putBoolean(getContext(), "PREF_SHARE_GIFT_NEED_SHOW_BADGE", false);
		EventBus.getDefault().post(new Stub());
		Intent intent = new Intent().setClass(getContext(), ShareGiftCodeActivity.class);
		// setFlags replaces any flags already on the intent with CLEAR_TOP alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (notificationData != null)
			intent.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
		openPageFromRight(intent);
	}

	/**
	 * Opens the coupon list in non-choose mode, attaching the push payload only when one is given.
	 */
	public final void openCouponList(NotificationData notificationData) {
		Intent intent = new Intent();
		intent.setClass(getContext(), UserCouponActivity.class);
		UserCouponListPageParameter parameter = new UserCouponListPageParameter();
		parameter.isChooseMode = false;
		intent.putExtra("EXTRA_USER_COUPON_PARAMETER", parameter);
		if (notificationData != null)
			intent.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
		openPageFromRight(intent);
	}

	public final void refreshProfile() {
		Context context = getContext();
		// An empty string is passed instead of null when the user has no portrait image.
		String coverUrl = LoginUser.instance.me.portraitImage != null ? LoginUser.instance.me.portraitImage.thumbFile : "";
		ThemeUtils.loadImage(context, coverUrl, profileImageView, R.drawable.img_menu_default_user, 120, 7, -1);
		nameTextView.setText(LoginUser.instance.me.fullname);
		// A remainChange of 0 shows the ID line with the username; any other value, such as 1,
		// shows the no_set_username text instead.
		if(LoginUser.instance.me.remainChange==0){
			usernameTextView.setText("ID\uff1a" + LoginUser.instance.me.username);
		} else {
			usernameTextView.setText(getString(R.string.no_set_username));
		}

		// If the package lookup fails, versionName stays "", so the label is the pending URL
		// followed by a trailing space.
		if (!UrlUtils.isPendingUrlEmpty()) {
			String versionName = "";
			try {
				versionName = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			versionTextView.setText(UrlUtils.pendingUrl + " " + versionName);
		}
	}

	/**
	 * Each badge mirrors a stored flag. The share-gift flag defaults to true, so that badge shows
	 * until openShareGiftCode writes false.
	 */
	public final void refreshBadges() {
		pointFeatureView.setBadgeVisible(Prefs.getBoolean(getContext(), "PREF_POINTS_NEED_SHOW_BADGE", false));
		couponFeatureView.setBadgeVisible(Prefs.getBoolean(getContext(), "PREF_COUPONS_NEED_SHOW_BADGE", false));
		shareGiftFeatureView.setBadgeVisible(Prefs.getBoolean(getContext(), "PREF_SHARE_GIFT_NEED_SHOW_BADGE", true));

		// The message badge shows if either of the two notice flags is set.
		messageFeatureView.setBadgeVisible(Prefs.getBoolean(getContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", false)
				|| Prefs.getBoolean(getContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", false));
	}

	/**
	 * Asks the user to verify their phone. Confirming starts verification with the same request
	 * code and payload. Cancelling only logs an event, and the original action is dropped.
	 */
	public final void requireLoginThen(int requestCode, NotificationData notificationData) {
		showAlertDialog(getStringByName("coupon_verify_phone_title"), getStringByName("velnezo_verify_phone_message"), getString(R.string.verify), new BaseActivity.DialogCallback() {

			@Override
			public void onPositive() {
				AnalyticsLogger.logEvent(MainMineFragment.this.getContext(), AnalyticsLogger.checkoutDetailPhoneValidationConfirmEvent);
				startVerifyPhone(MainMineFragment.this, requestCode, notificationData);
			}

			@Override
			public void onNegative() {
				AnalyticsLogger.logEvent(MainMineFragment.this.getContext(),AnalyticsLogger.myInfoPhoneValidationCancelEvent);
			}
		});
	}

	public void onEvent(MessageStub message) {
		mineScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * The name is only logged; the refresh itself comes later, when ThemeUtils calls
	 * onUserUpdated.
	 */
	public void onEvent(NameHolder event) {
		DebugLog.log("UserProfileActivity: onEvent: UpdateUserEvent: " + event.name);
		ThemeUtils.registerUserUpdateListener(MainMineFragment.this::onUserUpdated);
	}

	/**
	 * EventBus delivers onEventMainThread on the main thread, which refreshBadges needs because it
	 * touches views.
	 */
	public void onEventMainThread(Stub stub) {
		refreshBadges();
	}

	/**
	 * refreshProfile runs whether the update succeeded or failed; only the analytics call depends
	 * on success.
	 */
	public void onUserUpdated(boolean success, JSONObject jsonObject, ApiError apiError) {

		//only log event when success
		if (success)
			AnalyticsLogger.logPhoneVerified(getContext(), LoginUser.instance.hasVerifiedPhone());

		refreshProfile();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// Hidden tabs stop receiving bus events until they are shown or resumed again.
			EventBus.getDefault().unregister(this);
		}
		else {
			handlePushData();

			// fetch badge's values
			BadgeStatusLoader.getInstance().fetchBadges(com.facebook.FacebookSdk.getApplicationContext());

			// The isRegistered guard matters because EventBus throws when the same subscriber
			// registers twice, and onResume registers through the same kind of check.
			if (!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so bus events are not handled while the
		// fragment is paused.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration comes before the refreshes so that Stub events posted from this point on
		// also update the badges.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		refreshBadges();
		refreshProfile();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

			// Only RESULT_OK continues to the pending page; a cancelled verification or an unknown
			// request code does nothing.
			switch (requestCode) {
				case REQUEST_VERIFY_PHONE_FOR_COUPON: {
					if (resultCode == Activity.RESULT_OK)
						openCouponList(getPushData(data));
					break;
				}
				case REQUEST_VERIFY_PHONE_FOR_SHARE_GIFT: {
					if (resultCode == Activity.RESULT_OK)
						openShareGiftCode(getPushData(data));
					break;
				}
			}
	}

	/**
	 * Fragment.startActivityForResult is used so the result returns to this fragment's
	 * onActivityResult with the same request code. EXTRA_FROM tells VerifyPhoneActivity where the
	 * request came from.
	 */
	public static void startVerifyPhone(MainMineFragment target, int requestCode, NotificationData notificationData) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_FROM", "FROM_USER_PROFILE_ACTIVITY");

		if (null != notificationData) {
			intent.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
		}
		intent.setClass(target.getContext(), VerifyPhoneActivity.class);
		target.startActivityForResult(intent, requestCode);
	}
}
