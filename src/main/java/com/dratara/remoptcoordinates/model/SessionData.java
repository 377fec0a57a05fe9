package com.dratara.remoptcoordinates.model;

/**
 * Mutable record of one session; fields are set one by one and nothing keeps them consistent.
 */
public class SessionData {

    private String userName;
    private String token;
    private String deviceId;
    private String projectCode;
    private String siteCode;
    /**
     * Times read zero until set.
     */
    private long startedAt;
    private long finishedAt;
    /**
     * Duration is stored as given, never computed from startedAt and finishedAt.
     */
    private long duration;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFinishedAt(long finishedAt) {
        this.finishedAt = finishedAt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setProjectCode(String projectCode) { this.projectCode = projectCode; }

    public String getProjectCode() { return projectCode; }

    public void setSiteCode(String siteCode) { this.siteCode = siteCode; }

    public String getSiteCode() { return siteCode; }

    public long getFinishedAt() {
        return finishedAt;
    }

    public long getDuration() {
        return duration;
    }
}
