/*
 * Drives the Baani list screen under Robolectric: each test gets a fresh activity, picks a script
 * in the spinner, clicks a button and reads back the intent that click started. The tests check
 * four things. Each of the three spinner positions shows its own label as the title and opens
 * pages from its own asset folder. Each of the sixteen buttons opens DisplayBaani with an asset
 * that exists, an audio extra and a title not repeated within that script. Back finishes the list,
 * and the banner stays hidden until its listener hears that an ad loaded.
 */
package com.welrovia.livekirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BaaniListTest {
	private static final String ASSETS = "file:///android_asset/";
	/**
	 * Index i here must match spinner position i, because the tests pair each position with the
	 * folder at the same index.
	 */
	private static final String[] FOLDERS = {"gurmukhi", "hindi", "english"};
	private static final int[] BAANIS = {R.id.japjisahib, R.id.jaapsahib, R.id.saviyea, R.id.chopai,
			R.id.anandsahib, R.id.shabadhazare, R.id.rehras, R.id.aartisahib, R.id.sohila, R.id.ardas,
			R.id.sukhmani, R.id.asakivaar, R.id.barahmaha, R.id.dukhbnajanisahib, R.id.basantkivar,
			R.id.raagmaalaa};

	private BaaniList list;

	@Before
	public void start() {
		list = Robolectric.setupActivity(BaaniList.class);
		// Runs the work posted during setup, such as the spinner's first selection callback,
		// before any test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(int script) {
		((Spinner) list.findViewById(R.id.osversions)).setSelection(script);
		// The spinner's selection listener runs from a posted message, so the looper must idle
		// before the title and the chosen folder change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent tap(int button) {
		list.findViewById(button).performClick();
		// Each call takes the intent off the started-activity queue, so a tap sees only the start
		// it caused; if the click started nothing this is null and the caller fails on it.
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void eachScriptShowsItsLabelAndOpensItsFolder() {
		for (int script = 0; script < FOLDERS.length; script++) {
			choose(script);
			Object label = ((Spinner) list.findViewById(R.id.osversions)).getItemAtPosition(script);
			assertEquals(label, ((TextView) list.findViewById(R.id.songTitle)).getText().toString());
			String url = tap(R.id.japjisahib).getStringExtra("url1");
			assertTrue(url, url.startsWith(ASSETS + FOLDERS[script] + "/"));
		}
	}

	@Test
	public void everyBaaniOpensAnAssetPageWithItsOwnAudio() throws Exception {
		for (int script = 0; script < FOLDERS.length; script++) {
			choose(script);
			Set<String> titles = new HashSet<>();
			for (int button : BAANIS) {
				Intent page = tap(button);
				assertEquals(DisplayBaani.class.getName(), page.getComponent().getClassName());
				String url = page.getStringExtra("url1");
				list.getAssets().open(url.substring(ASSETS.length())).close();
				assertNotNull(page.getStringExtra("urldownload"));
				// add returns false on a repeated title, so the titles must differ within one
				// script; the set is made anew for each script, so the same title may come back in
				// another script.
				assertTrue(titles.add(page.getStringExtra("title")));
			}
		}
	}

	@Test
	public void backButtonClosesTheList() {
		list.findViewById(R.id.backbutton).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void bannerShowsOnlyOnceAnAdHasLoaded() {
		AdView banner = list.findViewById(R.id.adView);
		assertEquals(View.GONE, banner.getVisibility());
		// In the AdView shown, loadAd does nothing, so the test calls the listener the activity
		// set directly; if no listener was set, this line throws.
		banner.getAdListener().onAdLoaded();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}
