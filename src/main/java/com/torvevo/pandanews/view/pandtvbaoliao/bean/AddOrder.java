/*
 * Holds the seven text values of one order (address, name, sex, people, phone, car and remark) as
 * plain strings, with a getter and a setter for each. The constructor fills every field at once,
 * and each setter replaces one value later. Nothing checks, trims or converts the values, so null
 * or empty strings are stored and returned as given.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

public class AddOrder {

	private String addorder_Address;
	private String addorder_Name;
	private String addorder_Sex;
	private String addorder_People;
	
	private String addorder_Phone;
	private String addorder_Car;
	private String addorder_remark;

	/**
	 * Arguments are taken in the same order as the fields are declared. Since all seven are
	 * strings, swapping two of them at a call site still compiles and stores each value under the
	 * wrong field.
	 */
	public AddOrder(String addorder_Address, String addorder_Name, String addorder_Sex,
			String addorder_People, String addorder_Phone,
			String addorder_Car, String addorder_remark) {
		this.addorder_Address = addorder_Address;
		this.addorder_Name = addorder_Name;
		this.addorder_Sex = addorder_Sex;
		this.addorder_People = addorder_People;
		this.addorder_Phone = addorder_Phone;
		this.addorder_Car = addorder_Car;
		this.addorder_remark = addorder_remark;
	}

	public String getAddorder_Address() {
		return addorder_Address;
	}

	public void setAddorder_Address(String addorder_Address) {
		this.addorder_Address = addorder_Address;
	}

	public String getAddorder_Name() {
		return addorder_Name;
	}

	public void setAddorder_Name(String addorder_Name) {
		this.addorder_Name = addorder_Name;
	}

	public String getAddorder_Sex() {
		return addorder_Sex;
	}

	public void setAddorder_Sex(String addorder_Sex) {
		this.addorder_Sex = addorder_Sex;
	}

	public String getAddorder_People() {
		return addorder_People;
	}

	public void setAddorder_People(String addorder_People) {
		this.addorder_People = addorder_People;
	}

	public String getAddorder_Phone() {
		return addorder_Phone;
	}

	public void setAddorder_Phone(String addorder_Phone) {
		this.addorder_Phone = addorder_Phone;
	}

	public String getAddorder_Car() {
		return addorder_Car;
	}

	public void setAddorder_Car(String addorder_Car) {
		this.addorder_Car = addorder_Car;
	}

	public String getAddorder_remark() {
		return addorder_remark;
	}

	public void setAddorder_remark(String addorder_remark) {
		this.addorder_remark = addorder_remark;
	}
	
	
}
