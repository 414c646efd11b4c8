package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Actions on posts.
 */
class DynamicActionViewModel : ViewModel()
