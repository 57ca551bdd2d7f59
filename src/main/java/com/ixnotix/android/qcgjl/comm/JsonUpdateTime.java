/*
 * A file name and two key names, one for the brand filter style and one for the city district
 * list.
 */
package com.ixnotix.android.qcgjl.comm;

public class JsonUpdateTime {

	public static final String FILENAME = "JsonUpdateTime";
	
	public static final String BRANDFLITSTYLE = "brandfiltStyle";
	
	public static final String CITYDISTRICTLIST="cityDistrictList";

}
