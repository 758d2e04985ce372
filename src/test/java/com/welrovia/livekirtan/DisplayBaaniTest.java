/*
 * Opens DisplayBaani with the same three extras the list sends: page URL, audio URL and title. It
 * then checks that the WebView loads the page and that keep-screen-on is cleared at the 100-second
 * mark. The menu must offer Download only while the audio file is missing, and Play and Pause with
 * a prepared player once it exists. Download queues a request into NitnemAudio, or shows a toast
 * when there is no network or storage. Play, Pause, Delete and back must act on the file and the
 * player. The expected file is computed fresh before each test, and haveAudio must run before open
 * so that the activity finds the file at creation.
 */
package com.welrovia.livekirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisplayBaaniTest {
	private static final String PAGE = "file:///android_asset/gurmukhi/japjisahib.htm";
	private static final String AUDIO = "http://audio.example/japji.mp3";
	/**
	 * Used both as the title extra and as the file name under NitnemAudio.
	 */
	private static final String TITLE = "Japji Sahib.mp3";

	private File audio;

	@Before
	public void mountStorage() {
		// Storage starts mounted in every test; only downloadNeedsNetworkAndStorage switches it to
		// removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only builds the path; nothing is written until haveAudio runs, so by default the audio
		// counts as missing.
		audio = new File(Environment.getExternalStorageDirectory(), "NitnemAudio/" + TITLE);
	}

	private void haveAudio() throws Exception {
		audio.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(audio)) {
			// The three bytes do not matter, only that the file exists.
			out.write(new byte[] {1, 2, 3});
		}
		// ShadowMediaPlayer has to know a data source before it can prepare it. Here the source
		// reports a duration of 60000 ms and a preparation delay of 0, so the player reaches
		// PREPARED without waiting.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private DisplayBaani open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayBaani.class)
				.putExtra("url1", PAGE).putExtra("urldownload", AUDIO).putExtra("title", TITLE);
		// setup() takes the activity through create, start, resume and visible, so the page load
		// and any player setup have already run.
		return Robolectric.buildActivity(DisplayBaani.class, intent).setup().get();
	}

	private Menu menu(DisplayBaani page) {
		// Calls create and then prepare, the order the framework uses, so the visibility that
		// prepare sets is what the test reads.
		Menu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onPrepareOptionsMenu(menu);
		return menu;
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void showsThePageAndKeepsTheScreenOnFor100Seconds() {
		DisplayBaani page = open();
		assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview01)).getLastLoadedUrl());
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Idling 99 s then 1 s pins the switch-off between the two: the flag must still be set at
		// 99 s and clear by 100 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(99));
		assertTrue((page.getWindow().getAttributes().flags & keepOn) != 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, page.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void menuFollowsTheAudioFile() throws Exception {
		// No audio file exists yet, so this is the missing-file case.
		Menu missing = menu(open());
		assertTrue(missing.findItem(R.id.Download).isVisible());
		assertFalse(missing.findItem(R.id.Play).isVisible());
		assertFalse(missing.findItem(R.id.Pause).isVisible());

		haveAudio();
		DisplayBaani page = open();
		Menu present = menu(page);
		assertFalse(present.findItem(R.id.Download).isVisible());
		assertTrue(present.findItem(R.id.Play).isVisible());
		assertTrue(present.findItem(R.id.Pause).isVisible());
		// Reads the activity's player field directly; it is expected to be prepared as soon as the
		// file exists, before Play is tapped.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(page.mp).getState());
	}

	@Test
	public void downloadQueuesTheAudioIntoNitnemAudio() {
		shadowOf(open()).clickMenuItem(R.id.Download);
		assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads().getRequestCount());
		DownloadManager.Request request = downloads().getRequest(0);
		assertEquals(Uri.parse(AUDIO), shadowOf(request).getUri());
		// The expected destination is the external storage directory, then NitnemAudio, then the
		// title.
		assertEquals(audio.getPath(), shadowOf(request).getDestination().getPath());
	}

	@Test
	public void downloadNeedsNetworkAndStorage() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the connectivity shadow reports that there is no
		// connection.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(open()).clickMenuItem(R.id.Download);
		assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
		assertEquals(0, downloads().getRequestCount());

		// The network is still null here, so this passes only if the latest toast is the storage
		// message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(open()).clickMenuItem(R.id.Download);
		assertEquals("Storage not available or not accessible", ShadowToast.getTextOfLatestToast());
	}

	private DisplayBaani playing() throws Exception {
		haveAudio();
		DisplayBaani page = open();
		// Builds the menu before clicking Play, as the framework would, so the Play item has its
		// prepared visibility.
		menu(page);
		shadowOf(page).clickMenuItem(R.id.Play);
		return page;
	}

	@Test
	public void playsAndPausesTheLocalFile() throws Exception {
		DisplayBaani page = playing();
		assertTrue(page.mp.isPlaying());
		shadowOf(page).clickMenuItem(R.id.Pause);
		assertFalse(page.mp.isPlaying());
	}

	@Test
	public void deleteRemovesTheFile() throws Exception {
		haveAudio();
		shadowOf(open()).clickMenuItem(R.id.Delete);
		assertFalse(audio.exists());
		// The expected text ends with a space and must match exactly.
		assertEquals("File Deleted ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backStopsAndReleasesAPlayingPlayer() throws Exception {
		DisplayBaani page = playing();
		// Keeps the player before going back, so the END check, the state after release, is made
		// on the same object even if the field changes.
		MediaPlayer player = page.mp;
		page.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(page.isFinishing());
	}
}
