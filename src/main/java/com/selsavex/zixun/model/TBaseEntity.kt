/*
 * Holds a response's message, numeric and text status and an optional Parcelable result, and moves
 * it through a Parcel. writeToParcel and Creator.createFromParcel must list the four fields in the
 * same order, and the rebuilt object is typed TBaseEntity<Parcelable>, so the original type
 * argument is not kept.
 */
package com.selsavex.zixun.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selsavex.zixun.JsonName

public data class TBaseEntity<T : Parcelable>(
    @JsonName("msg") var message: String = "",
    @JsonName("status_code") var statusCode: Int = 0,
    @JsonName("status") var status: String = "",
    @JsonName("result") var result: T? = null
) : Parcelable {

    // Derived from statusCode and status; assigning it has no effect.
    var success: Boolean
        get() = 200 == statusCode || TextUtils.equals(status, "success")
        private set(value) {}

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeInt(statusCode)
        parcel.writeString(status)
        // writeParcelable also records the result's class so it can be rebuilt, and a null result
        // reads back as null.
        parcel.writeParcelable(result, flags)
    }

    class Creator : Parcelable.Creator<TBaseEntity<*>> {
        override fun createFromParcel(source: Parcel): TBaseEntity<*> = TBaseEntity<Parcelable>(
            source.readString().orEmpty(),
            source.readInt(),
            source.readString().orEmpty(),
            source.readParcelable(TBaseEntity::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<TBaseEntity<*>?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TBaseEntity<*>> = TBaseEntity.Creator()
    }
}
