/*
 * Holds one match entry with its pictures, title, collocation id, favourite state and a tag JSON
 * string, which getTagDto turns into TagVo objects when called.
 */
package com.ixnotix.android.qcgjl.vo;

import com.alibaba.fastjson.JSONArray;
import com.ixnotix.android.qcgjl.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoverMatchVo {
	/**
	 * Starts as an empty string, so getTitle returns "" and not null when no title is set.
	 */
	private String title ="";
	private String mainPicUrl;
	/**收藏状态 1表示收藏，0表示不收藏*/
	private int isSupport;
	/**
	 * 列表demo图
	 */
	private String thumbMainPicUrl;
	private String collocationId;
	private String tagText;

	/**
	 * Parses tagText into a new list on every call, so edits to the result are not kept. Empty
	 * text or a parse failure gives an empty list, and a failure's stack trace is printed.
	 */
	public List<TagVo> getTagDto() {
		List<TagVo> tagDto = new ArrayList<TagVo>();
		if (!StringUtil.isEmpty(tagText)) {
			try {
				List<TagVo> array = JSONArray.parseArray(tagText, TagVo.class);
				tagDto.clear();
				tagDto.addAll(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tagDto;
	}

	public String getMainPicUrl() {
		return mainPicUrl;
	}

	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCollocationId() {
		return collocationId;
	}

	public void setCollocationId(String collocationId) {
		this.collocationId = collocationId;
	}

	public int getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(int isSupport) {
		this.isSupport = isSupport;
	}

	public String getThumbMainPicUrl() {
		return thumbMainPicUrl;
	}

	public void setThumbMainPicUrl(String thumbMainPicUrl) {
		this.thumbMainPicUrl = thumbMainPicUrl;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}
}
