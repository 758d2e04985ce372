/*
 * Shows one image button for each prayer text and a spinner for choosing the script: Gurmukhi,
 * Hindi or Romanised. The spinner's choice is kept in selState. When a button is clicked,
 * checkselectedstate combines that choice with a fixed page name to build an asset URL. onClick
 * then adds a remote MP3 address and a title, and starts DisplayBaani with the one displayIntent
 * built in onCreate. A banner ad is requested at start and shown only after it loads.
 */
package com.welrovia.livekirtan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as the click listener for every button and as the spinner's selection listener. All
 * navigation therefore goes through onClick, and every script change goes through onItemSelected.
 */
public class BaaniList extends Activity implements AdapterView.OnItemSelectedListener,View.OnClickListener {

	boolean connected;

	TextView Print;

	String directory;

	String APP_PATH;


    /**
     * Holds the script name copied from the spinner. It must equal one entry of state exactly,
     * because onItemSelected and checkselectedstate compare it against those same literals.
     */
    String selState;
	String baanifilename;

	/**
	 * Created once and reused for every click. Each launch writes url1, urldownload and title
	 * again under the same keys, so an extra keeps its earlier value only when a step skips
	 * writing it.
	 */
	Intent displayIntent;

	Spinner spinnerOsversions;
	AdView mAdView;

	/**
	 * Spinner entries in position order: position 0 is Gurmukhi, 1 is Hindi and 2 is Romanised.
	 */
	private String[] state = {"Gurmukhi", "Hindi", "Romanised"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baani_list_button);

		Print = (TextView) findViewById(R.id.songTitle);

		// Every button below is registered with this activity as its listener; onClick tells them
		// apart by view id.
		ImageButton JapjiSahib = (ImageButton) findViewById(R.id.japjisahib);
		JapjiSahib.setOnClickListener(this);

		ImageButton backbutton = (ImageButton) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(this);

		ImageButton JaapSahib = (ImageButton) findViewById(R.id.jaapsahib);
		JaapSahib.setOnClickListener(this);

		ImageButton Saviyea = (ImageButton) findViewById(R.id.saviyea);
		Saviyea.setOnClickListener(this);

		ImageButton Chopai = (ImageButton) findViewById(R.id.chopai);
		Chopai.setOnClickListener(this);

		ImageButton Anand = (ImageButton) findViewById(R.id.anandsahib);
		Anand.setOnClickListener(this);

		ImageButton Shabadhazare = (ImageButton) findViewById(R.id.shabadhazare);
		Shabadhazare.setOnClickListener(this);

		ImageButton Rehras = (ImageButton) findViewById(R.id.rehras);
		Rehras.setOnClickListener(this);

		ImageButton Aarti = (ImageButton) findViewById(R.id.aartisahib);
		Aarti.setOnClickListener(this);

		ImageButton Sohila = (ImageButton) findViewById(R.id.sohila);
		Sohila.setOnClickListener(this);

		ImageButton Ardas = (ImageButton) findViewById(R.id.ardas);
		Ardas.setOnClickListener(this);

		ImageButton Sukhmani = (ImageButton) findViewById(R.id.sukhmani);
		Sukhmani.setOnClickListener(this);

		ImageButton Asa = (ImageButton) findViewById(R.id.asakivaar);
		Asa.setOnClickListener(this);

		ImageButton barahmaha = (ImageButton) findViewById(R.id.barahmaha);
		barahmaha.setOnClickListener(this);

		ImageButton basantkivar = (ImageButton) findViewById(R.id.basantkivar);
		basantkivar.setOnClickListener(this);

		ImageButton dukhbnajanisahib = (ImageButton) findViewById(R.id.dukhbnajanisahib);
		dukhbnajanisahib.setOnClickListener(this);

		ImageButton raagmala = (ImageButton) findViewById(R.id.raagmaalaa);
		raagmala.setOnClickListener(this);

		mAdView = (AdView) findViewById(R.id.adView);
		displayIntent = new Intent(getApplicationContext(), DisplayBaani.class);

