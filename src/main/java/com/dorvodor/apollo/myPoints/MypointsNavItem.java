/*
 * Pairs a drawer entry's title with its icon resource id.
 */
package com.dorvodor.apollo.myPoints;

public class MypointsNavItem {
    public String mTitle;
    public int mIcon;
    public MypointsNavItem(String title, int icon) {
        mTitle = title;
        mIcon = icon;
    }
}
