package com.bravoria.connectedcooking.domain.cookingItem.filter

import com.bravoria.connectedcooking.domain.cookingItem.CookingItemType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.Collator
import java.util.Locale

/**
 * Filters CookingItems from the REST API
 *
 * @param filterApi the FilterApi for the REST Api Server
 */
class CookingItemFilterUseCase(private val filterApi: CookingItemFilterApi) {

    /**
     * Create a QueryMap to filter the CookingItems in the REST API
     */
    private fun createQueryMap(
        filterType: CookingItemType,
        space: String
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["sort"] = "name,asc"
        // The "all" type adds no type parameter, so no type is sent to the server.
        if (filterType.key != CookingItemType.TYPE_KEY_ALL) {
            map["type"] = filterType.key
        }
        map["space"] = space
        return map

    }

    /**
     * Filters CookingItems from the Rest API
     */
    fun getFilteredCookingItems(
        type: CookingItemType,
        space: String,
        checkedTags: List<Int>?,
        checkedLocales: String?,
        checkedDevice: Int?,
        onlyCertified: Boolean?
    ): Single<CookingItemsWithFilter> {
        val map = createQueryMap(type, space)
        // Runs the request on the io scheduler and delivers the result or error on the Android
        // main thread.
        return filterApi.getFilteredCookingItems(
            map,
            checkedTags,
            checkedLocales,
            checkedDevice,
            onlyCertified
        )
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Gets the tags, sorted by name according to the given locale
     */
    fun getTags(space: String, locale: Locale): Single<List<CookingItemTag>> {
        return filterApi.getTags(space).map { tags ->
            val collator = Collator.getInstance(locale)
            // Sorting runs inside map, so on the io thread; sortedWith is stable, so tags with
            // equal names keep server order.
            tags.sortedWith(object : Comparator<CookingItemTag> {
                override fun compare(
                    o1: CookingItemTag,
                    o2: CookingItemTag
                ): Int {
                    // Locale-aware comparison, unlike String.compareTo, which orders by character
                    // code.
                    return collator.compare(o1.name, o2.name)
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

    }


}
