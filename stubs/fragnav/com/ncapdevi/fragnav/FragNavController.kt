/*
 * Stand-in for FragNav's FragNavController (com.ncapdevi.fragnav), which Maven Central does not
 * serve. It is written from its callers (ui/main/MainActivity.kt), not from FragNav's source, and
 * has only the members they use: one stack of fragments per tab, shown in a single container.
 * onSaveInstanceState keeps each tab's stack as its fragments' tags, and initialize finds those
 * fragments again in the FragmentManager that restored them.
 */
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.UUID

class FragNavController(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int
) {

    interface TransactionListener {
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
        fun onTabTransaction(fragment: Fragment?, index: Int)
    }

    enum class TransactionType { PUSH, POP }

    /**
     * Tab i's stack starts with rootFragments[i]. Read by initialize, so set it before that call.
     */
    var rootFragments: List<Fragment> = emptyList()

    /**
     * Only DETACH_ON_NAVIGATE_HIDE_ON_SWITCH, as MainActivity sets it: a pushed-over fragment is
     * detached, and on a tab switch the old tab's top fragment is hidden.
     */
    var fragmentHideStrategy: Int = DETACH_ON_NAVIGATE_HIDE_ON_SWITCH

    /**
     * Called after each transaction has been executed, so the stacks are already up to date.
     */
    var transactionListener: TransactionListener? = null

    private val stacks = ArrayList<ArrayList<Fragment>>()
    private var currentTab = 0

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentTab)?.lastOrNull()

    val isRootFragment: Boolean
        get() = stacks.getOrNull(currentTab)?.size == 1

    /**
     * Builds one stack per root fragment and shows the root of tab index. With a savedInstanceState
     * the tab and the stacks saved by onSaveInstanceState come back with the fragments the manager
     * restored, the shown one on top; a tab that was never shown starts from its root.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        currentTab = savedInstanceState?.getInt(KEY_CURRENT_TAB, index) ?: index
        stacks.clear()
        rootFragments.forEachIndexed { tab, root ->
            val restored = savedInstanceState?.getStringArrayList(KEY_STACK + tab).orEmpty()
                .mapNotNull { fragmentManager.findFragmentByTag(it) }
            stacks.add(ArrayList(restored.ifEmpty { listOf(root) }))
        }

        currentFrag?.takeIf { !it.isAdded }?.let { fragmentManager.beginTransaction().add(containerId, it, newTag()).commitNow() }
        transactionListener?.onTabTransaction(currentFrag, currentTab)
        if (!isRootFragment) transactionListener?.onFragmentTransaction(currentFrag, TransactionType.PUSH)
    }

    /**
     * Puts the current tab's top fragment away and shows the top fragment of tab index, adding it
     * to the container the first time.
     */
    fun switchTab(index: Int) {
        if (index == currentTab) return

        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.hide(it) }
        currentTab = index
        val target = stacks[index].last()
        when {
            !target.isAdded -> transaction.add(containerId, target, newTag())
            target.isDetached -> transaction.attach(target)
            else -> transaction.show(target)
        }
        transaction.commitNow()
        transactionListener?.onTabTransaction(target, index)
    }

    /**
     * Detaches the current top fragment and adds fragment on top of the current tab's stack.
     */
    fun pushFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.detach(it) }
        transaction.add(containerId, fragment, newTag()).commitNow()
        stacks[currentTab].add(fragment)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /**
     * Removes the current tab's top fragment and shows the one below it. Does nothing at the root.
     */
    fun popFragment() = popFragments(1)

    /**
     * Pops the current tab back to its root fragment.
     */
    fun clearStack() = popFragments(Int.MAX_VALUE)

    private fun popFragments(count: Int) {
        val stack = stacks.getOrNull(currentTab) ?: return
        if (stack.size <= 1) return

        val transaction = fragmentManager.beginTransaction()
        repeat(minOf(count, stack.size - 1)) { transaction.remove(stack.removeAt(stack.lastIndex)) }
        val top = stack.last()
        if (top.isDetached) transaction.attach(top) else transaction.show(top)
        transaction.commitNow()
        transactionListener?.onFragmentTransaction(top, TransactionType.POP)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT_TAB, currentTab)
        stacks.forEachIndexed { tab, stack ->
            outState.putStringArrayList(KEY_STACK + tab, ArrayList(stack.mapNotNull { it.tag }))
        }
    }

    private fun newTag() = UUID.randomUUID().toString()

    fun showDialogFragment(dialogFragment: DialogFragment) {
        dialogFragment.showNow(fragmentManager, dialogFragment.javaClass.name)
    }

    companion object {
        /**
         * Nothing in this stub reads fragmentHideStrategy, so it always detaches on push and hides
         * on a tab switch whatever value is set, while FragNav applies the strategy it is given.
         */
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2

        private const val KEY_CURRENT_TAB = "com.ncapdevi.fragnav.FragNavController.currentTab"
        private const val KEY_STACK = "com.ncapdevi.fragnav.FragNavController.stack"
    }
}
