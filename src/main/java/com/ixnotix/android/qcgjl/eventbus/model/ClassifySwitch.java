/*
 * Eight fixed classification entries, each carrying a Chinese display label from getType;
 * getPosition returns declaration order, so reordering constants shifts every position.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

public enum ClassifySwitch {
	ClassifyWomenWear("女士服装"),
	ClassifyLadiesShoesBag("女士鞋包"),
	ClassifyCosmetology("美容美妆"),
	ClassifyWatch("钟表配饰"),
	ClassifyMotherBaby("母婴亲子"),
	ClassifyMenWear("男士服装"),
	ClassifyMenShoesBag("男士鞋包"),
	ClassifyLiveHome("生活家居");


	private String type;
	private ClassifySwitch(String type) {
		this.type 	= type;
	}

	public int getPosition() {
		return this.ordinal();
	}

	public String getType() {
		return type;
	}
}
