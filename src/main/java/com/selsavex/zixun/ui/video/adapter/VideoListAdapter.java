/*
 * Renders a video feed in which every row is the same video card, with its cover, title, duration,
 * view and comment counts, author and vote button. Some rows also carry an extra section inflated
 * into a ViewStub of that card: a horizontal list of recommended users, a special-topic block, or
 * a banner. getItemViewType picks each row's type from its position and writes it into the entity,
 * and bindItem binds the card and then reads that type back to fill the extra section. The user
 * list and the banner list are set from outside and are read only at bind time.
 */
package com.selsavex.zixun.ui.video.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.video.VideoBannerEntity;
import com.selsavex.zixun.model.video.VideoListEntity;
import com.selsavex.zixun.model.video.VideoRecommendManEntity;
import com.selsavex.zixun.model.video.VideoSpeciaEntity;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.component.VoteBtn;
import com.selsavex.zixun.ui.home.DarenCategotyActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;

import java.util.List;

public class VideoListAdapter extends BaseMultiItemQuickAdapter<VideoListEntity, BaseViewHolder> {
    /**
     * Recommended users shown by the type-1 row. The list is read on every bind of that row, so a
     * replaced list only appears after the row is bound again.
     */
    private List<VideoRecommendManEntity> recommendManList;
    /**
     * Banners shown by type-3 rows: slots 0, 1 and 2 go to the rows at data indexes 9, 19 and 29.
     */
    private List<VideoBannerEntity> bannerList;


    /**
     * Registers the four view types. The layouts of types 1 to 3 are not used on their own;
     * getItemView places them inside the type-0 card.
     */
    public VideoListAdapter(List<VideoListEntity> data) {
        super(data);
        addItemType(0, R.layout.item_video_list);
        addItemType(1, R.layout.item_video_list_daren);
        addItemType(2, R.layout.item_video_list_special);
        addItemType(3, R.layout.item_video_list_banaer);

    }

    @Override
    public void convert(BaseViewHolder helper, VideoListEntity entity) {
        bindItem(helper, entity);
    }

