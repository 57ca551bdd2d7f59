/*
 * Declares an empty value class with no fields or methods.
 */
package com.ixnotix.android.qcgjl.vo;

public class ActivityVo {
}
