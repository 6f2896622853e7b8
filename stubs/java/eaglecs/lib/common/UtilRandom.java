// Stand-in for the maker's library eaglecs.lib (UtilRandom).
package eaglecs.lib.common;

import java.util.Random;

public class UtilRandom {
	private static final Random RANDOM = new Random();

	/** A number from min to max, both included. */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
