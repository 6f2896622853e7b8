package com.jalnotia.englishlistening.interfaceobject;

/**
 * Callback for a phrase or lesson picked by its position in a list.
 */
public interface OnClickPhrase {

	public void playSoundPhrase(int pos);
}
