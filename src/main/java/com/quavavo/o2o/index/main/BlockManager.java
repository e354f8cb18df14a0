/*
 * Keeps the home page's blocks by unique name, forwards the host's lifecycle calls to them, and
 * offers static helpers that send the broadcasts BaseBlock listens for. Blocks are held through
 * weak references, so the caller must keep its own strong reference, and each lifecycle method
 * drops entries whose block has been collected. Callbacks are posted to a main-thread Handler
 * rather than run inline, so they run after the calling method returns. An ad batch is sent as
 * broadBlockStart, then any number of broadBlockLoaded, then broadBlockFinish, all with one
 * session id.
 */
package com.quavavo.o2o.index.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.main.model.Advertising;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  BlockManager's control layer method
 */
public final class BlockManager {

    private final static String TAG = BlockManager.class.getSimpleName() ;
    /**
     * Keyed by the name given to addBlock; a block is reachable here only while something else
     * holds it strongly.
     */
    private HashMap<String ,WeakReference<? extends BaseBlock>> blocks = new HashMap<String ,WeakReference<? extends BaseBlock>>() ;
    /**
     * Bound to the main looper, so every forwarded callback runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) ;
    public void onResume() {
        // Names of collected blocks are gathered first and removed after the loop, because
        // removing from the map while iterating entrySet would throw
        // ConcurrentModificationException.
        ArrayList<String> removable = new ArrayList<String>() ;
        for(Map.Entry<String,WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get() ;
            if(block != null) {
                // The posted Runnable holds the block strongly until it has run.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onResume();
                    }
                });
            } else {
                removable.add(entry.getKey()) ;
            }
        }
        for(String str : removable) {
            blocks.remove(str) ;
        }
    }

    public void onPause() {
        ArrayList<String> removable = new ArrayList<String>() ;
        for(Map.Entry<String,WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get() ;
            if(block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onPause();
                    }
                });
            } else {
                removable.add(entry.getKey()) ;
            }
        }
        for(String str : removable) {
            blocks.remove(str) ;
        }
    }

    public void onCreate(){
        // The logged time covers only the loop and the posting, since the blocks' onCreate runs
        // later from the handler.
        long start = SystemClock.currentThreadTimeMillis() ;
        final ArrayList<String> removable = new ArrayList<String>() ;
        for(Map.Entry<String,WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get() ;
            if(block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onCreate();
                    }
                });
            } else {
                removable.add(entry.getKey()) ;
            }
        }
        for(String str : removable) {
            blocks.remove(str) ;
        }
        Log.d(TAG,"onCreate:" + (SystemClock.currentThreadTimeMillis() - start));
    }

    public void onDestroy() {
        final ArrayList<String> removable = new ArrayList<String>() ;
        for(Map.Entry<String,WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get() ;
            if(block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onDestroy();
                    }
                });
            } else {
                removable.add(entry.getKey()) ;
            }
        }
        for(String str : removable) {
            blocks.remove(str) ;
        }
    }

    public void onRefresh(final Bundle extras) {
        final ArrayList<String> removable = new ArrayList<String>() ;
        for(Map.Entry<String,WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get() ;
            if(block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onRefresh(extras);
                    }
                });
            } else {
                removable.add(entry.getKey()) ;
            }
        }
        for(String str : removable) {
            blocks.remove(str) ;
        }
    }

    public void addBlock(String uniqueName, BaseBlock block) {
        // Replacing a name destroys the old block at once, unregistering its receiver before the
        // new block takes its place.
        WeakReference<? extends BaseBlock> reference = blocks.get(uniqueName) ;
        if(reference != null) {
            BaseBlock oldBlock = reference.get() ;
            if(oldBlock != null) {
                oldBlock.onDestroy();
            }
        }
        // The new block is not created or registered here; it gets its callbacks from the next
        // onCreate.
        blocks.put(uniqueName,new WeakReference<BaseBlock>(block)) ;
    }

    public static void broadBlockStart(Context context,String sid) {
        Intent intent = new Intent("com.quavavo.o2o.pro.ad_block_start") ;
        intent.putExtra("EXTRA_ADS_SID",sid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent) ;
    }

    public static void broadBlockLoaded(Context context,String sid, Advertising ad) {
        // The action ends with the ad's position id, e.g. "...ad_block_load:" + "x", so only
        // blocks built with id "x" receive it.
        Intent intent = new Intent("com.quavavo.o2o.pro.ad_block_load:" + ad.getPos_id()) ;
        intent.putExtra("EXTRA_AD_BLOCK", ad);
        intent.putExtra("EXTRA_ADS_SID",sid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent) ;
    }

    public static void broadBlockFinish(Context context,String sid) {
        Intent intent = new Intent("com.quavavo.o2o.pro.ad_block_finish") ;
        intent.putExtra("EXTRA_ADS_SID", sid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent) ;
    }

    public static void broadLocateFinish(Context context){
        // Carries no extras; blocks see it through onHomeLocateFinish.
        Intent intent = new Intent("com.quavavo.o2o.pro.action.home_locate_finish");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent) ;
    }
}
