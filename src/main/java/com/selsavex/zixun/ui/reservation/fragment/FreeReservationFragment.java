/*
 * Collects a city and a mobile number for a free reservation and submits them through a
 * ReservationPresenter. onAttach takes the hosting activity as the success callback and reads the
 * shop, post and type arguments. initData prefills the city and phone from AppPrefs and creates
 * the presenter. Pressing the bottom button validates the form before submitReservation starts the
 * request, and getParams builds the request fields from the current views and arguments. A
 * successful result with a lottery link is handed to the activity, while other outcomes can only
 * raise a toast.
 */
package com.selsavex.zixun.ui.reservation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.CitySelectEvent;
import com.selsavex.zixun.ParamsContract;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ReservationPresenter;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.reservation.ReservationResult;
import com.selsavex.zixun.ui.city.CityListActivity;

import java.util.HashMap;

public class FreeReservationFragment extends BaseContainerFragment<ReservationPresenter> implements ParamsContract.ParamsView {

    /**
     * Implemented by the host activity, which receives the link for the success screen.
     */
    public interface OnReserveSuccessCallBack{
        void showReserveSuccess(String url);
    }

    @BindView(R.id.text_view)
    TextView mReminderTv;

    @BindView(R.id.text_view1)
    TextView mRegionRowTv;

    @BindView(R.id.text_view2)
    TextView mMobileRowTv;

    @BindView(R.id.city_text)
    TextView mCityTv;

    @BindView(R.id.prompt_text)
    TextView mVerifyPrompt;

    @BindView(R.id.edit_text)
    EditText mMobileEt;

    private OnReserveSuccessCallBack callback;

    private String shopId;
    private String postId;
    private String postTitle;
    private int postType;

    public static FreeReservationFragment newInstance(String shopId, String postId, String postTitle, int postType){
        FreeReservationFragment freeReservationFragment = new FreeReservationFragment();
        Bundle args = new Bundle();
        args.putString("extra_shop_id", shopId);
        args.putString("extra_post_id", postId);
        args.putString("extra_post_title", postTitle);
        args.putInt("extra_post_type", postType);
        freeReservationFragment.setArguments(args);
        return freeReservationFragment;
    }

    @OnClick(R.id.bottom_btn)
    void doReserve(){
        // Nothing is sent unless every check passes and a host callback was attached; the keyboard
        // is hidden before the request starts.
        if(checkInput() && callback != null) {
            SoftInputUtils.hideSoftInput(mMobileEt);
            submitReservation();
        }

    }

    @OnClick(R.id.container)
    void toChooseCity() {
        // The city chosen there is not read back in this method; mCityTv changes only through
        // onEventReceived.
        startActivity(CityListActivity.createIntentWithKeyType(getContext(), true));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_free_reservation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails unless the host implements OnReserveSuccessCallBack, and the rethrown
            // exception names the host class in its message.
            callback = (OnReserveSuccessCallBack)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.getClass()
                            .getSimpleName() + "must implement OnReserveSuccessCallBack");
        }
        // Only shopId gets an empty-string fallback; postId and postTitle stay null when absent,
        // and postType falls back to 1.
        shopId = getArguments().getString("extra_shop_id","");
        postId = getArguments().getString("extra_post_id");
        postTitle = getArguments().getString("extra_post_title");
        postType = getArguments().getInt("extra_post_type", 1);
    }

    @Override
    public void initView() {
        mReminderTv.setText(Html.fromHtml(getString(R.string.reservation_prompt)));
        mRegionRowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_region, 0,0,0);
        mMobileRowTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mobile,0,0,0);
    }

    @Override
    public void initData() {
        mCityTv.setText(AppPrefs.getCityName());
        if(!TextUtils.isEmpty(AppPrefs.getMobile())) {
            mMobileEt.setText(AppPrefs.getMobile());
            // Puts the cursor after the prefilled number so typing continues from its end.
            mMobileEt.setSelection(mMobileEt.getText().length());
        }
        // The presenter is created only here, so submitReservation depends on initData having run
        // first.
        presenter = new ReservationPresenter(this);
    }

    /**
     * Checks run in order and stop at the first failure, each writing a prompt into mVerifyPrompt.
     * An empty city or an empty number gives the missing-information message, a badly formed
     * number gives the wrong-number message, and a pass clears the prompt.
     */
    private boolean checkInput() {
        if(TextUtils.isEmpty(mCityTv.getText().toString())) {
            mVerifyPrompt.setText("* 还有未填写的信息");
            return false;
        }
        if(TextUtils.isEmpty(mMobileEt.getText().toString())) {
            mVerifyPrompt.setText("* 还有未填写的信息");
            return false;
        }
        // The number must be exactly 11 digits, start with 1 and have 3, 4, 5, 7 or 8 as its
        // second digit. For example, 13812345678 passes, 12812345678 fails on the second digit and
        // 1381234567 fails on length.
        if(!mMobileEt.getText().toString().matches("^1([37584])\\d{9}$")){
            mVerifyPrompt.setText("* 手机号码填写不正确");
            return false;
        }
        mVerifyPrompt.setText("");
        return true;
    }

    private void submitReservation() {
        showProgress();
        presenter.requestReservation(new RemoteCallbacks.RemoteResultListener<ReservationResult, Error>() {
            @Override
            public void onRemoteResultSuccess(ReservationResult reservationResult) {
                // A success flag without a link is not treated as success; it falls through to the
                // server message, and if that is empty nothing is shown.
                if(reservationResult.isSuccess() && !TextUtils.isEmpty(reservationResult.getLotteryLink())) {
                    callback.showReserveSuccess(reservationResult.getLotteryLink());
                }else if(!TextUtils.isEmpty(reservationResult.getMessage())){
                    ToastUtils.showToast(reservationResult.getMessage());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // A null error, or one without a message, is dropped with no feedback to the user.
                if(error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast(error.getMessage());
                }
            }
        });
    }

    @Override
    public HashMap getParams() {
        // Values are read from the views at call time, so the phone and city reflect the form as
        // it stands; shop_id may be an empty string and source_type is stored as a boxed int.
        HashMap params = new HashMap();
        params.put("phone", mMobileEt.getText().toString());
        params.put("city", mCityTv.getText().toString());
        params.put("shop_id", shopId);
        params.put("source_id", postId);
        params.put("source_title", postTitle);
        params.put("source_type", postType);
        return params;
    }

    @Override
    public void onEventReceived(Object event) {
        // Only a CitySelectEvent with a non-null city and a non-empty name updates the field;
        // other events and blank selections leave the current city.
        if(event instanceof CitySelectEvent){
            if(((CitySelectEvent) event).getCity() != null && !TextUtils.isEmpty(((CitySelectEvent) event).getCity().getCityName()))
                mCityTv.setText(((CitySelectEvent) event).getCity().getCityName());
        }
    }
}
