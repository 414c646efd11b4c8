package com.torteren.secondmoveliveproject.bean.onekeyHi

/**
 * A greeting combo: up to one text, one image (imageShoot its thumbnail) and one voice.
 */
class OneKeyHiGroupBean {
    var id: Int = 0
    var txt: String? = null
    var image: String? = null
    var imageShoot: String? = null
    var voice: String? = null
}
