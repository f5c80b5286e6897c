/*
 * Shows every stored drawing as a two-column grid of thumbnails and offers a way to start a new
 * drawing. onCreate reads all rows from MySQLiteHandler once and hands the list, together with the
 * screen width in pixels, to MyRecyclerViewAdapter, which sizes and binds each cell.
 */
package com.melrevio.drawnote.old_drawings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;

import com.melrevio.drawnote.MainDrawingView.MainActivity;
import com.melrevio.drawnote.MainDrawingView.layout.DrawingView;
import com.melrevio.drawnote.R;
import com.melrevio.drawnote.beans.Drawing;
import com.melrevio.drawnote.model.MySQLiteHandler;
import com.melrevio.drawnote.old_drawings.controller.MyRecyclerViewAdapter;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class SavedDrawings extends AppCompatActivity {
    private SharedPreferences preferences;
    private HashSet<String> placeHolder;
    private RecyclerView oldDrawingsRecyclerView;
    private FloatingActionButton fab;
    private MyRecyclerViewAdapter adapter;
    private DrawingView drawingView;
    private MySQLiteHandler mySQLiteHandler;
    public static final String TAG = "Melrevio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_drawings);

        mySQLiteHandler = new MySQLiteHandler(this);
        int count = mySQLiteHandler.getCount();

        List<Drawing> drawings = new LinkedList<>();

        oldDrawingsRecyclerView = findViewById(R.id.oldDrawingsId);
        oldDrawingsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The list is read only here, so rows added while this activity stays alive appear only
        // when it is created again.
        drawings = mySQLiteHandler.getAllDrawings();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display width in pixels; the adapter halves it so two square cells fill a row, e.g.
        // 1080 gives cells of 540 by 540.
        int width = size.x;
        adapter = new MyRecyclerViewAdapter(drawings, this, width);
        oldDrawingsRecyclerView.setAdapter(adapter);
    }

    /**
     * Takes a View so it matches the signature Android requires of click handlers named in a
     * layout; it opens MainActivity on top of this screen.
     */
    public void addNote(View view) {
        Intent newDrawingIntent = new Intent(this, MainActivity.class);
        startActivity(newDrawingIntent);
    }
}
