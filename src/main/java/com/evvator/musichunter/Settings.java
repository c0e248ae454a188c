package com.evvator.musichunter;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	public String downloadFolder;
	public Context context;

	/**
	 * The preferences file name; load and save must use the same one.
	 */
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
	}

	public void save() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Save
		editor.putString("downloadFolder", downloadFolder);

		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
