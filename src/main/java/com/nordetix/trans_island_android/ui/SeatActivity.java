/*
 * Lets the user pick seats on a seat grid for one trip and choose a passenger type for each seat,
 * then hands the choice to the next screen. The layout of seat numbers comes from the local
 * database, and a seat-check request decides which cells can be picked; handler messages build the
 * grid only after that request answers. A tap on a pickable cell fetches the price list once,
 * caches it in list, and opens a popup. A pick in the popup adds a "type-price-seat" entry to
 * buy_ticket and recomputes sum_price. Confirm either accepts an unchanged earlier selection as it
 * is or sends a lock request, then saves the ticket and moves on. The back_flag extra switches
 * every request, count check and target screen to the two-way variant.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.PopupSeatAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.MoveGestureDetector;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.view.SeatTableView;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MomentBanci;
import com.nordetix.trans_island_android.vo.SeatMo;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZuoWeiData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.seat)
public class SeatActivity extends BaseActivity implements View.OnTouchListener{
	
	/**
	 * ViewUtils.inject in onCreate fills the ViewInject fields, so they are null until that call
	 * has run.
	 */
	@ViewInject(R.id.seatviewcont)private SeatTableView seatTableView;
	@ViewInject(R.id.center_text)private TextView center_text;
	@ViewInject(R.id.right_text)private ImageView right_text;
	@ViewInject(R.id.left_text)private ImageView left_text;
	@ViewInject(R.id.include_content)private RelativeLayout re_top;
	@ViewInject(R.id.confirm)private Button confirm;
	@ViewInject(R.id.money)private TextView money;
	@ViewInject(R.id.re)private RelativeLayout re;
	ListView listView1;
	private boolean seat_loading = true;
	/**
	 * Seat numbers taken from the zw field of the seat-check response. A grid cell whose number
	 * appears here gets status 1, which is the status onTouch treats as free to pick. The array
	 * stays empty when the request fails or reports zws 0.
	 */
	private String[] zw = new String[]{};
	private MomentBanci banci;
	private DbUtils db;
	private TopText topText;
	private int defWidth = 20;
	/**
	 * The grid is always 17 by 6 cells. initSeatTable indexes string_ as i*6+j, so maxColumn must
	 * stay 6 for cells to line up with seat numbers.
	 */
	private int maxRow = 17;
	private int maxColumn = 6;
	private float height;
	/**
	 * Pan offsets of the grid. onTouch resets mFocusX to 0 after every event, so only vertical
	 * panning survives; mFocusY is clamped to the range [-minTop, 0].
	 */
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private Matrix mMatrix = new Matrix();
	private int minTop;
	private int[] oldClick = new int[2];
	private int[] newClick = new int[2];
	/**
	 * True when the current gesture must not count as a tap. A second finger, a cancel, or a move
	 * of more than 1 px sets it; ACTION_DOWN clears it.
	 */
	private boolean eatClick = true;
	/**
	 * Sentinel that getClickPoint returns when no pickable cell is hit. The same array instance is
	 * returned each time, so callers only read it.
	 */
	private int[] noSeat = new int[]{-1,-1};
	/**
	 * Seat numbers in row-major order with 6 per row, taken from the zwt column of a ZuoWeiData
	 * row. The value "-1" marks a position without a seat.
	 */
	private String[] string_ = new String[]{};
	private int count;
	private PopupWindow popup = null;
	private int screenWidth;
	private List<String> list;
	private SharedPreferences sp;
	SpannableStringBuilder style;
	/**
	 * Grid model that seatTableView draws. A cell stays null when it is a "-1" gap or lies past
	 * the end of string_.
	 */
	private SeatMo[][] seatTable;
	/**
	 * Filled only from the buy_flag extras. had_zw holds, for each seat held earlier, its index
	 * into string_; had_type holds that seat's passenger type at the same position.
	 */
	private int[] had_zw;
	private int[] had_type;
	private String[] price_type;
	private BuyTickSelect ticket;
	private String seat_;
	/**
	 * Each entry is "type-price-seatName", e.g. "1-120.0-15". Its toString, "[1-120.0-15,
	 * 3-60.0-16]", is what the ticket stores, and readers strip the brackets and split on commas,
	 * which leaves a leading space on later items.
	 */
	private ArrayList<String> buy_ticket = new ArrayList<>();
	private float sum_price = 0.0f;
	private float taopiao;
	/**
	 * True from the tap on a free seat until the popup is dismissed. While it is set, ACTION_UP
	 * does nothing, so a second seat cannot start a selection.
	 */
	boolean click_flag = false;
	String str="";
	/**
	 * Span bounds for colouring the money text, from just after the first ':' to the end. If the
	 * label has no ':', indexOf gives -1, so bstart is 0 and the whole text is coloured.
	 */
	int bstart=0;
	int bend=0;
	private ZuoWeiData zwt;
	private int zws;
	private XianluData xianlu;
	private MoveGestureDetector mMoveDetector;
	private HttpUtils httpUtils = HttpHelper.http();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initTopData();
		// initTopData must run first because it builds the TopText that AppInitTop.initTop
		// receives.
		AppInitTop.initTop(topText);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The pixel cell size is set on the view before any data loads. onTouch also reads it to
		// work out how far the grid may scroll.
		defWidth = getResources().getDimensionPixelSize(R.dimen.padding_20dp);
		seatTableView.setDefWidth(defWidth);
		// initDialot runs before the seat-check request starts. Every path that builds the grid
		// later calls PopupCommon.desteryDialog.
		initDialot();
		initData();
	}
	private void initDialot() {
		PopupCommon.loadingDialog(this);
		
	}
	private void initData() {
		list = new ArrayList<>();
		sp = MyApplication.sp3;
		// Vertical offset added to the popup's y position in getPopupWindows; it is 0 when the
		// preference is missing.
		height = sp.getFloat("top_height", 0);
		mMoveDetector = new MoveGestureDetector(this, new MoveListener());
		db = MyApplication.getDataase();
		xianlu = (XianluData) getIntent().getSerializableExtra("xianlu");
		banci = (MomentBanci) getIntent().getSerializableExtra("banci");
		// banci must arrive as a Serializable extra, because getZws is called on it without a null
		// check. Its zws selects the ZuoWeiData rows below.
		zws = banci.getZws();
		// A tag_change of 1 hides the price label. The popup then switches to single-seat mode, in
		// which each pick replaces the previous one.
		if(getIntent().getIntExtra("tag_change", 0) == 1){
			money.setVisibility(View.GONE);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In two-way mode the return leg must have exactly as many seats as the outbound
				// leg. For example, a stored seat "[1-120.0-15, 3-60.0-16]" splits into 2 parts,
				// so exactly 2 return seats are needed.
				if(getIntent().getBooleanExtra("back_flag",false)){
					String[] count = ticket.getSeat().split(",");
					if(count.length == buy_ticket.size()){
						doNext();
					}else{
						Toast.makeText(SeatActivity.this,"您选择的套票类型或者数据不一样",Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					doNext();
				}
			}

		});
		
		left_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getIntent().getBooleanExtra("back_flag",false)){
					BuyDetailReturn.returnDoubleDetails(SeatActivity.this,114);
				}else{
					BuyDetailReturn.returnDetails(SeatActivity.this,114);
				}
			}
		});
		try {
			/**
			 * 初始化参数
			 */
			ticket = new BuyTickSelect();
			// Reuses the first saved BuyTickSelect row when one exists; otherwise a new empty one
			// is used. The doNext and popup paths later read its ids and seat strings.
			if(db.findFirst(BuyTickSelect.class)!=null){
                ticket = db.findFirst(BuyTickSelect.class);
			}
			
			// The seat check, and with it the grid and its touch listener, runs only when at least
			// one ZuoWeiData row has this zws. Without such a row, seatTable stays null.
			if(db.findFirst(Selector.from(ZuoWeiData.class).where("zws", "=", zws)) != null){
				List<ZuoWeiData> list_zuowei_all = db.findAll(Selector.from(ZuoWeiData.class).where("zws", "=", zws));
				// When several rows qualify, the last row whose zwt contains a comma supplies
				// string_.
				for(ZuoWeiData zuoweidata : list_zuowei_all){
					if(zuoweidata.getZwt()!= null &&zuoweidata.getZwt().contains(",")){
						zwt = zuoweidata;
						string_ = zwt.getZwt().split(",");
					}
				}
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("par", RequestParamsUtils.getCheckZW(banci.getBcid()+""));
				httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ZW_CHECK, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(Constant.IS_DEBUG)
							Log.e("ISLAND", "RequestParamsUtils.getCheckZW():"+arg0+"-"+arg1);
						seat_loading = true;
						PopupCommon.desteryDialog(SeatActivity.this);
						initSeatTable();
						initUI();
						seatTableView.invalidate();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						seat_loading = true;
						if(Constant.IS_DEBUG)
							Log.v("ISLAND", "RequestParamsUtils.getCheckZW():"+arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// Code 1 with a nonzero zws loads zw and sends message 0. Every other
							// answer sends message 10, which builds the same grid with zw empty. A
							// JSONException sends nothing, so the grid is never built.
							if(json.getInt("code") == 1){
								JSONObject data = json.getJSONObject("data");
								if(data.getInt("zws") == 0){
									handler.sendEmptyMessage(10);
								}else{
									zw = data.getString("zw").split(",");
									handler.sendEmptyMessage(0);
								}
							}else{
								handler.sendEmptyMessage(10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}

				});

			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}

		
		
	}
	/**
	 * 确认选座：与已选座位一致时直接返回，否则锁定座位
	 */
	private void doNext(){
		// isGoBack is always 1, so only sum_price decides whether the lock request runs.
		int isGoBack = 1;
		// This shortcut applies only when seats came in through the buy_flag extras and the count
		// of selected seats is unchanged.
		if(had_type != null && had_type.length == buy_ticket.size()){
			int[] lishi = new int[buy_ticket.size()];
			int[] lishi_zw = new int[buy_ticket.size()];
			for(int i = 0;i<buy_ticket.size();i++){
				lishi[i] = Integer.valueOf(buy_ticket.get(i).split("-")[0]);
				lishi_zw[i] = Integer.valueOf(buy_ticket.get(i).split("-")[2]);
			}
			int count_i = 0;
			for(int i = 0;i<buy_ticket.size();i++){
				for(int j = 0;j<buy_ticket.size();j++){
					// For each held seat, the inner loop looks for an entry with the same type and
					// seat number; string_[had_zw[i]] turns the stored index back into a seat
					// number. For example, had_type {1,3}, held seats 15 and 16, and buy_ticket
					// ["1-120.0-15","3-60.0-16"] give count_i 2.
					if(had_type[i] == lishi[j] & Integer.valueOf(string_[had_zw[i]]) == lishi_zw[j]){
						count_i++;
						break;
					}
				}
			}
			// When every held seat is matched, the selection has not changed, so it is saved and
			// passed on without a new lock request.
			if(count_i == buy_ticket.size()){
				if(getIntent().getBooleanExtra("back_flag",false)){
					ticket.setBack_seat(buy_ticket.toString());
				}else{
					ticket.setSeat(buy_ticket.toString());
				}
				try {
					db.saveOrUpdate(ticket);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Result code 5 with seat_flag 1 and seat_price goes back to GoBackTicket when
				// AppManager.isExitActivity reports it; otherwise GoBackTicket is started. Either
				// way this screen is finished.
				if(getIntent().getBooleanExtra("back_flag",false)){
					if(AppManager.getAppManager().isExitActivity(GoBackTicket.class)){
						Intent intent = new Intent();
						intent.putExtra("seat_flag", 1);
						intent.putExtra("seat_price", sum_price);
						setResult(5, intent);
						AppManager.getAppManager().finishActivity();
						return;
					}
					Intent intent = new Intent(activity, GoBackTicket.class);
					intent.putExtra("seat_flag", 1);
					intent.putExtra("seat_price", sum_price);
					startActivity(intent);
					AppManager.getAppManager().finishActivity();
					return;
				}
				// The one-way path uses the same result-or-start choice with BuyTicketActivity.
				// Only the start branch also passes taopiao.
				if(AppManager.getAppManager().isExitActivity(BuyTicketActivity.class)){
					Intent intent = new Intent();
					intent.putExtra("seat_flag", 1);
					intent.putExtra("seat_price", sum_price);
					activity.setResult(5, intent);
					AppManager.getAppManager().finishActivity(activity);
					return;
				}
				Intent intent = new Intent(activity, BuyTicketActivity.class);
				intent.putExtra("seat_flag", 1);
				intent.putExtra("taopiao", taopiao);
				intent.putExtra("seat_price", sum_price);
				activity.startActivity(intent);
				AppManager.getAppManager().finishActivity(activity);
				return;
			}
		}
		// With nothing selected, sum_price is 0 and confirm does nothing. The lock request needs
		// at least one seat with a price above zero.
		if(isGoBack == 1 & sum_price > 0.0f){
			PopupCommon.loadingPopup(activity, re);
			RequestParams params = new RequestParams();
			String params_zw = "";
			// Joins the seat parts of buy_ticket with commas. For example,
			// ["1-120.0-15","3-60.0-16"] becomes "15,16".
			for(int i = 0;i<buy_ticket.size();i++){
				if(i == buy_ticket.size()-1){
					params_zw = params_zw + buy_ticket.get(i).split("-")[2];
				}else{
					params_zw = params_zw + buy_ticket.get(i).split("-")[2] + ",";
				}
			}
			String s;
			if(getIntent().getBooleanExtra("back_flag",false)){
				// Rebuilds the outbound seat list from the stored string, sending "-1" for any
				// seat name containing ".1", ".2" or ".3". For example, "[1-120.0-15,
				// 2-30.0-15.1]" gives "15,-1".
				String[] go_zw_s = ticket.getSeat().substring(1,ticket.getSeat().length()-1).split(",");
				String go_zw = "";
				for(int i = 0;i<go_zw_s.length;i++){
					if(i == go_zw_s.length-1){
						if(go_zw_s[i].split("-")[2].contains(".1") | go_zw_s[i].split("-")[2].contains(".2")
								| go_zw_s[i].split("-")[2].contains(".3")){
							go_zw = go_zw + "-1";
						}else{
							go_zw = go_zw + go_zw_s[i].split("-")[2];
						}
					}else if(go_zw_s[i].split("-")[2].contains(".1") | go_zw_s[i].split("-")[2].contains(".2")
							| go_zw_s[i].split("-")[2].contains(".3")){
						go_zw = go_zw + "-1,";
					}else{
						go_zw = go_zw + go_zw_s[i].split("-")[2] + ",";
					}
				}
				// The two-way lock sends "2" with both runs' ids, both seat lists and the return
				// leg's qszd. The one-way lock sends "1" with this run's id, its seats and its
				// qszd.
				s = RequestParamsUtils.getLockDoubleZW("2", ticket.getBcid()+"", go_zw, ticket.getBack_bcid()+"", params_zw, ticket.getBack_qszd()+"");
			}else{
				s = RequestParamsUtils.getLockZW("1", ticket.getBcid()+"", params_zw, ticket.getQszd()+"");
			}
			params.addQueryStringParameter("par", s);
			httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ZW_LOCK, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if(Constant.IS_DEBUG)
						Log.e("ISLAND", "RequestParamsUtils.getLockZW():"+arg0+"-"+arg1);
					PopupCommon.destery(activity);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if(Constant.IS_DEBUG)
						Log.v("ISLAND", "RequestParamsUtils.getLockZW():"+arg0.result);
					try {
						JSONObject json = new JSONObject(arg0.result);
						// Only a code of 1 saves the seats and leaves this screen. Any other code
						// shows the server's msg, and the selection stays on screen.
						if(json.getInt("code") == 1){
							if(getIntent().getBooleanExtra("back_flag",false)){
								ticket.setBack_seat(buy_ticket.toString());
							}else{
								ticket.setSeat(buy_ticket.toString());
							}
							try {
								db.saveOrUpdate(ticket);
							} catch (DbException e) {
								e.printStackTrace();
							}
							if(getIntent().getBooleanExtra("back_flag",false)){
								if(AppManager.getAppManager().isExitActivity(GoBackTicket.class)){
									Intent intent = new Intent();
									intent.putExtra("seat_flag", 1);
									intent.putExtra("seat_price", sum_price);
									setResult(5, intent);
									AppManager.getAppManager().finishActivity();
								}else{
									Intent intent = new Intent(activity, GoBackTicket.class);
									intent.putExtra("seat_flag", 1);
									intent.putExtra("seat_price", sum_price);
									startActivity(intent);
									AppManager.getAppManager().finishActivity();
								}
							}else if(AppManager.getAppManager().isExitActivity(BuyTicketActivity.class)){
								Intent intent = new Intent();
								intent.putExtra("seat_flag", 1);
								intent.putExtra("seat_price", sum_price);
								intent.putExtra("taopiao", taopiao);
								activity.setResult(5, intent);
								AppManager.getAppManager().finishActivity(activity);
							}else{
								Intent intent = new Intent(activity, BuyTicketActivity.class);
								intent.putExtra("seat_flag", 1);
								intent.putExtra("seat_price", sum_price);
								intent.putExtra("taopiao", taopiao);
								activity.startActivity(intent);
								AppManager.getAppManager().finishActivity(activity);
							}
						}else{
							PopupCommon.alterDialog(SeatActivity.this, json.getString("msg"));
						}
						// PopupCommon.destery is called after both outcomes. A JSONException skips
						// it.
						PopupCommon.destery(activity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Message 0, sent after a successful check, and message 10, sent after an empty or
			// failed check, both build the grid, attach touch handling and redraw it.
			if(msg.what == 0){
				PopupCommon.desteryDialog(SeatActivity.this);
				initSeatTable();
				initUI();
				seatTableView.invalidate();
			}else if(msg.what == 1){
				// Message 1 is sent when the passenger-type popup closes without a pick. It sets
				// the seat stored in x_ and y_ back to status 1, undoing the tentative status 2
				// set in onTouch.
				PopupCommon.desteryDialog(SeatActivity.this);
				seatTable[x_][y_].status = 1;
				seatTableView.invalidate();
				PopupCommon.destery(activity);
			}else if(msg.what == 10){
				PopupCommon.desteryDialog(SeatActivity.this);
				initSeatTable();
				initUI();
				seatTableView.invalidate();
			}
		};
	};
	private void initUI() {
		// selectedSeats is recreated here, so it exists only after the grid has been built.
		selectedSeats = new ArrayList<SeatMo>();
		seatTableView.setSeatTable(seatTable);
		seatTableView.setRowSize(maxRow);
		seatTableView.setColumnSize(maxColumn);
		// Touch handling is attached only now, so taps before the seat check answers are ignored.
		seatTableView.setOnTouchListener(this);
	}
	private void initSeatTable() {
		seatTable = new SeatMo[maxRow][maxColumn];
		/**
		 * 刚进来进行初始化
		 */
		if(getIntent().getBooleanExtra("buy_flag",false)){
			// Restores an earlier selection passed in as extras. The seat string is expected in
			// the "[type-price-seat, ...]" form produced by buy_ticket.toString().
			sum_price = getIntent().getFloatExtra("sum_price",0.0f);
			seat_ = getIntent().getStringExtra("seat");
			if(seat_.contains("-")){
				confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				String[] a = seat_.substring(1,seat_.length()-1).split(",");
				had_zw = new int[a.length];
				had_type = new int[a.length];
				for(int j=0;j<a.length;j++){
					buy_ticket.add(a[j].trim());
					for(int i=0;i<string_.length;i++){
						had_type[j] =Integer.valueOf(a[j].trim().split("-")[0]);
						// Matches each held seat number against string_ to find its grid index.
						// For example, "1-120.0-15" with "15" at index 14 gives had_zw[0] = 14,
						// which is row 2, column 2 (2*6+2).
						if(Integer.valueOf(a[j].trim().split("-")[2].substring(0)).equals(Integer.valueOf(string_[i]))){
							had_zw[j] =i;
						}
					}
					
				}
			}else{
				had_zw = null;
			}
		}

		// rmbFlag false shows the ￥ sign, true the $ sign. The same choice picks the currency in
		// the price request and in how prices are parsed.
		if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
			str = getResources().getString(R.string.pay_mark)+"  ￥"+sum_price;
		}else{
			str = getResources().getString(R.string.pay_mark)+"  $"+sum_price;
		}
		bstart=str.indexOf(":")+1;
		bend=str.length()+1-1;
		style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),bstart,bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		money.setText(style);
		
		for (int i = 0; i < maxRow; i++) {
			for (int j = 0; j < maxColumn; j++) {
				SeatMo seat = new SeatMo();
				seat.row = i;
				seat.column = j;
				count = (i)*6+(j);
				// Positions past the end of string_ are left null.
				if(count < string_.length ){
					seat.rowName = string_[(i)*6+(j)];
					seat.seatName = string_[(i)*6+(j)];
					/**
					 * 根据座位状态设置座位状态
					 */
					if(Integer.valueOf(string_[count]) == -1){
						// A "-1" seat gets status -2 and becomes a null cell, so it can never be
						// hit by getClickPoint.
						seat.status = -2;
					}else{
						for(String a : zw){
							if(Integer.valueOf(a).equals(Integer.valueOf(string_[count]))){
								seat.status = 1;
							}
						}
						// Held seats override the status from zw with 2 and show the
						// passenger-type label instead of the seat number. Type 1 maps to
						// adult_type, 3 to old_type and 2 to baby_type.
						if(had_zw !=null){
							for(int a = 0;a<had_zw.length;a++){
								if(had_zw[a] == count){
									seat.status = 2;
									if(had_type[a] == 1){
										seat.seatName = getResources().getString(R.string.adult_type);
									}else if(had_type[a] == 3){
										seat.seatName = getResources().getString(R.string.old_type);
									}else if(had_type[a] == 2){
										seat.seatName = getResources().getString(R.string.baby_type);
									}
								}
							}
						}
					}
					if(seat.status == -2){
						seat = null;
					}
					seatTable[i][j] = seat;
				}
			}
		}
	
	}
	private int x_;
	private int y_;

	public int[] getClickPoint(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		// Converts the touch point into grid coordinates by removing the pan offset and the seat_x
		// and seat_y margins.
		float currentXPosition = eventX - mFocusX-getResources().getDimension(R.dimen.seat_x);
		float currentYPosition = eventY - mFocusY-getResources().getDimension(R.dimen.seat_y);
		float area = seatTableView.getSeatWidth();
		float area1 = seatTableView.getSeatHeight();
		for (int i = 0; i < seatTableView.getRowSize(); i++) {
			for (int j = 0; j < seatTableView.getColumnSize(); j++) {
				float areaX = j*area;
				float areaX1 = j*area+area;
				float areaY = i*area1;
				float areaY1 = i*area1+area1;
				// Strict comparisons mean a touch exactly on a cell border misses both
				// neighbouring cells.
				if (areaX < currentXPosition && currentXPosition < areaX1) {
					if (areaY < currentYPosition && currentYPosition < areaY1) {
						// Only non-null cells with status 1 (free) or 2 (picked) count as hits.
						if(seatTable[i][j] != null && seatTable[i][j].status >= 1){

							// Stores the popup anchor as the horizontal centre and bottom edge of
							// the hit cell, plus the margins. For example, with a cell size of 40,
							// seat_x of 10 and j = 2, the anchor x is 2*40+20+10 = 110.
							currentXPosition_ = (j*area+area/2)+getResources().getDimension(R.dimen.seat_x);
							currentYPosition_ = (i*area1+area1)+getResources().getDimension(R.dimen.seat_y);
							return new int[] { i, j };
						}
					}
				}
			}
		}

		return noSeat;
	}
	public List<SeatMo> selectedSeats;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap counts only when ACTION_DOWN and ACTION_UP land on the same pickable cell and
		// nothing in between set eatClick.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			oldClick = getClickPoint(event);
			eatClick = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			eatClick = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			eatClick = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			eatClick = true;
			break;
		case MotionEvent.ACTION_UP:
			if(!click_flag){
				newClick = getClickPoint(event);
				int i = newClick[0];
				int j = newClick[1];
				if (!eatClick && i != -1 && j != -1) {
					/**
					 * 选中特定的座位
					 */
					if (i == oldClick[0] && j == oldClick[1]) {
						/**
						 * 该位置可买，去选择乘客类型
						 */
						if (seatTable[i][j].status == 1) {
							// Status 2 is set before the price is known. If the popup later closes
							// without a pick, message 1 sets the seat back to 1.
							PopupCommon.loadingDialog(this);
							click_flag = true;
							seatTable[i][j].status = 2;
							selectedSeats.add(seatTable[i][j]);
							RequestParams params = new RequestParams();
							int money_type;
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								money_type = 1;
							}else{
								money_type = 2;
							}
							if(getIntent().getBooleanExtra("back_flag", false)){
								params.addQueryStringParameter("par",RequestParamsUtils.getPriceDoubleCheck(ticket.getBcid()+"", ticket.getBack_bcid()+"",money_type+"",ticket.getQszd()+"",ticket.getZdzd()+"",ticket.getBack_qszd()+"",ticket.getBack_zdzd()+""));
							}else{
								params.addQueryStringParameter("par",RequestParamsUtils.getPriceCheck(ticket.getBcid()+"",money_type+"",ticket.getQszd()+"",ticket.getZdzd()+""));
							}
							// Prices are requested only once. After the first successful response
							// the cached list is reused, and the popup opens at once.
							if(list.size() > 0){
								
								getPopupWindows(seatTableView, currentXPosition_, currentYPosition_,i,j);
								PopupCommon.desteryDialog(this);
							}else{
								httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ZW_PRICE,params, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,String arg1) {
										if(Constant.IS_DEBUG){
											if(getIntent().getBooleanExtra("back_flag",false)){
												Log.e("ISLAND", "RequestParamsUtils.getPriceDoubleCheck():"+arg0+"-"+arg1);
											}else{
												Log.e("ISLAND", "RequestParamsUtils.getPriceCheck():"+arg0+"-"+arg1);
											}
										}
										// A failed price request undoes the tentative pick and
										// clears click_flag, so another seat can be tapped.
										click_flag = false;
										seatTable[i][j].status = 1;
										selectedSeats.remove(seatTable[i][j]);
										seatTableView.invalidate();
										PopupCommon.desteryDialog(SeatActivity.this);
										Toast.makeText(SeatActivity.this,getResources().getString(R.string.request_fail),Toast.LENGTH_LONG).show();
									}
									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										if(Constant.IS_DEBUG){
											if(getIntent().getBooleanExtra("back_flag",false)){
												Log.v("ISLAND", "RequestParamsUtils.getPriceDoubleCheck():"+arg0.result);
											}else{
												Log.v("ISLAND", "RequestParamsUtils.getPriceCheck():"+arg0.result);
											}
										}
/**
 * 请求价格，这个时候也包括了往返的判断
 */
										try {
										JSONObject json = new JSONObject(arg0.result);
										if(json.getInt("code") == 1){
											// list always ends up in the order adult, old, baby,
											// so popup position 0 is type 1, position 1 is type 3
											// and position 2 is type 2.
											list.clear();
											JSONObject data = json.getJSONObject("data");
											if(getIntent().getBooleanExtra("back_flag",false)){
												/**
												 * 往返
												 */
												if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
													list.add(getResources().getString(R.string.adult_tao_name)+" ￥"+data.getString("cnpj"));
													list.add(getResources().getString(R.string.old_tao_name)+" ￥"+data.getString("zzpj"));
													list.add(getResources().getString(R.string.baby_tao_name)+" ￥"+data.getString("yepj"));
													if(!data.isNull("tppj")){
														taopiao = Float.valueOf(data.getString("tppj"));		
													}
												}else{
													list.add(getResources().getString(R.string.adult_tao_name)+" $"+data.getString("cnpj"));
													list.add(getResources().getString(R.string.old_tao_name)+" $"+data.getString("zzpj"));
													list.add(getResources().getString(R.string.baby_tao_name)+" $"+data.getString("yepj"));
													if(!data.isNull("tppj")){
														taopiao = Float.valueOf(data.getString("tppj"));		
													}	
												}
												
											}else{
												if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
													list.add(getResources().getString(R.string.adult_name)+" ￥"+data.getString("cnpj"));
													list.add(getResources().getString(R.string.old_name)+" ￥"+data.getString("zzpj"));
													list.add(getResources().getString(R.string.baby_name)+" ￥"+data.getString("yepj"));
													if(!data.isNull("tppj")){
														taopiao = Float.valueOf(data.getString("tppj"));		
													}		
												}else{
													list.add(getResources().getString(R.string.adult_name)+" $"+data.getString("cnpj"));
													list.add(getResources().getString(R.string.old_name)+" $"+data.getString("zzpj"));
													list.add(getResources().getString(R.string.baby_name)+" $"+data.getString("yepj"));
													if(!data.isNull("tppj")){
														taopiao = Float.valueOf(data.getString("tppj"));		
													}	
												}
																		
											}
											
										}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The popup opens after any response that reaches this
										// point, with whatever list holds at that moment.
										getPopupWindows(seatTableView, currentXPosition_, currentYPosition_,i,j);
										PopupCommon.desteryDialog(SeatActivity.this);
									}
									
								});
							}
						} else {
							/**
							 * 取消
							 */
							seatTable[i][j].status = 1;
							// Tapping a picked seat (status 2) deselects it: the status goes back
							// to 1, the seat-number label returns, and the matching buy_ticket
							// entries are removed.
							seatTable[i][j].seatName = seatTable[i][j].rowName;
							/**
							 * 购票信息移除
							 */
							for(int a = 0;a<buy_ticket.size();a++){
								if(seatTable[i][j].rowName.equals(buy_ticket.get(a).split("-")[2])){
									buy_ticket.remove(a);
									if(buy_ticket.size() == 0){
										confirm.setBackgroundResource(R.drawable.btn_confirm);
									   }
								}
							}
							// sum_price is always rebuilt from the price parts of buy_ticket
							// rather than adjusted by a difference. For example, entries priced
							// 120.0 and 60.0 give 180.0.
							sum_price = 0.0f;
							for(int i_ = 0;i_<buy_ticket.size();i_++){
								sum_price = sum_price+Float.valueOf(buy_ticket.get(i_).split("-")[1]);
							}
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
							   str = getResources().getString(R.string.pay_mark)+"  ￥"+sum_price;
							}else{
							   str = getResources().getString(R.string.pay_mark)+"  $"+sum_price;
							}
							bstart=str.indexOf(":")+1;
							bend=str.length()+1-1;
							style = new SpannableStringBuilder(str);
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),bstart,bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							money.setText(style);
							
							// The ticket's seat string is updated in memory here but not saved to
							// the database; only doNext saves it.
							if(getIntent().getBooleanExtra("back_flag", false)){
								ticket.setBack_seat(buy_ticket.toString());
							}else{
								ticket.setSeat(buy_ticket.toString());
							}
							selectedSeats.remove(seatTable[i][j]);
						}
					}
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Every event, tap or not, goes through the move detector before the pan offset is
		// clamped.
		mMoveDetector.onTouchEvent(event);
		mFocusX = 0;
		// minTop is how much taller the grid is than the view. For example, a defWidth of 60 times
		// 17 rows is 1020; with an 800 px view, minTop is 220, and an mFocusY of -300 is clamped
		// to -220.
		minTop = defWidth * maxRow - seatTableView.getMeasuredHeight() ;
		mFocusY = minTop > 0 ? Math.max(-minTop, Math.min(mFocusY, 0.f)) : 0;
		seatTableView.mPosX = mFocusX;
		seatTableView.mPosY = mFocusY;
		seatTableView.invalidate();
		// Returning true keeps the rest of the gesture coming to this listener, which the
		// ACTION_UP tap check needs.
		return true;
	}

	/**
	 * 头部信息
	 */
	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.select_seat));
		topText.setRight_text(right_text);
		topText.setUi_type(Constant.SEATACTIVITY);
		
	}
	float currentXPosition_ = 0;
	float currentYPosition_ = 0;
	private boolean listView_flag = false;
	/**
	 * Shows the passenger-type list for the cell at row i, column j. xind and yind are the anchor
	 * computed by getClickPoint.
	 */
	public void getPopupWindows(View v,double xind,double yind,int i,int j){
		View popupWindow = LayoutInflater.from(this)
				.inflate(R.layout.popup_seat_list, null);
		 listView1 = (ListView) popupWindow.findViewById(R.id.listView);
		listView1.setDividerHeight(0);
		 float distance = getResources().getDimension(R.dimen.seat_popup_height);
		 float distance_text = getResources().getDimension(R.dimen.popup_distance);
		popup = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT){
			// Any dismissal clears click_flag. listView_flag tells apart a dismissal after a valid
			// pick, which keeps the seat at status 2, from any other dismissal, which sends
			// message 1 to free the seat.
			@Override
			public void dismiss() {
				super.dismiss();
					click_flag = false;
				if(!listView_flag){
					handler.sendEmptyMessage(1);
				}else{
				listView_flag = false;
				}
			}
		};
		listView1.setAdapter(new PopupSeatAdapter(list, this,getIntent().getIntExtra("tag_change", 0)));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				int cn_count = 0;
				int ye_count = 0;
				int zz_count = 0;
				int had_cn = 0;
				int had_ye = 0;
				int had_zz =0;
				// In two-way mode, each passenger type on the return leg is limited to its count
				// on the outbound leg. For example, an outbound "[1-120.0-15, 1-120.0-16]" allows
				// two adults and no old or baby seats; a rejected pick dismisses the popup and
				// frees the seat.
				if(getIntent().getBooleanExtra("back_flag",false)){
					
					String[] count = ticket.getSeat().substring(1,ticket.getSeat().length()-1).split(",");
					for(String s : count){
						if(s.split("-")[0].trim().equals("1")){
							cn_count = cn_count+1;
						}else if (s.split("-")[0].trim().equals("2")){
							ye_count = ye_count+1;
						}else if(s.split("-")[0].trim().equals("3")){
							zz_count = zz_count+1;
						}
					}
					for(String s:buy_ticket){
						if(s.split("-")[0].trim().equals("1")){
							had_cn = had_cn + 1;
						}else if(s.split("-")[0].trim().equals("2")){
							had_ye = had_ye + 1;
						}else if(s.split("-")[0].trim().equals("3")){
							had_zz = had_zz + 1;
						}
					}
					if(position == 0){
						if(had_cn >= cn_count){
							PopupCommon.alterDialog(SeatActivity.this,getResources().getString(R.string.seat_dialog_text));
							popup.dismiss();
							return;
						}
					}else if(position == 2){
						if(had_ye >= ye_count){
							PopupCommon.alterDialog(SeatActivity.this,getResources().getString(R.string.seat_dialog_text));
							popup.dismiss();
							return;
						}
					}else if(position == 1){
						if(had_zz >= zz_count){
							PopupCommon.alterDialog(SeatActivity.this,getResources().getString(R.string.seat_dialog_text));
							popup.dismiss();
							return;
						}
					}
				}
				int isGoBack = 1;
				if(isGoBack == 1){
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
					if(position == 0){
						// With tag_change 1, clearSeatState and buy_ticket.clear() leave this seat
						// as the only selection.
						if(getIntent().getIntExtra("tag_change", 0) == 1){
							clearSeatState();
							seatTable[i][j].status = 2;
							seatTable[i][j].seatName = getResources().getString(R.string.adult_type);
							buy_ticket.clear();
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								// The price is cut from the list text after the currency sign. For
								// example, "label ￥120.0" gives "120.0" and the entry
								// "1-120.0-15"; the $ variant splits on the regex " \$".
								buy_ticket.add("1-"+list.get(0).split("￥")[1]+"-"+seatTable[i][j].rowName);
							}else{
								buy_ticket.add("1-"+list.get(0).split(" \\$")[1]+"-"+seatTable[i][j].rowName);
							}
							seatTableView.invalidate();
						}else{

							seatTable[i][j].seatName = getResources().getString(R.string.adult_type);
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								buy_ticket.add("1-"+list.get(0).split("￥")[1]+"-"+seatTable[i][j].rowName);
							}else{
								buy_ticket.add("1-"+list.get(0).split(" \\$")[1]+"-"+seatTable[i][j].rowName);
							}
							seatTableView.invalidate();
						}
					}else if(position == 2){
						if(getIntent().getIntExtra("tag_change", 0) == 1){
							clearSeatState();
							seatTable[i][j].status = 2;
							seatTable[i][j].seatName = getResources().getString(R.string.baby_type);
							buy_ticket.clear();
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								buy_ticket.add("2-"+list.get(2).split("￥")[1]+"-"+seatTable[i][j].rowName);
							}else{
								buy_ticket.add("2-"+list.get(2).split(" \\$")[1]+"-"+seatTable[i][j].rowName);
							}
							seatTableView.invalidate();
						}else{
							seatTable[i][j].seatName = getResources().getString(R.string.baby_type);
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								buy_ticket.add("2-"+list.get(2).split(" ￥")[1]+"-"+seatTable[i][j].rowName);
							}else{
								buy_ticket.add("2-"+list.get(2).split(" \\$")[1]+"-"+seatTable[i][j].rowName);
							}
							
							seatTableView.invalidate();
						}
					}else if(position == 1){
						if(getIntent().getIntExtra("tag_change", 0) == 1){
							clearSeatState();
							seatTable[i][j].status = 2;
							seatTable[i][j].seatName = getResources().getString(R.string.old_type);
							buy_ticket.clear();
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								buy_ticket.add("3-"+list.get(1).split(" ￥")[1]+"-"+seatTable[i][j].rowName);
							}else{
								buy_ticket.add("3-"+list.get(1).split(" \\$")[1]+"-"+seatTable[i][j].rowName);
							}
							seatTableView.invalidate();
						}else{
							seatTable[i][j].seatName = getResources().getString(R.string.old_type);
							if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
								buy_ticket.add("3-"+list.get(1).split(" ￥")[1]+"-"+seatTable[i][j].rowName);
							}else{
								buy_ticket.add("3-"+list.get(1).split(" \\$")[1]+"-"+seatTable[i][j].rowName);
							}
							
							seatTableView.invalidate();
						}
					}
					sum_price = 0.0f;
					for(int i = 0;i<buy_ticket.size();i++){
						sum_price = sum_price+Float.valueOf(buy_ticket.get(i).split("-")[1]);
					}
					// listView_flag is set before dismiss so that the dismiss override keeps the
					// newly picked seat.
					listView_flag = true;
					popup.dismiss();
					if(!MyApplication.sp4.getBoolean("rmbFlag",false)){
						str = getResources().getString(R.string.pay_mark)+"  ￥"+sum_price;
					}else{
						str = getResources().getString(R.string.pay_mark)+"  $"+sum_price;
					}
					bstart=str.indexOf(":")+1;
					bend=str.length()+1-1;
					style = new SpannableStringBuilder(str);
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),bstart,bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					money.setText(style);

				}
			}
		});

		// x_ and y_ are stored before the popup shows, because message 1 uses them to free this
		// seat on an empty dismissal.
		x_ = i;
		y_ = j;
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popup.setBackgroundDrawable(dw);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		int dista = (int) getResources().getDimension(R.dimen.seat_popup_width);
		// A "width" preference of exactly 1080 with a popup width dimension under 450 forces the
		// width used for centring to 346.
		if(sp.getFloat("width",0) == 1080.0f && dista < 450){
			dista = 346;
		}
		// Centres the popup on the cell anchor horizontally. Vertically it is lifted by the popup
		// dimensions scaled by 3.7, and the current vertical pan is added so it follows a scrolled
		// grid.
		popup.showAtLocation(v, Gravity.NO_GRAVITY,
				(int) xind-(dista/2)-6, (int) (height+yind)-(int)((distance+distance_text)*3.7)+ (int) mFocusY);

	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			// A move of more than 1 px in x or y, either way, stops the next ACTION_UP from
			// counting as a tap.
			eatClick = Math.abs(d.x) > 1 || Math.abs(d.y) > 1 ? true : false;
			// Both deltas are added up, but onTouch resets mFocusX to 0 after each event, so only
			// the vertical pan lasts.
			mFocusX += d.x;
			mFocusY += d.y;
			return true;
		}
	}
	
	public void onBackPressed() {
		if(getIntent().getBooleanExtra("back_flag",false)){
			BuyDetailReturn.returnDoubleDetails(this,114);
		}else{
			BuyDetailReturn.returnDetails(this,114);
		}
	};
	/**
	 * Returns false when it closed an open popup and true when none was showing. The popup
	 * reference is dropped, and message 1 frees the seat at x_ and y_.
	 */
	public boolean colsePopup() {
		if(popup != null && popup.isShowing()){
			popup.dismiss();
			popup = null;
			handler.sendEmptyMessage(1);
			return false;
		}else{
			return true;
		}
	
	}
	/**
	 * Resets picked cells (status -1 or 2) to status 1 with their seat-number label. The inner
	 * loops apply the reset to a visited cell whenever any zw number appears anywhere in string_,
	 * whichever cell is being visited.
	 */
	public void clearSeatState(){
		for(int i = 0;i<seatTable.length;i++){
			for(int j =0;j<seatTable[0].length;j++){
				if(seatTable[i][j] != null && (seatTable[i][j].status == -1 | seatTable[i][j].status == 2)){
					for(String a : zw){
						for(int a1 = 0;a1<string_.length;a1++){
							if(Integer.valueOf(a).equals(Integer.valueOf(string_[a1]))){
								seatTable[i][j].status = 1;
								seatTable[i][j].seatName = seatTable[i][j].rowName;
							}
						}
					}
				}
			}
		}
	}
}
