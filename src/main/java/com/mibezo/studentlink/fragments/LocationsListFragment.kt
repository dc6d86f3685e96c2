/*
 * Shows a searchable, pull-to-refresh list of locations from LocationViewModel. On each resume the
 * fragment observes the view model's locations and asks for a non-forced fetch, while pulling to
 * refresh asks for a forced one. Each emitted list is kept in locationsList and rebuilt into card
 * items in groupAdapter. Search text filters that kept list, not the adapter. The host activity
 * must implement LocationsListFragmentListener, which is handed to every card item, and updates
 * stop arriving once onPause removes the observer.
 */
package com.mibezo.studentlink.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mibezo.studentlink.R
import com.mibezo.studentlink.bindable.LocationsListCardItem
import com.mibezo.studentlink.models.Location
import com.mibezo.studentlink.util.stop
import com.mibezo.studentlink.viewmodel.LocationViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

/**
 * Implements the query listener so the search view in the options menu reports its text straight
 * to this fragment.
 */
class LocationsListFragment : Fragment(), SearchView.OnQueryTextListener {
    companion object {
        const val TAG = "LocationsListFragment"

        fun newInstance() = LocationsListFragment()
    }

    private lateinit var locationViewModel: LocationViewModel
    /**
     * Created once per fragment instance and attached to the RecyclerView each time the view is
     * created.
     */
    private val groupAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Set only between onAttach and onDetach, otherwise null, and passed unchanged to each card
     * item.
     */
    private var listListener: LocationsListFragmentListener? = null
    /**
     * Latest full list from the view model, used as the source for every search, so an empty query
     * shows it all again.
     */
    private var locationsList: List<Location> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_refresh_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model outlives configuration changes only together
        // with the fragment.
        locationViewModel = ViewModelProviders.of(this).get(LocationViewModel::class.java)
        var recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = groupAdapter
        // Without this the menu callbacks below, and so the search view, would never be set up.
        setHasOptionsMenu(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { fetchLocations(true) }
        Log.i(TAG, "Loaded the frag for locations")
    }

    override fun onResume() {
        super.onResume()
        // An observer is added on every resume, and onPause removes it, so only one is ever
        // registered and the view is only touched while it exists.
        locationViewModel.locations().observe(this, Observer { locations ->
            locationsList = locations
            populateList()
        })
        // Passes false, so whether data is reloaded is left to the view model.
        fetchLocations(false)
    }

    override fun onPause() {
        super.onPause()
        locationViewModel.locations().removeObservers(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time so item clicks always have a host to report to.
        if (context !is LocationsListFragmentListener) {
            throw RuntimeException(context.toString() + " must implement the Listener")
        } else {
            listListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listListener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.locations_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val search = menu.findItem(R.id.search)
        val searchView = search.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false)
        super.onPrepareOptionsMenu(menu)
    }

    private fun fetchLocations(forceRefresh: Boolean) {
        locationViewModel.fetchLocations(forceRefresh)
    }

    private fun populateList() {
        // Uses requireView, so this must only run while the view exists, which the resume-bound
        // observer ensures.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).stop()
        // Clearing first makes each emission replace the list rather than append to it.
        groupAdapter.clear()
        locationsList.forEach {
            groupAdapter.add(LocationsListCardItem(requireContext(), it, listListener))
        }
    }

    interface LocationsListFragmentListener {
        fun onLocationItemClicked(locationId: String, locationName: String)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        handleSearchQuery(query)
        // Returning true marks the query as handled so the search view takes no default action.
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        handleSearchQuery(newText)
        return true
    }

    // The shown list is only replaced when at least one location matches
    private fun handleSearchQuery(query: String?) {
        // A null query is ignored. For locations "Main Library" and "Gym", the query "lib" matches
        // only "Main Library" because case is ignored. The query "xyz" matches none, so the list
        // stays as it was.
        query?.let {
            locationsList.filter { it.name.contains(query, true) }.apply {
                if (isNotEmpty()) {
                    groupAdapter.clear()
                    forEach { groupAdapter.add(LocationsListCardItem(requireContext(), it, listListener)) }
                }
            }
        }
    }
}
