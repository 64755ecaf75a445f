/*
 * Wraps a CartItemHolder so that each cart change is pushed to subscribers. Every mutating call
 * updates the holder first and then emits through a PublishSubject. Only subscribers present at
 * that moment see the emission, and a late subscriber gets nothing until the next change.
 */
package com.bravoria.connectedcooking.domain.cart

import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class CartUseCase(private val repository: CartItemHolder) {

    var items: Subject<List<CookingItem>> = PublishSubject.create<List<CookingItem>>()

    private fun updateSubjects() {
        // This emits the holder's own list instance, so subscribers see later changes to it as
        // well.
        items.onNext(getItems())
    }

    fun addOrRemoveItem(item: CookingItem) {
        repository.addOrRemoveItem(item)
        updateSubjects()
    }

    fun clear() {
        repository.clear()
        updateSubjects()
    }

    /**
     * Flattens cookingProgramIds across items in cart order; items with null ids add nothing, and
     * duplicates are kept.
     */
    fun getCookingProgramIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        repository.items.forEach { item ->
            item.cookingProgramIds?.forEach { cookingProgramId ->
                ids.add(cookingProgramId)
            }
        }
        return ids
    }

    internal fun getItems(): ArrayList<CookingItem> = repository.items

    fun removeItem(item: CookingItem) {
        repository.removeItem(item)
        updateSubjects()
    }
}
