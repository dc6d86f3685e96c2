/*
 * Encrypts and decrypts byte arrays with symmetric keys held in a key store, one key per alias,
 * and turns failures into ApiException with an error code. credential resolves an alias, gets or
 * generates its key, streams the input through a cipher and returns the ciphertext with the
 * cipher's IV and the alias. retrieveRaw reverses this using the IV and alias carried in that
 * request. The key store lives in the companion object, so every instance shares it and deleting
 * an alias affects all of them.
 */
package app.ble

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException

import decoding.NameDecoder

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import storage.KeyAliases.Alias

class KeyStoreEncryptor(private val preferences: SharedPreferences
) : DataStorageCodec() {

    /**
     * Closing the CipherOutputStream through use finishes the cipher and writes the last block, so
     * the output is read only after the use block exits.
     */
    private fun runCipher(cipher: Cipher, input: ByteArray): ByteArray {
        val inputStream = ByteArrayInputStream(input)
        val outputStream = ByteArrayOutputStream()
        CipherOutputStream(outputStream, cipher).use { output ->
            inputStream.use { input ->
                input.copyTo(output, blockSize)
            }
        }
        return outputStream.toByteArray()
    }

    override fun isLegacy(): Boolean {
        return false
    }

    /**
     * Deletes any existing key and generates a new one under the resolved name, which is returned.
     * Data encrypted under the old key can no longer be decrypted.
     */
    override fun recreateKey(rawAlias: String): String {
        try {
            val alias = Alias.find(rawAlias, Alias.DEFAULT).resolve().name
            deleteKey(alias)
            getOrCreateKey(alias)
            return alias
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    /**
     * Deletes the key for every Alias value, with absent ones skipped by deleteKey, then removes
     * one preferences entry and commits synchronously. Any failure becomes INTERNAL_ERROR.
     */
    override fun clearAll() {
        try{
            Alias.values().forEach { deleteKey(it.name) }
            // The preferences editor is obtained through reflection
            val editor = try {
                SharedPreferences::class.java.getMethod(NameDecoder.decode("", '\r', '2', '\u0000')).invoke(preferences)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflection wrapper so the outer catch wraps the real cause.
                throw e.cause!!
            } as SharedPreferences.Editor
            editor.remove(StringDecoder.decodeAndIntern("", '\u00a1', '\u00e1', '\u0000')).commit()
        }catch(e : Exception){
            throw ApiException(InternalErrorCode.INTERNAL_ERROR,e)
        }
    }

    /**
     * Any failure, including key generation, maps to DATA_STORAGE_ENCRYPTION_FAILED. The returned
     * request holds everything retrieveRaw needs.
     */
    override fun credential(input: ByteArray, rawAlias : String): CredentialRequest {
        try {
            val alias = Alias.find(rawAlias, Alias.DEFAULT).name
            return encrypt(input, getOrCreateKey(alias), alias)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    /**
     * Uses getOrCreateKey, so if the alias's key is gone a fresh key is generated, and decrypting
     * with it fails or yields different bytes instead of reporting a missing key.
     */
    override fun retrieveRaw(request: CredentialRequest): ByteArray {
        try {
            val alias =  request.alias
            val key = getOrCreateKey(alias)
            val data = request.data
            val iv = request.iv
            return decrypt(data,  key, iv)
        } catch (e: Exception) {
             throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /**
     * The first rule whose predicate returns true sets blockSize.
     */
    data class SizeRule(val predicate: () -> Boolean, val size: Int)


    /**
     * cipher.iv is read after init, so it holds whatever IV the cipher set up. It must travel with
     * the ciphertext because decrypt needs the same IV. An InvalidKeyException is rethrown with
     * the alias and the key's algorithm, format and encoded length, with fallback text when
     * encoded is null.
     */
    private fun encrypt(input: ByteArray, key: Key, alias : String): CredentialRequest {
        try {
            val cipher = newCipher()
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val data = runCipher(cipher, input)
            val iv = cipher.iv
            return CredentialRequest(data, iv, alias)
        } catch (e: InvalidKeyException) {
            throw RuntimeException("${StringDecoder.decodeAndIntern("", 'b', '\u00c9', '\u0002')}$alias" +
                    "${StringDecoder.decodeAndIntern("", '\u00f1', '\u009e', '\u0000')}${key.algorithm}" +
                    "${StringDecoder.decodeAndIntern("", '\u00da', '\n', '\u0002')}${key.format}" +
                    "${StringDecoder.decodeWithTwoKeys("", '\u00a2', '\u0005')}" +
                    "${key.encoded?.size?.toString() ?: StringDecoder.decodeAndIntern("", '\u00d9', '\u00a6', '\u0002')}", e)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }


    /**
     * GeneralSecurityException from a wrong key or IV and IOException from the stream both map to
     * DATA_STORAGE_DECRYPTION_FAILED.
     */
    private fun decrypt(data: ByteArray, key: Key, iv: ByteArray): ByteArray {
        try {
            val cipher = newCipher()
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            return runCipher(cipher, data)
        } catch (e: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /**
     * A key store error is reported as no key.
     */
    fun hasKey(alias: String): Boolean {
        try {
            return keyStore.containsAlias(alias)
        } catch (e: KeyStoreException) {
        }
        return false
    }

    /**
     * Returns the stored key only when getKey gives a non-null value and the alias is present.
     * Otherwise it generates a key under that alias.
     */
    fun getOrCreateKey(keyAlias: String): Key {
        return ((keyStore.getKey(keyAlias, null) ?: null)
                .takeIf { it != null && keyStore.containsAlias(keyAlias) }
            ?: generateKey(keyAlias))
    }

    /**
     * Generating through the spec stores a 128-bit key under keyAlias for encryption and
     * decryption, with no user authentication required.
     */
    fun generateKey(keyAlias: String): Key {
        val generator = KeyGenerator.getInstance(StringDecoder.decodeAndIntern("", '\u00c6', '\u0002', '\u0003'), StringDecoder.decodeWithTwoKeys("", '\u00de', '\u0001'))
        val spec =
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(StringDecoder.decodeWithTwoKeys("", 'b', '\u0005'))
                .setEncryptionPaddings(StringDecoder.decodeWithTwoKeys("", '\u0083', '\u0003'))
                .setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeySize(keyBits).build()
                .also { generator.init(it) }
        return generator.generateKey()
    }

    fun newCipher(): Cipher {
        return Cipher.getInstance(StringDecoder.decodeAndIntern("", '\u00a7', '\u00ad', '\u0000'))
    }

    /**
     * An absent alias is a no-op. Deletion errors are swallowed, so callers cannot tell whether
     * the key was removed.
     */
    fun deleteKey(alias: String) {
        if (!hasKey(alias)) {
            return
        }
        try {
            keyStore.deleteEntry(alias)
        } catch (e: KeyStoreException) {
        }
    }

    private val logger: Logger = LoggerFactory.getLogger(KeyStoreEncryptor::class.java)!!

    /**
     * Must be declared before blockSize because property initializers run in order. When
     * ManufacturerCheck.check is true the buffer is 2048 bytes, otherwise 16 * 1024 = 16384.
     */
    private val sizeRules = listOf(
        SizeRule({ ManufacturerCheck.check }, 2048),
    )

    // Buffer size used when streaming data through the cipher
    private val blockSize = sizeRules.find { it.predicate() }?.size ?: 16 * 1024

    companion object {
        private const val keyBits = 128
        /**
         * Created on first access and shared by all instances.
         */
        private val keyStore: KeyStore by lazy(KeyStoreSupplier)

        /**
         * load(null) initializes a key store that takes no input stream. Failures map to
         * DATA_STORAGE_DECRYPTION_FAILED whatever the caller was doing.
         */
        internal fun createKeyStore(): KeyStore {
            try {
                return KeyStore.getInstance(StringDecoder.decodeAndIntern("", '\u00cf', '\u00c1', '\u0000')).also { it.load(null) }
            } catch (e: Exception) {
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }
        }
    }

}
