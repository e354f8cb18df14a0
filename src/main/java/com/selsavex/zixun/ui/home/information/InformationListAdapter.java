/*
 * Feeds a RecyclerView of news entries, choosing a row layout for each entry from its image style
 * and filling it from an InformationEntity. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sets the images for that
 * style before bindItem fills the shared title, counts, tag and close icon. Each row holder owns
 * one CardClickListener and one HotAreaClickListener. Binding only swaps the entity, position and
 * callbacks those listeners read, so a recycled row acts on the entry it currently shows.
 * Positions past the end of mList get type 15001, which both creation and binding hand to the base
 * class.
 */
package com.selsavex.zixun.ui.home.information;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.BaseFooterAdapter;
import com.selsavex.zixun.BannerIndexListener;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.HeaderViewHolder;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.InformationItemListener;
import com.selsavex.zixun.InformationListContract;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.home.InformationEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.article.ArticleDetailActivity;

/**
 * An entry whose imgStyle is not 1 to 4 or -1 falls back to the base class's view type.
 */
public class InformationListAdapter extends BaseFooterAdapter<InformationEntity> {
    /**
     * Type for a first entry whose id equals the string "13001". Its row is the headerView given
     * to the constructor, not an inflated layout.
     */
    private static final int HEADER = 13001;
    /**
     * Types 1000 to 1003 match imgStyle 1 to 4, and each has its own layout and holder class.
     */
    private static final int INFORMATION_TYPE_1 = 1000;
    private static final int INFORMATION_TYPE_2 = 1001;
    private static final int INFORMATION_TYPE_3 = 1002;
    private static final int INFORMATION_TYPE_4 = 1003;
    /**
     * Type for imgStyle -1: a row whose tap calls browseHereListener.
     */
    private static final int BROWSE_HERE = 1004;
    /**
     * Both drawables are built once in the constructor and shared by every row.
     */
    private Drawable closeIconDrawable;
    private Drawable recommendIconDrawable;
    /**
     * Width in px of each image in the three-image and single-image rows. Example: a 1080 px
     * screen at density 3 gives (1080 - 108) / 3 = 324.
     */
    private int imageWidth;
    /**
     * Used as the item view of the holder for the HEADER type.
     */
    private LinearLayout headerView;

