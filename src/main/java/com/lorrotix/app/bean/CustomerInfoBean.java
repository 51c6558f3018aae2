/*
 * Holds a customer's registration record: identifiers, region ids, company details, attachment
 * references and contact details. Every value is a String, each with a plain getter and setter,
 * and stays null until it is set. Because the class is Serializable, it can travel in intents and
 * bundles. No serialVersionUID is declared, so Java derives one from the class shape, and adding
 * or removing a field makes previously serialized copies unreadable.
 */
package com.lorrotix.app.bean;

import java.io.Serializable;

public class CustomerInfoBean implements Serializable {
	
	/**
	 * Every field is independent; the class never checks, links or fills in one from another.
	 */
	private String customerId;
	private String customerName;
	private String number;
	/**
	 * City and province are stored as separate id strings; nothing here checks that the city
	 * belongs to the province.
	 */
	private String cityId;
	private String versions;
	private String address;
	private String provinceId;
	/**
	 * An amount held as text, so callers parse it themselves.
	 */
	private String registerMoney;
	private String companyScale;
	private String licenseNum;
	/**
	 * The attachment fields come in numbered sets (legalAttach/legalAttach2, businessReceipt to
	 * businessReceipt3, orgstr_code_attach/orgstr_code_attach2). Each has its own accessors, and
	 * setting one never affects the others.
	 */
	private String legalAttach;
	private String licenseAttach;
	private String businessReceipt;
	private String businessReceipt2;
	private String businessReceipt3;
	private String spapersId;
	/**
	 * papersId and spapersId are separate fields with separate accessors.
	 */
	private String papersId;
	private String legalIdCard;
	private String orgstr_code_attach;
	private String orgstr_code_attach2;
	private String proveFill;
	/**
	 * The contact fields are stored apart from the company fields above; nothing ties them
	 * together.
	 */
	private String contactId; 
	private String cellPhone;
	private String contactName;
	private String companyTel;
	private String qq;
	private String legalAttach2;
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCompanyTel() {
		return companyTel;
	}
	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getVersions() {
		return versions;
	}
	public void setVersions(String versions) {
		this.versions = versions;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getRegisterMoney() {
		return registerMoney;
	}
	public void setRegisterMoney(String registerMoney) {
		this.registerMoney = registerMoney;
	}
	public String getCompanyScale() {
		return companyScale;
	}
	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}
	public String getLicenseNum() {
		return licenseNum;
	}
	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}
	public String getLegalAttach() {
		return legalAttach;
	}
	public void setLegalAttach(String legalAttach) {
		this.legalAttach = legalAttach;
	}
	public String getLicenseAttach() {
		return licenseAttach;
	}
	public void setLicenseAttach(String licenseAttach) {
		this.licenseAttach = licenseAttach;
	}
	public String getBusinessReceipt() {
		return businessReceipt;
	}
	public void setBusinessReceipt(String businessReceipt) {
		this.businessReceipt = businessReceipt;
	}
	public String getBusinessReceipt2() {
		return businessReceipt2;
	}
	public void setBusinessReceipt2(String businessReceipt2) {
		this.businessReceipt2 = businessReceipt2;
	}
	public String getBusinessReceipt3() {
		return businessReceipt3;
	}
	public void setBusinessReceipt3(String businessReceipt3) {
		this.businessReceipt3 = businessReceipt3;
	}
	public String getSpapersId() {
		return spapersId;
	}
	public void setSpapersId(String spapersId) {
		this.spapersId = spapersId;
	}
	public String getPapersId() {
		return papersId;
	}
	public void setPapersId(String papersId) {
		this.papersId = papersId;
	}
	public String getLegalIdCard() {
		return legalIdCard;
	}
	public void setLegalIdCard(String legalIdCard) {
		this.legalIdCard = legalIdCard;
	}
	/**
	 * Accessor names keep the field's underscores exactly, so code that looks up properties by
	 * name must use getOrgstr_code_attach, not a camel-case form.
	 */
	public String getOrgstr_code_attach() {
		return orgstr_code_attach;
	}
	public void setOrgstr_code_attach(String orgstr_code_attach) {
		this.orgstr_code_attach = orgstr_code_attach;
	}
	public String getOrgstr_code_attach2() {
		return orgstr_code_attach2;
	}
	public void setOrgstr_code_attach2(String orgstr_code_attach2) {
		this.orgstr_code_attach2 = orgstr_code_attach2;
	}
	public String getProveFill() {
		return proveFill;
	}
	public void setProveFill(String proveFill) {
		this.proveFill = proveFill;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	/**
	 * Declared last, apart from legalAttach, but it behaves the same way: a plain independent
	 * value.
	 */
	public String getLegalAttach2() {
		return legalAttach2;
	}
	public void setLegalAttach2(String legalAttach2) {
		this.legalAttach2 = legalAttach2;
	}
	
}
