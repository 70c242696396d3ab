package com.elvefen.diverlog.android.lite.model;

import java.io.Serializable;

/**
 * A LICENSES row: one diving certification of a user, with its card photos (front, back, and
 * the one shown in lists), date, level, agency, card number and instructor, all kept as text.
 */
public class CertificationInfo implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The ID. */
	private String id;
	
	/** The USERID of the owner. */
	private String userid;
	
	/** The front photo path. */
	private String imagepathfront;
	
	/** The back photo path. */
	private String imagepathback;
	
	/** The photo path shown in lists. */
	private String imagepath;
	
	/** The date. */
	private String date;
	
	/** The level. */
	private String levels;
	
	/** The agency. */
	private String agency;
	
	/** The card number. */
	private String cert_no;
	
	/** The instructor. */
	private String instructor;
	
	/**
	 * Instantiates an empty certification; every field is null.
	 */
	public CertificationInfo() {
	}
	
	/**
	 * Instantiates a full certification. All ten parameters are Strings, so keep the order.
	 */
	public CertificationInfo(String id, String userid, String imagepathfront, String imagepathback,
			String imagepath, String date, String levels, String agency, String cert_no, String instructor) {
		this.id = id;
		this.userid = userid;
		this.imagepathfront = imagepathfront;
		this.imagepathback = imagepathback;
		this.imagepath = imagepath;
		this.date = date;
		this.levels = levels;
		this.agency = agency;
		this.cert_no = cert_no;
		this.instructor = instructor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImagepathfront() {
		return imagepathfront;
	}

	public void setImagepathfront(String imagepathfront) {
		this.imagepathfront = imagepathfront;
	}

	public String getImagepathback() {
		return imagepathback;
	}

	public void setImagepathback(String imagepathback) {
		this.imagepathback = imagepathback;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLevels() {
		return levels;
	}

	public void setLevels(String levels) {
		this.levels = levels;
	}

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public String getCert_no() {
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	public String getInstructor() {
		return instructor;
	}

	public void setInstructor(String instructor) {
		this.instructor = instructor;
	}
}
