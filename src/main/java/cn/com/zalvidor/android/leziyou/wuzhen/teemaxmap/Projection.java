package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.graphics.Point;

/**
 * A Projection converts between latitude/longitude coordinates (specified by a
 * {@link GeoPoint}) and pixel x/y coordinates relative to the top left corner
 * of the current view.
 */
public interface Projection
{

	/**
	 * Converts a pair of screen pixel coordinates to geographical coordinates.
	 * 
	 * @param x
	 *            the x coordinate of the screen pixel
	 * @param y
	 *            the y coordinate of the screen pixel
	 * @return the location corresponding to the point on the screen
	 */
	public GeoPoint fromPixels(int x, int y);

	
	/**
	 * Converts the given geographical coordinates to screen pixel coordinates.
	 * 
	 * @param in
	 *            the {@code GeoPoint} to be transformed
	 * @param out
	 *            a {@code Point} instance to receive the result
	 * @return the screen pixel coordinates of {@code in}
	 */
	public Point toPixels(final GeoPoint in, final Point out);


	/**
	 * Converts a distance in meters to pixels.
	 * 
	 * @param meters
	 *            the distance to convert
	 * @return the converted distance in pixels
	 */
	public float metersToEquatorPixels(final float meters);

}
