/*
 * Shows a MyTicket1 on the same ticket_fragment layout that TicketFragment uses, restoring the
 * ticket from the arguments after re-creation. The submit button is hidden for every ticket.
 * lend_ticket() still builds the member-id dialog and sends the GET to Constant.TICKET_LEND, but
 * for either reply code it only shows the server's msg and leaves the screen open. No listener in
 * this class calls lend_ticket().
 */
package com.nordetix.trans_island_android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.MyTicket1;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on the one-argument constructor; a re-created fragment
 * comes through the empty one.
 */
@SuppressLint("ValidFragment")
public class TicketFragment1 extends Fragment {

	private TextView qsdq, zddq, bcbh, pm, ccrq, ccsj_dd, ccdd, ph;
	private ImageView erweima;
	/**
	 * Set by the one-argument constructor, or filled from the "ticket" argument in onCreateView
	 * when it is null.
	 */
	private MyTicket1 ticket;
	private LinearLayout li;
	private EditText menber_id;
	private Button ticket_lend1;
	private EditText lend_ticket;

	public TicketFragment1(MyTicket1 ticket) {
		this.ticket = ticket;
		// Storing the ticket in a fresh Bundle lets an instance re-created by the system through
		// the empty constructor find it again.
		setArguments(new Bundle());
		getArguments().putSerializable("ticket", ticket);
	}

