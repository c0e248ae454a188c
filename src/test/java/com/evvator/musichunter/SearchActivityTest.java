/*
 * Robolectric tests drive SearchActivity against the local SearchSite serving stubs/music,
 * covering search results, the mailed error log, cancelling, preview playback and downloads. The
 * site starts once per class. Each test points App.settings.searchUrl at it before building the
 * activity.
 */
package com.evvator.musichunter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.*;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import stubs.SearchSite;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	static String site;
	ActivityController<SearchActivity> controller;
	SearchActivity activity;
	ImageView button;
	ShadowMediaPlayer player;

	@BeforeClass
	public static void startSite() throws Exception {
		// Port 0 lets the server choose a free port, which is read back from its address.
		site = "http://localhost:" + SearchSite.start(new File("stubs/music"), 0).getAddress().getPort();
	}

	@Before
	public void setUp() {
		App.settings.searchUrl = site + "/search?q=";
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void searchListsEachSongFound() throws Exception {
		// Both Testers files match every word regardless of case; rows come in the site's sorted
		// file order, with durations taken from the WAV headers.
		assertEquals("The Testers | Evening Tone | 0:03\nThe Testers | Morning Tone | 0:02\n",
				Start.search(activity, "TESTERS tone"));
	}

	@Test
	public void failedSearchMailsItsLog() throws Exception {
		// Nothing listens on localhost port 1, so the connection fails and the log must record a
		// ConnectException.
		App.settings.searchUrl = "http://localhost:1/search?q=";
		Start.search(activity, "zzz");
		// The positive button of the error dialog must lead to the send intent checked below once
		// the main looper has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		Intent mail = shadowOf(activity).getNextStartedActivity();
		String log = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(log, log.startsWith("Version: 1.0") && log.contains("localhost:1/search?q=zzz")
				&& log.contains("ConnectException"));
	}

	@Test
	public void cancellingSearchClosesScreen() {
		activity.searchBtnClick(null);
		// Rotation recreates the activity, so the dialog is cancelled on the new instance while
		// the first instance is checked as finishing.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		controller.get().dialog.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewPlaysPausesAndStops() throws Exception {
		Start.search(activity, "morning");
		String url = ((App.Song) activity.listView.getItemAtPosition(0)).url;
		// Registers a 2000 ms clip for the song URL so the shadow player can prepare it; the
		// 3-second idle below runs past its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Dialog dialog = openSongDialog();
		button = dialog.findViewById(R.id.song_dialog_player_btn);
		player = shadowOf(SearchActivity.audioPlayer.mediaPlayer);
		int play = R.drawable.search_song_dialog_play_btn_icon;

		button.performClick();
		assertPlayer(STARTED, R.drawable.search_song_dialog_stop_btn_icon);
		button.performClick();
		assertPlayer(PAUSED, play);
		button.performClick();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertPlayer(PLAYBACK_COMPLETED, play);
		button.performClick();
		// Cancelling the dialog must leave the player STOPPED, and destroying the activity must
		// release it, reaching END.
		dialog.cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(STOPPED, player.getState());
		controller.destroy();
		assertEquals(END, player.getState());
	}

	@Test
	public void downloadSavesSongInFolderKeptInSettings() throws Exception {
		Start.search(activity, "hum");
		View download = openSongDialog().findViewById(R.id.song_dialog_download_btn);

		download.performClick();
		assertDownloaded("/MusicHunter/");
		// Saving must persist the folder, since a fresh Settings reads it back, and the next
		// download must use it.
		App.settings.downloadFolder = "/Songs/";
		App.settings.save();
		assertEquals("/Songs/", new Settings(activity).downloadFolder);
		download.performClick();
		assertDownloaded("/Songs/");
	}

	Dialog openSongDialog() {
		activity.listView.performItemClick(null, 0, 0);
		return ShadowDialog.getLatestDialog();
	}

	void assertPlayer(ShadowMediaPlayer.State state, int icon) {
		assertEquals(state, player.getState());
		assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	static void assertDownloaded(String folder) throws Exception {
		String name = "Sine Band - Low Hum.wav";
		byte[] served = Files.readAllBytes(new File("stubs/music/" + name).toPath());
		File file = new File(Environment.getExternalStorageDirectory() + folder + name);
		// Polls up to 1000 times at 10 ms each, about 10 s, until the background download reaches
		// the served size.
		for (int i = 0; file.length() < served.length && i < 1000; i++) {
			Thread.sleep(10);
		}
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
	}
}
