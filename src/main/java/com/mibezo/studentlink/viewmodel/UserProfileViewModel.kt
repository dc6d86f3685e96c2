/*
 * Keeps a user's profile and card status as LiveData and hands fetch, card-status and
 * profile-update requests to UserProfileRepo, passing the matching LiveData holder for it to fill.
 * Each holder is created only when its accessor is first called, so the accessor must run before
 * the matching request; otherwise the repo receives null.
 */
package com.mibezo.studentlink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.CardStatus
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.UserProfile
import com.mibezo.studentlink.repo.UserProfileRepo

class UserProfileViewModel : ViewModel()
{
  private      var userProfile          : MutableLiveData<UserProfile>? = null
  private      var cardStatus           : MutableLiveData<CardStatus>?  = null
  private      var cardStatusChanged    : MutableLiveData<Boolean>?     = null
  private      var updateProfileSuccess : MutableLiveData<Boolean>?     = null
  private val  repo: UserProfileRepo    by lazy { UserProfileRepo() }

  /**
   * The elvis-with-apply creates the holder once, stores it in the field and returns it. Later
   * calls return the same instance, so observers and the repo share one holder.
   */
  fun userProfile(): LiveData<UserProfile>       = userProfile          ?: MutableLiveData<UserProfile>().apply         { userProfile          = this }
  fun cardStatus(): LiveData<CardStatus>         = cardStatus           ?: MutableLiveData<CardStatus>().apply          { cardStatus           = this }
  fun cardStatusChanged(): LiveData<Boolean>     = cardStatusChanged    ?: MutableLiveData<Boolean>().apply             { cardStatusChanged    = this }
  fun updateProfileSuccess(): LiveData<Boolean>  = updateProfileSuccess ?: MutableLiveData<Boolean>().apply             { updateProfileSuccess = this }

  fun fetchUserProfile(forceRemote: Boolean, session: Session)
  {
    repo.fetchUserProfileData(forceRemote, session, userProfile)
  }

  fun fetchCardStatus(forceRemote: Boolean, session: Session)
  {
    repo.fetchCardStatus(forceRemote, session, cardStatus)
  }

  fun changeCardStatus(session: Session, newStatus: Int)
  {
    repo.changeCardStatus(session, cardStatusChanged, newStatus)
  }

  fun updateProfile(session: Session, profile: UserProfile)
  {
    repo.updateUserProfile(session, profile, updateProfileSuccess)
  }

  fun clearUpdateProfileSuccess()
  {
    // postValue delivers the null later on the main thread; the safe call does nothing if the
    // holder was never created.
    updateProfileSuccess?.postValue(null)
  }

  companion object { const val TAG = "UserProfileViewModel" }
}