	/**
	 * Used by the system to re-create the fragment; onCreateView then takes the ticket from the
	 * arguments.
	 */
	public TicketFragment1() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.ticket_fragment, container, false);
		if (ticket == null) {
			ticket = (MyTicket1) getArguments().getSerializable("ticket");
		}
		li = (LinearLayout) vi.findViewById(R.id.linearLayout1);
		ticket_lend1 = (Button) vi.findViewById(R.id.ticket_lend);
			// Unlike TicketFragment, the button is hidden regardless of the ticket's status.
			ticket_lend1.setVisibility(View.GONE);
		qsdq = (TextView) vi.findViewById(R.id.qsdq);
		zddq = (TextView) vi.findViewById(R.id.zddq);
		bcbh = (TextView) vi.findViewById(R.id.bcbh);
		pm = (TextView) vi.findViewById(R.id.pm);
		ccrq = (TextView) vi.findViewById(R.id.ccrq);
		ccsj_dd = (TextView) vi.findViewById(R.id.ccsj_dd);
		ccdd = (TextView) vi.findViewById(R.id.ccdd);
		ph = (TextView) vi.findViewById(R.id.ph);
		erweima = (ImageView) vi.findViewById(R.id.erweima);

		// Only 1 and 2 choose a background; other values keep the layout default.
		if (ticket.getXlfx() == 1) {
			li.setBackgroundResource(R.drawable.bg_blue_ticket_top);
		} else if (ticket.getXlfx() == 2) {
			li.setBackgroundResource(R.drawable.bg_red_ticket_top);
		}
		qsdq.setText(ticket.getQsdqMc());
		zddq.setText(ticket.getZddqMc());
		bcbh.setText("班次 :" + ticket.getBch());
		pm.setText(ticket.getNumber());
		// "A 星期B" is shown as "A(B)". This drops the one character just before 星期 and trims what
		// follows the two-character marker.
		if(ticket.getBcrqfull().contains("星期")){
			String xingqi = ticket.getBcrqfull().substring(ticket.getBcrqfull().indexOf("星期")+2).trim();
			ccrq.setText(ticket.getBcrqfull().substring(0, ticket.getBcrqfull().indexOf("星期")-1) + "(" + xingqi + ")");
		}else{
			ccrq.setText(ticket.getBcrqfull());
		}
		String s;
		// A colon is looked for only from index 3 on, so "14:05:59" is cut to "14:05". A value
		// with no colon at index 3 or later is shown whole.
		if(ticket.getSczdsj().indexOf(":", 3)!=-1){
			s=ticket.getSczdsj().substring(0,ticket.getSczdsj().indexOf(":", 3));
		}else{
			s=ticket.getSczdsj();
		}
			ccsj_dd.setText(s + "  " + ticket.getSczdMc());
		
			ccdd.setText(ticket.getXczdMc());
		
		// The passenger-type string is cut to its first two characters after the seat number. A
		// ckType outside 1 to 3 leaves ph unchanged.
		if (ticket.getCkType() == 1) {
			ph.setText(ticket.getZwbh()
					+ " / "
					+ getActivity().getResources().getString(R.string.adult_name)
							.substring(0, 2));
		} else if (ticket.getCkType() == 2) {
			ph.setText(ticket.getZwbh()
					+ " / "
					+ getActivity().getResources().getString(R.string.baby_name)
							.substring(0, 2));
		} else if (ticket.getCkType() == 3) {
			ph.setText(ticket.getZwbh()
					+ " / "
					+ getActivity().getResources().getString(R.string.old_name)
							.substring(0, 2));
		}
		final BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
		final BitmapDisplayConfig config=new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.erweima_refresh));
		// On failure erweima_refresh is shown, and a tap repeats the load with the same URL and
		// config.
		bitmapUtils.display(erweima, String.format(Constant.ERWEIMA, ticket.getCode()),config);
		erweima.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bitmapUtils.display(erweima, String.format(Constant.ERWEIMA, ticket.getCode()),config);
				
			}
		});

		return vi;
	}

	/**
	 * The dialog's ticket field is filled from this ticket and locked. The member id comes from
	 * editText1 and is read only when submit is pressed.
	 */
	public void lend_ticket() {
		LayoutInflater inflater=LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.lend, null);

		menber_id = (EditText) view.findViewById(R.id.editText1);
		lend_ticket = (EditText) view.findViewById(R.id.editText2);
		lend_ticket.setText(ticket.getNumber());
		lend_ticket.setFocusable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getResources().getString(
				R.string.ticket_change_tip));
		builder.setView(view);
		builder.setPositiveButton("提交",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting mShowing to false turns the automatic dismiss after this handler
						// into a no-op, which keeps the dialog open for the check below.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已关闭
							field.set(dialog, false);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The warning text counts as empty, so repeated presses on an untouched
						// field keep the dialog up.
						if ("".equals(menber_id.getText().toString()) || "不能為空！".equals(menber_id.getText().toString())) {
							menber_id.setText("不能為空！");
						} else {

							PopupCommon.loadingDialog(getActivity());
							HttpUtils http = HttpHelper.http();
							RequestParams params = new RequestParams();
							params.addQueryStringParameter(
									"par",
									RequestParamsUtils.getLendTicket(
											lend_ticket.getText().toString(),
											menber_id.getText().toString()));
							// send returns at once. The callbacks run later, after the input
							// dialog has been closed below.
							http.send(
									HttpRequest.HttpMethod.GET,
									Constant.TICKET_LEND,
									params,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											// Closes the loading dialog and shows the library's
											// failure text. The exception and the text are logged
											// only when IS_DEBUG is set.
											PopupCommon.desteryDialog(getActivity());
											PopupCommon.alterDialog(getActivity(),
													arg1);
											if (Constant.IS_DEBUG)
												Log.e("ISLAND",
														"RequestParamsUtils.getLendTicket():"
																+ arg0 + "-"
																+ arg1);
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											PopupCommon.desteryDialog(getActivity());
											if (Constant.IS_DEBUG)
												Log.v("ISLAND",
														"RequestParamsUtils.getLendTicket():"
																+ arg0.result);
											try {
												JSONObject json = new JSONObject(
														arg0.result);
												// Both codes show msg through PopupCommon, so the
												// screen stays open either way. Unparsable JSON
												// shows request_fail.
												if (json.getInt("code") == 1) {
													PopupCommon.alterDialog(getActivity(),json.getString("msg"));
												} else {
													PopupCommon.alterDialog(getActivity(),json.getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												PopupCommon.alterDialog(getActivity(), getString(R.string.request_fail));
											}

										}
									});
							// mShowing is restored so that this dismiss() closes the input dialog
							// while the request is in flight.
							try {
								Field field = dialog.getClass()
										.getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								// 将mShowing变量设为true，使对话框可以关闭
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty submit can leave mShowing false, so it is reset before
						// dismiss() for the dialog to close.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);

							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		builder.show();
	}

}
