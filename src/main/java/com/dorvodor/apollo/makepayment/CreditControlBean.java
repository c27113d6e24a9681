/*
 * Holds three String values, Typeset, Types and Typesname, behind getter and setter pairs; each
 * starts as an empty string, so a fresh bean returns "" rather than null.
 */
package com.dorvodor.apollo.makepayment;

public  class CreditControlBean {

    String Typeset ="";

    public String getTypeset() {
        return Typeset;
    }

    public void setTypeset(String typeset) {
        Typeset = typeset;
    }

    public String getTypes() {
        return Types;
    }

    public void setTypes(String types) {
        Types = types;
    }

    String Types ="";

    public String getTypesname() {
        return Typesname;
    }

    public void setTypesname(String typesname) {
        Typesname = typesname;
    }

    String Typesname ="";
}
