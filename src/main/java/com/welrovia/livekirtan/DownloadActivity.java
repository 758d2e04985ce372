/*
 * Downloads one audio file to external storage and then closes, with no user step beyond the
 * storage permission prompt. The URL and title come from the launching intent.
 * isStoragePermissionGranted checks the permission and, when it is held, checks storage and
 * network, enqueues the download into /NitnemAudio/<title>, and finishes. On API 23+ without the
 * permission, it requests it, and onRequestPermissionsResult either runs the check again or
 * finishes. A receiver registered on the application context opens DisplayBaani when a download
 * completes.
 */
package com.welrovia.livekirtan;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class DownloadActivity extends Activity {
	Button Download;
	Button Play;
	String APP_PATH;
	File Baani;
	DownloadManager mgr;
	Intent intent;
	String url;
	String srctype;
	String localuri;
	String title;
	WebView view;
	long downloadReference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);

		Intent myIntent = getIntent();
		// Here url1 carries the remote file address, which is passed straight to file_download.
		url = myIntent.getStringExtra("url1");
		title = myIntent.getStringExtra("title");
		srctype = myIntent.getStringExtra("datatype");
		Play = (Button) findViewById(R.id.Play);
		Download = (Button) findViewById(R.id.Download);


		// Calling this check has side effects. When permission is held it starts the download and
		// finishes; when it is not held on API 23+ it requests the permission itself, and
		// onRequestPermissionsResult goes on with the answer.
		if (isStoragePermissionGranted()) {

			System.out.print("Permission Granted ");
		}
		else if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				//show an explanation to the user
				Toast.makeText(getApplicationContext(), "Please Allow to Download the files to Your phone storage", Toast.LENGTH_LONG).show();

			} else {

				// No explanation needed; isStoragePermissionGranted has already requested the permission.
			}
		}
	}

	// The user's answer to the request made in isStoragePermissionGranted.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// requestCode is not checked. An empty grantResults, as when the prompt is dismissed,
		// leads to finish().
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Now that the permission is held, this call takes the granted branch and starts the
			// download.
			isStoragePermissionGranted();
		} else {
			finish();
		}
	}


	// Starts the download right away when storage access is available.
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("STATUS", "Permission is granted");

				APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

				// This result is discarded; the branches below call the check again.
				checkInternetConnection();
				localuri = APP_PATH + "/NitnemAudio/" + title;
				Baani = new File(localuri);

				// Checks storage first, then network, then downloads. Each branch ends with
				// finish(), so the activity never stays open after this point.
				if (!isExternalStorageWritable()) {
					Toast.makeText(getApplicationContext(), "SDcard not available",
							Toast.LENGTH_LONG).show();
					finish();
				} else if (!checkInternetConnection()) {
					Toast.makeText(getApplicationContext(), "Unable to connect to server", Toast.LENGTH_LONG).show();
					finish();
				} else if (checkInternetConnection()) {
					file_download(url, title, title);
					Toast.makeText(getApplicationContext(), "Download Started ",
							Toast.LENGTH_LONG).show();
					finish();
				}

				return true;
			}
			else {

				Log.v("STATUS", "Permission is revoked");
				// Uses request code 1. The answer arrives in onRequestPermissionsResult. Returning
				// false makes onCreate go on to the rationale check.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation

			// Same sequence as the API 23+ granted branch, without a permission check.
			APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

			checkInternetConnection();
			localuri = APP_PATH + "/NitnemAudio/" + title;
			Baani = new File(localuri);

			if (!isExternalStorageWritable()) {
				Toast.makeText(getApplicationContext(), "SDcard not available",
						Toast.LENGTH_LONG).show();
				finish();
			} else if (!checkInternetConnection()) {
				Toast.makeText(getApplicationContext(), "Unable to connect to server",
						Toast.LENGTH_LONG).show();
				finish();
			} else if (checkInternetConnection()) {
				file_download(url, title, title);
				Toast.makeText(getApplicationContext(), "Download Started ",
						Toast.LENGTH_LONG).show();
				finish();
			}


			Log.v("STATUS", "Permission is granted");
			return true;
		}
	}




	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;
	}

	public void file_download(String uRl, String description,
							  String storagefilename) {
		File direct = new File(Environment.getExternalStorageDirectory()
				+ "/NitnemAudio");

		if (!direct.exists()) {
			direct.mkdirs();
		}
		mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		Uri downloadUri = Uri.parse(uRl);
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);

		// Same network and destination settings as in DisplayBaani, so both screens read and write
		// the same /NitnemAudio/<title> file.
		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle(title)
				.setDescription(description)
				.setDestinationInExternalPublicDir("/NitnemAudio",
						storagefilename);
		// Each enqueued download registers one new receiver; when the file already exists, no
		// receiver is added.
		if (Baani.exists() == false) {
			downloadReference = mgr.enqueue(request);
			// Registered on the application, which outlives this activity's finish() right after.
			getApplicationContext().registerReceiver(new BroadcastReceiverDownloadManager(),
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} else {
			try {
				Toast.makeText(this, "Downlaod Already Started.",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * On the first broadcast it receives, this opens DisplayBaani with no extras and unregisters
	 * itself, so receivers from earlier downloads do not pile up.
	 */
	public class BroadcastReceiverDownloadManager extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// As a non-static inner class, its getApplicationContext and startActivity calls go to
			// the enclosing DownloadActivity. Unregistering goes through the same application
			// context used to register it.
			getApplicationContext().unregisterReceiver(this);
			Intent intent1 = new Intent(getApplicationContext(), DisplayBaani.class);
			startActivity(intent1);
		}
	}


}
