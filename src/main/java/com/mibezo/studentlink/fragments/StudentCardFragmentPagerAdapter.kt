/*
 * Pages through student cards, building one StudentCardFragment per card id.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach onResume, so only that
 * card observes and fetches its data.
 */
package com.mibezo.studentlink.fragments

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class StudentCardFragmentPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {
        private const val TAG = "AccntCardFragMngr"
        // Without any card ids a single default card page is shown
        fun newInstance(fm: FragmentManager, cardIds: List<String>): StudentCardFragmentPagerAdapter {
            return StudentCardFragmentPagerAdapter(fm).apply {
                mCardIds = if (cardIds.isEmpty()) listOf("DEFAULT") else cardIds
            }
        }
    }

    /**
     * Assigned only in newInstance. An adapter built with the constructor directly throws on
     * getCount.
     */
    private lateinit var mCardIds: List<String>

    override fun getItem(position: Int): Fragment {
        Log.i(TAG, "getItem($position)")
        // The pager calls this with positions from 0 to getCount minus 1, creating a fresh
        // fragment per page.
        return StudentCardFragment.newInstance(mCardIds[position])
    }

    override fun getCount(): Int {
        Log.i(TAG, "getCount(${mCardIds.size})")
        return mCardIds.size
    }
}
