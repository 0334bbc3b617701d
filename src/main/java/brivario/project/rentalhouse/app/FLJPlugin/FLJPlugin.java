/*
 * Bridges the web page and native Android screens: each public method is called from script with
 * the web view and a JSON argument array, and usually reads a callback id from index 0 and answers
 * through JSUtil. The calls share mutable fields: pWebview, activity and callBackId are
 * overwritten by most calls, the share fields are filled by share and read when a share button is
 * tapped, and processDialog is shared by both loading-dialog pairs. Image upload runs in two
 * steps. PNGuploadFun starts the upload on a worker thread, and UploadImageReceiver later reports
 * the results when the UploadAll broadcast arrives. showImagesInWindow opens the image viewer, and
 * PothoOprationReceiver reports viewer actions back to the same callback.
 */
package brivario.project.rentalhouse.app.FLJPlugin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivario.project.rentalhouse.app.BuildConfig;
import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.dao.UserDao;
import brivario.project.rentalhouse.app.entity.Picture;
import brivario.project.rentalhouse.app.entity.UserInfo;
import brivario.project.rentalhouse.app.share.QQShareManager;
import brivario.project.rentalhouse.app.share.WeixinShareManager;
import brivario.project.rentalhouse.app.utils.CommonUtils;
import brivario.project.rentalhouse.app.utils.DialogUtils;
import brivario.project.rentalhouse.app.utils.ImageUtils;
import brivario.project.rentalhouse.app.utils.StringUtils;
import brivario.project.rentalhouse.app.utils.Tools;
import brivario.project.rentalhouse.app.widgets.dialog.CustomAlertDialog;
import brivario.project.rentalhouse.app.widgets.dialog.CustomDialog;
import brivario.project.rentalhouse.app.widgets.viewbigimage.ViewBigImageActivity;
import brivario.project.rentalhouse.app.widgets.wxyt.WanXiangUtils;
import brivario.project.rentalhouse.app.wxapi.WXEntryActivity;

/**
 * One instance carries state across calls, so a method that reads activity (closeLoading,
 * showProcessDialog) needs an earlier call that set it.
 */
public class FLJPlugin extends StandardFeature {

	/**
	 * Built by PNGuploadFun and read by UploadImageReceiver once the upload broadcast arrives;
	 * each Picture's URL and upload status are read from here.
	 */
	private ArrayList<Picture> pictures;
	/**
	 * Created lazily on the first WeChat share and reused after that.
	 */
	WeixinShareManager wsm;
	/**
	 * Filled from the share arguments, or 0 when "type" is absent; shareWx takes its own type
	 * parameter instead.
	 */
	int type = 1;
	private CustomAlertDialog dialog;
	/**
	 * Replaced on most calls, so callbacks fired later go to the web view of the most recent call.
	 */
	private IWebview pWebview;
	Activity activity;
	/**
	 * Receives the answer of PNGuploadFun, share and photoBrowsersAction; a later one of these
	 * calls replaces the id before an earlier answer is sent.
	 */
	String callBackId;
	/**
	 * Set by share and read by the click listener when a share target is tapped, so they must be
	 * filled before the popup is shown.
	 */
	String title = "", image = "", url = "";
	String descri = "";
	/**
	 * Held so the click and touch handlers can dismiss it, then set to null once closed.
	 */
	PopupWindow popView = null;
	/**
	 * tv_send_wx shares with type 0 and tv_send_wxf with type 1. QQ shares the stored title,
	 * description, url and image.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_send_wx:
				shareWx(0);
				break;
			case R.id.tv_send_wxf:
				shareWx(1);
				break;
			case R.id.tv_send_qq:
				// qsm is static, so one QQ manager and its response listener serve every plugin
				// instance; the listener is attached only when the manager is first created.
				if (qsm == null) {
					qsm = QQShareManager.getInstance(activity);
					qsm.setOnQQShareResponse(qqShareResponse);
				}
				qsm.shareByQQ(
						activity,
						qsm.new ShareContentWebpage(title, descri, url, image),
						1);
			// The QQ case also falls through to here, which only breaks out of the switch.
			default:
				break;
			}

			// Runs after every branch, so the cancel button, which has no case of its own, only
			// closes the popup.
			if (popView != null) {
				if (popView.isShowing()) {
					popView.dismiss();
					popView = null;
				}
			}
		}
	};
	/**
	 * Written on the worker thread in shareWx and read on the UI thread inside the same share.
	 */
	private Bitmap thumb = null;

