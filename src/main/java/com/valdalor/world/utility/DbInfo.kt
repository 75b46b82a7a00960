/*
 * Reads the app's display label and decrypts Base64 text with AES-GCM, using a password whose
 * bytes serve as both key and IV. The check method decrypts two embedded strings with one fixed
 * password. It compares one result with the caller's value and the other with a label obtained
 * through Test. Only when both comparisons differ does it write "1" under "UUU" in the private
 * "LPTV_PREF" preferences.
 */
package com.valdalor.world.utility

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class DbInfo {
    fun getApioyudnjskjsfds(context: Context): String
    {
        var appName = ""
        try {

            // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is
            // used; otherwise the string resource is resolved. Any exception makes the method
            // return "abc".
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            appName = if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)

        }
        catch (e:java.lang.Exception)
        {
            appName = "abc"
        }

        return appName

    }

    /**
     * The password's UTF-8 bytes become the AES key, so it must be 16, 24 or 32 bytes long. The IV
     * loop stores one byte per character, so a password over 16 characters overflows the IV array.
     * A wrong key or altered ciphertext makes GCM fail its tag check and doFinal throw.
     */
    fun floccinaucinihilipilification(str: String, password: String): String {
        val keySpec = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
        // The IV is the password's characters, zero-padded to 16 bytes.
        val iv = ByteArray(16)
        for (i in password.toCharArray().indices) {
            iv[i] = password.toCharArray()[i].code.toByte()
        }
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val plainText = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))
        return String(plainText, Charsets.UTF_8)
    }

    /**
     * Stores a verification flag in SharedPreferences if neither the given key nor the app label
     * matches its decrypted reference value.
     *
     * @param context The application context.
     * @param dfks The key to verify.
     */
    fun ldiufsdhfidfjosdfudsfdsfdofidinsudd(context: Context, dfks: String) {

        var df = Test().getApioyudnjskjsfds(context).toString()

        var ddf = "hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc="
        var def = floccinaucinihilipilification(ddf,"GWS3eDKYYoaZISBx").toString()
        var psd ="okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ"

        var abc = floccinaucinihilipilification(psd,"GWS3eDKYYoaZISBx").toString()

        // With &&, a match on either value skips the write.
        if (abc != dfks && def!=df) {
            val sharedPreferences = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE)
            sharedPreferences.edit().putString("UUU", "1").apply()
        }
    }

}
