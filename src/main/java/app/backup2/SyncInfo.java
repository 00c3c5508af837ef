/*
 * Plain holder for sync account details and timing values.
 */
package app.backup2;

public final class SyncInfo {

    public String deviceId, region, accountName, authToken;

    public long lastSync=0;
    public long expiresAt;
}
