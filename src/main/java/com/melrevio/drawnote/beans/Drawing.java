/*
 * Plain holder for one saved drawing: its image file path, its date text and its numeric id, which
 * MySQLiteHandler maps to one table row.
 */
package com.melrevio.drawnote.beans;

public class Drawing {
    private String path;
    private String date;
    private int id;

    /**
     * The empty constructor lets getAllDrawings fill each field through the setters.
     */
    public Drawing(){

    }
    public Drawing(String path, String date, int id) {
        this.path = path;
        this.date = date;
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
