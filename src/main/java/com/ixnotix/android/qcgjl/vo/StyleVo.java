/*
 * Adapts each constant of the Style enum to BaseFiltVo, taking the key from its id and the name
 * from its name. getStyles wraps every constant in enum order, and getStylesMap maps id to name.
 * With a duplicate id, the later constant wins.
 */
package com.ixnotix.android.qcgjl.vo;

import com.ixnotix.android.qcgjl.comm.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleVo extends BaseFiltVo{
	 
	private Style style;

	@Override
	public String getBaseKey() {
		// Throws NullPointerException when built with a null Style.
		return style.getId();
	}

	@Override
	public String getBaseName() {
		return style.getName();
	}
	
	public StyleVo(Style style) {
		this.style = style;
	}

	public static List<StyleVo> getStyles () {
		List<StyleVo> lists = new ArrayList<StyleVo>();
		for (Style styles : Style.values()) {
			lists.add(new StyleVo(styles));
		}
		return lists;
	}
	
	public static Map<String, String> getStylesMap () {
		Map<String, String> results = new HashMap<String, String>();
		for (Style styles : Style.values()) {
			results.put(styles.getId(), styles.getName());
		}
		return results;
	}
	@Override
	public String getOther() {
		// Always null: no extra value here.
		return null;
	}
}
