/*
 * The coordinates, precision and speed are stored as Strings, so any parsing into numbers or range
 * checks happen wherever the values are read. The six long ids read 0 and every String reads null
 * until its setter is called. Getters return exactly what was last set.
 */
package com.dratara.remoptcoordinates.model;

/**
 * Mutable record of one GPS point's text fields and numeric readings; each field is set on its own and
 * nothing is checked or derived here.
 */
public class SiteData {

    private String time;
    /**
     * Latitude and longitude are plain text; a malformed value is stored and returned unchanged.
     */
    private String latitude;
    private String longitude;
    private String precision;
    private String speed;
    /**
     * The routeType name sits beside routeTypeId, and the two are set independently, so they can
     * disagree.
     */
    private String routeType;
    /**
     * projectName and projectId are set separately; changing one does not update the other.
     */
    private String projectName;
    private String provider;

    private long id;
    private long routeId;
    private long projectId;
    private long userId;
    private long routeTypeId;
    /**
     * networkTypeId has no matching text field, unlike routeTypeId.
     */
    private long networkTypeId;
    /**
     * kmTravelled alone is a double; the ids hold whole numbers only.
     */
    private double kmTravelled;

    public String getTime() { return time; }

    public void setKmTravelled(double kmTravelled) { this.kmTravelled = kmTravelled; }

    public void setId(long id) { this.id = id; }

    public void setTime(String time) { this.time = time; }

    public String getLatitude() { return latitude; }

    public void setRouteId(long routeId) { this.routeId = routeId; }

    public void setLatitude(String latitude) { this.latitude = latitude; }

    public String getLongitude() { return longitude; }

    public void setProjectId(long projectId) { this.projectId = projectId; }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getPrecision() { return precision; }

    public void setUserId(long userId) { this.userId = userId; }

    public void setPrecision(String precision) { this.precision = precision; }

    public String getSpeed() { return speed; }

    public void setRouteTypeId(long routeTypeId) { this.routeTypeId = routeTypeId; }

    public void setSpeed(String speed) { this.speed = speed; }

    public String getRouteType() { return routeType; }

    public void setNetworkTypeId(long networkTypeId) { this.networkTypeId = networkTypeId; }

    public void setRouteType(String routeType) { this.routeType = routeType; }

    public String getProjectName() { return projectName; }

    public void setProjectName(String projectName) { this.projectName = projectName; }

    public long getId() { return id; }

    public void setProvider(String provider) { this.provider = provider; }

    public String getProvider() { return provider; }

    /**
     * Returns 0.0 until setKmTravelled is called.
     */
    public double getKmTravelled() { return kmTravelled; }

    public long getRouteId() { return routeId; }

    public long getProjectId() { return projectId; }

    public long getUserId() { return userId; }

    public long getRouteTypeId() { return routeTypeId; }

    public long getNetworkTypeId() { return networkTypeId; }
}
