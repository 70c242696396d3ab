/*
 * Turns a dive's maximum time, depth, pressure, air time and temperature into chart scales: the
 * step between grid lines on each axis, the number of grid lines, the pixel length of one step and
 * the pixels per single unit. calculate() runs the axis helpers in a fixed order. calculateJumpX
 * sets calculateForMinutes, which the air-time axis reads, and calculateJumpY_Depth picks
 * distanceY, which the pressure, air-time and temperature axes reuse. Callers fill the inherited
 * input fields, call calculate(), then read the results from the same object.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

public class ConvertMyRealValue extends ConvertMyRealValueAbstract {
	
	public ConvertMyRealValue() {
		calculateForMinutes = false;
	}
	
	/**
	 * Picks a grid step from maxTime, counted in seconds up to SECONDS_LIMIT and in minutes above
	 * it. For example, maxTime 30 gives distanceX 5 and gridX 6 with CONSTANT at 0, so a width of
	 * 600 gives a jump of 100 pixels per grid step.
	 */
	private double calculateJumpX() {
		
		distanceX = 9.999999960041972e-13;
		gridX = 0;
		
		if(maxTime<=ConvertMyRealValueConstant.SECONDS_LIMIT){	
			
			calculateForMinutes = false;
			
			if(maxTime <= 10) {
				distanceX = 1;
			} else if(maxTime > 10 && maxTime <= 20) {
				distanceX = 2;
			} else if(maxTime > 20 && maxTime <= 50) {
				distanceX = 5;
			} else if(maxTime > 50 && maxTime <= 100) {
				distanceX = 10;
			} else if(maxTime > 100 && maxTime <= 250) {
				distanceX = 20;
			} else if(maxTime > 250 && maxTime <= 450) {
				distanceX = 30;
			} else if(maxTime > 450&& maxTime <= 600) {
				distanceX = 40;
			}
			
			gridX = maxTime / distanceX + ConvertMyRealValueConstant.CONSTANT; 
		
		} else { // maxTime>ConvertMyRealValueConstant.SECONDS_LIMIT
			
			// In this branch each step covers distanceX * 60 seconds: maxTime 2000 picks 4
			// minutes, so gridX is 2000 / 240, about 8.33 grid lines.
			calculateForMinutes = true;
			
			if(maxTime <= 600) {
				distanceX = 1;
			} else if(maxTime > 600 && maxTime <= 1200) {
				distanceX = 2;
			} else if(maxTime > 1200 && maxTime <= 1800) {
				distanceX = 3;
			} else if(maxTime > 1800 && maxTime <= 2400) {
				distanceX = 4;
			} else if(maxTime > 2400 && maxTime <= 3000) {
				distanceX = 5;
			} else if(maxTime > 3000 && maxTime <= 6000) {
				distanceX = 10;
			} else if(maxTime > 6000 && maxTime <= 18000) {
				distanceX = 20;
			} else if(maxTime > 18000) {
				distanceX = 30;
			}
			
			gridX = maxTime / (distanceX * 60) + ConvertMyRealValueConstant.CONSTANT;
		}
		
		return widthChart / gridX;
	}
	
	private double calculateJumpY_Depth() {
		
		distanceY = 9.999999960041972e-13;
		gridY_Depth = 0;
		 
		// Depth given in feet is converted to meters
		if(unit == 1) {
			// maxDepth is overwritten in place, so a second calculate() on the same object
			// converts it again unless the caller resets it first.
			maxDepth *= 0.30480000376701355;
		}			
		
		if( maxDepth<=10){
			distanceY = 1;
		} else if( maxDepth>10 && maxDepth<=20){
			distanceY = 2;
		} else if(maxDepth>20 && maxDepth<=30 ){
			distanceY = 3;
		} else if(maxDepth>30 && maxDepth<=40){
			distanceY = 4;
		} else if(maxDepth>40 && maxDepth<=50){
			distanceY = 5;
		} else if(maxDepth>=100){
			distanceY = 20;
		} else {
			distanceY = 10;
		}
		
		gridY_Depth = maxDepth/distanceY + ConvertMyRealValueConstant.CONSTANT;
		
		return heightChart/gridY_Depth;
	}

	/**
	 * Reuses the distanceY chosen for depth, so this must run after calculateJumpY_Depth.
	 */
	private double calculateJumpY_PressureReading() {
		
		gridY_PressureReading = maxPressureReading / distanceY + ConvertMyRealValueConstant.CONSTANT;
		return heightChart / gridY_PressureReading;
	}
	
	private double calculateJumpY_AirTimeRemaining() {
		
		// Air time follows the time axis: in minute mode the depth-derived step is read as
		// minutes, hence the factor of 60.
		if(!calculateForMinutes) {
			gridY_AirTimeRemaining = maxAirTimeRemaining / distanceY + ConvertMyRealValueConstant.CONSTANT;
		} else {
			gridY_AirTimeRemaining = maxAirTimeRemaining / (distanceY * 60) + ConvertMyRealValueConstant.CONSTANT;
		}
		
		return heightChart / gridY_AirTimeRemaining;
	}
	
	private double calculateJumpY_Temperature() {
		
		gridY_Temperator = maxTemperator / distanceY + ConvertMyRealValueConstant.CONSTANT;
		
		return heightChart / gridY_Temperator;
	}
	
	@Override
	public void calculate(){
		
		this.jumpX = calculateJumpX();
		this.jumpY_Depth = calculateJumpY_Depth();
		this.jumpY_PressureReading = calculateJumpY_PressureReading();
		this.jumpY_AirTimeRemaining = calculateJumpY_AirTimeRemaining();
		this.jumpY_Temperator = calculateJumpY_Temperature();
		
		// In minute mode one grid step spans distanceX * 60 seconds, so a jump of 72 pixels over a
		// 4-minute step gives 0.3 pixels per second.
		if(calculateForMinutes) {
			
			this.distancePixelX = jumpX / (distanceX * 60);
			this.distancePixelY_AirTimeRemaining = jumpY_AirTimeRemaining / (distanceY * 60);
			
		} else {
			
			this.distancePixelX = jumpX / distanceX;
			this.distancePixelY_AirTimeRemaining = jumpY_AirTimeRemaining / distanceY;
			
		}
		
		this.distancePixelY_Depth = jumpY_Depth / distanceY;
		this.distancePixelY_PressureReading = jumpY_PressureReading / distanceY;
		this.distancePixelY_Temperator = jumpY_Temperator / distanceY;
	}
}
