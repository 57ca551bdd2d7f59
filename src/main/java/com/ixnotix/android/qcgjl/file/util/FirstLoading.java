/*
 * Key names for a preferences file that records which first-run guides have been shown; the class
 * holds only constants.
 */
package com.ixnotix.android.qcgjl.file.util;

/**
* <p>
*	<ul>
*		<li>引导页</li>
*	</ul>
* </p>
*/
public class FirstLoading {
	/*
	 * 文件名
	 */
	public static final String FILE_NAME = "firstLoad";
	
	/*
	 * 判断引导文件是否已加载
	 */
	public static final String GUIDE_HAS_LOAD	= "guide_has_load";
	
	/**
	 * Further keys in the same file, one per screen, written and read by callers as the guide for
	 * that screen is handled.
	 */
	public static final String MAIN 			= "main";
	public static final String GUANGJIE 		= "guangjie";
	public static final String WELFWARE 		= "welfware";
	public static final String PERSON_CENTER 	= "person_center";
	public static final String BRAND 			= "brand";
}
