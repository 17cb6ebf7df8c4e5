/*
 * Turns app actions into analytics events for Firebase Analytics and the Facebook App Events SDK,
 * and holds the page and action names those events carry. Screen-name strings and preset
 * AnalyticsEvent pairs are static fields that callers pass to the logging methods. Those methods
 * build Bundles of page name, action name and extras and hand them to ThemeUtils.logFirebaseEvent
 * and ThemeUtils.logFacebookEvent; many of them wrap each side in its own try, so a failure on one
 * side still lets the other run. Cart and purchase methods add prices, quantities and order
 * totals, and their Facebook bundles also get the current region through addRegionToBundle.
 * initAnalytics gives both SDKs the same user id. User properties go to Firebase directly and to
 * Facebook through a Graph POST built in updateUserProperties.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryMenuTag;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.googleplace.GeocodingCategory;
import com.norladex.comCommunity.model.googleplace.LocationAddress;
import com.norladex.comCommunity.model.user.LoginUser;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.callback.PhoneVerifyUpdateCallback;
import app.callback.RegionUpdateCallback;
import app.callback.ThemeUtils;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.ui.UrlUtils;
import app.update.AppInfo;
import app.update.DateUtils;
import app.util.DebugLog;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static: screen-name strings, preset AnalyticsEvent values and logging methods
 * that take a Context or Application on each call rather than keeping SDK handles in fields.
 */
public class AnalyticsLogger {

