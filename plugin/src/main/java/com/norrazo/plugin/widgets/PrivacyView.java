/*
 * A layout holding an agreement checkbox and a privacy link: the link opens PravacyDialog, and
 * each checkbox change notifies the optional listener, saves the state through
 * SharedPreferencesUtils and swaps the checkbox icon. On construction the saved state is loaded
 * back into the checkbox, and getAgreementStatus lets callers gate an action on the box.
 */
package com.norrazo.plugin.widgets;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.lib.user.PravacyDialog;
import com.norrazo.plugin.core.lib.utils.SharedPreferencesUtils;
import com.norrazo.plugin.core.lib.utils.ToastUtil;

public class PrivacyView extends PercentRelativeLayout {

    private Context mContext;
    private CheckBox cb_agree_agreement;
    private TextView tv_user_agreement;
    private TextView tv_privacy;

    PrivacyViewListener privacyViewListener;

    public interface PrivacyViewListener {
        void onChecked(boolean ed);
    }

    public PrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Inflating with attachToRoot false and then calling addView attaches the inflated root as
        // a child, and initView searches that root for its views.
        View view = LayoutInflater.from(context).inflate(R.layout.sdk007_privacy_view, this, false);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        cb_agree_agreement = view.findViewById(R.id.cb_sdk007_agree_agreement);
        tv_privacy = view.findViewById(R.id.tv_sdk007_privacy);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PravacyDialog p = new PravacyDialog(getContext());
                p.show();
            }
        });

        cb_agree_agreement.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (privacyViewListener != null) {
                    privacyViewListener.onChecked(isChecked);
                }

                SharedPreferencesUtils.getInstance().putPrivacyChecked(mContext, isChecked);
                if (isChecked) {
                    cb_agree_agreement.setBackgroundResource(R.mipmap.sdk007_icon_check_selected);
                } else {
                    cb_agree_agreement.setBackgroundResource(R.mipmap.sdk007_icon_check_normal);
                }
            }
        });
        // Runs after the change listener is set, so restoring a saved true value fires
        // onCheckedChanged, which rewrites the same preference and selects the icon; no caller
        // listener is registered yet at this point.
        checkPrivacyListener(view.getContext(), null);
    }

    public void checkPrivacyListener(Context context, PrivacyViewListener listener) {

        // A null listener keeps any existing one, and a non-null listener is stored before
        // setChecked so it hears a change caused by the restore.
        if (listener != null) {
            privacyViewListener = listener;
        }

        boolean agreePrivacy = SharedPreferencesUtils.getInstance().getPrivacyChecked(context);
        cb_agree_agreement.setChecked(agreePrivacy);
    }

    /**
     * Reads the checkbox's current state rather than the saved preference; when unchecked it also
     * shows a toast asking the user to agree to the user agreement first.
     */
    public boolean getAgreementStatus() {
        if (cb_agree_agreement.isChecked()) {
            return true;
        } else {
            ToastUtil.makeText(mContext, "请先同意用户协议");
            return false;
        }
    }
}
