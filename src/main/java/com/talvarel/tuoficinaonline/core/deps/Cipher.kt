/*
 * Contract for generating a key, encrypting a string into AesCbcEncryptResultData, decrypting
 * bytes with a given key and building a javax.crypto.Cipher for a mode and an optional IV; each
 * operation may throw CipherException.
 */
package com.talvarel.tuoficinaonline.core.deps

import com.talvarel.tuoficinaonline.domain.model.AesCbcEncryptResultData

interface Cipher {

    @Throws(CipherException::class)
    fun generateKey()

    @Throws(CipherException::class)
    fun decryptDataBySecretKey(encryptResult: ByteArray, key: ByteArray): ByteArray?

    @Throws(CipherException::class)
    fun encryptDataBySecretKey(input: String): AesCbcEncryptResultData?

    @Throws(CipherException::class)
    fun getCipher(mode: Int, iv: ByteArray?): javax.crypto.Cipher

}
