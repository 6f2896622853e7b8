// Stand-in for Fast Android Networking (android-networking): the end of a download.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
	void onDownloadComplete();

	void onError(ANError anError);
}
