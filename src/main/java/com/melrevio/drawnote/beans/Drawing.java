package com.melrevio.drawnote.beans;

/**
 * One saved drawing: the image path handed to DrawingView.loadImageFromStorage, its date text, and
 * the id stored as the table's primary key.
 */
public class Drawing {
    private String drawing;
    private String date;
    private int id;

    public Drawing(){

    }
    public Drawing(String drawing, String date, int id) {
        this.drawing = drawing;
        this.date = date;
        this.id = id;
    }

    public void setDrawing(String drawing) {
        this.drawing = drawing;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDrawing() {
        return drawing;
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
