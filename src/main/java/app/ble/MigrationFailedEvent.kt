package app.ble

/**
 * Reported when a migration step fails: the steps migrated before it, and the failed one.
 */
class MigrationFailedEvent(migrated: List<String>, failed: String) : ParameterMap(
    SdkEvent.Kind.ERROR,
    "migrated" to migrated,
    "failed" to failed,
)
