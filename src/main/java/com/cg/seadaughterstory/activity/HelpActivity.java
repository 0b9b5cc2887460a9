/*
 * Full-screen help page whose whole background is one tap target that goes back to the main screen
 * through toMain.
 */
package com.cg.seadaughterstory.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cg.foxeatgrape.R;

/****************************************************************
 * 本类为：帮助界面，点击回到主界面
 * 类型继承：{@link BaseActivity}
 ****************************************************************/
public class HelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, because help_bg only exists once the content
		// view is in place.
		setFullScreenView(R.layout.help);
		findViewById(R.id.help_bg).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toMain();
			}
		});
	}
}
