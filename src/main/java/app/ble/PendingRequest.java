/*
 * An immutable key for a request: equals and hashCode both use primaryId, secondaryId and kind,
 * and any of them may be null.
 */
package app.ble;

/**
 * Value class holding two ids and a request kind.
 */
public class PendingRequest {
    private final String primaryId;
    private final String secondaryId;    // May be null
    private final HttpClient.HttpMethod kind;

    public PendingRequest(String primaryId, String secondaryId, HttpClient.HttpMethod kind) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.kind = kind;
    }

    public HttpClient.HttpMethod getKind() {
        return kind;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PendingRequest that = (PendingRequest) o;

        // Two null primaryIds match each other; a null and a non-null primaryId never do.
        if (primaryId != null ? !primaryId.equals(that.primaryId) : that.primaryId != null)
            return false;
        if (kind != that.kind) return false;
        return secondaryId != null ? secondaryId.equals(that.secondaryId) : that.secondaryId == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null hashing to 0. For example, two requests
        // with ids "a" and null and the same kind are equal and hash alike.
        int result = primaryId != null ? primaryId.hashCode() : 0;
        result = 31 * result + (secondaryId != null ? secondaryId.hashCode() : 0);
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        return result;
    }
}
