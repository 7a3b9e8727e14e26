/*
 * Fills the ticket_fragment layout from one MyTicket and lets the user submit that ticket's number
 * together with a member id. onCreateView takes the ticket from the field or, after re-creation,
 * from the arguments. It binds each text view, picks the header background from getXlfx() and
 * loads the ticket image, which reloads on tap. lend_ticket() builds the input dialog and keeps it
 * open on empty input by flipping the dialog's mShowing flag. It then sends a GET to
 * Constant.TICKET_LEND, and a reply code of 1 goes through alterDialog, which sets result 2 and
 * calls AppManager's finishActivity().
 */
package com.nordetix.trans_island_android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.MyTicket;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one MyTicket on the shared ticket_fragment layout. The one-argument constructor also keeps
 * the ticket in the arguments, so a fragment the system re-creates reads it from there.
 */
@SuppressLint("ValidFragment")
public class TicketFragment extends Fragment {

	/**
	 * Views of the inflated layout, looked up again on each onCreateView call.
	 */
	private TextView qsdq, zddq, bcbh, pm, ccrq, ccsj_dd, ccdd, ph;
	private ImageView erweima;
	private MyTicket ticket;
	private LinearLayout li;
	/**
	 * menber_id and lend_ticket belong to the dialog built by lend_ticket(). They are replaced
	 * each time that method runs, and the submit listener reads them.
	 */
	private EditText menber_id;
	private Button ticket_lend1;
	private EditText lend_ticket;

	public TicketFragment(MyTicket ticket) {
		
		this.ticket = ticket;
		// The arguments are set here, before the fragment is attached, because setArguments cannot
		// be called once the fragment is active. The "ticket" key is what onCreateView reads back.
		setArguments(new Bundle());
		getArguments().putSerializable("ticket", ticket);
	}

