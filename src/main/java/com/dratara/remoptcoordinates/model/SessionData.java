/*
 * Mutable holder for a session's user details and three long ids, with only plain getters and
 * setters. Nothing is validated or derived here. The five String fields read null until they are
 * set.
 */
package com.dratara.remoptcoordinates.model;

public class SessionData {

    private String userName;
    private String email;
    /**
     * The verified status is kept as text, not as a boolean, and nothing here converts it.
     */
    private String verified;
    private String projectCode;
    private String cpf;
    /**
     * Ids read zero until set.
     */
    private long id;
    /**
     * projectId and projectCode are set separately, and nothing here keeps them in step.
     */
    private long projectId;
    private long userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getVerified() {
        return verified;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public long getId() {
        return id;
    }

    public void setProjectCode(String projectCode) { this.projectCode = projectCode; }

    public String getProjectCode() { return projectCode; }

    public void setCpf(String cpf) { this.cpf = cpf; }

    public String getCpf() { return cpf; }

    public long getProjectId() {
        return projectId;
    }

    public long getUserId() {
        return userId;
    }
}
