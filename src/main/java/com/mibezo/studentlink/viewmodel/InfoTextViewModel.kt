/*
 * Loads info text and an error message into two holders, each created on its getter's first call
 * and filled by one lazily built InfoTextRepo. The clear methods post null to reset either holder.
 */
package com.mibezo.studentlink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.InfoText
import com.mibezo.studentlink.repo.InfoTextRepo

class InfoTextViewModel : ViewModel() {
    private var _infoText: MutableLiveData<InfoText>? = null
    fun infoText(): LiveData<InfoText> {
        if (_infoText == null)
            _infoText = MutableLiveData()
        return _infoText!!
    }

    private var _error: MutableLiveData<String>? = null
    fun error(): LiveData<String> {
        if (_error == null)
            _error = MutableLiveData()
        return _error!!
    }

    private val repo: InfoTextRepo by lazy {
        InfoTextRepo()
    }

    fun fetchInfoText(forceRemote: Boolean = false) {
        repo.fetchInfoText(forceRemote, _infoText, _error)
    }

    fun clearInfoText() {
        // Observers of infoText() can receive null here, even though its type is non-null.
        _infoText?.postValue(null)
    }

    fun clearError() {
        _error?.postValue(null)
    }
}
