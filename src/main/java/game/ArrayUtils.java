package game;

public final class ArrayUtils {

	/**
	 * Linear scan; an empty array gives false.
	 */
	public static boolean contains(int key, int[] a) {
		for (int i = 0; i < a.length; i++) {
			if (key == a[i]) {
				return true;
			}
		}
		return false;
	}
}
