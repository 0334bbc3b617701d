/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to an IWXAPI built with
 * wx_app_id, which calls onReq or onResp, and the activity closes on every path.
 */
package brivario.project.rentalhouse.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.utils.Tools;

/**
 * 微信回调：把微信返回的分享结果提示给用户
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** 分享的来源，1 为 FLJPlugin 的页面 */
    public static int from_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
        // If the intent carries no WeChat request or response, the activity closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK shows 分享成功, ERR_USER_CANCEL shows 分享取消, and any other code shows 分享失败.
        Tools.Toast_S(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功"
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "分享取消" : "分享失败");
        // Cleared after each result, so the next share starts with no source set.
        from_type = 0;
        finish();
    }
}