    @Override
    public View getItemView(int layoutResId, ViewGroup parent) {
        switch (layoutResId) {
            case R.layout.item_video_list_daren:
                View contentView = mLayoutInflater.inflate(R.layout.item_video_list, parent, false);
                //将外层的ViewStub给填充内容
                ViewStub viewStub = contentView.findViewById(R.id.vs_add_ly);
                viewStub.setLayoutResource(layoutResId);
                viewStub.inflate();
                return contentView;

            case R.layout.item_video_list_special:
                View contentView1 = mLayoutInflater.inflate(R.layout.item_video_list, parent, false);
                //将外层的ViewStub给填充内容
                ViewStub viewStub1 = contentView1.findViewById(R.id.vs_add_ly);
                viewStub1.setLayoutResource(layoutResId);
                viewStub1.inflate();

                return contentView1;
            case R.layout.item_video_list_banaer:
                View contentView2 = mLayoutInflater.inflate(R.layout.item_video_list, parent, false);
                //将外层的ViewStub给填充内容
                ViewStub viewStub2 = contentView2.findViewById(R.id.vs_add_ly);
                viewStub2.setLayoutResource(layoutResId);
                viewStub2.inflate();
                return contentView2;

        }
        return super.getItemView(layoutResId, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The last item and any position past the data skip these rules: the type comes from the
        // parent class, and the entity's stored type is left unchanged.
        if (position >= getData().size() - 1) {
            return super.getItemViewType(position);
        }

        VideoListEntity entity = getData().get(position);

        if ((position + 1) == 3) {
            entity.setItemType(1);
            return 1;
        }

        if ((position + 1) % 5 == 0) {
            // Past 30 there is no banner slot, so multiples of 10 such as position 39 (n 40)
            // become special blocks instead.
            if ((position + 1) <= 30) {
                if ((position + 1) % 10 == 0) {
                    entity.setItemType(3);
                    return 3;
                }

                entity.setItemType(2);
                return 2;
            }
            entity.setItemType(2);
            return 2;
        }

        entity.setItemType(0);
        return super.getItemViewType(position);
    }


    public void setBannerList(List<VideoBannerEntity> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Binds the shared card for every row, then fills the extra section chosen by the type that
     * getItemViewType stored in the entity.
     */
    protected void bindItem(BaseViewHolder helper, final VideoListEntity entity) {
        helper.setText(R.id.tv_title, entity.getTitle());
        helper.setText(R.id.tv_time, entity.getVideoTime());
        // The view count arrives as text and is parsed with Integer.valueOf, so it must be
        // numeric. A null or zero count shows the plain label.
        helper.setText(R.id.tv_look, entity.getViews() != null ? formatCountOrLabel(Integer.valueOf(entity.getViews()), "浏览") : "浏览");
        TextView tvLook = helper.getView(R.id.tv_look);
        tvLook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse1, 0, 0, 0);
        helper.setText(R.id.tv_user_name, entity.getSource()); //作者
        helper.setText(R.id.tv_message, formatCountOrLabel(entity.getReplyCount(), "评论")); //评论

        JiaSimpleDraweeView simpleDraweeView = helper.getView(R.id.img_video);
        simpleDraweeView.setImageUrl(entity.getCoverImg());
        simpleDraweeView.setOnClickListener(new VideoDetailClickListener("" + entity.getId()));
        JiaSimpleDraweeView iconSimpleDraweeView = helper.getView(R.id.img_heard);
        iconSimpleDraweeView.setImageUrl(entity.getSourcePhotoUrl());
        iconSimpleDraweeView.setOnClickListener(new UserInfoClickListener("" + entity.getSourceId()));

        VoteBtn voteBtn = helper.getView(R.id.vote_btn);
        // The vote button is bound only when this card contains it.
        if (voteBtn != null) {
            //设置状态
            if (entity.isHasSupported()) {
                voteBtn.setEnabled(false);
            } else {
                voteBtn.setEnabled(true);
            }
            voteBtn.setVoteClickCanNoUse(true);
            voteBtn.bind("" + entity.getId(), entity.getEntityType(), entity.getSupportCount(), entity.isHasSupported());
            // Writes the new count back into the entity, so a row that is recycled and bound again
            // shows it instead of the count first loaded.
            voteBtn.setVoteChangeListener(new VoteBtn.VoteChangeListener() {
                @Override
                public void onVoteChanged(int activeType, int supportCount) {
                    entity.setSupportCount(supportCount);
                }
            });
        }


        int type = entity.getItemType();

        Log.e("www", "position:" + getData().indexOf(entity));
        Log.e("www", "type:" + type);

        // Type 0 has no extra section, so nothing more is bound for it.
        switch (type) {
            case 1:
                bindDarenItem(helper, entity);
                break;
            case 2:
                bindSpecialItem(helper, entity);
                break;
            case 3:
                bindBannerItem(helper, entity);
                break;
        }
    }

    /**
     * Zero shows the label text instead of a number. Any other count is shown as
     * TimeUtils.formatCount renders it.
     */
    private String formatCountOrLabel(int count, String label) {
        return count == 0 ? label : ("" + TimeUtils.formatCount(count));
    }

    /**
     * When the user list is null or empty nothing is done, so the section keeps whatever it last
     * showed. A new child adapter is built on each bind, so the footer goes into a fresh adapter
     * and does not pile up.
     */
    private void bindDarenItem(BaseViewHolder helper, VideoListEntity entity) {
        if (recommendManList != null && recommendManList.size() > 0) {
            View inflated = helper.getView(R.id.inflated);

            RecyclerView recyclerView = inflated.findViewById(R.id.recycle_view);
            TextView moreTv = inflated.findViewById(R.id.tv_more);

            VideoListChildDarenAdapter adapter = new VideoListChildDarenAdapter(recommendManList);

            recyclerView.setAdapter(adapter);
            //脚布局
            View footView = mLayoutInflater.inflate(R.layout.item_daren_in_video_list_foot, getRecyclerView(), false);
            moreTv.setOnClickListener(new DarenCategoryClickListener());
            footView.setOnClickListener(new DarenCategoryClickListener());

            ViewGroup.LayoutParams layoutParams = footView.getLayoutParams();
            // The footer is a fixed 140 dp wide, converted to pixels for the screen density.
            layoutParams.width = DensityUtils.dp2px(140.0F);
            footView.setLayoutParams(layoutParams);

            //添加到底部
            adapter.addFooterView(footView, 0, LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Hides the whole section when the entity has no special data.
     */
    private void bindSpecialItem(BaseViewHolder helper, VideoListEntity entity) {
        VideoSpeciaEntity videoSpeciaEntity = entity.getSpeciaEntity();
        View inflated = helper.getView(R.id.inflated);

        if (videoSpeciaEntity != null) {
            inflated.setVisibility(View.VISIBLE);

            JiaSimpleDraweeView imgSimpleDraweeView = inflated.findViewById(R.id.img);
            imgSimpleDraweeView.setOnClickListener(new LinkClickListener(videoSpeciaEntity.getLink()));
            ConstraintLayout cl1 = inflated.findViewById(R.id.cl1);
            ConstraintLayout cl2 = inflated.findViewById(R.id.cl2);
            // Both news rows are hidden first because a recycled view may still show rows from
            // another entity. Only the first two news entries are then revealed, and any further
            // entries are ignored.
            cl1.setVisibility(View.GONE);
            cl2.setVisibility(View.GONE);
            imgSimpleDraweeView.setImageUrl(videoSpeciaEntity.getImg());
            TextView tv1 = inflated.findViewById(R.id.tv1);
            TextView tv2 = inflated.findViewById(R.id.tv2);
            List<VideoSpeciaEntity.NewsListBean> newsListBeans = videoSpeciaEntity.getNewsList();
            if (newsListBeans != null && newsListBeans.size() > 0) {
                if (newsListBeans.size() == 1) {
                    VideoSpeciaEntity.NewsListBean bean1 = newsListBeans.get(0);
                    cl1.setVisibility(View.VISIBLE);
                    cl1.setOnClickListener(new LinkClickListener(bean1.getLink()));
                    tv1.setText(bean1.getTitle());

                } else if (newsListBeans.size() > 1) {
                    VideoSpeciaEntity.NewsListBean bean1 = newsListBeans.get(0);
                    cl1.setVisibility(View.VISIBLE);
                    cl1.setOnClickListener(new LinkClickListener(bean1.getLink()));
                    tv1.setText(bean1.getTitle());

                    VideoSpeciaEntity.NewsListBean bean2 = newsListBeans.get(1);
                    cl2.setVisibility(View.VISIBLE);
                    cl2.setOnClickListener(new LinkClickListener(bean2.getLink()));
                    tv2.setText(bean2.getTitle());
                }
            }
        } else {
            inflated.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the banner by the entity's data index: 9 gives the first, 19 the second and 29 the
     * third, each only if the list is long enough. Any other index, or a missing slot, hides the
     * section. For example, with two banners the row at index 29 is hidden.
     */
    private void bindBannerItem(BaseViewHolder helper, VideoListEntity entity) {
        View inflated = helper.getView(R.id.inflated);

        if (bannerList != null && bannerList.size() > 0) {
            inflated.setVisibility(View.VISIBLE);
            JiaSimpleDraweeView imgSimpleDraweeView = inflated.findViewById(R.id.img_banner);
            VideoBannerEntity videoBannerEntity = null;
            // indexOf matches by equals and returns the first match.
            if (getData().indexOf(entity) == 9) { //第十条数据显示第1张banner

                videoBannerEntity = bannerList.get(0);


            } else if (getData().indexOf(entity) == 19) { //第20条数据显示第2张banner
                if (bannerList.size() >= 2) {
                    videoBannerEntity = bannerList.get(1);
                }
            } else if (getData().indexOf(entity) == 29) { //第30条数据显示第3张banner
                if (bannerList.size() >= 3) {
                    videoBannerEntity = bannerList.get(2);
                }
            }

            if (videoBannerEntity != null) {
                imgSimpleDraweeView.setImageUrl(videoBannerEntity.getImageUrl());
                TextView tv = inflated.findViewById(R.id.tv1);
                tv.setText(videoBannerEntity.getTitle());
                imgSimpleDraweeView.setOnClickListener(new WebUrlClickListener(videoBannerEntity.getAddress()));
                tv.setOnClickListener(new WebUrlClickListener(videoBannerEntity.getAddress()));
            } else {
                inflated.setVisibility(View.GONE);
            }

        } else {
            inflated.setVisibility(View.GONE);
        }

    }


    public void setRecommendManList(List<VideoRecommendManEntity> recommendManList) {
        this.recommendManList = recommendManList;
    }

    /**
     * Opens the video detail screen for the id captured at bind time. In every listener here,
     * MethodInfo enter and end calls wrap the navigation.
     */
    class VideoDetailClickListener implements View.OnClickListener {

        private String videoId;

        VideoDetailClickListener(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, VideoListAdapter.class);
            mContext.startActivity(VideoDetailActivity.newIntent(mContext, videoId));
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Opens the author's profile for the source id captured at bind time.
     */
    class UserInfoClickListener implements View.OnClickListener {

        private String userId;

        UserInfoClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, VideoListAdapter.class);
            Intent intent = InfoUserActivity.newIntent(mContext, userId);
            mContext.startActivity(intent);
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Hands the link to UrlRouter2.route rather than opening a fixed screen.
     */
    class LinkClickListener implements View.OnClickListener {

        private String link;

        LinkClickListener(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, VideoListAdapter.class);
            UrlRouter2.route(mContext, link);
            MethodInfo.onClickEventEnd();
        }
    }


    //跳转banner web外链
    class WebUrlClickListener implements View.OnClickListener {

        private String url;

        WebUrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, VideoListAdapter.class);
            mContext.startActivity(WebActivity.buildIntent(mContext, url));
            MethodInfo.onClickEventEnd();
        }

    }

    //达人分类
    class DarenCategoryClickListener implements View.OnClickListener {

        /**
         * Used by both the "more" text and the list footer. It holds no state, so one class serves
         * both.
         */
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, VideoListAdapter.class);
            mContext.startActivity(DarenCategotyActivity.createIntent(mContext));
            MethodInfo.onClickEventEnd();
        }

    }
}
