/*
 * Checks a server for a required app version on its own thread. The constructor runs on the
 * caller's thread. It reads the package versionCode and splits versionName into major, minor and
 * patch numbers, each -1 when it can't be read. run sends a GET with the versionCode, parses the
 * JSON reply and posts an UpdateDialogTask to the UI thread. Any failed step instead posts
 * onFailure through runCallback, which UpdateDialogTask also calls when the user declines.
 */
package app.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import app.util.DebugLog;

public class UpdateCheckThread extends Thread {
	public ProgressDialog progressDialog;
	public Runnable onFailure;
	public String updateUrl;	
	public Activity activity;
	public UpdateCheckThread(final Activity activity,
			final ProgressDialog progressDialog,
			final String updateUrl, final Runnable onFailure, final UpdateListener ul) {
		// Stays -1, and is sent to the server as -1, if the package can't be found.
		int s_versionCode = -1; 
		try {
			PackageManager pm = activity.getPackageManager();
			s_versionCode = pm.getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.currentVersionCode = s_versionCode;
		this.activity = activity;

		String versionName = AppInfo.getVersionName(activity);
		String s_majorVersion;
		int majorVersion = -1;
		if ( versionName != null ) {
			// A versionName without a dot is the major version as a whole.
			s_majorVersion = versionName.indexOf(".") >= 0 ? versionName.substring(0, versionName.indexOf(".")) : versionName;
			DebugLog.log("["+s_majorVersion+"]");
			try {
				majorVersion = Integer.parseInt(s_majorVersion);;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		this.majorVersion = majorVersion;

		versionName = AppInfo.getVersionName(activity);
		String  s_minorVersion;
		int minorVersion = -1;
		if ( versionName != null ) {
			// The minor part runs from after the first dot to the last dot, or to the end when
			// there is only one dot: "2.15.3b" gives "15".
			s_minorVersion = versionName.substring(
					versionName.indexOf(".")+1, versionName.lastIndexOf(".") > versionName.indexOf(".")
							? versionName.lastIndexOf(".") : versionName.length());
			DebugLog.log("["+s_minorVersion+"]");
			try {
				minorVersion = Integer.parseInt(s_minorVersion);;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		this.minorVersion = minorVersion;

		versionName = AppInfo.getVersionName(activity);
		String  s_patchVersion = "";
		int patchVersion = -1;
		if ( versionName != null ) {
			s_patchVersion = versionName.substring(
					versionName.lastIndexOf(".")+1, versionName.length());
			DebugLog.log("["+s_patchVersion+"]");
			// Keep only the leading digits of the last version part
			Matcher matcher=Pattern.compile("[^0-9]+").matcher(s_patchVersion);
			// "3b" becomes "3". A part starting with a non-digit becomes empty, fails to parse and
			// leaves -1.
			if(matcher.find()){
				s_patchVersion=s_patchVersion.substring(0, matcher.start());
			}

			try {
				patchVersion = Integer.parseInt(s_patchVersion);;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		this.patchVersion = patchVersion;

		DebugLog.log("checkver: "+this.majorVersion+"."+this.minorVersion+"."+this.patchVersion);

		if(progressDialog != null) {
			this.progressDialog = progressDialog;
		} 
		 
		this.onFailure = onFailure;
		this.updateUrl = updateUrl;
	}

	public int majorVersion, minorVersion, patchVersion, currentVersionCode;

	/**
	 * Posts onFailure to the UI thread; used by every failed step and by the dialog's decline
	 * button.
	 */
	public void runCallback() {
		activity.runOnUiThread(onFailure);
	}

	@Override
	public void run() {
		String versionCode = this.currentVersionCode+"";

		String param = "?versionCode="+versionCode+"&deviceType=android";

		String httpStr = "";
		// The do-while(false) block lets each failed check break straight out of run.
		do { 
			try {
				BasicHttpParams httpParams = new BasicHttpParams();
				// 15-second connect and read timeouts, given in milliseconds.
				HttpConnectionParams.setConnectionTimeout(httpParams, 1000*15);
				HttpConnectionParams.setSoTimeout(httpParams, 1000*15);
				HttpProtocolParams.setContentCharset(httpParams,"UTF-8");
				HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
				httpParams.setBooleanParameter("http.protocol.expect-continue", false);
				AbstractHttpClient httpClient = new DefaultHttpClient(httpParams);  
				HttpGet httpGet = new HttpGet(updateUrl+param);
				httpGet.setHeader("Content-Type", "application/json"); 
				httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
				httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				HttpResponse response = httpClient.execute(httpGet);

				response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				httpStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Any status other than 200 counts as failure, after the body has already been
				// read.
				if(statusCode != 200) {
					runCallback();
					break;
				}
				DebugLog.log(httpStr);
				if(httpStr == null) {
					runCallback();
					break;
				}
				if(httpStr.equals("")) {
					DebugLog.log("get update check error!");
					runCallback();
					break;
				} 
				String downloadLink = "";
				String message = ""; 
				try {
					JSONObject json = new JSONObject(httpStr);
					JSONObject result = json.getJSONObject("result");

					// The reply must be an object whose result holds isSuccess and a nested
					// result; a missing key throws and ends in onFailure.
					Boolean isSuccess = result.getBoolean("isSuccess");
					if ( !isSuccess ) {
						runCallback();
						break;
					}
					JSONObject resultObject = result.getJSONObject("result");
					if ( resultObject.has("downloadLink") ) {
						downloadLink = resultObject.getString("downloadLink");
					}
					if ( resultObject.has("message") ) {
						message = resultObject.getString("message");
					}

					int versionMajor = 0;
					int versionMinor = 0;
					int versionPatch = 0;

					// Each required version part defaults to 0 when it is absent or not an
					// integer.
					try {
						versionMajor = resultObject.getInt("atLeastVersionMajor");	
					} catch(Exception e){

					}
					try {
						versionMinor = resultObject.getInt("atLeastVersionMinor");	
					} catch(Exception e){

					}
					try {
						versionPatch = resultObject.getInt("atLeastVersionPatch");	
					} catch(Exception e){

					}

					DebugLog.log("checkver: "+versionMajor+"."+versionMinor+"."+versionPatch);
					// Packs versions as major·10000 + minor·100 + patch, so ordering holds only
					// while minor and patch stay below 100. Required 2.16.0 is 21600 and current
					// 2.15.3 is 21503, so the update is forced.
					int atLeastVersionInt = versionMajor * 10000 + versionMinor * 100 + versionPatch;
					int currentVersionInt = majorVersion * 10000 + minorVersion * 100 + patchVersion;
					Boolean isForceUpdate = atLeastVersionInt > currentVersionInt; 
					DebugLog.log("checkver: forceflag: "+isForceUpdate);
					DebugLog.log("showUpdateDialog " + message + " " + downloadLink);
					// A dialog is shown on every successful reply; isForceUpdate only decides
					// whether it can be declined.
					activity.runOnUiThread(new UpdateDialogTask(this, message, isForceUpdate));

				} catch(Exception e) {
					e.printStackTrace();
					runCallback();
				}
			} catch(Exception e) {
				// Network and IO errors also end in onFailure.
				runCallback();
			}

		} while(false);
	}
}
