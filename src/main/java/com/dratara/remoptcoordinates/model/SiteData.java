package com.dratara.remoptcoordinates.model;

/**
 * Mutable record of one site's text fields and numeric readings; each field is set on its own and
 * nothing is checked or derived here.
 */
public class SiteData {

    private String siteName;
    private String siteCode;
    private String region;
    private String engineer;
    private String status;
    private String notes;
    private String projectName;
    private String ticket;

    /**
     * Unset numeric fields read zero and unset strings read null, so a zero reading cannot be told
     * apart from a missing one.
     */
    private long startTime;
    private long endTime;
    /**
     * Elapsed is stored as given, never computed from the start and end times.
     */
    private long elapsed;
    private long distance;
    private long latency;
    private long accuracy;
    /**
     * Altitude alone is a double; the other readings hold whole numbers only.
     */
    private double altitude;

    public String getSiteName() { return siteName; }

    public void setAltitude(double altitude) { this.altitude = altitude; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

    public void setSiteName(String siteName) { this.siteName = siteName; }

    public String getSiteCode() { return siteCode; }

    public void setEndTime(long endTime) { this.endTime = endTime; }

    public void setSiteCode(String siteCode) { this.siteCode = siteCode; }

    public String getRegion() { return region; }

    public void setElapsed(long elapsed) { this.elapsed = elapsed; }

    public void setRegion(String region) { this.region = region; }

    public String getEngineer() { return engineer; }

    public void setDistance(long distance) { this.distance = distance; }

    public void setEngineer(String engineer) { this.engineer = engineer; }

    public String getStatus() { return status; }

    public void setLatency(long latency) { this.latency = latency; }

    public void setStatus(String status) { this.status = status; }

    public String getNotes() { return notes; }

    public void setAccuracy(long accuracy) { this.accuracy = accuracy; }

    public void setNotes(String notes) { this.notes = notes; }

    public String getProjectName() { return projectName; }

    public void setProjectName(String projectName) { this.projectName = projectName; }

    public long getStartTime() { return startTime; }

    public void setTicket(String ticket) { this.ticket = ticket; }

    public String getTicket() { return ticket; }

    public double getAltitude() { return altitude; }

    public long getEndTime() { return endTime; }

    public long getElapsed() { return elapsed; }

    public long getDistance() { return distance; }

    public long getLatency() { return latency; }

    public long getAccuracy() { return accuracy; }
}
