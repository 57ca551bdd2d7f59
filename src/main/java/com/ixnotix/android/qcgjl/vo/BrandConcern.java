/*
 * Holds the status of a follow or unfollow answer as a string, compared as text.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * The answer to following or unfollowing a brand (userBrand/concern): status "1" followed, "0"
 * not followed.
 */
public class BrandConcern {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
