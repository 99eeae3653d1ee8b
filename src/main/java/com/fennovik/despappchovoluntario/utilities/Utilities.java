/*
 * Keeps the database name and the emergencies table schema as string constants, so the helper's
 * create and drop statements use the same table name.
 */
package com.fennovik.despappchovoluntario.utilities;

public class Utilities {
    //clase de constantes

    //constantes
    public static final String DB_NAME = "bd_despAPPchoVoluntario";
    public static final String TABLE_EMERGENCY = "emergencies";
    /**
     * The id column is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the
     * rowid, so an insert that leaves it out gets a number assigned.
     */
    public static final String FIELD_EMERGENCY_ID = "id";
    public static final String FIELD_EMERGENCY_CODE = "code";
    public static final String FIELD_EMERGENCY_DATE = "date";
    public static final String FIELD_EMERGENCY_LOCATION = "location";

    //crear tablas
    public static final String CREATE_TABLE_EMERGENCY = "CREATE TABLE " + TABLE_EMERGENCY + " (" +
            FIELD_EMERGENCY_ID + " INTEGER PRIMARY KEY, "
            + FIELD_EMERGENCY_DATE + " TEXT, "
            + FIELD_EMERGENCY_CODE + " TEXT, "
            + FIELD_EMERGENCY_LOCATION + " TEXT)";
}
