package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that a plain object (a dialog) can watch with one lambda, without a lifecycle owner.
 */
class ResultLiveData<T> : MutableLiveData<T>() {

    fun observe(block: (T) -> Unit) {
        observeForever { block(it) }
    }
}
