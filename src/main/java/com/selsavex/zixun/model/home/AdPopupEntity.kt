/*
 * Holds an optional list of BannerAdEntity.BannerBean records and writes it to a Parcel as a
 * presence flag, then a count, then each element. Creator reads the same layout: a zero flag
 * yields null, otherwise it reads the count and that many elements, so a null list and an empty
 * list stay distinct.
 */
package com.selsavex.zixun.model.home

import android.os.Parcel
import android.os.Parcelable
import com.selsavex.zixun.model.BaseEntity
import java.util.ArrayList

data class AdPopupEntity(
        var records: List<BannerAdEntity.BannerBean>? = null
) : BaseEntity() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var property into a local lets the null check smart-cast it.
        val records = this.records
        if (records != null) {
            parcel.writeInt(1)
            parcel.writeInt(records.size)
            records.forEach {
                parcel.writeParcelable(it, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<AdPopupEntity> {
        override fun createFromParcel(source: Parcel): AdPopupEntity = AdPopupEntity(
                if (source.readInt() != 0) {
                    // For example, flag 1 and count 3 read three BannerBean elements, while flag 1
                    // and count 0 give an empty list.
                    val recordsSize = source.readInt()
                    ArrayList<BannerAdEntity.BannerBean>(recordsSize).apply {
                        for (size in 0 until recordsSize) {
                            add(source.readParcelable<BannerAdEntity.BannerBean>(AdPopupEntity::class.java.classLoader)!!)
                        }
                    }
                } else {
                    null
                }
        )

        override fun newArray(size: Int): Array<AdPopupEntity?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AdPopupEntity> = AdPopupEntity.Creator()
    }
}
