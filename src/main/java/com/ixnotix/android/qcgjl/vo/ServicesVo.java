/*
 * Adapts each constant of the Services enum to BaseFiltVo, taking the key from its id and the name
 * from its name. getStyles makes one wrapper per constant in enum order, and getStylesMap builds
 * an id-to-name lookup. If two constants share an id, the later one wins.
 */
package com.ixnotix.android.qcgjl.vo;

import com.ixnotix.android.qcgjl.comm.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesVo extends BaseFiltVo{
	 
	private Services style;

	@Override
	public String getBaseKey() {
		// Throws NullPointerException if the wrapper was built with a null constant.
		return style.getId();
	}

	@Override
	public String getBaseName() {
		return style.getName();
	}
	
	public ServicesVo(Services style) {
		this.style = style;
	}

	public static List<ServicesVo> getStyles () {
		List<ServicesVo> lists = new ArrayList<ServicesVo>();
		for (Services styles : Services.values()) {
			lists.add(new ServicesVo(styles));
		}
		return lists;
	}
	
	public static Map<String, String> getStylesMap () {
		Map<String, String> results = new HashMap<String, String>();
		for (Services styles : Services.values()) {
			results.put(styles.getId(), styles.getName());
		}
		return results;
	}
	@Override
	public String getOther() {
		// Always returns null, so there is no extra value for this filter.
		return null;
	}
}
