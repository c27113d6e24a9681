/*
 * Holds one drawer menu entry: a title and an int icon id.
 */
package com.dorvodor.apollo.mainmenu;

public class NavItem {

	public String mTitle;
	public int mIcon;


	public NavItem(String title, int icon) {
		mTitle = title;
		mIcon = icon;
	}
}
