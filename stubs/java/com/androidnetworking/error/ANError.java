// Stand-in for Fast Android Networking (android-networking): a failed request, carrying its cause.
package com.androidnetworking.error;

public class ANError extends Exception {
	public ANError(Throwable cause) {
		super(cause);
	}
}
