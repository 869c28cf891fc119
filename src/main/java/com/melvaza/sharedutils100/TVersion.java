/*
 * Declares only string constants, so any class implementing the interface can use them
 * unqualified; each *_VERSION value is paired with a *_VERSION_STRING that restates it for
 * display.
 */
package com.melvaza.sharedutils100;

public interface TVersion
{
	/**
	 * All values are literal text, so changing any *_VERSION also needs a matching edit to its
	 * *_VERSION_STRING.
	 */
	public static final String IW_VERSION = "0.0.0";
	public static final String TT_VERSION = "0.0.0";
	public static final String TST_VERSION = "6.7.1.0";
	public static final String OD_VERSION = "5.5.1";
	public static final String DD_VERSION = "5.5.1";
	public static final String TDI_VERSION = "0.0.0";
	public static final String HA_VERSION = "0.0.0";
	public static final String LP_VERSION = "0.0.0.0";
	public static final String WFB_VERSION = "5.0.0";
	public static final String WIRELESS_VERSION = "0.0.0";
	public static final String FO_VERSION = "5.0.0";
	public static final String SYND_VERSION = "0.0.0";
	public static final String BLM_VERSION = "2.0.0";
	public static final String IFCWIN32TSSM_VERSION = "1.3.1.0";
	public static final String IFCWIN32IETB1_VERSION = "1.3.1.0";
	public static final String IFCCONFIG_VERSION = "1.3.1.0";
	public static final String VA_VERSION = "1.3.1.0";
	public static final String WD_VERSION = "0.0.0.0.0";
	public static final String WDT_VERSION = "6.7.1.0.0";
	public static final String TEAMCODE_VERSION = "1.0.0";
	public static final String LEO_VERSION = "1.0.0";
	/**
	 * The build number and date are copied literally into every *_VERSION_STRING rather than
	 * concatenated from these constants, so a new build must update them all by hand.
	 */
	public static final String IW_BUILDNUMBER = "1255";
	public static final String IW_BUILDDATE = "20091215";
	/**
	 * Each display string follows the pattern: three-part version, the word Build, the build
	 * number, a fixed label, then the build date.
	 */
	public static final String IW_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String TT_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String TST_VERSION_STRING = "6.7.1 Build 1255 Melvaza 20091215";
	public static final String OD_VERSION_STRING = "5.5.1 Build 1255 Melvaza 20091215";
	public static final String DD_VERSION_STRING = "5.5.1 Build 1255 Melvaza 20091215";
	public static final String TDI_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String HA_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String LP_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String WFB_VERSION_STRING = "5.0.0 Build 1255 Melvaza 20091215";
	public static final String WIRELESS_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String FO_VERSION_STRING = "5.0.0 Build 1255 Melvaza 20091215";
	public static final String SYND_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String BLM_VERSION_STRING = "2.0.0 Build 1255 Melvaza 20091215";
	public static final String IFCWIN32TSSM_VERSION_STRING = "1.3.1 Build 1255 Melvaza 20091215";
	public static final String IFCWIN32IETB1_VERSION_STRING = "1.3.1 Build 1255 Melvaza 20091215";
	public static final String IFCCONFIG_VERSION_STRING = "1.3.1 Build 1255 Melvaza 20091215";
	public static final String VA_VERSION_STRING = "1.3.1 Build 1255 Melvaza 20091215";
	public static final String WD_VERSION_STRING = "0.0.0 Build 1255 Melvaza 20091215";
	public static final String WDT_VERSION_STRING = "6.7.1 Build 1255 Melvaza 20091215";
	public static final String TEAMCODE_VERSION_STRING = "1.0.0 Build 1255 Melvaza 20091215";
	public static final String LEO_VERSION_STRING = "1.0.0 Build 1255 Melvaza 20091215";
}
