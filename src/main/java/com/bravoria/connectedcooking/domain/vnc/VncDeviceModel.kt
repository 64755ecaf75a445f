/*
 * Lets a device's id, name, rotation settings and service-partner flag travel as a Parcelable,
 * writing them in writeToParcel and rebuilding them in CREATOR.
 */
package com.bravoria.connectedcooking.domain.vnc

import android.os.Parcel
import android.os.Parcelable

class VncDeviceModel(
        val deviceId: Long,
        val name: String,
        val deviceRotated: Boolean,
        val deviceRotation: String,
        val isServicePartner: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly; booleans go as ints,
     * 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(deviceId)
        parcel.writeString(name)
        parcel.writeInt(if(deviceRotated) 1 else 0)
        parcel.writeString(deviceRotation)
        parcel.writeInt(if(isServicePartner) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<VncDeviceModel> {
        override fun createFromParcel(parcel: Parcel): VncDeviceModel {
            // Any nonzero int reads back as true, and a null string read throws through !!.
            return VncDeviceModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<VncDeviceModel?> {
            return arrayOfNulls(size)
        }
    }
}
