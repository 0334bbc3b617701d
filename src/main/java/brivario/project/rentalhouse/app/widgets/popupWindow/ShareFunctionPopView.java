/*
 * Shows a full-screen popup, anchored at the bottom, with share targets: SMS, two WeChat modes,
 * QQ, and one custom item handed to a caller callback. Callers first fill in each channel's
 * content with the set*Content methods and choose visible rows with showItem or showWjz. Then they
 * call showPopupWindow. A tap dispatches to the matching sender and always dismisses the popup
 * afterwards. SMS, QQ and WeChat webpage shares also write an operation log entry.
 */
package brivario.project.rentalhouse.app.widgets.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.appapi.OperationLogApi;
import brivario.project.rentalhouse.app.entity.Customer;
import brivario.project.rentalhouse.app.share.QQShareManager;
import brivario.project.rentalhouse.app.share.WeixinShareManager;
import brivario.project.rentalhouse.app.utils.CommonUtils;
import brivario.project.rentalhouse.app.utils.StringUtils;

public class ShareFunctionPopView extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private View mainView;
    /**
     * Starts empty. The single-number setSmsContent sets it directly, and sendSms rebuilds it
     * whenever a customer list is set.
     */
    private String mobile = "";
    private WeixinShareManager wsm;
    private QQShareManager qsm;
    private List<Customer> list;
    private String smsMsg;
    private String wxTitle, wxDescription, wxUrl;
    private Bitmap wxIcon;
    private String qqTitle, qqDescription, qqUrl, qqIcon;
    private TextView tv_send_sms, tv_send_wx, tv_send_wxf, tv_send_qq, tv_send_wjz, tv_cancel, tv_title;

    /**
     * Called only for the tv_send_wjz row. It may stay null, in which case tapping that row just
     * dismisses.
     */
    ItemViewClick itemViewClick;

    public ShareFunctionPopView(Activity context, String title, String content) {
        mActivity = context;
        mainView = LayoutInflater.from(mActivity).inflate(R.layout.popview_bill_send, null, false);
        tv_title = mainView.findViewById(R.id.tv_title);
        tv_send_sms = mainView.findViewById(R.id.tv_send_sms);
        tv_send_wx = mainView.findViewById(R.id.tv_send_wx);
        tv_send_wxf = mainView.findViewById(R.id.tv_send_wxf);
        tv_send_qq = mainView.findViewById(R.id.tv_send_qq);
        tv_send_wjz = mainView.findViewById(R.id.tv_send_wjz);
        tv_cancel = mainView.findViewById(R.id.tv_cancel);
        tv_title.setText(title);

        setContentView(mainView);
        // Touches that no clickable child consumes reach the root and dismiss the popup. Returning
        // false leaves the touch unconsumed.
        mainView.setOnTouchListener((v, event) -> {
            if (isShowing()) {
                dismiss();
            }
            return false;
        });
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        setListener();

        // The share managers come from getInstance calls and are created after the views are
        // wired.
        wsm = WeixinShareManager.getInstance(mActivity);
        qsm = QQShareManager.getInstance(mActivity);
    }

    private void setListener() {
        tv_send_sms.setOnClickListener(this);
        tv_send_wx.setOnClickListener(this);
        tv_send_wxf.setOnClickListener(this);
        tv_send_qq.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_send_wjz.setOnClickListener(this);
    }

    /**
     * Stores the values that sendQQ later reads. The button label changes only when sendQQStr is
     * non-empty, otherwise the layout text stays.
     */
    public void setQQContent(String qqTitle, String qqDescription, String qqUrl, String qqIcon, String sendQQStr) {
        this.qqTitle = qqTitle;
        this.qqDescription = qqDescription;
        this.qqUrl = qqUrl;
        this.qqIcon = qqIcon;
        if (!StringUtils.isEmpty(sendQQStr)) {
            tv_send_qq.setText(sendQQStr);
        }
    }

    /**
     * wxUrl decides the share form later: empty sends text built from wxDescription only. The icon
     * may be null, in which case a default is supplied at send time.
     */
    public void setWXContent(String wxTitle, String wxDescription, String wxUrl, Bitmap wxIcon, String sendWxStr) {
        this.wxTitle = wxTitle;
        this.wxDescription = wxDescription;
        this.wxUrl = wxUrl;
        this.wxIcon = wxIcon;
        if (!StringUtils.isEmpty(sendWxStr)) {
            tv_send_wx.setText(sendWxStr);
        }
    }

    /**
     * When a list is set, sendSms builds the recipients from it and ignores any number given to
     * the other overload.
     */
    public void setSmsContent(List<Customer> list, String smsMsg, String sendSmsStr) {
        this.list = list;
        this.smsMsg = smsMsg;
        if (!StringUtils.isEmpty(sendSmsStr)) {
            tv_send_sms.setText(sendSmsStr);
        }
    }

    public void setSmsContent(String mobile, String smsMsg, String sendSmsStr) {
        this.mobile = mobile;
        this.smsMsg = smsMsg;
        if (!StringUtils.isEmpty(sendSmsStr)) {
            tv_send_sms.setText(sendSmsStr);
        }
    }

    /**
     * Toggles only the SMS, WeChat, second WeChat and QQ rows. The custom row is shown through
     * showWjz.
     */
    public void showItem(boolean is, boolean isSms, boolean isWx, boolean isWxf, boolean isQq) {
        if (isSms) {
            tv_send_sms.setVisibility(View.VISIBLE);
        } else {
            tv_send_sms.setVisibility(View.GONE);
        }

        if (isWx) {
            tv_send_wx.setVisibility(View.VISIBLE);
        } else {
            tv_send_wx.setVisibility(View.GONE);
        }

        if (isWxf) {
            tv_send_wxf.setVisibility(View.VISIBLE);
        } else {
            tv_send_wxf.setVisibility(View.GONE);
        }
        if (isQq) {
            tv_send_qq.setVisibility(View.VISIBLE);
        } else {
            tv_send_qq.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the custom row. Nothing here hides it again, so its starting visibility comes
     * from the layout.
     */
    public void showWjz() {
        tv_send_wjz.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The cancel button has no case and reaches popDismiss directly. The WeChat cases log only
        // inside sendWx, and only for webpage shares.
        switch (view.getId()) {
            case R.id.tv_send_sms:// 短信
                sendSms();
                OperationLogApi.AddLog("短信分享", null);
                break;

            case R.id.tv_send_wx:
                sendWx(0);
                break;
            case R.id.tv_send_wxf:
                sendWx(1);
                break;
            case R.id.tv_send_qq:
                sendQQ();
                OperationLogApi.AddLog("QQ分享", null);
                break;
            case R.id.tv_send_wjz:
                if (itemViewClick != null) {
                    itemViewClick.viewOnclick(view);
                }
                break;
        }
        // Runs for every tap, so the popup closes after any share attempt or callback.
        popDismiss();
    }

    /**
     * way is passed straight to the manager: 0 from tv_send_wx, 1 from tv_send_wxf.
     */
    private void sendWx(int way) {
        if (StringUtils.isEmpty(wxUrl)) {//如果URL为空，调用分享文本
            wsm.shareByWeixin(wsm.new ShareContentText(wxDescription), way);
        } else {
            if (wxIcon == null) {
                // The launcher icon is decoded once and kept in wxIcon, so later shares reuse it.
                wxIcon = BitmapFactory.decodeResource(CommonUtils.getResoure(), R.drawable.ic_launcher);
            }
            wsm.shareByWeixin(wsm.new ShareContentWebpage(wxTitle,
                            wxDescription, wxUrl, wxIcon),
                    way);
            OperationLogApi.AddLog("微信分享", null);
        }
    }

    private void sendSms() {
        // Empty phone numbers are skipped, and each kept number ends with ";". Customers with
        // phones "123", "" and "456" give "123;456;".
        if (list != null) {
            mobile = "";
            for (Customer customer : list) {
                if (!StringUtils.isEmpty(customer.getPhone())) {
                    mobile += customer.getPhone() + ";";
                }
            }
        }
        // Builds an ACTION_VIEW intent typed as SMS/MMS with "address" and "sms_body" extras. The
        // activity that opens it reads these as recipients and text.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("address", mobile);
        intent.putExtra("sms_body", smsMsg);
        intent.setType("vnd.android-dir/mms-sms");
        mActivity.startActivity(intent);
    }

    private void sendQQ() {
        // Sends the webpage-form content set by setQQContent, with 1 as the final argument. Fields
        // that were never set are passed as null.
        qsm.shareByQQ(mActivity,
                qsm.new ShareContentWebpage(qqTitle,
                        qqDescription,
                        qqUrl,
                        qqIcon),
                1);
    }

    /**
     * Works as a toggle: calling it while showing dismisses instead. The x and y offsets are
     * measured from the bottom gravity of the anchor's window.
     */
    public void showPopupWindow(View view, int x, int y) {
        if (!this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, x, y);
        } else {
            this.dismiss();
        }
    }

    public void popDismiss() {
        this.dismiss();
    }


    /**
     * Replaces any earlier callback. null is allowed because onClick checks for it.
     */
    public void setItemViewClick(ItemViewClick itemViewClickNew) {
        itemViewClick = itemViewClickNew;
    }

    public interface ItemViewClick {
        void viewOnclick(View v);
    }
}
