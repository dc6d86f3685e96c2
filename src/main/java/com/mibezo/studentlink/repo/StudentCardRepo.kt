/*
 * Loads student card ids and single cards from a local cache or the network and hands the results
 * to callers through LiveData. Each public call starts a coroutine on the IO dispatcher. The id
 * fetch picks between the cached id page and the remote path. The remote path parses the response,
 * replaces the stored cards, saves the id list and posts it. Single cards are read from the store
 * that the remote path fills, and failures post empty values rather than throwing.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.result.Result
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbBook
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.StudentCard
import com.mibezo.studentlink.models.StudentCardsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class StudentCardRepo : CoroutineScope {

    companion object {
        const val TAG = "StudentCardRepo"
    }

    /**
     * Every coroutine launched here runs on Dispatchers.IO, which is why results are delivered
     * with postValue.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    private val studentCardIdsDbPage by lazy { DbPage<List<String>>("student_card_ids") }
    private val studentCardDbBook by lazy { DbBook<StudentCard>("student_cards") }

    fun fetchStudentCardIds(
        forceRemote: Boolean,
        session: Session,
        liveCardIds: MutableLiveData<List<String>>?
    ) = launch {

        /* Student card ids are served from the local cache while it is still valid */
        if (forceRemote || !studentCardIdsDbPage.isCacheValid(120).await()) {
            // This starts a separate coroutine in the repo's own scope, not a child of this one,
            // so this coroutine finishes without waiting for it.
            fetchStudentCardIdsRemote(session, liveCardIds)
        } else {
            liveCardIds?.postValue(studentCardIdsDbPage.read().await() ?: listOf())
        }
    }

    private fun fetchStudentCardIdsRemote(
        session: Session,
        liveCardIds: MutableLiveData<List<String>>?
    ) = launch {

        when (val result = Api.studentCards(session).await()) {
            is Result.Success -> {

                val json = result.get()

                try {
                    val studentCardsResponse = StudentCardsResponse.Deserializer.deserialize(json)
                    // When deserialization yields null, observers get an empty list and the cached
                    // cards and ids stay as they were.
                    if (studentCardsResponse == null) {
                        liveCardIds?.postValue(listOf())
                        return@launch
                    }

                    val cardIds = mutableListOf<String>()

                    // Stored cards are cleared only when cards arrived, so an empty response keeps
                    // old cards while the id page is overwritten with an empty list.
                    if (studentCardsResponse.cards.isNotEmpty()) {
                        studentCardDbBook.clear().join()
                    }

                    for (card in studentCardsResponse.cards) {
                        cardIds.add(card.id)
                        studentCardDbBook.write(card.id, card)
                    }

                    studentCardIdsDbPage.write(cardIds)
                    liveCardIds?.postValue(cardIds)

                } catch (exception: Exception) {
                    Log.e(TAG, "Failed to parse student cards", exception)
                    liveCardIds?.postValue(listOf())
                }
            }
            is Result.Failure -> {
                Log.e(TAG, "Response failed : $result", result.getException().exception)
                liveCardIds?.postValue(listOf())
            }
        }
    }

    fun fetchStudentCard(
        cardId: String,
        liveStudentCard: MutableLiveData<StudentCard>?
    ) = launch {

        // A missing card is posted as a blank StudentCard() rather than null.
        when (val cachedCard = studentCardDbBook.read(cardId).await()) {
            null -> liveStudentCard?.postValue(StudentCard())
            else -> liveStudentCard?.postValue(cachedCard)
        }
    }
}
