/*
 * Decrypts two stored strings and compares them with the given provider and the app's current
 * label, writing "0" under "isProviderValid" in private preferences when both differ. getAppLabel
 * and decrypt supply the values that validateProvider compares.
 */
package com.valdalor.world.Provider

import android.content.Context
import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ProviderChecker {
    fun getAppLabel(context: Context): String {
        var appLabel = ""
        try {
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            // A labelRes of 0 means the label has no string resource, so the raw non-localized
            // label is used.
            appLabel = if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
        } catch (e: Exception) {
            // Any failure returns this fixed label instead of throwing.
            appLabel = "abc"
        }
        return appLabel
    }

    fun decrypt(str: String, password: String): String {
        // The key bytes come straight from the password, so it must encode to 16, 24 or 32 bytes;
        // the 16-character password used below gives AES-128.
        val aesKey = SecretKeySpec(password.toByteArray(), "AES")
        // The IV is the password's characters, zero-padded to 16 bytes
        val iv = ByteArray(16)
        val charArray = password.toCharArray()
        // A password longer than 16 characters would overrun the IV array and throw.
        for (i in charArray.indices) {
            iv[i] = charArray[i].code.toByte()
        }
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec)
        // GCM checks the authentication tag here and throws if the data or key does not match.
        val original: ByteArray = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))
        return String(original)
    }

    // Marks the provider as invalid when neither the provider nor the app label matches the expected values
    fun validateProvider(context: Context, provider: String) {
        val appLabel = ProviderChecker().getAppLabel(context)
        val expectedAppLabel = decrypt("hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc=", "GWS3eDKYYoaZISBx")
        val expectedProvider = decrypt("okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ", "GWS3eDKYYoaZISBx")

        // Only a mismatch on both values writes the flag, and apply saves it asynchronously.
        if (expectedProvider != provider && expectedAppLabel != appLabel){
            context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "0").apply()
        }
    }
}
