/*
 * Base of the item detail screens, plus the helpers that open one and pass its id.
 * openCookingItemDetail puts the item id under a type-specific key for CookingItemDetailActivity.
 * withItemId stores the id under KEY_ITEM_ID for the fragment itself. onViewCreated loads through
 * the subclass's load and builds the sections column, and subclasses add their parts through
 * showItem and addCookingItems. All subscriptions, including each rating post, share
 * compositeDisposable and end with the view.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.paging.LivePagedListBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.isBasicRecipe
import com.bravoria.connectedcooking.domain.cookingItem.isBasket
import com.bravoria.connectedcooking.domain.cookingItem.isCookbook
import com.bravoria.connectedcooking.domain.cookingItem.isDish
import com.bravoria.connectedcooking.domain.cookingItem.isIngredient
import com.bravoria.connectedcooking.domain.cookingItem.isRecipe
import com.bravoria.connectedcooking.domain.cookingItem.datasource.CookbookCookingItemDataSourceFactory
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseCookingItemDetail
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.plusAssign
import com.bravoria.connectedcooking.ui.showSnackbar
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

private const val KEY_ITEM_ID = "KEY_ITEM_ID"

/**
 * Opens the detail of [item] with the key of its type; recipes and basic recipes share a detail
 * screen, and a cooking program has none.
 */
fun Fragment.openCookingItemDetail(item: CookingItem) {
    // Any type not matched returns before a screen is opened.
    val key = when {
        item.isRecipe() || item.isBasicRecipe() -> "KEY_RECIPE_ID"
        item.isDish() -> "KEY_DISH_ID"
        item.isIngredient() -> "KEY_INGREDIENT_ID"
        item.isCookbook() -> "KEY_COOKBOOK_ID"
        item.isBasket() -> "KEY_BASKET_ID"
        else -> return
    }
    (requireActivity() as BaseActivity).openScreen(CookingItemDetailActivity(), Bundle().apply { putLong(key, item.id) }, false)
}

/**
 * Replaces any arguments with a bundle holding just the id; returning F keeps the subclass type,
 * so newInstance can chain it.
 */
fun <F : CookingItemDetailFragment<*>> F.withItemId(id: Long): F =
    apply { arguments = Bundle().apply { putLong(KEY_ITEM_ID, id) } }

/**
 * A detail screen of CookingItemDetailActivity: loads its item by id, shows name and description,
 * then what [showItem] adds, then the rating where the item has a [rate] call.
 */
abstract class CookingItemDetailFragment<T : BaseCookingItemDetail> : ItemDetailFragment() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Read on each use; a missing id reads as 0, and a fragment with no arguments at all throws.
     */
    private val itemId: Long get() = requireArguments().getLong(KEY_ITEM_ID)

    protected abstract fun load(id: Long): Single<T>

    protected abstract fun showItem(sections: LinearLayout, item: T)

    /** The use case's rate call: item id and stars give the new summary. */
    protected open val rate: ((Long, Int) -> Single<RatingSummary>)? = null

    private fun showError(e: Throwable, show: (Int) -> Unit) {
        // A null message shows nothing. show decides where a message goes: a row on load failure
        // and a snackbar on rating failure.
        errorMessageOrEndSession(e)?.let(show)
    }

    /**
     * The stars show the user's own rating; picking others posts them and shows the new summary.
     */
    private fun addRating(sections: LinearLayout, summary: RatingSummary?, rate: (Long, Int) -> Single<RatingSummary>) {
        sections.addTitle(R.string.detail_rating)
        val bar = RatingBar(requireContext()).apply {
            numStars = 5
            stepSize = 1f
        }
        sections.addView(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val text = sections.addRow("")
        fun show(summary: RatingSummary?) {
            // With no summary, the bar and the text show 0, 0.0 and 0.
            bar.rating = (summary?.user ?: 0).toFloat()
            text.text = getString(R.string.detail_rating_summary, summary?.avg ?: 0.0, summary?.total ?: 0)
        }
        show(summary)
        bar.setOnRatingBarChangeListener { _, stars, fromUser ->
            if (fromUser) {
                compositeDisposable += rate(itemId, stars.toInt())
                    .subscribe({ show(it) }, { e -> showError(e) { showSnackbar(sections, it) } })
            }
        }
    }

    /**
     * A list of [items] paged through CookbookCookingItemDataSourceFactory; that data source
     * sets its state LiveData while loading, so it loads on the main thread.
     */
    protected fun addCookingItems(sections: LinearLayout, items: List<CookingItem>, onClick: ((CookingItem) -> Unit)? = null) {
        val adapter = CookingItemAdapter(onClick)
        sections.addView(RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            this.adapter = adapter
        })
        // Observed with the view's lifecycle, so list updates stop once the view is destroyed.
        LivePagedListBuilder(CookbookCookingItemDataSourceFactory(items), PAGE_SIZE)
            .setFetchExecutor(ContextCompat.getMainExecutor(requireContext()))
            .build()
            .observe(viewLifecycleOwner) { adapter.submitList(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cooking_item_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sections = view.findViewById<LinearLayout>(R.id.detail_sections)
        // Order on screen: name, then the description if set, then the subclass's part, then the
        // rating when rate is set.
        compositeDisposable += load(itemId).subscribe({ item ->
            sections.addTitle(item.name)
            item.description?.let { sections.addRow(it) }
            showItem(sections, item)
            rate?.let { addRating(sections, item.ratingSummary, it) }
        }, { e ->
            showError(e) { sections.addRow(getString(it)) }
        })
    }

    override fun onDestroyView() {
        // Cleared before super, so pending loads and rating posts stop calling back into views
        // being torn down; clear leaves the container reusable for a later view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    private companion object {
        /**
         * Items per page requested from the cookbook data source.
         */
        const val PAGE_SIZE = 20
    }
}