		spinnerOsversions = (Spinner)findViewById(R.id.osversions);
		// The adapter shows the state array with the platform's stock spinner layouts, so each
		// item's text is exactly the string that onItemSelected reads back.
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, state);
		adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerOsversions.setAdapter(adapter_state);

		spinnerOsversions.setOnItemSelectedListener(this);

		APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

		// Called last in onCreate, after mAdView has been looked up.
		adcontent();

	}

	// The banner stays hidden until an ad has been loaded.
	public void adcontent(){

		mAdView.setVisibility(View.GONE);

		displayAd();

		// Only a successful load is handled here. If loading fails, the banner keeps the GONE
		// visibility set above.
		mAdView.setAdListener(new AdListener() {


			@Override
			public void onAdLoaded() {
				mAdView.setVisibility(View.VISIBLE);
			}


		});
	}


	public void displayAd(){

		// Builds a default request with no targeting; each call starts a new load into the same
		// banner view.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}
	public void onAdFailedToLoad(int errorCode) {
		mAdView.setVisibility(View.INVISIBLE);
	}


	@Override
	public void onClick(View v) {

		// Every case follows the same order. checkselectedstate sets url1 first, then the audio
		// address and title are added, then DisplayBaani starts.
		switch (v.getId())
		{
			case R.id.backbutton:
				super.onBackPressed();
				finish();
				break;
			case R.id.japjisahib:
				checkselectedstate("japjisahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Japji%20Sahib%20(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Japji Sahib.mp3");
				startActivity(displayIntent);

				break;
			case R.id.jaapsahib:
				checkselectedstate("jaapsahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Jaap%20Sahib(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Jaap Sahib.mp3");
				startActivity(displayIntent);
				break;

			case R.id.saviyea:
				checkselectedstate("tavprasadsavaiye.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Tav%20Prasad%20Savaiye(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Tavparsad Savaiyea.mp3");
				startActivity(displayIntent);
				break;

			case R.id.chopai:
				checkselectedstate("chaupaisahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Chaupai%20Sahib%20(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Chaupai Sahib.mp3");
				startActivity(displayIntent);
				break;

			case R.id.anandsahib:
				checkselectedstate("anandsahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Anand%20Sahib(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Anand Sahib.mp3");
				startActivity(displayIntent);
				break;

			case R.id.shabadhazare:
				checkselectedstate("shabadhazare.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Shabad%20Hzare(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Shabad Hazare.mp3");
				startActivity(displayIntent);
				break;

			case R.id.rehras:
				checkselectedstate("rehrassahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Reahras%20Sahib(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Rehras Sahib.mp3");
				startActivity(displayIntent);
				break;

			case R.id.aartisahib:
				checkselectedstate("aarti.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Aarti%20Sahib(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Aarti.mp3");
				startActivity(displayIntent);
				break;

			case R.id.sohila:
				checkselectedstate("kirtansohila.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Kirtan%20Sohila(NitnemAudio.Example).mp3");
				// This title has no space, so the saved file and the file DisplayBaani looks for
				// are both named KirtanSohila.mp3.
				displayIntent.putExtra("title", "KirtanSohila.mp3");
				startActivity(displayIntent);
				break;

			case R.id.ardas:
				checkselectedstate("ardas.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Ardas(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Ardas.mp3");
				startActivity(displayIntent);
				break;
			case R.id.sukhmani:
				checkselectedstate("sukhmanisahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Sukhmani%20Sahib%20(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Sukhmani Sahib.mp3");
				startActivity(displayIntent);
				break;

			case R.id.asakivaar:
				checkselectedstate("asadivaar.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Asa%20Ki%20Vaar(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Asa Ki Vaar.mp3");
				startActivity(displayIntent);
				break;

			case R.id.barahmaha:
				checkselectedstate("barahmaha.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Barah%20Mah(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Barah Mah.mp3");
				startActivity(displayIntent);
				break;

			case R.id.dukhbnajanisahib:
				checkselectedstate("dukhbhanjanisahib.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Dukh%20Bhanjani%20Sahib(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Dukhbhanjani Sahib.mp3");
				startActivity(displayIntent);
				break;

			case R.id.basantkivar:
				checkselectedstate("basantkivar.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Basant%20Ki%20Vaar(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Basant Ki Vaar.mp3");
				startActivity(displayIntent);
				break;
			case R.id.raagmaalaa:
				checkselectedstate("raagmaalaa.htm");
				displayIntent.putExtra("urldownload", "http://www.nitnemaudio.example/files/nitnem/Raag%20Mala(NitnemAudio.Example).mp3");
				displayIntent.putExtra("title", "Raag Mala.mp3");
				startActivity(displayIntent);
				break;

		}

	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reading the item back from the spinner, rather than from state[position], gives the same
		// string because the adapter is backed by state.
		spinnerOsversions.setSelection(position);
		selState = (String)spinnerOsversions.getSelectedItem();
		// All three branches show the chosen name in the title view. Any other value leaves the
		// text unchanged.
		if("Gurmukhi".equals(selState)){
			Print.setText(selState);
		} else if ("Hindi".equals(selState)) {
			Print.setText(selState);
		}else if("Romanised".equals(selState)) {
			Print.setText(selState);
		}
	}

	// Points the display intent at the asset page for the selected script.
	public void checkselectedstate(String baanifilename){
		// Only the three spinner names are matched. If selState holds anything else, for example
		// null, no url1 is written and displayIntent keeps the url1 from the previous click, if
		// there was one.
		if("Gurmukhi".equals(selState)){
			directory = "gurmukhi";
			displayIntent.putExtra("url1", "file:///android_asset/" + directory + "/" + baanifilename);
		} else if ("Hindi".equals(selState)) {
			directory = "hindi";
			displayIntent.putExtra("url1", "file:///android_asset/" + directory + "/" + baanifilename);
		}else if("Romanised".equals(selState)){
			directory = "english";
			displayIntent.putExtra("url1", "file:///android_asset/" + directory + "/" + baanifilename);
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Falls back to the first spinner entry so that checkselectedstate still finds a match.
		selState = "Gurmukhi";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
