package ads;

/**
 * Stand-in for the ad banner service, which is not rebuilt here: it shows nothing and only
 * counts the refreshes the menus ask for.
 */
public final class AdBanner {

	public int refreshes;

	public void refresh() {
		refreshes++;
	}
}
