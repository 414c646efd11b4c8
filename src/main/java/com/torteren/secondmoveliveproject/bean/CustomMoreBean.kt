package com.torteren.secondmoveliveproject.bean

/** An entry of the chat's "more" panel: its word, its icon and its action code. */
class CustomMoreBean(val name: String, val icon: Int, val type: Int)
