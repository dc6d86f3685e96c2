/*
 * Shows the details of one location, chosen by the id in the arguments, as a swipe-to-refresh
 * list. LocationViewModel loads the location, and each time it emits, the list is cleared and
 * rebuilt as an info row followed by one row per plan. The observer is active only between
 * onResume and onPause. Each resume and each swipe asks for a fresh fetch. The info row receives
 * the host's LocationDetailListener, which onAttach requires.
 */
package com.mibezo.studentlink.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mibezo.studentlink.R
import com.mibezo.studentlink.bindable.LocationsDetailInfoItem
import com.mibezo.studentlink.bindable.LocationsDetailPlanListItem
import com.mibezo.studentlink.models.Location
import com.mibezo.studentlink.util.stop
import com.mibezo.studentlink.viewmodel.LocationViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

class LocationsDetailFragment : Fragment() {
    private val locationId by lazy { arguments?.getString(LOCATION_ID) ?: "" }

    private var listener: LocationDetailListener? = null

    private lateinit var locationViewModel: LocationViewModel

    /**
     * Created with the fragment, so it outlives a destroyed view and is attached to the new
     * RecyclerView in onViewCreated.
     */
    private val groupAdapter = GroupAdapter<GroupieViewHolder>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_refresh_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model survives this fragment's configuration
        // changes and is not shared with the host.
        locationViewModel = ViewModelProviders.of(this).get(LocationViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = groupAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { fetchLocation() }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so no updates arrive while the fragment is
        // paused and observers do not pile up across resumes. Observing before fetching means the
        // fetch result is not missed.
        locationViewModel.location().observe(this, Observer { populateListData(it) })
        fetchLocation()
    }

    override fun onPause() {
        super.onPause()
        locationViewModel.location().removeObservers(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LocationDetailListener) {
            this.listener = context
        } else
            throw RuntimeException("$context must implement LocationDetailListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to a host it has left.
        listener = null
    }

    private fun fetchLocation() = locationViewModel.fetchLocationById(locationId)

    private fun populateListData(location: Location) {
        // A result arrives here whether the fetch came from a swipe or from onResume, so the
        // refresh layout is stopped in both cases.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).stop()
        groupAdapter.apply {
            // Clearing first makes each emission replace the list rather than append to it. For
            // example, a location with 3 plans always leaves 4 rows.
            clear()
            add(LocationsDetailInfoItem(requireContext(), location, listener))
            location.plans.forEach { plan ->
                add(LocationsDetailPlanListItem(plan))
            }
        }
    }

    interface LocationDetailListener {
        fun onLocationMapClicked(lat: String, lon: String)
        fun onLocationPhoneClicked(phone: String)
    }

    companion object {
        const val TAG = "LocationsDetailFragment"
        private const val LOCATION_ID = "location_id"

        /**
         * This is the only place the id is stored. The framework recreates fragments with the
         * no-arg constructor and restores their arguments.
         */
        fun newInstance(
            locationId: String) =
                LocationsDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString(LOCATION_ID, locationId)
                    }
                }
    }
}
