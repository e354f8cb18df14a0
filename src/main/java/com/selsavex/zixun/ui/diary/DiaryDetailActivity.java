/*
 * Shows one diary entry as a list of sections under three header views: house info, a plain author
 * header with a cover image, and a styled author header. initGestureDetector builds the adapter,
 * inflates the headers and hooks up scrolling. initData reads the diary id from the intent and
 * fetches the detail through DiaryPresenter. On success it stores the diary, fills the headers,
 * hands the sections to the adapter and calls applyTemplate, which picks which author header is
 * visible and sets the colours. The bind and template methods expect initHeaderViews to have run
 * already, because they read the header fields it fills.
 */
package com.selsavex.zixun.ui.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ShareContent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.DiaryPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.AnswerContract;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.model.diary.DiaryDetailBean;
import com.selsavex.zixun.model.diary.DiaryDetailResultEntity;
import com.selsavex.zixun.model.meitu.TemplateBean;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.diary.adapters.LiveDiaryDetailAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

import java.util.HashMap;

public class DiaryDetailActivity extends BaseActivity<DiaryPresenter> implements View.OnClickListener,AnswerContract.AnswerView{
    @BindView(R.id.ibtn_left)
    RelativeLayout mIbtnLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ibtn_right)
    ImageView mIbtnRight;
    @BindView(R.id.share_count)
    TextView mShareCount;
    @BindView(R.id.top_bar)
    RelativeLayout mTopBar;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Read from the "id" intent extra in initData, sent as the request id and returned as this
     * page's object id.
     */
    String diaryId;
    LiveDiaryDetailAdapter adapter;
    private View houseInfoHeader;
    private View withoutStyleHeader;

    private TextView houseTypeView;
    private TextView houseStyleView;
    private TextView houseAreaView;
    private TextView budgetView;
    private TextView withoutStyleTitle;

    private TextView withStyleTitle;
    private TextView houseLabel1;
    private TextView houseLabel2;
    private View withStyleHeader;
    private TextView cityView;
    private LinearLayoutManager layoutManager;
    /**
     * Pixel position of the header title's bottom edge; 0 means not measured yet, and the scroll
     * listener fills it in lazily.
     */
    private int titleThreshold;
    /**
     * Null until a fetch succeeds; the bind, house-info and share methods all read this field
     * rather than a parameter.
     */
    private DiaryDetailBean diary;
    /**
     * Created on the first share and reused, with its fields overwritten each time.
     */
    private ShareContent shareContent;
    /**
     * Side margin in pixels for the house-info header, used only when a non-default template is
     * applied.
     */
    private int horizontalMargin;
    /**
     * Compared by reference against defaultTemplate in applyTemplate; a null value or the default
     * instance both give the plain look.
     */
    protected TemplateBean template;
    protected TemplateBean defaultTemplate;
    /**
     * Filled in initTemplates; each entry is keyed by the same string passed as the template's
     * second constructor argument, except the default, which is stored under "normal".
     */
    HashMap<String,TemplateBean> templates=new HashMap<>();


    /**
     * Puts the id under the key "id", the same key initData reads back.
     */
    public static Intent getStartIntent(Context context, String id) {
        Intent dataIntent = new Intent();
        dataIntent.setClass(context, DiaryDetailActivity.class);
        dataIntent.putExtra("id",id);
        return dataIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setSwipeBackEnabled(true);
        // The margin and template table are set up before super.onCreate, so they already exist
        // whatever the base class runs during it.
        horizontalMargin =(int)getResources().getDimension(R.dimen.dp14);
        initTemplates();
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }




    @Override
    public void initGestureDetector() {
        // No initial data; the section list arrives later through setNewData once the fetch
        // succeeds.
        adapter = new LiveDiaryDetailAdapter(R.layout.item_diary_paragraph, null);
        initHeaderViews();

        findViewById(R.id.linear_layout1).setOnClickListener(this);
        findViewById(R.id.linear_layout2).setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Hides or shows the toolbar title from how far the first list item, which holds the
        // headers, has scrolled up.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final Rect visibleRect = new Rect();
            View firstChild;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // the title bar text shows once the header title has scrolled out of view
                if (titleThreshold == 0) {
                    // Headers that are hidden or not yet laid out report a bottom of 0, so the
                    // visible one decides the threshold; the plain header is tried first.
                    if (withoutStyleTitle.getBottom() > 0) {
                        titleThreshold = withoutStyleTitle.getBottom();
                    } else if(withStyleTitle.getBottom()>0){
                        titleThreshold = withStyleTitle.getBottom();
                    }
                }
                firstChild = layoutManager.getChildAt(0);
                // For a child pushed partly above the list, visibleRect.top equals how many of its
                // pixels are scrolled off. With a threshold of 300, a top of 120 keeps the title
                // hidden and a top of 350 shows it.
                if (firstChild.getLocalVisibleRect(visibleRect)) {
                    // Only adapter position 0 carries the header title, so once later items are
                    // first the title is left as it was.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        if (visibleRect.top <= titleThreshold) {
                            mTvTitle.setVisibility(View.GONE);
                        } else {
                            mTvTitle.setVisibility(View.VISIBLE);

                            if(diary!=null&&!TextUtils.isEmpty(diary.getTitle())){
                                mTvTitle.setText(diary.getTitle());
                            }
                        }
                    }
                }
            }
        });
        // The loading view stays as the empty view until data arrives, or until a failure swaps in
        // the error view.
        adapter.setEmptyView(new JiaLoadingView(this));
        adapter.addHeaderView(houseInfoHeader);
        // Both author headers go in at index 0, ahead of the house-info header added first.
        // applyTemplate later makes just one of them visible.
        adapter.addHeaderView(withoutStyleHeader,0);
        adapter.addHeaderView(withStyleHeader,0);

    }

    private View initHeaderViews() {
        LayoutInflater inflater = getLayoutInflater();
        // The headers are inflated with no parent; their layout params come from the adapter's
        // header container once they are added.
        houseInfoHeader = inflater.inflate(R.layout.header_diary_house_info, null);

        withoutStyleHeader = inflater.inflate(R.layout.header_diary_without_style, null);
        withoutStyleTitle = withoutStyleHeader.findViewById(R.id.dialy_title);
        // All three headers start hidden; updateHouseInfo and applyTemplate reveal them only after
        // a successful fetch.
        houseInfoHeader.setVisibility(View.GONE);
        withoutStyleHeader.setVisibility(View.GONE);
        withStyleHeader= inflater.inflate(R.layout.header_diary_with_style, null);
        withStyleHeader.setVisibility(View.GONE);

        houseLabel1 = houseInfoHeader.findViewById(R.id.diary_label1);
        houseLabel2 = houseInfoHeader.findViewById(R.id.diary_label2);
        withStyleTitle = withStyleHeader.findViewById(R.id.dialy_title);

        houseAreaView = houseInfoHeader.findViewById(R.id.tv_house_area);
        houseStyleView = houseInfoHeader.findViewById(R.id.tv_house_style);
        houseTypeView = houseInfoHeader.findViewById(R.id.tv_house_type);
        budgetView = houseInfoHeader.findViewById(R.id.tv_budget);
        cityView = houseInfoHeader.findViewById(R.id.tv_city);
        return houseInfoHeader;
    }

    private void bindWithoutStyleHeader(){
        JiaSimpleDraweeView coverImage = withoutStyleHeader.findViewById(R.id.cover_image);
        JiaSimpleDraweeView rowPortrait = withoutStyleHeader.findViewById(R.id.row_portrait);
        ImageView rowFlag = withoutStyleHeader.findViewById(R.id.row_flag);
        TextView titleView = withoutStyleHeader.findViewById(R.id.dialy_title);
        TextView userNameView = withoutStyleHeader.findViewById(R.id.user_name);
        TextView worksCountView = withoutStyleHeader.findViewById(R.id.works_count);
        if(diary!=null) {
            if (!TextUtils.isEmpty(diary.getCoverUrl())) {
                if(diary.getCoverUrl().startsWith("http")){
                    coverImage.setImageUrl(diary.getCoverUrl());
                }else{
                    coverImage.setImageUrl("file://" + diary.getCoverUrl());
                }

            }
            rowPortrait.setImageUrl(diary.getAvatar());
            titleView.setText(diary.getTitle());
            userNameView.setText(diary.getNickName());
            // Builds a single text from the two counts, for example 3 and 20 give "3篇晒家  20粉丝".
            worksCountView.setText(diary.getShowHomeCount() + "篇晒家  " + diary.getFansCount() + "粉丝");
            // Only an identity value of 1 shows the flag icon; every other value hides it.
            if(diary.getUserIdentity()==1){
                rowFlag.setVisibility(View.VISIBLE);
            }else{
                rowFlag.setVisibility(View.GONE);
            }
        }
        // The author-info click listener is set even when diary is null, and clicks go to this
        // activity's onClick.
        withoutStyleHeader.findViewById(R.id.author_info).setOnClickListener(this);
    }

    /**
     * Fills the styled author header the same way as the plain one, but it has no cover image.
     */
    private void bindWithStyleHeader(){
        JiaSimpleDraweeView rowPortrait = withStyleHeader.findViewById(R.id.row_portrait);
        ImageView rowFlag = withStyleHeader.findViewById(R.id.row_flag);
        TextView titleView = withStyleHeader.findViewById(R.id.dialy_title);
        TextView userNameView = withStyleHeader.findViewById(R.id.user_name);
        TextView worksCountView = withStyleHeader.findViewById(R.id.works_count);
        if(diary!=null){
            worksCountView.setText(diary.getShowHomeCount() + "篇晒家  " + diary.getFansCount() + "粉丝");
            rowPortrait.setImageUrl(diary.getAvatar());
            titleView.setText(diary.getTitle());
            userNameView.setText(diary.getNickName());
            diary.isHasAttention();
            if(diary.getUserIdentity()==1){
                rowFlag.setVisibility(View.VISIBLE);
            }else{
                rowFlag.setVisibility(View.GONE);
            }
        }
        withStyleHeader.findViewById(R.id.author_info).setOnClickListener(this);
    }
    @Override
    public void initData() {
        diaryId = getIntent().getStringExtra("id");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", diaryId);
        // visitor_id is sent only when a stored user id exists; otherwise the request carries only
        // the diary id and the comment count.
        if(!TextUtils.isEmpty(AppPrefs.getId())){
            params.put("visitor_id",AppPrefs.getId());
        }
        params.put("return_comment_count",2);
        // Each call, including retries from the error view, creates a fresh presenter.
        presenter = new DiaryPresenter(this);
        ((DiaryPresenter)presenter).fetchDiaryDetail(params, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object failure) {
                // The failure object is cast but not otherwise used; every failure shows the same
                // error view.
                Error error = (Error)failure;
                JiaNetWorkErrorView errorView = new JiaNetWorkErrorView(DiaryDetailActivity.this);
                errorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                    @Override
                    public void refreshClick() {
                        // Retry puts the loading view back first, then runs the whole request
                        // again through initData.
                        adapter.setEmptyView(new JiaLoadingView(DiaryDetailActivity.this));
                        initData();
                    }
                });
                adapter.setEmptyView(errorView);
            }

            @Override
            public void onRemoteResultSuccess(Object response) {
                //是否成功
                DiaryDetailResultEntity result = (DiaryDetailResultEntity) response;
                // When isSuccess is false, nothing is updated and the loading empty view stays on
                // screen.
                if(result.isSuccess()){
                    // The diary is stored before the binding calls because updateHouseInfo and
                    // both bind methods read this field.
                    diary = result.getDiary();
                    updateHouseInfo(diary);
                    adapter.setNewData(diary.getDiarySectionList());
                    adapter.setDiaryDetail(diary);
                    bindWithoutStyleHeader();
                    bindWithStyleHeader();
                    applyTemplate();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }



    /**
     * The null check is on the argument, but the text fields are read from the diary field; the
     * success path passes the same object for both.
     */
    private  void updateHouseInfo(DiaryDetailBean bean){
        if(bean ==null) {
            return;
        }
        houseInfoHeader.setVisibility(View.VISIBLE);
        if(diary!=null) {
            cityView.setText(diary.getCity());
            String area=diary.getArea();
            if(!TextUtils.isEmpty(area)){
                // Any existing unit is stripped first so it is never doubled: "120㎡" and "120"
                // both become "120㎡".
                area=area.replace("㎡","");
                area+="㎡";
                houseAreaView.setText(area);
            }
            if(diary.getStyle()!=null){
                // Commas become spaces for styles ("a,b" gives "a b") but are removed entirely for
                // house types ("x,y" gives "xy").
                houseStyleView.setText(diary.getStyle().replaceAll(",", " "));
            }
            budgetView.setText(diary.getBudget());
            if (diary.getHouseType() != null) {
                houseTypeView.setText(diary.getHouseType().replaceAll(",", ""));
            }
        }
    }

    /**
     * Switches between the styled header with template colours and background, and the plain
     * header with white and black, and resets every value the other branch sets.
     */
    protected void applyTemplate() {
        if (this.template != null&&template!=defaultTemplate) {
            withoutStyleHeader.setVisibility(View.GONE);
            withStyleHeader.setVisibility(View.VISIBLE);
            houseInfoHeader.setBackgroundResource(R.color.color_white_88);
            // The margins change the header's existing layout params object directly.
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)houseInfoHeader.getLayoutParams();
            params.setMargins(horizontalMargin,0,horizontalMargin,0);


            withStyleHeader.setBackgroundResource(template.getBgResid());
            withStyleTitle.setTextColor(template.getTextColor());
            houseLabel1.setTextColor(template.getTextColor());
            houseLabel2.setTextColor(template.getTextColor());
            mRecyclerView.setBackgroundColor(template.getBgColor());

        } else {
            withStyleHeader.setVisibility(View.GONE);
            withoutStyleHeader.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)houseInfoHeader.getLayoutParams();
            params.setMargins(0,0,0,0);

            houseInfoHeader.setBackgroundResource(R.color.color_white);

            withStyleTitle.setTextColor(getResources().getColor(R.color.color_text_black));
            houseLabel1.setTextColor(getResources().getColor(R.color.color_text_black));
            houseLabel2.setTextColor(getResources().getColor(R.color.color_text_black));

            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
            withStyleHeader.setBackgroundResource(0);

        }
        // Runs in both branches, so the adapter gets the same template, possibly null, that chose
        // the header.
        adapter.setTemplate(template);
    }
    private void initTemplates(){
         defaultTemplate=new TemplateBean(0,"","标准", R.drawable.diary_style_normal_small,
                 R.drawable.diary_style_normal_small,
                 Color.parseColor("#ffffff"),
                 Color.parseColor("#42bd56"));
        // The default template is kept in defaultTemplate as well, so applyTemplate can recognise
        // it by reference.
        templates.put("normal",defaultTemplate);
        templates.put("chuanshi",new TemplateBean(2,"chuanshi","传世",R.drawable.diary_style_chuanshi,
                R.drawable.diary_style_chuanshi_small,
                Color.parseColor("#82bb8f"),
                Color.parseColor("#466259")));
        templates.put("chuxin",new TemplateBean(3,"chuxin","初心",R.drawable.diary_style_chuxin,
                R.drawable.diary_style_chuxin_small,
                Color.parseColor("#5d4b43"),
                Color.parseColor("#5d4b43")));
        templates.put("weidao",new TemplateBean(1,"weidao","味道",R.drawable.diary_style_weidao,
                R.drawable.diary_style_weidao_small,
                Color.parseColor("#303038"),
                Color.parseColor("#3d4e7b")));
        templates.put("jiating",new TemplateBean(7,"jiating","家庭",R.drawable.diary_style_jiating,
                R.drawable.diary_style_jiating_small,
                Color.parseColor("#e9e9e9"),
                Color.parseColor("#466158")));
        templates.put("zhuangshi",new TemplateBean(9,"zhuangshi","装饰",R.drawable.diary_style_zhuangshi,
                R.drawable.diary_style_zhuangshi_small,
                Color.parseColor("#d5d6db"),
                Color.parseColor("#3c5a88")));
        templates.put("pingdan",new TemplateBean(10,"pingdan","平淡",R.drawable.diary_style_pingdan,
                R.drawable.diary_style_pingdan_small,
                Color.parseColor("#e5e5e7"),
                Color.parseColor("#7e7065")));
        templates.put("rishi",new TemplateBean(4,"rishi","日式",R.drawable.diary_style_rishi,
                R.drawable.diary_style_rishi_small,
                Color.parseColor("#c7c9bf"),
                Color.parseColor("#797949")));
        templates.put("jiangnan",new TemplateBean(13,"jiangnan","江南",R.drawable.diary_style_jiangnan,
                R.drawable.diary_style_jiangnan_small,
                Color.parseColor("#e5e5e7"),
                Color.parseColor("#9e897b")));
        templates.put("wenxin",new TemplateBean(8,"wenxin","温馨",R.drawable.diary_style_wenxin,
                R.drawable.diary_style_wenxin_small,
                Color.parseColor("#d8c6b1"),
                Color.parseColor("#804d11")));

        templates.put("wenxindejia",new TemplateBean(14,"wenxindejia","温馨的家",R.drawable.diary_style_wenxindejia,
                R.drawable.diary_style_wenxindejia_small,
                Color.parseColor("#f2f0eb"),
                Color.parseColor("#685136")));

        templates.put("yanyu",new TemplateBean(6,"yanyu","烟雨",R.drawable.diary_style_yanyu,
                R.drawable.diary_style_yanyu_small,
                Color.parseColor("#8b8283"),
                Color.parseColor("#636261")));
        templates.put("yashua",new TemplateBean(12,"yashua","牙刷",R.drawable.diary_style_yashua,
                R.drawable.diary_style_yashua_small,
                Color.parseColor("#ffffff"),
                Color.parseColor("#1e8570")));

        templates.put("shenghuo",new TemplateBean(11,"shenghuo","生活",R.drawable.diary_style_shenghuo,
                R.drawable.diary_style_shenghuo_small,
                Color.parseColor("#f6f2ef"),
                Color.parseColor("#3f3f3f")));
        templates.put("tangguo",new TemplateBean(5,"tangguo","糖果",R.drawable.diary_style_tangguo,
                R.drawable.diary_style_tangguo_small,
                Color.parseColor("#faefec"),
                Color.parseColor("#38535c")));

        templates.put("meishi",new TemplateBean(15,"meishi","美式",R.drawable.diary_style_meishi,
                R.drawable.diary_style_meishi_small,
                Color.parseColor("#0b2926"),
                Color.parseColor("#2a5a4e")));

    }

    /**
     * Bound through the generated view binding; the left button closes the page and the right one
     * shares.
     */
    @OnClick({R.id.ibtn_left, R.id.ibtn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
            case R.id.ibtn_right:
                shareDiary();
                break;
        }
    }

    /**
     * Does nothing until the diary has loaded, because every share field comes from it.
     */
    private void shareDiary(){
        if(diary!=null){
            if(shareContent ==null){
                shareContent =new ShareContent();
            }
            shareContent.imageUrl = diary.getCoverUrl();
            // The share link ends with the diary's id, and the title puts the author's nickname
            // into a fixed sentence.
            shareContent.link = "http://news.home-diary.example/zuimei/zxrj/"+diary.getId();
            shareContent.title = String.format("港真，要不是「%s」家真的好看，我都懒得分享。",diary.getNickName());
            shareContent.description = "装得漂亮靠本钱，写得漂亮靠本事。";
            SharePop.show(this, shareContent);
        }
    }

    @Override
    public String getObjectId() {
        return diaryId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_diary_detail;
    }

    @Override
    public String getPageName() {
        return "page_diary_detail";
    }

    /**
     * Handles the two link rows registered in initGestureDetector; each logs a tracker event under
     * this page's name before opening its page.
     */
    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the whole handler, so both run on every click.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.linear_layout1:
                tracker.trackEvent("diary_list_sheji", getPageName(), null);
                UrlRouter2.openUrl(getContext2(), "http://news.home-diary.example/page/zxtt/sheji/");
                break;
            case R.id.linear_layout2:
                tracker.trackEvent("diary_list_baojia", getPageName(), null);
                UrlRouter2.openUrl(getContext2(), "http://news.home-diary.example/page/zxtt/baojia/");
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
