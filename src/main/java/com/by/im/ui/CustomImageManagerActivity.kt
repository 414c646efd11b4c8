package com.by.im.ui

import com.torteren.secondmoveliveproject.base.BaseActivityNew

/** Where the user adds chat images of their own; opened from the image panel's add tile. */
class CustomImageManagerActivity : BaseActivityNew()
