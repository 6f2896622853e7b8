// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking): a file download
// over HttpURLConnection on a background thread; progress and the result come on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidNetworking {

	public static DownloadRequest download(String url, String dirPath, String fileName) {
		return new DownloadRequest(url, new File(dirPath, fileName));
	}

	public static class DownloadRequest {
		private final String url;
		private final File file;
		private final Handler main = new Handler(Looper.getMainLooper());
		private DownloadProgressListener progressListener;

		DownloadRequest(String url, File file) {
			this.url = url;
			this.file = file;
		}

		/**
		 * The tag is dropped here, whereas the library keeps it so requests can be cancelled by
		 * tag.
		 */
		public DownloadRequest setTag(Object tag) {
			return this;
		}

		// Downloads run one thread each, so the priority changes nothing.
		public DownloadRequest setPriority(Priority priority) {
			return this;
		}

		public DownloadRequest build() {
			return this;
		}

		public DownloadRequest setDownloadProgressListener(DownloadProgressListener listener) {
			progressListener = listener;
			return this;
		}

		public void startDownload(final DownloadListener listener) {
			new Thread(() -> {
				try {
					fetch();
					main.post(listener::onDownloadComplete);
				} catch (IOException e) {
					file.delete();
					main.post(() -> listener.onError(new ANError(e)));
				}
			}).start();
		}

		private void fetch() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() >= 400) throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
				final long total = conn.getContentLengthLong();
				file.getParentFile().mkdirs();
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						final long sofar = done;
						if (progressListener != null) main.post(() -> progressListener.onProgress(sofar, total));
					}
				}
			} finally {
				conn.disconnect();
			}
		}
	}
}
