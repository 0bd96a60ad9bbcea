/*
 * Holds one user's account and profile record as a serializable set of values. It covers
 * identifiers and status, agreement and date fields, phones, mailing and physical addresses,
 * dealer and bank document details, security-answer text, login names and pickup arrangements.
 * Every property except the mailing-same flag is a String. Each accessor only stores or returns
 * its field, so no value is parsed, trimmed, validated or derived from another. Several accessor
 * names differ from their field names, which matters to anything that binds by JavaBeans property
 * name rather than by field.
 */
package com.milatro.beans;

import java.io.Serializable;

public class UserdetailsBean implements Serializable {

	/**
	 * Kept at 1 so streams written by the class with a different field set still deserialize;
	 * fields absent from such a stream come back null, or false for is_mailing_same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * registration_date, renewal_date and expiration_date are text, so ordering them needs parsing
	 * by the caller; nothing here checks that renewal falls between registration and expiration.
	 */
	private String id, user_id, status, failures, guid, agree_terms, agree_privacy, registration_date, renewal_date, expiration_date, primary_phone, mobile_phone, fax, licensePath, bankLetterPath;

	private String maillingAddress, maillingAddress2, maillingCity, maillingState, maillingZip;
	/**
	 * The only non-String field, and it starts false. Setting it true copies nothing from the
	 * mailing fields into the physical ones, so each address group is filled separately by
	 * callers.
	 */
	private boolean is_mailing_same = false;
	private String physicalAddress, physicalAddress2, physicalCity, physicalState, physicalZip;

	/**
	 * isbankapprove is a String rather than a boolean, so its meaning as a flag depends on the
	 * text callers store. The accessor getIsbankapprove yields the bean property name
	 * isbankapprove.
	 */
	private String country, dealer_id, exporter, business_name, buyer_type, reset, rating, sales_id, license, required_doc, isbankapprove;

	/**
	 * mothers_maiden, first_car and favorite_car are plain Strings included in default
	 * serialization with the rest of the object; the pickup fields are reached through camelCase
	 * accessors further down.
	 */
	private String member_id, fname, lname, bank_letter, isDealerLicenseApprove, favorite_car, mothers_maiden, first_car, how_hear, email, username,
			pickup_instruction, pickup_contact_number, pickup_hours, pickup_contact_name, pickup_days;

	/**
	 * Separate from registration_date; this class never synchronizes the two.
	 */
	private String lastvisitDate, registerDate;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastvisitDate() {
		return lastvisitDate;
	}

