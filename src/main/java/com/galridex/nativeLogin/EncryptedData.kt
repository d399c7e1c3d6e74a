package com.galridex.nativeLogin

/**
 * Decryption needs the IV the encryption cipher chose, so both are kept together.
 */
data class EncryptedData(val ciphertext: ByteArray, val initializationVector: ByteArray)
