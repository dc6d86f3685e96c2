package app.ble

/**
 * One step of the migrations [KeySyncer] runs at startup, or a gate it checks: it says whether
 * it had nothing to do, moved the stored data, or failed.
 */
interface CredentialSource {
    fun resolveStatus(): Status

    enum class Status { NOT_REQUIRED, MIGRATED, MIGRATION_FAILED }
}
