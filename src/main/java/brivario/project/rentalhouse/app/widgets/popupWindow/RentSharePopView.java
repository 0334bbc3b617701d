/*
 * Inflates popview_rent_share into this LinearLayout, fills its tv_rent_info text from a ForRent,
 * and routes taps on tv_close and ll_share_wxf to one listener.
 */
package brivario.project.rentalhouse.app.widgets.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.entity.ForRent;

/**
 * 发布成功后显示的招租信息，可分享到朋友圈（ll_share_wxf）或关闭（tv_close）
 */
public class RentSharePopView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    public RentSharePopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.popview_rent_share, this);
    }

    /**
     * Puts contact and phone on the first line, and the publish time followed by 发布成功 on the
     * second.
     */
    public void setData(ForRent forRent) {
        ((TextView) findViewById(R.id.tv_rent_info)).setText(forRent.getContact() + " " + forRent.getTel() + "\n" + forRent.getPublishTime() + " 发布成功");
    }

    public void addItemClickListener(OnItemClickListener listener) {
        // Both views pass their own id, so the listener tells them apart by comparing it with
        // R.id.tv_close and R.id.ll_share_wxf.
        findViewById(R.id.tv_close).setOnClickListener(v -> listener.onItemClick(v.getId()));
        findViewById(R.id.ll_share_wxf).setOnClickListener(v -> listener.onItemClick(v.getId()));
    }
}
