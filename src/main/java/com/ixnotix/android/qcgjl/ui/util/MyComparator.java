/*
 * Compares two SortModel entries in a sort. Different sort letters decide the order by themselves,
 * and only equal letters fall through to the case-insensitive name comparison.
 */
package com.ixnotix.android.qcgjl.ui.util;

import com.ixnotix.android.qcgjl.entity.SortModel;

import java.util.Comparator;

/**
 * Orders the brand index by letter A to Z with "#" last, and by name within a letter.
 */
public class MyComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (!o1.getSortLetters().equals(o2.getSortLetters())) {
			if ("#".equals(o1.getSortLetters()))
				return 1;
			if ("#".equals(o2.getSortLetters()))
				return -1;
			// Plain String order is case-sensitive, so "B" comes before "C" but every lowercase
			// letter would follow every uppercase one.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		return o1.getName().compareToIgnoreCase(o2.getName());
	}
}
