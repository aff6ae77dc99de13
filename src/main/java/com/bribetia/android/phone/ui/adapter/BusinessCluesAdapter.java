/*
 * Renders BusinessClues items, all of type 0, into fragment_business_clues_item rows. Each row
 * shows the customer's name with an honorific, the phone number, the submit time and the remarks.
 * It also shows the linked BusinessForm's code and target-user tags, a voice play button when a
 * voice path exists, and a status label. The status decides which of three action buttons appear.
 * Taps on four child buttons are registered for the adapter's child click listener, while the two
 * listener methods this class implements are empty.
 */
package com.bribetia.android.phone.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.BusinessClues;
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/***************************************************************************
 * 业务订单线索Adapter
 *
 ***************************************************************************/
public class BusinessCluesAdapter extends BaseMultiItemQuickAdapter<BusinessClues, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    Map<Integer, String> modelLabelMap;

    public BusinessCluesAdapter(List<BusinessClues> data) {
        super(data);
        addItemType(0, R.layout.fragment_business_clues_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessClues item) {
        // Registering these child ids sends their taps, with the row position, to whatever item
        // child click listener is set on the adapter.
        helper.addOnClickListener(R.id.bt_dist);
        helper.addOnClickListener(R.id.bt_success);
        helper.addOnClickListener(R.id.bt_refused);
        helper.addOnClickListener(R.id.bt_voice_play);
        // setGone(false) makes a view GONE. The three buttons are reset on every bind because rows
        // are recycled, and the status switch then shows only those that the status allows.
        helper.setGone(R.id.bt_dist, false);
        helper.setGone(R.id.bt_success, false);
        helper.setGone(R.id.bt_refused, false);
        //添加性别字段
        String title = item.getName()+"";

        // A sex of 1 appends 先生, any other non-null value appends 女士, and a null sex leaves the
        // name alone.
        if(item.getSex()!=null){
            if(item.getSex().equals( 1)){
                title = title + "先生" ;
            }else{
                title = title + "女士" ;
            }
        }
        helper.setText(R.id.tv_user_name, title);
        helper.setText(R.id.tv_user_phone, item.getMobile() + "");
        // A new formatter is made on each bind, and it prints the create time in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(item.getCreateTime());
        helper.setText(R.id.tv_create_time, "提交时间：" + time);
        helper.setText(R.id.b_i_demand, "备注：" + item.getRemarks());


        BusinessForm businessForm = item.getBusinessForm();
        // With no business form, both the code and the target-user text read "--".
        if (businessForm != null) {
            // A null code leaves bc_code untouched.
            if(item.getBusinessForm().getCode() !=null){
                helper.setText(R.id.bc_code, item.getBusinessForm().getCode()+"");
            }
            // Tags are joined with "、" and the industry gets the suffix 行业. Industry X, area Y,
            // sex S, age Z gives "X行业、Y、S、Z"; with no industry the text starts with "、".
            String tags = "";
            if (!StringUtils.isEmpty(item.getBusinessForm().getIndustryName())) {
                tags += item.getBusinessForm().getIndustryName() + "行业";
            }
            if (!StringUtils.isEmpty(item.getBusinessForm().getAreaTag())) {
                tags += "、" + item.getBusinessForm().getAreaTag();
            }
            if (!StringUtils.isEmpty(item.getBusinessForm().getSexTag())) {
                tags += "、" + item.getBusinessForm().getSexTag();
            }
            if (!StringUtils.isEmpty(item.getBusinessForm().getAgeTag())) {
                tags += "、" + item.getBusinessForm().getAgeTag();
            }
            if(!StringUtils.isEmpty(item.getBusinessForm().getIncomeTag())){
                tags += "、" + item.getBusinessForm().getIncomeTag();
            }
            helper.setText(R.id.bc_tag, "目标用户：" + tags);
        }else{
            helper.setText(R.id.bc_code, "--");
            helper.setText(R.id.bc_tag, "目标用户：--");
        }


        // A null, empty or whitespace-only path hides the play button. setVisible(false) makes the
        // button INVISIBLE, so it still takes up its space.
        if (item.getVoicePath() != null && !"".equals(item.getVoicePath().trim())) {
            helper.setVisible(R.id.bt_voice_play, true);
        } else {
            helper.setVisible(R.id.bt_voice_play, false);
        }

        // Status 1 shows the success and refused buttons and 3 shows the dist button. Statuses 2,
        // 4 and 5 only set a label. Any other value keeps "--" with all three buttons gone.
        String status = "--";
        switch (item.getStatus()) {
            case 1:
                status = "待处理";
                helper.setGone(R.id.bt_success,true);
                helper.setGone(R.id.bt_refused,true);
                break;
            case 2:
                status = "已拒绝";
                break;
            case 3:
                status = "已确认";
                helper.setGone(R.id.bt_dist,true);
                break;
            case 4:
                status = "已退费";
                break;
            case 5:
                status = "已作废";
                break;
        }
        helper.setText(R.id.bc_status, status);
    }

    /**
     * Neither listener method does anything, and this adapter does not register itself as a
     * listener here.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
