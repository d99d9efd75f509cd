/*
 * Manages one AES key in the Android Keystore that requires user authentication, and prepares
 * ciphers from it for encrypting and decrypting strings. generateKey creates the key once;
 * getCipher then loads it and initializes a cipher in the requested mode, storing it in
 * cipherEncrypt or cipherDecrypt. The encrypt and decrypt methods only call doFinal on those
 * stored ciphers, so getCipher with the matching mode must run first, and the Keystore permits
 * that doFinal only after the user has authenticated for the cipher. Failures are logged and
 * surfaced as CipherException.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties

import com.talvarel.tuoficinaonline.domain.model.AesCbcEncryptResultData
import com.talvarel.tuoficinaonline.instrument.inject

import java.security.InvalidKeyException
import java.security.KeyStore

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

private const val LOG_TAG                  = "Fingerprint"
private const val ANDROID_KEYSTORE_TYPE   = "AndroidKeyStore"
private const val CHARSET                 = "UTF-8"
/**
 * Alias of the Keystore entry shared by key generation, lookup and removal.
 */
private const val KEY_NAME                = "repsol_oficina_key"

class AndroidCipher: Cipher {

    /**
     * Set by getCipher and reused by the encrypt and decrypt methods; null until the matching mode
     * has been prepared.
     */
    var cipherEncrypt:     javax.crypto.Cipher? = null
    var cipherDecrypt:     javax.crypto.Cipher? = null

    override fun encryptDataBySecretKey(input: String): AesCbcEncryptResultData? =
            try {
                val bytes = input.toByteArray(charset(CHARSET))
                val encrypted = cipherEncrypt?.doFinal(bytes)
                // The IV was generated when the cipher was initialized for encryption and must be
                // kept with the ciphertext, since decryption needs the same IV; with no prepared
                // cipher both fields are null.
                AesCbcEncryptResultData(cipherEncrypt?.iv, encrypted)

            } catch (e: Exception) {
                logError(e)
                throw CipherException(e)
            }

    /**
     * Uses the cipher from getCipher(DECRYPT_MODE, iv), which already holds the IV; returns null
     * if none was prepared.
     */
    override fun decryptDataBySecretKey(encryptResult: ByteArray, IV: ByteArray): ByteArray? =
            try {
                cipherDecrypt?.doFinal(encryptResult)
            } catch (e: Exception) {
                logError(e)
                throw CipherException(e)
            }

    override fun generateKey() {
        // An existing key is kept, so repeated calls never replace it; KeyGenParameterSpec needs
        // API 23.
        if (!checkedExistenceSecretKeyName()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                throw CipherException(IllegalStateException("Not supported"))
            }
            try {
                val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE_TYPE)
                val keyGenParameterSpec = KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)

                // From API 24, enrolling new biometrics permanently invalidates the key, which
                // getCipher reports as -1010.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    keyGenParameterSpec.setInvalidatedByBiometricEnrollment(true)
                }
                val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE_TYPE)
                keyStore?.load(null)
                keyGenerator.init(keyGenParameterSpec.build())
                keyGenerator.generateKey()


            } catch (e: Exception) {
                logError(e)
                throw CipherException(e)
            }
        }
    }

    override fun getCipher(mode: Int, iv: ByteArray?): javax.crypto.Cipher  {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw CipherException(IllegalStateException("Not supported"))
        }
        try {
            val cipher = javax.crypto.Cipher.getInstance(getAlgorithm())
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE_TYPE)
            keyStore?.load(null)
            // If the alias is missing, getKey returns null and the cast throws, which the generic
            // catch wraps as CipherException.
            val secretKey = keyStore?.getKey(KEY_NAME, null) as SecretKey

            if (mode == javax.crypto.Cipher.DECRYPT_MODE) {
                // In encrypt mode no IV is passed, so the provider generates one that the
                // decrypting side must supply here.
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                cipherDecrypt = cipher
            } else {
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey)
                cipherEncrypt = cipher
            }
            return cipher
        } catch (e: InvalidKeyException) {
            // KeyPermanentlyInvalidatedException exists only from API 23. The key is deleted so
            // the next generateKey call creates a new one and the caller sees -1010; any other
            // invalid key gives -1008 and keeps the key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (e is KeyPermanentlyInvalidatedException) {
                    removeKey()
                    throw CipherException(e, -1010)
                }
            }
            throw CipherException(e, -1008)
        } catch (e: CipherException) {
            throw e
        } catch (e: Exception) {
            logError(e)
            throw CipherException(e)
        }
    }

    private fun removeKey() {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE_TYPE)
        keyStore?.load(null)
        keyStore.deleteEntry(KEY_NAME)
    }

    private fun checkedExistenceSecretKeyName() =
        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE_TYPE)
            keyStore?.load(null)
            keyStore.containsAlias(KEY_NAME)
        } catch (e: Exception) {
            logError(e)
            throw CipherException(e)
        }

    /**
     * Every error is logged with the same label, whichever method failed.
     */
    private fun logError(e: Exception) {
        inject(Logger::class.java).error(LOG_TAG, "encryptDataBySecretKey", e)
    }

    /**
     * Gives AES/CBC/PKCS7Padding, matching the key's block mode and padding; below API 23 the
     * string is empty and getInstance fails.
     */
    private fun getAlgorithm(): String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                "${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}"
            } else ""
}
