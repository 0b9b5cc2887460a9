/*
 * Loads every page row with its image, text-image and sound bytes. Ordering by sp_id makes each
 * row's list position sp_id minus one, which is the page index the reading screens use.
 */
package com.cg.seadaughterstory.biz;

import android.content.Context;

import com.cg.seadaughterstory.dao.base.DBHelper;

import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：故事页(图片、文字图片、声音)业务类
 ****************************************************************/
public class StoryPageDetailBiz {
	public List<Map<String, Object>> listAllBytes(Context context) {
		return new DBHelper(context).query("select * from story_page_detail order by sp_id");
	}
}