    /**
     * Example: position 0 with id "13001" gives HEADER before its imgStyle is read. imgStyle 2 at
     * position 5 gives 1001. With 10 entries, position 10 gives 15001.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mList.size()) {
            if (mList.size() > 0) {
                // the first entry with this id stands for the header view
                if (position == 0 && "13001".equals(mList.get(position).getId())) {
                    return HEADER;
                }
                switch (mList.get(position).getImgStyle()) {
                    case 1:
                        return INFORMATION_TYPE_1;
                    case 2:
                        return INFORMATION_TYPE_2;
                    case 3:
                        return INFORMATION_TYPE_3;
                    case 4:
                        return INFORMATION_TYPE_4;
                    case -1:
                        return BROWSE_HERE;
                    default:
                        return super.getItemViewType(position);
                }
            } else {
                return super.getItemViewType(position);
            }
        }
        // Positions at or past mList.size() get 15001, which onBindViewHolder passes to the base
        // class.
        return 15001;
    }

    /**
     * Types not listed here, 15001 included, are created by the base class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case INFORMATION_TYPE_1:
                return new Info1ViewHolder(mInflater.inflate(R.layout.list_row_information_layout_1, parent, false));
            case INFORMATION_TYPE_2:
                return new Info2ViewHolder(mInflater.inflate(R.layout.list_row_information_layout_2, parent, false));
            case INFORMATION_TYPE_3:
                return new Info3ViewHolder(mInflater.inflate(R.layout.list_row_information_layout_3, parent, false));
            case INFORMATION_TYPE_4:
                return new Info4ViewHolder(mInflater.inflate(R.layout.list_row_information_layout_4, parent, false));
            case BROWSE_HERE:
                View view = mInflater.inflate(R.layout.layout_browse_here, parent, false);
                // The listener is set once, at creation, and reads browseHereListener only at
                // click time, so a listener assigned later still takes effect.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, InformationListAdapter.class);
                        if (browseHereListener != null) {
                            browseHereListener.onCallback();
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
                return new BrowseHereViewHolder(view);
            case HEADER:
                // No inflation here: every header holder wraps the same view passed to the
                // constructor.
                return new HeaderViewHolder(headerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * HEADER and BROWSE_HERE rows match neither branch and are not bound here. getItemViewType is
     * recomputed for each comparison, so it must return the same answer for a position within one
     * call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 15001) {
            super.onBindViewHolder(holder, position);
        } else if (getItemViewType(position) == INFORMATION_TYPE_1
                || getItemViewType(position) == INFORMATION_TYPE_2
                || getItemViewType(position) == INFORMATION_TYPE_3
                || getItemViewType(position) == INFORMATION_TYPE_4) {
            InformationEntity entity = mList.get(position);
            BaseInformationViewHolder baseHolder = (BaseInformationViewHolder)holder;
            // Holders are recycled, so the card listener is pointed at this position's entity on
            // every bind. Without this, a tap would open the entry the row showed last.
            baseHolder.itemClickListener.setListener(cardListener);
            baseHolder.itemClickListener.setEntity(entity);
            baseHolder.itemClickListener.setPosition(position);
            switch (getItemViewType(position)) {
                case INFORMATION_TYPE_1:
                    Info1ViewHolder type1ViewHolder = (Info1ViewHolder)holder;
                    if (entity.getImgList() != null && entity.getImgList().length > 0) {
                        // Only the first URL is loaded, requested at the view's current width and
                        // height rather than at imageWidth.
                        type1ViewHolder.coverImage.setImageUrl(entity.getImgList()[0], type1ViewHolder.coverImage.getWidth(), type1ViewHolder.coverImage.getHeight());
                    }
                    // Play icon only for entity type 5. It is set on both branches so a recycled
                    // row does not keep it.
                    type1ViewHolder.playIcon.setVisibility(entity.getEntityType() == 5 ? View.VISIBLE : View.GONE);
                    break;
                case INFORMATION_TYPE_2:
                    Info2ViewHolder type2ViewHolder = (Info2ViewHolder)holder;
                    // The three slots are filled only when exactly three URLs are present. With
                    // any other count they are not touched.
                    if (entity.getImgList() != null && entity.getImgList().length == 3) {
                        for (int i = 0; i < entity.getImgList().length; i++) {
                            if (i == 0) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) type2ViewHolder.image1.getLayoutParams();
                                layoutParams.width = imageWidth;
                                // Example: imageWidth 324 gives a height of (int)(324 / 1.5) =
                                // 216, a 3:2 box.
                                layoutParams.height = (int)(imageWidth / 1.5);
                                type2ViewHolder.image1.setLayoutParams(layoutParams);
                                type2ViewHolder.image1.setImageUrl(entity.getImgList()[i], imageWidth, (int)(imageWidth / 1.5));
                            } else if (i == 1) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) type2ViewHolder.image2.getLayoutParams();
                                layoutParams.width = imageWidth;
                                layoutParams.height = (int)(imageWidth / 1.5);
                                type2ViewHolder.image2.setLayoutParams(layoutParams);
                                type2ViewHolder.image2.setImageUrl(entity.getImgList()[i], imageWidth, (int)(imageWidth / 1.5));
                            } else if (i == 2) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) type2ViewHolder.image3.getLayoutParams();
                                layoutParams.width = imageWidth;
                                layoutParams.height = (int)(imageWidth / 1.5);
                                type2ViewHolder.image3.setLayoutParams(layoutParams);
                                type2ViewHolder.image3.setImageUrl(entity.getImgList()[i], imageWidth, (int)(imageWidth / 1.5));
                            }
                        }
                    }
                    break;
                case INFORMATION_TYPE_3:
                    Info3ViewHolder type3ViewHolder = (Info3ViewHolder)holder;
                    // The size is applied before the URL check, so the box keeps its 3:2 shape
                    // even without an image.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)type3ViewHolder.image.getLayoutParams();
                    layoutParams.width = imageWidth;
                    layoutParams.height = (int)(imageWidth / 1.5);
                    type3ViewHolder.image.setLayoutParams(layoutParams);
                    if (entity.getImgList() != null && entity.getImgList().length > 0) {
                        type3ViewHolder.image.setImageUrl(entity.getImgList()[0], imageWidth, (int)(imageWidth / 1.5));
                    }
                    // The duration shows only for entity type 5 and is hidden otherwise, so a
                    // recycled row does not keep an old time.
                    if (entity.getEntityType() == 5) {
                        type3ViewHolder.timeText.setVisibility(View.VISIBLE);
                        type3ViewHolder.timeText.setText(entity.getVideoTime());
                    } else {
                        type3ViewHolder.timeText.setVisibility(View.GONE);
                    }
                    break;
                case INFORMATION_TYPE_4:
                    // Type 4 has no images; only the shared fields set in bindItem apply.
                    break;
            }
            // Runs after the style-specific part for all four image types.
            bindItem((BaseInformationViewHolder)holder, entity);
        }
    }

    /**
     * Fills the views all four row types share. Every view whose state depends on the entity is
     * set on each branch, because holders are reused across entries.
     */
    private void bindItem(BaseInformationViewHolder holder, InformationEntity entity) {

        if (!TextUtils.isEmpty(entity.getTitle())) {
            holder.title.setText(entity.getTitle());
        } else {
            // A null or empty title ends here, and the empty string clears text left over from a
            // recycled row.
            holder.title.setText("");
        }

        // Selected state follows hasRead, which CardClickListener sets to true when the card is
        // tapped.
        holder.title.setSelected(entity.isHasRead());

        // Type 5 uses the play-count format and any other type the browse-count format, both
        // filled with getViews().
        if (entity.getEntityType() == 5) {
            holder.viewCount.setText(mContext.getString(R.string.play_format, entity.getViews()));
        } else {
            holder.viewCount.setText(mContext.getString(R.string.browse_format1, entity.getViews()));
        }

        // The reply count shows only for types 3 and 4: type 3 uses reply_format1 and type 4
        // participate_format.
        if (entity.getEntityType() == 3 ||
                entity.getEntityType() == 4) {
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyCount.setText(mContext.getString(
                    entity.getEntityType() == 3 ? R.string.reply_format1 : R.string.participate_format
                    , entity.getReplyCount()));
        } else {
            holder.replyCount.setVisibility(View.GONE);
        }//广告，推荐和置顶互斥
        // All three badges are reset and tagName is shown before the switch, so each case only
        // turns on what it needs.
        holder.adIcon.setVisibility(View.GONE);
        holder.recommendIcon.setVisibility(View.GONE);
        holder.setTopTv.setVisibility(View.GONE);
        holder.tagName.setVisibility(View.VISIBLE);
        // A modal type outside 0 to 5 leaves tagName visible with the text from its last bind.
        switch (entity.getModalType()) {
            case 0:
                // Entity type 1 shows its source; every other type shows its tag.
                holder.tagName.setText(entity.getEntityType() == 1 ? entity.getSource() : entity.getTag());
                break;
            case 1:
                holder.tagName.setText(entity.getSource());
                holder.recommendIcon.setVisibility(View.VISIBLE);
                holder.recommendIcon.setImageDrawable(recommendIconDrawable);
                break;
            case 2:
                // The ad icon takes the tag's place.
                holder.tagName.setVisibility(View.GONE);
                holder.adIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.tagName.setText(entity.getSource());
                holder.setTopTv.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                holder.tagName.setText(entity.getTag());
                break;
        }

        // The close icon and its tap area are active only when getNotLike() is non-null and
        // non-empty.
        if (entity.getNotLike() != null && !entity.getNotLike().isEmpty()) {
            holder.closeIcon.setVisibility(View.VISIBLE);
            holder.closeIcon.setImageDrawable(closeIconDrawable);
            holder.hotAreaClickListener.setEntity(entity);
            holder.hotAreaClickListener.setView(holder.closeIcon);

            // hotArea got its click listener in the holder constructor. Toggling clickable turns
            // tap handling on or off for each entry.
            holder.hotArea.setClickable(true);
            if (hotAreaListener != null) {
                // HotAreaClickListener ignores taps until a listener has been set on it.
                holder.hotAreaClickListener.setListener(hotAreaListener);
            }
        } else {
            holder.hotArea.setClickable(false);
            holder.closeIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Receives taps on a row's close area, with the close icon, the entity and a flag derived from
     * imgStyle.
     */
    private InformationItemListener hotAreaListener;

    /**
     * Told the adapter position of a tapped card after its link has been opened.
     */
    private BannerIndexListener cardListener;

    /**
     * Called when a BROWSE_HERE row is tapped. It is read at click time.
     */
    private InformationListContract.BrowseHereListener browseHereListener;

    /**
     * One instance per row holder. Its entity and position are replaced on every bind, so a tap
     * acts on the entry currently shown.
     */
    static class CardClickListener implements View.OnClickListener {
        private InformationEntity entity;
        private int position;

        private BannerIndexListener listener;

        public void setEntity(InformationEntity entity) {
            this.entity = entity;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setListener(BannerIndexListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, InformationListAdapter.class);
            // Before the first bind the entity is null, and taps are ignored.
            if (entity != null) {
                // The flag is set on the entity object itself. The title's selected state changes
                // only on that row's next bind.
                entity.setHasRead(true);
                // An entity of type 1 that is not modal type 2 opens ArticleDetailActivity with
                // its id and link. Every other entry, modal type 2 included, goes to UrlRouter2
                // with its link.
                if (entity.getEntityType() == 1 && entity.getModalType() != 2) {
                    v.getContext().startActivity(ArticleDetailActivity.buildIntent(v.getContext(), entity.getId(), entity.getLink()));
                } else {
                    UrlRouter2.open(v.getContext(), entity.getLink());
                }
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Reports taps on a row's close area. setView points it at the close icon, so the callback
     * receives that icon rather than the tapped area.
     */
    static class HotAreaClickListener implements View.OnClickListener {
        private InformationItemListener listener;
        private InformationEntity entity;
        private View view;

        public void setEntity(InformationEntity entity) {
            this.entity = entity;
        }

        public void setListener(InformationItemListener listener) {
            this.listener = listener;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, InformationListAdapter.class);
            if (listener != null && view != null) {
                // The last argument is 0 for imgStyle 3 and 1 for any other style.
                listener.onItemClick(view, entity, entity.getImgStyle() == 3 ? 0 : 1);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Takes the list's context and the view that a leading header entry stands for.
     */
    protected InformationListAdapter(Context context, LinearLayout headerView) {
        super(context);
        this.headerView = headerView;
        // A third of the row: the screen less the row's 12dp paddings and the images' 2dp margins.
        imageWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(36f)) / 3;
        // The close drawable is built at size 14 in color_999999. Both drawables go to every row's
        // close and recommend icons.
        closeIconDrawable = IconBuilder.build(context, ZxttFont.Icon.ico_close, 14, R.color.color_999999);
        recommendIconDrawable = context.getResources().getDrawable(R.drawable.bg_recommend_icon);
    }

    /**
     * Holds the views shared by all four row layouts. Each of those layouts must contain every id
     * bound here, or binding throws.
     */
    static class BaseInformationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.row_title)
        TextView title;
        @BindView(R.id.text_view1)
        TextView tagName;
        @BindView(R.id.text_view2)
        TextView replyCount;
        @BindView(R.id.text_view3)
        TextView viewCount;
        @BindView(R.id.text_view4)
        TextView setTopTv;
        @BindView(R.id.icon_left)
        ImageView adIcon;
        @BindView(R.id.icon_right)
        ImageView recommendIcon;
        @BindView(R.id.icon_close)
        ImageView closeIcon;
        @BindView(R.id.hot_area)
        View hotArea;

        HotAreaClickListener hotAreaClickListener;

        CardClickListener itemClickListener;

        public BaseInformationViewHolder(View itemView) {
            super(itemView);
            // Must run first: hotArea is null until it is bound.
            ButterKnife.bind(this, itemView);
            hotAreaClickListener = new HotAreaClickListener();
            hotArea.setOnClickListener(hotAreaClickListener);
            // A tap anywhere on the row opens the entry, while hotArea inside it handles the close
            // tap separately.
            itemView.setOnClickListener(itemClickListener = new CardClickListener());
        }
    }

    /**
     * Plain holder; its click listener is set on the view in onCreateViewHolder.
     */
    static class BrowseHereViewHolder extends RecyclerView.ViewHolder {

        public BrowseHereViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Layout 1: one cover image plus a play icon.
     */
    static class Info1ViewHolder extends BaseInformationViewHolder {

        @BindView(R.id.row_image)
        JiaSimpleDraweeView coverImage;

        @BindView(R.id.row_icon)
        ImageView playIcon;

        public Info1ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Layout 2: three images, each sized to imageWidth.
     */
    static class Info2ViewHolder extends BaseInformationViewHolder {

        @BindView(R.id.row_image1)
        JiaSimpleDraweeView image1;
        @BindView(R.id.row_image2)
        JiaSimpleDraweeView image2;
        @BindView(R.id.row_image3)
        JiaSimpleDraweeView image3;

        public Info2ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Layout 3: one image sized to imageWidth plus a duration text.
     */
    static class Info3ViewHolder extends BaseInformationViewHolder {
        @BindView(R.id.row_image)
        JiaSimpleDraweeView image;
        @BindView(R.id.time_text)
        TextView timeText;

        public Info3ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Layout 4 has only the shared views.
     */
    static class Info4ViewHolder extends BaseInformationViewHolder {
        public Info4ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