	/**
	 * Used by the system to re-create the fragment; onCreateView then takes the ticket from the
	 * arguments.
	 */
	public TicketFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.ticket_fragment, container, false);
		// The field is null only when the system built the fragment through the empty constructor.
		if (ticket == null) {
			ticket = (MyTicket) getArguments().getSerializable("ticket");
		}
		li = (LinearLayout) vi.findViewById(R.id.linearLayout1);
		ticket_lend1 = (Button) vi.findViewById(R.id.ticket_lend);
		
		// Status codes 104, 111 and 105 hide the submit button; any other status leaves it
		// visible.
		if (ticket.getStatus() == 104 | ticket.getStatus() == 111|ticket.getStatus() == 105) {
			ticket_lend1.setVisibility(View.GONE);
		}
		//彈出改簽列車界面
		ticket_lend1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ticket.getStatus() == 104 | ticket.getStatus() == 111){
					
				}else{
					lend_ticket();
				}
			}
		});
		qsdq = (TextView) vi.findViewById(R.id.qsdq);
		zddq = (TextView) vi.findViewById(R.id.zddq);
		bcbh = (TextView) vi.findViewById(R.id.bcbh);
		pm = (TextView) vi.findViewById(R.id.pm);
		ccrq = (TextView) vi.findViewById(R.id.ccrq);
		ccsj_dd = (TextView) vi.findViewById(R.id.ccsj_dd);
		ccdd = (TextView) vi.findViewById(R.id.ccdd);
		ph = (TextView) vi.findViewById(R.id.ph);
		erweima = (ImageView) vi.findViewById(R.id.erweima);

		// Only the values 1 and 2 pick a header background; any other value keeps the layout's
		// own.
		if (ticket.getXlfx() == 1) {
			li.setBackgroundResource(R.drawable.bg_blue_ticket_top);
		} else if (ticket.getXlfx() == 2) {
			li.setBackgroundResource(R.drawable.bg_red_ticket_top);
		}
		qsdq.setText(ticket.getQsdqMc());
		zddq.setText(ticket.getZddqMc());
		bcbh.setText("班次 :" + ticket.getBch());
		pm.setText(ticket.getNumber());
		// Text of the form "A 星期B" becomes "A(B)". The part before 星期 loses one separator
		// character, and the text after the two-character marker is trimmed, so at least one
		// character must come before 星期.
		if(ticket.getBcrqfull().contains("星期")){
			String xingqi = ticket.getBcrqfull().substring(ticket.getBcrqfull().indexOf("星期")+2).trim();
			ccrq.setText(ticket.getBcrqfull().substring(0, ticket.getBcrqfull().indexOf("星期")-1) + "(" + xingqi + ")");
		}else{
			ccrq.setText(ticket.getBcrqfull());
		}
		
		String s;
		// The search starts at index 3, which skips a colon at index 2. So "08:30:00" is cut to
		// "08:30", while "08:30" has no later colon and stays whole.
		if(ticket.getSczdsj().indexOf(":", 3)!=-1){
			s=ticket.getSczdsj().substring(0,ticket.getSczdsj().indexOf(":", 3));
		}else{
			s=ticket.getSczdsj();
		}
		ccsj_dd.setText(s + "  " + ticket.getSczdMc());
		
			ccdd.setText(ticket.getXczdMc());
		
		// ph shows the seat number plus the first two characters of the passenger-type string, so
		// each string needs at least two characters. A ckType other than 1, 2 or 3 leaves ph at
		// its layout text.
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
		// A failed load shows erweima_refresh. Tapping the image calls display again with the same
		// URL and config, which retries the load.
		final BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
		final BitmapDisplayConfig config=new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.erweima_refresh));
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
	 * The ticket number field is filled and made unfocusable, so only the member id is typed.
	 * Nothing is sent until the positive button passes the empty check.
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
						// AlertDialog dismisses itself after a button handler returns. Setting
						// Dialog's private mShowing to false first makes that dismiss, and this
						// one, do nothing, so the dialog stays up for the empty check. If
						// reflection fails, the error is only printed and the dialog closes as
						// usual.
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
						// The warning text written into the field also counts as empty, so
						// pressing submit again without typing keeps the dialog open.
						if ("".equals(menber_id.getText().toString()) || "不能為空！".equals(menber_id.getText().toString())) {
							menber_id.setText("不能為空！");
						} else {

							// The loading dialog opened here is closed by desteryDialog in both
							// callbacks.
							PopupCommon.loadingDialog(getActivity());
							HttpUtils http = HttpHelper.http();
							RequestParams params = new RequestParams();
							// RequestParamsUtils packs the ticket number and the member id into
							// one "par" query parameter.
							params.addQueryStringParameter(
									"par",
									RequestParamsUtils.getLendTicket(
											lend_ticket.getText().toString(),
											menber_id.getText().toString()));
							http.send(
									HttpRequest.HttpMethod.GET,
									Constant.TICKET_LEND,
									params,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											// The loading dialog is closed before the activity
											// check, and the failure text from the library becomes
											// the popup message.
											PopupCommon.desteryDialog(getActivity());
											if (getActivity() == null) // the screen was left meanwhile
												return;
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
											if (getActivity() == null) // the screen was left meanwhile
												return;
											if (Constant.IS_DEBUG)
												Log.v("ISLAND",
														"RequestParamsUtils.getLendTicket():"
																+ arg0.result);
											try {
												JSONObject json = new JSONObject(
														arg0.result);
												// Code 1 goes to alterDialog, whose button ends the
												// screen; any other code only shows msg. A body that
												// is not JSON, or that lacks code or msg, shows
												// request_fail instead.
												if (json.getInt("code") == 1) {
													alterDialog(getActivity(),json.getString("msg"));
												} else {
													PopupCommon.alterDialog(getActivity(),json.getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												PopupCommon.alterDialog(getActivity(), getString(R.string.request_fail));
											}

										}
									});
							// send returns without waiting for the reply. Setting mShowing back to
							// true lets this dismiss() really close the input dialog while the
							// request runs.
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
						// An earlier empty submit may have left mShowing false, which would make
						// dismiss() skip, so it is set to true first.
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

	/**
	 * Only the code 1 branch of the submit reply reaches this method. Pressing its single button
	 * sets result 2 on the hosting activity and then calls AppManager's finishActivity().
	 */
	public void alterDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton(context.getResources().getString(R.string.seat_dialgo_button),
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().setResult(2);
				AppManager.getAppManager().finishActivity();
			}
		}).show();
	}

}
