/*
 * Loads every story_info row through DBHelper.query, each row a column-name map whose si_tipsound
 * is raw bytes; with the data DBHelper writes, this is one "cn" row.
 */
package com.cg.seadaughterstory.biz;

import android.content.Context;

import com.cg.seadaughterstory.dao.base.DBHelper;

import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：故事信息(语言、提示音)业务类
 ****************************************************************/
public class StoryInfoBiz {
	public List<Map<String, Object>> getListInfoMap(Context context) {
		return new DBHelper(context).query("select * from story_info");
	}
}
