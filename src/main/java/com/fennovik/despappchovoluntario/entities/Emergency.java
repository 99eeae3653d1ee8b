/*
 * Holds one stored emergency as an id plus three strings; the values are set once in the
 * constructor and only read back, since there are no setters.
 */
package com.fennovik.despappchovoluntario.entities;

/**
 * One row of the emergencies table, with its columns in their order.
 */
public class Emergency {
    private int id;
    /**
     * Kept as text exactly as stored, not parsed into a date type.
     */
    private String date;
    private String code;
    private String location;

    public Emergency(int id, String date, String code, String location) {
        this.id = id;
        this.date = date;
        this.code = code;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getCode() {
        return code;
    }

    public String getLocation() {
        return location;
    }
}
