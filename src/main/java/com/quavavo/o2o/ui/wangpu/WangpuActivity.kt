/*
 * Shows the current user's shop list for the current city, tagging each shop by its relation to
 * the user and opening a shop page on tap. onCreate wires the recycler, pull-to-refresh and
 * empty-state button, then calls loadShops, which is also the refresh action. loadShops turns the
 * service response into one string map per shop, sorts them by tag score and passes them to
 * ItemsAdapter.setShops. ItemViewHolder reads fixed keys from each map ("icon", "shopName",
 * "action", "__tag__", "__HasNewMessage__", "shopId", "track_id"), so the builder in loadShops and
 * bind must agree on these names.
 */
package com.quavavo.o2o.ui.wangpu

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.selsavex.android.track.Tracker
import com.selsavex.common.qopenengine.Response
import com.selsavex.common.qopenengine.ResponseCallback
import com.quavavo.o2o.HeadActivity
import com.quavavo.o2o.R
import com.quavavo.o2o.link.UrlRouter
import com.quavavo.o2o.common.QOPENService
import com.quavavo.o2o.common.AppSession
import com.quavavo.o2o.common.ImageLoader
import com.quavavo.o2o.common.log.Logger
import com.quavavo.o2o.index.message.helper.MessageHelper
import com.quavavo.o2o.swipe.SwipeRefreshLayout
import com.quavavo.o2o.util.PageNameUtil
import org.json.JSONArray

