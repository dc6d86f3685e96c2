/*
 * Loads a student's profile and card status from a local DbPage cache or from Api, and sends
 * card-status and profile-update requests. Each public method launches a coroutine on
 * Dispatchers.IO and returns its Job at once, so results reach the caller only through postValue
 * on the LiveData it passes in, and a null LiveData means nothing is reported. Profile data
 * fetched from the network is parsed, written to the cache, then posted.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.result.Result as RS
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.CardStatus
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class UserProfileRepo : CoroutineScope {

  /**
   * The context holds only a dispatcher and no Job, so coroutines launched here have no common
   * parent and each returned Job has to be cancelled on its own.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.IO

  companion object {
    const val TAG = "UserProfileRepo"
  }

  /**
   * This is a lazy property, so initializer only gets called at the first use of this field and
   * same instance of returned value will be used in subsequent calls to this property
   */
  private val userProfileDbPage: DbPage<UserProfile> by lazy {
    DbPage<UserProfile>("user_profile")
  }

  /**
   * Unless forceRemote is true, the cache is used when isCacheValid(120) says so; otherwise the
   * network is used. A valid cache that reads back null posts an empty UserProfile() instead.
   */
  fun fetchUserProfileData(
      forceRemote: Boolean, session: Session,
      liveUserProfileData: MutableLiveData<UserProfile>?
  ): Job = launch {

    when (forceRemote) {
      // fetchUserProfileRemote launches its own coroutine on the repo scope, not a child of this
      // one, so the returned Job can finish before the network call does.
      true -> fetchUserProfileRemote(session, liveUserProfileData)

      else -> {


        if (!userProfileDbPage.isCacheValid(120).await()) {
          fetchUserProfileRemote(session, liveUserProfileData); return@launch
        }

        liveUserProfileData?.postValue(userProfileDbPage.read().await() ?: UserProfile())
      }
    }
  }


  private fun fetchUserProfileRemote(
      session: Session,
      liveUserProfileData: MutableLiveData<UserProfile>?
  ) = launch {

    val rs = Api.studentProfile(session).await()

    when (rs) {
      is RS.Success -> {
        // When deserialize returns null, nothing is cached or posted, so observers get no update
        // for that call.
        UserProfile.Deserializer.deserialize(rs.get())?.also {

          Log.i(TAG, "userProfile success")
          userProfileDbPage.write(it)
          liveUserProfileData?.postValue(it)
        }

      }
      is RS.Failure -> {
        Log.e(TAG, "studentProfile Failed", rs.error.exception)
        // A network failure posts null here, while the card-status path posts an empty
        // CardStatus() instead.
        liveUserProfileData?.postValue(null)
      }
    }
  }


  private val cardStatusDbPage: DbPage<CardStatus> by lazy {
    DbPage<CardStatus>("card_status")
  }

  /**
   * Follows the same cache-or-network choice as fetchUserProfileData, with an empty CardStatus()
   * standing in for a null cache read.
   */
  fun fetchCardStatus(
      forceRemote: Boolean,
      session: Session,
      liveCardStatus: MutableLiveData<CardStatus>?
  ) = launch {
    Log.i(TAG, "fetchCardStatus(remote:$forceRemote)")

    when (forceRemote) {
      true -> fetchCardStatusRemote(session, liveCardStatus)

      else -> {

        val dbValid = cardStatusDbPage.isCacheValid(120).await()

        if (!dbValid) {
          if (!dbValid) fetchCardStatusRemote(session, liveCardStatus);
          return@launch
        }
        liveCardStatus?.postValue(cardStatusDbPage.read().await() ?: CardStatus())
      }
    }
  }

  private fun fetchCardStatusRemote(
      session: Session,
      liveCardStatus: MutableLiveData<CardStatus>?
  ) = launch {
    val rs = Api.cardStatus(session).await()

    when (rs) {
      is RS.Success -> {
        // note to myself PLEASE PRINT THE RAW JSON COMING
        // THANK YOU!!!
        val raw = rs.get()
        Log.i(TAG, "CardStatus Raw: $raw")

        // A parse exception is turned into an empty CardStatus(), just like a network failure, so
        // observers see one default value for both.
        try {
          CardStatus.Deserializer.deserialize(raw)?.also {
            Log.i(TAG, "fetchCardStatusRemote success")
            liveCardStatus?.postValue(it)
          }
        } catch (e: Exception) {
          Log.e(TAG, " json parsing failed ${e.localizedMessage}")
          liveCardStatus?.postValue(CardStatus())
        }
      }
      is RS.Failure -> {
        Log.e(TAG, "fetchCardStatusRemote Failed", rs.error.exception)
        liveCardStatus?.postValue(CardStatus())
      }
    }
  }

  fun changeCardStatus(
      session: Session,
      liveStatusChanged: MutableLiveData<Boolean>?,
      newStatus: Int
  ) = launch {

    // Any Success posts true whatever the body says, unlike updateUserProfile, which also inspects
    // the body.
    val rs = Api.changeCardStatus(session, newStatus).await()
    when (rs) {

      is RS.Success -> {
        Log.i(TAG, "changeCardStatus() success: ${rs.get()}")
        liveStatusChanged?.postValue(true)
      }

      is RS.Failure -> {
        Log.e(TAG, "changeCardStatus() failed", rs.error.exception)
        liveStatusChanged?.postValue(false)
      }
    }
  }

  fun updateUserProfile(
      session: Session,
      profile: UserProfile,
      liveSuccess: MutableLiveData<Boolean>?
      ): Job = launch {

    val rs = Api.updateStudentProfile(session, profile).await().let {

      when (it) {

        is RS.Success -> {
          it.get()
              .run {
                Log.i(TAG, "Update Profile: \n\n$this\n\n")
                // A response counts as success only if its body contains "success" in any letter
                // case. For example, a body with "Success" posts true, while a body with only "ok"
                // posts false.
                when (contains("success", true)) {
                  true -> liveSuccess?.postValue(true)
                  else -> liveSuccess?.postValue(false)
                }
              }
        }

        is RS.Failure -> {
          Log.i(TAG, "Update Profile Failed", it.error.exception)
          liveSuccess?.postValue(false)
        }

      }

    }
  }
}
