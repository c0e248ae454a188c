/*
 * The constructor does the whole download on a new thread, streaming the URL into the settings'
 * download folder under external storage. Callers get no completion signal, and errors are only
 * printed.
 */
package com.evvator.musichunter;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloader {

	public FileDownloader(final String url, final String name) {
		new Thread() {
			@Override
			public void run() {
				try {
					File folder = new File(Environment.getExternalStorageDirectory()
							+ App.settings.downloadFolder);
					folder.mkdirs();
					URL source = new URL(url);
					String path = source.getPath();
					InputStream in = source.openStream();
					OutputStream out = new FileOutputStream(new File(folder,
							name + path.substring(path.lastIndexOf('.'))));
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
