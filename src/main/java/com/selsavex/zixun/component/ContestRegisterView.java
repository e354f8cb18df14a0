/*
 * Registration form view for a contest. It inflates its own layout, uses text watchers to keep the
 * typed name, phone and company in fields, and shows the current city from AppPrefs. Tapping
 * submit checks that the three typed fields are non-empty. submitApply then posts the map built by
 * getParams, and on status 200 it shows the new count, opens a success dialog and resets the form.
 * loadApplyCount separately fills the same registerNewsText with the server's count, and setCity
 * updates both the city value and its label.
 */
package com.selsavex.zixun.component;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.ApplySuccessDialog;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.community.ContestApplyEntity;
import com.selsavex.zixun.model.community.ContestCountEntity;
import com.selsavex.zixun.ui.city.CityListActivity;
import com.quavavo.o2o.widget.ClearEditText;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContestRegisterView extends LinearLayout {
    private BaseViewHolder viewHolder;
    private ClearEditText nameEdit;
    private ClearEditText phoneEdit;
    private ClearEditText companyEdit;
    private TextView cityText;
    private TextView errorMsgText;
    private TextView submitBtn;
    private TextView registerNewsText;
    /**
     * These four strings are what getParams sends. They follow the edit boxes only through the
     * watchers below, so they stay null until the first edit, and TextUtils.isEmpty treats that
     * null as empty on submit.
     */
    private String userName;
    private String phone;
    private String city;
    private String company;

    public ContestRegisterView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        inflate(context, R.layout.layout_designers_contest_register, this);
        this.viewHolder = new BaseViewHolder(this);
        this.nameEdit = (ClearEditText)viewHolder.getView(R.id.name_edit);
        this.phoneEdit = (ClearEditText)viewHolder.getView(R.id.phone_edit);
        this.companyEdit = (ClearEditText)viewHolder.getView(R.id.company_edit);
        this.cityText = (TextView)viewHolder.getView(R.id.city_text);
        this.errorMsgText = (TextView)viewHolder.getView(R.id.tv_error_msg);
        this.submitBtn = (TextView)viewHolder.getView(R.id.submit_btn);
        this.registerNewsText = (TextView) viewHolder.getView(R.id.register_news);
        this.cityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow_default, 0);
        // city starts as the stored city name and is shown at once. Unlike the typed fields, it
        // needs no user action and is never checked on submit.
        cityText.setText(city = AppPrefs.getCityName());
        cityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, ContestRegisterView.class);
                // The city list is opened with startActivity and keyType 1, so no result comes
                // back to this view. setCity is the method here that changes both city and its
                // label.
                Intent intent = CityListActivity.createIntent(getContext());
                intent.putExtra("keyType", 1);
                getContext().startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, ContestRegisterView.class);
                // City is left out of this check. For example, with userName "abc", phone "" and
                // company "x", isEmpty(phone) is true, so the error text is shown and nothing is
                // sent.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(company)) {
                    errorMsgText.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the error text's space, so the form does
                    // not shift between attempts.
                    errorMsgText.setVisibility(INVISIBLE);
                    submitApply();
                }
                MethodInfo.onClickEventEnd();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs after every change, so the field always holds the full
                // current text, including "" once the box is cleared. The phone and company
                // watchers below work the same way.
                userName = editable.toString();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phone = editable.toString();
            }
        });
        companyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                company = editable.toString();
            }
        });
    }

    /**
     * Requests the total application count. A null response or null body is ignored with no
     * message, and a failure shows a toast only when the throwable carries a message.
     */
    public void loadApplyCount(){
        Call<ContestCountEntity> call = ApiClient.getService().getContestApplyCount();
        Callback<ContestCountEntity> callback = new Callback<ContestCountEntity>() {
            @Override
            public void onResponse(Call<ContestCountEntity> call, Response<ContestCountEntity> response) {
                if(response == null){
                    return;
                }
                ContestCountEntity entity = response.body();
                if(entity == null){
                    return;
                }
                int num = entity.getApplyCount();
                // Prefixing "" turns the int into text. Passing the int straight to setText would
                // make TextView treat it as a string resource id.
                registerNewsText.setText("" + num);
            }

            @Override
            public void onFailure(Call<ContestCountEntity> call, Throwable throwable) {
                String msg = throwable.getMessage();
                if(msg != null){
                    ToastUtils.show(msg);
                }
            }
        };
        if (!(call instanceof Call)) {
            call.enqueue(callback);
        } else {
            Retrofit2Instrumentation.enqueue(call, callback);
        }
    }

    /**
     * Called only from the submit click after the check passes, so name, phone and company are
     * non-empty when the map is built. city is whatever the constructor, setCity or the last reset
     * stored.
     */
    private void submitApply() {
        Call<ContestApplyEntity> call = ApiClient.getService().addContestApply(getParams());
        Callback<ContestApplyEntity> callback = new Callback<ContestApplyEntity>() {
            @Override
            public void onResponse(Call<ContestApplyEntity> call, Response<ContestApplyEntity> response) {
                if(response == null){
                    return;
                }
                ContestApplyEntity entity = response.body();
                if(entity == null){
                    return;
                }
                // Only status 200 counts as success, and then the result field carries the new
                // count shown in registerNewsText. Any other status leaves the form filled and
                // toasts the server message if there is one.
                if(entity.getStatusCode() == 200){
                    int num = entity.getResult();
                    registerNewsText.setText("" + num);
                    ApplySuccessDialog dialog = new ApplySuccessDialog();
                    // The cast requires the view's context to be a FragmentActivity. Any other
                    // context throws ClassCastException here.
                    dialog.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "");
                    // Each field is reset before its box. setText("") also fires that box's
                    // watcher, which writes "" again, so field and box match afterwards. The city
                    // goes back to the stored name, which drops any value given through setCity.
                    userName = "";
                    nameEdit.setText(userName);
                    phone = "";
                    phoneEdit.setText(phone);
                    company = "";
                    companyEdit.setText(company);
                    city = AppPrefs.getCityName();
                    cityText.setText(city);
                }else {
                    String msg = entity.getMessage();
                    if(msg != null){
                        ToastUtils.show(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ContestApplyEntity> call, Throwable throwable) {
                String msg = throwable.getMessage();
                if(msg != null){
                    ToastUtils.show(msg);
                }
            }
        };
        if (!(call instanceof Call)) {
            call.enqueue(callback);
        } else {
            Retrofit2Instrumentation.enqueue(call, callback);
        }
    }

    /**
     * Keys are the form names sent to the server. A value is null if its box was never edited, and
     * HashMap accepts that null.
     */
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("mobile", phone);
        params.put("city", city);
        params.put("company", company);
        return params;
    }

    /**
     * Updates only the value sent by getParams. nameEdit keeps its text, and the next edit there
     * overwrites this value through the watcher.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Like setUserName, this leaves phoneEdit untouched, and the next edit in that box replaces
     * the value.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Unlike setUserName and setPhone, this also changes the visible label, so what is shown and
     * what is sent stay the same.
     */
    public void setCity(String city){
        this.city = city;
        if(cityText != null){
            cityText.setText(city);
        }
    }
}
