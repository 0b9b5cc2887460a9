/*
 * Turns database rows into string-only maps that can travel in an intent. Each byte[] value is
 * written to a file under the app's files directory and replaced by that file's absolute path;
 * other values are kept as they are. Info rows and page rows go through the same conversion.
 */
package com.cg.seadaughterstory.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****************************************************************
 * 本类为：把数据库数据转成可传递的文字：byte[] 写成文件，以文件路径代替
 ****************************************************************/
public class Fromant {

	/**
	 * 故事信息：与故事页相同的转换
	 */
	public static ArrayList<Map<String, String>> createInfos(Context context,
			List<Map<String, Object>> listInfoMap) throws IOException {
		return createImages(context, listInfoMap);
	}

	/**
	 * 故事页：图片和声音写到程序的 files 目录
	 */
	public static ArrayList<Map<String, String>> createImages(Context context,
			List<Map<String, Object>> listMap) throws IOException {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listMap.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, Object> entry : listMap.get(i).entrySet()) {
				Object value = entry.getValue();
				if (value instanceof byte[]) {
					// The file name is the column name plus the row index; for example, row 2's
					// sp_img goes to sp_img_2, and a later run overwrites the same file.
					File file = new File(context.getFilesDir(), entry.getKey() + "_" + i);
					FileOutputStream out = new FileOutputStream(file);
					out.write((byte[]) value);
					out.close();
					value = file.getAbsolutePath();
				}
				// Values that are not bytes are the Strings or nulls that DBHelper.query produces,
				// so this cast holds for its output.
				map.put(entry.getKey(), (String) value);
			}
			list.add(map);
		}
		return list;
	}
}
