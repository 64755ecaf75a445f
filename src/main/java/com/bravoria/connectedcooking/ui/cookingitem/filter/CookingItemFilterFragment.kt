/*
 * Edits a working copy of HomeViewModel's filter on several pages drawn into one options layout.
 * render redraws the current page from the filter, the loaded tags and the aggregates. Each change
 * stores a new filter, redraws and reloads the aggregates, so the counts follow the choices so
 * far. Nothing reaches the home list until the apply button passes the filter to
 * HomeViewModel.applyFilter.
 */
package com.bravoria.connectedcooking.ui.cookingitem.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemFilterUseCase
import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemsWithFilter
import com.bravoria.connectedcooking.domain.cookingItem.filter.FilterItemTranslated
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.cookingitem.HomeViewModel
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.plusAssign
import com.bravoria.connectedcooking.ui.showSnackbar
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale

/**
 * Filters HomeFragment's list. Its first page lists the filters; tags, languages and device
 * families each have a page of their own.
 */
class CookingItemFilterFragment : ItemDetailFragment() {

    /**
     * OVERVIEW is the entry page; the other pages each edit one part of the filter.
     */
    private enum class Page { OVERVIEW, TAGS, LANGUAGES, DEVICE_FAMILIES }

    private val homeViewModel: HomeViewModel by sharedViewModel()
    private val filterUseCase: CookingItemFilterUseCase by inject()
    private val compositeDisposable = CompositeDisposable()

    private var page = Page.OVERVIEW
    /**
     * Set in onCreate from the shared view model and changed only here until applied.
     */
    private lateinit var filter: CookingItemFilter
    private var tags: List<CookingItemTag> = emptyList()
    /**
     * Null until the first aggregate load answers, so labels and counts fall back to defaults
     * until then.
     */
    private var aggregates: CookingItemsWithFilter? = null

    /**
     * True only on the overview page; from other pages navigateBack returns to the overview.
     */
    fun canClose(): Boolean = page == Page.OVERVIEW

    fun navigateBack() {
        show(Page.OVERVIEW)
    }

    private fun show(page: Page) {
        this.page = page
        render()
    }

    private fun showError(e: Throwable) {
        // Shown only when errorMessageOrEndSession returns a message id.
        errorMessageOrEndSession(e)?.let { showSnackbar(requireView(), it) }
    }

    /**
     * The counts of languages, device families and certified items follow the chosen values.
     */
    private fun loadAggregates() {
        compositeDisposable += filterUseCase.getFilteredCookingItems(
            homeViewModel.type, homeViewModel.space.key, filter.tags, filter.language, filter.device, filter.certified
        ).subscribe({
            aggregates = it
            render()
        }, ::showError)
    }

    /**
     * The page defaults to the current one, so toggling a tag keeps the tags page open.
     */
    private fun change(filter: CookingItemFilter, page: Page = this.page) {
        this.filter = filter
        show(page)
        loadAggregates()
    }

    private fun addRow(options: LinearLayout, text: String, checked: Boolean?, onClick: () -> Unit) {
        // A null checked value makes a plain row; true or false makes a checkable row.
        val layout = if (checked == null) android.R.layout.simple_list_item_1 else android.R.layout.simple_list_item_multiple_choice
        val row = layoutInflater.inflate(layout, options, false) as TextView
        row.text = text
        (row as? CheckedTextView)?.isChecked = checked == true
        row.setOnClickListener { onClick() }
        options.addView(row)
    }

    /**
     * Shows the matching aggregate's label, else the raw key, else "All"; e.g. a chosen key absent
     * from the aggregates shows as the key itself.
     */
    private fun label(items: List<FilterItemTranslated>?, chosen: String?): String =
        items?.firstOrNull { it.key == chosen }?.label ?: chosen ?: getString(R.string.cooking_filter_all)

    /**
     * "All" first, then each aggregate with its count; choosing one returns to the first page.
     */
    private fun addChoices(options: LinearLayout, items: List<FilterItemTranslated>?, chosen: String?, onChosen: (String?) -> Unit) {
        addRow(options, getString(R.string.cooking_filter_all), chosen == null) { onChosen(null) }
        items?.forEach { addRow(options, "${it.label} (${it.count})", it.key == chosen) { onChosen(it.key) } }
    }

    private fun render() {
        // Returns when there is no view, as when an answer arrives after the view is gone.
        val options = view?.findViewById<LinearLayout>(R.id.cooking_filter_options) ?: return
        options.removeAllViews()
        when (page) {
            Page.OVERVIEW -> {
                // Only tags present in the loaded list are named, so before the tags load the row
                // reads "All" even if tags are chosen.
                val tagNames = tags.filter { it.id in filter.tags }.joinToString { it.name }
                addRow(options, getString(R.string.cooking_filter_tags, tagNames.ifEmpty { getString(R.string.cooking_filter_all) }), null) {
                    show(Page.TAGS)
                }
                addRow(options, getString(R.string.cooking_filter_language, label(aggregates?.localeFilter, filter.language)), null) {
                    show(Page.LANGUAGES)
                }
                addRow(options, getString(R.string.cooking_filter_device_family, label(aggregates?.deviceFamilyFilter, filter.device?.toString())), null) {
                    show(Page.DEVICE_FAMILIES)
                }
                addRow(options, getString(R.string.cooking_filter_certified, aggregates?.certified ?: 0), filter.certified == true) {
                    // Toggles between true and null, so the filter never asks for uncertified
                    // items only.
                    change(filter.copy(certified = if (filter.certified == true) null else true))
                }
            }
            Page.TAGS -> tags.forEach { tag ->
                addRow(options, tag.name, tag.id in filter.tags) {
                    // Adds the tag id if absent and removes it if present.
                    change(filter.copy(tags = if (tag.id in filter.tags) filter.tags - tag.id else filter.tags + tag.id))
                }
            }
            Page.LANGUAGES -> addChoices(options, aggregates?.localeFilter, filter.language) {
                change(filter.copy(language = it), Page.OVERVIEW)
            }
            Page.DEVICE_FAMILIES -> addChoices(options, aggregates?.deviceFamilyFilter, filter.device?.toString()) {
                // The device is kept as an Int but compared as its string form, so the chosen key
                // is turned back into an Int here.
                change(filter.copy(device = it?.toInt()), Page.OVERVIEW)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from the filter the list currently uses.
        filter = homeViewModel.filter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cooking_item_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Draws the overview at once, before tags or aggregates arrive.
        render()
        compositeDisposable += filterUseCase.getTags(homeViewModel.space.key, Locale.getDefault()).subscribe({
            tags = it
            render()
        }, ::showError)
        loadAggregates()
        view.findViewById<View>(R.id.cooking_filter_apply).setOnClickListener {
            homeViewModel.applyFilter(filter)
            // Leaving after applying lets the home list reload with the new filter.
            navigationHost?.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops answers arriving after the view is gone.
        compositeDisposable.clear()
    }
}
