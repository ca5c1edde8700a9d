/* Stand-in for the legacy AdMob SDK's AdSize: the banner sizes FixedAdView uses. */
package com.google.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

	private final int width;
	private final int height;

	/**
	 * Private here; the legacy AdMob AdSize constructor is public.
	 */
	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
