/*
 * Registers the device with the server by POSTing a "par" value built from the telephony device id
 * to the auto-register URL. The request is asynchronous: autoRegister returns at once, and the
 * result arrives in the callback. A response with code 101 and a data object yields a user id and,
 * if present, a password. These are put in the static Constant fields and in the "userid"
 * preferences with user_flag set to true.
 */
package com.nordetix.trans_island_android.data.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动注册
 */
public class AppAutoRegister {

	public static void autoRegister(final Context context) {
		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mDeviceId = teleManager.getDeviceId();
		HttpUtils http = HttpHelper.http();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("par",
				RequestParamsUtils.getDevice(mDeviceId));
		// Nothing else depends on the outcome here; callers must not expect Constant.USERID to be
		// set when this method returns.
		http.send(HttpRequest.HttpMethod.POST, Constant.AUTO_REGISTER_URL,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure is only logged in debug builds and is not retried; stored
						// values stay as they were.
						if (Constant.IS_DEBUG) {
							Log.e("ISLAND", "RequestParamsUtils.getDevice():"
									+ arg0 + "-" + arg1);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String str = res.result;
						if (Constant.IS_DEBUG) {
							// the response may carry the password, so only its length is logged
							Log.v("ISLAND", "RequestParamsUtils.getDevice():"
									+ (str != null ? str.length() : 0));
						}
						// A null or empty body leaves preferences and constants untouched.
						if (str != null && str.length() > 0) {
							SharedPreferences sp = context.getSharedPreferences(
									"userid", Context.MODE_PRIVATE);
							try {
								JSONObject jsonObject = new JSONObject(str);
								int code = jsonObject.getInt("code");
								// The text check keeps responses without data from reaching
								// getJSONObject, which would throw on a missing key.
								if (code == 101 && str.contains("data")) {
									int id = jsonObject.getJSONObject("data")
											.getInt("id");
									// Without a password field, Constant.PASSWORD keeps its
									// earlier value, and that value is what gets stored below.
									if (str.contains("password")) {
										Constant.PASSWORD = jsonObject
												.getJSONObject("data")
												.getString("password");
									}
									Constant.USERID = id;
									SharedPreferences.Editor edit = sp.edit();
									edit.putInt("userid", id);
									edit.putBoolean("user_flag", true);
									edit.putString("userPasswor",
											Constant.PASSWORD);
									// commit writes synchronously, so the stored id is on disk
									// before the callback returns.
									edit.commit();
								}
							} catch (JSONException e) {
								// A malformed body or a wrongly typed field ends here; only the
								// stack trace is printed, and nothing is stored.
								e.printStackTrace();
							}
						}

					}
				});
	}
}
