/*
 * Declares one callback method that passes a single boolean to its implementer.
 */
package com.dorvodor.apollo.Common;

public interface DialogCallBack {

    public void clickedStatus(boolean b);
}
