/*
 * Shows the coupons that can and cannot be applied to one payment order, and reports the user's
 * pick. The caller sets the order number, the two payment amounts, the current coupon and a
 * listener, then shows the dialog. The show event triggers getCouponList, which sends those values
 * through NetApi and, on response, fills two sections. showAvailable builds clickable rows that
 * mark the current coupon and pass a choice or a null back through CouponListener before closing.
 * showNotAvailable builds read-only rows with a per-coupon message, and the tip icon opens
 * SDKCouponTipsDialog.
 */
package com.norrazo.plugin.core.lib.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.bean.PayCouponBean;
import com.norrazo.plugin.core.lib.bean.PayCouponList;
import com.norrazo.plugin.core.lib.utils.SDKUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.windows.BaseDialog;

import java.util.List;

/**
 *  优惠券列表展示界面
 */
public class SDKCouponListDialog extends BaseDialog {

    /**
     * Container that gets one inflated row per usable coupon; it is cleared before each rebuild.
     */
    private LinearLayout availableGroup;
    private TextView tv_available_count;
    private TextView tv_not_available_count;
    private LinearLayout notAvailableGroup;
    public CouponListener mCouponListener;
    /**
     * Coupon already applied to the order, or null. Its id decides which row shows the checked
     * icon and whether a tap deselects.
     */
    private PayCouponBean mCoupon;
    /**
     * These three values are sent unchanged as the coupon-list request parameters, so they must be
     * set before show().
     */
    private String order_sn;
    private String currency_pay;
    private String beans_pay;

    public void setmCouponListener(CouponListener mCouponListener) {
        this.mCouponListener = mCouponListener;
    }

    public void setCouponBean(PayCouponBean couponBean){
        mCoupon = couponBean;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setCurrency_pay(String currency_pay) {
        this.currency_pay = currency_pay;
    }

    public void setBeans_pay(String beans_pay) {
        this.beans_pay = beans_pay;
    }

    public SDKCouponListDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_coupon_list_dialog;
    }

