package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DirectGraphics: only the polygon fill in an ARGB colour that
 * the game calls. DirectUtils.getDirectGraphics hands one out.
 */
public interface DirectGraphics {

	void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
