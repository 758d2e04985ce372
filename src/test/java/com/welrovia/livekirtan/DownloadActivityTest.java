/*
 * Starts DownloadActivity with an audio URL and a title, as the intent extras "url1" and "title".
 * When permission, storage and network allow, it must queue one DownloadManager request into
 * NitnemAudio and finish. Removed storage, a missing network or a file that already exists must
 * each give a refusal toast instead. Without permission it must ask for write storage, show a
 * rationale toast when the system says to, and act on the permission answer. A download-complete
 * broadcast sent after the activity is destroyed must open DisplayBaani once. The app, its
 * DownloadManager shadow and the expected file are set before each test, so request counts add up
 * over all start() calls within one test.
 */
package com.welrovia.livekirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	private static final String AUDIO = "http://audio.example/ardas.mp3";
	private static final String TITLE = "Ardas.mp3";
	/**
	 * Write access to external storage, the permission the activity asks for before downloading.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private Application app;
	private ShadowDownloadManager downloads;
	private File audio;

	@Before
	public void mountStorage() {
		app = RuntimeEnvironment.getApplication();
		downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The location a queued request must target and that the existing-file check looks at.
		audio = new File(Environment.getExternalStorageDirectory(), "NitnemAudio/" + TITLE);
	}

	private ActivityController<DownloadActivity> start() {
		Intent intent = new Intent(app, DownloadActivity.class).putExtra("url1", AUDIO).putExtra("title", TITLE);
		// Returns the controller rather than the activity, so a test can go on to pause, stop and
		// destroy it.
		return Robolectric.buildActivity(DownloadActivity.class, intent).setup();
	}

	@Test
	public void queuesTheDownloadAndCloses() {
		shadowOf(app).grantPermissions(STORAGE);
		DownloadActivity activity = start().get();
		// The expected text ends with a space and must match exactly.
		assertEquals("Download Started ", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(Uri.parse(AUDIO), shadowOf(request).getUri());
		assertEquals(audio.getPath(), shadowOf(request).getDestination().getPath());
	}

	@Test
	public void refusesWithoutStorageNetworkOrWhenTheFileIsThere() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// Permission is granted and only storage is removed, so the SD card toast is the only
		// refusal expected.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertEquals("SDcard not available", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the connected network so it can be put back for the third case.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		start();
		assertEquals("Unable to connect to server", ShadowToast.getTextOfLatestToast());

		shadowOf(network).setActiveNetworkInfo(connected);
		audio.getParentFile().mkdirs();
		// An empty file is enough, since only its existence is checked.
		audio.createNewFile();
		start();
		// Checks every toast shown, not just the latest, so another toast after this text does not
		// fail the test; the text must match the activity's exactly.
		assertTrue(ShadowToast.showedToast("Downlaod Already Started."));
		// Zero over all three starts: none of the refusals may queue a request.
		assertEquals(0, downloads.getRequestCount());
	}

	@Test
	public void asksForStoragePermissionAndExplainsWhenTold() {
		// No permission is granted in this test, so the activity is expected to request it.
		DownloadActivity activity = start().get();
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.contains(STORAGE));

		// With a rationale now due, a second start must explain the request with a toast.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		start();
		assertEquals("Please Allow to Download the files to Your phone storage",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerToThePermissionRequestStartsTheDownloadOrCloses() {
		DownloadActivity denied = start().get();
		// Request code 1 with a denial must finish the activity without queuing anything.
		denied.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(denied.isFinishing());
		assertEquals(0, downloads.getRequestCount());

		DownloadActivity granted = start().get();
		// Grants the permission to the app as well, so a recheck during the callback agrees with
		// the granted result.
		shadowOf(app).grantPermissions(STORAGE);
		granted.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(1, downloads.getRequestCount());
		assertTrue(granted.isFinishing());
	}

	@Test
	public void completedDownloadOpensTheBaaniAfterTheActivityClosed() {
		shadowOf(app).grantPermissions(STORAGE);
		// Destroying the activity first shows that whatever handles the completion outlives the
		// activity.
		start().pause().stop().destroy();
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Broadcasts are delivered on the main looper, so it must idle before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DisplayBaani.class.getName(), opened.getComponent().getClassName());

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		// A second completion broadcast starts nothing, so the handler acts only once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
