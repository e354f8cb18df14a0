/*
 * Binds a mixed list where each row's item type picks both a layout and a binder. Header rows are
 * HomePageMutipleItem instances carrying the whole HomePageEntity; the remaining rows are plain
 * InformationEntity article rows. convert dispatches on the type, reads header text from parts of
 * the page entity, and registers child views whose taps go to the adapter's item-child click
 * listener. The banner row rebuilds its pages only when given a different list object, and reset
 * clears that memory so a reloaded page repopulates the banner.
 */
package com.selsavex.zixun.ui.home.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.HomePageEntity;
import com.selsavex.zixun.model.home.InformationEntity;

import java.util.List;

/**
 * The decoration home feed of HomePageFragment: its header rows (24 recommend title, 25 circle,
 * 26 coins, 27 stage and tips, 28 message, 29 banner), each a HomePageMutipleItem over the home
 * page, then the recommended information rows (img_style 1 to 4).
 */
public class HomePageAdapter extends BaseMultiItemQuickAdapter<InformationEntity, BaseViewHolder> {

    /** The banner list the banner row shows; reset() makes the row take the next page's list. */
    private List<BannerAdEntity.BannerBean> shownBanners;

    /**
     * Types 24, 25, 26 and 28 share one text layout; convert binds each of them differently.
     */
    public HomePageAdapter(List<InformationEntity> data) {
        super(data);
        addItemType(1, R.layout.list_row_information_layout_1);
        addItemType(2, R.layout.list_row_information_layout_2);
        addItemType(3, R.layout.list_row_information_layout_3);
        addItemType(4, R.layout.list_row_information_layout_4);
        addItemType(24, R.layout.item_home_page_text);
        addItemType(25, R.layout.item_home_page_text);
        addItemType(26, R.layout.item_home_page_text);
        addItemType(27, R.layout.item_home_page_stage);
        addItemType(28, R.layout.item_home_page_text);
        addItemType(29, R.layout.item_home_page_banner);
    }

    /** Forgets the banner shown, for a reloaded home page. */
    public void reset() {
        shownBanners = null;
    }

    @Override
    protected void convert(BaseViewHolder holder, InformationEntity entity) {
        // Plain information rows get a null page. Types 25 to 29 read from it, so those rows must
        // be HomePageMutipleItem, while type 24 uses only the entity's title.
        HomePageEntity page = entity instanceof HomePageMutipleItem ? ((HomePageMutipleItem) entity).getHomePageEntity() : null;
        switch (entity.getItemType()) {
            case 24:
                // An empty title shows "为你推荐" alone. A title "X" becomes "X · 为你推荐".
                holder.setText(R.id.text_view5, TextUtils.isEmpty(entity.getTitle()) ? "为你推荐" : entity.getTitle() + " · 为你推荐");
                break;
            case 25:
                holder.setText(R.id.text_view5, page.getCircle().getTitle());
                // A tap on the circle title is reported as an item-child click.
                holder.addOnClickListener(R.id.text_view5);
                break;
            case 26:
                holder.setText(R.id.text_view5, page.getCoins().getTitle());
                break;
            case 28:
                holder.setText(R.id.text_view5, page.getUserMessage().getTitle());
                break;
            case 27:
                bindStage(holder, page);
                break;
            case 29:
                bindBanner(holder, page.getBannerList());
                break;
            default:
                bindInformation(holder, entity);
                break;
        }
    }

    private void bindStage(BaseViewHolder holder, HomePageEntity page) {
        String stage = null;
        if (page.getStageList() != null) {
            // If several stages are selected the last one wins. If none is, the text falls back to
            // "选择装修阶段".
            for (HomePageEntity.StageListBean bean : page.getStageList()) {
                if (bean.isIsSelected()) {
                    stage = bean.getName();
                }
            }
        }
        holder.setText(R.id.text_view1, TextUtils.isEmpty(stage) ? "选择装修阶段" : stage);
        holder.setText(R.id.text_view2, page.getTips());
        // The tips block is VISIBLE only when the tips text is non-empty, otherwise GONE.
        holder.setGone(R.id.linear_layout, !TextUtils.isEmpty(page.getTips()));
        holder.addOnClickListener(R.id.relative_layout1);
        holder.addOnClickListener(R.id.linear_layout);
    }

    private void bindBanner(BaseViewHolder holder, final List<BannerAdEntity.BannerBean> banners) {
        // Compares by reference. Rebinding the same list skips setPages, so scrolling or a refresh
        // does not restart the banner, while a new list with equal content still rebuilds it.
        if (banners == shownBanners) {
            return;
        }
        shownBanners = banners;
        ConvenientBanner<BannerAdEntity.BannerBean> banner = holder.getView(R.id.banner);
        banner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, banners).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The banners captured here are the list the pages were built from, so position
                // indexes it directly.
                UrlRouter2.open(mContext, banners.get(position).getAddress());
            }
        });
        // Advances to the next page every 5000 ms.
        banner.startTurning(5000);
    }

    private void bindInformation(BaseViewHolder holder, InformationEntity entity) {
        holder.setText(R.id.row_title, entity.getTitle());
        // The title's selected state carries the read flag.
        holder.getView(R.id.row_title).setSelected(entity.isHasRead());
        // Entity type 1 shows its source; any other type shows its tag.
        holder.setText(R.id.text_view1, entity.getEntityType() == 1 ? entity.getSource() : entity.getTag());
        holder.setText(R.id.text_view3, mContext.getString(R.string.browse_format1, entity.getViews()));
        String[] images = entity.getImgList();
        // Type 2 fills three image views, type 4 none, and types 1 and 3 one. Slots beyond the
        // image array get a null URL, e.g. type 2 with two images leaves the third view with null.
        int[] imageIds = entity.getItemType() == 2
                ? new int[]{R.id.row_image1, R.id.row_image2, R.id.row_image3}
                : entity.getItemType() == 4 ? new int[0] : new int[]{R.id.row_image};
        for (int i = 0; i < imageIds.length; i++) {
            JiaSimpleDraweeView image = holder.getView(imageIds[i]);
            image.setImageUrl(images != null && i < images.length ? images[i] : null);
        }
    }

    /** One banner page: the ad's image. */
    static class BannerHolder implements Holder<BannerAdEntity.BannerBean> {
        /**
         * Keeps the view made in createView so that bindView can set its image.
         */
        private JiaSimpleDraweeView image;

        @Override
        public View createView(Context context) {
            image = new JiaSimpleDraweeView(context);
            return image;
        }

        @Override
        public void bindView(Context context, int position, BannerAdEntity.BannerBean data) {
            image.setImageUrl(data.getImageUrl());
        }
    }

    /** A header row of the home page; its img_style is its row type. */
    public static class HomePageMutipleItem extends InformationEntity {
        private HomePageEntity homePageEntity;

        public HomePageEntity getHomePageEntity() {
            return homePageEntity;
        }

        public void setHomePageEntity(HomePageEntity homePageEntity) {
            this.homePageEntity = homePageEntity;
        }
    }
}
