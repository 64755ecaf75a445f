/*
 * Supplies the group list from GroupApi, either as is or mapped to SpinnerItems, subscribing on
 * the IO scheduler and emitting on the Android main thread.
 */
package com.bravoria.connectedcooking.domain.group

import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupUseCase(
    private val groupApi: GroupApi
) {

    fun getGroups(): Observable<List<Group>> =
        groupApi.getGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The mapping runs before observeOn, so it runs on the emitting background thread rather than
     * the main thread.
     */
    fun getGroupsAsSpinnerItems(): Observable<List<SpinnerItem>> =
        groupApi.getGroups()
            .map { it.toSpinnerItems() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
