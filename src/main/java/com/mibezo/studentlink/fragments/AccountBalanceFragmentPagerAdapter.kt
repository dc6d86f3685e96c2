/*
 * Pages through account balances, with one AccountBalanceFragment per list entry that getItem
 * builds on demand. The list must be set through newInstance before the pager asks for the count
 * or any item. Only the visible page is resumed.
 */
package com.mibezo.studentlink.fragments

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mibezo.studentlink.models.AccountBalance

class AccountBalanceFragmentPagerAdapter(fm : FragmentManager)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * This is lateinit and set only by newInstance, so building the adapter with its constructor
     * leaves it unset and getCount then throws.
     */
    private lateinit var mAccounts: List<AccountBalance>

    companion object {
        private const val TAG = "AccFrgPgAdpter"

        fun newInstance(fm: FragmentManager, accounts: List<AccountBalance>) =
            AccountBalanceFragmentPagerAdapter(fm).apply {
                // An empty list is replaced by one default balance, so the pager shows a single
                // placeholder page. For example, listOf() gives a count of 1, not 0.
                mAccounts = if (accounts.isEmpty()) listOf(AccountBalance()) else accounts
            }
    }

    override fun getItem(position: Int): Fragment {
        Log.i(TAG, "getItem($position)")
        return AccountBalanceFragment.newInstance(mAccounts[position])
    }

    override fun getCount(): Int {
        Log.i(TAG, "getCount(${mAccounts.size}")
        return mAccounts.size
    }
}
