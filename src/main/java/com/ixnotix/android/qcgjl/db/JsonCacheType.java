/*
 * Holds the int type keys that tag entries in JsonSqlCache; SEARCHKEYWORDS marks the search
 * keyword entry.
 */
package com.ixnotix.android.qcgjl.db;

public class JsonCacheType {
	public static final int SEARCHKEYWORDS = 1;
}
