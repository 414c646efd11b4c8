package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.BaseActivityNew

/** Where the free video-call time is used. */
class FreeTimeCallActivity : BaseActivityNew()
