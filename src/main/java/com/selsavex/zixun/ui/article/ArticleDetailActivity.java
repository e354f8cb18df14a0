/*
 * Extends the comment screen into a full article page. It hosts the article's web fragment,
 * fetches the article detail for share, collect and count data, and sends users to
 * ArticleCommentActivity for the full comment list. Its open params carry an id and a link. The
 * comment count it shows is refreshed from the article detail and from the count
 * ArticleCommentActivity returns under request 1004.
 */
package com.selsavex.zixun.ui.article;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selsavex.zixun.ArticleFragmentFactory;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.HomeWebFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.model.article.ArticleDetailOpenParams;

public class ArticleDetailActivity extends ArticleCommentActivity implements UrlRouter2.CommentInputListener {


    public static Intent buildIntent(Context context, String id, String link) {
        return buildIntentFromParams2(context, buildOpenParams(id, link));
    }

    public static String buildOpenParams(String id, String link) {
        ArticleDetailOpenParams openParams = new ArticleDetailOpenParams();
        openParams.setId(id);
        openParams.setLink(link);
        return CommonUtils.toJson(openParams);
    }

    public static Intent buildIntentFromParams2(Context context, String params) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("open_params_key", params);
        return intent;
    }

    /**
     * Also reveals the bottom bar and the share icon and removes the container's margins.
     */
    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        findViewById(R.id.linear_layout3).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) ((FrameLayout) findViewById(R.id.container))
                .getLayoutParams();
        layoutParam.setMargins(0, 0, 0, 0);
        rightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates view_stub_2 in place of the parent's stub and never assigns recyclerView, so the
     * parents' recyclerView and commentAdapter null checks skip list setup on this screen.
     */
    @Override
    protected void showStubView() {
        ((ViewStub) findViewById(R.id.view_stub_2)).setVisibility(View.VISIBLE);
    }

    private String articleLink;

    private HomeWebFragment articleFragment;

    /**
     * Loads the article detail instead of a comment page, creates the web fragment for articleLink
     * only once and adds it to frameLayout_1.
     */
    @Override
    protected void loadInitialData() {
        loadArticleDetail();
        if (articleFragment == null) {
            articleFragment = ArticleFragmentFactory.create(articleLink);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout_1, articleFragment).commit();
    }

    /**
     * With no comments yet, the comment dialog opens directly. Otherwise the comment screen starts
     * with the current count, and its returned count comes back here under 1004.
     */
    @Override
    protected void openCommentList() {
        if(commentCount==0){
            submitComment(null,null);
        }else {
            startActivityForResult(ArticleCommentActivity.buildIntent(this, commentCount, entityId), 1004);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extra reads as 0.
        if (resultCode == RESULT_OK && requestCode == 1004) {
            commentCount = data.getIntExtra("return_comment_count", 0);
            updateCommentCountText();
        }
    }

    @Override
    protected void applyArticleDetail(ArticleDetailInfo data) {
        super.applyArticleDetail(data);
        if (data != null && TextUtils.isEmpty(data.getUserPhotoUrl())) {

        }
    }

    /**
     * Replaces the parent's parsing, so commentCount is not set here and comes from
     * applyArticleDetail. An empty link falls back to the url field.
     */
    @Override
    protected void readOpenParams() {
        ArticleDetailOpenParams openParams = CommonUtils.fromJson(this.openParams, ArticleDetailOpenParams
                .class);
        if (openParams == null) {
            finish();
            return;
        }
        articleLink = openParams.getLink();
        if (TextUtils.isEmpty(articleLink)) {
            articleLink = openParams.getUrl();
        }
        entityId = openParams.getId();
    }

    /**
     * Any comment-input request from the web content opens the comment dialog; the argument is not
     * read.
     */
    @Override
    public void onCommentInput(String entity) {
        submitComment(null, null);
    }

    @Override
    public String getPageName() {
        return "page_article_detail";
    }

}