  /**
   * Screen names are plain strings sent as page_name, or as action_name in logPageView. They are
   * public and not final, so reassigning one at runtime changes what later calls log.
   * AnalyticsEvent objects built during class initialization keep the string they captured then.
   */
  public static String myInfoScreen = "my_info";
  public static String mainScreen = "main";
  public static String splashScreen = "splash";
  public static String requestOneTimeCodeScreen = "request_one_time_code";
  public static String oneTimeCodeEntryScreen = "one_time_code_entry";
  public static String nameEntryScreen = "name_entry";
  public static String welcomeScreen = "welcome";
  public static String postListScreen = "post_list";
  public static String notificationListScreen = "notification_list";
  public static String postDetailScreen = "post_detail";
  public static String personalScreen = "personal";
  public static String settingScreen = "setting";
  public static String userProfileScreen = "user_profile";
  public static String userPasswordScreen = "user_password";
  public static String pointScreen = "point";
  public static String guideScreen = "guide";
  public static String popupPostScreen = "popup_post";
  public static String qrcodeScreen = "qrcode";
  public static String referralShareScreen = "referral_share";
  public static String orderHistoryScreen = "order_history";
  public static String orderDetailDeliveryScreen = "order_detail_delivery";
  public static String orderRateScreen = "order_rate";
  /**
   * Each preset pairs a page name with an action name. logEvent sends only these two strings, so
   * the empty label and the 0L value given to the constructor never reach either SDK.
   */
  public static AnalyticsEvent gbTutorialClick = new AnalyticsEvent("my_info_setting", "tutorial_click", "", 0L);
  public static AnalyticsEvent termsClickEvent = new AnalyticsEvent("my_info_setting", "terms_click", "", 0L);
  public static AnalyticsEvent editProfileLabelClickEvent = new AnalyticsEvent("my_info_setting", "edit_profile_label_click", "", 0L);
  public static AnalyticsEvent cardClick = new AnalyticsEvent("my_info_setting", "credit_card_list_click", "", 0L);
  public static AnalyticsEvent changePasswordLabelClickEvent = new AnalyticsEvent("my_info_setting", "change_password_label_click", "", 0L);
  public static AnalyticsEvent groupBuyStartBtnClickEvent = new AnalyticsEvent("group_buy", "gb_start_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyStartCreateBtnEvent = new AnalyticsEvent("group_buy_start", "gbs_create_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyStartJoinBtnEvent = new AnalyticsEvent("group_buy_start", "gbs_join_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyJoinBtnEvent = new AnalyticsEvent("group_buy_join", "gbj_codejoin_btn_click", "", 0L);
  /**
   * Has the same page and action as groupBuyJoinBtnEvent, so the two produce identical log entries
   * in both SDKs.
   */
  public static AnalyticsEvent groupBuyJoinCodeJoinBtnEvent2 = new AnalyticsEvent("group_buy_join", "gbj_codejoin_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyJoinQrScanBtnEvent = new AnalyticsEvent("group_buy_join", "gbj_qrcodescan_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyShareCodeShareBtnEvent = new AnalyticsEvent("group_buy_share_code", "gbsc_share_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyShareCodeQrShareEvent = new AnalyticsEvent("group_buy_share_code", "gbsc_share_qrcode_click", "", 0L);
  public static AnalyticsEvent groupBuyMemberShareBtnEvent = new AnalyticsEvent("group_buy_detail", "gbm_share_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyMemberOrderListBtnEvent = new AnalyticsEvent("group_buy_detail", "gbm_order_list_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyMemberDeleteOrderBtnEvent = new AnalyticsEvent("group_buy_detail", "gbm_delete_order_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyMemberCancelBtnEvent = new AnalyticsEvent("group_buy_detail", "gbm_cancel_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyMemberLeaveBtnEvent = new AnalyticsEvent("group_buy_detail", "gbm_leave_groupbuy_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailMoreBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_more_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailShareBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_share_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailOrderListBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_order_list_btn_click", "", 0L);
  public static AnalyticsEvent gbcGbEdittimeClick = new AnalyticsEvent("group_buy_detail", "gbd_edit_time_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailGoProductListBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_go_product_list_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailEndNowBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_endnow_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailCreateBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_create_groupbuy_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailBackBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_back_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyEditTimeConfirmBtnEvent = new AnalyticsEvent("group_buy_edit_time", "confirm_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailCancelBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_cancel_group_buy_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyMemberCancelPopupConfirmEvent = new AnalyticsEvent("group_buy_detail", "gbm_cancel_group_buy_popup_confirm_click", "", 0L);
  public static AnalyticsEvent storeListAddressInputEvent = new AnalyticsEvent("store_list", "address_input_click", "", 0L);

  /**
   * Login-page presets use the literal "login_page" rather than loginPageScreen; the strings are
   * equal, so reports group them the same way.
   */
  public static AnalyticsEvent loginNewUserBtnEvent = new AnalyticsEvent("login_page", "new_user_btn_click", "", 0L);
  public static AnalyticsEvent loginPhoneBtnEvent = new AnalyticsEvent("login_page", "phone_login_btn_click", "", 0L);
  public static AnalyticsEvent loginAccountBtnEvent = new AnalyticsEvent("login_page", "account_login_btn_click", "", 0L);
  public static AnalyticsEvent storeListStoreClickEvent = new AnalyticsEvent("store_list", "store_click", "", 0L);
  public static AnalyticsEvent menuProductClickEvent = new AnalyticsEvent("product_list", "product_click", "", 0L);
  public static AnalyticsEvent productDetailAddToCartEvent = new AnalyticsEvent("product_detail", "add_to_cart_btn_click", "", 0L);
  public static AnalyticsEvent productListCartBtnEvent = new AnalyticsEvent("product_list", "cart_btn_click", "", 0L);
  public static AnalyticsEvent shoppingCartDeleteAllEvent = new AnalyticsEvent("shopping_cart", "delete_all_order_btn_click", "", 0L);
  public static AnalyticsEvent EVENT_DELETE_ORDER = new AnalyticsEvent("shopping_cart", "delete_product_order_btn_click", "", 0L);
  public static AnalyticsEvent shoppingCartGoProductListEvent = new AnalyticsEvent("shopping_cart", "go_product_list_btn_click", "", 0L);
  public static AnalyticsEvent shoppingCartCheckoutBtnEvent = new AnalyticsEvent("shopping_cart", "checkout_btn_click", "", 0L);
  public static AnalyticsEvent checkoutDetailCheckoutBtnClick = new AnalyticsEvent("checkout_detail", "checkout_btn_click", "", 0L);
  public static AnalyticsEvent checkoutDetailReceiverNameInputClick = new AnalyticsEvent("checkout_detail", "receiver_name_input_click", "", 0L);
  public static AnalyticsEvent addNewReceiverConfirmBtnClick = new AnalyticsEvent("add_new_receiver", "confirm_btn_click", "", 0L);
  public static AnalyticsEvent selectReceiverEditReceiverBtnClick = new AnalyticsEvent("select_receiver", "edit_receiver_btn_click", "", 0L);
  public static AnalyticsEvent selectReceiverEditReceiverDoneBtnClick = new AnalyticsEvent("select_receiver", "edit_receiver_done_btn_click", "", 0L);
  public static AnalyticsEvent receiverAddEvent = new AnalyticsEvent("select_receiver", "add_receiver_btn_click", "", 0L);
  public static AnalyticsEvent RECEIVER_SELECTED = new AnalyticsEvent("select_receiver", "receiver_selected", "", 0L);
  /**
   * Built from myInfoScreen, which is declared above. Static initializers run in text order, so a
   * preset may only use screen-name fields declared before it; otherwise it would capture null as
   * its page name.
   */
  public static AnalyticsEvent myinfoQandABtnClick = new AnalyticsEvent(myInfoScreen, "Q&A_btn_click", "", 0L);
  public static AnalyticsEvent myInfoPhoneValidationCancelEvent = new AnalyticsEvent(myInfoScreen, "phone_validation_cancel_btn_click", "", 0L);
  public static AnalyticsEvent checkoutDetailPhoneValidationConfirmEvent = new AnalyticsEvent("checkout_detail", "phone_validation_confirm_btn_click", "", 0L);
  public static AnalyticsEvent shoppingCartBtnClick = new AnalyticsEvent("checkout_detail", "shopping_cart_btn_click", "", 0L);
  public static AnalyticsEvent backBtnClick = new AnalyticsEvent("checkout_detail", "back_btn_click", "", 0L);
  public static AnalyticsEvent phoneValidatorSendVerifyCodeBtnClick = new AnalyticsEvent("phone_validator", "send_verify_code_btn_click", "", 0L);
  public static AnalyticsEvent checkoutDetailNoticeSelectPaymentBtnClick = new AnalyticsEvent("checkout_detail", "notice_select_payment_btn_click", "", 0L);
  public static AnalyticsEvent gbsResetAddress = new AnalyticsEvent("group_buy_address", "gbs_reset_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyAddressSetBtnEvent = new AnalyticsEvent("group_buy_address", "gbs_set_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyAddressStoreCloseBtnEvent = new AnalyticsEvent("group_buy_address_store", "gbas_close_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyAddressStoreSetEvent = new AnalyticsEvent("group_buy_address_store", "gbas_store_set_click", "", 0L);
  public static AnalyticsEvent groupBuyAddressStoreNextBtnEvent = new AnalyticsEvent("group_buy_address_store", "gbas_next_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetBackBtnEvent = new AnalyticsEvent("group_buy_time_set", "gbts_back_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetCloseBtnEvent = new AnalyticsEvent("group_buy_time_set", "gbts_close_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetDelDayEvent = new AnalyticsEvent("group_buy_time_set", "gbts_del_day_set_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetDelTimeEvent = new AnalyticsEvent("group_buy_time_set", "gbts_del_time_set_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetJoinDeadlineDayEvent = new AnalyticsEvent("group_buy_time_set", "gbts_joindeadline_day_set_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetJoinDeadlineTimeEvent = new AnalyticsEvent("group_buy_time_set", "gbts_joindeadline_time_set_click", "", 0L);
  public static AnalyticsEvent groupBuyTimeSetNextBtnEvent = new AnalyticsEvent("group_buy_time_set", "gbts_next_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyInfoSetBackBtnEvent = new AnalyticsEvent("group_buy_info_set", "gbis_back_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyInfoSetCloseBtnEvent = new AnalyticsEvent("group_buy_info_set", "gbis_close_btn_click", "", 0L);
  public static AnalyticsEvent groupBuyInfoSetOwnerInputEvent = new AnalyticsEvent("group_buy_info_set", "gbis_owner_input_click", "", 0L);
  public static AnalyticsEvent CHANGE_TITLE_CLICK = new AnalyticsEvent("group_buy_info_set", "gbis_title_random_btn_click", "", 0L);
  public static AnalyticsEvent DESCRIPTION_FOCUS = new AnalyticsEvent("group_buy_info_set", "gbis_note_input_click", "", 0L);
  public static AnalyticsEvent groupBuyInfoSetCreateBtnEvent = new AnalyticsEvent("group_buy_info_set", "gbis_create_btn_click", "", 0L);
  /**
   * Every personal_* preset takes its page from personalScreen, so they all share the page
   * "personal" and differ only in action name.
   */
  public static AnalyticsEvent personalProfileBtnEvent = new AnalyticsEvent(personalScreen, "personal_profile_btn_click", "", 0L);
  public static AnalyticsEvent personalPromoCodeBtnEvent = new AnalyticsEvent(personalScreen, "personal_promo_code_btn_click", "", 0L);
  public static AnalyticsEvent personalShareReferralBtnEvent = new AnalyticsEvent(personalScreen, "personal_share_referral_btn_click", "", 0L);
  public static AnalyticsEvent personalSettingBtnEvent = new AnalyticsEvent(personalScreen, "personal_setting_btn_click", "", 0L);
  public static AnalyticsEvent personalOrderHistoryBtnEvent = new AnalyticsEvent(personalScreen, "personal_order_history_btn_click", "", 0L);
  public static AnalyticsEvent personalMessageBtnEvent = new AnalyticsEvent(personalScreen, "personal_message_btn_click", "", 0L);
  public static AnalyticsEvent personalFavoriteBtnEvent = new AnalyticsEvent(personalScreen, "personal_favorite_btn_click", "", 0L);
  public static AnalyticsEvent personalContactServiceBtnEvent = new AnalyticsEvent(personalScreen, "personal_contact_service_btn_click", "", 0L);
  public static AnalyticsEvent personalJoinUsBtnEvent = new AnalyticsEvent(personalScreen, "personal_join_us_btn_click", "", 0L);
  public static AnalyticsEvent personalFoodWishBtnEvent = new AnalyticsEvent(personalScreen, "personal_food_wish_btn_click", "", 0L);
  public static AnalyticsEvent personalPointBtnEvent = new AnalyticsEvent(personalScreen, "personal_point_btn_click", "", 0L);
  public static AnalyticsEvent personalQaBtnEvent = new AnalyticsEvent(personalScreen, "personal_qa_btn_click", "", 0L);
  public static AnalyticsEvent personalCommunityPlusBtnEvent = new AnalyticsEvent(personalScreen, "personal_community_plus_btn_click", "", 0L);
  public static AnalyticsEvent personalGovHealthMapBtnEvent = new AnalyticsEvent(personalScreen, "personal_gov_health_i_map_btn_click", "", 0L);
  public static AnalyticsEvent pointTutorialBtnEvent = new AnalyticsEvent(pointScreen, "point_tutorial_btn_click", "", 0L);
  public static AnalyticsEvent personalJoinUsStoreBtnEvent = new AnalyticsEvent(personalScreen, "personal_join_us_store_btn_click", "", 0L);
  public static AnalyticsEvent personalJoinUsCourierBtnEvent = new AnalyticsEvent(personalScreen, "personal_join_us_courier_btn_click", "", 0L);
  public static AnalyticsEvent settingStartGuideBtnEvent = new AnalyticsEvent(settingScreen, "setting_start_guide_btn_click", "", 0L);
  public static AnalyticsEvent userProfileSelectPhotoBtnEvent = new AnalyticsEvent(userProfileScreen, "user_profile_select_photo_btn_click", "", 0L);
  public static AnalyticsEvent userProfileUpdateBtnEvent = new AnalyticsEvent(userProfileScreen, "user_profile_update_btn_click", "", 0L);
  public static AnalyticsEvent userPasswordUpdateBtnEvent = new AnalyticsEvent(userPasswordScreen, "user_password_update_btn_click", "", 0L);
  public static AnalyticsEvent guideSkipClickEvent = new AnalyticsEvent(guideScreen, "guide_skip_click", "", 0L);
  public static AnalyticsEvent guideStartUseClickEvent = new AnalyticsEvent(guideScreen, "guide_start_use_click", "", 0L);
  public static AnalyticsEvent popupPostOkBtnEvent = new AnalyticsEvent(popupPostScreen, "popup_post_ok_btn_click", "", 0L);
  public static AnalyticsEvent qrcodeImportFileBtnClick = new AnalyticsEvent(qrcodeScreen, "qrcode_import_file_btn_click", "", 0L);
  public static AnalyticsEvent referralShareFbBtnEvent = new AnalyticsEvent(referralShareScreen, "referral_share_fb_btn_click", "", 0L);
  public static AnalyticsEvent referralShareLineBtnClick = new AnalyticsEvent(referralShareScreen, "referral_share_line_btn_click", "", 0L);
  public static AnalyticsEvent referralShareCommonBtnClick = new AnalyticsEvent(referralShareScreen, "referral_share_common_btn_click", "", 0L);
  public static AnalyticsEvent mainCurrentGpsClick = new AnalyticsEvent(mainScreen, "main_current_gps_btn_click", "", 0L);
  public static AnalyticsEvent mainAddressBtnEvent = new AnalyticsEvent(mainScreen, "main_address_btn_click", "", 0L);
  public static AnalyticsEvent notificationListClickEvent = new AnalyticsEvent(notificationListScreen, "notification_list_click", "", 0L);

  /**
   * A page-and-action pair consumed by logEvent, and passed whole to the ThemeUtils click helpers
   * by logStoreClick.
   */
  public static class AnalyticsEvent {

    /**
     * Sent as page_name. The field is public and mutable, so changing it on a shared instance,
     * such as the one both STORE_LIST_CLICK and storeListListClickEvent point to, changes what
     * both names log.
     */
    public String pageName;
    /**
     * Sent as action_name. Several presets reuse the same action on different pages, for example
     * "confirm_btn_click", so a report needs both fields to tell them apart.
     */
    public String actionName;

    /**
     * Only page and action are stored. The label and value arguments are accepted but not kept, so
     * a non-empty label or a nonzero value changes nothing that is logged.
     */
    public AnalyticsEvent(String pageName, String actionName, String label, Long value) {
      this.pageName = pageName;
      this.actionName = actionName;
    }
  }

  /**
   * Some names here repeat values from the first block. mainInfoScreen equals myInfoScreen, and
   * storeListDeliveryScreen equals storeListScreen (both "store_list"), so events built from
   * either one land on the same page in reports.
   */
  public static String editProfileScreen = "edit_profile";
  public static String changePasswordScreen = "change_password";
  public static String couponListScreen = "coupon_list";
  public static String groupBuyScreen = "group_buy";
  public static String joinGroupBuyScreen = "join_group_buy";
  public static String mainGbListScreen = "group_buy_main";
  public static String groupBuyEditTimeScreen = "group_buy_edit_time";
  public static String loginPageScreen = "login_page";
  public static String storeListScreen = "store_list";
  public static String mainInfoScreen = "my_info";
  public static String myinfoSettingScreen = "my_info_setting";
  public static String selectReceiverAddress = "select_receiver_address";
  public static String selectReceiverAddressMap = "select_receiver_address_map";
  public static String selectReceiverFloorScreen = "select_receiver_floor";
  public static String productDetailScreen = "product_detail";
  public static String shoppingCartScreen = "shopping_cart";
  public static String checkoutDetailScreen = "checkout_detail";
  public static String selectReceiverScreen = "select_receiver";
  public static String addNewReceiverScreen = "add_new_receiver";
  public static String phoneValidatorScreen = "phone_validator";
  /**
   * deliciousExploreListScreen and storeListDeliveryScreen are declared above the presets that use
   * them, which keeps those presets from capturing null under text-order initialization.
   */
  public static String deliciousExploreListScreen = "delicious_explore_list";
  public static String storeListDeliveryScreen = "store_list";
  public static String storeDetailScreen = "store_detail";
  public static String dsnsmScreen = "store_no_structured_menu";
  /**
   * "product_list" is also the page that menuProductClickEvent and productListCartBtnEvent spell
   * out as a literal, so pl_* presets and those two group together.
   */
  public static String deliveryProductListScreen = "product_list";
  public static String activityStoreListScreen = "activity_store_list";
  public static String voipCallScreen = "voip_call";
  /**
   * "receive" here differs from the "receiver" in selectReceiverAddressMap above. The sram_, srf_
   * and sra_ presets below use the "receive" forms, so swapping one name for the other logs under
   * a different page.
   */
  public static String selectReceiveAddressMap = "select_receive_address_map";
  public static String selectReceiveFloor = "select_receive_floor";
  public static String selectReceiveAddress = "select_receive_address";
  /**
   * Shares the action "del_activity_banner_slide" with the next preset; only the page name tells
   * the explore list apart from the store list.
   */
  public static AnalyticsEvent deliciousExploreDelActivityBannerSlideEvent = new AnalyticsEvent(deliciousExploreListScreen, "del_activity_banner_slide", "", 0L);
  public static AnalyticsEvent storeListDelActivityBannerSlideEvent = new AnalyticsEvent(storeListDeliveryScreen, "del_activity_banner_slide", "", 0L);
  public static AnalyticsEvent arStoreListActivityBannerClick = new AnalyticsEvent(storeListDeliveryScreen, "del_activity_banner_click", "", 0L);
  /**
   * Uses the same page as the preset above but a different action, so activity banner clicks and
   * plain banner clicks stay separate.
   */
  public static AnalyticsEvent slBannerClick = new AnalyticsEvent(storeListDeliveryScreen, "sl_banner_click", "", 0L);
  public static AnalyticsEvent storeListSortBtnEvent = new AnalyticsEvent(storeListDeliveryScreen, "sl_sort_btn_click", "", 0L);
  public static AnalyticsEvent storeListSearchBtnEvent = new AnalyticsEvent(storeListDeliveryScreen, "sl_search_btn_click", "", 0L);
  public static AnalyticsEvent storeListFavoriteBtnEvent = new AnalyticsEvent(storeListDeliveryScreen, "sl_favorite_btn_click", "", 0L);
  public static AnalyticsEvent storeListListClickEvent = new AnalyticsEvent(storeListDeliveryScreen, "sl_list_click", "", 0L);
  public static AnalyticsEvent storeDetailCloseBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_close_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailCreateGroupBuyBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_create_group_buy_btn_click", "", 0L);
  public static AnalyticsEvent sdFreeCallClick = new AnalyticsEvent(storeDetailScreen, "sd_free_call_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailFavoriteBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_detail_favorite_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailPushBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_push_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailOpeningHourBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_opening_hour_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailAddressBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_address_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailSmsCallBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_sms_call_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailUpdateInfoBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_update_info_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailStoreActivityBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_store_activity_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailIntroMoreBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_intro_more_btn_click", "", 0L);
  public static AnalyticsEvent storeDetailWebsiteBtnEvent = new AnalyticsEvent(storeDetailScreen, "sd_links_btn_click", "", 0L);
  public static AnalyticsEvent storeNoStructuredMenuCloseBtnEvent = new AnalyticsEvent(dsnsmScreen, "snsm_close_btn_click", "", 0L);
  public static AnalyticsEvent storeNoStructuredMenuStoreSwitchBtnEvent = new AnalyticsEvent(dsnsmScreen, "snsm_store_switch_btn_click", "", 0L);
  public static AnalyticsEvent storeNoStructuredMenuGraphBtnEvent = new AnalyticsEvent(dsnsmScreen, "snsm_menu_graph_btn_click", "", 0L);
  public static AnalyticsEvent dsnsmFreeCallBtnClick = new AnalyticsEvent(dsnsmScreen, "snsm_free_call_btn_click", "", 0L);
  public static AnalyticsEvent productListCloseBtnEvent = new AnalyticsEvent(deliveryProductListScreen, "pl_close_btn_click", "", 0L);
  public static AnalyticsEvent productListCreateGroupBuyBtnEvent = new AnalyticsEvent(deliveryProductListScreen, "pl_create_group_buy_btn_click", "", 0L);
  public static AnalyticsEvent productListStoreDetailBtnEvent = new AnalyticsEvent(deliveryProductListScreen, "pl_store_detail_btn_click", "", 0L);
  public static AnalyticsEvent productListCategoryBtnEvent = new AnalyticsEvent(deliveryProductListScreen, "pl_category_btn_click", "", 0L);
  public static AnalyticsEvent activityStoreListCloseBtnEvent = new AnalyticsEvent(activityStoreListScreen, "asl_close_btn_click", "", 0L);
  public static AnalyticsEvent activityStoreListActivityLinkBtnEvent = new AnalyticsEvent(activityStoreListScreen, "asl_activity_link_btn_click", "", 0L);
  public static AnalyticsEvent activityStoreListExploreClickEvent = new AnalyticsEvent(activityStoreListScreen, "asl_explore_store_list_click", "", 0L);
  public static AnalyticsEvent selectReceiveAddressMapCloseBtnEvent = new AnalyticsEvent(selectReceiveAddressMap, "sram_close_btn_click", "", 0L);
  public static AnalyticsEvent selectReceiveAddressMapLocatorBtnEvent = new AnalyticsEvent(selectReceiveAddressMap, "sram_locator_btn_click", "", 0L);
  public static AnalyticsEvent sramEditorAddressBtnClick = new AnalyticsEvent(selectReceiveAddressMap, "sram_editor_address_btn_click", "", 0L);
  public static AnalyticsEvent sramNextBtnClick = new AnalyticsEvent(selectReceiveAddressMap, "sram_next_btn_click", "", 0L);
  /**
   * The action keeps its mixed case "sram_backToGps", unlike the lowercase actions around it;
   * reports match it exactly as written.
   */
  public static AnalyticsEvent selectReceiveAddressMapBackToGpsEvent = new AnalyticsEvent(selectReceiveAddressMap, "sram_backToGps", "", 0L);
  public static AnalyticsEvent selectReceiveFloorCloseBtnEvent = new AnalyticsEvent(selectReceiveFloor, "srf_close_btn_click", "", 0L);
  public static AnalyticsEvent selectReceiveFloorDetailInputEvent = new AnalyticsEvent(selectReceiveFloor, "srf_detail_input_click", "", 0L);
  public static AnalyticsEvent selectReceiveFloorDetailSubmitEvent = new AnalyticsEvent(selectReceiveFloor, "srf_detail_submit_click", "", 0L);
  public static AnalyticsEvent selectReceiveAddressCloseBtnEvent = new AnalyticsEvent(selectReceiveAddress, "sra_close_btn_click", "", 0L);
  public static AnalyticsEvent sraAddressInputClick = new AnalyticsEvent(selectReceiveAddress, "sra_address_input_click", "", 0L);
  public static AnalyticsEvent selectReceiveAddressMapBtnEvent = new AnalyticsEvent(selectReceiveAddress, "sra_map_btn_click", "", 0L);
  // order_history
  public static AnalyticsEvent orderHistoryDeliveryPageLoadEvent = new AnalyticsEvent(orderHistoryScreen, "order_history_delivery_pageload", "", 0L);
  /**
   * The pageload and list-click presets on this page are told apart only by action name, since all
   * four use orderHistoryScreen.
   */
  public static AnalyticsEvent orderHistoryDeliveryListClickEvent = new AnalyticsEvent(orderHistoryScreen, "order_history_delivery_list_click", "", 0L);
  public static AnalyticsEvent orderHistoryGroupBuyPageLoadEvent = new AnalyticsEvent(orderHistoryScreen, "order_history_groupbuy_pageload", "", 0L);
  public static AnalyticsEvent orderHistoryGroupBuyListClickEvent = new AnalyticsEvent(orderHistoryScreen, "order_history_groupbuy_list_click", "", 0L);
  // order_detail_delivery
  public static AnalyticsEvent orderDetailDeliveryRatingBtnEvent = new AnalyticsEvent(orderDetailDeliveryScreen, "order_detail_delivery_rating_btn_click", "", 0L);
  public static AnalyticsEvent orderDetailDeliveryContactBtnEvent = new AnalyticsEvent(orderDetailDeliveryScreen, "order_detail_delivery_contact_btn_click", "", 0L);
  public static AnalyticsEvent orderDialogContactPhoneBtnEvent = new AnalyticsEvent(orderDetailDeliveryScreen, "order_dialog_contact_phone_btn_click", "", 0L);
  public static AnalyticsEvent orderDialogContactOnlineBtnEvent = new AnalyticsEvent(orderDetailDeliveryScreen, "order_dialog_contact_online_btn_click", "", 0L);
  public static AnalyticsEvent dialogContactCourierBtnEvent = new AnalyticsEvent(orderDetailDeliveryScreen, "dialog_contact_courier_btn_click", "", 0L);
  public static AnalyticsEvent messageCourierBtnEvent = new AnalyticsEvent(orderDetailDeliveryScreen, "message_courier_btn_click", "", 0L);

  // request_one_time_code
  public static AnalyticsEvent requestOneTimeCodeSkipEvent = new AnalyticsEvent(requestOneTimeCodeScreen, "skip", "", 0L);
  public static AnalyticsEvent requestOneTimeCodeRequestEvent = new AnalyticsEvent(requestOneTimeCodeScreen, "request", "", 0L);

  // one_time_code_entry
  public static AnalyticsEvent oneTimeCodeEntryRequestAgainEvent = new AnalyticsEvent(oneTimeCodeEntryScreen, "request_again", "", 0L);
  /**
   * Logged on the one-time-code entry page with the action "submit_one_time_code", which is the
   * value report filters must use.
   */
  public static AnalyticsEvent EVENT_SMS_LOGIN = new AnalyticsEvent(oneTimeCodeEntryScreen, "submit_one_time_code", "", 0L);

  // Events callers name that had no declaration, and second names of declared ones.
  public static AnalyticsEvent STORE_LIST_CLICK = storeListListClickEvent;
  /**
   * STORE_LIST_CLICK, just above, refers to the same object that storeListListClickEvent holds,
   * not a copy, so any field change made through either name shows in both.
   */
  public static AnalyticsEvent COUPON_STORE_CLICK = new AnalyticsEvent(couponListScreen, "coupon_store_click", "", 0L);
  public static AnalyticsEvent activityStoreListStoreClickEvent = new AnalyticsEvent(activityStoreListScreen, "asl_store_click", "", 0L);
  public static AnalyticsEvent groupBuyDetailJoinBtnEvent = new AnalyticsEvent("group_buy_detail", "gbd_join_btn_click", "", 0L);
  /**
   * The draft popup confirm and cancel presets share the "group_buy_start" page with
   * groupBuyStartCreateBtnEvent and groupBuyStartJoinBtnEvent.
   */
  public static AnalyticsEvent CREATE_DIALOG_CONFIRM = new AnalyticsEvent("group_buy_start", "gbs_draft_popup_confirm_click", "", 0L);
  public static AnalyticsEvent CREATE_DIALOG_CANCEL = new AnalyticsEvent("group_buy_start", "gbs_draft_popup_cancel_click", "", 0L);
  public static AnalyticsEvent ORDER_DIALOG_CONFIRM = new AnalyticsEvent(checkoutDetailScreen, "order_popup_confirm_click", "", 0L);
  public static AnalyticsEvent ORDER_DIALOG_CANCEL = new AnalyticsEvent(checkoutDetailScreen, "order_popup_cancel_click", "", 0L);

  /**
   * Forwards unchanged to logPageView, so logScreen and logPageView log identical page-view
   * events.
   */
  public static void logScreen(Context context, String screenName) {
    logPageView(context, screenName);
  }

  /**
   * A copy of the parameters within the analytics limits: keys of at most 40 characters, text
   * values of at most 100 (longer ones are cut). Null gives an empty bundle.
   */
  public static Bundle fixBundle(Bundle data) {
    // A new Bundle is always returned, so the caller's bundle is never changed and can still be
    // used after this call.
    Bundle fixed = new Bundle();
    if (data == null) {
      return fixed;
    }
    // Keys are visited in keySet order. Two long keys that share their first 40 characters
    // collapse into one, and the value visited last wins. Example: a 45-character key keeps its
    // first 40 characters.
    for (String key : data.keySet()) {
      Object value = data.get(key);
      String k = key.length() > 40 ? key.substring(0, 40) : key;
      // A 150-character string becomes its first 100 characters. A string of exactly 100
      // characters fails this test and is kept whole by the next branch.
      if (value instanceof String && ((String) value).length() > 100) {
        fixed.putString(k, ((String) value).substring(0, 100));
      } else if (value instanceof String) {
        fixed.putString(k, (String) value);
      } else if (value instanceof Integer) {
        fixed.putInt(k, (Integer) value);
      } else if (value instanceof Long) {
        fixed.putLong(k, (Long) value);
      } else if (value instanceof Double) {
        fixed.putDouble(k, (Double) value);
      } else if (value instanceof Boolean) {
        fixed.putBoolean(k, (Boolean) value);
      } else if (value instanceof Bundle) {
        fixed.putBundle(k, (Bundle) value);
      } else if (value != null) {
        fixed.putString(k, value.toString());
      }
    }
    return fixed;
  }

  /**
   * location must be non-null. Its city and area are read before either try block, so a null
   * location throws to the caller and nothing is logged. The coordinates come from the separate
   * latitude and longitude arguments, not from location.
   */
  public static void logStoreListAddressChange(Context context, DeliveryLocation location, double latitude, double longitude) {
    Bundle params = new Bundle();
    params.putString("city", location.city);
    params.putString("area", location.area);
    params.putDouble("lat", latitude);
    params.putDouble("lng", longitude);

    // The Firebase side has its own try, so an exception there is printed and the Facebook event
    // below is still sent.
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", storeListScreen);
      params.putString("action_name", "store_list_change_address");
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      // params is the same bundle used above. The Facebook event therefore also carries the
      // Firebase content-type key next to fb_content_type, and page_name and action_name are
      // overwritten with the same values.
      params.putString("fb_content_type", "click");
      params.putString("page_name", storeListScreen);
      params.putString("action_name", "store_list_change_address");
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Sends three events with no try blocks: the preset click with index and store name to Firebase,
   * a separate Firebase event "store_list_store_click", and the same click to Facebook. An
   * exception from any helper stops the calls after it.
   */
  public static void logStoreClick(Context context, AnalyticsEvent event, int index, String storeName) {
    Bundle bundle = new Bundle();
    bundle.putInt("index", index);
    bundle.putString("object_id", storeName);
    ThemeUtils.logFirebaseClick(context, event, bundle);

    // Logged with an empty bundle whatever event was passed, so a call made with
    // activityStoreListStoreClickEvent or COUPON_STORE_CLICK also adds one store_list_store_click
    // count.
    ThemeUtils.logFirebaseEvent(context, "store_list_store_click", new Bundle());

    // A fresh bundle instead of the one handed to Firebase, so the Facebook click starts from
    // index and object_id only.
    Bundle params = new Bundle();
    params.putInt("index", index);
    params.putString("object_id", storeName);
    ThemeUtils.logFacebookClick(context, event, params);
  }

  /**
   * index is the caller's guide position, logged under "index". The same bundle then serves both
   * sides, as in logStoreListAddressChange, so the Facebook event also carries the Firebase
   * content-type key.
   */
  public static void logGuideView(Context context, int index) {
    Bundle params = new Bundle();
    params.putInt("index", index);

    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", guideScreen);
      params.putString("action_name", "guide_view");
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", guideScreen);
      params.putString("action_name", "guide_view");
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Firebase gets an empty bundle while the Facebook helper gets null params. The tutorial has no
   * extra fields on either side.
   */
  public static void logTutorialBegin(Context context) {
    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.TUTORIAL_BEGIN, new Bundle());
    ThemeUtils.logFacebookEvent(context, "fb_mobile_tutorial_begin", null);
  }

  /**
   * The screen name goes under action_name for Firebase but under page_name for Facebook, and the
   * Firebase bundle has no page_name. Firebase page views must therefore be filtered by
   * action_name, with content type "page" separating them from the "click" entries logEvent
   * writes.
   */
  public static void logPageView(Context context, String screenName) {
    Bundle bundle = new Bundle();
    bundle.putString("action_name", screenName);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "page");
    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    Bundle bundle1 = new Bundle();
    bundle1.putString("fb_content_type", "page");
    bundle1.putString("page_name", screenName);
    ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", bundle1);

  }

  /**
   * Returns at once for a null product. menuTagList must be non-null, because the category loop
   * below reads it without a check.
   */
  public static void logAddToCart(Context context, DeliveryOrderProduct product, String storeName, List<String> customizations) {
    if (product == null) return;

    Bundle bundle = new Bundle();
    bundle.putString("storeName", storeName);
    bundle.putString("customizations", ToBuyApi.formatCustomizations(context, product, customizations));
    bundle.putString("sub_level_product_1", ToBuyApi.formatSubLevelProduct(product.selectedSubLevelToBuyStoreProduct, customizations));
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "TWD");

    // VALUE is the line total. A sellingPrice of 80 with a count of 3 gives VALUE 240, while PRICE
    // stays 80 and QUANTITY is 3.
    bundle.putDouble(FirebaseAnalytics.Param.VALUE, product.sellingPrice * product.count);
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, product.sellingPrice);
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.toBuyStoreProductId);
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name);
    bundle.putLong(FirebaseAnalytics.Param.QUANTITY, product.count);
    bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, product.toBuyStoreObjectId);

    // Tag titles are joined with ";". For tags "Rice" and "Noodle" the builder holds
    // "Rice;Noodle;" and the last character is then cut, giving "Rice;Noodle". An empty tag list
    // leaves "", and the length check skips the cut, which would otherwise throw on an empty
    // builder.
    StringBuilder categories = new StringBuilder();
    for (DeliveryMenuTag tag : product.menuTagList) {
      categories.append(tag.title).append(";");
    }
    if (categories.length() > 0) {
      categories.replace(categories.length() - 1, categories.length(), "");
    }
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, categories.toString());

    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.ADD_TO_CART, bundle);

    // The Facebook bundle is built separately and has no item id, price, quantity or category
    // keys; only store, customizations, sub-level product, currency and region go to Facebook.
    Bundle bundle1 = new Bundle();
    bundle1.putString("storeName", storeName);
    bundle1.putString("customizations", ToBuyApi.formatCustomizations(context, product, customizations));
    bundle1.putString("sub_level_product_1", ToBuyApi.formatSubLevelProduct(product.selectedSubLevelToBuyStoreProduct, customizations));
    // Currency.getInstance(Locale.TAIWAN) gives the ISO code "TWD", the same code the Firebase
    // bundle uses as a literal.
    bundle1.putString("fb_currency", Currency.getInstance(Locale.TAIWAN).getCurrencyCode());

    // Facebook receives the line total as the valueToSum argument, not inside the bundle. It is
    // the same price-times-count product as the Firebase VALUE, e.g. 240 in the example above.
    double valueToSum = product.sellingPrice * product.count;
    // addRegionToBundle adds the current region to bundle1 in place and returns the same bundle.
    bundle1 = AnalyticsLogger.addRegionToBundle(bundle1);
    // The direct AppEventsLogger call carries valueToSum, which none of the
    // ThemeUtils.logFacebookEvent calls in this file pass. No try block surrounds it, so an SDK
    // exception reaches the caller.
    AppEventsLogger.newLogger(context).logEvent("fb_mobile_add_to_cart", valueToSum, bundle1);

  }

  /**
   * Returns for a null order. Otherwise type, total, receiver, deliveryStore and couponCode must
   * all be non-null, since each is dereferenced below without a check.
   */
  public static void logFirstPurchase(Context context, DeliveryOrder mOrder) {
    if (mOrder == null) return;

    // The Firebase parameters come from ThemeUtils.buildOrderBundle, so they can differ from the
    // hand-built Facebook fields below.
    ThemeUtils.logFirebaseEvent(context, "first_purchase", ThemeUtils.buildOrderBundle(mOrder));

    Bundle bundle1 = new Bundle();
    bundle1.putString("order_type", mOrder.type.name());
    bundle1.putInt("QUANTITY", mOrder.getTotalProductCount());
    bundle1.putInt("AMOUNT", mOrder.total.userAmountPayable);
    bundle1.putInt("PRODUCT_AMOUNT", mOrder.productAmount);
    bundle1.putInt("SHIPMENT", mOrder.shipmentNum);
    bundle1.putInt("SHIPMENT_DISCOUNT", mOrder.shipmentDiscountNum);
    bundle1.putInt("PRODUCT_DISCOUNT", mOrder.storeDiscountNum);
    bundle1.putString("city", mOrder.receiver.addressCity);
    bundle1.putString("area", mOrder.receiver.addressArea);
    bundle1.putDouble("lat", mOrder.receiver.lat);
    bundle1.putDouble("lng", mOrder.receiver.lng);
    bundle1.putString("region", mOrder.regionName);
    bundle1.putString("storeName", mOrder.deliveryStore.name);
    // Yes/no flags as 1 or 0. A non-empty coupon code gives useCoupon 1. A points shipment
    // discount of 0 gives usePoint 0, and any other value, such as 30, gives 1.
    bundle1.putInt("useCoupon", mOrder.couponCode.isEmpty() ? 0 : 1);
    bundle1.putInt("usePoint", mOrder.pointsShipmentDiscountNum == 0 ? 0 : 1);
    // orderTime is the moment this event is logged, not a time stored on the order; expectedTime
    // comes from the order.
    bundle1.putString("orderTime", DateUtils.formatDate(new Date()));
    bundle1.putString("expectedTime", DateUtils.formatDate(mOrder.expectedTime));
    bundle1.putString("payment", mOrder.payMethod);
    bundle1.putInt("userAmountPayable", mOrder.total.userAmountPayable);
    bundle1.putString(FirebaseAnalytics.Param.CURRENCY, "TWD");

    // Unlike logPurchase, this goes through ThemeUtils.logFacebookEvent with no amount argument
    // and no addRegionToBundle call. The amount rides in AMOUNT and userAmountPayable, and region
    // is the order's own regionName.
    ThemeUtils.logFacebookEvent(context, "first_purchase", bundle1);

  }

  /**
   * A null bundle gets a fresh one; otherwise the given bundle is changed and returned. The region
   * is added only when a current location exists and its regionName is non-empty, and a null
   * regionName throws here. An existing "region" key is overwritten when the current region is
   * non-empty.
   */
  public static Bundle addRegionToBundle(Bundle bundle) {
    if (bundle == null) bundle = new Bundle();
    DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(false);
    if (location != null) {
      String regionName = location.regionName;
      if (!regionName.isEmpty()) {
        bundle.putString("region", regionName);
      }
    }
    return bundle;
  }


  /**
   * The id from ThemeUtils.getAnalyticsId becomes the user id in both Firebase and App Events. The
   * activation event is logged before AppEventsLogger.setUserID runs. Facebook SDK debug mode and
   * app-event logging are switched on only when UrlUtils reports a pending URL; otherwise this
   * method leaves those settings as they are.
   */
  public static void initAnalytics(Application instance) {

    String _appId = ThemeUtils.getAnalyticsId(instance);
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance);

    mFirebaseAnalytics.setUserId(_appId);

    ThemeUtils.logFacebookEvent(instance, "fb_mobile_activate_app", null);

    AppEventsLogger.setUserID(_appId);

    if (!UrlUtils.isPendingUrlEmpty()) {
      FacebookSdk.setIsDebugEnabled(true);
      FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

  }

  /**
   * Firebase gets an empty bundle and the Facebook helper gets null params, the same shape as
   * logSignUp and logTutorialBegin.
   */
  public static void logLogin(Context context) {
    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.LOGIN, new Bundle());
    ThemeUtils.logFacebookEvent(context, "fb_mobile_login", null);
  }

  /**
   * Returns for a null order, with the same non-null needs as logFirstPurchase. The Facebook
   * fields match logFirstPurchase minus userAmountPayable and currency, which
   * AppEventsLogger.logPurchase takes as its amount and Currency arguments instead.
   */
  public static void logPurchase(Context context, DeliveryOrder mOrder) {
    if (mOrder == null) return;

    ThemeUtils.logFirebaseEvent(context, "ecommerce_purchase", ThemeUtils.buildOrderBundle(mOrder));

    Bundle bundle1 = new Bundle();
    bundle1.putString("order_type", mOrder.type.name());
    bundle1.putInt("QUANTITY", mOrder.getTotalProductCount());
    bundle1.putInt("AMOUNT", mOrder.total.userAmountPayable);
    bundle1.putInt("PRODUCT_AMOUNT", mOrder.productAmount);
    bundle1.putInt("SHIPMENT", mOrder.shipmentNum);
    bundle1.putInt("SHIPMENT_DISCOUNT", mOrder.shipmentDiscountNum);
    bundle1.putInt("PRODUCT_DISCOUNT", mOrder.storeDiscountNum);
    bundle1.putString("city", mOrder.receiver.addressCity);
    bundle1.putString("area", mOrder.receiver.addressArea);
    bundle1.putDouble("lat", mOrder.receiver.lat);
    bundle1.putDouble("lng", mOrder.receiver.lng);
    bundle1.putString("region", mOrder.regionName);
    bundle1.putString("storeName", mOrder.deliveryStore.name);
    bundle1.putInt("useCoupon", mOrder.couponCode.isEmpty() ? 0 : 1);
    bundle1.putInt("usePoint", mOrder.pointsShipmentDiscountNum == 0 ? 0 : 1);
    bundle1.putString("orderTime", DateUtils.formatDate(new Date()));
    bundle1.putString("expectedTime", DateUtils.formatDate(mOrder.expectedTime));
    // "payment" is written again on the next line with the same value, so the bundle still holds
    // one payment entry.
    bundle1.putString("payment", mOrder.payMethod);
    bundle1.putString("payment", mOrder.payMethod);

    // userAmountPayable is stored with putInt above, so BigDecimal.valueOf receives a whole number
    // and is exact: 350 becomes 350 with no fraction digits.
    java.math.BigDecimal _mAmount = BigDecimal.valueOf(mOrder.total.userAmountPayable);
    Currency _mCurrency = Currency.getInstance(Locale.TAIWAN);

    // The "region" taken from the order above is replaced by the current location's region when
    // that one is non-empty. When no current location exists, or its region is empty, the order's
    // region stays.
    bundle1 = AnalyticsLogger.addRegionToBundle(bundle1);
    AppEventsLogger.newLogger(context).logPurchase(_mAmount, _mCurrency, bundle1);

  }

  /**
   * Firebase only; refunds send no Facebook event. VALUE is the payable total as a double and
   * TRANSACTION_ID is the order number; order.total must be non-null.
   */
  public static void logPurchaseRefund(Context context, DeliveryOrder order) {
    if (order == null) return;
    Bundle bundle1 = new Bundle();
    bundle1.putString(FirebaseAnalytics.Param.CURRENCY, "TWD");
    bundle1.putDouble(FirebaseAnalytics.Param.VALUE, order.total.userAmountPayable);
    bundle1.putString(FirebaseAnalytics.Param.TRANSACTION_ID, order.orderNo);

    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.PURCHASE_REFUND, bundle1);
  }

  /**
   * Mirrors the Firebase half of logAddToCart, with the same fields, the same VALUE of price times
   * count and the same ";" category joining, but sends no Facebook event. menuTagList must be
   * non-null here too.
   */
  public static void logRemoveFromCart(Context context, DeliveryOrderProduct product, String storeName, List<String> customizations) {
    if (product == null) return;

    Bundle bundle = new Bundle();
    bundle.putString("storeName", storeName);
    bundle.putString("customizations", ToBuyApi.formatCustomizations(context, product, customizations));
    bundle.putString("sub_level_product_1", ToBuyApi.formatSubLevelProduct(product.selectedSubLevelToBuyStoreProduct, customizations));
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "TWD");

    bundle.putDouble(FirebaseAnalytics.Param.VALUE, product.sellingPrice * product.count);
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, product.sellingPrice);
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.toBuyStoreProductId);
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name);
    bundle.putLong(FirebaseAnalytics.Param.QUANTITY, product.count);
    bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, product.toBuyStoreObjectId);

