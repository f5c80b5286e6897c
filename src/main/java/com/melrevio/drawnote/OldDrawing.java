/*
 * Shows a drawing passed as encoded image bytes in the launching Intent's "image" extra.
 */
package com.melrevio.drawnote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class OldDrawing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_drawing);
        ImageView imageView = findViewById(R.id.imgOldDrawingId);

        byte[] clickedImageByteArray = getIntent().getByteArrayExtra("image");

        // Decodes the whole array; an absent extra gives null, which fails here at length.
        Bitmap clickedImage = BitmapFactory.decodeByteArray(clickedImageByteArray, 0, clickedImageByteArray.length);
        imageView.setImageBitmap(clickedImage);

    }
}
