package com.torteren.secondmoveliveproject.bean

/** One of the user's own chat images. state: 0 = under review, 1 = approved, 2 = rejected. */
class CustomImageBean(val id: Int = 0, val url: String? = null, val state: Int = 0)
