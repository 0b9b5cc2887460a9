/*
 * Serializable holder of the reader's choices, passed between screens as the intent extra "state".
 * langType defaults to "cn" and isAuto to "auto". isRead starts null, which showPage treats as
 * silent reading.
 */
package com.cg.seadaughterstory.bean;

import java.io.Serializable;

/****************************************************************
 * 本类为：状态(语言、浏览方式)封装类
 ****************************************************************/
public class StoryState implements Serializable {
	/**
	 * A fixed id keeps serialized instances compatible when the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;
	/** 语言：只有中文数据 **/
	private String langType = "cn";
	/** 翻页方式："hand" 或 "auto" **/
	private String isAuto = "auto";
	/** 浏览方式："listen" 或 "read" **/
	private String isRead;
	/** 故事页 **/
	private int spId;

	public String getLangType() {
		return langType;
	}

	public void setLangType(String langType) {
		this.langType = langType;
	}

	public String getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(String isAuto) {
		this.isAuto = isAuto;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setSpId(int spId) {
		this.spId = spId;
	}
}
