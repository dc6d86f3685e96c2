/*
 * Contract for reading and writing stored device, user, token and capability settings. The user
 * id, key alias, enabled and access-token methods declare reflection exceptions, so callers must
 * handle IllegalAccessException and NoSuchMethodException.
 */
package app.ble;

public interface SettingsStore {
    String getPushProvider();
    String getDeviceModel();
    String getAccessToken();
    String getDeviceId();
    String getSimOperator();
    String getUserId() throws IllegalAccessException, NoSuchMethodException;
    String getKeyAlias() throws IllegalAccessException, NoSuchMethodException;
    String getOsVersion();
    String getDeviceManufacturer();
    String getUserName();
    long getRetryDelay();
    long getLastUpdated();
    String getPublicKey();
    /**
     * Takes a key argument, so expiry is looked up per key rather than kept as a single value.
     */
    long getExpiry(String key);
    boolean isRegistered();
    boolean supportsBle();
    boolean isDebug();
    boolean supportsHce();
    boolean isExpired();
    boolean isRooted();
    void setEnabled(boolean enabled) throws IllegalAccessException, NoSuchMethodException;
    void setAccessToken(String accessToken) throws IllegalAccessException, NoSuchMethodException;
    void setDeviceId(String deviceId);
    void setTokenWithExpiry(String token, long expiryEpochMillis);
    void setLastUpdated(long timestamp);
    void clearCache();
}