    StringBuilder categories = new StringBuilder();
    for (DeliveryMenuTag tag : product.menuTagList) {
      categories.append(tag.title).append(";");
    }
    if (categories.length() > 0) {
      categories.replace(categories.length() - 1, categories.length(), "");
    }
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, categories.toString());

    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle);

  }

  /**
   * When no user is logged in, this method leaves the Crashlytics user id as it was; it does not
   * clear it.
   */
  public static void updateUserId() {
    if (LoginUser.instance.isLoggedIn()) {
      // passes the user id to the crash reporter
      String userId = LoginUser.instance.getUserId();
      FirebaseCrashlytics.getInstance().setUserId(userId);
    }
  }

  /**
   * Writes "yes" or "no" to the Firebase user property. It then sends the same key and value to
   * Facebook through updateUserProperties, whose response goes to
   * PhoneVerifyUpdateCallback.instance.
   */
  public static void logPhoneVerified(Context context, boolean yes) {
    String isVerify = null;
    if (yes) {
      isVerify = "yes";
    } else {
      isVerify = "no";
    }
    FirebaseAnalytics.getInstance(context).setUserProperty("is_verify_phone", isVerify);
    Bundle bundle = new Bundle();
    bundle.putString("is_verify_phone", isVerify);
    updateUserProperties(bundle, PhoneVerifyUpdateCallback.instance);
  }

  /**
   * Each value is set as a Firebase user property, where a null value removes that property. The
   * same three keys then go to Facebook through updateUserProperties, whose response goes to
   * RegionUpdateCallback.instance.
   */
  public static void logRegion(Context context, String city, String district, String region) {
    FirebaseAnalytics.getInstance(context).setUserProperty("region_city", city);
    FirebaseAnalytics.getInstance(context).setUserProperty("region_district", district);
    FirebaseAnalytics.getInstance(context).setUserProperty("norladex_region", region);

    Bundle bundle = new Bundle();
    bundle.putString("region_city", city);
    bundle.putString("region_district", district);
    bundle.putString("norladex_region", region);
    updateUserProperties(bundle, RegionUpdateCallback.instance);
  }

  /**
   * Sends user properties to Facebook as the SDK's former updateUserProperties did: a POST of
   * {app id}/user_properties for the current App Events user id.
   */
  static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
    // One try covers both building and sending the request. A JSONException, for example from a
    // NaN or infinite double value, stops the request before it is sent, and the error is only
    // printed.
    try {
      JSONObject customData = new JSONObject();
      for (String key : properties.keySet()) {
        // Values keep their Bundle types (String, Integer, Double and so on) in the JSON. org.json
        // drops a null value, so a key put with null, such as a null region argument, is missing
        // from custom_data.
        customData.put(key, properties.get(key));
      }
      JSONObject userData = new JSONObject();
      // If AppEventsLogger.getUserID() is null, org.json leaves this key out and the properties
      // are posted without a user id. initAnalytics is the method here that sets that id.
      userData.put("user_unique_id", AppEventsLogger.getUserID());
      userData.put("custom_data", customData);
      Bundle params = new Bundle();
      // The "data" parameter holds a JSON array with a single object, e.g.
      // [{"user_unique_id":"u1","custom_data":{"is_verify_phone":"yes"}}].
      params.putString("data", new JSONArray().put(userData).toString());
      // The request has a null access token and a null JSON body; the payload travels only in the
      // "data" parameter set next. The graph path is the app id followed by "/user_properties".
      // executeAsync returns at once, and the outcome goes to callback.
      GraphRequest request = GraphRequest.newPostRequest(null, FacebookSdk.getApplicationId() + "/user_properties", null, callback);
      request.setParameters(params);
      request.executeAsync();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Logged on both SDKs with no extra fields: Firebase gets an empty bundle and Facebook gets null
   * params.
   */
  public static void logSignUp(Context context) {
    ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SIGN_UP, new Bundle());
    ThemeUtils.logFacebookEvent(context, "fb_mobile_complete_registration", null);
  }

  /**
   * Two independent try blocks each read the event and build their own bundle, so the Facebook
   * bundle never carries Firebase keys. A null event throws in both blocks, prints two stack
   * traces and logs nothing.
   */
  public static void logEvent(Context context, AnalyticsEvent event) {

    try {
      String actionName = event.actionName;
      String pageName = event.pageName;
      Bundle params = new Bundle();
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      String actionName = event.actionName;
      String pageName = event.pageName;
      Bundle params = new Bundle();
      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * couponCode is logged as given under "code". The same bundle then serves both sides, so
   * Facebook also receives the Firebase content-type key.
   */
  public static void logCouponAdd(Context context, String couponCode) {
    Bundle params = new Bundle();
    params.putString("code", couponCode);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", couponListScreen);
      params.putString("action_name", "add_btn_click");
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", couponListScreen);
      params.putString("action_name", "add_btn_click");
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The page is fixed to "sl_search_filter" while actionName comes from the caller, and content is
   * logged under btn_name. The Facebook event reuses the Firebase bundle.
   */
  public static void logSearchFilter(Context context, String actionName, String content) {
    String pageName = "sl_search_filter";
    Bundle params = new Bundle();
    params.putString("btn_name", content);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as logSearchFilter but with the action fixed to "search_filter_log", so callers only pass
   * the filter content.
   */
  public static void logSearchFilterUsed(Context context, String content) {
    String actionName = "search_filter_log";
    String pageName = "sl_search_filter";
    Bundle params = new Bundle();
    params.putString("btn_name", content);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * category must be non-null. address, latLng and resultList may each be null, and their keys are
   * then left out. The same bundle goes to both SDKs, so Facebook gets these keys under the same
   * names and with no fb_content_type.
   */
  public static void logGeocoding(Context context, String address, LatLng latLng, GeocodingCategory category, List<LocationAddress> resultList) {

    Bundle bundle = new Bundle();
    bundle.putString("mode", category.getMode());
    bundle.putString("action", category.getAction());
    bundle.putString("userId", LoginUser.instance.getUserId());
    // 1 when Geocoder.isPresent() reports a geocoding backend on the device, otherwise 0.
    bundle.putInt("isSdkFunctionPresent", (Geocoder.isPresent() ? 1 : 0));
    bundle.putString("appVersion", AppInfo.getVersionName(context));
    bundle.putString("deviceModel", Build.MODEL);
    bundle.putString("deviceType", "android");
    bundle.putString("osVersion", Build.VERSION.RELEASE);

    if (address != null) {
      bundle.putString("address", address);
    }
    if (latLng != null) {
      // The coordinates are stored as strings here, unlike the double values that
      // logStoreListAddressChange and the purchase methods use.
      bundle.putString("lat", String.valueOf(latLng.latitude));
      bundle.putString("lng", String.valueOf(latLng.longitude));
    }
    if (resultList != null) {
      // One key per result, numbered from 1: three results give resultAddress1 to resultAddress3.
      // No cap is applied, so the bundle grows with the list.
      for (int i = 0; i < resultList.size(); i++) {
        bundle.putString("resultAddress" + (i + 1), resultList.get(i).toString());
      }
    }
    ThemeUtils.logFirebaseEvent(context, "geocoding", bundle);
    // The Facebook call receives the very bundle just passed to Firebase, including anything the
    // Firebase helper may have left in it.
    ThemeUtils.logFacebookEvent(context, "geocoding", bundle);

    // This only affects the debug text below. The analytics bundle has already been sent, without
    // an address key when address was null. With both address and latLng null, the text shows an
    // empty address.
    if (address == null) {
      address = (latLng != null ? latLng.toString() : "");
    }

    // The debug block holds a header line, then "=====action(mode)address=====", one line per
    // result and a closing line of '=' characters, written through DebugLog.log.
    StringBuilder sb = new StringBuilder("geocoding: " + "\n");
    sb.append("=====").append(category.getAction()).append("(").append(category.getMode()).append(")")
      .append(address)
      .append("=====");
    if (resultList != null) {
      for (LocationAddress locationAddress : resultList) {
        sb.append("\n").append(locationAddress.toString());
      }
    }
    sb.append("\n").append("==============================");
    DebugLog.log(sb.toString());
  }

  /**
   * content goes under "group_buy_title". The same bundle serves both sides, so Facebook also gets
   * the Firebase content-type key.
   */
  public static void logTitleInput(Context context, String content) {
    Bundle params = new Bundle();
    params.putString("group_buy_title", content);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", "group_buy_info_set");
      params.putString("action_name", "gbis_title_input_click");
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", "group_buy_info_set");
      params.putString("action_name", "gbis_title_input_click");
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The page is fixed to "sl_search_keyword", the action comes from the caller, and the search
   * text is logged under "keyword". Both sides use one shared bundle.
   */
  public static void logSearchKeyword(Context context, String actionName, String content) {
    String pageName = "sl_search_keyword";
    Bundle params = new Bundle();
    params.putString("keyword", content);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The page is mainScreen and the action is fixed to "main_tab_click"; only the tab_name value
   * differs between tabs.
   */
  public static void logMainTab(Context context, String content) {
    String actionName = "main_tab_click";
    String pageName = mainScreen;
    Bundle params = new Bundle();
    params.putString("tab_name", content);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Both ratings are logged as doubles under courier_rate and store_rate, so fractional values
   * such as 4.5 are kept.
   */
  public static void logOrderRate(Context context, double courierRate, double storeRate) {
    String actionName = "order_rate_btn_click";
    String pageName = orderRateScreen;
    Bundle params = new Bundle();
    params.putDouble("courier_rate", courierRate);
    params.putDouble("store_rate", storeRate);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");

      params.putString("page_name", pageName);

      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);

      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * page_name is always "order_success" on both sides. Only actionName from the caller varies, and
   * each side builds its own bundle as logEvent does.
   */
  public static void logReferralOrder(Context context, String actionName, String pageName) {

    try {
      Bundle params = new Bundle();
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", "order_success");
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Bundle params = new Bundle();
      params.putString("fb_content_type", "click");
      params.putString("page_name", "order_success");
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * store_id and storeName are logged as given. The action is fixed to "pl_discount_btn_click" on
   * the product-list page, and the Facebook event reuses the Firebase bundle.
   */
  public static void logProductDiscount(Context context, String store_id, String storeName) {

    String actionName = "pl_discount_btn_click";
    String pageName = deliveryProductListScreen;
    Bundle params = new Bundle();
    params.putString("store_id", store_id);
    params.putString("storeName", storeName);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * itemName goes under the Firebase item-name key, which the Facebook event also receives because
   * both sides share one bundle.
   */
  public static void logPopupPostClick(Context context, String itemName) {
    String actionName = "popup_post_list_click";
    String pageName = popupPostScreen;
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);

    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      params.putString("fb_content_type", "click");
      params.putString("page_name", pageName);
      params.putString("action_name", actionName);
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Logs a preset title item picked on the group-buy info page. It uses the same page and action
   * as logTitleInput, so the two calls are told apart only by which key is present.
   */
  public static void logGroupBuyTitleItem(Context context, String name) {
    // The Firebase item-name key carries the picked title, while logTitleInput puts the text under
    // group_buy_title.
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    try {
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click");
      params.putString("page_name", "group_buy_info_set");
      params.putString("action_name", "gbis_title_input_click");
      ThemeUtils.logFirebaseEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      // The Facebook event reuses params, so it also carries the item-name and Firebase
      // content-type keys set above.
      params.putString("fb_content_type", "click");
      params.putString("page_name", "group_buy_info_set");
      params.putString("action_name", "gbis_title_input_click");
      ThemeUtils.logFacebookEvent(context, "fb_mobile_content_view", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
