/*
 * Finds which of a list of "x,y" coordinate strings lies nearest the position held in Constant,
 * comparing squared planar distances. Distances go into a static array that each call overwrites.
 */
package com.nordetix.trans_island_android.utils;

import com.nordetix.trans_island_android.constant.Constant;

import java.util.List;

public class LocationCompare {
	private static double[] long_lat_sort;

	public static int getMinDistanceIndex(List<String> long_lat) {
		int min = 0;
		long_lat_sort = new double[long_lat.size()];
		if (long_lat_sort.length > 0) {
			for (int i = 0; i < long_lat_sort.length; i++) {
				double x = 0.0,y=0.0;
				// Null entries and entries without a comma count as (0, 0); a non-numeric part
				// makes Double.valueOf throw.
				if (long_lat.get(i) != null&&long_lat.get(i).contains(",")) {
					x = Double.valueOf(long_lat.get(i).split(",")[0]);
					y = Double.valueOf(long_lat.get(i).split(",")[1]);
				}
				long_lat_sort[i] = getDistance(x, y);
			}
			// Strict less-than keeps the first index on ties; an empty list returns 0.
			for (int i = 0; i < long_lat_sort.length-1; i++) {
				if (long_lat_sort[i+1] < long_lat_sort[min]) {
					min = i+1;
				}
			}
		}
		return min;
	}

	/**
	 * A squared distance without the root is enough for ordering: with Constant at (120, 30), the
	 * point (121, 31) gives 1 + 1 = 2.
	 */
	public static double getDistance(double x, double y) {
		return(Constant.longitude - x)*(Constant.longitude - x) + (Constant.latitude - y)*(Constant.latitude - y);
	}
}
