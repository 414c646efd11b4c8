package com.torteren.secondmoveliveproject.activity.login

import com.torteren.secondmoveliveproject.base.BaseActivityNew

/**
 * Where a new user completes the profile after the first login.
 */
class PerfecttheinformationActivity : BaseActivityNew()
