/*
 * Holds one game row: sport, start date, two team names and three bet prices, all as nullable
 * strings. It can be written to and rebuilt from a Parcel.
 */
package com.example.sportswidget.model

import android.os.Parcel
import android.os.Parcelable

data class CurrentGame(
        val sportType: String?,
        var date: String?,
        val player1: String?,
        val player2: String?,
        val bet1: String?,
        val bet2: String?,
        val bet3: String?
) : Parcelable {
    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Reordering either
     * side would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sportType)
        parcel.writeString(date)
        parcel.writeString(player1)
        parcel.writeString(player2)
        parcel.writeString(bet1)
        parcel.writeString(bet2)
        parcel.writeString(bet3)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentGame> {
        override fun createFromParcel(parcel: Parcel): CurrentGame {
            return CurrentGame(parcel)
        }

        override fun newArray(size: Int): Array<CurrentGame?> {
            return arrayOfNulls(size)
        }
    }
}
