/*
 * An empty class with no members or behaviour.
 */
package com.ixnotix.android.qcgjl.util;

public class DialogUtil {
}
