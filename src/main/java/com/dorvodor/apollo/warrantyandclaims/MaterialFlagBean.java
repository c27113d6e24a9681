/*
 * Pairs a material number with a flag; both are Strings that start as null and are set and read
 * with no checks.
 */
package com.dorvodor.apollo.warrantyandclaims;

public class MaterialFlagBean {
	String MaterialNumber;
	String Flag;
	
	public MaterialFlagBean() {
	}
	public String getMaterialNumber() {
		return MaterialNumber;
	}
	public void setMaterialNumber(String materialNumber) {
		MaterialNumber = materialNumber;
	}
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}

}
