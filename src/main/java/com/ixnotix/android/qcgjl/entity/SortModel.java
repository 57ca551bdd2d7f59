/*
 * One row of the old brand index: the name shown and its index letter. BrandSortAdapter reads the
 * first character of sortLetters, so that string must never be empty for a row it shows.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * A row of the old brand index (ui.SearchActivity): the shown name and its index letter ("#" for
 * names not starting with A-Z).
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