    @Override
    public void initView(View view) {

        view.findViewById(R.id.sdk007_iv_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.iv_title_bar_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SDKCouponTipsDialog(mContext).show();
            }
        });

        tv_available_count = view.findViewById(R.id.tv_available_count);
        tv_not_available_count = view.findViewById(R.id.tv_not_available_count);
        availableGroup = view.findViewById(R.id.availableGroup);
        notAvailableGroup = view.findViewById(R.id.notAvailableGroup);
        // Fetching on show rather than here means the request runs every time the dialog is shown,
        // after the setters have been applied.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                getCouponList();
            }
        });
    }

    private void getCouponList() {
        NetApi.getPayCouponLists(order_sn,currency_pay,beans_pay,new JsonCallback<PayCouponList>() {

            @Override
            public void onResponse(PayCouponList body) {
                // The section appears only when the count is positive and the list is non-null;
                // the label uses the list size, not available_count.
                int available_count = body.getAvailable_count();
                List<PayCouponBean> available = body.getAvailable();
                if (available_count > 0&&available != null){
                    String countString = "*可选用"+available.size()+"张";
                    SpannableString builder = new SpannableString(countString);
                    // Index 4 skips the four-character prefix, and length-1 drops the trailing
                    // unit character, so only the number is colored. With 3 coupons the text is 6
                    // characters and the span covers index 4 up to 5.
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F44236")),4,countString.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_available_count.setText(builder);
                    tv_available_count.setVisibility(View.VISIBLE);
                    availableGroup.setVisibility(View.VISIBLE);
                    showAvailable(available);
                }else{
                    tv_available_count.setVisibility(View.GONE);
                    availableGroup.setVisibility(View.GONE);
                }

                int not_available_count = body.getNot_available_count();
                List<PayCouponBean> not_available = body.getNot_available();
                if (not_available_count > 0&&not_available != null){
                    String countString = "*不可选用"+not_available.size()+"张";
                    SpannableString builder = new SpannableString(countString);
                    // Same scheme with a five-character prefix, so the span starts at 5. The label
                    // shows the full list size even though showNotAvailable draws at most 30 rows.
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F44236")),5,countString.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_not_available_count.setText(builder);
                    tv_not_available_count.setVisibility(View.VISIBLE);
                    notAvailableGroup.setVisibility(View.VISIBLE);
                    showNotAvailable(not_available);
                }else{
                    tv_not_available_count.setVisibility(View.GONE);
                    notAvailableGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure only shows the exception message; both sections are left as they were.
                ToastUtil.makeText(mContext, e.getMessage());
            }
        });
    }

    private void showAvailable(List<PayCouponBean> data) {
        // Removing old rows keeps repeated shows from stacking duplicate entries.
        availableGroup.removeAllViews();
        for (final PayCouponBean couponBean : data){
            // Portrait uses item layout 3 and landscape uses layout 1; both must contain every id
            // looked up below.
            View item = LayoutInflater.from(mContext).inflate(SDKUtils.isScreenOriatationPortrait(getContext())? R.layout.sdk007_coupon_list_item_3: R.layout.sdk007_coupon_list_item_1,null);
            View game_coupon_group = item.findViewById(R.id.game_coupon_group);
            TextView my_coupon_money = item.findViewById(R.id.my_coupon_money);
            TextView my_coupon_content = item.findViewById(R.id.my_coupon_content);
            TextView my_coupon_type = item.findViewById(R.id.my_coupon_type);
            TextView my_coupon_title = item.findViewById(R.id.my_coupon_title);
            TextView my_coupon_limit = item.findViewById(R.id.my_coupon_limit);
            TextView my_coupon_end_time = item.findViewById(R.id.my_coupon_end_time);
            ImageView iv_coupon_check = item.findViewById(R.id.iv_coupon_check);
            // A row gets the checked icon only when its id equals the current coupon's id under
            // ==. With no current coupon, every row is unchecked.
            if(mCoupon!=null){
               if(mCoupon.getId()==couponBean.getId()){
                   iv_coupon_check.setImageResource(R.mipmap.sdk007_pay_selete_icon);
               }else{
                   iv_coupon_check.setImageResource(R.mipmap.sdk007_pay_un_icon);
               }
            }else{
                iv_coupon_check.setImageResource(R.mipmap.sdk007_pay_un_icon);
            }
            my_coupon_money.setText(couponBean.getPar_value());
            my_coupon_content.setText("满"+couponBean.getLimit()+"元可用");
            my_coupon_title.setText(couponBean.getName());
            my_coupon_limit.setText("适用于：《"+couponBean.getSent_value_name()+"》");
            my_coupon_end_time.setText("使用期限："+couponBean.getDisappear_time());
            // Types 2 and 3 get their own label and background, and any other type falls back to
            // the general label.
            if (couponBean.getType() == 2){
                my_coupon_type.setText("首充");
                my_coupon_type.setBackgroundResource(R.drawable.sdk007_btn_bg_shape_a559ee_2dp);
            }else if (couponBean.getType() == 3){
                my_coupon_type.setText("续充");
                my_coupon_type.setBackgroundResource(R.drawable.sdk007_btn_bg_shape_fc881d_2dp);
            }else{
                my_coupon_type.setText("通用");
                my_coupon_type.setBackgroundResource(R.drawable.sdk007_btn_bg_shape_7163ef_2dp);
            }

            game_coupon_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and the dialog stays open.
                    if(mCouponListener == null){
                        return;
                    }
                    // Tapping the current coupon reports null so the caller can clear the
                    // selection. Any other row, or any row when nothing is selected, reports that
                    // coupon.
                    if(mCoupon!=null){
                        if(mCoupon.getId()==couponBean.getId()){
                            //点击的优惠券与已选优惠券同为一张
                            if(mCouponListener!=null){
                                //否定回调
                                mCouponListener.callBack(null);
                            }
                        }else{
                            if(mCouponListener!=null){
                                mCouponListener.callBack(couponBean);
                            }
                        }
                    }else{
                        if(mCouponListener!=null){
                            mCouponListener.callBack(couponBean);
                        }
                    }
                    // The dialog closes only after the choice has been reported.
                    dismiss();
                }
            });

            availableGroup.addView(item);
        }
    }

    private void showNotAvailable(List<PayCouponBean> data) {
        notAvailableGroup.removeAllViews();
        List<PayCouponBean> data2 = data;
        // Drawn rows are capped at 30. subList returns a view over the first 30 elements, not a
        // copy.
        if (data2.size()>30){
            data2 = data.subList(0,30);
        }
        for (PayCouponBean couponBean : data2){
            View item = LayoutInflater.from(mContext).inflate(SDKUtils.isScreenOriatationPortrait(getContext())? R.layout.sdk007_coupon_list_item_4: R.layout.sdk007_coupon_list_item_2, null);
            TextView my_coupon_money = item.findViewById(R.id.my_coupon_money);
            TextView my_coupon_content = item.findViewById(R.id.my_coupon_content);
            TextView my_coupon_title = item.findViewById(R.id.my_coupon_title);
            TextView my_coupon_limit = item.findViewById(R.id.my_coupon_limit);
            TextView my_coupon_end_time = item.findViewById(R.id.my_coupon_end_time);
            TextView tv_available_content = item.findViewById(R.id.tv_available_content);

            my_coupon_money.setText(couponBean.getPar_value());
            my_coupon_content.setText("满"+couponBean.getLimit()+"元可用");
            my_coupon_title.setText(couponBean.getName());
            my_coupon_limit.setText("适用于：《"+couponBean.getSent_value_name()+"》");
            my_coupon_end_time.setText("使用期限："+couponBean.getDisappear_time());
            // Per-coupon message from the response, shown only in this section.
            tv_available_content.setText(couponBean.getMessage());
            notAvailableGroup.addView(item);
        }
    }

    /**
     * Receives the chosen coupon, or null when the current coupon is tapped again to deselect it.
     */
    public interface CouponListener {
        public void callBack(PayCouponBean bean) ;
    }

    /**
     * A back press closes the dialog through the base handling and then an explicit dismiss.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
