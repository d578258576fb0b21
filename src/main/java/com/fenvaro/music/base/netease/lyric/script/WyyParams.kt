/*
 * Builds the encrypted form parameters for a song search request. getParams puts the query into a
 * fixed JSON request, encrypts it twice through WyyCryptoUtils, and pairs the result with a key
 * value taken as is from WyyCryptoUtils.
 */
package com.fenvaro.music.base.netease.lyric.script

import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class WyyParams {

    var encText: String = ""
    var encSecKey: String = ""

    companion object {
        @JvmStatic
        @Throws(
            UnsupportedEncodingException::class,
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * The backslash escape runs before the quote escape so that the backslashes added for
         * quotes are not doubled; a"b becomes a\"b.
         */
        fun getParams(query: String): WyyParams {
            // Escaped so the query stays a single JSON string value
            val song = query.replace("_", " ")
                .replace("\\", "\\\\").replace("\"", "\\\"")
            // Asks for the first page of up to 10 results of type 1.
            var text =
                "{\"s\":\"$song\",\"type\":1,\"offset\":0,\"total\":true,\"limit\":10}"
            // The second pass encrypts the first pass's output, so the order of the two keys
            // matters.
            text = WyyCryptoUtils.aesEncrypt(text, WyyCryptoUtils.presetKey)
            text = WyyCryptoUtils.aesEncrypt(text, WyyCryptoUtils.iv)
            val params = WyyParams()
            // encSecKey does not depend on the query.
            params.encSecKey = WyyCryptoUtils.encSecKey
            params.encText = text
            return params
        }
    }
}
