/*
 * Holds the SQLite file name that TrackDatabase.getInstance opens.
 */
package com.pelrator.trackmyad.database;

public class ModelConstants {
    public static final String DB_NAME = "trackdb";
}
