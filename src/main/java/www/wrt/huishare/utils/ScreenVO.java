package www.wrt.huishare.utils;

/**
 * Screen size in pixels, as returned by Util.getScreen.
 */
public class ScreenVO {
	private final int width;
	private final int height;

	public ScreenVO(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
}
