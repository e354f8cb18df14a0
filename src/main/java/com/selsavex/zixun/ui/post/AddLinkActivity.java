/*
 * Lets the user enter or edit a web link and a caption, and returns them to the caller as an
 * activity result. initGestureDetector prefills from the url and title extras, then a text
 * listener mirrors the address into linkUrl and toggles the confirm button on non-empty text.
 * Confirm runs the address through a no-Chinese check and a URL pattern; a failure shows an error
 * popup, and success returns link_url and link_context before finishing.
 */
package com.selsavex.zixun.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.PostPresenter2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.SelfControlEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddLinkActivity extends BaseActivity<PostPresenter2> {
    /**
     * Set from the url extra, then replaced by each address edit; this field, not the view text,
     * is what gets returned.
     */
    String linkUrl = "";
    String linkTitle = "";
    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;
    @BindView(R.id.heade_title_text)
    TextView mHeadTitleTv;
    @BindView(R.id.topbar)
    RelativeLayout mRlTopbar;
    @BindView(R.id.heade_right_text)
    TextView mHeadeRightText;
    @BindView(R.id.se_address)
    SelfControlEditView mSeAddress;
    @BindView(R.id.se_remark)
    SelfControlEditView mSeRemark;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_link;
    }

    @Override
    public void initGestureDetector() {
        linkUrl = getIntent().getStringExtra("url");
        linkTitle = getIntent().getStringExtra("title");
        if (linkUrl != null && !"".equals(linkUrl)) {
            mSeAddress.setMiddleEditString(linkUrl);
            if (linkUrl.length() > 0) {
                mHeadeRightText.setEnabled(true);

            } else {
                mHeadeRightText.setEnabled(false);
            }
            mHeadTitleTv.setText("修改链接");
        } else {
            mSeAddress.setMiddleEditString("http://");
            mHeadeRightText.setEnabled(false);
        }
        // linkTitle may be null from the extra; it is set to "" only after being passed to the
        // view.
        mSeRemark.setMiddleEditString(linkTitle);
        if (linkTitle==null){
            linkTitle="";
        }
        isAddressValid();
        bindAddressListener();
    }

    private void bindAddressListener() {
        mSeAddress.setOnTextChangeListener(new SelfControlEditView.OnTextChangeListener() {
            @Override
            public void onNowText(String nowText, SelfControlEditView selfControlEditView) {
                // The id check keeps the reaction tied to the address field even if the listener
                // type is shared.
                if (selfControlEditView.getId() == R.id.se_address){
                    if (nowText.length() > 0){
                        mHeadeRightText.setEnabled(true);
                    }else {
                        mHeadeRightText.setEnabled(false);
                    }
                    linkUrl = nowText;
                }
            }
        });
    }

    private boolean isValidUrl(String sUrl) {
        if (hasNoChinese(sUrl)){
            String regex_site = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
            Pattern pattern1;
            pattern1 = Pattern.compile(regex_site);
            Matcher matcher;
            matcher = pattern1.matcher(sUrl);
            return matcher.find();
        }else {
            return false;
        }
    }

    private boolean hasNoChinese(String content){
        // Any character in the CJK unified ideograph range rejects the whole string before the URL
        // pattern runs.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");//汉字unicode编码
        Matcher m = p.matcher(content);
        if (!m.find()){
            return true;
        }else {
            return false;
        }
    }

    private boolean isAddressValid() {
        return isValidUrl(mSeAddress.getMiddleString());
    }

    @OnClick({R.id.cancel_btn, R.id.heade_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.heade_right_text:
                if (!isAddressValid()) {
                    PopupHelper.showErrorPopup(mRlTopbar,this,getResources().getString(R.string.link_error));
                }else {
                    Intent intent = new Intent();
                    linkTitle = mSeRemark.getMiddleString();
                    String linkContext = linkTitle;
                    // An empty caption is returned as the fixed default link text so the caller
                    // always gets a label.
                    if ("".equals(linkContext)){
                        linkContext = "网页链接";
                    }

                    intent.putExtra("link_url",linkUrl);
                    intent.putExtra("link_context",linkContext);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing calls bracket creation and view binding.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void initData() {

    }

}
