/*
 * Serves student cards in two calls. fetchCardIds uses the session to fill cardIds(), and
 * fetchStudentCard takes a card id and fills card(). Both holders are created on their getters'
 * first call, and both fetches go through one lazily built StudentCardRepo.
 */
package com.mibezo.studentlink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.StudentCard
import com.mibezo.studentlink.repo.StudentCardRepo

class StudentCardViewModel : ViewModel() {
    companion object {
        const val TAG = "StudentCardViewModel"
    }

    private var _cardIds: MutableLiveData<List<String>>? = null
    fun cardIds(): LiveData<List<String>> {
        if (_cardIds == null)
            _cardIds = MutableLiveData()
        return _cardIds!!
    }

    private var _card: MutableLiveData<StudentCard>? = null
    fun card(): LiveData<StudentCard> {
        if (_card == null)
            _card = MutableLiveData()
        return _card!!
    }

    private val repo: StudentCardRepo by lazy {
        StudentCardRepo()
    }

    fun fetchCardIds(forceRemote: Boolean, session: Session) {
        repo.fetchStudentCardIds(forceRemote, session, _cardIds)
    }

    /**
     * Unlike fetchCardIds, this passes no session or forceRemote. Call card() first, or the holder
     * passed is null.
     */
    fun fetchStudentCard(cardId: String) {
        repo.fetchStudentCard(cardId, _card)
    }
}
