// Stand-in for Fast Android Networking (android-networking): bytes received so far.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
	void onProgress(long bytesDownloaded, long totalBytes);
}
