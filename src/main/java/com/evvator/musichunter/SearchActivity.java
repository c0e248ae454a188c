/*
 * Runs the song search screen. A search button click hides the keyboard and starts a background
 * task with the typed query. The task resets the shared log, shows a cancellable progress dialog
 * and fills the list with the results. Tapping a row opens a song dialog that can preview the song
 * or download it. An empty result instead offers to email the log. The static audio player is
 * created in onCreate, reused by every song dialog and released in onDestroy.
 */
package com.evvator.musichunter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.musichunter.App.Song;

import java.util.ArrayList;

public class SearchActivity extends Activity {

	/**
	 * Static, so a single player instance is shared by all song dialogs and replaced each time
	 * onCreate runs.
	 */
	public static AudioPlayer audioPlayer;
	/**
	 * Assigned only in onPostExecute, so the row click listener reads the most recent results.
	 */
	public ListAdapter adapter;

	public ProgressDialog dialog;
	public CoreModel baseModel;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		audioPlayer = new AudioPlayer();

		baseModel = new CoreModel();

		listView = findViewById(R.id.search_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The index is used against the same list that the adapter displays, so the tapped
				// position matches the shown row.
				showSongDialog(adapter.items.get(index));

			}
		});
	}

	public void searchBtnClick(View v) {
		final EditText searchTv = findViewById(R.id.search_text_tv);

		// The query becomes the task's single argument, which doInBackground reads as args[0].
		new SearchTask().execute(searchTv.getText().toString());

		// Hides the keyboard so the progress dialog and result list are not covered.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchTv.getWindowToken(), 0);
	}

	public void showSongDialog(final Song item) {
		final Dialog dialog = new Dialog(SearchActivity.this, R.style.Dialog);
		dialog.setContentView(R.layout.search_song_dialog);

		// Stops any preview left over from a previous dialog before this song can be started.
		audioPlayer.mediaPlayer.stop();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with the back button, also stops playback.
				audioPlayer.mediaPlayer.stop();
			}
		});

		// 一键下载
		ImageButton downloadBtn = dialog
				.findViewById(R.id.song_dialog_download_btn);

		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file name has the form "artist - title", so artist "A" and title "B" give "A
				// - B".
				new FileDownloader(item.url, item.artist + " - " + item.title);
			}
		});

		// 播放/停止按钮
		final ImageButton playerBtn = dialog
				.findViewById(R.id.song_dialog_player_btn);

		playerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles playback: when idle, it points the player at this song's url, starts it
				// and shows the stop icon; otherwise it pauses and shows the play icon again.
				if (!audioPlayer.mediaPlayer.isPlaying()) {
					audioPlayer.audioFileUrl = item.url;
					audioPlayer.initAndPlay();
					playerBtn
							.setImageResource(R.drawable.search_song_dialog_stop_btn_icon);
				} else {
					audioPlayer.mediaPlayer.pause();
					playerBtn
							.setImageResource(R.drawable.search_song_dialog_play_btn_icon);

				}
			}
		});

		// Each new dialog replaces the listener, so only the latest dialog's button returns to the
		// play icon when a song ends.
		audioPlayer
				.setOnPlayingCompleteListener(new AudioPlayer.OnPlayingCompleteListener() {

					@Override
					public void onPlayingComplete() {
						playerBtn
								.setImageResource(R.drawable.search_song_dialog_play_btn_icon);
					}
				});

		dialog.show();
	}

	public void showSearchFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Nothing was found or search has failed!\nYou can help to fix this problem by sending the log file to developer.")
				.setCancelable(false)
				.setPositiveButton("Send",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("plain/text");
								emailIntent.setType("application/octet-stream");
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												"Music Hunter log file");
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_EMAIL,
												new String[] { "support@appmaker.example" });
								// The body is the log that onPreExecute reset to a version header
								// before the search ran.
								emailIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										baseModel.log);

								startActivity(emailIntent);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		audioPlayer.destroy();
	}

	/**
	 * Builds every row by inflating a new view, ignoring convertView, and fills in the artist,
	 * title and duration text.
	 */
	private class ListAdapter extends ArrayAdapter<Song> {
		public ArrayList<Song> items = new ArrayList<Song>();

		ListAdapter(ArrayList<Song> items) {
			super(SearchActivity.this, R.layout.list_item, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row;

			row = getLayoutInflater().inflate(R.layout.list_item, parent, false);

			Song item = items.get(position);

			TextView artistView = row
					.findViewById(R.id.list_item_artist);
			artistView.setText(item.artist);

			TextView songView = row
					.findViewById(R.id.list_item_song);
			songView.setText(item.title);

			TextView durationView = row
					.findViewById(R.id.list_item_duration);

			durationView.setText(item.duration);

			return row;
		}

		@Override
		public int getCount() {
			// Counts the same list that was passed to the superclass, so getView positions stay
			// within range.
			return items.size();
		}

	}

	private class SearchTask extends AsyncTask<String, Void, ArrayList<Song>> {

		@Override
		protected void onPreExecute() {
			// PREPARE LOG
			baseModel.log = "";
			// If the package lookup fails, this stays empty and the header reads "Version: ".
			String versionName = "";
			try {
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			baseModel.log = "Version: " + versionName
					+ "\n\n---------------------\n\n";
			// /PREPARE LOG

			dialog = ProgressDialog.show(SearchActivity.this, "",
					getString(R.string.searching), true);
			// Cancelling the progress dialog cancels the task with interruption allowed and then
			// closes the activity.
			dialog.setCancelable(true);

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					SearchActivity.this.finish();
				}
			});

			dialog.show();

			// Clear last list view
			listView.setAdapter(new ListAdapter(new ArrayList<Song>()));
		}

		@Override
		protected ArrayList<Song> doInBackground(String... args) {
			// Runs off the UI thread and uses only the first argument.
			return baseModel.search(args[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Song> items) {

			// Runs on the UI thread, and size() is called below, so the search must return a
			// non-null list.
			adapter = new ListAdapter(items);

			listView.setAdapter(adapter);

			dialog.dismiss();

			// Nothing found leads to the dialog that offers to send the log.
			if (items.size() == 0) {
				showSearchFailedDialog();
			}
		}
	}
}
