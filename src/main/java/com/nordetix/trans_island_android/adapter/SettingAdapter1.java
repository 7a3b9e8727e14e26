/*
 * Drives a settings list in one of two modes chosen by count. With count 2 it shows account rows
 * built from the "userid" preferences (the stored member id and password), and row 0 carries a
 * button that opens the member-union dialog. With any other count it shows the current language
 * and payment currency beside each label. memberUnion builds that dialog, checks its two input
 * fields and sends them with the current user id to the union endpoint. On a 101 reply it stores
 * the new id and password and refreshes the list so rows 0 and 1 show them.
 */
package com.nordetix.trans_island_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAdapter1 extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Mode switch for getView: 2 selects the account rows, anything else the preference rows.
	 */
	private int count;
	/**
	 * Private "userid" preferences, read for the id and password shown in account mode.
	 */
	private SharedPreferences sp1;
	/**
	 * Dialog inputs set by each memberUnion call and read later by its click handlers and HTTP
	 * callback; a new dialog replaces them.
	 */
	private EditText menber_id;
	private EditText lend_ticket, lend_ticket1;
	private LinearLayout li2;
	public boolean flag = false;

	public SettingAdapter1(List<String> list, Context context, int count) {
		super();
		this.context = context;
		this.list = list;
		this.count = count;
		sp1 = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.setting_list1, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image = (ImageView) convertView.findViewById(R.id.image);
		holder.text = (TextView) convertView.findViewById(R.id.textView1);
		holder.text1 = (TextView) convertView.findViewById(R.id.textView2);
		holder.button = (Button) convertView.findViewById(R.id.button1);
		holder.text.setText(list.get(position));
		if (count == 2) {
			// Account mode hides the icon, and only row 0 gets the union button; its listener is
			// set again on every bind.
			holder.image.setVisibility(View.GONE);
			if (position == 0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						memberUnion();
					}
				});
			}
			switch (position) {
			case 0:
				// A missing id shows as 0 after the label, and a missing password as an empty
				// string.
				holder.text.setText(list.get(position) + ""
						+ sp1.getInt("userid", 0));
				break;
			case 1:
				holder.text.setText(list.get(position) + ""
						+ sp1.getString("userPasswor", ""));
				break;
			case 2:
				holder.text.setText(list.get(position));
				break;
			}
		} else {
			switch (position) {
			case 0:
				// Row 0 shows no value in the second text.
				holder.text1.setText("");
				break;
			case 1:
				// The value shows the chosen language: flag set means traditional.
				if (!MyApplication.getMyApplication().sp1.getBoolean("flag",
						false)) {
					holder.text1.setText(context.getResources().getString(
							R.string.jianti));
				} else {
					holder.text1.setText(context.getResources().getString(
							R.string.fanti));
				}
				break;
			case 2:
				// A false or unset rmbFlag selects the rmb_zf string, and true selects hk_zf.
				if (!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",
						false)) {
					holder.text1.setText(context.getResources().getString(
							R.string.rmb_zf));
				} else {
					holder.text1.setText(context.getResources().getString(
							R.string.hk_zf));
				}
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView text;
		TextView text1;
		Button button;
	}

	public void memberUnion() {
		// Inflated with no parent because the view is handed to an AlertDialog.
		View view = LayoutInflater.from(context).inflate(R.layout.lend1, null);
		TextView text1 = (TextView) view.findViewById(R.id.textView2);
		TextView text2 = (TextView) view.findViewById(R.id.textView1);
		text1.setText(context.getResources().getString(
				R.string.union_id_number));
		text2.setText(context.getResources().getString(R.string.union_id_union));
		menber_id = (EditText) view.findViewById(R.id.editText1);
		lend_ticket = (EditText) view.findViewById(R.id.editText2);
		lend_ticket1 = (EditText) view.findViewById(R.id.editText3);
		li2 = (LinearLayout) view.findViewById(R.id.li2);
		li2.setVisibility(View.VISIBLE);
		// The current user id is prefilled and made unfocusable, so it is shown but cannot be
		// typed over.
		lend_ticket.setText(Constant.USERID + "");
		lend_ticket.setFocusable(false);
		lend_ticket.setFocusableInTouchMode(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.union_id));
		builder.setView(view);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 标记为未显示，使 dismiss 不关闭对话框，便于校验输入
				try {
					// AlertDialog dismisses itself after a button click. With mShowing cleared,
					// both that dismiss and the one here do nothing, so a failed check leaves the
					// dialog open. The field is looked up on the direct superclass of the dialog's
					// runtime class, and a failed lookup is only printed.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
					dialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only the first empty field is flagged, with a must-not-be-empty hint, and the
				// dialog stays up for another try.
				if ("".equals(menber_id.getText().toString())) {
					menber_id.setHint("不能為空！");
				} else if ("".equals(lend_ticket1.getText().toString())) {
					lend_ticket1.setHint("不能為空！");
				} else {
					// The loading dialog opened here is closed in both callbacks.
					PopupCommon.loadingDialog(context);
					HttpUtils http = HttpHelper.http();
					RequestParams params = new RequestParams();
					// par bundles the member id, the current user id and the typed password; the
					// log line below rebuilds the same value to print the full URL.
					params.addQueryStringParameter(
							"par",
							RequestParamsUtils.getUserJoid(menber_id.getText()
									.toString(), Constant.USERID + "",
									lend_ticket1.getText().toString()));
					Log.d("",
							"-------------------SettingAdapter1-----------------url:"
									+ Constant.TICKET_UNION
									+ RequestParamsUtils.getUserJoid(menber_id
											.getText().toString(),
											Constant.USERID + "", lend_ticket1
													.getText().toString()));

					// send returns at once and the reply arrives in a callback, so the dialog
					// below closes before the server answers.
					http.send(HttpRequest.HttpMethod.GET, Constant.TICKET_UNION, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									PopupCommon.desteryDialog(context);
									PopupCommon.alterDialog(context, arg1);
									if (Constant.IS_DEBUG) {
										Log.e("ISLAND",
												"RequestParamsUtils.getUserJoid():"
														+ arg0 + "-" + arg1);

									}
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {

									PopupCommon.desteryDialog(context);
									if (Constant.IS_DEBUG) {
										Log.e("ISLAND",
												"RequestParamsUtils.getUserJoid():"
														+ arg0.result);
									}
									try {
										JSONObject json = new JSONObject(
												arg0.result);
										// Only code 101 stores the new account; any other code
										// just shows the server's msg.
										if (json.getInt("code") == 101) {
											SharedPreferences sp = MyApplication
													.getMyApplication().sp;
											SharedPreferences.Editor edit = sp.edit();
											// The application's sp is the same "userid" file
											// rows 0 and 1 read: they show the new member's id
											// and the password typed for it.
											edit.putInt(
													"userid",
													Integer.valueOf(menber_id
															.getText()
															.toString()));
											edit.putString("userPasswor",
													lend_ticket1.getText().toString());
											edit.commit();
											// Redraws rows 0 and 1 from the preferences just
											// committed.
											notifyDataSetChanged();

											PopupCommon.alterDialog(
													context,
													json.getString("msg"));
										} else {
											PopupCommon.alterDialog(
													context,
													json.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply that is not JSON, or that lacks code or msg,
										// lands here and shows the generic request_fail text.
										PopupCommon.alterDialog(context, context.getString(R.string.request_fail));
									}
								}

							});
					// Restoring mShowing before dismiss lets the dialog actually close now that
					// the input has passed the checks.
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
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel must restore mShowing too, because an earlier failed submit may have left
				// it cleared, and dismiss would then do nothing.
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
