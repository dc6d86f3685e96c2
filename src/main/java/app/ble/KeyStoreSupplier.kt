/*
 * Turns keystore creation into a plain function value; each call delegates to
 * KeyStoreEncryptor.createKeyStore.
 */
package app.ble

import java.security.KeyStore

object KeyStoreSupplier : () -> KeyStore {

    override fun invoke(): KeyStore = loadKeyStore()

    fun loadKeyStore(): KeyStore {
        return KeyStoreEncryptor.createKeyStore()
    }
}
