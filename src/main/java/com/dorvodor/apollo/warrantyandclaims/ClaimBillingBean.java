/*
 * Holds one claim billing record as fifteen String fields, each with a plain getter and setter
 * that store and return the value unchanged. No field is parsed, validated or defaulted, so values
 * such as awardVal, perAward, availStock and availLimit stay text and a caller must convert them
 * itself. Because the class implements Serializable, an instance can be written with Java
 * serialization, for example as a Serializable extra.
 */
package com.dorvodor.apollo.warrantyandclaims;

import java.io.Serializable;

public class ClaimBillingBean implements Serializable{
        /**
         * The fields are public as well as wrapped by accessors, so code can write them directly
         * and skip the setters; any rule later added to a setter would not hold for those direct
         * writes.
         */
        public String docNo;
        public String claimNo;
        /**
         * Kept as text in whatever format the caller supplies; no date parsing happens here.
         */
        public String reciptDate;
        public String inspectionNo;
        public String tyreSNo;
        public String tyreDesc;
        public String perAward;
        public String awardVal;
        public String availStock;
        public String rasType;
        public String availLimit;
        public String matCode;
        public String plant;
        /**
         * plant and plant1 are separate fields with separate accessors, so setting one never
         * changes the other.
         */
        public String plant1;
        public String compCode;

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getReciptDate() {
        return reciptDate;
    }

    public void setReciptDate(String reciptDate) {
        this.reciptDate = reciptDate;
    }

    public String getInspectionNo() {
        return inspectionNo;
    }

    public void setInspectionNo(String inspectionNo) {
        this.inspectionNo = inspectionNo;
    }

    public String getTyreSNo() {
        return tyreSNo;
    }

    public void setTyreSNo(String tyreSNo) {
        this.tyreSNo = tyreSNo;
    }

    public String getTyreDesc() {
        return tyreDesc;
    }

    public void setTyreDesc(String tyreDesc) {
        this.tyreDesc = tyreDesc;
    }

    public String getPerAward() {
        return perAward;
    }

    public void setPerAward(String perAward) {
        this.perAward = perAward;
    }

    public String getAwardVal() {
        return awardVal;
    }

    public void setAwardVal(String awardVal) {
        this.awardVal = awardVal;
    }

    public String getAvailStock() {
        return availStock;
    }

    public void setAvailStock(String availStock) {
        this.availStock = availStock;
    }

    public String getRasType() {
        return rasType;
    }

    public void setRasType(String rasType) {
        this.rasType = rasType;
    }

    public String getAvailLimit() {
        return availLimit;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }

    public String getMatCode() {
        return matCode;
    }

    public void setMatCode(String matCode) {
        this.matCode = matCode;
    }

    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public String getPlant1() {
        return plant1;
    }

    public void setPlant1(String plant1) {
        this.plant1 = plant1;
    }

    public String getCompCode() {
        return compCode;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }
}
