/*
 * Builds the static Settings at application start for all classes; Song holds one parsed search
 * result.
 */
package com.evvator.musichunter;

import android.app.Application;

public class App extends Application {

	public static Settings settings;

	@Override
	public void onCreate() {
		super.onCreate();

		settings = new Settings(this);
	}

	public static class Song {
		public String artist, title, duration, url;
	}
}
