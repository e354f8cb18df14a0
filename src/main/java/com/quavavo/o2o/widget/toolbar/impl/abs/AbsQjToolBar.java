/*
 * Replaces the support Toolbar's title with a centred, single-line TextView. Title clicks, long
 * presses on the toolbar and navigation clicks go to listeners that can be set at any time. Menu
 * content is kept as a list of entities. rebuildMenu clears the menu and adds one item per entity,
 * asking overridable hooks for each item's order and show-as-action mode. It also notifies
 * subclasses before and after each add. Every constructor calls init, which subclasses override to
 * extend setup.
 */
package com.quavavo.o2o.widget.toolbar.impl.abs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbsQjToolBar extends Toolbar {
    protected TextView titleView;
    protected OnClickListener backClickListener;
    protected OnClickListener titleClickListener;
    protected OnLongClickListener titleLongClickListener;

    protected int maxActionItems = 2;
    protected boolean hasBackIcon = false;
    protected Drawable backIcon;
    /**
     * Maps menu item ids back to entities for getItemById. rebuildMenu fills it, and only
     * clearItems empties it.
     */
    protected SparseArray<ToolBarItemEntity> itemsById = new SparseArray<>(3);
    /**
     * The entities, in the order rebuildMenu adds them. Subclasses append to this list before
     * calling the base rebuild.
     */
    protected ArrayList<ToolBarItemEntity> items = new ArrayList<>(3);


    public AbsQjToolBar(Context context) {
        super(context);
        // init runs inside the constructor, after this class's field initializers but before any
        // subclass's. A subclass field that has an initializer would therefore overwrite what its
        // init stored.
        init(context);
    }

    public AbsQjToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsQjToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Subclasses override this and call super first, so the title view exists before their own
     * setup runs.
     */
    protected void init(Context context) {
        initTitleView(context);
    }


    private void initTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setLines(1);
        titleView.setTextAppearance(context, R.style.AppTheme_HeaderText);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DipUtil.dipToPixels(context, 20.0f);
        lp.rightMargin = DipUtil.dipToPixels(context, 20.0f);
        lp.gravity = Gravity.CENTER;
        addView(titleView, lp);
        // The default back icon. It only appears once setBackIcon or setBackVisibility(true)
        // applies it.
        backIcon = AppCompatResources.getDrawable(context, R.drawable.bg_btn_left_back);

        // titleClickListener is read at click time, so setTitleClickListener works whether called
        // before or after this.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleClickListener!=null) {
                    titleClickListener.onClick(v);
                }
            }
        });

        setLongClickable(true);

        // The long-press listener sits on the toolbar itself, not on the title view. It returns
        // false when no listener is set, so the press is not consumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return titleLongClickListener!=null && titleLongClickListener.onLongClick(v);
            }
        });

        // Reads backClickListener at click time. setBackIcon and setBackVisibility later replace
        // this wrapper with the listener object itself, or with null.
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backClickListener!=null) {
                    backClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public CharSequence getTitle() {
        // The title overrides read and write titleView, not the Toolbar's own title.
        return titleView.getText();
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        titleView.setTextAppearance(context, resId);
    }

    public void setTitleClickListener(OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setTitleLongClickListener(OnLongClickListener titleClickListener) {
        this.titleLongClickListener = titleClickListener;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackIcon(Drawable drawable) {
        hasBackIcon = drawable!=null;
        backIcon = drawable;
        setNavigationIcon(backIcon);
        // Passes the current backClickListener object rather than a click-time wrapper.
        // setBackClickListener must therefore be called before this for the navigation button to
        // use the new listener.
        setNavigationOnClickListener(hasBackIcon?backClickListener:null);
    }

    public void setBackIcon(int resId) {
        setBackIcon(AppCompatResources.getDrawable(getContext(), resId));
    }

    public void setBackVisibility(boolean visable) {
        if(visable) {
            // Reapplies the stored icon, which is the default back icon unless setBackIcon
            // replaced it. After setBackIcon(null), nothing is shown.
            setBackIcon(backIcon);
        } else {
            // Keeps backIcon, so a later setBackVisibility(true) can restore it.
            hasBackIcon = false;
            setNavigationIcon(null);
            setNavigationOnClickListener(null);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        backClickListener = listener;
    }

    public Drawable getIcon() {
        return getNavigationIcon();
    }

    public void addItems(Collection<ToolBarItemEntity> items) {
        // Null or empty input is ignored. The menu does not change until rebuildMenu runs.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void clearItems() {
        Menu menu = getMenu();
        if (menu != null) {
            menu.clear();
        }
        items.clear();
        itemsById.clear();
    }

    public void rebuildMenu() {
        Menu menu = getMenu();
        if (menu == null) return;
        // Clearing first means each rebuild reflects only the current items list.
        menu.clear();
        for (final ToolBarItemEntity e : items) {
            onBeforeMenuItemAdded(menu, e);
            // Uses group 0 and takes the entity's itemId as the menu item id, so ids must be final
            // before this loop runs. NormalToolBar renumbers them before calling here.
            final MenuItem item = menu.add(0, e.itemId, getItemOrder(e), e.title);
            // An entity with a duplicate id replaces the earlier entry in the map.
            itemsById.put(e.itemId, e);
            item.setShowAsAction(getShowAsAction(e));
            if(e.drawable!=null) {
                item.setIcon(e.drawable);
            } else if(!TextUtils.isEmpty(e.iconUrl)){
                // Load the icon from its URL and set it on the UI thread once available
                ImageLoader.loadBitmap(getContext(), e.iconUrl, null, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(boolean success, Bitmap b, int msg) {
                        if (success && b!=null) {
                            // Caches the drawable on the entity, so later rebuilds use it directly
                            // and skip loading.
                            e.drawable = new BitmapDrawable(getResources(), b);
                            // post queues the icon update on this view's handler, so it runs on
                            // the UI thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    item.setIcon(e.drawable);
                                }
                            });
                        }
                    }
                });
            }
            // Called after the item is fully configured, so subclasses can keep a reference to it.
            onMenuItemAdded(menu, e, item);
        }
    }

    public void onMenuItemAdded(Menu menu, ToolBarItemEntity e, MenuItem item) {
    }

    public void onBeforeMenuItemAdded(Menu menu, ToolBarItemEntity e) {
    }

    public int getShowAsAction(ToolBarItemEntity e) {
        // 0 equals MenuItem.SHOW_AS_ACTION_NEVER, so items stay in the overflow unless a subclass
        // overrides this.
        return 0;
    }

    public ToolBarItemEntity getItemById(int id) {
        // Returns null for ids that no rebuild has added, or that clearItems has removed.
        return itemsById.get(id);
    }

    protected int getItemOrder(ToolBarItemEntity e) {
        // Every item gets order 0 by default, so the menu keeps them in the order they were added.
        return 0;
    }
}
