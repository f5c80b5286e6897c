/*
 * Checks the saved-drawings screens end to end under Robolectric: drawings are made and saved
 * through MainActivity, each next activity is taken from the intent Robolectric recorded and
 * started with it, and the grid, cell taps, long-press deletion and the SQLite store are checked.
 * Robolectric gives each test a fresh application, so the store starts empty. The two deletion
 * tests share the saved and file fields, which longPressASavedDrawing fills.
 */
package com.melrevio.drawnote;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevio.drawnote.MainDrawingView.MainActivity;
import com.melrevio.drawnote.MainDrawingView.layout.DrawingView;
import com.melrevio.drawnote.beans.Drawing;
import com.melrevio.drawnote.model.MySQLiteHandler;
import com.melrevio.drawnote.old_drawings.SavedDrawings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved-drawing jobs, from drawings saved through MainActivity's save item.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDrawingsTest {
    MainActivity main;
    MySQLiteHandler store;

    @Before
    public void startApp() {
        main = DrawingBoardTest.startMainActivity();
        store = new MySQLiteHandler(main);
    }

    /** Saves a stroke at height y; the row's id is the save's millisecond, so no two share one. */
    void saveStroke(float y) throws InterruptedException {
        // The pause makes sure the millisecond clock has moved since any earlier save.
        Thread.sleep(2);
        DrawingBoardTest.stroke(main.findViewById(R.id.drawingBoardId), y);
        DrawingBoardTest.clickItem(main, R.id.saveIconId);
        // Clearing after each save keeps every saved file down to its own stroke.
        DrawingBoardTest.clickItem(main, R.id.binId);
    }

    <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity hands back, and removes, the next intent the activity started, or
        // null if there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building with that intent passes its extras to the new activity.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    SavedDrawings openSavedDrawings() {
        DrawingBoardTest.clickItem(main, R.id.savedImagesId);
        return startNext(main, SavedDrawings.class);
    }

    static RecyclerView grid(SavedDrawings saved) {
        return saved.findViewById(R.id.oldDrawingsId);
    }

    @Test
    public void savedImagesItemOpensTheGridOfSavedDrawings() throws Exception {
        // With no saves yet the grid has no cells.
        assertEquals(0, grid(openSavedDrawings()).getChildCount());

        saveStroke(100);
        saveStroke(200);
        RecyclerView grid = grid(openSavedDrawings());
        // Two columns, and one cell for each of the two saves.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        List<Drawing> rows = store.getAllDrawings();
        for (int i = 0; i < 2; i++) {
            // Cells follow the order of getAllDrawings: cell 0 holds the stroke saved at y 100,
            // cell 1 the one at y 200.
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            assertEquals(rows.get(i).getDate(),
                    ((TextView) cell.findViewById(R.id.txtDateId)).getText().toString());
            ImageView image = cell.findViewById(R.id.imgDrawingId);
            assertEquals(Color.BLACK, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(150, i == 0 ? 100 : 200));
        }
    }

    @Test
    public void tapOnACellShowsThatDrawing() throws Exception {
        saveStroke(100);
        SavedDrawings saved = openSavedDrawings();
        // A tap on the only cell's image should start OldDrawing showing that same file.
        grid(saved).getChildAt(0).findViewById(R.id.imgDrawingId).performClick();
        OldDrawing old = startNext(saved, OldDrawing.class);
        ImageView image = old.findViewById(R.id.imgOldDrawingId);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(DrawingView.loadImageFromStorage(store.getAllDrawings().get(0).getPath())));
    }

    SavedDrawings saved;
    File file;

    /** Saves one drawing, opens the grid and long-presses its cell, which asks "Delete Image". */
    AlertDialog longPressASavedDrawing() throws Exception {
        saveStroke(100);
        file = new File(store.getAllDrawings().get(0).getPath());
        saved = openSavedDrawings();
        grid(saved).getChildAt(0).findViewById(R.id.imgDrawingId).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // alertTitle is the title view inside an AppCompat AlertDialog.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Delete Image", title.getText().toString());
        return dialog;
    }

    @Test
    public void longPressYesDeletesRowFileAndCell() throws Exception {
        // The positive button is the yes answer; after it the row, the file and the cell are gone
        // and a toast confirms.
        longPressASavedDrawing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store.getCount());
        assertFalse(file.exists());
        assertEquals(0, grid(saved).getChildCount());
        assertEquals("Image has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressNoKeepsRowFileAndCell() throws Exception {
        // The negative button leaves the row, the file and the cell as they were.
        longPressASavedDrawing().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.getCount());
        assertTrue(file.exists());
        assertEquals(1, grid(saved).getChildCount());
    }

    @Test
    public void floatingButtonStartsANewDrawing() {
        SavedDrawings saved = openSavedDrawings();
        ((ViewGroup) grid(saved).getParent()).getChildAt(1).performClick();
        startNext(saved, MainActivity.class);
    }

    @Test
    public void storeKeepsOneRowAnIdAndDeletesOnlyWhatIsThere() {
        MySQLiteHandler handler = new MySQLiteHandler(RuntimeEnvironment.getApplication());
        assertTrue(handler.getAllDrawings().isEmpty());
        // Both rows use id 7; the checks expect the second add to keep the first row's path and
        // date, and deleting the absent id 8 to remove nothing, leaving a count of 1.
        handler.addDrawing(new Drawing("/a.png", "May 01, 2026", 7));
        handler.addDrawing(new Drawing("/b.png", "May 02, 2026", 7));
        handler.deleteDrawing(8);
        assertEquals(1, handler.getCount());
        Drawing row = handler.getDrawing(7);
        assertEquals("/a.png", row.getPath());
        assertEquals("May 01, 2026", row.getDate());
        handler.deleteDrawing(7);
        assertTrue(handler.getAllDrawings().isEmpty());
    }
}
