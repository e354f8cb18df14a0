/*
 * RecyclerView adapter for the topic list, built on BaseFooterAdapter, which supplies mList and
 * mInflater. Each row shows a topic image and up to two news headlines. Taps are forwarded to the
 * TopicClickListener given at construction. The TopicListViewHolder fields are filled by
 * ButterKnife when the holder is created, and onBindViewHolder resets every visibility it depends
 * on, because holders are recycled.
 */
package com.selsavex.zixun.ui.home.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.BaseFooterAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.home.topic.TopicEntity;
import com.selsavex.zixun.model.home.topic.TopicNewsEntity;

public class TopicListAdapter extends BaseFooterAdapter<TopicEntity> {
    
    private TopicClickListener listener;

    public TopicListAdapter(Context context, TopicClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicListViewHolder(mInflater.inflate(R.layout.topic_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past mList.size() have no entity and are left unbound.
        if (position >= mList.size()) {
            return;
        }
        
        final TopicEntity topicEntity = mList.get(position);

        TopicListViewHolder topicListHolder = (TopicListViewHolder) holder;

        // Passes the view's current size. Before its first layout, getWidth and getHeight return
        // 0.
        topicListHolder.mIvImg.setImageUrl(topicEntity.getImg(), 
                topicListHolder.mIvImg.getWidth(), topicListHolder.mIvImg.getHeight());
        topicListHolder.mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TopicListAdapter.class);
                if (listener != null) {
                    listener.onTopicClick(topicEntity);
                }
                MethodInfo.onClickEventEnd();
            }
        });

        // With a null or empty news list, the whole news area is hidden and binding stops here.
        if (null == topicEntity.getNewsList() || topicEntity.getNewsList().size() <= 0) {
            topicListHolder.mLayoutNews.setVisibility(View.GONE);
            return;
        }

        // The first headline is always shown once at least one news item exists.
        topicListHolder.mLayoutNews1.setVisibility(View.VISIBLE);
        topicListHolder.mTvNews1.setText(topicEntity.getNewsList().get(0).getTitle());
        topicListHolder.mLayoutNews1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TopicListAdapter.class);
                // The listener reads the list when tapped, through the captured topicEntity.
                listener.onNewsClick(topicEntity.getNewsList().get(0));
                MethodInfo.onClickEventEnd();
            }
        });

        // The second headline and divider appear only with two or more items; a third or later
        // item is never shown. Otherwise both are set GONE, so a recycled row drops its old second
        // headline.
        if (topicEntity.getNewsList().size() > 1) {
            topicListHolder.mLayoutNews2.setVisibility(View.VISIBLE);
            topicListHolder.mViewNewsLine.setVisibility(View.VISIBLE);
            topicListHolder.mTvNews2.setText(topicEntity.getNewsList().get(1).getTitle());
            topicListHolder.mLayoutNews2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, TopicListAdapter.class);
                    listener.onNewsClick(topicEntity.getNewsList().get(1));
                    MethodInfo.onClickEventEnd();
                }
            });
        } else {
            topicListHolder.mLayoutNews2.setVisibility(View.GONE);
            topicListHolder.mViewNewsLine.setVisibility(View.GONE);
        }

        // The news area is re-shown at the end, because an earlier bind with no news may have left
        // it GONE.
        topicListHolder.mLayoutNews.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for taps on a topic's image and on one of its headlines.
     */
    public interface TopicClickListener {
        void onTopicClick(TopicEntity topicEntity);
        
        void onNewsClick(TopicNewsEntity topicNewsEntity);
    }

    static 
    class TopicListViewHolder   extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        JiaSimpleDraweeView mIvImg;
        @BindView(R.id.layout_news)
        LinearLayout mLayoutNews;
        @BindView(R.id.layout_news_1)
        LinearLayout mLayoutNews1;
        @BindView(R.id.tv_news_1)
        TextView mTvNews1;
        @BindView(R.id.layout_news_2)
        LinearLayout mLayoutNews2;
        @BindView(R.id.tv_news_2)
        TextView mTvNews2;
        @BindView(R.id.v_news_line)
        View mViewNewsLine;

        public TopicListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
