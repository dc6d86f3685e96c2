/*
 * Holds locations for the UI: locations() keeps the full list and location() a single entry.
 * fetchLocations fills the list, with forceRemote passed on. fetchLocationById fills the single
 * entry. Both go through one lazily built LocationRepo.
 */
package com.mibezo.studentlink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.Location
import com.mibezo.studentlink.repo.LocationRepo

class LocationViewModel : ViewModel() {
    companion object {
        const val TAG = "LocationsViewModel"
    }

    private var _locations: MutableLiveData<List<Location>>? = null
    fun locations(): LiveData<List<Location>> {
        if (_locations == null) {
            _locations = MutableLiveData()
        }
        return _locations!!
    }

    private var _location: MutableLiveData<Location>? = null
    fun location(): LiveData<Location> {
        if (_location == null) {
            _location = MutableLiveData()
        }
        return _location!!
    }

    private val repo: LocationRepo by lazy {
        LocationRepo()
    }

    fun fetchLocations(forceRemote: Boolean) {
        repo.fetchLocations(forceRemote, _locations)
    }

    /**
     * Each fetch passes its own holder, which stays null until its getter has run once.
     */
    fun fetchLocationById(locationId: String) {
        repo.fetchLocationById(locationId, _location)
    }

}
