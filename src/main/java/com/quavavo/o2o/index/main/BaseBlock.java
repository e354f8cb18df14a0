/*
 * Base for home-page blocks that listen on the app's local broadcasts for city changes, location
 * completion, advertising batches and CMS blocks, and turn each into an overridable hook. The
 * constructor builds one IntentFilter from the given ad position ids and CMS block key. onCreate
 * registers that filter and onDestroy unregisters it, so hooks fire only between those two calls.
 * Ads arrive as a session: a start broadcast sets the session id, loads carrying that id are
 * collected by position id, and the matching finish hands the collected map to onAdBlocksLoaded.
 */
package com.quavavo.o2o.index.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.main.model.Advertising;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  业务模块基类
 * @param <K> 模块根View
 */
public abstract class BaseBlock<K> extends BroadcastReceiver {
    /**
     * Taken from the runtime class, so each subclass logs under its own name; MainFragment also
     * uses it as the block's key in BlockManager.
     */
    protected final String TAG= getClass().getSimpleName();
    protected Context mContext;
    private LocalBroadcastManager broadcastManager ;
    private IntentFilter intentFilter ;
    /**
     * Created only when ad ids are given, and the ad actions join the filter only in that case, so
     * the ad handlers never run while this is null.
     */
    private Map<String,Advertising> adsMap ;
    /**
     * Id of the ad session being collected; null before the first start and after each accepted
     * finish.
     */
    private volatile String sessionId ;

    /**
     * Example: ids {"a","b"} add the ad start action, load actions ending in ":a" and ":b", and
     * the ad finish action; an empty cmdBlock adds no CMS actions.
     */
    public BaseBlock(Context context, String cmdBlock, String... ids) {
        mContext = context;
        broadcastManager =  LocalBroadcastManager.getInstance(context) ;
            intentFilter = new IntentFilter("com.quavavo.o2o.pro.action.city_change") ;
            intentFilter.addAction("com.quavavo.o2o.pro.action.home_locate_finish");

        if(ids != null && ids.length > 0) {
            adsMap = Collections.synchronizedMap(new HashMap<String, Advertising>()) ;
            intentFilter.addAction("com.quavavo.o2o.pro.ad_block_start") ;
            for(String id : ids) {
                intentFilter.addAction("com.quavavo.o2o.pro.ad_block_load:" + id);
            }
            intentFilter.addAction("com.quavavo.o2o.pro.ad_block_finish") ;
        }

        if(!TextUtils.isEmpty(cmdBlock)) {
            intentFilter.addAction("com.quavavo.o2o.pro.cms_block_start");
            intentFilter.addAction("com.quavavo.o2o.pro.cmd_block_load:" + cmdBlock);
            intentFilter.addAction("com.quavavo.o2o.pro.cms_block_finish") ;
        }
    }

    /**
     * Lets a host hand a newly inflated root view to an existing block; the default ignores it.
     */
    public void updateLayout(K view) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction() ;
        if(!TextUtils.isEmpty(action)) {
            try {
                if("com.quavavo.o2o.pro.ad_block_start".equals(action)) {
                    this.onAdBlockStart(intent.getStringExtra("EXTRA_ADS_SID")) ;
                }
                else if("com.quavavo.o2o.pro.cms_block_start".equals(action)) {
                    this.onCMSBlockStart();
                }
                else if(action.startsWith("com.quavavo.o2o.pro.ad_block_load")) {
                    Advertising ad = intent.getParcelableExtra("EXTRA_AD_BLOCK") ;
                    // A load broadcast without an ad extra is dropped.
                    if(ad != null) {
                        this.onAdBlockLoaded(ad, intent.getStringExtra("EXTRA_ADS_SID"));
                    }
                }
                else if("com.quavavo.o2o.pro.ad_block_finish".equals(action)) {
                    this.onAdBlockProcessFinish(intent.getStringExtra("EXTRA_ADS_SID")) ;
                }
                else if("com.quavavo.o2o.pro.action.city_change".equals(action)) {
                    this.onCityChanged(intent.getStringExtra("NEW_CITY_TAG"));
                }
                else if(action.startsWith("com.quavavo.o2o.pro.cmd_block_load")) {
                    this.onCMSBlockLoad(intent.getStringExtra("EXTRA_BLOCK_KEY"),
                            intent.getStringExtra("EXTRA_CMS_CONTENT")) ;
                }
                else if("com.quavavo.o2o.pro.cms_block_finish".equals(action)) {
                    this.onCMSBlockFinish() ;
                }else if ("com.quavavo.o2o.pro.action.home_locate_finish".equals(action)){
                    this.onHomeLocateFinish();
                }
            } catch(Throwable t) {
                Log.e(TAG,t.getMessage(),t);
            }
        }
    }

    /**
     * A new start replaces the session id and discards anything collected for an earlier session.
     */
    private synchronized void onAdBlockStart(String sessionId) {
        this.sessionId = sessionId;
        adsMap.clear();
    }

    /**
     * Example: with session "S1", an ad carrying "S1" is stored under its position id, replacing
     * any ad with the same id; one carrying "S0" or no id is ignored.
     */
    private synchronized void onAdBlockLoaded(Advertising ad,String sid) {
        if(sid != null && sid.equals(sessionId)) {
            adsMap.put(ad.getPos_id(), ad) ;
        }
    }

    /**
     * Only the finish for the current session delivers. The map is cleared once the hook returns,
     * so a subclass must copy any entries it keeps. The logged cost is thread CPU time.
     */
    private synchronized void onAdBlockProcessFinish(String sessionId) {
        if(sessionId != null && sessionId.equals(this.sessionId)) {
            long start = SystemClock.currentThreadTimeMillis() ;
            onAdBlocksLoaded(adsMap);
            Log.d(TAG,"ADS COST:" + (SystemClock.currentThreadTimeMillis() - start));
            adsMap.clear();
            this.sessionId = null ;
        }
    }

    protected synchronized void onHomeLocateFinish(){

    }

    /**
     * Receives the shared collecting map itself, keyed by position id.
     */
    protected synchronized void onAdBlocksLoaded(Map<String, Advertising> adsMap){

    }

    protected synchronized void onCMSBlockStart() {

    }

    protected synchronized void onCMSBlockLoad(String block, String cms_content){

    }

    protected synchronized void onCMSBlockFinish(){

    }

    protected synchronized void onCityChanged(String new_city){

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onRefresh(Bundle extras){

    }

    /**
     * Stops all hooks; BlockManager.addBlock also calls this when it replaces a block.
     */
    public void onDestroy() {
        broadcastManager.unregisterReceiver(this) ;
    }

    public void onCreate() {
        broadcastManager.registerReceiver(this,intentFilter);
    }
}
