package app.ble

/** The kind of a [ScoreRange] row; only its name is sent. No caller in the repository names a kind. */
enum class RangeKind
