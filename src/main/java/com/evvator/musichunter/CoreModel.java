/*
 * search asks the search URL in Settings for the query and turns its tab-separated reply into
 * Songs, one per line. Every step is appended to log, which is never cleared and so grows across
 * calls. search never throws: a failure ends the read, keeps the songs parsed so far and is
 * recorded in log.
 */
package com.evvator.musichunter;

import com.evvator.musichunter.App.Song;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CoreModel {

	public String log = "";

	public ArrayList<Song> search(String query) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			String url = App.settings.searchUrl + URLEncoder.encode(query, "UTF-8");
			log += "URL: " + url + "\n";
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			log += "HTTP status: " + connection.getResponseCode() + "\n";

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// Lines without exactly artist, title, duration and URL are logged and dropped; a
				// blank line, for example, splits into a single field.
				if (fields.length != 4) {
					log += "Skipped line: " + line + "\n";
					continue;
				}
				Song song = new Song();
				song.artist = fields[0];
				song.title = fields[1];
				song.duration = fields[2];
				song.url = fields[3];
				songs.add(song);
			}
			reader.close();
		} catch (Exception e) {
			log += e + "\n";
		}
		log += "Songs found: " + songs.size() + "\n";
		return songs;
	}
}
