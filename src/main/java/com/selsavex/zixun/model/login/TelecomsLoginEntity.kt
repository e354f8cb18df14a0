/*
 * Holds a login result code, a message and optional TelecomsLoginData, and parcels them. The
 * nested data is written inline after a 1 or 0 presence flag rather than with writeParcelable, so
 * no class name is stored and Creator must rebuild it with TelecomsLoginData.CREATOR.
 */
package com.selsavex.zixun.model.login

import android.os.Parcel
import android.os.Parcelable

data class TelecomsLoginEntity(
        var result: Int = -1,
        var msg: String = "",
        var data: TelecomsLoginData? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(result)
        parcel.writeString(msg)
        data.let {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    class Creator : Parcelable.Creator<TelecomsLoginEntity> {
        /**
         * Reading result, msg, the flag and then the data mirrors writeToParcel, and a zero flag
         * gives null data.
         */
        override fun createFromParcel(source: Parcel): TelecomsLoginEntity = TelecomsLoginEntity(
                source.readInt(),
                source.readString() ?: "",
                if (source.readInt() != 0) TelecomsLoginData.CREATOR.createFromParcel(source) else null
        )

        override fun newArray(size: Int): Array<TelecomsLoginEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelecomsLoginEntity> = TelecomsLoginEntity.Creator()
    }
}
