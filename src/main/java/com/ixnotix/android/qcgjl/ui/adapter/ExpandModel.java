/*
 * Abstract parent item that supplies its list of child items of type Tc.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import java.util.List;

public abstract class ExpandModel<Tc> {

	public abstract List<Tc> getChildList();

}
