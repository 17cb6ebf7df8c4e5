/*
 * Base for the app's activities. onCreate stores the activity as context, makes sure the
 * AppContext singleton exists and gets the local broadcast manager. onResume registers
 * updateReceiver for UPDATE_VERSION_BROADCAST, and onDestroy dismisses any progress dialog and
 * unregisters the receiver. localBroadcastManager is set only in onCreate, so subclasses must call
 * super.onCreate before the lifecycle reaches onResume or onDestroy.
 */
package app.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppContext;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
	public Context context = null;
	public LocalBroadcastManager localBroadcastManager = null;
	public ProgressDialog progressDialog = null;

	public BaseActivity() {
		new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The first call with a non-null context caches it app-wide; later calls only return the
		// singleton.
		@SuppressWarnings("unused")
		AppContext appContext = AppContext.getInstance(this);

		LayoutInflater mInflater = LayoutInflater.from(context);
		@SuppressWarnings("unused")
		Resources res = this.getResources();	

		InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		localBroadcastManager = LocalBroadcastManager.getInstance(context);

		getSupportFragmentManager();
	}

	@Override
	public void onDestroy() {
		if(progressDialog!=null) {
			try {
				progressDialog.dismiss();
				// Cleared only when dismiss succeeds; any exception from dismiss is swallowed so
				// destruction still goes on.
				progressDialog = null;
			} catch(Exception e) {
			}
		}
		localBroadcastManager.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}	

	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context cponText, Intent intent) {
			intent.getAction().equals("UPDATE_VERSION_BROADCAST");
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();

		AppContext.getInstance(this);
		localBroadcastManager.registerReceiver( updateReceiver, new IntentFilter("UPDATE_VERSION_BROADCAST") );
	}
}