	public static QQShareManager qsm;

	/**
	 * Argument index 0 is the callback id and index 2 is a JSON string whose "imgPath" array lists
	 * local paths. Each path becomes a Picture with a 1-based id, so three paths give ids "1", "2"
	 * and "3". The result is not returned here; UploadImageReceiver sends it later.
	 */
	public void PNGuploadFun(IWebview pWebview, org.json.JSONArray array) {
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		callBackId = array.optString(0);
		String params = array.optString(2);
		JSONObject jsObj;
		try {
			jsObj = new JSONObject(params);
			JSONArray imgArray = jsObj.getJSONArray("imgPath");
			pictures = new ArrayList<Picture>();
			for (int i = 0; i < imgArray.length(); i++) {
				Picture p = new Picture();
				p.setId("" + (i + 1));
				p.setPath(imgArray.getString(i));
				pictures.add(p);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 显示加载框
		showProcessDialog(null);
		// 上传图片
		new Thread(() -> {
			// Runs off the UI thread; completion is signalled only by the UploadAll local
			// broadcast.
			WanXiangUtils wx = new WanXiangUtils(pictures, null, activity);
			wx.setFdh(true);
			wx.upLoad();
		}).start();
		// 注册图片上传中的广播接收器
		if (uploadImageReceiver == null) registeBroadcastReceiver();

	}

	/**
	 * Returns synchronously as a wrapped JS value rather than through a callback. If putOpt
	 * throws, the object built so far is still returned.
	 */
	public String GetUserInfo(IWebview pWebview, org.json.JSONArray array) {
		JSONObject obj = null;
		try {
			UserInfo user = UserDao.getUser();
			obj = new JSONObject();
			obj.putOpt("name", user.getNickName());// 昵称
			obj.putOpt("signature", user.getSignature());// 个性签名
			obj.putOpt("area", user.getArea());// 地区
			obj.putOpt("head", user.getIconURL());// 头像地址
			// The "id" key carries the access token.
			obj.putOpt("id", Config.getAccessToken());
			obj.putOpt("sysVersion", BuildConfig.VERSION_NAME);// appVersion
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return JSUtil.wrapJsVar(obj);
	}

	/**
	 * Joins the four stored location parts with commas, as "country,province,city,district".
	 */
	public String getUserArea(IWebview pWebview, org.json.JSONArray array) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.putOpt("area", Config.getCountry() + "," + Config.getProvince()
					+ "," + Config.getCity() + "," + Config.getDistrict());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSUtil.wrapJsVar(obj);
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void closeImWindow(IWebview pWebview, org.json.JSONArray array) {
		// A local variable, so this call leaves the shared activity field unchanged.
		Activity activity = pWebview.getActivity();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
		// The focus check matters because hideSoftInputFromWindow needs the focused view's window
		// token.
		if (imm.isActive() && activity.getCurrentFocus() != null) {// 如果开启
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 关闭软键盘
		}
	}

	/**
	 * Called only from the share popup, with type 0 for tv_send_wx and 1 for tv_send_wxf. The
	 * thumbnail is prepared on a worker thread, and the WeChat call is then posted to the UI
	 * thread.
	 */
	private void shareWx(int type) {
		if (wsm == null) {
			wsm = WeixinShareManager.getInstance(activity);
		}
		WXEntryActivity.from_type = 1;
		new Thread(
				() -> {
					// Cleared first so an earlier share's thumbnail is not sent when the image is
					// empty or fails to load.
					thumb = null;
					if (!StringUtils.isEmpty(image)) {
						thumb = ImageUtils.shareWxImage(image);
					}
					activity.runOnUiThread(() -> {
						// Falls back to the launcher icon, so WeChat always receives a bitmap.
						if (thumb == null) {
							thumb = BitmapFactory.decodeResource(
									CommonUtils.getResoure(),
									R.drawable.ic_launcher);
						}
						wsm.shareByWeixin(wsm.new ShareContentWebpage(title,
								descri, url, thumb), type);
					});
				}).start();

	}

	/**
	 * 分享
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void share(IWebview pWebview, org.json.JSONArray array) {
		// Reads its JSON from argument index 2. optString and optInt give "" and 0 for missing
		// keys, so absent fields share as empty text.
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		callBackId = array.optString(0);
		String params = array.optString(2);
		try {
			JSONObject jsObj = new JSONObject(params);
			title = jsObj.optString("title");
			image = jsObj.optString("image");
			url = jsObj.optString("url");
			type = jsObj.optInt("type");
			descri = jsObj.optString("descri");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.popview_bill_send, null,
				false);
		popView = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		// The outside-touchable flag and the background drawable together let touches outside the
		// content close the window.
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(new BitmapDrawable());
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the full-screen root closes the popup. Returning false leaves the
				// event unconsumed.
				if (popView != null) {
					if (popView.isShowing()) {
						popView.dismiss();
						popView = null;
					}
				}
				return false;
			}
		});
		TextView tvSendSms = view.findViewById(R.id.tv_send_sms);
		// The SMS option in this shared layout is hidden, leaving WeChat, Moments and QQ.
		tvSendSms.setVisibility(View.GONE);
		TextView tvSendWx = view.findViewById(R.id.tv_send_wx);
		TextView tvSendWxf = view.findViewById(R.id.tv_send_wxf);
		TextView tvSendQQ = view.findViewById(R.id.tv_send_qq);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		tvTitle.setText("分享");
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		tvSendWx.setVisibility(View.VISIBLE);
		tvSendWxf.setVisibility(View.VISIBLE);
		tvSendQQ.setVisibility(View.VISIBLE);
		tvSendWx.setOnClickListener(onClickListener);
		tvSendWxf.setOnClickListener(onClickListener);
		tvSendQQ.setOnClickListener(onClickListener);
		tvCancel.setOnClickListener(onClickListener);
		// Anchored to the calling web view and shown at the bottom.
		popView.showAtLocation(pWebview.obtainWebview(), Gravity.BOTTOM
				| Gravity.RIGHT, 0, 10);

	}

	/**
	 * 上拉选择框
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void actionSheet(IWebview pWebview, org.json.JSONArray array) {
		// Reads its JSON from index 1, unlike share. The local callBackId and title shadow the
		// fields, so this call leaves the share state and pending callbacks untouched.
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		String callBackId = array.optString(0);
		String params = array.optString(1);
		JSONObject jsObj;
		List<CustomAlertDialog.MenuItem> items = new ArrayList<CustomAlertDialog.MenuItem>();
		String title = "";
		try {
			jsObj = new JSONObject(params);
			if (jsObj.has("title")) {
				title = jsObj.getString("title");
			}

			// A missing "buttons" key throws, leaving items empty, and the dialog still opens with
			// only its title and cancel.
			JSONArray buttons = jsObj.getJSONArray("buttons");
			for (int i = 0; i < buttons.length(); i++) {
				JSONObject o = (JSONObject) buttons.get(i);
				CustomAlertDialog.MenuItem item = new CustomAlertDialog.MenuItem();
				// Only the style "destructive" turns an item red; any other or missing style uses
				// the main colour.
				if (o.has("style")
						&& o.getString("style").equals("destructive")) {
					item.colorId = R.color.Red;

				} else {
					item.colorId = R.color.main_color;
				}
				item.value = o.getString("title");
				items.add(item);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		dialog = new CustomAlertDialog.Builder(activity).setTitle(title)
				.addMenus(items, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The view tag is parsed as an integer and one is added, so a tag of 0 is
						// reported as index 1. Cancelling sends no callback.
						String tag = v.getTag().toString();
						dialog.dismiss();
						JSONObject obj = new JSONObject();
						try {
							obj.put("index", Integer.parseInt(tag) + 1);
							JSUtil.execCallback(pWebview,
									callBackId, obj, JSUtil.OK, false);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}).setCancelText(R.string.head_title_cancel)
				.setGravity(Gravity.BOTTOM)
				.setTitleGravity(Gravity.CENTER)
				.setItemGravity(Gravity.CENTER).create();
		dialog.show();

	}

	/**
	 * 提示框
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void showAlert(IWebview pWebview, org.json.JSONArray array) {
		// Argument index 1 is the message, the value at index 2 (held in cancel) becomes the
		// title, and index 3 is the text of the single button.
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		String callBackId = array.optString(0);
		String params = array.optString(1);
		String cancel = array.optString(2);
		String confirm = array.optString(3);
		new CustomDialog.Builder(activity).setTitle(cancel).setMessage(params)
				.setNegativeButton(confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the button press answers, with an empty string; dismissing the
						// dialog in another way sends nothing.
						JSUtil.execCallback(pWebview, callBackId,
								"", JSUtil.OK, false);
					}
				}).create().show();

	}

	/**
	 * Shared by showProcessDialog/closeProcessDialog and showWaiting/closeWaiting, so a second
	 * show replaces the reference held for the first.
	 */
	CustomDialog.Builder processDialog = null;

	/**
	 * 显示加载框
	 */
	public void showProcessDialog(String message) {
		// Requires activity to be set already; the check skips showing when that activity is
		// finishing.
		if (!activity.isFinishing()) {
			View layout = LayoutInflater.from(activity).inflate(
					R.layout.dialog_progress, null);
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialoghint))
						.setText(message);
			}
			processDialog = new CustomDialog.Builder(activity);
			CustomDialog dialog = processDialog.setCancelable(false)
					.setView(layout).create();
			dialog.show();
		}
	}

