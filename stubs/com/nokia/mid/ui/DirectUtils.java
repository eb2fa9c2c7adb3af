package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectUtils: wraps a MIDP Graphics in a DirectGraphics whose
 * fillPolygon blends the colour by its alpha over what is already drawn.
 */
public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
				int x0 = xs[xOffset], x1 = x0, y0 = ys[yOffset], y1 = y0;
				for (int i = 1; i < n; i++) {
					x0 = Math.min(x0, xs[xOffset + i]);
					x1 = Math.max(x1, xs[xOffset + i]);
					y0 = Math.min(y0, ys[yOffset + i]);
					y1 = Math.max(y1, ys[yOffset + i]);
				}
				int w = x1 - x0, h = y1 - y0;
				if (w <= 0 || h <= 0) return;
				int[] rgb = new int[w * h];
				// Even-odd rule at each pixel's centre, in doubled coordinates to stay in integers.
				for (int y = 0; y < h; y++) {
					int py = 2 * (y0 + y) + 1;
					for (int x = 0; x < w; x++) {
						int px = 2 * (x0 + x) + 1;
						boolean inside = false;
						for (int i = 0, j = n - 1; i < n; j = i++) {
							int xi = 2 * xs[xOffset + i], yi = 2 * ys[yOffset + i];
							int xj = 2 * xs[xOffset + j], yj = 2 * ys[yOffset + j];
							if ((yi > py) != (yj > py) && px < xi + (xj - xi) * (py - yi) / (yj - yi)) inside = !inside;
						}
						if (inside) rgb[y * w + x] = argb;
					}
				}
				g.drawImage(Image.createRGBImage(rgb, w, h, true), x0, y0, Graphics.TOP | Graphics.LEFT);
			}
		};
	}
}
