package com.torteren.secondmoveliveproject.utils

/** Shows the text as a short toast. */
fun String?.toUI() {
    ToastUtils.showToast(this)
}
