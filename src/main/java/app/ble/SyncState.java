/*
 * Holds a sync status code and the last server sync time as a date.
 */
package app.ble;

import java.util.Date;

public class SyncState {
    private int status;
    private Date lastServerSyncDate;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A time of -1 leaves the previously stored date unchanged.
     */
    public void setLastServerSyncTime(long time) {
        if (time != -1)
            this.lastServerSyncDate = new Date(time);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns a copy so callers cannot change the stored date, or null if none was ever set.
     */
    public Date getLastServerSyncDate() {
        if (lastServerSyncDate != null) {
            return new Date(lastServerSyncDate.getTime());
        }
        return null;
    }
}
