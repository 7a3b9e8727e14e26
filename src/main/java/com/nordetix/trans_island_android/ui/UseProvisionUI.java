/*
 * Shows the stored usage rules. It loads the first UseProvision row from the local database and
 * puts its simplified or traditional text into the text view. A missing table, an empty table or a
 * database error each show the same "no data" toast instead.
 */
package com.nordetix.trans_island_android.ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.vo.UseProvision;

/**
 * 使用规定的界面
 */
@ContentView(R.layout.use_provision)
public class UseProvisionUI  extends  BaseActivity{
	@ViewInject(R.id.textView2)private TextView useProvision;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		DbUtils db=MyApplication.getDataase();
		try {
			if(db.tableIsExist(UseProvision.class)){
				// A null first row means the table exists but holds no rules yet.
				if(db.findFirst(UseProvision.class)!=null){
					UseProvision up=db.findFirst(UseProvision.class);
					// sp1 "flag" is the chosen language: simplified text unless traditional
					// was chosen.
					if(!MyApplication.sp1.getBoolean("flag", false)){
						useProvision.setText(up.getTextSimplified());
					}else{
						useProvision.setText(up.getTextTraditional());
					}
				}else{
					Toast.makeText(UseProvisionUI.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(UseProvisionUI.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			}
		} catch (DbException e) {
			e.printStackTrace();
			// The error path shows the same toast as the empty cases, so the user sees one message
			// for every failure.
			Toast.makeText(UseProvisionUI.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		}
	}

}
