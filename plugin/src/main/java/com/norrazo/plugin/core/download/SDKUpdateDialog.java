/*
 * Shows an update prompt that downloads a new APK and hands it to the system installer. The
 * confirm button checks permissions, swaps the button row for a progress row, and builds a
 * DownloadTask in the app's external files directory. It then passes that task to
 * SDKUpdateHelper.excDownload with an observer that updates the progress views on each emission
 * and calls installApk once the download completes. The cancel button finishes the host activity
 * and ends the process.
 */
package com.norrazo.plugin.core.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrazo.plugin.R;
import com.norrazo.plugin.api.SDK007Plugin;
import com.norrazo.plugin.core.lib.utils.Log91;
import com.norrazo.plugin.easypermissions.PermissionsManager;
import com.norrazo.plugin.windows.BaseDialog;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

/**
 * app更新弹窗
 */
public class SDKUpdateDialog extends BaseDialog {
    private View sdk007_ll_update_btn;
    private View sdk007_ll_update_progress;

    private Activity activity;
    private TextView sdk007_tv_update_progress;
    private ProgressBar progressBar;
    private TextView sdk007_update_tips;
    private TextView iy_tv_re_download;

    private String url;
    private String tips;
    private int sdk_version;
    /**
     * This name is built once in the constructor from the current SDKGameConfig007.appId, so the
     * config should be loaded before the dialog is created. For appId 12893 and version 5 it is
     * 12893_5.apk.
     */
    String fileName;
    private ImageView host_sdk007_update_bg;


    public SDKUpdateDialog(Context context, String url, String tips, int sdk_version) {
        super(context);
        // The context must be an Activity; anything else throws ClassCastException here.
        activity = (Activity) context;

        this.url = url;
        this.tips = tips;
        this.sdk_version = sdk_version;
        this.fileName = SDKGameConfig007.appId + "_" + sdk_version + ".apk";
    }

    @Override
    public int getLayout() {
        return R.layout.sdk_007_dialog_app_update_host;
    }




    @Override
    public void initView(View view) {
        host_sdk007_update_bg = view.findViewById(R.id.host_sdk007_update_bg);
        // The background image is picked from SDK007Plugin.company_id, and any value other than
        // the two matched ones falls back to the default image.
        if (SDK007Plugin.company_id.equals("2")) {
            host_sdk007_update_bg.setImageResource(R.mipmap.host_sdk007_update_bg_haidao);
        } else if (SDK007Plugin.company_id.equals("3")) {

            host_sdk007_update_bg.setImageResource(R.mipmap.host_sdk007_update_bg_gyln);
        } else {
            host_sdk007_update_bg.setImageResource(R.mipmap.host_sdk007_update_bg);
        }
        sdk007_ll_update_btn = view.findViewById(R.id.sdk007_ll_update_btn);
        sdk007_ll_update_progress = view.findViewById(R.id.sdk007_ll_update_progress);

        view.findViewById(R.id.sdk007_btn_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permissions the click only triggers the request and returns, so the user
                // has to tap again after granting.
                if (!PermissionsManager.hasPermissions(activity)) {
                    PermissionsManager.requestPermission(activity);
                    return;
                }
                sdk007_ll_update_btn.setVisibility(View.GONE);
                sdk007_ll_update_progress.setVisibility(View.VISIBLE);

                DownloadTask downloadTask = createDownloadTask(url);

                if (downloadTask != null) {
                    SDKUpdateHelper.excDownload(activity, downloadTask, new DownLoadObserver() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Log91.e("下载失败");
                            iy_tv_re_download.setText("下载失败，点击重试");
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            Log91.e("下载成功");
                            iy_tv_re_download.setText("下载成功");


                            // The path is rebuilt from the task's own directory and file name, so
                            // it matches where createDownloadTask told the download to write.
                            SDKUpdateHelper.installApk(mContext, downloadTask.getDirectory() + File.separator + downloadTask.getFilename());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(DownloadTask downloadTask) {
                            super.onNext(downloadTask);
                            // The same value goes to the bar and, with a percent sign, to the
                            // text; for example, 42 shows as 42%.
                            int progress = downloadTask.getProgress();
                            progressBar.setProgress(progress);
                            sdk007_tv_update_progress.setText(progress + "%");
                        }
                    });
                } else {
                    Toast.makeText(mContext, "下载链接失效", Toast.LENGTH_SHORT).show();
                }

            }
        });

        view.findViewById(R.id.sdk007_btn_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
                // After the activity is finished the process is terminated, so declining the
                // update closes the app entirely.
                System.exit(0);
            }
        });

        // These views are looked up after the listeners are set. That works because the listeners
        // only touch them when clicked or when the download reports back.
        progressBar = view.findViewById(R.id.sdk007_update_progress);
        sdk007_tv_update_progress = view.findViewById(R.id.sdk007_tv_update_progress);
        sdk007_update_tips = view.findViewById(R.id.sdk007_tv_update_tips);
        iy_tv_re_download = view.findViewById(R.id.iy_tv_re_download);


        // The tips text is set on every show, so a reused dialog always displays the tips passed
        // to the constructor.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sdk007_update_tips.setText(tips);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    private DownloadTask createDownloadTask(String url) {
        // An empty or null URL yields null, which the click handler reports with a toast instead
        // of downloading.
        if (TextUtils.isEmpty(url))
            return null;
        DownloadTask task = new DownloadTask(url);
        // getExternalFilesDir(null) is the app-specific external directory.
        task.setDirectory(((Activity) mContext).getExternalFilesDir(null).getAbsolutePath());
        task.setFilename(fileName);
        return task;
    }


    public static SDKUpdateDialog makeDialog(Context context, String url, String tips, int sdk_version) {
        return new SDKUpdateDialog(context,url, tips,sdk_version);
    }

}
