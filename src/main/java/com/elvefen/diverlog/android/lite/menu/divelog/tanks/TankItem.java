/*
 * Serializable value holder for one tank: start and end pressures, a percent string, bTime and
 * average-depth strings, unit settings, and a cylinder ID and pressure. It has no logic; every
 * field is read and written through plain getters and setters. Being Serializable, it can be put
 * into Intent extras and Bundles.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.tanks;

import java.io.Serializable;

public class TankItem implements Serializable {

	/**
	 * Fixed version ID; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int tankIndex;
	private String percent;
	private double pressureStart;
	private double pressureEnd;
	private String bTime;
	private String avgDepth;
	private int unit,typeInput;
	private double currentValue;
	private boolean manualDive;
	private String mSUnit;
	
	private int cylinderID;
	private double cylinderPressure;

	/**
	 * Leaves every field at its Java default: 0 for numbers, false for manualDive, null for the
	 * strings.
	 */
	public TankItem() {

	}

	/**
	 * Sets only the seven given fields; typeInput, currentValue, manualDive, mSUnit, cylinderID
	 * and cylinderPressure stay 0, false or null until their setters are called.
	 */
	public TankItem(int tankIndex, String percent, double pressureStart,
			double pressureEnd, String bTime, String avgDepth, int unit) {
		super();
		this.tankIndex = tankIndex;
		this.percent = percent;
		this.pressureStart = pressureStart;
		this.pressureEnd = pressureEnd;
		this.bTime = bTime;
		this.avgDepth = avgDepth;
		this.unit = unit;
	}

	public int getTypeInput() {
		return typeInput;
	}

	public void setTypeInput(int typeInput) {
		this.typeInput = typeInput;
	}

	public int getTankIndex() {
		return tankIndex;
	}

	public void setTankIndex(int tankIndex) {
		this.tankIndex = tankIndex;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public double getPressureStart() {
		return pressureStart;
	}

	public void setPressureStart(double pressureStart) {
		this.pressureStart = pressureStart;
	}

	public double getPressureEnd() {
		return pressureEnd;
	}

	public void setPressureEnd(double pressureEnd) {
		this.pressureEnd = pressureEnd;
	}

	public String getbTime() {
		return bTime;
	}

	public void setbTime(String bTime) {
		this.bTime = bTime;
	}

	public String getAvgDepth() {
		return avgDepth;
	}

	public void setAvgDepth(String avgDepth) {
		this.avgDepth = avgDepth;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public double getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}

	public boolean isManualDive() {
		return manualDive;
	}

	public void setManualDive(boolean manualDive) {
		this.manualDive = manualDive;
	}

	public String getmSUnit() {
		return mSUnit;
	}

	public void setmSUnit(String mSUnit) {
		this.mSUnit = mSUnit;
	}

	public int getCylinderID() {
		return cylinderID;
	}

	public void setCylinderID(int cylinderID) {
		this.cylinderID = cylinderID;
	}

	public double getCylinderPressure() {
		return cylinderPressure;
	}

	public void setCylinderPressure(double cylinderPressure) {
		this.cylinderPressure = cylinderPressure;
	}

}
