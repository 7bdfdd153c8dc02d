/*
 * Converts coordinates held as integer millionths of a degree into great-circle distances and
 * bounding boxes on a sphere of radius EARTH_RADIUS metres.
 */
package com.valvitor.api.utils;

public class LocationUtils {
	
	public static final double EARTH_RADIUS = 6378137.0;

	private static double rad(double d)
    {
       return d * Math.PI / 180.0;
    }
	
	/**
	 * <li>获取两个坐标点的距离</li> 
	 * @param p1
	 * @param p2
	 * @return int(单位：米)
	 */
	public static int calculateDistance(Point p1, Point p2){
		double lng1 = p1.getLng()/1E06;
		double lat1 = p1.getLat()/1E06;
		double lng2 = p2.getLng()/1E06;
		double lat2 = p2.getLat()/1E06;
		
		double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula: s is the central angle in radians between the two points, and
        // multiplying it by EARTH_RADIUS turns it into metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
         Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        return (int)s;
	}
	
	/**
	 * <li>算出某距离内的范围</li>
	 * @param p
	 * @param distance,指定范围（单位：米）
	 * @return Range
	 */
	public static Range getRange(Point p, int distance){
		Range range = new Range();
		
		// 获取纬度
		double lat = p.getLat()/1E06;
		double s = Math.sin(distance/2 / EARTH_RADIUS);
		double cos = Math.cos(rad(lat)) ;
		double r = s / cos;
		// Clamps the ratio to [-1, 1] because cos(lat) approaches zero near the poles, and asin
		// would return NaN outside that range.
		if (r<-1){
			r = -1;
		}
		if (r>1){
			r = 1;
		}
		double a = 2 * Math.asin(r);
		a = a * (180 / Math.PI); 
		a = Math.abs(a);
		
		// Latitude half-height in degrees is metres divided by the circumference, times 360; for
		// 1000 m, 360000 / 40075017 ≈ 0.008983°, which is 8983 millionths.
		double y = distance * 360 / (2*Math.PI*EARTH_RADIUS); 
		range.setMinLng(p.getLng()-(int)(a*1E06));
		range.setMaxLng(p.getLng()+(int)(a*1E06));
		range.setMinLat(p.getLat()-(int)(y*1E06));
		range.setMaxLat(p.getLat()+(int)(y*1E06));
		
		return range;
	}
}
