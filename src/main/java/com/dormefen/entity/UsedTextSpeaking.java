/*
 * Row model whose four fields xUtils maps by their column annotations to same-named columns, with
 * plain getters and setters.
 */
package com.dormefen.entity;

import com.lidroid.xutils.db.annotation.Column;

public class UsedTextSpeaking {
	
	@Column(column = "id")
	private Integer id;
	@Column(column = "usedText")
	private String usedText;
	@Column(column = "isSelect")
	private Boolean isSelect;
	@Column(column = "UUID")
	private String UUID;
	
	/**
	 * Unboxes the Integer field, so an id must be set first or this throws NullPointerException.
	 */
	public int getId() {
		return id;
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public String getUUID() {
		return UUID;
	}

	public String getUsedText() {
		return usedText;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public void setUsedText(String usedText) {
		this.usedText = usedText;
	}

}
