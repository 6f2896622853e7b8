/*
 * Declares two playback callbacks: one selected by an int number, one by a String name.
 */
package com.jalnotia.englishlistening.interfaceobject;

public interface OnClickConversation {
	
	public void playSoundConversation(int number);
	public void playSounds(String name);
}
