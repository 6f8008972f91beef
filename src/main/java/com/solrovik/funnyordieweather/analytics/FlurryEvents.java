package com.solrovik.funnyordieweather.analytics;

/** 
 * Description : Pass all the Flurry analytic events here. Simpler to find them all in one place.
 * 
 */
public class FlurryEvents {

	// // PAGE VIEWS
	
	// App startup
	public static String APP_START = "A_APP_START";
	
	// City List
	public static String CityPageView = "CityPageView";
	/**
	 * Each value is the event name as recorded, so changing a value changes the name sent.
	 */
	public static String CityListPageView = "CityListPageView";
	public static String CityAddPageView = "CityAddPageView";
	
	// // ACTIONS
	
	// City
	public static String CitySearchSelection = "CitySearchSelection";
	
	// Share
	public static String Share = "Share";

}