class WangpuActivity : HeadActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wangpu)
        // The lazy view properties below look views up on first access, so they are only read
        // after setContentView has run.
        initBar()

        contentRecycler.layoutManager = LinearLayoutManager(this)
        contentRecycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        contentRecycler.adapter = adapter

        // A pull re-runs the same request; the callback turns the spinner off again.
        refreshLayout.setOnRefreshListener {
            loadShops()
        }
        val emptyBtn = findViewById<View>(R.id.emptyBtn)!!
        emptyBtn.setOnClickListener {
            Bundle().putString("referer", WangpuActivity::class.java.simpleName)
            UrlRouter.open(this, "http://h5.m.mall.example/wangpu/@city/")
        }
        loadShops()
    }

    // Records the given tag for every shop id in the array.
    private fun tagShops(tagsMap: HashMap<String, String>, arr: JSONArray, tag: String) {
        for (x in 0 until arr.length()) {
            tagsMap[arr.getString(x)] = tag
        }
    }

    /**
     * Sends the user id and city tag as a JSON body; the callback rebuilds the whole list on each
     * success.
     */
    private fun loadShops() {
        val params = JSON.toJSONString(
                mapOf(
                        "user_id" to AppSession.getUserId(),
                        "city_tag" to AppSession.getInstance().getCityTag()
                )
        )
        QOPENService.qpiEngine.request("cs/userwp/list", params, object : ResponseCallback {

            override fun onResponse(res: Response) {
                // The spinner is stopped first so it ends whether the response succeeds or fails.
                refreshLayout.setRefreshing(false)
                if (res.isSuccess()) {
                    Logger.debug("WA", res.body)
                    val result = res.json.optJSONObject("msg_plaintext").optJSONObject("result")
                    // A missing totalCount reads as 0 and also shows the empty view.
                    if (result.optInt("totalCount") <= 0) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                        val tagsMap = hashMapOf<String, String>()
                        val wp = result.optJSONArray("wp")
                        val reason = result.optJSONObject("bi")
                        // Call order gives precedence: a shop in both "wp" and "purchase" ends up
                        // with the purchase tag, because that call runs last and overwrites the
                        // map entry.
                        tagShops(tagsMap, reason.optJSONArray("interested"), "猜你喜欢")
                        tagShops(tagsMap, wp, "推荐")
                        tagShops(tagsMap, reason.optJSONArray("focus"), "关注过")
                        tagShops(tagsMap, reason.optJSONArray("evaluation"), "评论过")
                        tagShops(tagsMap, reason.optJSONArray("reservation"), "预约过")
                        tagShops(tagsMap, reason.optJSONArray("purchase"), "购买过")
                        val shopViews = result.optJSONArray("shopViews")
                        val shops = arrayListOf<HashMap<String, String?>>()
                        // Only shops listed in shopViews appear; an id that appears only in the
                        // tag arrays gets no row.
                        for (i in 0 until shopViews.length()) {
                            val o = shopViews.optJSONObject(i)
                            val shopId = o.optString("shopId")
                            // Untagged shops store null under "__tag__", and the new-message flag
                            // is stored as the text "true" or "false" so the map can stay
                            // String-valued.
                            val shop = hashMapOf(
                                    "__tag__" to tagsMap[shopId],
                                    "__HasNewMessage__" to MessageHelper.hasNewMessage(o.optString("shopId")).toString(),
                                    "track_id" to "app_message_wplist_${shopId}",
                                    "shopName" to o.optString("shopName"),
                                    "icon" to "http:" + o.optString("logoUrl"),
                                    "shopId" to shopId)
                            // Action text comes, in order of preference, from the latest pushed
                            // message, then the shop's action view title, then a fixed
                            // placeholder.
                            val pushMessage = MessageHelper.getLatestMessage(shopId)
                            if (pushMessage != null) {
                                shop["action"] = pushMessage.title
                            } else {
                                val shopActionView = o.optJSONObject("shopActionView")
                                if (shopActionView != null) {
                                    shop["action"] = shopActionView.optString("title")
                                } else {
                                    shop["action"] = "看店铺新品，活动，优惠戳这里..."
                                }
                            }
                            shops += shop
                        }
                        // Sorts by descending tag score. compareValues ranks null below any
                        // number, so untagged shops go last, and because sortWith is stable, shops
                        // with equal scores keep the server's order. For example, a shop tagged
                        // 100 comes before one tagged 60, which comes before an untagged one.
                        if (shops.size > 1) {
                            shops.sortWith(Comparator { o1, o2 ->
                                compareValues(tagScores[o2["__tag__"]], tagScores[o1["__tag__"]])
                            })
                        }
                        adapter.setShops(shops)
                    }

                } else {
                    emptyView.visibility = View.VISIBLE
                }
            }
        }, String::class.java)
    }

    class ItemsAdapter(private val context: Context)
        : RecyclerView.Adapter<ItemsAdapter.ItemViewHolder>() {

        private val shops = arrayListOf<HashMap<String, String?>>()

        override fun getItemCount(): Int {
            return shops.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(shops[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_wangpu, parent, false)
            return ItemViewHolder(context, view)
        }

        /**
         * Copies the given list into the adapter's own list and redraws every row.
         */
        fun setShops(shops: ArrayList<HashMap<String, String?>>) {
            this.shops.clear()
            this.shops.addAll(shops)
            notifyDataSetChanged()
        }

        class ItemViewHolder(val context: Context,
                             root: View) : RecyclerView.ViewHolder(root) {

            /**
             * Set by bind and read by the click listener when a tap happens, so a recycled holder
             * opens the shop it currently shows.
             */
            var shop: HashMap<String, String?>? = null
                private set

            private val iconView: ImageView by lazy {
                root.findViewById<View>(R.id.iconView) as ImageView
            }
            private val titleView: TextView by lazy {
                root.findViewById<View>(R.id.titleView) as TextView
            }
            private val actionView: TextView by lazy {
                root.findViewById<View>(R.id.actionView) as TextView
            }
            private val tagView: TextView by lazy {
                root.findViewById<View>(R.id.tagView) as TextView
            }

            private val newMsgView: View by lazy {
                root.findViewById<View>(R.id.newMsgView)!!
            }

            /**
             * The listener is attached once per holder; it builds the target from the shop map
             * bound at tap time.
             */
            init {
                root.setOnClickListener {
                    Tracker.trackUserAction(shop?.get("track_id"))
                    UrlRouter.openWithExtras(context, "http://m.mall.example/page/wangpu/dynamic-app.html?shopId=${shop?.get("shopId")}", Bundle().apply {
                        putString("referer", PageNameUtil.getPageName(WangpuActivity::class.java))
                    })
                }
            }

            fun bind(hashMap: HashMap<String, String?>) {
                shop = hashMap
                // Requires "icon" to be present, which loadShops always sets.
                ImageLoader.load(context, hashMap["icon"]!!, iconView, 0, 0, null)
                titleView.text = hashMap["shopName"]
                actionView.text = hashMap["action"]
                tagView.text = hashMap["__tag__"]
                // Requires "__HasNewMessage__" to be present; toBoolean turns "true" into visible
                // and any other text into gone.
                newMsgView.visibility = if (hashMap["__HasNewMessage__"]!!.toBoolean()) View.VISIBLE else View.GONE
            }
        }
    }

    private val emptyView: View by lazy {
        findViewById<View>(R.id.empty_layout)!!
    }

    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout
    }

    private val contentRecycler: RecyclerView by lazy {
        findViewById<View>(R.id.contentRecycler) as RecyclerView
    }

    /**
     * Created on first access in onCreate, using this activity as the context for inflating rows.
     */
    val adapter: ItemsAdapter by lazy {
        ItemsAdapter(this)
    }

    // Sort priority of each tag; shops with higher scores are listed first.
    private val tagScores = mapOf(
            "购买过" to 100,
            "预约过" to 90,
            "评论过" to 80,
            "关注过" to 70,
            "推荐" to 60,
            "猜你喜欢" to 50
    )
}
