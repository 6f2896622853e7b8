// Stand-in for Fast Android Networking (android-networking): request priority.
package com.androidnetworking.common;

public enum Priority {
	MEDIUM
}
