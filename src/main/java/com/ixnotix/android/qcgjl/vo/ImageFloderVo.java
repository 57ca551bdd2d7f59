/*
 * Describes one folder of pictures on the device: its path, the first picture's path and a count.
 * All three are set by whoever scans the folder, and nothing here checks them against the files on
 * disk.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A picture folder on the device: its path, first picture and picture count.
 */
public class ImageFloderVo {

	private String dir;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public String getFirstImagePath() {
		return firstImagePath;
	}
	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
