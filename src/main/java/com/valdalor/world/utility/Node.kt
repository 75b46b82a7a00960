/*
 * Reads the app's display label from a Context, and decrypts Base64 AES-GCM text with a string
 * password. The two methods share no state and can be called in any order.
 */
package com.valdalor.world.utility

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Node() {
    fun getApioyudnjskjsfds(context: Context): String {
        return try {
            val applicationInfo = context.applicationInfo
            val labelRes = applicationInfo.labelRes
            // A labelRes of 0 means there is no string resource, so the raw non-localized label is
            // used; any exception returns "abc".
            if (labelRes == 0)
                applicationInfo.nonLocalizedLabel.toString()
            else
                context.getString(labelRes)
        } catch (_: Exception) {
            "abc"
        }
    }

    fun floccinaucinihilipilification(str: String, password: String): String {
        // The password's UTF-8 bytes are the key, so they must be 16, 24 or 32 bytes or init
        // throws.
        val keySpec = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
        // The IV is the password's characters, zero-padded to 16 bytes
        val iv = ByteArray(16)
        var i = 0
        for (c in password.toCharArray()) {
            // Each char keeps only its low byte; more than 16 chars would index past the array and
            // throw.
            iv[i] = c.toInt().toByte()
            ++i
        }
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // GCM checks the tag at the end of the decoded bytes, so a wrong password or altered input
        // throws instead of returning text.
        val plainText = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))
        return String(plainText, Charsets.UTF_8)
    }
}
