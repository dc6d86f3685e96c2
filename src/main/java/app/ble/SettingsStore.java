package app.ble;

public interface SettingsStore {
    String getAppId();
    String getSecret();
    String getEndpoint();
    String getDeviceId();
    String getToken();
    String getUserId() throws IllegalAccessException, NoSuchMethodException;
    String getKeyAlias() throws IllegalAccessException, NoSuchMethodException;
    String getLocale();
    String getAppVersion();
    String getUserName();
    long getRetryDelay();
    long getLastUpdated();
    String getPublicKey();
    long getExpiry(String key);
    boolean isRegistered();
    boolean isSynced();
    boolean isDebug();
    boolean hasNetwork();
    boolean isExpired();
    boolean hasToken();
    void setEnabled(boolean enabled) throws IllegalAccessException, NoSuchMethodException;
    void setHost(String host) throws IllegalAccessException, NoSuchMethodException;
    void setDeviceId(String deviceId);
    void setTokenWithExpiry(String token, long expiryEpochMillis);
    void setLastUpdated(long timestamp);
    void clearCache();
}
