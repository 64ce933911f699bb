/*
 * Shows a QR code built from the payment URL and polls the order through NetApi.queryOrder2 until
 * paid or timed out, using its own flowball layout. onShow labels the code for Alipay or WeChat,
 * draws it and starts a 20-tick timer, one tick every 500 ms, each sending one query with
 * order_sn. The first reply received while the dialog is open dismisses it and calls ok; if the
 * tick-20 query fails, the dialog closes and calls cancel with a timeout message. dismiss disposes
 * the timer, and the back title closes the dialog with no callback.
 */
package com.norrazo.plugin.core.lib.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.constant.JYWanPayConstant;
import com.norrazo.plugin.core.lib.listener.Wan91DialogListener;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.QRCodeUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.windows.BaseDialog;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

public class PayQrCodeFlowballDialog extends BaseDialog {
    private ImageView ivQrCode;
    private String payUrl;
    private String order_sn;
    /**
     * Only JYWAN_PAY_ALIPAY and JYWAN_PAY_WX change the label; any other value keeps the layout's
     * default text.
     */
    private int payType;
    private Disposable subscribe;
    /**
     * Gets ok on a query reply and cancel on timeout, each guarded by isShowing so it fires only
     * while the dialog is open.
     */
    private Wan91DialogListener callBack;

    public PayQrCodeFlowballDialog(Context context, Wan91DialogListener callBack) {
        super(context);
        this.callBack = callBack;
    }

    public void setOrderSn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPayMap(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_qrcode_pay_flowball;
    }

    @Override
    public void initView(View view) {
        // Closing here stops polling through dismiss and reports neither success nor timeout to
        // callBack.
        view.findViewById(R.id.sdk007_back_title).setOnClickListener(v -> dismiss());
        TextView sdk007_btn_tv_back=view.findViewById(R.id.sdk007_btn_tv_back);
        ivQrCode = view.findViewById(R.id.sdk007_iv_pay_QrCode);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 6 为支付宝，7 为微信
                if (payType == JYWanPayConstant.JYWAN_PAY_ALIPAY) {
                    sdk007_btn_tv_back.setText("支付宝扫码支付");
                } else if (payType == JYWanPayConstant.JYWAN_PAY_WX) {
                    sdk007_btn_tv_back.setText("微信扫码支付");
                }
                // The code is drawn first and polling starts only after the dialog is on screen,
                // so the isShowing checks hold from the first reply.
                showQRImage();
                startInterval();
            }
        });
    }

    public void showQRImage() {
        try {
            // A throw while generating the bitmap is printed and leaves the image view with its
            // layout visibility.
            Bitmap qrCodeBitmap = QRCodeUtil.generateQrCodeBitmap(mContext,payUrl,null);
            ivQrCode.setVisibility(View.VISIBLE);
            ivQrCode.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //轮询，每0.5s请求一次查询支付接口，查询20次
    void startInterval() {
        // intervalRange(0, 20, 500, 500) emits 0 to 19 every 500 ms after a 500 ms delay; the map
        // turns them into 1 to 20, so the last query goes out at 10 s.
        subscribe = Observable.intervalRange(0L, 20, 500, 500, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Throwable {
                        return aLong + 1;
                    }
                })
                .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Throwable {
                Log91.d("count: " + count);
                // The count captured here lets each reply know which tick sent it.
                NetApi.queryOrder2(order_sn, new JsonCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply counts as paid; the body is not read.
                        if (!isShowing()) {
                            return; // a reply to an earlier query already closed the dialog
                        }
                        dismiss();
                        if (callBack!=null){
                            callBack.ok();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log91.d("e: " + e.getMessage());
                        // Only an error on the tick-20 query times out; earlier errors are logged
                        // and the next tick queries again.
                        if (count == 20L && isShowing()) {
                            //轮询20次后仍未查到支付成功，关闭页面，回调超时
                            dismiss();
                            if (callBack != null) {
                                callBack.cancel("时间超时");
                            }
                        }
                    }
                });
            }
        });
    }

    void stopInterval() {
        if (subscribe != null) {
            subscribe.dispose();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing stops further queries. Replies already in flight are dropped once closed.
        stopInterval();

    }

    public static void showPayQRcode(Activity context, String order_sn, String payUrl, int payType, Wan91DialogListener callBack) {
        PayQrCodeFlowballDialog dialog = new PayQrCodeFlowballDialog(context, callBack);
        // Setters run before show because onShow reads payType and payUrl and the timer reads
        // order_sn.
        dialog.setOrderSn(order_sn);
        dialog.setPayMap(payUrl);
        dialog.setPayType(payType);
        dialog.show();
    }
}
