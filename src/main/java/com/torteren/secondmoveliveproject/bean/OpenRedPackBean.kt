package com.torteren.secondmoveliveproject.bean

/** The diamonds a claimed red packet gave. */
class OpenRedPackBean(val price: String? = null)
