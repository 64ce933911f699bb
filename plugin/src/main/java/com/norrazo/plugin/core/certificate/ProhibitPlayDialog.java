/*
 * Blocking dialog shown when the user may not play. Its one button finishes the activity held by
 * SDK007007Impl and then ends the whole process with System.exit(0). Because of that, no code
 * after the click runs in this process, including any login callbacks.
 */
package com.norrazo.plugin.core.certificate;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.api.SDK007007Impl;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.windows.BaseDialog;

public class ProhibitPlayDialog extends BaseDialog {

    public ProhibitPlayDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_certificate_no;
    }

    @Override
    public void initView(View view) {

        //实名认证
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        Button btn_platform_realname = (Button) view.findViewById(R.id.btn_platform_realname);
        btn_platform_realname.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The activity is finished before the process exits, so its finish is requested
                // first even though exit follows at once.
                SDK007007Impl.getInstance().getActivity().finish();
                System.exit(0);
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
}