	public void setLastvisitDate(String lastvisitDate) {
		this.lastvisitDate = lastvisitDate;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFailures() {
		return failures;
	}

	public void setFailures(String failures) {
		this.failures = failures;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMothers_maiden() {
		return mothers_maiden;
	}

	public void setMothers_maiden(String mothers_maiden) {
		this.mothers_maiden = mothers_maiden;
	}

	public String getFirst_car() {
		return first_car;
	}

	public void setFirst_car(String first_car) {
		this.first_car = first_car;
	}

	public String getFavorite_car() {
		return favorite_car;
	}

	public void setFavorite_car(String favorite_car) {
		this.favorite_car = favorite_car;
	}

	public String getHow_hear() {
		return how_hear;
	}

	public void setHow_hear(String how_hear) {
		this.how_hear = how_hear;
	}

	/**
	 * Bean introspection exposes this as agreeTerms although the field is agree_terms, so a binder
	 * asking for a property named agree_terms finds no accessor; agreePrivacy maps the same way.
	 */
	public String getAgreeTerms() {
		return agree_terms;
	}

	public void setAgreeTerms(String agreeTerms) {
		this.agree_terms = agreeTerms;
	}

	public String getAgreePrivacy() {
		return agree_privacy;
	}

	public void setAgreePrivacy(String agreePrivacy) {
		this.agree_privacy = agreePrivacy;
	}

	public String getRegistration_date() {
		return registration_date;
	}

	public void setRegistration_date(String registration_date) {
		this.registration_date = registration_date;
	}

	public String getRenewal_date() {
		return renewal_date;
	}

	public void setRenewal_date(String renewal_date) {
		this.renewal_date = renewal_date;
	}

	public String getExpiration_date() {
		return expiration_date;
	}

	public void setExpiration_date(String expiration_date) {
		this.expiration_date = expiration_date;
	}

	public String getPrimary_phone() {
		return primary_phone;
	}

	public void setPrimary_phone(String primary_phone) {
		this.primary_phone = primary_phone;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMaillingAddress() {
		return maillingAddress;
	}

	public void setMaillingAddress(String maillingAddress) {
		this.maillingAddress = maillingAddress;
	}

	public String getMaillingAddress2() {
		return maillingAddress2;
	}

	public void setMaillingAddress2(String maillingAddress2) {
		this.maillingAddress2 = maillingAddress2;
	}

	public String getMaillingCity() {
		return maillingCity;
	}

	public void setMaillingCity(String maillingCity) {
		this.maillingCity = maillingCity;
	}

	public String getMaillingState() {
		return maillingState;
	}

	public void setMaillingState(String maillingState) {
		this.maillingState = maillingState;
	}

	public String getMaillingZip() {
		return maillingZip;
	}

	public void setMaillingZip(String maillingZip) {
		this.maillingZip = maillingZip;
	}

	/**
	 * Setter and is-getter are named for maillingSame, so introspection exposes a boolean property
	 * maillingSame backed by is_mailing_same.
	 */
	public void setMaillingSame(boolean isMaillingSame) {
		this.is_mailing_same = isMaillingSame;
	}

	public boolean isMaillingSame() {
		return this.is_mailing_same;
	}

	public String getPhysicalAddress() {
		return physicalAddress;
	}

	public void setPhysicalAddress(String physicalAddress) {
		this.physicalAddress = physicalAddress;
	}

	public String getPhysicalAddress2() {
		return physicalAddress2;
	}

	public void setPhysicalAddress2(String physicalAddress2) {
		this.physicalAddress2 = physicalAddress2;
	}

	public String getPhysicalCity() {
		return physicalCity;
	}

	public void setPhysicalCity(String physicalCity) {
		this.physicalCity = physicalCity;
	}

	public String getPhysicalState() {
		return physicalState;
	}

	public void setPhysicalState(String physicalState) {
		this.physicalState = physicalState;
	}

	public String getPhysicalZip() {
		return physicalZip;
	}

	public void setPhysicalZip(String physicalZip) {
		this.physicalZip = physicalZip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDealer_id() {
		return dealer_id;
	}

	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}

	public String getExporter() {
		return exporter;
	}

	public void setExporter(String exporter) {
		this.exporter = exporter;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	/**
	 * Exposed as the property buyerType while the field is buyer_type.
	 */
	public String getBuyerType() {
		return buyer_type;
	}

	public void setBuyerType(String buyerType) {
		this.buyer_type = buyerType;
	}

	public String getReset() {
		return reset;
	}

	public void setReset(String reset) {
		this.reset = reset;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getSales_id() {
		return sales_id;
	}

	public void setSales_id(String sales_id) {
		this.sales_id = sales_id;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getRequired_doc() {
		return required_doc;
	}

	public void setRequired_doc(String required_doc) {
		this.required_doc = required_doc;
	}

	public String getIsbankapprove() {
		return isbankapprove;
	}

	public void setIsbankapprove(String isbankapprove) {
		this.isbankapprove = isbankapprove;
	}

	/**
	 * The get prefix plus IsDealerLicenseApprove gives the property name isDealerLicenseApprove;
	 * like isbankapprove, the value is held as text.
	 */
	public String getIsDealerLicenseApprove() {
		return isDealerLicenseApprove;
	}

	public void setIsDealerLicenseApprove(String isDealerLicenseApprove) {
		this.isDealerLicenseApprove = isDealerLicenseApprove;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getBank_letter() {
		return bank_letter;
	}

	public void setBank_letter(String bank_letter) {
		this.bank_letter = bank_letter;
	}

	/**
	 * licensePath and bankLetterPath are independent of license and bank_letter; setting one of a
	 * pair leaves the other as it was.
	 */
	public String getLicensePath() {
		return licensePath;
	}

	public void setLicensePath(String licensePath) {
		this.licensePath = licensePath;
	}

	public String getBankLetterPath() {
		return bankLetterPath;
	}

	public void setBankLetterPath(String bankLetterPath) {
		this.bankLetterPath = bankLetterPath;
	}

	/**
	 * Static, so introspection skips it; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Pickup accessors use camelCase names such as pickupContactName over snake_case fields, so
	 * bound property names differ from the field names declared above.
	 */
	public String getPickupContactName() {
		return pickup_contact_name;
	}

	public void setPickupContactName(String pickup_contact_name) {
		this.pickup_contact_name = pickup_contact_name;
	}

	public String getPickupContactNumber() {
		return pickup_contact_number;
	}

	public void setPickupContactNumber(String pickup_contact_number) {
		this.pickup_contact_number = pickup_contact_number;
	}

	public String getPickupDays() {
		return pickup_days;
	}

	public void setPickupDays(String pickup_days) {
		this.pickup_days = pickup_days;
	}

	public String getPickupHours() {
		return pickup_hours;
	}

	public void setPickupHours(String pickup_hours) {
		this.pickup_hours = pickup_hours;
	}

	public String getPickupInstruction() {
		return pickup_instruction;
	}

	public void setPickupInstruction(String pickup_instruction) {
		this.pickup_instruction = pickup_instruction;
	}

}
