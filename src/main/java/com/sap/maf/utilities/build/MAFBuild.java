package com.sap.maf.utilities.build;

/**
 * Contains information about the MAF version that is used.
 *
 */
public final class MAFBuild
{
  /**
   * Gets the name of used version.
   * 
   * @return Returns the MAF library version that is used.
   */
  public static String getVersion()
  {
    return "1.2.1";
  }
}
