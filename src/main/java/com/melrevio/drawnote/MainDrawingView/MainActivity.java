/*
 * Runs the drawing screen: toolbar items drive a DrawingView, open dialogs whose sliders choose
 * stroke width, stroke color and board color, and save the board's image path with a date through
 * MySQLiteHandler. The chosen color, width and background live in fields, so the brush can be
 * rebuilt after erasing or clearing. The eraser paints with the background color, and most toolbar
 * items first leave eraser mode by reapplying lastColor and currentStrokeWidth. The two color
 * dialogs share one AlertDialog field but write separate sets of channel fields.
 */
package com.melrevio.drawnote.MainDrawingView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.melrevio.drawnote.MainDrawingView.layout.DrawingView;
import com.melrevio.drawnote.R;
import com.melrevio.drawnote.beans.Drawing;
import com.melrevio.drawnote.model.MySQLiteHandler;
import com.melrevio.drawnote.old_drawings.SavedDrawings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener{
    public static final String TAG = "Melrevio";

    /**
     * Width last chosen on the width slider; it presets that slider and restores the brush after
     * erasing, and it changes as soon as the slider moves.
     */
    private int currentStrokeWidth = 10;
    /**
     * Stroke color set only by the color dialog's button; it is reapplied whenever eraser mode
     * ends.
     */
    private int lastColor = Color.BLACK;
    private DrawingView drawingView;
    /**
     * Preview swatches of the open color dialogs; the show methods assign them before attaching
     * listeners, because the listeners paint into them.
     */
    private View colorChosen;
    private View colorChosenBackground;

    // database class
    private MySQLiteHandler mySQLiteHandler;

    /**
     * Rebuilt by each show method, so it only matters while a dialog is being created.
     */
    private AlertDialog.Builder builder;
    private AlertDialog strokeDialog;
    /**
     * Holds whichever color dialog was shown last; both the stroke and background dialogs are
     * stored here, and each one's button dismisses through it.
     */
    private AlertDialog colorDialog;

    /**
     * Stroke color channels kept between dialog openings so the sliders reopen at the last values;
     * opaque black matches lastColor's start.
     */
    private int alpha = 255;
    private int red = 0;
    private int green = 0;
    private int blue = 0;

    /**
     * Background channels; alpha starts opaque and the others are filled from the board's color in
     * onCreate.
     */
    private int alphaBackground = 255;
    private int redBackground = 0;
    private int greenBackground = 0;
    private int blueBackground = 0;

    /**
     * Color the board was last set to, which is also the color the eraser paints with.
     */
    private int backgroundColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.mainActivityToolbarId);

        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(this);

        drawingView = findViewById(R.id.drawingBoardId);
        backgroundColor = getResources().getColor(R.color.yellow);
        // The background dialog's sliders start at the board's color.
        redBackground = Color.red(backgroundColor);
        greenBackground = Color.green(backgroundColor);
        blueBackground = Color.blue(backgroundColor);

        mySQLiteHandler = new MySQLiteHandler(this);
        Log.d(TAG, "onCreate: number of saved drawings main activity: " + mySQLiteHandler.getCount());

    }

    /**
     * True after the eraser item until another toolbar item (other than saved drawings) restores
     * the stored brush.
     */
    private boolean eraserOn = false;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.savedImagesId:
                Intent intent = new Intent(this, SavedDrawings.class);
                startActivity(intent);
                break;
            case R.id.brushId:
                // Brush only ends eraser mode; with the eraser already off, it changes nothing.
                if (eraserOn){
                    eraserOn = false;
                    drawingView.setPaintLineSettings(lastColor, currentStrokeWidth);
                }
                break;
            case R.id.lineWidthIconId:
                if(eraserOn){
                    eraserOn = false;
                    drawingView.setPaintLineSettings(lastColor,currentStrokeWidth);
                }
                // create alert to show stroke size
                // incorporate alert with seekBar of stroke thickness
                showWidthLineDialog();
                break;
            case R.id.eraserId:
                // The eraser is a brush in the board's background color, so the background must be
                // current when this runs.
                eraserOn = true;
                drawingView.switchEraserOn(backgroundColor);
                break;
            case R.id.colorBalletIconId:
                if(eraserOn){
                    eraserOn = false;
                    drawingView.setPaintLineSettings(lastColor,currentStrokeWidth);
                }
                showColorPalletDialog();
                break;
            case R.id.backgroundId:
                if(eraserOn){
                    eraserOn = false;
                    drawingView.setPaintLineSettings(lastColor,currentStrokeWidth);
                }
                showBackgroundColorPalletDialog();
                break;

            case R.id.saveIconId:
                if(eraserOn){
                    eraserOn = false;
                    drawingView.setPaintLineSettings(lastColor,currentStrokeWidth);
                }
                // Eraser mode has just ended, so the board is saved first and the returned path is
                // then recorded with a readable date.
                String path = drawingView.saveDrawing();
                String date = getSimpleDate();
                Drawing drawing = new Drawing(path,date,(int)System.currentTimeMillis());
                mySQLiteHandler.addDrawing(drawing);
                Log.d(TAG, "onMenuItemClick: mySQLiteHandler.getCount(): " + mySQLiteHandler.getCount());

                break;
            case R.id.binId:
                if(eraserOn){
                    eraserOn = false;
                    drawingView.setPaintLineSettings(lastColor,currentStrokeWidth);
                }
                drawingView.clear();
                // Reapplies the stored color and width after clearing, even when the eraser was
                // already off.
                drawingView.setPaintLineSettings(lastColor,currentStrokeWidth);

                break;
        }
        return true;
    }

    /**
     * Formats today as full month name, two-digit day and four-digit year, in the device's default
     * locale.
     */
    String getSimpleDate() {
        Date dateObj = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        return dateFormat.format(dateObj);
    }

    private void showWidthLineDialog(){
        builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its button.
        builder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.width_dialog, null);
        mView.setMinimumHeight(500);

        final SeekBar seekBar = mView.findViewById(R.id.seekBarChangeStrokeWidthId);
        // Set before the listener is attached below, so this call does not feed back into
        // currentStrokeWidth or the preview.
        seekBar.setProgress(currentStrokeWidth);

        Button btnSetNewWidth = mView.findViewById(R.id.btnSetNewWidthId);

        btnSetNewWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The board gets the width only on the button press, though currentStrokeWidth
                // already follows every slider move.
                drawingView.setStrokeWidth(seekBar.getProgress());
                strokeDialog.dismiss();
            }
        });

        seekBar.setOnSeekBarChangeListener(strokeWidthChangeListener);

        builder.setView(mView);
        strokeDialog = builder.create();
        strokeDialog.show();
    }

    /**
     * Draws a width preview on an off-screen 400 by 400 bitmap: 400/13 is 30 in integer math, so
     * the line runs from x 30 to x 370 at y 200, with a round cap in the board's draw color.
     */
    private SeekBar.OnSeekBarChangeListener strokeWidthChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int width = 400;
        int height = 400;

        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Paint p = new Paint();
            p.setColor(drawingView.getDrawColor());
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(progress);
            currentStrokeWidth = progress;
            // Wipes the bitmap to white before each redraw so thinner lines do not show over
            // earlier, thicker ones.
            bitmap.eraseColor(Color.WHITE);
            canvas.drawLine(width/13,height/2,( (width-width/13) ),height/2,p);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private SeekBar.OnSeekBarChangeListener backgroundChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both color dialogs inflate the same layout, so the slider ids are the same; only the
            // fields written differ from colorSeekBarChanged.
            switch (seekBar.getId()){
                case R.id.alphaSeekBarId:
                    alphaBackground = progress;
                    colorChosenBackground.setBackgroundColor(Color.argb(alphaBackground,redBackground,greenBackground,blueBackground));
                    break;
                case R.id.blueSeekBarId:
                    blueBackground = progress;
                    colorChosenBackground.setBackgroundColor(Color.argb(alphaBackground,redBackground,greenBackground,blueBackground));
                    break;
                case R.id.greenSeekBarId:
                    greenBackground = progress;
                    colorChosenBackground.setBackgroundColor(Color.argb(alphaBackground,redBackground,greenBackground,blueBackground));
                    break;
                case R.id.redSeekBarId:
                    redBackground = progress;
                    colorChosenBackground.setBackgroundColor(Color.argb(alphaBackground,redBackground,greenBackground,blueBackground));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void showColorPalletDialog(){
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.color_dialog, null);
        final SeekBar alphaSeekBar = mView.findViewById(R.id.alphaSeekBarId);
        final SeekBar redSeekBar = mView.findViewById(R.id.redSeekBarId);
        final SeekBar greenSeekBar = mView.findViewById(R.id.greenSeekBarId);
        final SeekBar blueSeekBar = mView.findViewById(R.id.blueSeekBarId);

        Button btnSetColor = mView.findViewById(R.id.btnSetColorId);
        colorChosen = mView.findViewById(R.id.colorViewId);

        // The swatch starts at the stored channels, so reopening shows the previous choice.
        colorChosen.setBackgroundColor(Color.argb(alpha,red,green,blue));

        btnSetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The board and lastColor get the same value so that leaving eraser mode restores
                // this color.
                drawingView.setDrawColor(Color.argb(alpha,red,green,blue));
                lastColor = Color.argb(alpha,red,green,blue);
                colorDialog.dismiss();
            }
        });

        // Attached before the sliders are preset, so any callback from those setProgress calls
        // writes back the same stored values.
        alphaSeekBar .setOnSeekBarChangeListener(colorSeekBarChanged);
        redSeekBar .setOnSeekBarChangeListener(colorSeekBarChanged);
        greenSeekBar .setOnSeekBarChangeListener(colorSeekBarChanged);
        blueSeekBar .setOnSeekBarChangeListener(colorSeekBarChanged);

        alphaSeekBar.setProgress(alpha);
        redSeekBar.setProgress(red);
        greenSeekBar.setProgress(green);
        blueSeekBar.setProgress(blue);

        builder.setView(mView);
        colorDialog = builder.create();
        colorDialog.show();

    }

    private void showBackgroundColorPalletDialog(){
        builder = new AlertDialog.Builder(this);
        // Unlike the stroke dialogs this one is cancelable; closing it without the button leaves
        // backgroundColor unchanged while the channel fields keep the slider values.
        View mView = getLayoutInflater().inflate(R.layout.color_dialog, null);
        final SeekBar alphaSeekBar = mView.findViewById(R.id.alphaSeekBarId);
        final SeekBar redSeekBar = mView.findViewById(R.id.redSeekBarId);
        final SeekBar greenSeekBar = mView.findViewById(R.id.greenSeekBarId);
        final SeekBar blueSeekBar = mView.findViewById(R.id.blueSeekBarId);

        Button btnSetColor = mView.findViewById(R.id.btnSetColorId);
        colorChosenBackground = mView.findViewById(R.id.colorViewId);

        // The swatch starts at the board's actual color rather than at the channel fields.
        colorChosenBackground.setBackgroundColor(backgroundColor);

        btnSetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawing is cleared before the board takes its new color, so any existing
                // strokes are lost.
                drawingView.clear();
                backgroundColor = Color.argb(alphaBackground,redBackground,greenBackground,blueBackground);
                drawingView.changeBackgroundColor(backgroundColor);
                colorDialog.dismiss();
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(backgroundChangeListener);
        redSeekBar.setOnSeekBarChangeListener(backgroundChangeListener);
        greenSeekBar.setOnSeekBarChangeListener(backgroundChangeListener);
        blueSeekBar.setOnSeekBarChangeListener(backgroundChangeListener);

        // Presets run after attachment, so backgroundChangeListener sees them and
        // colorChosenBackground must already be assigned.
        alphaSeekBar.setProgress(alphaBackground);
        redSeekBar.setProgress(redBackground);
        greenSeekBar.setProgress(greenBackground);
        blueSeekBar.setProgress(blueBackground);

        builder.setView(mView);
        colorDialog = builder.create();
        colorDialog.show();

    }

    /**
     * Mirrors backgroundChangeListener for the stroke color. It writes into alpha, red, green and
     * blue, which are applied only through the color dialog's button.
     */
    private SeekBar.OnSeekBarChangeListener colorSeekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()){
                case R.id.alphaSeekBarId:
                    alpha = progress;
                    colorChosen.setBackgroundColor(Color.argb(alpha,red,green,blue));
                    break;
                case R.id.blueSeekBarId:
                    blue = progress;
                    colorChosen.setBackgroundColor(Color.argb(alpha,red,green,blue));
                    break;
                case R.id.greenSeekBarId:
                    green = progress;
                    colorChosen.setBackgroundColor(Color.argb(alpha,red,green,blue));
                    break;
                case R.id.redSeekBarId:
                    red = progress;
                    colorChosen.setBackgroundColor(Color.argb(alpha,red,green,blue));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
