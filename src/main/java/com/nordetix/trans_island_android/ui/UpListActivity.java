/*
 * Shows a list of stops passed in through intent extras, in boarding mode when "flag" is true and
 * alighting mode otherwise. Tapping a stop returns its name ("zdmc") and id ("zdbaseid") to the
 * caller, with result code 1 for boarding or 2 for alighting, then closes the screen. When
 * "up_down_flag" is 0 or absent, the tap also writes the stop into the first BuyTickSelect row of
 * the local database. "back_flag" decides whether the return-trip fields or the outbound fields
 * are written. The top bar is built first: initTopData fills topText, then AppInitTop.initTop
 * applies it.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.UpDownAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.MomentZhanDian;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择从哪个站点搭载
 */
@ContentView(R.layout.setting)
public class UpListActivity extends BaseActivity{
	@ViewInject(R.id.re_top)private RelativeLayout re_top;
	@ViewInject(R.id.left_text)private ImageView left_text;
	@ViewInject(R.id.center_text)private TextView center_text;
	@ViewInject(R.id.right_text)private ImageView right_text;
	@ViewInject(R.id.listView1)private ListView listView;
	/**
	 * Stops in the order they were read from the extras, so a list position maps straight to the
	 * tapped row's stop.
	 */
	private List<MomentZhanDian> zdbase_list;
	private TopText topText;
	private DbUtils db;
	/**
	 * The single persisted selection row, reloaded on each tap. Boarding and alighting choices
	 * made on separate visits update the same row.
	 */
	private BuyTickSelect buy_select;
	//启示地的详细信息
	private DiquData qs_diqu;
	//终点的详细信息
	private DiquData zd_diqu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ContentView layout and the @ViewInject fields. initUI reads these views, so
		// it must run after this call.
		ViewUtils.inject(this);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// Must come before initTop, which reads the ui type, the views and the title from topText.
		initTopData();
		//初始化顶部栏
		AppInitTop.initTop(topText);
		zdbase_list=new ArrayList<MomentZhanDian>();
		db=MyApplication.getDataase();
		if(getIntent().getBooleanExtra("flag", false)){
			//启始地到达上车地
			qs_diqu=(DiquData) getIntent().getSerializableExtra("qs_diqu");
			// Reads extras "up0" to "up{size-1}"; for example, size 3 reads up0, up1 and up2. With
			// size 0 or missing, the list stays empty, and no adapter or click listener is set.
			for(int i=0;i<getIntent().getIntExtra("size",0);i++){
				zdbase_list.add((MomentZhanDian)getIntent().getSerializableExtra("up"+i));
			}
			if(zdbase_list!=null&zdbase_list.size()>0){
				listView.setAdapter(new UpDownAdapter(UpListActivity.this, zdbase_list));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("zdmc",zdbase_list.get(position).getZdbaseName());
						intent.putExtra("zdbaseid", zdbase_list.get(position).getZdid());
						// The stop is only persisted when "up_down_flag" is 0 or absent; with any
						// other value the tap just returns the result.
						if(getIntent().getIntExtra("up_down_flag", 0)==0){
							try {
								if(db.tableIsExist(BuyTickSelect.class)){
									// findFirst returns the first stored row, or null when the
									// table is empty; in that case a new row is created and saved.
									buy_select=db.findFirst(BuyTickSelect.class);
									if(buy_select==null){
										buy_select=new BuyTickSelect();
										setUpStop(buy_select, zdbase_list.get(position));
										db.save(buy_select);
									}else{
										setUpStop(buy_select, zdbase_list.get(position));
										db.update(buy_select);
									}
								}else{
									// If the table does not exist yet, saving a new record creates
									// it with only this leg's boarding fields set.
									buy_select=new BuyTickSelect();
									setUpStop(buy_select, zdbase_list.get(position));
									db.save(buy_select);
								}
							} catch (DbException e) {
								// A database failure is only logged; the result is still set and
								// the screen still closes.
								e.printStackTrace();
							}
						}
						// Result code 1 lets the caller tell a boarding choice apart from an
						// alighting choice (code 2).
						setResult(1, intent);
						AppManager.getAppManager().finishActivity();
					}
				});
			}
		}else{
			//到达终点站选择
			zd_diqu=(DiquData) getIntent().getSerializableExtra("zd_diqu");
			// The same indexing as the boarding branch, with the "down" prefix: "down0" to
			// "down{size-1}".
			for(int i=0;i<getIntent().getIntExtra("size",0);i++){
				zdbase_list.add((MomentZhanDian)getIntent().getSerializableExtra("down"+i));
			}
			if(zdbase_list!=null&zdbase_list.size()>0){
				listView.setAdapter(new UpDownAdapter(UpListActivity.this, zdbase_list));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("zdmc",zdbase_list.get(position).getZdbaseName());
						intent.putExtra("zdbaseid", zdbase_list.get(position).getZdid());
						// As in the boarding branch, persistence depends only on "up_down_flag"
						// being 0 or absent.
						if(getIntent().getIntExtra("up_down_flag", 0)==0){
							try {
								if(db.tableIsExist(BuyTickSelect.class)){
									buy_select=db.findFirst(BuyTickSelect.class);
									if(buy_select==null){
										buy_select=new BuyTickSelect();
										setDownStop(buy_select, zdbase_list.get(position));
										db.save(buy_select);
									}else{
										setDownStop(buy_select, zdbase_list.get(position));
										db.update(buy_select);
									}
								}else{
									buy_select=new BuyTickSelect();
									setDownStop(buy_select, zdbase_list.get(position));
									db.save(buy_select);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						// Result code 2 marks an alighting choice.
						setResult(2, intent);
						AppManager.getAppManager().finishActivity();
					}
				});
			}
		}
		
	}
	/**
	 * 返程选择写入返程的上车点，否则写入去程的上车点
	 */
	private void setUpStop(BuyTickSelect select, MomentZhanDian stop){
		// "back_flag" defaults to false, so a caller that omits it writes the outbound boarding
		// fields.
		if(getIntent().getBooleanExtra("back_flag", false)){
			select.setBack_upAdd(stop.getZdbaseName());
			select.setBack_qszd(stop.getZdid());
		}else{
			select.setUpAdd(stop.getZdbaseName());
			select.setQszd(stop.getZdid());
		}
	}
	/**
	 * 返程选择写入返程的下车点，否则写入去程的下车点
	 */
	private void setDownStop(BuyTickSelect select, MomentZhanDian stop){
		// The same "back_flag" rule as setUpStop, applied to the alighting fields.
		if(getIntent().getBooleanExtra("back_flag", false)){
			select.setBack_downAdd(stop.getZdbaseName());
			select.setBack_zdzd(stop.getZdid());
		}else{
			select.setDownAdd(stop.getZdbaseName());
			select.setZdzd(stop.getZdid());
		}
	}
	/**
	 * 初始化Top栏数据
	 */
	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText=new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		// Uses the same "flag" extra as initUI, so the title always matches the list mode.
		if(getIntent().getBooleanExtra("flag", false)){
			topText.setCenter_string(getResources().getString(R.string.select_up));
		}else{
			topText.setCenter_string(getResources().getString(R.string.select_down));
		}
		topText.setRight_text(right_text);
		// UPLISTACTIVITY makes initTop show only the left back arrow and bind it to close the
		// screen.
		topText.setUi_type(Constant.UPLISTACTIVITY);
	}

}
