/*
 * Keeps a finger-drawn picture in two layers: finished strokes on an ARGB bitmap sized in
 * onSizeChanged, and the stroke under the finger as a Path drawn live on top of it in onDraw.
 * Lifting the finger paints the path into the bitmap with the paint as it is at that moment, so
 * colour and width changes affect only later strokes. The eraser is the background colour used as
 * the stroke colour. The static helpers read and delete the PNG files that saveDrawing writes.
 */
package com.melrevio.drawnote.MainDrawingView.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The drawing board. Finished strokes are kept on a transparent bitmap drawn over the view's
 * background color, so clear() removes the strokes and leaves the background.
 */
public class DrawingView extends View {
    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only in onSizeChanged, so the view must have been sized before it draws, takes a touch
     * or is cleared.
     */
    private Bitmap strokesBitmap;
    private Canvas strokesCanvas;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black and 10 wide, as MainActivity's lastColor and currentStrokeWidth start.
        drawPaint.setColor(Color.BLACK);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the old layer so strokes survive a resize; they are copied at the top-left corner,
        // and whatever falls outside the new size is cut off.
        Bitmap oldStrokes = strokesBitmap;
        strokesBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        strokesCanvas = new Canvas(strokesBitmap);
        if (oldStrokes != null) {
            strokesCanvas.drawBitmap(oldStrokes, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(strokesBitmap, 0, 0, null);
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN below is what makes the view receive the MOVE and UP of
                // the same gesture.
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // The stroke is baked into the layer with the current paint; resetting the path
                // afterwards keeps onDraw from painting it a second time.
                strokesCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setDrawColor(int color) {
        drawPaint.setColor(color);
    }

    public int getDrawColor() {
        return drawPaint.getColor();
    }

    public void setStrokeWidth(int width) {
        drawPaint.setStrokeWidth(width);
    }

    public void setPaintLineSettings(int color, int width) {
        setDrawColor(color);
        setStrokeWidth(width);
    }

    /**
     * Strokes from now on paint in the background color over what is there.
     */
    public void switchEraserOn(int backgroundColor) {
        setDrawColor(backgroundColor);
    }

    public void changeBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void clear() {
        strokesBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    /**
     * Writes the board as it shows, background and strokes, to a new PNG file in the app's private
     * storage and returns its path.
     */
    public String saveDrawing() {
        // Needs a laid-out view, because createBitmap throws for a width or height of zero.
        Bitmap board = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the background, then the layer and any stroke in progress, the same picture
        // onDraw gives on screen.
        draw(new Canvas(board));
        try {
            // createTempFile picks a new name starting with drawing and ending in .png, so saves
            // never overwrite each other.
            File file = File.createTempFile("drawing", ".png",
                    getContext().getDir("drawings", Context.MODE_PRIVATE));
            try (FileOutputStream out = new FileOutputStream(file)) {
                board.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Bitmap loadImageFromStorage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void deleteImage(String path) {
        // A missing file is not an error here: delete then returns false and the result is not
        // used.
        new File(path).delete();
    }
}
