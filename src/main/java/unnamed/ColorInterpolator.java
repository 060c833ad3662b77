/*
 * Blends two colors channel by channel by a fraction between start and end, always returning a
 * fully opaque result.
 */
package unnamed;

import android.graphics.Color;

public class ColorInterpolator {
	
	private int startColor;
	private int endColor;

	public ColorInterpolator(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public int interpolate(float fraction) {
		int alpha = 0xff;
		// Adding 0.5 before the int cast rounds to nearest: red 0 to 255 at fraction 0.5 gives
		// 128.
		int red = (int) (Color.red(startColor) + ((Color.red(endColor) - Color
				.red(startColor)) * fraction + 0.5));
		int blue = (int) (Color.blue(startColor) + ((Color.blue(endColor) - Color
				.blue(startColor)) * fraction + 0.5));
		int green = (int) (Color.green(startColor) + ((Color.green(endColor) - Color
				.green(startColor)) * fraction + 0.5));
		return Color.argb(alpha, red, green, blue);
	}
}
