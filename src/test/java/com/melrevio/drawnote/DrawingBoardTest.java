/*
 * Drives the board under Robolectric through MainActivity as a user would: toolbar items are fired
 * through the toolbar's menu, dialogs are found with ShadowDialog, and strokes are synthetic touch
 * events. Each result is checked by rendering the board to a bitmap and reading single pixels.
 * Each test gets a new activity from startApp, and the static helpers are shared with
 * SavedDrawingsTest.
 */
package com.melrevio.drawnote;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.melrevio.drawnote.MainDrawingView.MainActivity;
import com.melrevio.drawnote.MainDrawingView.layout.DrawingView;
import com.melrevio.drawnote.beans.Drawing;
import com.melrevio.drawnote.model.MySQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawing board's jobs, each through MainActivity's toolbar as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingBoardTest {
    /**
     * The colour the board shows wherever no stroke lies, as the checks away from strokes expect.
     */
    static final int YELLOW = 0xFFFFEB3B;

    MainActivity activity;
    DrawingView board;

    static MainActivity startMainActivity() {
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper, so the activity is fully set up before a test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Before
    public void startApp() {
        activity = startMainActivity();
        board = activity.findViewById(R.id.drawingBoardId);
    }

    /** Clicks a toolbar item the way the Toolbar's menu hands it to its listener. */
    static void clickItem(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.mainActivityToolbarId);
        toolbar.getMenu().performIdentifierAction(id, 0);
        // Idling afterwards lets dialogs and other posted work from the item appear before the
        // caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger stroke across the board at height y, from x = 50 to x = 250. */
    static void stroke(View board, float y) {
        // obtain takes down time, event time, action, x, y and meta state; dispatchTouchEvent
        // routes each event to the view's onTouchEvent like a real touch.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, y, 0));
    }

    static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the whole view includes its background, so the bitmap matches what the screen
        // shows and what saveDrawing writes.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    int pixel(int x, int y) {
        return pixels(board).getPixel(x, y);
    }

    /**
     * Sets the four colour sliders to alpha, red, green and blue in that order; the swatch check
     * in the colour test shows the dialog follows each change.
     */
    static void setSliders(Dialog dialog, int alpha, int red, int green, int blue) {
        ((SeekBar) dialog.findViewById(R.id.alphaSeekBarId)).setProgress(alpha);
        ((SeekBar) dialog.findViewById(R.id.redSeekBarId)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.greenSeekBarId)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.blueSeekBarId)).setProgress(blue);
    }

    @Test
    public void fingerDrawsAStrokeInBlackOnTheYellowBoard() {
        stroke(board, 100);
        // The default stroke is 10 wide, so the round cap reaches 5 past the last point at x 250:
        // x 253 is black, while x 280 and y 120 stay yellow.
        assertEquals(Color.BLACK, pixel(150, 100));
        assertEquals(Color.BLACK, pixel(253, 100));
        assertEquals(YELLOW, pixel(150, 120));
        assertEquals(YELLOW, pixel(280, 100));
    }

    @Test
    public void widthDialogSetsTheWidthOfTheNextStroke() {
        clickItem(activity, R.id.lineWidthIconId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarChangeStrokeWidthId)).setProgress(40);
        dialog.findViewById(R.id.btnSetNewWidthId).performClick();
        stroke(board, 100);
        // A stroke of width w centred on y 100 covers 100 ± w/2, so black at 117 and yellow at 125
        // need w/2 between 17 and 25; the default width 10 would leave 117 yellow.
        assertEquals(Color.BLACK, pixel(150, 117));
        assertEquals(YELLOW, pixel(150, 125));
    }

    @Test
    public void colourDialogMovesTheSwatchAndSetsTheStrokeColour() {
        clickItem(activity, R.id.colorBalletIconId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Alpha 255, red 255, green 0 and blue 0 make 0xFFFF0000, which is Color.RED.
        setSliders(dialog, 255, 255, 0, 0);
        View swatch = dialog.findViewById(R.id.colorViewId);
        assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
        dialog.findViewById(R.id.btnSetColorId).performClick();
        stroke(board, 100);
        assertEquals(Color.RED, pixel(150, 100));
    }

    @Test
    public void eraserPaintsTheBackgroundAndBrushBringsBackTheColour() {
        stroke(board, 100);
        clickItem(activity, R.id.eraserId);
        stroke(board, 100);
        assertEquals(YELLOW, pixel(150, 100));
        clickItem(activity, R.id.brushId);
        stroke(board, 200);
        assertEquals(Color.BLACK, pixel(150, 200));
    }

    @Test
    public void anotherItemAlsoEndsTheEraser() {
        clickItem(activity, R.id.eraserId);
        // Save is used here only as some other toolbar item; the next stroke is black again.
        clickItem(activity, R.id.saveIconId);
        stroke(board, 100);
        assertEquals(Color.BLACK, pixel(150, 100));
    }

    /** Draws a stroke, then opens the background dialog and moves its sliders to blue. */
    Dialog strokeThenBlueInBackgroundDialog() {
        stroke(board, 100);
        clickItem(activity, R.id.backgroundId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        setSliders(dialog, 255, 0, 0, 255);
        return dialog;
    }

    @Test
    public void backgroundButtonClearsTheBoardAndAppliesTheColour() {
        Dialog dialog = strokeThenBlueInBackgroundDialog();
        dialog.findViewById(R.id.btnSetColorId).performClick();
        assertEquals(Color.BLUE, pixel(150, 100));
        stroke(board, 200);
        clickItem(activity, R.id.eraserId);
        // The eraser now paints the new background colour, so it hides the stroke just drawn.
        stroke(board, 200);
        assertEquals(Color.BLUE, pixel(150, 200));
    }

    @Test
    public void backgroundDialogClosedWithoutItsButtonChangesNothing() {
        strokeThenBlueInBackgroundDialog().cancel();
        assertEquals(Color.BLACK, pixel(150, 100));
        assertEquals(YELLOW, pixel(150, 200));
    }

    @Test
    public void saveWritesThePngAndOneMoreRow() {
        stroke(board, 100);
        MySQLiteHandler store = new MySQLiteHandler(activity);
        int before = store.getCount();
        Bitmap shown = pixels(board);
        clickItem(activity, R.id.saveIconId);
        assertEquals(before + 1, store.getCount());
        List<Drawing> drawings = store.getAllDrawings();
        Drawing saved = drawings.get(drawings.size() - 1);
        // The stored date is the day of the save, formatted as month name, two-digit day and year
        // in the default locale.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(new Date()), saved.getDate());
        assertEquals(saved.getId(), store.getDrawing(saved.getId()).getId());
        Bitmap file = DrawingView.loadImageFromStorage(saved.getPath());
        // The file must match, pixel for pixel, the board rendered just before saving.
        assertEquals(true, shown.sameAs(file));
        assertEquals(Color.BLACK, file.getPixel(150, 100));
    }

    @Test
    public void binClearsTheBoard() {
        stroke(board, 100);
        clickItem(activity, R.id.binId);
        assertEquals(YELLOW, pixel(150, 100));
    }
}
