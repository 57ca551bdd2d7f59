/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.ixnotix.android.qcgjl.vo;

public class UserHintVo {
}
