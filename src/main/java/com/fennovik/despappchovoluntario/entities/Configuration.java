/*
 * Holds one set of settings as a plain mutable bean: an id, two on/off flags for broadcast and
 * central, and the central number, text, call count and interval. Each field is read and written
 * through its own getter and setter, with no checks.
 */
package com.fennovik.despappchovoluntario.entities;

public class Configuration {
    /**
     * No constructor assigns anything, so until a setter runs the ints read as 0, the flags as
     * false and the two strings as null.
     */
    private int id;
    private boolean allowBroadcast;
    private boolean allowCentral;
    private String centralNumber;
    private String centralText;
    /**
     * The setters accept any int here, including zero or negatives.
     */
    private int centralCalls;
    private int centralInterval;

    public boolean isAllowBroadcast() {
        return allowBroadcast;
    }

    public void setAllowBroadcast(boolean allowBroadcast) {
        this.allowBroadcast = allowBroadcast;
    }

    public boolean isAllowCentral() {
        return allowCentral;
    }

    public void setAllowCentral(boolean allowCentral) {
        this.allowCentral = allowCentral;
    }

    public String getCentralNumber() {
        return centralNumber;
    }

    public void setCentralNumber(String centralNumber) {
        this.centralNumber = centralNumber;
    }

    public String getCentralText() {
        return centralText;
    }

    public void setCentralText(String centralText) {
        this.centralText = centralText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCentralCalls() {
        return centralCalls;
    }

    public void setCentralCalls(int centralCalls) {
        this.centralCalls = centralCalls;
    }

    public int getCentralInterval() {
        return centralInterval;
    }

    public void setCentralInterval(int centralInterval) {
        this.centralInterval = centralInterval;
    }
}
