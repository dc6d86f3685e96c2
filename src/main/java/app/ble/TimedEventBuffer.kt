/*
 * Holds back the latest ScoreRange so a later VersionEvent can fill in its bounds before it moves
 * on. A new ScoreRange replaces the held one and emits the replaced one. A VersionEvent merges
 * into the held one and emits the merged copy, or is dropped if none is held. Other events pass
 * through. A held event older than timeoutMillis is flushed, checked only when transform runs.
 */
package app.ble

import android.os.SystemClock
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TimedEventBuffer(val timeoutMillis: Int = 5000) : Transformer {

    var lastEvent: Pair<Long, ScoreRange>? = null
    val logger: Logger = LoggerFactory.getLogger(TimedEventBuffer::class.java)

    override fun transform(events: Iterable<SdkEvent>): Iterable<SdkEvent> {
        val remaining = events.mapNotNull(::processEvent)
        val cachedEvent = lastEvent
        if (cachedEvent != null && isExpired(cachedEvent)) {
            lastEvent = null
            return remaining + cachedEvent.second
        }
        return remaining
    }

    private fun processEvent(event: SdkEvent) = when(event) {
        is ScoreRange -> swapLastEvent(event)
        is VersionEvent -> mergeWithLast(event)
        else -> event
    }

    private fun swapLastEvent(newEvent: ScoreRange): ScoreRange? {
        val previous = lastEvent?.second
        lastEvent = SystemClock.elapsedRealtime() to newEvent
        return if (previous != null) {
            "${StringDecoder.decode("", '\u00aa', '\u0003')}${previous.simpleClassName()}${StringDecoder.decodeKeyed("", '\u00a5', '\u00ac', '\u0002')}"
            previous
        } else {
            null
        }
    }

    private fun mergeWithLast(request: VersionEvent): ScoreRange? {
        val previous = lastEvent?.second
        return if (previous != null) {
            lastEvent = null
            previous.copy(minScore = request.majorVersion, maxScore = request.minorVersion)
        } else {
            "${request.simpleClassName()}${StringDecoder.decode("", '\u00a1', '\u0000')}"
            null
        }
    }

    /**
     * Uses elapsedRealtime, so wall-clock changes have no effect; stored at 1000 with a 5000
     * timeout, it expires once the clock passes 6000.
     */
    private fun isExpired(event: Pair<Long, SdkEvent>): Boolean =
        SystemClock.elapsedRealtime() > event.first + timeoutMillis

}
