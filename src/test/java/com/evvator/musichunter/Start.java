/*
 * Serves as the search helper for SearchActivityTest and as a runnable test. The test searches for
 * the "query" system property, prints the rows or the error message, and saves a screenshot.
 * search types the query, clicks the button, waits for activity.dialog to close, and renders each
 * list row as "artist | title | duration".
 */
package com.evvator.musichunter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.view.*;
import android.widget.*;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	static String search(SearchActivity activity, String query) throws InterruptedException {
		EditText searchText = activity.findViewById(R.id.search_text_tv);
		searchText.setText(query);
		((ViewGroup) searchText.getParent()).getChildAt(1).performClick();
		// Waiting stops once activity.dialog hides, or after 1000 rounds of 10 ms, about 10 s.
		for (int i = 0; activity.dialog.isShowing() && i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		String rows = "";
		ListView list = activity.listView;
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.list_item_artist, R.id.list_item_song, R.id.list_item_duration }) {
				rows += row.<TextView>findViewById(id).getText() + (id == R.id.list_item_duration ? "\n" : " | ");
			}
		}
		return rows;
	}

	@Test
	public void start() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		System.out.print(search(activity, System.getProperty("query", "")));
		if (activity.listView.getCount() == 0) {
			System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes the decor view really draw its pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
	}
}
