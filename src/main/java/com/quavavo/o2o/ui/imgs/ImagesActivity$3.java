/*
 * Applies a filter choice. It closes the filter, type and detail panels, clears pending state,
 * hides the tip, and stores the chosen code and name in slot cId - 1. It then empties and reloads
 * the mt list for cId 1 to 4, or the tt list otherwise, and refreshes the filter labels and
 * adapter. These slots are the ones ImagesActivity$2 joins into the browse screen's types extra.
 */
package com.quavavo.o2o.ui.imgs;

import android.text.TextUtils;
import android.view.View;

import com.quavavo.o2o.ui.imgs.adapter.TypeTextAdapter;

/*
 * 选中筛选项
 */
final class ImagesActivity$3
        implements TypeTextAdapter.OnTypeSelectListener
{

	ImagesActivity$3(ImagesActivity activity)
    {
        super();
        outer = activity;
    }

    @Override
    public final void onTypeSelected(int type, int cId, String cName)
    {
    	// 隐藏
        outer.hideFilterPanel();
        outer.hideTypePanel();
        outer.hideDetailPanel();
        
        // 清空
        ImagesActivity.clearPending(outer);
        outer.tipView.setVisibility(View.GONE);
        String cCode = "";
        // An empty name or type 0 clears the slot; for example, cId 3 clears index 2 in both
        // arrays.
        if (TextUtils.isEmpty(cName) || type == 0)
        {
            outer.selectedIds[cId - 1] = "";
            outer.selectedNames[cId - 1] = "";
        } else
        {
        	// Cases 1 to 4 use the short tables and cases 5 to 8 the full ones. A name missing
        	// from its table makes get return null, and an unmatched cId keeps the empty code.
        	switch (cId) {
			case 1:
				cCode = ImgCategoryConstants.roomNameToIdShort.get(cName);
				break;
			case 2:
				cCode = ImgCategoryConstants.decorationNameToIdShort.get(cName);
				break;
			case 3:
				cCode = ImgCategoryConstants.styleNameToIdShort.get(cName);
				break;
			case 4:
				cCode = ImgCategoryConstants.colorNameToId.get(cName);
				break;
			case 5:  
				cCode = ImgCategoryConstants.roomNameToId.get(cName);
				break;
			case 6:  
				cCode = ImgCategoryConstants.decorationNameToId.get(cName);
				break;
			case 7:  
				cCode = ImgCategoryConstants.styleNameToId.get(cName);
				break;
			case 8:  
				cCode = ImgCategoryConstants.layoutNameToId.get(cName);
				break;
			default:
				break;
			}
            outer.selectedIds[cId - 1] = cCode;
            outer.selectedNames[cId - 1] = cName;
        }
        // 刷新
        if (cId <= 4)
        {
            // Items and adapter are cleared before the reload with true, and a fresh timestamp is
            // stored on the activity and passed to the load call.
            ImagesActivity.beforeMtLoad(outer);
            outer.mtItems.clear();
            outer.imageAdapter.b();
            ImagesActivity.afterMtLoad(outer);
            outer.mtLoadTime = System.currentTimeMillis();
            outer.loadMtPage(true, outer.mtLoadTime);
        } else
        {
            ImagesActivity.beforeTtLoad(outer);
            outer.ttItems.clear();
            outer.imageAdapter.b();
            ImagesActivity.afterTtLoad(outer);
            outer.ttLoadTime = System.currentTimeMillis();
            outer.loadTtPage(true, outer.ttLoadTime);
        }
        outer.updateFilterLabels();
        outer.filterAdapter.refresh();
    }

    
	final ImagesActivity outer;
}
