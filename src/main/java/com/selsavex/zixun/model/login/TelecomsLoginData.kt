/*
 * Holds four login strings (access code, expiry time, operator type, auth code) and parcels them
 * as four strings in constructor order, which Creator reads back in the same order.
 */
package com.selsavex.zixun.model.login

import android.os.Parcel
import android.os.Parcelable

data class TelecomsLoginData(
        var accessCode: String = "",
        var expiredTime: String = "",
        var operatorType: String = "",
        var authCode: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the parcel layout, and TelecomsLoginEntity relies on it by calling this
        // method and the CREATOR directly.
        parcel.writeString(accessCode)
        parcel.writeString(expiredTime)
        parcel.writeString(operatorType)
        parcel.writeString(authCode)
    }

    class Creator : Parcelable.Creator<TelecomsLoginData> {
        /**
         * A null string read back becomes empty, matching the non-null defaults.
         */
        override fun createFromParcel(source: Parcel): TelecomsLoginData = TelecomsLoginData(
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: ""
        )

        override fun newArray(size: Int): Array<TelecomsLoginData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelecomsLoginData> = TelecomsLoginData.Creator()
    }
}
