/*
 * Wraps GroupDeviceApi calls so network work runs on the RxJava IO scheduler and results arrive on
 * the Android main thread. Device queries use one fixed query-map builder, while groups and
 * rollouts pass straight through.
 */
package com.bravoria.connectedcooking.domain.groupDevice

import com.bravoria.connectedcooking.domain.cart.CookingProgramRollout
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class GroupDeviceUseCase (private val groupDeviceApi: GroupDeviceApi) {

    /**
     * Leaves out groupOnlyId when no id is given. Otherwise every request asks for page 0 with
     * size 500, sorted by name ascending.
     */
    private fun getQueryMap(parentGroupId: Int? = null) : HashMap<String,String>{
        val queryMap : HashMap<String,String> = HashMap()
        if (parentGroupId != null){
            queryMap["groupOnlyId"] = parentGroupId.toString()
        }
        queryMap["size"] = "500"
        queryMap["page"] = "0"
        queryMap["sort"] = "name,asc"
        return queryMap
    }

    fun getDevices(groupId: Int): Single<List<Device>> {
        // Only registered devices are requested, limited to the given group through groupOnlyId.
        return groupDeviceApi.getDevices(getQueryMap(groupId),"registered")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getGroups(): Single<List<GroupHierarchical>> {
        return groupDeviceApi.getGroupsHierarchical()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun submitCookingProgramRollout(body : CookingProgramRollout): Completable{
        return groupDeviceApi.submitCookingPrograms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
