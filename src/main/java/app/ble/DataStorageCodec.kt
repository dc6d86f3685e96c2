/*
 * Converts arrays of byte arrays to one UTF-8 text payload and back around the calls to credential
 * and retrieveRaw. encrypt Base64-encodes each element, joins the strings and passes the bytes on
 * with keyId; decrypt splits retrieveRaw's text and decodes each piece; serialize returns
 * retrieveRaw's bytes as they are. All three report failures through dispatchEvent, which looks up
 * the applet callback anew on each call.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

/**
 * Packs an array of byte arrays into one payload of delimited Base64 segments before handing it to [credential],
 * and unpacks the bytes returned by [retrieveRaw] the same way.
 *
 * Failures are reported to the applet callback as session events before the exception is rethrown.
 */
abstract class DataStorageCodec() : KeyAliasSet {
    private val logger: Logger = LoggerFactory.getLogger(DataStorageCodec::class.java)!!

    private fun Array<ByteArray>.encodeBase64List(): List<String> {
        return map {
            Base64.toBase64String(it)
        }
    }

    private fun List<String>.joinSegments(): String {
        return joinToString(HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00a3', '\u0001'))
    }

    private fun String.splitSegments(): List<String> {
        // dropLastWhile removes trailing empty pieces, so text ending in the separator, as "QQ=="
        // plus separator splitting to ["QQ==", ""], yields just ["QQ=="], and empty text yields an
        // empty array.
        return split(HiddenStringDecoder.b043Bлл043Bл043Bл("", '[', '\u0002')).dropLastWhile { it.isEmpty() }
    }

    private fun List<String>.decodeBase64List(): Array<ByteArray> {
        return map {
            Base64.decode(it)
        }.toTypedArray()
    }

    // Forwards the event to the applet callback, if the current MobileKeys instance provides one.
    private fun dispatchEvent(config: SdkEvent) {
        // The as? cast gives null when the current MobileKeys is another implementation, and then
        // no event is sent.
        val api = (MobileKeysApi.getInstance().getMobileKeys() as? BleMobileKeys)?.getAppletCallback()
        api?.onSession(config)
    }

    open fun encrypt(value: Array<ByteArray>, keyId: String?): CredentialRequest {
        // An ApiException from credential is reported and rethrown with its own code, while
        // UnsupportedEncodingException is wrapped with DATA_STORAGE_ENCRYPTION_FAILED.
        try {
            val joined = value.encodeBase64List().joinSegments()
            return credential(joined.toByteArray(Charsets.UTF_8), keyId)
        } catch (e: UnsupportedEncodingException) {
            dispatchEvent(ErrorEvent(ErrorEvent.ErrorType.ENCRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            dispatchEvent(ErrorEvent(ErrorEvent.ErrorType.ENCRYPT_FAILED))
            throw e
        }
    }

    open fun decrypt(value: CredentialRequest): Array<ByteArray> {
        try {
            val joined = String(retrieveRaw(value), Charsets.UTF_8)
            val list = joined.splitSegments()
            // A segment that is not valid Base64 makes Base64.decode throw DecoderException, which
            // is wrapped as DATA_STORAGE_DECRYPTION_FAILED.
            return list.decodeBase64List()
        } catch (ex: UnsupportedEncodingException) {
            dispatchEvent(ErrorEvent(ErrorEvent.ErrorType.DECRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        } catch (ex: DecoderException) {
            dispatchEvent(ErrorEvent(ErrorEvent.ErrorType.DECRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        } catch (e: ApiException) {
            dispatchEvent(ErrorEvent(ErrorEvent.ErrorType.DECRYPT_FAILED))
            throw e
        }
    }

    @Throws(ApiException::class)
    open fun serialize(value: CredentialRequest): ByteArray {
        try {
            return retrieveRaw(value)
        } catch (e: ApiException) {
            // Only an ApiException caused by InvalidKeyException sends InvalidKeyEvent; every
            // ApiException is rethrown either way, and other exceptions pass through with no
            // event.
            if (e.cause is InvalidKeyException) {
                dispatchEvent(InvalidKeyEvent())
            }
            throw e
        }
    }
}
