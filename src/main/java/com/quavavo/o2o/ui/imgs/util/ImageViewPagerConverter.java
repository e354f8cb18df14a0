package com.quavavo.o2o.ui.imgs.util;

import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;
import com.quavavo.o2o.ui.imgs.vo.PicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the gallery lists into what the big-picture browsers take: single pictures into pager
 * entries (as {@link com.quavavo.o2o.ui.imgs.ImagesMtBrowse} builds its own pages), picture sets
 * into their ids.
 */
public final class ImageViewPagerConverter {

    private ImageViewPagerConverter() {
    }

    public static ArrayList<ImageViewPagerEntity> convert(List<PicBean> pics) {
        ArrayList<ImageViewPagerEntity> pages = new ArrayList<>();
        if (pics != null) {
            for (PicBean pic : pics) {
                ImageViewPagerEntity page = new ImageViewPagerEntity();
                page.setImageUrl(pic.getImg_url());
                page.setTag(pic.getTitle());
                page.setLink(pic.getPage_url());
                page.setId(pic.getId());
                page.setType(0);
                pages.add(page);
            }
        }
        return pages;
    }

    /** The ids of the work-site sets, for {@link com.quavavo.o2o.ui.imgs.GalleryActivity}. */
    public static String[] toTtPagerIds(List<PicBean> sets) {
        if (sets == null) {
            return new String[0];
        }
        String[] ids = new String[sets.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sets.get(i).getId();
        }
        return ids;
    }

    public static String[] toIdArray(List<PicBean> sets) {
        if (sets == null) {
            return new String[0];
        }
        String[] ids = new String[sets.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = sets.get(i).getContentid();
        }
        return ids;
    }
}
