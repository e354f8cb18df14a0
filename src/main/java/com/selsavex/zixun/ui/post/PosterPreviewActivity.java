/*
 * Shows a read-only preview of a post draft passed in through the intent, then on confirmation
 * hands the post on and opens a screen chosen by the post type. initGestureDetector reads the
 * post, the optional vote and the type extras, and fills the header, author row, time, title and
 * link row. initData depends on those fields to build the content list and, when the vote has at
 * least two options, the vote list. Tapping the submit text runs a chain of checks in
 * onViewClicked, and any failed check shows an error popup and closes the screen after a delay.
 * Passing every check strips empty text blocks, deletes the stored draft and posts a RefreshEvent.
 */
package com.selsavex.zixun.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.LoginRequiredEvent;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.PostDetailContract;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.PostPresenter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.model.post.PostEntity;
import com.selsavex.zixun.model.post.VoteContentEntity;
import com.selsavex.zixun.model.post.VoteEntity;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.community.CommunityTabsActivity;
import com.selsavex.zixun.ui.community.ForumActivity;
import com.selsavex.zixun.ui.post.adapter.PostPreviewAdapter;
import com.selsavex.zixun.ui.post.adapter.PostPreviewVoteAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PosterPreviewActivity extends BaseActivity<PostPresenter2> implements PostDetailContract.PostDetailView {
    @BindView(R.id.left_head_btn)
    FrameLayout mLeftHeadBtn;
    @BindView(R.id.heade_title_text)
    TextView mHeadeTitleText;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.heade_right_text)
    TextView mHeadeRightText;
    @BindView(R.id.heade_right_img)
    ImageView mHeadeRightImg;
    @BindView(R.id.text_view)
    TextView mTextView;
    @BindView(R.id.row_image1)
    JiaSimpleDraweeView mRowImage1;
    @BindView(R.id.text_view1)
    TextView mTextView1;
    @BindView(R.id.time)
    TextView mTvTime;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.text_view2)
    TextView mTextView2;
    @BindView(R.id.text_view3)
    TextView mTextView3;
    @BindView(R.id.text_view4)
    TextView mTextView4;
    @BindView(R.id.image_view2)
    ImageButton mImageView;
    @BindView(R.id.linear_layout1)
    LinearLayout mLinearLayout1;
    @BindView(R.id.recycle_view1)
    RecyclerView mRecycleView1;
    @BindView(R.id.rl_link)
    RelativeLayout mRLLink;

    /**
     * Post draft from the "poster" extra. Its content list object is passed to contentAdapter,
     * changed in place by insertVoteHeader, and set back on the post by saveContent.
     */
    private PostEntity postEntity;
    /**
     * Null when the post has no vote; in that case the vote list is hidden and the deadline line
     * is hidden.
     */
    private VoteEntity voteEntity;
    private UserEntity userEntity;
    private PostPreviewAdapter contentAdapter;
    /**
     * Entry type from the "type" extra, default 1. On submit it picks the next screen: 1 opens the
     * home page, and 2 to 5 each open a different community screen.
     */
    private int postType;
    /**
     * Formats the moment the preview opens, to the minute, for the time label.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    ArrayList<String> stringItems = new ArrayList<>();
    /**
     * Name of the stored draft that FileUtils deletes once the post is submitted.
     */
    private String dataKey = "postdata";

    @Override
    public void initGestureDetector() {

        // initData reads these fields, so this method has to run before it.
        postEntity=getIntent().getParcelableExtra("poster");
        voteEntity=getIntent().getParcelableExtra("vote");
        postType=getIntent().getIntExtra("type", 1);
        mScrollView.setNestedScrollingEnabled(true);
        mImageView.setImageDrawable(IconBuilder.build(this, ZxttFont.Icon.ico_line, 12, R.color.color_0065a8));

        // The author row shows the logged-in user read through AppPrefs, not an author stored on
        // the post.
        userEntity= AppPrefs.getUser();

        mHeadeTitleText.setText(getResources().getString(R.string.preview));
        mHeadeRightText.setText(getResources().getString(R.string.submit));
        mHeadeRightText.setTextColor(getResources().getColorStateList(R.color.sel_poster_red));
        mHeadeRightText.setTextSize(15);
        // Submit stays enabled; the checks run when it is tapped.
        mHeadeRightText.setEnabled(true);
        mTvTime.setText(dateFormat.format(new Date()));
        mTextView.setText(emptyIfNull(postEntity.getTitle()));
        mTextView1.setText(emptyIfNull(userEntity.getNike_name()));
        mRowImage1.setImageUrl(userEntity.getAbsolute_face_image_url());
        // The link text is always set. The link row below is shown whenever linkUrl is not exactly
        // the empty string, so a null url also shows it.
        mTextView4.setText(postEntity.getLinkText());

        //判断是否有投票
        if(voteEntity!=null){
            // With a vote, the deadline line is written and the vote title is shown; ""+ turns a
            // null title into the text "null". Without a vote, only the deadline line is hidden.
            showVoteDeadline();
            mTextView2.setText(""+voteEntity.getTitle());
        }else{
            mTextView3.setVisibility(View.GONE);
        }

        //判断是否有链接
        if(!"".equals(postEntity.getLinkUrl())){
            //显示link
            mRLLink.setVisibility(View.VISIBLE);
        }else{
            //不显示
            mRLLink.setVisibility(View.GONE);
        }
    }

    /**
     * Removes text blocks (type 1) whose text is empty and stores the rest as the post content. It
     * walks from the end so a removal does not shift indexes not yet visited. For example, [text
     * "", image, text ""] loses index 2 and then index 0, leaving [image]. Whitespace-only text is
     * kept here, unlike in hasContent.
     */
    private void saveContent() {
        List<PostContentEntity> mData = contentAdapter.getData();
        //过滤空文本
        PostContentEntity item;
        for (int i = mData.size() - 1; i >= 0; i--) {
            item = mData.get(i);
            if (item.getType() == 1 && item.getText().length() == 0) {
                mData.remove(i);
            }

        }
        postEntity.setContent(mData);
    }

    /**
     * Writes the single-choice deadline line into mTextView3.
     */
    private void showVoteDeadline() {
        String voteDeadline = "";
        voteDeadline = voteEntity.getEndtime();
        // A null, "null" or empty end time is shown as having no deadline.
        if (voteDeadline == null || "null".equals(voteDeadline) || "".equals(voteDeadline)) {
            voteDeadline = "无截止时间";
            String statement = String.format("%s (单选)", voteDeadline);
            mTextView3.setText(statement);
        } else {
            // An end time shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm: the T turns
            // into a space and the last three characters are cut. substring needs at least three
            // characters. This branch appends to what the view already holds.
            voteDeadline = voteDeadline.replace("T"," ");
            String statement = String.format("投票截止时间:%s (单选)", voteDeadline.substring(0,voteDeadline.length()-3));
            mTextView3.append(statement);
        }
    }

    /**
     * Returns true as soon as an image block (item type 2) appears, or once text blocks (item type
     * 1) add up to more than zero trimmed characters. For example, ["  ", "a"] counts 0 and then
     * 1, so it returns true on the second item. An empty list, or one with only blank text,
     * returns false. This check uses getItemType, while saveContent and insertVoteHeader use
     * getType.
     */
    private boolean hasContent(List<PostContentEntity> mData) {
        int textCnt = 0;
        for (PostContentEntity item : mData) {

            if (item.getItemType() == 2) {
                //如果有添加图片
                return true;
            }

            if (item.getItemType() == 1) {
                //去掉首尾空白后计数
                textCnt += item.getText().trim().length();
            }

            if (textCnt > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Marks the start of the content with the vote icon. A leading text block gets the flag; a
     * leading image gets a new empty text block with the flag inserted before it. It reads element
     * 0, so a post with a vote needs a non-empty content list.
     */
    private void insertVoteHeader() {
        if (voteEntity != null) {
            //投票
            List<PostContentEntity> content = postEntity.getContent();
            PostContentEntity item = content.get(0);
            if (item.getType() == 1) {
                //第一个是文本时
                item.setShowVoteICon(true);
            }

            if (item.getType() == 2) {
                //图片前面插入空文案
                PostContentEntity textElement = new PostContentEntity();
                textElement.setType(1);
                textElement.setText("");
                textElement.setShowVoteICon(true);
                content.add(0, textElement);
            }
        }
    }

    @Override
    public void initData() {
        this.presenter = new PostPresenter2(this);

        // Runs before the adapter is built, so the adapter starts from a list that already has the
        // header block.
        insertVoteHeader();

        contentAdapter = new PostPreviewAdapter(postEntity.getContent());
        contentAdapter.setReadOnly(true);
        contentAdapter.setPlaceholder(IconBuilder.build(this, ZxttFont.Icon.ico_imgdel, 22, R.color.color_white));
        contentAdapter.setHint(getResources().getString(R.string.go_write_something));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(contentAdapter);

        // 设置投票列表
        if (voteEntity != null && voteEntity.getVotecontentlist() != null && voteEntity.getVotecontentlist().size() >= 2) {
            // The vote list is shown only with at least two options. An extra option with id -1
            // and empty text is appended to the vote entity's own list before it reaches
            // PostPreviewVoteAdapter, so the list grows by one on each run of initData.
            List<VoteContentEntity> voteContentlists = voteEntity.getVotecontentlist();
            VoteContentEntity dummyVoteContent = new VoteContentEntity();
            dummyVoteContent.setText("");
            dummyVoteContent.setId(-1);
            voteContentlists.add(dummyVoteContent);
            mLinearLayout1.setVisibility(View.VISIBLE);

            PostPreviewVoteAdapter votePreviewAdapter = new PostPreviewVoteAdapter(voteContentlists);
            LinearLayoutManager voteLinearLayoutManager = new LinearLayoutManager(this);
            voteLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecycleView1.setLayoutManager(voteLinearLayoutManager);
            mRecycleView1.setAdapter(votePreviewAdapter);
        } else {
            mLinearLayout1.setVisibility(View.GONE);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // ButterKnife.bind finds views in the activity's content, so it has to follow
        // super.onCreate, where the layout is set.
        ButterKnife.bind(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @OnClick({R.id.left_head_btn, R.id.heade_right_text})
    public void onViewClicked(View view) {
        // Submit checks run in order: login, a non-blank title, real content, then a chosen
        // community (id -1 means none). After the first check, a failed check shows a popup
        // anchored on the link row and finishes the preview after 1500 ms.
        switch (view.getId()) {
            case R.id.left_head_btn:
                finish();
                break;
            case R.id.heade_right_text:
                // Not logged in: a LoginRequiredEvent is posted and nothing else happens.
                if(!AppPrefs.isLoggedIn()){
                    AppEventBus.getInstance().post(new LoginRequiredEvent());
                    return;
                }

                // The title is read back from the view, so a null title, shown as empty, also
                // fails here.
                if(mTextView.getText().toString().trim().length()==0){
                    PopupHelper.showErrorPopup(mRLLink, this, getResources().getString(R.string.send_post_title_no_write));
                    mRLLink.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1500);
                    return;
                }

                if (!hasContent(contentAdapter.getData())) {
                    PopupHelper.showErrorPopup(mRLLink, this, getResources().getString(R.string.small_post_content_length));
                    mRLLink.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1500);
                    return;
                }

                if (-1 == postEntity.getCommunityId()) {
                    PopupHelper.showErrorPopup(mRLLink, this, getResources().getString(R.string.send_post_circle));
                    mRLLink.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1500);
                    return;
                }

                // Empty text blocks are stripped from the content before the post is handed on.
                saveContent();

                    if (!AppPrefs.isLoggedIn()) {
                        AppEventBus.getInstance().post(new LoginRequiredEvent());
                        return;
                    }
                    // The draft is deleted before the RefreshEvent goes out. VideoActivity answers
                    // a RefreshEvent by finishing.
                    FileUtils.deleteFile(this, dataKey);
                    AppEventBus.getInstance().post(new RefreshEvent(postEntity,postType));
                    // A postType outside 1 to 5 opens nothing. This screen is not finished here on
                    // success.
                    if(postType==1){
                        UrlRouter2.open(PosterPreviewActivity.this, "zxtt://open/native?params={\"url\":\"home_page\",\"data\":{\"open_tab_key\":\"tab_luntan\"}}");
                    }else if(postType==4){

                        startActivity(new Intent(PosterPreviewActivity.this, ForumActivity.class));
                    }else if(postType==2){
                        startActivity(new Intent(PosterPreviewActivity.this, CommunityDetailActivity.class));
                    }else if(postType==3){
                        startActivity(new Intent(PosterPreviewActivity.this, CommunityTabsActivity.class));
                    }else if(postType==5){
                        startActivity(new Intent(PosterPreviewActivity.this,MyForumActivity.class));
                    }


                break;
            default:
        }
    }

    /**
     * Used for the title and nickname so setText gets "" rather than null.
     */
    private String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_poster_preview;
    }

}
