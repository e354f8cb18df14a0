package com.quavavo.o2o.ui.imgs;

import com.quavavo.o2o.ui.imgs.vo.MenuItem;

/**
 * 选中响应
 */
final class GalleryListActivity$2
        implements FilterMenu.OnItemClickListener
{

    GalleryListActivity$2(GalleryListActivity activity)
    {
        super();
        outer = activity;
    }

    @Override
    public final void onItemClick(MenuItem vo, int pos)
    {
        switch (outer.loadMode)
        {
        default:
            break;

        // Only load mode 3 reloads on a filter change. The timestamp is stored before the call and
        // passed to it, so lastLoadTime matches this request.
        case 3:
            outer.lastLoadTime = System.currentTimeMillis();
            outer.resetPage();
            GalleryListActivity.loadPage(outer, true, outer.lastLoadTime);
            break;
        }
        outer.resetFilterState();
        // pos is used as 1-based; pos 0 would throw ArrayIndexOutOfBoundsException.
        outer.selectedTitles[pos - 1] = vo.getTitle();
        outer.updateFilterLabels();
        outer.menuAdapter.notifyDataSetChanged();
    }

	final GalleryListActivity outer;
}
