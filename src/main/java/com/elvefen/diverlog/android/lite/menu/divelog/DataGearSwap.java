package com.elvefen.diverlog.android.lite.menu.divelog;

import java.io.Serializable;

/**
 * A gear set with its weights and equipment.
 */
public class DataGearSwap implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The ID. */
	private String rowID;

	/** The Name. */
	private String Name;

	/** The belt weight. */
	private String BeltWeight;

	/** The int weight. */
	private String IntWeight;

	/** The other weight. */
	private String OtherWeight;

	/**regulator*/
	private String Regulator;

	/** The air source. */
	private String AirSource;

	/** The BC. */
	private String BC;

	/** The gauges. */
	private String Gauges;

	/** The suit. */
	private String Suit;

	/** The boots. */
	private String Boots;

	/** The gloves. */
	private String Gloves;

	/** The hood. */
	private String Hood;

	/** The mask. */
	private String Mask;

	/** The snorkel. */
	private String Snorkel;

	/** The fins. */
	private String Fins;

	/** The cylinder. */
	private String Cylinder;

	/** The units. */
	private String Units;

	/**
	 * Instantiates a new gear set.
	 */
	public DataGearSwap() {
	}
	
	/**
	 * Instantiates a new gear set.
	 *
	 * @param name the name
	 */
	public DataGearSwap(String name) {
		// Only the name is set; every other field, rowID included, stays null.
		this.Name = name;
	}

	/**
	 * Instantiates a new gear set.
	 *
	 * @param rowID the ROW ID
	 * @param name the name
	 * @param beltWeight the belt weight
	 * @param intWeight the int weight
	 * @param otherWeight the other weight
	 * @param regulator the regulator
	 * @param airSource the air source
	 * @param bC the BC
	 * @param gauges the gauges
	 * @param suit the suit
	 * @param boots the boots
	 * @param gloves the gloves
	 * @param hood the hood
	 * @param mask the mask
	 * @param snorkel the snorkel
	 * @param fins the fins
	 * @param cylinder the cylinder
	 * @param units the units
	 */
	public DataGearSwap(String rowID, String name, String beltWeight, String intWeight, String otherWeight, 
			String regulator, String airSource, String bC, String gauges, String suit, String boots, String gloves,
			String hood, String mask, String snorkel, String fins, String cylinder, String units) {
		// All eighteen parameters are Strings, so swapping two, such as beltWeight and intWeight,
		// still compiles; keep the order above.
		this.rowID = rowID;
		this.Name = name;
		// Weights are kept as text; nothing here parses, checks or converts them.
		this.BeltWeight = beltWeight;
		this.IntWeight = intWeight;
		this.OtherWeight = otherWeight;
		this.Regulator = regulator;
		this.AirSource = airSource;
		this.BC = bC;
		this.Gauges = gauges;
		this.Suit = suit;
		this.Boots = boots;
		this.Gloves = gloves;
		this.Hood = hood;
		this.Mask = mask;
		this.Snorkel = snorkel;
		this.Fins = fins;
		this.Cylinder = cylinder;
		this.Units = units;
	}

	/**
	 * Accessors are plain field reads and writes with no copying or validation; null passes
	 * through unchanged.
	 */
	public String getRowID() {
		return rowID;
	}

	public void setRowID(String rowID) {
		this.rowID = rowID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getBeltWeight() {
		return BeltWeight;
	}

	public void setBeltWeight(String beltWeight) {
		this.BeltWeight = beltWeight;
	}

	public String getIntWeight() {
		return IntWeight;
	}

	public void setIntWeight(String intWeight) {
		this.IntWeight = intWeight;
	}

	public String getOtherWeight() {
		return OtherWeight;
	}

	public void setOtherWeight(String otherWeight) {
		this.OtherWeight = otherWeight;
	}

	public String getRegulator() {
		return Regulator;
	}

	public void setRegulator(String regulator) {
		this.Regulator = regulator;
	}

	public String getAirSource() {
		return AirSource;
	}

	public void setAirSource(String airSource) {
		this.AirSource = airSource;
	}

	public String getBC() {
		return BC;
	}

	public void setBC(String bC) {
		BC = bC;
	}

	public String getGauges() {
		return Gauges;
	}

	public void setGauges(String gauges) {
		this.Gauges = gauges;
	}

	public String getSuit() {
		return Suit;
	}

	public void setSuit(String suit) {
		this.Suit = suit;
	}

	public String getBoots() {
		return Boots;
	}

	public void setBoots(String boots) {
		this.Boots = boots;
	}

	public String getGloves() {
		return Gloves;
	}

	public void setGloves(String gloves) {
		this.Gloves = gloves;
	}

	public String getHood() {
		return Hood;
	}

	public void setHood(String hood) {
		this.Hood = hood;
	}

	public String getMask() {
		return Mask;
	}

	public void setMask(String mask) {
		this.Mask = mask;
	}

	public String getSnorkel() {
		return Snorkel;
	}

	public void setSnorkel(String snorkel) {
		this.Snorkel = snorkel;
	}

	public String getFins() {
		return Fins;
	}

	public void setFins(String fins) {
		this.Fins = fins;
	}

	public String getCylinder() {
		return Cylinder;
	}

	public void setCylinder(String cylinder) {
		this.Cylinder = cylinder;
	}

	public String getUnits() {
		return Units;
	}

	public void setUnits(String units) {
		this.Units = units;
	}
	
}
