/*
 * Renders BusinessForm orders into fragment_business_form_item rows. Each row shows the
 * target-user fields, with "--" for any that are blank, the income list joined by commas, the
 * demand count, the create time, the explanation and the code. A status switch chooses which
 * action buttons and status text appear. For orders in progress or finished it calls showFormInfo,
 * which fills a delivery panel with counts and a completion rate. Six child ids, including the
 * whole item, are registered so their taps go to the adapter's child click listener.
 */
package com.bribetia.android.phone.ui.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.data.BusinessForm;
import com.bribetia.android.phone.util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/***************************************************************************
 * 业务订单Adapter
 *
 ***************************************************************************/
public class BusinessFormAdapter extends BaseMultiItemQuickAdapter<BusinessForm, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    Map<Integer, String> modelLabelMap;

    public BusinessFormAdapter(List<BusinessForm> data) {
        super(data);
        addItemType(0, R.layout.fragment_business_form_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessForm item) {
        // Each registered id sends its taps, with the row position, to the item child click
        // listener set on the adapter; the last id is the whole row.
        helper.addOnClickListener(R.id.b_i_btn_del);
        helper.addOnClickListener(R.id.b_i_btn_detail);
        helper.addOnClickListener(R.id.b_i_btn_edit);
        helper.addOnClickListener(R.id.b_i_btn_reject);
        helper.addOnClickListener(R.id.b_i_btn_pay);
        helper.addOnClickListener(R.id.business_form_item);
        //是否隐藏
        helper.setGone(R.id.b_i_btn_detail, false);
        // All five buttons and the bi_comp panel start GONE on every bind, since rows are
        // recycled. The status switch then uses setVisible(true) to make the allowed ones VISIBLE.
        helper.setGone(R.id.b_i_btn_del, false);
        helper.setGone(R.id.b_i_btn_pay, false);
        helper.setGone(R.id.b_i_btn_reject, false);
        helper.setGone(R.id.b_i_btn_edit, false);
        helper.setGone(R.id.bi_comp, false);


        helper.setText(R.id.b_i_industry, "行业：" + (StringUtils.isEmpty(item.getIndustryName()) ? "--" : item.getIndustryName()));

        // Each tag falls back to "--" when empty, so an order with no age tag reads "年龄：--".
        helper.setText(R.id.bi_age, "年龄：" + (StringUtils.isEmpty(item.getAgeTag()) ? "--" : item.getAgeTag()) + "");
        helper.setText(R.id.bi_sex, "性别：" + (StringUtils.isEmpty(item.getSexTag()) ? "--" : item.getSexTag()) + "");
        helper.setText(R.id.bi_area, "地区：" + (StringUtils.isEmpty(item.getAreaTag()) ? "--" : item.getAreaTag()) + "");
        StringBuilder incomeStr = new StringBuilder();
        //处理收入的字符串
        if(item.getTargetUserIncomeList()!=null && !item.getTargetUserIncomeList().isEmpty()){
            // A list of "A" and "B" builds ",A,B". Removing the first character then gives "A,B",
            // and a null or empty list shows "--" instead.
            for(String str : item.getTargetUserIncomeList()){
                incomeStr.append(",");
                incomeStr.append(str);
            }
            // The list is non-empty here, so the builder always begins with the extra comma being
            // dropped.
            incomeStr.deleteCharAt(0);
        }else {
            incomeStr = new StringBuilder("--");
        }

        helper.setText(R.id.bi_income, "收入："+incomeStr.toString() +"" );

        // A business number of -1 is shown as "--" rather than as the number.
        helper.setText(R.id.b_i_num, (item.getBusinessNumber() == -1? "需求数量：--" : "需求数量：" + item.getBusinessNumber()));
        // A new formatter is made on each bind, and it prints the create time in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(item.getCreateTime());
        helper.setText(R.id.b_i_createTime, time + "");
        helper.setText(R.id.b_i_demand, "商机需求：" + (!StringUtils.isEmpty(item.getExplainContent()) ? item.getExplainContent() : "--") + "");
        helper.setText(R.id.b_i_code, item.getCode() + "");
        // The color resets to grey on every bind; only status 11 turns it red.
        helper.setTextColor(R.id.b_i_status, Color.GRAY);
        String status = "-";
        // 1 shows edit and delete, 2 shows detail and delete, and 3 adds pay and reject to those
        // two. 4 and 5 show the delivery panel with detail, 10 shows delete and detail, and 11
        // shows edit and delete in red. Any other status leaves "-" with every button gone.
        switch (item.getStatus()) {
            case 1:
                //待提交
                status = "待提交";
                helper.setVisible(R.id.b_i_btn_edit, true);
                helper.setVisible(R.id.b_i_btn_del, true);
                break;
            case 2:
                //待审核
                status = "待审核";
                helper.setVisible(R.id.b_i_btn_detail, true);
                helper.setVisible(R.id.b_i_btn_del, true);
                break;
            case 3:
                //待支付
                status = "待支付";
                helper.setVisible(R.id.b_i_btn_detail, true);
                helper.setVisible(R.id.b_i_btn_del, true);
                helper.setVisible(R.id.b_i_btn_pay, true);
                helper.setVisible(R.id.b_i_btn_reject, true);
                break;
            case 4:
                //进行中
                showFormInfo(helper, item);
                status = "进行中";
                break;
            case 5:
                //已完成
                showFormInfo(helper, item);
                status = "已完成";
                helper.setVisible(R.id.b_i_btn_detail, true);
                break;
            case 10:
                //用户拒绝
                status = "用户拒绝";
                helper.setVisible(R.id.b_i_btn_del, true);
                helper.setVisible(R.id.b_i_btn_detail, true);
                break;
            case 11:
                //审核拒绝
                status = "审核拒绝";
                helper.setTextColor(R.id.b_i_status, Color.RED);
                helper.setVisible(R.id.b_i_btn_edit, true);
                helper.setVisible(R.id.b_i_btn_del, true);
                break;
        }
        helper.setText(R.id.b_i_status, status);

    }

    /**
     * Shows the bi_comp panel and the detail button, fills the sent, received and waiting counts
     * with "0" wherever a value is empty, and computes the delivery rate.
     */
    private void showFormInfo(BaseViewHolder helper, BusinessForm item) {
        helper.setVisible(R.id.bi_comp, true);
        helper.setVisible(R.id.b_i_btn_detail, true);
        helper.setText(R.id.bi_total_send, (StringUtils.isEmpty(item.getDeliverNum())) ? "0" : item.getDeliverNum() + "");
        helper.setText(R.id.bi_received, (StringUtils.isEmpty(item.getSureNum())) ? "0" : item.getSureNum() + "");
        helper.setText(R.id.bi_wait_receive, (StringUtils.isEmpty(item.getUnSureNum())) ? "0" : item.getUnSureNum() + "");
        String percentage = "--";
        if (item.getBusinessNumber() != -1) {
            // Rate is deliverNum * 100 / businessNumber to two decimals. For example, 30 delivered
            // of 120 gives 3000 / 120 = 25, shown as "25.00%". An empty deliverNum gives "0.00%",
            // and a business number of -1 leaves "--".
            DecimalFormat df = new DecimalFormat("#.00");
            percentage = (StringUtils.isEmpty(item.getDeliverNum())) ? "0.00%" : df.format(item.getDeliverNum() * 100f / item.getBusinessNumber()) + "%";
        }
        helper.setText(R.id.bi_rate, percentage);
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
