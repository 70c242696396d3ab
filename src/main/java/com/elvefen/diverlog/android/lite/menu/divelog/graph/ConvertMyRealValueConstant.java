/*
 * Holds drawing settings for the dive chart (line and fill colours, popup and shape codes, axis
 * thresholds and a margin) and small helpers that format durations and convert pressure and length
 * units. The duration helpers call String.format with the default locale, which the class-level
 * lint suppression covers.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.elvefen.diverlog.android.lite.UILApplication;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

@SuppressLint("DefaultLocale")
public final class ConvertMyRealValueConstant {

	public static final double DEFAULT_WIDTH = 1.5;
	
	//Type of Popup of Diver Data
	public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH_PRESSUREREADING_AIRTIME_TEMP	= 1;
	public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH_PRESSUREREADING_TEMP 			= 2;
	public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH_PRESSUREREADING				= 3;
	public static final int DIVE_GRAPH_POPUP_TYPE_BTIME_DEPTH								= 4;
	
	//Shape Draw Depth
	public static final int NOT_POLYGON = 0;
	public static final int POLYGON = 1;
	
	//Line Draw
	public final static int LINE_COLOR_DEPTH    = Color.rgb(197, 199, 200);
	public final static int LINE_COLOR_TOOFAST  = Color.rgb(255, 194, 181);
	public final static int LINE_COLOR_DECO     = Color.rgb(190, 0, 9);

	//Filling the bottom of the depth
	public final static int[] colors2 = new int[] { Color.rgb(36, 73, 114),	Color.rgb(36, 73, 114) }; 
	public final static int[] colors3 = new int[] { Color.rgb(195, 50, 30), Color.rgb(195, 50, 30) }; 
	public final static int[] colors3_ = new int[] { Color.rgb(255, 194, 181), Color.rgb(255, 194, 181)};
	public final static int[] colors4 = new int[] { Color.rgb(255, 70, 79),	Color.rgb(255, 70, 79) }; 
	public final static int[] colors5 = new int[] { Color.rgb(64, 64, 64),	Color.rgb(64, 64, 64) };
	
	//Condition for calculate distance between grids on axis X. 
	public static double SECONDS_LIMIT = 500;
	/**
	 * ConvertMyRealValue adds this to every grid count; at 0 the counts are plain ratios of
	 * maximum to step.
	 */
	public static double CONSTANT = 0;
	/**
	 * Evaluated once when the class loads, so the application context must be available before any
	 * member of this class is first used.
	 */
	public static double MARGIN = Utilities.getMarningPixels(UILApplication.getContext(), 50.0F);
	
	public static double __CONSTANT = 4;
	
	public static int IMPERIAL = 0;
	public static int METRIC  = 1;
	
	//UTILITIES
	public static void print(Object value){
	}
	
	/**
	 * Splits a minute count into zero-padded hours and minutes: 135 gives "02:15".
	 */
	public static String timeFormattedWithMunites(int totalMunites){
	
		int minutes = totalMunites % 60; //Calculating Minutes
		int hours   = totalMunites / 60; //Calculating Hours

		return String.format("%02d:%02d", hours,minutes);
	}
	
	/**
	 * Drops leftover seconds and omits the hour part under an hour: 3725 gives "01hr 02min", and
	 * 125 gives "02min".
	 */
	public static String convertSecondsToHHmm(int totalSeconds){

		StringBuffer buff = new StringBuffer();

		int minutes = (totalSeconds/60) % 60; //Calculating Minutes
		int hours   = totalSeconds / 3600; // Calculating Hours
		
		if(hours==0){
			buff.append(String.format("%02d",minutes));
			buff.append("min");
			
		} else {
			buff.append(String.format("%02d",hours));
			buff.append("hr");
			buff.append(" ");
			buff.append(String.format("%02d",minutes));
			buff.append("min");
		}
		
		return buff.toString();
	}
	
	/**
	 * Same layout as convertSecondsToHHmm, starting from minutes: 75 gives "01hr 15min", and 45
	 * gives "45min".
	 */
	public static String convertMinutesToHHmm(int totalMunites){

		StringBuffer buff = new StringBuffer();

		int minutes = totalMunites % 60; //Calculating Minutes
		int hours   = totalMunites/60; //Calculating Hours
		
		if(hours==0){
			buff.append(String.format("%02d",minutes));
			buff.append("min");
			 
		} else {
			buff.append(String.format("%02d",hours));
			buff.append("hr");
			buff.append(" ");
			buff.append(String.format("%02d",minutes));
			buff.append("min");
		}
		
		return buff.toString();
	}
	
	public static double convertUnit_PSI_to_BAR(double psi) {
		return psi * 0.06894999742507935d;
	}
	
	public static double convertUnit_Feet_to_Meter(double feet) {
		return feet * 0.30480000376701355d;
	}
}
