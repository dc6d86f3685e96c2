package storage

/**
 * The aliases of the AndroidKeyStore keys that protect the stored data.
 */
class KeyAliases private constructor() {
    enum class Alias {
        DEFAULT;

        fun resolve(): Alias = this

        companion object {
            @JvmStatic
            fun find(name: String?, fallback: Alias): Alias = values().firstOrNull { it.name == name } ?: fallback
        }
    }
}
