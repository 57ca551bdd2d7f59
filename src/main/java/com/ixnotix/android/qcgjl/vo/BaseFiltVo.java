/*
 * Base for filter entries that supply a key, a name and an extra value; toString shows only the
 * key and the name.
 */
package com.ixnotix.android.qcgjl.vo;

public abstract class BaseFiltVo {
	public abstract String getBaseKey();
	public abstract String getBaseName();
	public abstract String getOther();
	@Override
	public String toString() {
		return "BaseFiltVo [getBaseKey()=" + getBaseKey() + ", getBaseName()="
				+ getBaseName() + "]";
	}
}
