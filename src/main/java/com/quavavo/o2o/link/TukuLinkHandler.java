/*
 * Turns /tuku/ web paths into gallery or image-viewer screens and starts the chosen activity
 * itself, leaving result.intent null so the router does not launch it a second time. The path is
 * tested for keywords in a fixed order, and each branch fills intent extras parsed from the end of
 * the path. Paths under /tuku/ that match no keyword stay unhandled and fall through to later
 * routing.
 */
package com.quavavo.o2o.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.imgs.ImagesMtBrowse;
import com.quavavo.o2o.ui.imgs.ImagesTtBrowse;

public final class TukuLinkHandler implements UrlHandler {
    @Override
    public final HandleResult handle(Context context, Uri uri, Bundle extras) {
        HandleResult result = new HandleResult();

        if (context == null || uri == null) {
            return result;
        }
        // Only paths that begin with /tuku/ qualify; any other URI passes through unhandled.
        if (uri.getPath() == null || !uri.getPath().matches("^/tuku/.*$")) {
            return result;
        }

        Logger.debug("PATH", uri.getPath());
        Intent intent = new Intent();
        result.handled = true;
        String path = uri.getPath();

        // Order matters here: "tags" is tested before "tag", because every "tags" path also
        // contains "tag".
        if(uri.getPath().contains("gongzhuang")){
            intent.setAction("com.quavavo.o2o.pro.action.gallery_list");
            intent.putExtra("tag.gallery.type", 3);
            // The guard requires text after the last dash. For example, /tuku/tags-abc12 loses its
            // slashes to become tukutags-abc12 and is split on dashes. Its last part, abc12, with
            // letters removed gives menu type 12.
            if(path.contains("-") && path.lastIndexOf("-")+1 < path.length()){
                String[] pathParts = uri.getPath().replaceAll("/","").split("-");
                String lastPart = pathParts[pathParts.length-1];
                intent.putExtra("tag.menu.type", !TextUtils.isEmpty(lastPart) ? lastPart.replaceAll("[a-zA-Z]","") : lastPart);
            }
        }else if(uri.getPath().contains("tags")){
            intent.setAction("com.quavavo.o2o.pro.action.quavavo_gallery_v2");
            intent.putExtra("tab_type", "1");
            intent.putExtra("tag.gallery.type", 1);
            if(path.contains("-") && path.lastIndexOf("-")+1 < path.length()){
                String[] pathParts = uri.getPath().replaceAll("/","").split("-");
                String lastPart = pathParts[pathParts.length-1];
                intent.putExtra("tag.menu.type", !TextUtils.isEmpty(lastPart) ? lastPart.replaceAll("[a-zA-Z]","") : lastPart);
            }
        }else if (uri.getPath().contains("tag")) {
            intent.setAction("com.quavavo.o2o.pro.action.quavavo_gallery_v2");
            intent.putExtra("tab_type", "2");
            intent.putExtra("tag.gallery.type", 2);
            if(path.contains("-") && path.lastIndexOf("-")+1 < path.length()){
                String[] pathParts = uri.getPath().replaceAll("/","").split("-");
                String lastPart = pathParts[pathParts.length-1];
                intent.putExtra("tag.menu.type", !TextUtils.isEmpty(lastPart)?lastPart.replaceAll("[a-zA-Z]",""):lastPart);
            }
        } else if (uri.getPath().contains("html")) {            /* 图片和图集 */
            if (path.contains("photo/picid")) {                 /* 图集 */
                intent.setClass(context, ImagesMtBrowse.class);
                // For example, /tuku/photo/picid-123.html splits on slashes and dashes to a last
                // token of 123.html, and removing the .html pattern leaves id 123.
                String[] strings = path.split("[/-]");
                String id = (strings == null || strings.length <= 0) ? path : strings[strings.length - 1].replaceAll(".html", "");
                intent.putExtra("platformURL", "mt");
                intent.putExtra("id", id);
            } else {                                            /* 图片 */
				intent.setClass(context, ImagesTtBrowse.class);
				// For example, /tuku/p456.html yields the file name p456.html, and dropping
				// letters and dots gives picture id 456. A path that ends in a slash adds no
				// extras.
				if (path.lastIndexOf("/") + 1 < path.length()) {
					String fileName = path.substring(path.lastIndexOf("/")+1, path.length());
					String picId = !TextUtils.isEmpty(fileName) ? fileName.replaceAll("[a-zA-Z.]", "") : fileName;
					intent.putExtra("ttArrId", new String[]{picId});
					intent.putExtra("noNext", true);
				}
            }
        }else {
            result.handled = false;
        }

        if (result.handled) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return result;
    }
}
