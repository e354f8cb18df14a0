/*
 * Carries the version-check fields (channel, version, update flag, download link, description) and
 * makes them Parcelable. writeToParcel writes the five values in constructor order and Creator
 * reads them back in that same order, so both must change together.
 */
package com.selsavex.zixun.model

import android.os.Parcel
import android.os.Parcelable
import com.selsavex.zixun.JsonName

data class VersionBean(
    @JsonName("channel_code") val channelCode: String,
    @JsonName("app_version") val appVersion: String,
    @JsonName("has_new") val hasNew: Boolean,
    @JsonName("download_url") val downloadUrl: String,
    val description: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelCode)
        parcel.writeString(appVersion)
        // The flag goes into the parcel as an int, 1 for true and 0 for false, and the reader
        // treats any non-zero value as true.
        parcel.writeInt(if (hasNew) 1 else 0)
        parcel.writeString(downloadUrl)
        parcel.writeString(description)
    }

    class Creator : Parcelable.Creator<VersionBean> {
        /**
         * A null string read from the parcel becomes empty, because every property is non-null.
         */
        override fun createFromParcel(source: Parcel): VersionBean = VersionBean(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readInt() != 0,
            source.readString().orEmpty(),
            source.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<VersionBean?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VersionBean> = VersionBean.Creator()
    }
}
