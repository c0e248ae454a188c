/*
 * Holds the download folder and search URL from the private "musichunter" SharedPreferences file.
 * The constructor loads both values at once, and callers change the public fields and then call
 * save to write them back.
 */
package com.evvator.musichunter;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	public String downloadFolder;
	public String searchUrl;
	public Context context;

	private static String PREFS_NAME = "musichunter";

	public Settings(Context context) {
		this.context = context;

		this.load();

	}

	public void load() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		// Load
		this.downloadFolder = settings.getString("downloadFolder",
				"/MusicHunter/");
		// These defaults apply whenever a key has not been saved yet.
		this.searchUrl = settings.getString("searchUrl",
				"http://localhost:8080/search?q=");
	}

	public void save() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Save
		editor.putString("downloadFolder", downloadFolder);
		editor.putString("searchUrl", searchUrl);

		// commit writes synchronously; its boolean result is not checked here.
		editor.commit();
	}
}
