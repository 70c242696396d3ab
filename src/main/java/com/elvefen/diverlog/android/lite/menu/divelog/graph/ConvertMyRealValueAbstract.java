/*
 * Shared state for chart scaling. Callers write the input fields, a subclass's calculate() fills
 * the grid, jump and pixel fields from them, and drawing code reads those results from the same
 * public fields.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

public abstract class ConvertMyRealValueAbstract {
	
	//Input.
	public double heightChart;
	public double widthChart;
	
	public double maxTime;
    public double maxDepth;
    public double maxPressureReading;
	
    public double maxAirTimeRemaining;
    public double maxTemperator;
    
    public int unit;
    
	//Output.
    public double distanceX;
    public double distanceY;
    public double gridX;
    
    public double gridY_Depth;
    public double gridY_PressureReading;
    public double gridY_AirTimeRemaining;
	
    public double gridY_Temperator;
    
    //Internal used.
    public double jumpX;
    public double jumpY_Depth;
    public double jumpY_PressureReading;
    public double jumpY_AirTimeRemaining;
    public double jumpY_Temperator;
    public double distancePixelX;
    public double distancePixelY_Depth;
    public double distancePixelY_PressureReading;
    public double distancePixelY_AirTimeRemaining;
    public double distancePixelY_Temperator;
    
    public double valueGridX;
    public double valueGridY_Depth;
    public double valueGridY_PressureReading;
    public double valueGridY_AirTimeRemaining;
	
    public double valueGridY_Temperator;
    
    /**
     * When true, the time and air-time steps are in minutes, and their pixel-per-unit values are
     * divided by a further factor of 60.
     */
    public boolean calculateForMinutes;
    
    /**
     * Must be called after every input field is set, because each output is derived from them.
     */
    public abstract void calculate();
}
