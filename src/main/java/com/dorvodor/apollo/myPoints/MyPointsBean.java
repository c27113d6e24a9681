/*
 * Holds one scheme name and its points value, both kept as plain strings, each with a getter and
 * setter.
 */
package com.dorvodor.apollo.myPoints;

public class MyPointsBean {
    public String scheme, points;


    public String getscheme() {
        return scheme;
    }

    public void setscheme(String scheme) {
        this.scheme = scheme;
    }

    public String getpoints() {
        return points;
    }

    public void setpoints(String points) {
        this.points = points;
    }
}
