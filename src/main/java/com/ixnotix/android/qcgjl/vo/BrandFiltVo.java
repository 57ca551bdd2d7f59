/*
 * Holds one filter or sort choice. Callers that work only with BaseFiltVo reach it through
 * getBaseKey, which returns the id, and getBaseName, which returns the name. other holds an extra
 * value and checked holds the selection state.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A filter or sort choice: a label and the key sent to the server.
 */
public class BrandFiltVo extends BaseFiltVo {

	private String name;
	private String id;
	private String other;
	private boolean checked;

	/**
	 * Leaves other null and checked false; the no-argument subclass constructors pass nulls here.
	 */
	public BrandFiltVo(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public BrandFiltVo(String name, String id, String other, boolean checked) {
		this.name = name;
		this.id = id;
		this.other = other;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	@Override
	public String getBaseKey() {
		return id;
	}
	@Override
	public String getBaseName() {
		return name;
	}
}
