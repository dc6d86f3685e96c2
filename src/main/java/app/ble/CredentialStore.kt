/*
 * Moves a credential from older preference entries into a newly encrypted form. resolveStatus
 * drives the flow. When a stored state integer is positive, it picks a DataStorageCodec and
 * decrypts the old credential. It then splits the credential into a padded header block plus
 * re-encoded APPLICATION records, saves those encrypted with an Adler-32 checksum, and finally
 * removes the old entries. The preferences file, its reads and its editors are all reached through
 * reflective calls passed to invokeUnwrapped. Many methods also write the companion's mutable
 * counters.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import decoding.NameDecoder
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1ApplicationSpecific
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.zip.Adler32

class CredentialStore(private val context: Context) : CredentialSource {
    private val logger: Logger = LoggerFactory.getLogger(CredentialStore::class.java)

    /**
     * This is the codec chosen by chooseHandler whenever the preferences-based codec from
     * wrapPreferences is not selected.
     */
    fun createDefaultHandler(): app.ble.DataStorageCodec {
        return ApduEncryptor(DeviceKeyProvider(context))
    }

    @Throws(ApiException::class)
    override fun resolveStatus(): CredentialSource.Status {
        val prefs = openPreferences(context)
        // The state integer defaults to 0 when it is absent, so a missing entry yields
        // NOT_REQUIRED. Any value of 1 or more starts the migration.
        val loaded = prefs.getInt(stateKeyName, twoValue() - twoValue())
        return if (loaded > twoValue() - twoValue()) {
            // The codec chosen here is used both to decrypt the old data and to encrypt the new
            // data, so both steps run under the same scheme.
            val handler: app.ble.DataStorageCodec = chooseHandler(prefs)
            // Decrypt stored credential
            val credential: ByteArray = readStoredCredential(prefs, handler)
                ?: return CredentialSource.Status.MIGRATION_FAILED
            // Comparing against an empty array is true only when splitRecords produced no block at
            // all. Otherwise the header block is always present, even if no record follows it.
            val tlvBlocks = splitRecords(credential)
            if (!tlvBlocks.contentDeepEquals(arrayOf())) {
                val saveResult = saveCredential(tlvBlocks, prefs, handler)
                if (saveResult) {
                    // Old entries are cleared only after the new ones are committed. A failed save
                    // therefore leaves the state entry set, and the next resolveStatus call tries
                    // the migration again.
                    val clearResult = clearStoredCredential(prefs)
                    if (clearResult) {
                        CredentialSource.Status.MIGRATED
                    } else {
                        CredentialSource.Status.MIGRATION_FAILED
                    }
                } else {
                    CredentialSource.Status.MIGRATION_FAILED
                }
            } else {
                CredentialSource.Status.MIGRATION_FAILED
            }
        } else {
            CredentialSource.Status.NOT_REQUIRED
        }
    }

    /**
     * The codec is built over the given preferences. chooseHandler selects it only on API 23 or
     * later, and only when a particular stored string exists.
     */
    fun wrapPreferences(preferences: SharedPreferences): app.ble.DataStorageCodec {
        val iVariable = magicValue() * (magicValue() + oneValue()) % batchSize
        if (iVariable != expectedRemainder) {
            expectedRemainder = magicValue()
            counter = magicValue()
        }
        return KeyStoreEncryptor(preferences)
    }

    /**
     * The result is a fixed 512-byte header block followed by one 32767-byte block per leading
     * APPLICATION record. Each block is zero-padded after its data.
     */
    private fun splitRecords(data: ByteArray): Array<ByteArray> {
        val blocks = mutableListOf<ByteArray>()
        // First block is fixed size, starting at index 0
        try {
            val fixedBlock = ByteArray(bufferLength)
            // Only bytes 0..133 go into the header block. Bytes 134..511 of that block stay zero.
            val headerSlice = Arrays.copyOfRange(data, zeroValue(), lengthLimit.toInt())
            System.arraycopy(headerSlice, zeroValue(), fixedBlock, zeroValue(), headerSlice.size)
            blocks.add(fixedBlock)
        } catch (ex: Exception) {
            // The list is still empty at this point, so a failed header copy leads resolveStatus
            // to report MIGRATION_FAILED.
            return blocks.toTypedArray()
        }

        // Scan for APPLICATION records
        if ((magicValue() + oneValue()) * magicValue() % batchSize != expectedRemainder) {
            counter = magicValue()
            expectedRemainder = 72
        }
        // Records start at index 135, so the byte at index 134 is skipped. For input shorter than
        // 135 bytes, copyOfRange throws, and the outer catch returns only the header block.
        val tailStart = lengthLimit.toInt() + oneValue()
        try {
            val tailBytes = Arrays.copyOfRange(data, tailStart, data.size)
            val asn1Input = ASN1InputStream(tailBytes)
            try {
                while (true) {
                    // readObject returns null at the end of the tail, which ends the loop
                    // normally.
                    val primitiveNullable = asn1Input.readObject() ?: break
                    val primitive: ASN1Primitive = primitiveNullable
                    // Scanning stops at the first object that is not application-specific with
                    // encoded first byte 97. Anything after that object is ignored, even if it
                    // would match.
                    if (primitive is ASN1ApplicationSpecific && primitive.getEncoded()[zeroValue()].toInt() == 97) {
                        val block = ByteArray(maxChunkLength)
                        val stream = FluentOutputStream()
                        val contentBytes = primitive.getContents()
                        stream.write(97.toByte())
                        // The record is rebuilt as byte 97, then a length written with width
                        // argument 2, then the original contents. The padding therefore does not
                        // affect how the record is framed.
                        stream.writeLength(contentBytes.size, 2)
                        stream.write(contentBytes)
                        val encoded = stream.toByteArray()
                        // An encoded record longer than 32767 bytes makes arraycopy throw. The
                        // outer catch then keeps only the blocks added before that record.
                        System.arraycopy(encoded, zeroValue(), block, zeroValue(), encoded.size)
                        blocks.add(block)
                    } else break
                }
            } catch (ex: IOException) {
                // Keep the records read before the unreadable one
            }
        } catch (ex: Exception) {
            // Keep the records collected so far
        }

        return blocks.toTypedArray()
    }

    /**
     * Returns the editor commit result. An ApiException from the codec is not caught here and
     * propagates out of resolveStatus.
     */
    private fun saveCredential(blocks: Array<ByteArray>, preferences: SharedPreferences, handler: app.ble.DataStorageCodec): Boolean {
        if (magicValue() * (oneValue() + magicValue()) % batchSize != 0) {
            counter = magicValue()
            retryCount = magicValue()
        }
        // The checksum is taken over the plaintext blocks before encryption and is stored next to
        // the ciphertext.
        val checksum = checksum(blocks)
        val editor: SharedPreferences.Editor

        // Retrieve stored record ID
        val recordIdKey = StringDecoder.decodeInternedPair("", '\u00b1', '\u0002')
        val recordIdGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodePair("", '\u0004', '\u0003'), String::class.java, String::class.java)
        val existingRecordId = invokeUnwrapped(recordIdGetter, preferences, recordIdKey, null) as String?

        // Retrieve stored profile ID
        val profileIdKey = StringDecoder.decodeInternedPair("", '\u0014', '\u0004')
        val profileIdGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodeTriple("", ' ', '\u0010', '\u0003'), String::class.java, String::class.java)
        val existingProfileId = invokeUnwrapped(profileIdGetter, preferences, profileIdKey, null) as String?

        var existingProfile: ByteArray? = null
        // A profile is carried over only when a profile ID is stored. Its serialized form is
        // re-encrypted further down under the same new alias.
        if (existingProfileId != null) {
            val keyName = StringDecoder.decodeInternedPair("", '\u00dc', '\u0002')
            val keyGetter = SharedPreferences::class.java
                .getMethod(NameDecoder.decodePair("", 'u', '\u0005'), String::class.java, String::class.java)
            val storedKey = invokeUnwrapped(keyGetter, preferences, keyName, null) as String?
            existingProfile = handler.serialize(
                CredentialRequest(
                    existingProfileId,
                    CredentialRequest.Format.SECOND,
                    storedKey,
                    CredentialRequest.Format.SECOND,
                    existingRecordId
                )
            )
        }

        // The alias comes from the stored record ID, which may be null. The same alias is used to
        // encrypt both the blocks and the profile.
        val normalizedAlias = handler.recreateKey(existingRecordId)
        val enc = handler.encrypt(blocks, normalizedAlias)

        val editorGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodeTriple("", '=', ';', '\u0001'))
        editor = invokeUnwrapped(editorGetter, preferences) as SharedPreferences.Editor

        val ciphertextLabel = StringDecoder.decodeInternedPair("", 'V', '\u0002')
        val ciphertextValue = enc.getFirst(CredentialRequest.Format.FIRST)
        editor.putString(ciphertextLabel, ciphertextValue)

        val labelKey = StringDecoder.decodeInternedPair("", '\u00a8', '\u0000')
        val labelValue = enc.getSecond(CredentialRequest.Format.FIRST)
        editor.putString(labelKey, labelValue)

        val keyKey = StringDecoder.decodeAndIntern("", '\u0016', '&', '\u0003')
        editor.putString(keyKey, normalizedAlias)

        val checksumKey = StringDecoder.decodeAndIntern("", '[', '\u00b0', '\u0002')
        editor.putLong(checksumKey, checksum)

        // Two extra entries are written only when a profile was found. Otherwise any such entries
        // already stored are left untouched.
        if (existingProfile != null) {
            val encProfile = handler.credential(existingProfile, normalizedAlias)

            val authLabel = StringDecoder.decodeAndIntern("", '\u00b1', '\u0096', '\u0001')
            val cipherText = encProfile.getFourth()
            editor.putString(authLabel, cipherText)

            val credLabel = StringDecoder.decodeAndIntern("", 'E', '\u00a9', '\u0001')
            val tag = encProfile.getFifth()
            editor.putString(credLabel, tag)
        }

        // All puts reach storage in this single commit, so the entries are written together or the
        // method returns false.
        return editor.commit()
    }

    /**
     * Opens the preferences file named by prefsFileName with MODE_PRIVATE. The call goes through
     * invokeUnwrapped, so a failure inside the target surfaces as its own exception.
     */
    private fun openPreferences(ctx: Context): SharedPreferences {
        val getter = Context::class.java
            .getMethod(NameDecoder.decodePair("", '\u0006', '\u0000'), String::class.java, Int::class.javaPrimitiveType)
        return invokeUnwrapped(getter, ctx, prefsFileName, Context.MODE_PRIVATE) as SharedPreferences
    }

    private fun chooseHandler(preferences: SharedPreferences): app.ble.DataStorageCodec {
        // On API levels below 23, the default codec is always chosen, whatever is stored.
        val newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        val keyName = StringDecoder.decodeAndIntern("", '2', '\u00a9', '\u0000')
        val getter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodePair("", '|', '\u0000'), String::class.java, String::class.java)
        val storedValue = invokeUnwrapped(getter, preferences, keyName, null) as String?
        return if (newApi && storedValue != null) wrapPreferences(preferences) else createDefaultHandler()
    }

    /**
     * Returns null only when the primary attempt and every fallback attempt fail. resolveStatus
     * maps that null to MIGRATION_FAILED.
     */
    private fun readStoredCredential(preferences: SharedPreferences, handler: app.ble.DataStorageCodec): ByteArray? {
        val certGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodeTriple("", 'i', '\u00c8', '\u0002'), String::class.java, String::class.java)
        val certVal = invokeUnwrapped(certGetter, preferences, certKeyName, null) as String?

        val ivGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodePair("", 'C', '\u0000'), String::class.java, String::class.java)
        val ivVal = invokeUnwrapped(ivGetter, preferences, tokenKeyName, null) as String?

        val macGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodeTriple("", '2', 'm', '\u0002'), String::class.java, String::class.java)
        val macVal = invokeUnwrapped(macGetter, preferences, digestKeyName, null) as String?

        val decrypted = fetchCredential(certVal, handler, ivVal, macVal)
        if (decrypted == null) {
            val labels = fallbackKeys
            var labelIndex = zeroValue()
            val totalLabels = labels.size
            while (labelIndex < totalLabels) {
                // Each fallback passes one of the fallbackKeys strings itself in place of the
                // stored value. The strings are tried in array order, and the first non-null
                // result wins.
                val candidate = fetchCredential(certVal, handler, ivVal, labels[labelIndex])
                if (candidate != null) return candidate
                labelIndex++
                if (counter * (retryCount + counter) % batchSize != 0) {
                    counter = magicValue()
                    expectedRemainder = 67
                }
            }
            return null
        }
        return decrypted
    }

    /**
     * Only ApiException is turned into null, which is what lets readStoredCredential move on to
     * the next candidate. Any other exception propagates to the caller.
     */
    private fun fetchCredential(srcPub: String?, h: app.ble.DataStorageCodec, certId: String?, dstPub: String?): ByteArray? {
        val result = try {
            h.serialize(
                CredentialRequest(
                    srcPub,
                    CredentialRequest.Format.SECOND,
                    certId,
                    CredentialRequest.Format.SECOND,
                    dstPub
                )
            )
        } catch (ex: ApiException) {
            return null
        }
        counter = magicValue()
        counter = magicValue()
        counter = 20
        return result
    }

    /**
     * Each block is hashed over its full length, padding included. For example, a header-only
     * result feeds exactly 512 bytes, 134 of them from the data.
     */
    private fun checksum(blocks: Array<ByteArray>): Long {
        counter = magicValue()
        counter = magicValue()
        counter = 49
        // Adler-32 over all blocks
        val adler = Adler32()
        adler.reset()
        // An empty array leaves the Adler-32 state as it was after reset, so the initial value is
        // returned.
        blocks.forEach { block -> adler.update(block, zeroValue(), block.size) }
        return adler.value
    }

    /**
     * Returns the commit result. resolveStatus reports MIGRATION_FAILED when this is false, even
     * though the new data is already saved by then.
     */
    private fun clearStoredCredential(preferences: SharedPreferences): Boolean {
        if (counter * (retryCount + counter) % batchSize != 0) {
            retryCount = 16
            counter = magicValue()
        }
        val editorGetter = SharedPreferences::class.java
            .getMethod(NameDecoder.decodeTriple("", '{', 'b', '\u0001'))
        val editor = invokeUnwrapped(editorGetter, preferences) as SharedPreferences.Editor
        editor.remove(certKeyName)
        editor.remove(tokenKeyName)
        // Removing the state entry makes later resolveStatus calls read 0 and return NOT_REQUIRED.
        // The entry under digestKeyName is not removed.
        editor.remove(stateKeyName)
        return editor.commit()
    }

    // Invokes reflectively and rethrows what the target method threw
    private fun invokeUnwrapped(method: Method, target: Any, vararg args: Any?): Any? {
        try {
            return method.invoke(target, *args)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    companion object {
        /**
         * Size of the zero-padded header block, which is larger than the 134 bytes copied into it.
         */
        private const val bufferLength = 512
        /**
         * Capacity of each record block. This is also the largest re-encoded record that fits.
         */
        private const val maxChunkLength = 0x7fff
        /**
         * Number of leading bytes copied into the header. Records are read from index lengthLimit
         * + 1.
         */
        private const val lengthLimit: Short = 134
        const val batchSize = 2
        @JvmField var retryCount = 1
        @JvmField var expectedRemainder = 0
        @JvmField var counter = 46
        private var prefsFileName: String = StringDecoder.decodeInternedPair("", '\u00da', '\u0003')
        private var certKeyName: String = StringDecoder.decodeAndIntern("", '\u00c3', '\u00b1', '\u0000')
        private var tokenKeyName: String = StringDecoder.decodeInternedPair("", 'K', '\u0004')
        private var stateKeyName: String = StringDecoder.decodeAndIntern("", '\u00fb', '\u00e3', '\u0001')
        private var digestKeyName: String = StringDecoder.decodeInternedPair("", '\u0086', '\u0005')

        @JvmStatic fun zeroValue(): Int = 0
        @JvmStatic fun twoValue(): Int = 2
        @JvmStatic fun oneValue(): Int = 1
        @JvmStatic fun magicValue(): Int {
            return 97
        }

        /**
         * Built once when the companion initializes. The order of these three strings sets the
         * order of the fallback attempts in readStoredCredential.
         */
        private val fallbackKeys: Array<String> = run {
            arrayOf<String>(
                StringDecoder.decodeInternedPair("", '\u0006', '\u0004'),
                StringDecoder.decodeAndIntern("", '\u009e', '\u000c', '\u0000'),
                StringDecoder.decodeInternedPair("", '\u001d', '\u0001')
            ).also {
                val iVariable = (retryCount + counter) * counter % batchSize
                if (iVariable != expectedRemainder) {
                    counter = 96
                    expectedRemainder = magicValue()
                }
            }
        }
    }
}
