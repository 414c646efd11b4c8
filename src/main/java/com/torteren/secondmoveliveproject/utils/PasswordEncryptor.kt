package com.torteren.secondmoveliveproject.utils

import java.security.MessageDigest

/**
 * The password is sent as the lower-case hex MD5 digest of its UTF-8 bytes.
 */
object PasswordEncryptor {

    @JvmStatic
    fun encrypt(plain: String): String =
        MessageDigest.getInstance("MD5").digest(plain.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
