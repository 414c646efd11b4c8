package com.torteren.secondmoveliveproject.activity

/** The profile screen, under the name some callers use. */
typealias PersonalDetailsActivity = PersonalDetailsActivityCSSJ
