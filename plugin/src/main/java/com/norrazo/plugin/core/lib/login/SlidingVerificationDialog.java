/*
 * Gates a quick login behind a slide-to-verify seek bar. Dragging the bar moves a background view
 * in step with its progress. Releasing below 100 snaps the bar back; releasing at 100 or more
 * waits 250 ms, fetches a user secret for the username, then passes the username, password and
 * that secret to the login model's quick login and dismisses. The header icon is either downloaded
 * from SDK007Plugin.login_logo or chosen from bundled images by company_id. The slider is reset
 * whenever the dialog is shown.
 */
package com.norrazo.plugin.core.lib.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norrazo.plugin.R;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.login.model.JYWanLoginModel;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.windows.BaseDialog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class SlidingVerificationDialog extends BaseDialog {

    private JYWanLoginModel loginModel;
    private SeekBar sdk007_sliding_verification_seekbar;
    private View sdk007_sliding_verification_seekbar_thumb_bgview;
    private String username;
    private String password;
    private ImageView sdk007_hezi_icon;

    /**
     * The credentials are kept until verification succeeds and are then passed on unchanged.
     */
    public SlidingVerificationDialog(Context context, JYWanLoginModel loginModel, String username, String password) {
        super(context);
        this.loginModel = loginModel;
        this.username = username;
        this.password = password;
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_sliding_verification;
    }

    @Override
    public void initView(View rootView) {
        sdk007_sliding_verification_seekbar = rootView.findViewById(R.id.sdk007_sliding_verification_seekbar);
        sdk007_sliding_verification_seekbar_thumb_bgview = rootView.findViewById(R.id.sdk007_sliding_verification_seekbar_thumb_bgview);
        sdk007_sliding_verification_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log91.e("i == " + i);
                // The offset grows linearly with progress: progress 50 gives 50 / 100.0 * 536 =
                // 268 pixels, and progress 100 gives 536.
                sdk007_sliding_verification_seekbar_thumb_bgview.setTranslationX((float) (i / 100.0 * 536));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (seekBar.getProgress() < 100) {
                    // Setting progress to 0 triggers onProgressChanged again, which moves the
                    // background view back to 0.
                    seekBar.setProgress(0);
                } else {
                    Log91.e("滑动验证成功");
                    // The no-argument Handler posts to the current thread's looper, which is the
                    // UI thread inside this seek bar callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //滑动验证成功
                            NetApi.getUserSecret(username, new JsonCallback<String>() {
                                @Override
                                public void onError(Exception e) {
                                    // On failure only a toast is shown; the slider stays where it
                                    // was released.
                                    ToastUtil.makeText(mContext, e.getMessage());
                                }

                                @Override
                                public void onResponse(String token) {
                                    loginModel.doLoginByQuick(username, password, token);
                                    // The dialog dismisses first and then resets the slider, so
                                    // the next showing starts from zero; onShow resets it as well.
                                    dismiss();
                                    sdk007_sliding_verification_seekbar_thumb_bgview.setTranslationX(0);
                                    sdk007_sliding_verification_seekbar.setProgress(0);
                                }
                            });
                        }
                    }, 250);

                }

            }
        });

        rootView.findViewById(R.id.sdk007_btn_tv_back).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });

        sdk007_hezi_icon = rootView.findViewById(R.id.sdk007_hezi_icon);


        // The remote logo is used only when the URL is non-null and non-empty.
        if (SDK007Plugin.login_logo != null && !SDK007Plugin.login_logo.isEmpty()) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(SDK007Plugin.login_logo).build();
            Call call = client.newCall(request);
            // OkHttp runs this callback on a background thread, so the bitmap is handed to the UI
            // thread via runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        SDK007Plugin.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sdk007_hezi_icon.setImageBitmap(bitmap);
                            }
                        });
                    }
                    // The response is closed whether or not it succeeded. On an unsuccessful
                    // response or onFailure, no image is set.
                    response.close();
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            });
        } else {
            // company_id is compared with equals, so it must be non-null on this path; any value
            // other than "2" or "3" gets the default icon.
            if (SDK007Plugin.company_id.equals("2")) {
                sdk007_hezi_icon.setImageResource(R.mipmap.sdk007_hezi_icon_haidao);
            } else if (SDK007Plugin.company_id.equals("3")) {
                sdk007_hezi_icon.setImageResource(R.mipmap.sdk007_hezi_icon_gyln);
            } else {
                sdk007_hezi_icon.setImageResource(R.mipmap.sdk007_hezi_icon);
            }
        }

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //弹出时重置滑块
                sdk007_sliding_verification_seekbar_thumb_bgview.setTranslationX(0);
                sdk007_sliding_verification_seekbar.setProgress(0);

            }
        });
    }

    @Override
    public void onBackPressed() {
        Log91.d("退出滑动验证");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
