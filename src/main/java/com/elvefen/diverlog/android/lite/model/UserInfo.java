package com.elvefen.diverlog.android.lite.model;

import java.io.Serializable;

/**
 * A USERINFO row: the personal user or a buddy, with address, contact, emergency and medical
 * details, all kept as text. The buddy forms split the name of a new, empty user, so it starts
 * as "" rather than null. status is the selection mark of buddy lists (1 = checked, anything
 * else = not). userType is set only by the full constructor and never read back.
 */
public class UserInfo implements Serializable{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The USERID. */
	private String userid;
	
	/** The avatar image path. */
	private String imagepath;
	
	/** The name, "first|last" (stored as "first¶last"); empty in a new user. */
	private String name = "";
	
	/** The first address line. */
	private String address_1;
	
	/** The second address line. */
	private String address_2;
	
	/** The city. */
	private String city;
	
	/** The state or province. */
	private String province;
	
	/** The postal code. */
	private String postalCode;
	
	/** The country. */
	private String country;
	
	/** The personal phone. */
	private String personalPhone;
	
	/** The email. */
	private String email;
	
	/** The website. */
	private String website;
	
	/** The skype name. */
	private String skype;
	
	/** The emergency contact names, joined with "|". */
	private String contactName;
	
	/** The emergency contact phones, joined with "|". */
	private String contactPhone;
	
	/** The physician. */
	private String physician;
	
	/** The physician's phone. */
	private String medicalPhone;
	
	/** The insurance. */
	private String insurance;
	
	/** The insurance policy number. */
	private String policy;
	
	/** The blood type. */
	private String bloodType;
	
	/** The allergies. */
	private String allergies;
	
	/** The user type. */
	private int userType;
	
	/** The selection status. */
	private int status;
	
	/**
	 * Instantiates an empty user: the name is empty, every other field is null and status is 0.
	 */
	public UserInfo() {
	}
	
	/**
	 * Instantiates a full user. All 21 String parameters are text, so swapping two still
	 * compiles; keep the order. The personal screens pass (PERSONAL_USER_TYPE, 0) as the two
	 * ints, the buddy editors (0, their user type), and the buddy lists reset status on return.
	 */
	public UserInfo(String userid, String imagepath, String name, String address_1, String address_2,
			String city, String province, String postalCode, String country, String personalPhone,
			String email, String website, String skype, String contactName, String contactPhone,
			String physician, String medicalPhone, String insurance, String policy, String bloodType,
			String allergies, int userType, int status) {
		this.userid = userid;
		this.imagepath = imagepath;
		this.name = name;
		this.address_1 = address_1;
		this.address_2 = address_2;
		this.city = city;
		this.province = province;
		this.postalCode = postalCode;
		this.country = country;
		this.personalPhone = personalPhone;
		this.email = email;
		this.website = website;
		this.skype = skype;
		this.contactName = contactName;
		this.contactPhone = contactPhone;
		this.physician = physician;
		this.medicalPhone = medicalPhone;
		this.insurance = insurance;
		this.policy = policy;
		this.bloodType = bloodType;
		this.allergies = allergies;
		this.userType = userType;
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress_1() {
		return address_1;
	}

	public void setAddress_1(String address_1) {
		this.address_1 = address_1;
	}

	public String getAddress_2() {
		return address_2;
	}

	public void setAddress_2(String address_2) {
		this.address_2 = address_2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPersonalPhone() {
		return personalPhone;
	}

	public void setPersonalPhone(String personalPhone) {
		this.personalPhone = personalPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getSkype() {
		return skype;
	}

	public void setSkype(String skype) {
		this.skype = skype;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getPhysician() {
		return physician;
	}

	public void setPhysician(String physician) {
		this.physician = physician;
	}

	public String getMedicalPhone() {
		return medicalPhone;
	}

	public void setMedicalPhone(String medicalPhone) {
		this.medicalPhone = medicalPhone;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getAllergies() {
		return allergies;
	}

	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
