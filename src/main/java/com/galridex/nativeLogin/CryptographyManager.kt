/*
 * Provides ciphers and helpers for encrypting a string under a keystore AES key and decrypting it
 * again. The caller first gets an initialized cipher and, after the authentication the key
 * demands, passes it to encryptData or decryptData, each of which calls doFinal once. Encryption
 * returns the ciphertext with the IV the cipher picked, and decryption must be given that same IV
 * under the same key name.
 */
package com.galridex.nativeLogin

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES/GCM ciphers over a key kept in the Android keystore under the given name. The key is made on
 * first use and can only be used after the user authenticates (the biometric prompt).
 */
class CryptographyManager {

    private val keySize = 256
    private val androidKeystore = "AndroidKeyStore"
    private val transformation =
        "${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_GCM}/${KeyProperties.ENCRYPTION_PADDING_NONE}"

    fun getInitializedCipherForEncryption(keyName: String): Cipher {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName))
        return cipher
    }

    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher {
        val cipher = Cipher.getInstance(transformation)
        // 128 is the GCM tag length in bits; the tag length, IV and key must match those used for
        // encryption, or doFinal fails the tag check.
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(keyName), GCMParameterSpec(128, initializationVector))
        return cipher
    }

    fun encryptData(plaintext: String, cipher: Cipher): EncryptedData {
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        // cipher.iv is the IV chosen when the encryption cipher was initialized; without it the
        // ciphertext cannot be decrypted.
        return EncryptedData(ciphertext, cipher.iv)
    }

    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String {
        return String(cipher.doFinal(ciphertext), Charsets.UTF_8)
    }

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        val keyStore = KeyStore.getInstance(androidKeystore)
        // The Android keystore must be loaded, with a null parameter, before any key can be read.
        keyStore.load(null)
        // An existing key under this name is reused, so every call with the same name encrypts and
        // decrypts with one key.
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        val spec = KeyGenParameterSpec.Builder(
            keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(keySize)
            .setUserAuthenticationRequired(true)
            .build()
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, androidKeystore)
        keyGenerator.init(spec)
        return keyGenerator.generateKey()
    }
}
