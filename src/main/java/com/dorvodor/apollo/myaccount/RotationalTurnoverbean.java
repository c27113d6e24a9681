/*
 * Plain holder of five strings for a rotational turnover entry: year, RAS type, turnover, base and
 * rotation. Each field is public and also has a getter and setter.
 */
package com.dorvodor.apollo.myaccount;

public class RotationalTurnoverbean {
	public String year;
	public String rasType;
	public String turnOver;
	public String base;
	public String rotation;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getrasType() {
		return rasType;
	}

	public void setrasType(String rasType) {
		this.rasType = rasType;
	}

	public String getturnOver() {
		return turnOver;
	}

	public void setturnOver(String turnOver) {
		this.turnOver = turnOver;
	}

	public String getbase() {
		return base;
	}

	public void setbase(String base) {
		this.base = base;
	}

	public String getrotation() {
		return rotation;
	}

	public void setrotation(String rotation) {
		this.rotation = rotation;
	}
}
