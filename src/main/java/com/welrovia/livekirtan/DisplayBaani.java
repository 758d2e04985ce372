/*
 * Shows one prayer page in a WebView and manages its audio through the options menu. onCreate
 * reads the asset URL, the remote MP3 address and the title from the launching intent. It builds
 * the local audio path as external storage plus /NitnemAudio/ plus the title, and the File Baani
 * at that path decides which menu items appear. Download hands the file to DownloadManager with
 * that same folder and name, so a finished download makes Baani exist. onPrepareOptionsMenu then
 * loads the file into the MediaPlayer that Play and Pause control.
 */
package com.welrovia.livekirtan;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class DisplayBaani extends Activity {
	WebView web;
	String url;
	String title;
	Button downloadcont;
	MediaPlayer mp;
	String downloadurl;
	String localuri;
	String APP_PATH;
	File Baani;
	long downloadReference;
	DownloadManager mgr;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baani_list);

		Intent myIntent = getIntent();
		url = myIntent.getStringExtra("url1");
		downloadurl = myIntent.getStringExtra("urldownload");
		// Any localuri extra is replaced below by the path built from title.
		localuri = myIntent.getStringExtra("localuri1");
		title = myIntent.getStringExtra("title");

		web = (WebView) findViewById(R.id.webview01);		
		WebSettings websettings = web.getSettings();
		websettings.setJavaScriptEnabled(true);
		web.requestFocusFromTouch();
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient());
	
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.setBackgroundColor(Color.TRANSPARENT);
		web.clearCache(true);
		// Software rendering, and pinch zoom without on-screen zoom buttons, apply only from API
		// 11, where these calls exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			web.getSettings().setBuiltInZoomControls(true);
			web.getSettings().setDisplayZoomControls(false);
		}
		web.loadUrl(url);
		mp = new MediaPlayer();
		APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
				.toString();
		// Example: with title Japji Sahib.mp3 this gives <external storage>/NitnemAudio/Japji
		// Sahib.mp3.
		localuri = APP_PATH + "/NitnemAudio/" + title;
		Baani = new File(localuri);

		// Keep the screen on for a limited time while reading.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 100000 ms is 100 seconds. After that the screen may turn off again even while the page
		// stays open.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}, 100000);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.nitnemcontroller, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.Download:
			if (isExternalStorageWritable()) {
				if (checkInternetConnection()) {
					// title serves as both the download's description and its file name, which
					// keeps the saved file at the path held in localuri.
					file_download(downloadurl, title, title);
					Toast.makeText(getApplicationContext(), "Download Started",
							Toast.LENGTH_LONG).show();

				} else
					Toast.makeText(getApplicationContext(),
							"Internet Not Available", Toast.LENGTH_LONG)
							.show();

			} else
				Toast.makeText(getApplicationContext(),
						"Storage not available or not accessible",
						Toast.LENGTH_LONG).show();

			return true;

		case R.id.Play:
			// Play works only after onPrepareOptionsMenu has set a data source and prepared the
			// player.
			if (!mp.isPlaying()) {
				mp.start();
			}
			return true;

		case R.id.Pause:
			if (mp.isPlaying()) {
				mp.pause();
			}
			return true;

		case R.id.Delete:
			// Deletes the file at localuri. The next time the menu is prepared, Download shows
			// again.
			if (Baani.exists() == true) {
				Baani.delete();
				Toast.makeText(getApplicationContext(), "File Deleted ",
						Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);

		}
	}

	// Shows download for a missing file, otherwise prepares the local file for playback.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem Play2 = menu.findItem(R.id.Play);
		MenuItem dwd = menu.findItem(R.id.Download);
		MenuItem pause2 = menu.findItem(R.id.Pause);
		MenuItem dlt = menu.findItem(R.id.Delete);
		// Download, Play and Pause start hidden and are turned on below according to whether the
		// local file exists.
		dwd.setVisible(false);
		Play2.setVisible(false);
		pause2.setVisible(false);
		// Delete is hidden only when the file is missing; when the file exists, its visibility
		// comes from the menu resource.
		if (Baani.exists() == false) {
			dwd.setVisible(true);
			dlt.setVisible(false);
		} else {
			try {
				// prepare() is synchronous, so the player is ready as soon as the menu appears.
				mp.setDataSource(localuri);
				mp.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Play2.setVisible(true);
			pause2.setVisible(true);
		}

		return true;
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs an active network that is both available and connected; getActiveNetworkInfo is
		// called again for each check.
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

		// Allows Wi-Fi or mobile data but not roaming. The destination folder /NitnemAudio plus
		// storagefilename matches the localuri path built in onCreate.
		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle(title)
				.setDescription(description)
				.setDestinationInExternalPublicDir("/NitnemAudio",
						storagefilename);
		// Enqueues only when no file yet exists at that path; otherwise it shows a toast instead.
		if (Baani.exists() == false) {
			try {
				downloadReference = mgr.enqueue(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Toast.makeText(this, "Downlaod Already Started.",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		// Pause, stop and release run only while audio is playing.
		if(mp.isPlaying()){
			mp.pause();
			mp.stop();
			mp.release();
		}
		super.onBackPressed();
		finish();
		
	}

	// Back releases the player only while it plays; it is released here in every case.
	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}

}