	/**
	 * 关闭Loading
	 */
	public void closeProcessDialog() {
		// Nulling the field makes a repeated close a no-op.
		if (processDialog != null && !activity.isFinishing()) {
			processDialog.dismiss();
			processDialog = null;
		}
	}

	/**
	 * 关闭Loading
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void closeLoading(IWebview pWebview, org.json.JSONArray array) {
		// Uses the stored activity rather than the passed web view, so an earlier call must have
		// set it.
		Intent intentLoadOK = new Intent("brivario.project.rentalhouse.app.landlord.FDHLOADOK");
		LocalBroadcastManager.getInstance(activity)
				.sendBroadcast(intentLoadOK);
	}

	/**
	 * Kept apart from callBackId so viewer actions still reach the caller after other calls
	 * replace callBackId.
	 */
	String showImagesInWindowCallBackId = "";

	/**
	 * 显示图片
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void showImagesInWindow(IWebview pWebview, org.json.JSONArray array) {
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		// Registered once per instance and kept afterwards, so later calls reuse the same
		// receiver.
		if(pothoOprationReceiver == null){
			registePothoOprationReceiver();
		}
		showImagesInWindowCallBackId = array.optString(0);
		String params = array.optString(1);
		JSONObject jsObj;
		try {
			jsObj = new JSONObject(params);
			int curIndex = jsObj.getInt("curIndex");
			JSONArray imageArray = jsObj.getJSONArray("images");
			List<Picture> list = new ArrayList<Picture>();
			for (int i = 0; i < imageArray.length(); i++) {
				Picture p = new Picture();
				// Each URL is stored as the Picture's remote URL, and curIndex picks the image
				// opened first.
				p.setWxutUrl(imageArray.getString(i));
				list.add(p);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("select", 2);
			bundle.putInt("position", curIndex);
			bundle.putSerializable("images", (Serializable) list);
			bundle.putInt("from", 1);
			Intent intent = new Intent(activity, ViewBigImageActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Kept in a field so both the touch handler and the row click handler can dismiss it.
	 */
	PopupWindow imgPopView = null;

