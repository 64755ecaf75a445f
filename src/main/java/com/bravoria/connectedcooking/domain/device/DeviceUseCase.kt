/*
 * Runs device activation on the io scheduler and delivers the result on the Android main thread.
 */
package com.bravoria.connectedcooking.domain.device

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeviceUseCase(private val deviceApi: DeviceApi) {

    /**
     * The path key is taken from the same object that is sent as the body, so the two always
     * match.
     */
    fun activateDevice(activationDevice: ActivationDevice) =
            deviceApi
                    .activateDevice(activationDevice.key, activationDevice)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
