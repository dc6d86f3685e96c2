/*
 * Loads Location records and hands them to observers through LiveData, caching each one in a
 * DbBook keyed by its id and the list of ids in a DbPage named "location_id". fetchLocations
 * serves the cache, rebuilt in id order, unless a refresh is forced or the cache check fails. The
 * remote path deserializes the response, passes its plans to each location's processAccountPlans,
 * then rewrites both stores. fetchLocationById reads only the cache, and all work runs on
 * Dispatchers.IO.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.result.Result
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbBook
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.Location
import com.mibezo.studentlink.models.LocationResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class LocationRepo: CoroutineScope {
    companion object {
        private const val TAG = "LocationRepo"
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    private val locationIdDbPage by lazy { DbPage<List<String>>("location_id") }
    private val locationDbBook by lazy { DbBook<Location>("locations") }

    fun fetchLocationById(locationId: String, liveLocation: MutableLiveData<Location>?) = launch {
        locationDbBook.read(locationId).await()?.let {
            liveLocation?.postValue(it)
            return@launch
        }
        // A missing id yields a default Location() rather than null, so observers always get a
        // value.
        liveLocation?.postValue(Location())
    }

    fun fetchLocations(forceRemote: Boolean, liveLocations: MutableLiveData<List<Location>>?) = launch {
        when {
            forceRemote -> fetchLocationsRemote(liveLocations)
            !locationIdDbPage.isCacheValid(120).await() -> fetchLocationsRemote(liveLocations)
            else -> {
                val locations = mutableListOf<Location>()
                // Ids whose record is missing from the book are skipped, so the posted list can be
                // shorter than the id list; a null id list posts an empty list.
                locationIdDbPage.read().await()?.forEach { locationId ->
                    locationDbBook.read(locationId).await()?.let { locations += it }
                }
                liveLocations?.postValue(locations)
            }
        }
    }

    private fun fetchLocationsRemote(liveLocations: MutableLiveData<List<Location>>?) = launch {
        when (val result = Api.locations().await()) {
            is Result.Success -> {
                LocationResponse.Deserializer.deserialize(result.value)?.let { locationResponse ->
                    val locationIds = mutableListOf<String>()
                    val locations = mutableListOf<Location>()

                    locationResponse.locations.forEach { location ->
                        location.processAccountPlans(locationResponse.plans)
                        locationIds += location.id
                        locationDbBook.write(location.id, location)
                        locations += location
                    }

                    locationIdDbPage.write(locationIds)
                    liveLocations?.postValue(locations)
                    return@launch
                }
                // A response that fails to parse, like a network failure, posts an empty list and
                // leaves the cache untouched.
                liveLocations?.postValue(emptyList())
            }
            is Result.Failure -> {
                Log.e(TAG, "fetchLocationsRemote failed", result.getException().exception)
                liveLocations?.postValue(emptyList())
            }
        }

    }
}
