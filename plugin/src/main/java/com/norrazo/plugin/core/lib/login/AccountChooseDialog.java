/*
 * Shows the login's sub-accounts as display names in an ArrayAdapter whose rows line up with
 * data.getLists(), so a tap on row i picks the SmallRole at index i. initView sets up the views
 * and the adapter, and show fills the tip and calls refresh. Adding a sub-account posts the name
 * and then fetches the fresh list with the login token. The new list is stored back into data
 * before the adapter is rebuilt. Back swaps this dialog for the login dialog.
 */
package com.norrazo.plugin.core.lib.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrazo.plugin.R;
import com.norrazo.plugin.core.data.LoginResult;
import com.norrazo.plugin.core.data.SmallLists;
import com.norrazo.plugin.core.data.SmallRole;
import com.norrazo.plugin.core.lib.bean.UserInfo;
import com.norrazo.plugin.core.lib.listener.OnMultiClickListener;
import com.norrazo.plugin.core.lib.utils.ToastUtil;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.windows.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-account choice after login: tapping a sub-account logs in with it
 * (LoginPresenter.chooseChildAccount); "添加小号" adds one (an empty name becomes "小号N") and
 * reloads the list. Back returns to the login dialog.
 */
public class AccountChooseDialog extends BaseDialog {

    /**
     * Replaced in place by addSmall when the list is reloaded, so it stays the source of truth for
     * row positions.
     */
    private LoginResult data;
    private boolean isAuto;
    private boolean isQuickRegister;
    private TextView tvTip;
    private EditText etName;
    /**
     * Holds display strings only; the SmallRole behind a row is found by position in
     * data.getLists().
     */
    private ArrayAdapter<String> adapter;

    public AccountChooseDialog(Context context, LoginResult data) {
        super(context);
        this.data = data;
    }

    /**
     * Auto login: the sub-account used last time is marked in the list.
     */
    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    /**
     * Quick register: the new account name is shown so the player can note it.
     */
    public void setQuickRegister(boolean quickRegister) {
        isQuickRegister = quickRegister;
    }

    @Override
    public int getLayout() {
        return R.layout.sdk007_dialog_account_choose;
    }

    @Override
    public void initView(View view) {
        tvTip = view.findViewById(R.id.sdk007_tv_choose_tip);
        etName = view.findViewById(R.id.sdk007_et_small_name);
        ListView lvSmall = view.findViewById(R.id.sdk007_lv_small);
        adapter = new ArrayAdapter<>(mContext, R.layout.sdk007_item_account, R.id.sdk007_tv_item_name, new ArrayList<String>());
        lvSmall.setAdapter(adapter);
        lvSmall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps directly to the list index because refresh adds one row per
                // SmallRole, in order. When the list is null, refresh leaves the adapter empty, so
                // there is no row to tap.
                LoginPresenter.chooseChildAccount(data.getLists().get(position));
                // Dismissed right after handing the choice to LoginPresenter; the result of that
                // login is not awaited here.
                dismiss();
            }
        });
        // Debounced so a double tap does not create two sub-accounts.
        view.findViewById(R.id.sdk007_btn_add_small).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                addSmall();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The tip needs both quick-register mode and user info; without user info it stays hidden.
        if (isQuickRegister && data.getUserInfo() != null) {
            tvTip.setText("注册成功，您的账号：" + data.getUserInfo().getAccount() + "，请牢记账号密码");
            tvTip.setVisibility(View.VISIBLE);
        }
        // The list is rebuilt on every show, so a dialog shown again reflects the current data.
        refresh();
    }

    @Override
    public void onBackPressed() {
        // Casts the context to Activity, so this dialog must be built with an Activity, as the
        // login pages do.
        GameLoginDialog.showLoginDialog((Activity) mContext);
        dismiss();
    }

    private void refresh() {
        // Cleared first, so repeated refreshes do not append duplicate rows.
        adapter.clear();
        List<SmallRole> lists = data.getLists();
        if (lists == null) {
            return;
        }
        UserInfo last = JYWanUserInfo.getUserInfo(mContext);
        for (SmallRole role : lists) {
            String name = role.getNickname();
            // Example: role id 12 becomes "12" and matches a cached small_id of "12", so that
            // nickname gets the last-login suffix. This happens only in auto mode and only when a
            // cached user exists.
            if (isAuto && last != null && String.valueOf(role.getId()).equals(last.getSmall_id())) {
                name += "（上次登录）";
            }
            adapter.add(name);
        }
    }

    private void addSmall() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // Example: with 3 rows shown the default name is 小号4. The count is of adapter rows, so
            // an empty list gives 小号1.
            name = "小号" + (adapter.getCount() + 1);
        }
        NetApi.add007Small(name, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                // On failure the message is shown as a toast, and the typed name and the list are
                // left unchanged.
                ToastUtil.makeText(mContext, e.getMessage());
            }

            @Override
            public void onResponse(String result) {
                // The input is cleared only once the server accepts the name.
                etName.setText("");
                // The list is fetched again instead of adding the name locally, so the rows carry
                // the server's ids and order.
                NetApi.get007SmallList(data.getToken(), new JsonCallback<SmallLists>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.makeText(mContext, e.getMessage());
                    }

                    @Override
                    public void onResponse(SmallLists smallLists) {
                        // Replaces data's list before refresh, keeping adapter rows aligned with
                        // the list that onItemClick indexes.
                        data.setLists(smallLists.getLists());
                        refresh();
                    }
                });
            }
        });
    }
}
