/*
 * Serves as the shared base for the app's screens. onCreate inflates the subclass layout, gathers
 * the toolbar views into one ToolbarHolder, builds the progress HUD and root animation helper,
 * draws content under a transparent status bar, and registers a local finish receiver. onResume
 * registers the version receiver, and onDestroy unregisters both receivers and drops the holders.
 * Subclasses also get helpers for localized strings, the keyboard, permissions, location upload,
 * toasts, confirm dialogs, pickers and slide-out finishes.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.view.TitleSelectView;

import java.util.List;

import app.analytics.AnalyticsLogger;
import app.analytics.AppConfig;
import app.analytics.ActivityHelper;
import app.analytics.ViewAnimations;
import app.analytics.ToolbarHolder;
import app.velnezo.order.ReceiverPrefs;
import app.velnezo.order.ReceiverPrefsCallback;
import app.callback.ThemeUtils;
import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.AppInfo;
import app.update.Prefs;
import app.util.AppContext;
import app.util.DebugLog;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * onCreate passes this id to setContentView before any findViewById, so every toolbar lookup
	 * below depends on this layout.
	 */
	public abstract int getLayoutResId();
	public void onPostCreateHook() {}

	public interface ConfirmCallback {}
	/**
	 * onPositive comes only from the OK button. onNegative comes from the cancel button or from
	 * cancelling the dialog with the back key.
	 */
	public interface DialogCallback {
		void onPositive();
		void onNegative();
	}
	public interface BoolCallback {
		void onChecked(boolean checked);
	}
	public interface IndexCallback {
		void onIndexPicked(int index);
	}
	public interface ItemCallback {
		void onItemPicked(Object item);
	}
	/**
	 * Created while the activity is being constructed, so it posts to that thread's looper.
	 * showCustomToast uses it to cut its toast short.
	 */
	public Handler handler = new Handler();
	public LocalBroadcastManager broadcastManager = null;
	public ProgressDialog progressDialog = null;
	public InputMethodManager inputMethodManager = null;
	/**
	 * These resource ids sit in public fields so a subclass can swap the message, toast layout,
	 * dialog layout, dialog theme or icon that the helpers below use.
	 */
	public int networkNotStableMessage = R.string.network_not_stable;
	public int toastLayout = R.layout.custom_toast;
	public int dialogLayout = R.layout.show_dialog;
	public int dialogStyle = R.style.MyDialog;
	public int sadIcon = R.drawable.sad;
	/**
	 * onCreate sets this to the activity itself, so it stays null until onCreate runs.
	 */
	public Context appContext;
	/**
	 * Read and reset by finishReceiver to decide whether a finish broadcast closes this screen.
	 */
	public Boolean closeSenderFlag = Boolean.FALSE;
	public KProgressHUD progressHud;
	public ViewAnimations rootHelper;
	public ToolbarHolder toolbarState;
	/** The same holder as toolbarState, under the name some screens use. */
	public ToolbarHolder toolbarHelper;
	public String networkProvider = LocationManager.NETWORK_PROVIDER;

	/**
	 * Registered again on each onResume and unregistered in onDestroy.
	 */
	public BroadcastReceiver updateVersionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("UPDATE_VERSION_BROADCAST"))
			{

			}
		}
	};

	/**
	 * rootHelper is built before the try block, so it is set even if creating the HUD throws. The
	 * HUD is a spinner the user cannot cancel, with no dimming behind it.
	 */
	public final void initProgressHud()
	{
		View rootView = getWindow().getDecorView().getRootView();
		rootHelper = new ViewAnimations((ViewGroup)rootView);
		try
		{
			KProgressHUD hud = new KProgressHUD(this);
			hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

			hud.setCancellable(false);

			hud.setAnimationSpeed(2);
			hud.setDimAmount(0.0f);

			this.progressHud = hud;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public ToolbarHolder getNavigator(){
		return toolbarState;
	}

	/**
	 * When offset is false, ActivityHelper.attach runs first. The toolbar height always becomes
	 * its dimension plus the status bar height.
	 */
	public void setToolbarOffset(boolean offset){
		if(!offset){
			ActivityHelper.attach(this);
		}
		// For example, a 168 px toolbar dimension and a 72 px status bar give 240 px, stored and
		// applied identically on the next line.
		toolbarState.toolbarHeight = (int)getResources().getDimension(R.dimen.toolbar_height) + this.getStatusBarHeight(this);
		toolbarState.applyToolbarHeight((int)getResources().getDimension(R.dimen.toolbar_height) + this.getStatusBarHeight(this));
		if(toolbarState.toolbar != null){
			// Top padding equal to the status bar pushes toolbar contents below the status bar,
			// which onCreate lets the layout draw under.
			toolbarState.toolbar.setPadding(0, this.getStatusBarHeight(this), 0, 0);
		}
	}

	public ViewAnimations getRootHelper(){
		if(rootHelper == null){
			// Lazily rebuilds the helper, for example after onDestroy nulled it. The check is
			// repeated under a class-wide lock so only one caller runs initProgressHud, which also
			// replaces the HUD.
			synchronized(BaseActivity.class) {
				if(rootHelper == null) {
					this.initProgressHud();
				}
			}
		}
		return rootHelper;
	}

	 /**
	  * Reads the platform's status_bar_height dimension and returns 0 when that resource is not
	  * found.
	  */
	 public int getStatusBarHeight(Context c) {
		Resources resources = c.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * A value in AppConfig's strings map wins over the packaged string resource with the same
	 * name.
	 */
	public String getLocalizedString(String $key)
	{
		AppConfig config = AppConfig.getInstance();
		String msg = config.strings.get($key);
		if(msg == null){
			String packageName = this.getPackageName();
			// When no resource has this name, getIdentifier returns 0 and getString throws
			// Resources.NotFoundException.
			int resId = this.getResources().getIdentifier($key, "string", packageName);
			return getString(resId);
		}else {
			// Config values carry a literal backslash followed by n, which is turned into a real
			// line break here.
			msg = msg.replace("\\n", "\n");
			return msg;
		}
	}

	/**
	 * Same lookup order as getLocalizedString, with args filled into the config pattern by
	 * String.format or into the resource by getString.
	 */
	public String getLocalizedFormat(String $key, String... args){
		AppConfig config = AppConfig.getInstance();
		String msg = config.strings.get($key);
		if(msg == null){
			String packageName = this.getPackageName();
			int resId = this.getResources().getIdentifier($key, "string", packageName);
			return getString(resId, args);
		}else{
			msg = msg.replace("\\n", "\n");
			return String.format(msg, args);
		}
	}

	/**
	 * Uses the manager set in onCreate, so it must not be called before onCreate.
	 */
	public void hideSoftInput() {
		ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
		inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0); // hide
	}

	public void showKeyboard(View view) {
		// The keyboard is requested only when the view actually accepts focus.
		if (view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Asks the window to show the soft keyboard when it gains focus.
	 */
	public void setSoftInputPan() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.appContext = this;
		this.inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		this.broadcastManager = LocalBroadcastManager.getInstance(this.appContext);
		getSupportFragmentManager();

		// Must run before the findViewById calls below; any of those views absent from the layout
		// come back null.
		this.setContentView(getLayoutResId());

		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		TextView mTitleTextView = (TextView)this.findViewById(R.id.mTitleTextView);
		TitleSelectView mTitleSelectView = (TitleSelectView)this.findViewById(R.id.mTitleSelectView);
		RelativeLayout titleBarTextView = (RelativeLayout) this.findViewById(R.id.titleBarTextView);
		ImageView arrowImageView = (ImageView)this.findViewById(R.id.arrowImageView);
		// One holder collects the toolbar views under several names and is stored in both
		// toolbarState and toolbarHelper.
		ToolbarHolder holder = new ToolbarHolder();
		holder.toolbar = toolbar;
		holder.toolbarHeight = (int) getResources().getDimension(R.dimen.toolbar_height);
		holder.toolbarMinHeight = (int) getResources().getDimension(R.dimen.toolbar_min_height);
		holder.titleTextView = mTitleTextView;
		holder.titleSelectView = mTitleSelectView;
		holder.titleBarView = titleBarTextView;
		holder.arrowImageView = arrowImageView;
		// the names other screens read for the same views
		holder.titleView = holder.titleText = mTitleTextView;
		holder.titleBarLayout = holder.titleContainer = titleBarTextView;
		holder.arrowIcon = holder.dropdownArrow = arrowImageView;
		holder.titleLayout = (ToolbarHolder.TitleLayout) this.findViewById(R.id.titleLayout);
		holder.container = toolbar;
		// The three select views are copied only when the layout includes a TitleSelectView.
		if (mTitleSelectView != null) {
			holder.selectViews.first = mTitleSelectView.rootView;
			holder.selectViews.second = mTitleSelectView.searchView;
			holder.selectViews.third = mTitleSelectView.filterView;
		}
		this.toolbarState = holder;
		this.toolbarHelper = holder;

		// The action bar is set up only for layouts with a toolbar, and its built-in title is
		// hidden so the custom title views show instead.
		if(toolbar != null) {
			super.setSupportActionBar(toolbar);
			toolbar.setTitle("");
			toolbar.setTitleTextColor(getResources().getColor(R.color.black_color));
			super.getSupportActionBar().setDisplayShowTitleEnabled(false);
			super.getSupportActionBar().setTitle("");
		}

		// Runs after setContentView so the decor view already holds the inflated layout.
		this.initProgressHud();

		Window window = this.getWindow();
		View decorView = window.getDecorView();
		int option = decorView.getSystemUiVisibility();
		// Below API 23 (M), the status bar gets the translucent color. From M on, it is
		// transparent with dark icons via the light status bar flag.
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			window.setStatusBarColor(this.getResources().getColor(R.color.translucent));
		}
		else
		{
			option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		// Lets content lay out behind the status bar, which is why setToolbarOffset pads the
		// toolbar.
		option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(option);

		// Paired with the unregister call in onDestroy.
		this.broadcastManager.registerReceiver(this.finishReceiver, new IntentFilter("FINISH_BROADCAST"));
	}

	/**
	 * Both helpers do nothing below API 23. Otherwise they add or clear only the light status bar
	 * bit and keep the other flags.
	 */
	public void setLightStatusBar(){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);
		}
	}

	public void clearLightStatusBar(){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			decorView.setSystemUiVisibility(flags);
		}
	}

	public boolean hasCallPermission(Context context){
		int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
		boolean granted = (result == PackageManager.PERMISSION_GRANTED) ? true : false;
		return granted;
	}
	/**
	 * Returns true only when both fine and coarse location are granted.
	 */
	public boolean hasLocationPermission(Context context){
		int fineResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
		int coarseResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		boolean granted = (fineResult == PackageManager.PERMISSION_GRANTED && coarseResult == PackageManager.PERMISSION_GRANTED) ? true : false;
		return granted;
	}

	/**
	 * Does nothing without location permission. Otherwise it logs the address change with the
	 * network provider's last known coordinates, then sends them with the address.
	 */
	public void sendUserLocation(DeliveryLocation address){
		if(this.hasLocationPermission(this)){
			try{
				LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				Location location = locationManager.getLastKnownLocation(networkProvider);
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				AnalyticsLogger.logStoreListAddressChange(this, address, latitude, longitude);

				DebugLog.log("sendUserAddress="+longitude+"/"+latitude);
				ThemeUtils.sendUserAddress(address, longitude, latitude, new ResultCallback() {
					@Override
					public void onResult(boolean success, Object parser, ApiClient.ApiError error) {
						DebugLog.log("sendUserAddress="+success+"/"+error.message);
					}
				});

			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Errors while dismissing are ignored so the rest of the teardown still runs.
		if(progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch(Exception e)
			{}
		}
		this.toolbarState = null;
		this.toolbarHelper = null;
		this.rootHelper = null;
		// Both receivers are unregistered here. updateVersionReceiver is registered in onResume
		// and finishReceiver in onCreate.
		this.broadcastManager.unregisterReceiver(this.updateVersionReceiver);
		this.broadcastManager.unregisterReceiver(this.finishReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.broadcastManager.registerReceiver(this.updateVersionReceiver, new IntentFilter("UPDATE_VERSION_BROADCAST"));
	}

	public void finishSlideDown(){
		this.finish();
		this.overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
	}

	public void finishSlideRight(){
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	public void finishWithSlideLeft(){
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_from_left_percentage_10, R.anim.slide_out_to_right_fast);
	}

	/**
	 * Shows a centered short toast. The Short variants below keep the default position.
	 */
	public void showToastRes(int stringId)
	{
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToastResShort(int stringId)
	{
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToastText(String text)
	{
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToastTextShort(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showConfirmRes(int title, int message, int button, final DialogCallback callback)
	{
		this.showConfirmText(getString(title), getString(message), getString(button), callback);
	}

	/**
	 * Always cancelable, with the second button labelled by button_cancel.
	 */
	public void showConfirmDefault(String title, String message, String buttonText, final DialogCallback callback) {
		this.showConfirmDialogFull(title, message, buttonText, getString(R.string.button_cancel), true, callback);
	}

	/**
	 * Shows a single-button notice. The OK button is hidden, and the cancel button, labelled with
	 * buttonText, dismisses the dialog and calls onNegative.
	 */
	public void showConfirmText(String title, String message, String buttonText, final DialogCallback callback)
	{
		try {
			final Dialog dialog = new Dialog(this, dialogStyle);
			dialog.setCancelable(false); // return key can be used or not.
			dialog.setContentView(dialogLayout);
			RelativeLayout rootView = (RelativeLayout) dialog
					.findViewById(R.id.rootView);
			Button cancelButton = (Button) dialog
					.findViewById(R.id.cancelButton);
			Button okButton = (Button) dialog.findViewById(R.id.okButton);
			TextView titleTextView = (TextView) dialog
					.findViewById(R.id.titleTextView);
			TextView messageTextView = (TextView) dialog
					.findViewById(R.id.messageTextView);
			titleTextView.setGravity(Gravity.CENTER);
			messageTextView.setGravity(Gravity.CENTER);

			ViewGroup.LayoutParams lp = rootView.getLayoutParams();
			// The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
			lp.width = AppContext.screenWidth * 8 / 10;

			// An empty title hides the title view, so only the message shows.
			if (title.isEmpty()) {
				titleTextView.setVisibility(View.GONE);
			} else {
				titleTextView.setVisibility(View.VISIBLE);
			}
			okButton.setVisibility(View.GONE);

			cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, callback));

			cancelButton.setText(buttonText);
			cancelButton.setTextColor(ThemeUtils.getAttrColor(this, R.attr.colorMain));
			cancelButton.setBackgroundResource(R.drawable.btn_white_bg_with_main_stroke_selector);

			titleTextView.setText(title);
			messageTextView.setText(message);

			// setCancelable(false) above means the back key does not cancel this dialog.
			dialog.setOnCancelListener(new DialogDismissListener(this));
			dialog.show();
		}catch(Exception e){

		}
	}

	public static void noOpConfirm(ConfirmCallback callback, DialogInterface dialog) {}

	public void showConfirmDialogFull(String title, String message, String okText, String cancelText, boolean cancelable, final DialogCallback callback)
	{
		try {
			final Dialog dialog = new Dialog(this, dialogStyle);
			dialog.setCancelable(cancelable); // return key can be used or not.
			dialog.setContentView(dialogLayout);
			final RelativeLayout rootView = (RelativeLayout) dialog.findViewById(R.id.rootView);
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			Button okButton = (Button) dialog.findViewById(R.id.okButton);
			TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
			TextView messageTextView = (TextView) dialog.findViewById(R.id.messageTextView);

			ViewGroup.LayoutParams lp = rootView.getLayoutParams();
			lp.width = AppContext.screenWidth * 8 / 10;

			// cancelable decides whether the back key can close the dialog; when it does, the
			// cancel listener reports onNegative.
			titleTextView.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
			// Each button dismisses the dialog before calling back, and a null callback is
			// allowed.
			cancelButton.setOnClickListener(view -> {
				dialog.dismiss();
				if (callback != null) {
					callback.onNegative();
				}
			});
			okButton.setOnClickListener(view -> {
				dialog.dismiss();
				if (callback != null) {
					callback.onPositive();
				}
			});

			titleTextView.setText(title);
			messageTextView.setText(message);

			okButton.setText(okText);

			cancelButton.setText(cancelText);

			// A back-key cancel reports onNegative, the same as the cancel button; a button
			// dismiss does not reach this listener.
			dialog.setOnCancelListener(dialog1 -> {
				if (callback != null) {
					callback.onNegative();
				}
			});
			dialog.show();
		}catch(Exception e){

		}
	}

	public void showCustomToast(String text, int iconRes) {
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout rootView = (RelativeLayout)inflater.inflate(toastLayout, null);
		TextView toastTextView = (TextView) rootView.findViewById(R.id.toastTextView);
		ImageView toastImageView = (ImageView) rootView.findViewById(R.id.toastImageView);

		toastTextView.setText(text);
		toastImageView.setImageResource(iconRes);

		final Toast toast = new Toast(this);
		// The custom toast is centered and shifted up by 60 dp converted to pixels.
		toast.setGravity(Gravity.CENTER, 0, AppInfo.getInstance(this).dpToPx(-60));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(rootView);
		toast.show();

		// The toast is shown with LENGTH_LONG but cancelled after 1250 ms.
		handler.postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
			}
		}, 1250);
	}

	public void showListDialog(int titleId, final ArrayAdapter<?> adapter, final ItemCallback callback) {
		// Nothing is shown once the activity is finishing.
		if (this.isFinishing()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View titleView = this.getLayoutInflater().inflate(R.layout.view_dialog_title,null);
		TextView title = (TextView) titleView.findViewById(R.id.titleTextView);
		title.setText(titleId);
		builder.setCustomTitle(titleView);

		// The callback receives the adapter item at the tapped position, not its index.
		builder.setAdapter(adapter, (dialog, which) -> callback.onItemPicked(adapter.getItem(which)));
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(d -> d.dismiss());

		ListView lv = dialog.getListView();
		lv.setSelector(this.getResources().getDrawable(R.drawable.bg_main_20_opacity_selector, null));

		dialog.show();
	}

	/**
	 * A null titleView shows the list without a title. The callback receives the tapped position.
	 */
	public void showPickerDialog(@Nullable TextView titleView, List<String> items, final int selectedIndex, final IndexCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_simple_picker);
		adapter.addAll(items);

		builder.setAdapter(adapter, (dialog, which) -> callback.onIndexPicked(which));
		AlertDialog dialog = builder.create();
		if(titleView != null) {
			dialog.setCustomTitle(titleView);
		}
		dialog.getListView().setSelector(this.getResources().getDrawable(R.drawable.bg_main_20_opacity_selector, null));
		dialog.setOnCancelListener(d -> d.dismiss());
		dialog.show();
		// Runs after show, scrolling the list to selectedIndex.
		dialog.getListView().setSelection(selectedIndex);
	}

	/**
	 * Shows no title and starts scrolled to the first item.
	 */
	public void showSimplePicker(List<String> items, final IndexCallback callback){
		this.showPickerDialog(null, items, 0, callback);
	}

	/**
	 * The checkbox text takes colorMain when b is true and colorTextMinus2 otherwise;
	 * applyCheckBoxTintListener applies the same coloring.
	 */
	public static void setCheckBoxTextColor(CheckBox checkbox, CompoundButton compoundButton, boolean b) {
		checkbox.setTextColor(b ? ThemeUtils.getAttrColor(checkbox.getContext(), R.attr.colorMain) : ThemeUtils.getAttrColor(checkbox.getContext(), R.attr.colorTextMinus2));
	}

	public static void applyCheckBoxTintListener(final CheckBox checkbox, CompoundButton compoundButton, boolean b) {
		checkbox.setTextColor(b ? ThemeUtils.getAttrColor(checkbox.getContext(), R.attr.colorMain) : ThemeUtils.getAttrColor(checkbox.getContext(), R.attr.colorTextMinus2));
	}

	public static void dismissDialog(Dialog dialog, ConfirmCallback callback, View view) {
		dialog.dismiss();
	}

	/**
	 * The dialog closes first, then the callback, when present, receives the checkbox state.
	 */
	public static void confirmWithChecked(Dialog dialog, BoolCallback callback, CheckBox remember, View view) {
		dialog.dismiss();
		if(callback != null) {
			callback.onChecked(remember.isChecked());
		}
	}

	/**
	 * A non-null callback must be a ReceiverPrefsCallback, or the cast throws ClassCastException.
	 */
	public static void confirmAndRememberPhone(Dialog dialog, ConfirmCallback callback, CheckBox rememberCheck, View view) {
		dialog.dismiss();
		if(callback != null) {
			boolean checked = rememberCheck.isChecked();
			ReceiverPrefsCallback cast = (ReceiverPrefsCallback)callback;
			if (checked) {
				// The phone is saved only when the box is ticked, but onPhoneConfirmed runs either
				// way.
				Prefs.save(cast.receiverPrefs, "PREF_LAST_CHECKED_RECEIVER_PHONE", cast.phone);
			}
			ReceiverPrefs.onPhoneConfirmed(cast.receiverPrefs);
		}
	}

	/**
	 * Finishes this screen on FINISH_BROADCAST, unless closeSenderFlag is set.
	 */
	public BroadcastReceiver finishReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("FINISH_BROADCAST"))
			{
				DebugLog.log("finishBroadcastReceiver: ");
				try{
					Boolean closeSenderActivity = intent.getBooleanExtra("EXTRA_CLOSE_SENDER_ACTIVITY", false);
					// With the flag false, the screen always finishes. With it true, the flag is
					// cleared and the screen finishes only if EXTRA_CLOSE_SENDER_ACTIVITY is true,
					// so a true flag with no extra keeps the screen open once.
					if(!closeSenderFlag)
					{
						finish();
					}
					else
					{
						closeSenderFlag = false;
						if(closeSenderActivity){
							finish();
						}
					}
				}catch(Exception ex){

				}
			}
		}
	};
}
