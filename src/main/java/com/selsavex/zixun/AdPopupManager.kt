package com.selsavex.zixun

import com.selsavex.zixun.model.home.AdPopupEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks the API for the home ad popup of one ad slot (25 for the home tab, 26 for the second tab)
 * and hands the answer, or null when there is none, to the caller on the main thread.
 */
class AdPopupManager private constructor() {

    fun interface PopupCallback {
        fun onPopup(entity: AdPopupEntity?, position: Int)
    }

    fun requestPopup(position: Int, callback: PopupCallback) {
        ApiClient.getApi().getPopupAd(position).enqueue(object : Callback<AdPopupEntity> {
            override fun onResponse(call: Call<AdPopupEntity>, response: Response<AdPopupEntity>) {
                val entity = response.body()
                callback.onPopup(if (entity != null && entity.isSuccess) entity else null, position)
            }

            override fun onFailure(call: Call<AdPopupEntity>, t: Throwable) {
                callback.onPopup(null, position)
            }
        })
    }

    companion object {
        private val manager by lazy { AdPopupManager() }

        fun getInstance(): AdPopupManager = manager
    }
}
