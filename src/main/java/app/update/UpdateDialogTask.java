/*
 * Runs on the UI thread after a successful update check. It dismisses the check's progress dialog
 * and shows a non-cancelable dialog with the server message. The update button opens the app's
 * store page. Unless the update is forced, a second button runs the check's failure callback, so a
 * forced update shows only the update button.
 */
package app.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norladex.comCommunity.R;

public class UpdateDialogTask implements Runnable {
	public final String message; 
	public final boolean forceUpdate;
	public final UpdateCheckThread checkThread;
	
	public UpdateDialogTask(UpdateCheckThread checkThread,
			String message, boolean forceUpdate) {
		super();
		this.checkThread = checkThread;
		this.message = message;
		this.forceUpdate = forceUpdate;
	}
	
	@Override
	public void run() {
		if(checkThread.progressDialog != null) {
			checkThread.progressDialog.dismiss();
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(checkThread.activity);
		ab.setCancelable(false);
		ab.setMessage(message);
		ab.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Tries the market: scheme first. If no activity handles it, the catch below
					// opens the web store page; any other error only shows a toast.
					String url = "market://details?id=" + checkThread.activity.getPackageName();
					Toast.makeText(checkThread.activity, R.string.update_goto_google_play, Toast.LENGTH_LONG).show();
					Intent iin = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
					checkThread.activity.startActivity(iin);
				} catch(ActivityNotFoundException notFoundE) {
					String url = "http://play.google.com/store/apps/details?id=" + checkThread.activity.getPackageName();
					Intent iin = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
					checkThread.activity.startActivity(iin);
				} catch(Exception e) {
					Toast.makeText(checkThread.activity, R.string.updatesite, Toast.LENGTH_LONG).show();
				}
			}  
		});

		if(!forceUpdate) {
			ab.setNegativeButton(R.string.update_notnow, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					checkThread.runCallback();
				}  
			});
		}

		try {
			// Exceptions from show are printed and swallowed.
			ab.show(); 
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
