/*
 * Binds one CallData record per row of a call list. It fills the texts for duration, number, name,
 * called count, creation and last-call times and remark, then sets the sex icon, the intention
 * label and the last-call status. It also registers the call and voice-play views as child click
 * targets. All rows use item type 0 with item_buy_call_data, so every CallData must report type 0.
 * Null dates and the epoch date are both shown as "--". Besides drawing, convert writes canCall
 * back as false into records that cannot be called.
 */
package com.bribetia.android.phone.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.init.APP;
import com.bribetia.android.phone.ui.data.CallData;
import com.bribetia.android.phone.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class BuyCallDataAdapter extends BaseMultiItemQuickAdapter<CallData, BaseViewHolder>

        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    public BuyCallDataAdapter(List<CallData> data) {
        super(data);
        addItemType(0, R.layout.item_buy_call_data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CallData callData) {
        //填写需要的数据
        ImageView startCallBtn = holder.getView(R.id.start_call);
        // Registering these ids lets the library route taps on the call and voice views to the
        // adapter's item-child click listener, whichever object the list owner sets as that
        // listener.
        holder.addOnClickListener(R.id.start_call);//呼叫按钮的监听事件
        holder.addOnClickListener(R.id.voice_play);//声音的监听事件

        // The voice button is shown only when at least one call record exists; a null list and an
        // empty list both hide it.
        if (callData.getCallRecords() == null || callData.getCallRecords().isEmpty()) {
            holder.getView(R.id.voice_play).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.voice_play).setVisibility(View.VISIBLE);
        }

        // getLastCallDuration is passed to TimeUtil.secToTime, so the stored duration is treated
        // as seconds.
        holder.setText(R.id.call_time, TimeUtil.secToTime(callData.getLastCallDuration()));

        holder.setText(R.id.call_no, "No: " + callData.getPosition());//呼叫编号

        holder.setText(R.id.call_data_name, callData.getDataTitleName());//名称

        holder.setText(R.id.call_num, String.valueOf(callData.getCalledNum()));


        // new Date(0L) counts the same as null here, so a record whose creation time was never set
        // shows "--" rather than the epoch date.
        if (callData.getCreateTime() == null || callData.getCreateTime().equals(new Date(0L))) {
            holder.setText(R.id.call_data_time, "--");
        } else {
            holder.setText(R.id.call_data_time, DateUtil.format(callData.getCreateTime(), "MM-dd HH:mm"));
        }

        // Same rule as the creation time: null or the epoch date shows "--" instead of a formatted
        // month, day and time.
        if (callData.getLastCallTime() == null || callData.getLastCallTime().equals(new Date(0L))) {
            holder.setText(R.id.call_last_time, "--");
        } else {
            holder.setText(R.id.call_last_time, DateUtil.format(callData.getLastCallTime(), "MM-dd HH:mm"));
        }

        // StrUtil.isEmpty is true for both null and "", so either one hides the remark label and
        // its value together.
        if (StrUtil.isEmpty(callData.getLastCallRemark())) {

            holder.getView(R.id.call_remark_name).setVisibility(View.GONE);
            holder.getView(R.id.call_remark).setVisibility(View.GONE);

        } else {
            holder.getView(R.id.call_remark_name).setVisibility(View.VISIBLE);
            holder.getView(R.id.call_remark).setVisibility(View.VISIBLE);
            // Remarks longer than 12 characters are cut to their first 10 plus "...". For example,
            // a 15-character remark shows 10 characters and the dots, while a 12-character remark
            // is shown whole.
            holder.setText(R.id.call_remark, (callData.getLastCallRemark().length() > 12) ? callData.getLastCallRemark().substring(0, 10) + "..." : callData.getLastCallRemark());
        }


        // Last-call status 3 blocks calling even when canCall is true. The else branch stores
        // false into the CallData, so later reads of isCanCall agree with the ic_not_call icon.
        if (callData.getLastCallStatus() != 3 && callData.isCanCall()) {//判断是否可呼叫
            startCallBtn.setEnabled(true);
            startCallBtn.setImageDrawable(ContextCompat.getDrawable(APP.getInstance().getCurActivity(), R.mipmap.icon_call));
        } else {
            callData.setCanCall(false);
            startCallBtn.setImageDrawable(ContextCompat.getDrawable(APP.getInstance().getCurActivity(), R.mipmap.ic_not_call));
        }

        ImageView sexImage = holder.getView(R.id.user_sex_img);
        // Only the value 2 picks ic_women; 0, 1 and every other value pick ic_man.
        if (callData.getDataSex() != 2) {//2-女，其余-男
            sexImage.setImageDrawable(ContextCompat.getDrawable(APP.getInstance().getCurActivity(), R.mipmap.ic_man));
        } else {
            sexImage.setImageDrawable(ContextCompat.getDrawable(APP.getInstance().getCurActivity(), R.mipmap.ic_women));
        }

        // Intention values 1 to 3 each show their own label. Any other value hides the view, so a
        // recycled row does not keep the label of an earlier item.
        switch (callData.getLastIntentionStatus()) {//意向状态
            case 1:
                holder.setText(R.id.call_business_status, "\u65e0\u9700\u6c42");
                holder.getView(R.id.call_business_status).setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.setText(R.id.call_business_status, "\u6709\u9700\u6c42");
                holder.getView(R.id.call_business_status).setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.setText(R.id.call_business_status, "\u6709\u610f\u5411");
                holder.getView(R.id.call_business_status).setVisibility(View.VISIBLE);
                break;
            default:
                holder.getView(R.id.call_business_status).setVisibility(View.GONE);
                break;
        }

        // Values 1 to 5 each set a fixed label. Any other value falls to default, which picks one
        // of two labels by whether a last call time exists, with the epoch date counted as none.
        switch (callData.getLastCallStatus()) {
            case 1:
                holder.setText(R.id.call_status, "\u62e8\u6253\u5931\u8d25");
                break;
            case 2:
                holder.setText(R.id.call_status, "\u672a\u547c\u901a");
                break;
            case 3:
                holder.setText(R.id.call_status, "\u62d2\u7edd");
                break;
            case 4:
                holder.setText(R.id.call_status, "\u4e0b\u6b21\u518d\u547c");
                break;
            case 5:
                holder.setText(R.id.call_status, "\u5916\u547c\u7ed3\u675f");
                break;
            default:
                if (callData.getLastCallTime() == null || callData.getLastCallTime().equals(new Date(0L))) {
                    holder.setText(R.id.call_status, "\u672a\u62e8\u6253");
                } else {
                    holder.setText(R.id.call_status, "\u672a\u6807\u8bb0");
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
