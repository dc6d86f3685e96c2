/*
 * Describes one scored range as an event of kind SCORE_RANGE: the primary constructor hands its
 * ten fields to ParameterMap as key/value pairs whose keys come from StringDecoder, with kind
 * passed as its enum name and null score bounds replaced by -1. The shorter constructor supplies
 * null for both bounds. A companion object also rebuilds twelve public strings through
 * StringDecoder when the class is first initialized.
 */
package app.ble

import java.util.Collections

/**
 * Range row whose fields are also handed to [ParameterMap] as key/value pairs.
 */
data class ScoreRange(
    private val kind: RangeKind,
    private val index: Int,
    private val startMillis: Long,
    private val title: String,
    private val durationMs: Long,
    private val weight: Long,
    private val rank: Long,
    private val label: String,
    private val minScore: Int?,
    private val maxScore: Int?,
) : ParameterMap(
    SdkEvent.Kind.SCORE_RANGE,
    StringDecoder.decodeAndIntern("", '\u00a8', '\u00b1', '\u0000') to kind.name,
    StringDecoder.decodeAndIntern("", '\u00d5', '\u000f', '\u0003') to index,
    StringDecoder.decodeAndIntern("", '\u00f4', ' ', '\u0000') to startMillis,
    StringDecoder.decodeAndIntern("", '\u00dd', 'x', '\u0003') to title,
    StringDecoder.decodeAndIntern("", '\u00ea', '\u0095', '\u0001') to durationMs,
    StringDecoder.decodeAndIntern("", 'x', '>', '\u0000') to weight,
    StringDecoder.decodeAndIntern("", '\u00e5', '\u00b6', '\u0003') to rank,
    StringDecoder.decodeAndIntern("", '\u000f', 'o', '\u0003') to label,
    StringDecoder.decodeInternedPair("", '\t', '\u0004') to (minScore ?: -1),
    StringDecoder.decodeInternedPair("", '\u00d2', '\u0004') to (maxScore ?: -1),
) {
    /**
     * Leaves minScore and maxScore null, so ParameterMap receives -1 for both; a range built from
     * these eight arguments reports -1 as each bound. Equality still separates it from a range
     * given explicit -1 bounds, because the data class compares the nullable fields themselves.
     */
    constructor(
        kind: RangeKind,
        index: Int,
        startMillis: Long,
        title: String,
        durationMs: Long,
        weight: Long,
        rank: Long,
        label: String,
    ) : this(kind, index, startMillis, title, durationMs, weight, rank, label, null, null)

    /**
     * A new immutable one-entry map is built on every read, and its value is always 1; trying to
     * add to it throws.
     */
    override val numberParameters: Map<String, Number>
        get() = Collections.singletonMap(StringDecoder.decodeInternedPair("", 'r', '\u0001'), 1)

    companion object {
        @JvmField
        var textA: String = ""

        @JvmField
        var textB: String = ""

        @JvmField
        var textC: String = ""

        @JvmField
        var textD: String = ""

        @JvmField
        var textE: String = ""

        @JvmField
        var textF: String = ""

        @JvmField
        var textG: String = ""

        @JvmField
        var textH: String = ""

        @JvmField
        var textI: String = ""

        @JvmField
        var textJ: String = ""

        @JvmField
        var textK: String = ""

        @JvmField
        var decodedText: String = ""

        // Runs once, when the class is first used, replacing each field with StringDecoder's
        // result for that field's initial value. The fields stay public and mutable, so later
        // outside writes are not passed through the decoder.
        init {
            textA = StringDecoder.decodeInternedPair(textA, '\u00ac', '\u0001')
            textB = StringDecoder.decodeInternedPair(textB, '}', '\u0005')
            textC = StringDecoder.decodeInternedPair(textC, '\u0097', '\u0001')
            textD = StringDecoder.decodeInternedPair(textD, '\r', '\u0000')
            textE = StringDecoder.decodeAndIntern(textE, '\u00d1', '+', '\u0001')
            textF = StringDecoder.decodeInternedPair(textF, 'E', '\u0004')
            textG = StringDecoder.decodeInternedPair(textG, '\u00f1', '\u0001')
            textH = StringDecoder.decodeAndIntern(textH, 'i', '\u00f4', '\u0000')
            textI = StringDecoder.decodeAndIntern(textI, '\u009b', 'M', '\u0000')
            textJ = StringDecoder.decodeInternedPair(textJ, '\u00d2', '\u0005')
            textK = StringDecoder.decodeAndIntern(textK, '\u0001', '\u00c7', '\u0003')
            decodedText = StringDecoder.decodeInternedPair(decodedText, '\u0007', '\u0005')
        }
    }
}
