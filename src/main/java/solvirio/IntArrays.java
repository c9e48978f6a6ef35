/*
 * Linear search telling whether a value occurs in an int array.
 */
package solvirio;

public final class IntArrays {
	public static boolean contains(int value, int values[]) {
		for (int i=0; i < values.length; i++) {
			if (value == values[i]) {
				return true;
			}
		}
		return false;
	}
}
