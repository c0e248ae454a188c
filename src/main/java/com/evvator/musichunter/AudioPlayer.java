/*
 * Wraps one MediaPlayer for the URL in audioFileUrl: set the URL, then initAndPlay prepares it
 * synchronously, blocking the caller, and starts it. destroy releases the player, which must not
 * be used afterwards.
 */
package com.evvator.musichunter;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

	public MediaPlayer mediaPlayer = new MediaPlayer();
	public String audioFileUrl;

	public interface OnPlayingCompleteListener {
		void onPlayingComplete();
	}

	public void initAndPlay() {
		try {
			// reset returns the player to idle from any state, so a new data source can be set.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioFileUrl);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setOnPlayingCompleteListener(final OnPlayingCompleteListener listener) {
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onPlayingComplete();
			}
		});
	}

	public void destroy() {
		mediaPlayer.release();
	}
}