	/**
	 * 图片操作
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void photoBrowsersAction(IWebview pWebview, org.json.JSONArray array) {
		
		// Expects "title" and "buttons" in the JSON at index 1, and throws to the catch if either
		// is missing, so no popup appears.
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		callBackId = array.optString(0);
		String params = array.optString(1);
		JSONObject jsObj;
		String title = "";
		try {
			jsObj = new JSONObject(params);
			title = jsObj.getString("title");
			JSONArray buttonArray = jsObj.getJSONArray("buttons");
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			View popView = layoutInflater.inflate(
					R.layout.popview_fdh_photo_operation, null, false);
			// 标题
			TextView tvTitle = popView
					.findViewById(R.id.tv_operation_title);
			tvTitle.setText(title);

			LinearLayout llOperation = popView
					.findViewById(R.id.ll_operation);
			imgPopView = new PopupWindow(popView,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			imgPopView.setOutsideTouchable(true);
			imgPopView.setBackgroundDrawable(new BitmapDrawable());
			popView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (imgPopView != null) {
						if (imgPopView.isShowing()) {
							imgPopView.dismiss();
							imgPopView = null;
						}
					}
					return false;
				}

			});
			// One row is added per button. Its tag is the 0-based position, so the second button
			// reports "1", unlike actionSheet's 1-based index.
			for (int i = 0; i < buttonArray.length(); i++) {
				View oprationrItem = layoutInflater.inflate(
						R.layout.item_popview_fdh_photo_operation, null, false);
				TextView tvOperation = oprationrItem
						.findViewById(R.id.tv_operation);
				oprationrItem.setTag(i);
				llOperation.addView(oprationrItem);
				JSONObject buttonObject = buttonArray.getJSONObject(i);
				String operationTitle = buttonObject.getString("title");
				String style = "";
				if (buttonObject.has("style")) {
					style = buttonObject.getString("style");
				}
				tvOperation.setText(operationTitle);
				oprationrItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						imgPopView.dismiss();
						JSUtil.execCallback(FLJPlugin.this.pWebview, callBackId, v
								.getTag().toString(), JSUtil.OK, false);
						
					}
				});
			}
			// Anchored to a static view from ViewBigImageActivity, so the viewer must be open for
			// the popup to show.
			imgPopView.showAtLocation(ViewBigImageActivity.tv_operation,
					Gravity.BOTTOM | Gravity.RIGHT, 0, 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示Loading
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void showWaiting(IWebview pWebview, org.json.JSONArray array) {
		// Text comes from index 0. The dialog is attached to the image viewer's activity, and
		// nothing is shown when that viewer is absent or finishing.
		String navigationTxt = array.optString(0);
		if (ViewBigImageActivity.activity != null
				&& !ViewBigImageActivity.activity.isFinishing()) {
			View layout = LayoutInflater.from(ViewBigImageActivity.activity)
					.inflate(R.layout.dialog_progress, null);
			if (navigationTxt != null) {
				((TextView) layout.findViewById(R.id.dialoghint))
						.setText(navigationTxt);
			}
			processDialog = new CustomDialog.Builder(
					ViewBigImageActivity.activity);

			CustomDialog dialog = processDialog.setCancelable(false)
					.setView(layout).create();
			dialog.show();
		}
	}

	/**
	 * 关闭Loading
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void closeWaiting(IWebview pWebview, org.json.JSONArray array) {
		// Closes only while the viewer activity is alive, and processDialog also holds dialogs
		// opened by showProcessDialog.
		if (processDialog != null && ViewBigImageActivity.activity != null
				&& !ViewBigImageActivity.activity.isFinishing()) {
			processDialog.dismiss();
			processDialog = null;
		}
	}

	/**
	 * 修改房东利器未读数量
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void setRedCount(IWebview pWebview, org.json.JSONArray array) {
		this.pWebview = pWebview;
		activity = pWebview.getActivity();
		// optInt gives 0 when the count is missing, and the value goes out in a local broadcast
		// under the "count" extra.
		int count = array.optInt(0);
		Intent intent = new Intent();
		intent.putExtra("count", count);
		intent.setAction("brivario.project.rentalhouse.app.common.Constants.FdhCount");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * 申请访问开启相机的权限
	 * 
	 * @param pWebview
	 * @param array
	 */
	public void requestImagePermission(IWebview pWebview, org.json.JSONArray array){
		 this.pWebview = pWebview;
		 activity = pWebview.getActivity();
		 callBackId = array.optString(0);
		 // When all three permissions are already held, this answers "true" at once without a
		 // dialog.
		 if (XXPermissions.isGranted(activity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			 JSUtil.execCallback(pWebview, callBackId, "true", JSUtil.OK, false);
		 }else {
			 DialogUtils.showSureOrCancelDialog(activity, "权限提醒", "房东利器需要使用相机和相册权限，发帖可以上传图片信息", which -> {
					// Only choice 0 of the prompt starts the request; another choice sends no
					// callback.
					if (which == 0) {
						XXPermissions.with(activity)
								.permission(Manifest.permission.CAMERA)
								.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
								.request(new OnPermissionCallback(){
									@Override
									public void onGranted(List<String> permissions, boolean allGranted) {
										// A partial grant is treated as refusal, so the caller
										// gets "false" and a toast.
										if (allGranted) {
											JSUtil.execCallback(pWebview, callBackId, "true", JSUtil.OK, false);
										} else {
											JSUtil.execCallback(pWebview, callBackId, "false", JSUtil.OK, false);
											try {
												Tools.Toast_L(activity,"您已拒绝房东利器访问相机和相册的请求，可以在设置中修改或者应用重新安装后删除");
											}catch (WindowManager.BadTokenException e){
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onDenied(List<String> permissions, boolean never) {
										JSUtil.execCallback(pWebview, callBackId, "false", JSUtil.OK, false);
										try {
											// never selects the longer message that points the
											// user to settings.
											Tools.Toast_L(activity,never ? "您已拒绝房东利器访问相机和相册的请求，可以在设置中修改或者应用重新安装后删除" : "您已拒绝房东利器访问相机和相册的请求");
										}catch (WindowManager.BadTokenException e){
											e.printStackTrace();
										}
									}

								});
					}
			 });
		 }
	}

	/**
	 * 注册上传图片的广播接收器
	 **/
	UploadImageReceiver uploadImageReceiver = null;

	/**
	 * Listens only through LocalBroadcastManager for the UploadAll action, so only broadcasts from
	 * inside this process arrive.
	 */
	private void registeBroadcastReceiver() {
		uploadImageReceiver = new UploadImageReceiver();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
		IntentFilter uploadAllImageFilter = new IntentFilter();
		uploadAllImageFilter.addAction("brivario.project.rentalhouse.app.common.Constants.UploadAll");
		lbm.registerReceiver(uploadImageReceiver, uploadAllImageFilter);

	}

	private class UploadImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			JSONArray ja = new JSONArray();
			// Sends one object per picture, in list order, as [{"picUrl": url, "picStatus":
			// status}], then unregisters and nulls the receiver, so the next PNGuploadFun
			// registers a fresh one.
			if ("brivario.project.rentalhouse.app.common.Constants.UploadAll".equals(action)) {
				try {
					for (Picture p : pictures) {
						JSONObject jo = new JSONObject();
						jo.put("picUrl", p.getWxutUrl());
						jo.put("picStatus", p.upLoadStatus);
						ja.put(jo);
					}
					JSUtil.execCallback(FLJPlugin.this.pWebview, callBackId, ja,
							JSUtil.OK, false);
					if (uploadImageReceiver != null) {
						LocalBroadcastManager.getInstance(activity)
								.unregisterReceiver(uploadImageReceiver);
						uploadImageReceiver = null;
					}

					// Closes the loading dialog opened by PNGuploadFun after the result is sent.
					closeProcessDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	PothoOprationReceiver pothoOprationReceiver = null;
	
	/**
	 * Listens for the "fdhPhotoOperation" local broadcast sent while the image viewer is open.
	 */
	private void registePothoOprationReceiver(){
		pothoOprationReceiver = new PothoOprationReceiver();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
		IntentFilter pothoOprationFilter = new IntentFilter();
		pothoOprationFilter.addAction("fdhPhotoOperation");
		lbm.registerReceiver(pothoOprationReceiver, pothoOprationFilter);
	}
	private class PothoOprationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The viewer's current image index, with 0 used when the extra is absent, is sent as a
			// string to the id saved by showImagesInWindow.
			int currentIndex =  intent.getIntExtra("current", 0);
			if ("fdhPhotoOperation".equals(action)) {
				JSUtil.execCallback(FLJPlugin.this.pWebview, showImagesInWindowCallBackId, currentIndex + "",
						JSUtil.OK, false,true);
			}
		}

	}

	// 分享到QQ，接受返回状态
	QQShareManager.QQShareResponse qqShareResponse = new QQShareManager.QQShareResponse() {

		@Override
		public void respCode(final int code) {
			// Posts to the UI thread so the toasts are shown there whatever thread reports the
			// result.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Code 0 shows success and code 2 shows failure; any other code shows nothing.
					if (0 == code) {
						Tools.Toast_S(activity, "分享成功");
					} else if (2 == code) {
						Tools.Toast_S(activity, "分享失败");
					}
				}
			});
		}
	};
}
