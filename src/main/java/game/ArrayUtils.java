/*
 * Linear search that reports whether key occurs anywhere in values.
 */
package game;

public final class ArrayUtils {

	public static boolean contains(int key, int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (key == values[i]) {
				return true;
			}
		}
		return false;
	}
}
