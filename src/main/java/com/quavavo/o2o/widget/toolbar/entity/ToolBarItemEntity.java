/*
 * Holds one toolbar menu entry: a title, a link, and an icon given either as a drawable or as an
 * image URL. It also holds the numeric id that the toolbars use as its menu item id. Each new
 * instance takes that id from a shared counter.
 */
package com.quavavo.o2o.widget.toolbar.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.concurrent.atomic.AtomicInteger;

public class ToolBarItemEntity {
    public int itemId;
    public Drawable drawable;
    public String title;
    public String url;
    public String iconUrl;

    /**
     * Shared by all instances. getAndDecrement hands out 1000 to the first object, 999 to the
     * second, and so on, atomically across threads.
     */
    private static AtomicInteger integer = new AtomicInteger(1000);

    {
        // Runs once per object, before the constructor body. Constructors that delegate through
        // this(...) do not run it again, so each instance takes exactly one id.
        itemId = integer.getAndDecrement();
    }

    public ToolBarItemEntity() {
    }

    public ToolBarItemEntity(String title, String url, String iconUrl) {
        this(title, url, iconUrl, null);
    }

    public ToolBarItemEntity(String title, String url, Drawable drawable) {
        this(title, url, null, drawable);
    }

    public ToolBarItemEntity(String title, String url, Bitmap icon) {
        // A null bitmap gives a null drawable, not an empty BitmapDrawable.
        this(title, url, icon==null?null:new BitmapDrawable(icon));
    }

    public ToolBarItemEntity(String title, String url, String iconUrl, Drawable drawable) {
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.drawable = drawable;
    }

    /**
     * Two entries are equal only if they have the same itemId and equal title, url, iconUrl and
     * drawable. hashCode mixes the same five public fields, so both results change whenever one of
     * those fields is reassigned.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ToolBarItemEntity)) return false;

        ToolBarItemEntity that = (ToolBarItemEntity) o;

        if (itemId != that.itemId) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
        return drawable != null ? drawable.equals(that.drawable) : that.drawable == null;

    }

    @Override
    public int hashCode() {
        int result = itemId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (drawable != null ? drawable.hashCode() : 0);
        return result;
    }
}
