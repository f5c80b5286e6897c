/*
 * Binds the Drawing list to grid cells, each showing a square thumbnail and a date, and wires tap
 * and long-press actions. Each bind loads the image through DrawingView, shows a resized mutable
 * copy, and sets listeners that capture that row's path, id and Drawing. A tap sends the loaded
 * image as PNG bytes to OldDrawing. A long press asks for confirmation, then deletes the database
 * row, the image file and the list entry before refreshing the grid. The list is the same object
 * the caller passed in, so removals here change it too.
 */
package com.melrevio.drawnote.old_drawings.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevio.drawnote.MainDrawingView.layout.DrawingView;
import com.melrevio.drawnote.OldDrawing;
import com.melrevio.drawnote.R;
import com.melrevio.drawnote.beans.Drawing;
import com.melrevio.drawnote.model.MySQLiteHandler;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
    private List<Drawing> drawings;
    private int width;
    private Context context;
    private MySQLiteHandler mySQLiteHandler;

    public MyRecyclerViewAdapter(List<Drawing> drawings, Context context, int width) {
        this.drawings = drawings;
        this.width = width;
        this.context = context;
        // This helper instance is used only for deletes from the long-press dialog.
        mySQLiteHandler = new MySQLiteHandler(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Drawing drawing = drawings.get(position);
        String date = drawing.getDate();
        // The image is read again from storage on every bind, including when a recycled holder is
        // rebound.
        holder.setImageBitmap(drawing.getPath(), drawing.getId(), width, drawing);
        holder.setDate(date);
    }

    @Override
    public int getItemCount() {
        return drawings.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imgDrawing;
        TextView txtDrawingDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgDrawing = itemView.findViewById(R.id.imgDrawingId);
            txtDrawingDate = itemView.findViewById(R.id.txtDateId);
        }

        void setImageBitmap(final String drawingPath, final int id, int width, final Drawing drawing) {
            final Bitmap imageBitmap = DrawingView.loadImageFromStorage(drawingPath);

            // The copy is made mutable (second argument true) because setHeight and setWidth work
            // only on mutable bitmaps; the loaded original stays unchanged for the tap handler.
            Bitmap newBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
            newBitmap.setHeight(width);
            newBitmap.setWidth(width);

            imgDrawing.setImageBitmap(newBitmap);
            // A square cell of half the screen width, so two cells fit across the grid.
            imgDrawing.setLayoutParams(new LinearLayout.LayoutParams(width / 2, width / 2));

            // Listeners are set on every bind, replacing the ones left from the row this holder
            // showed before.
            imgDrawing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Compresses the original, not the resized copy; PNG is lossless, so the
                    // quality value 100 has no effect.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    Intent intent = new Intent(context, OldDrawing.class);
                    intent.putExtra("image", byteArray);
                    context.startActivity(intent);
                }
            });
            imgDrawing.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                    // Not cancelable, so the dialog closes only through YES or No.
                    mBuilder.setCancelable(false);
                    mBuilder.setTitle("Delete Image");
                    mBuilder.setMessage("Are you sure you want to delete this image?");
                    mBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                            imgDrawing.setOnClickListener(null);

                            mySQLiteHandler.deleteDrawing(id);
                            DrawingView.deleteImage(drawingPath);
                            // Drawing does not override equals, so this removes the exact object
                            // captured at bind time.
                            drawings.remove(drawing);

                            dialogInterface.dismiss();
                            Toast.makeText(context, "Image has been deleted", Toast.LENGTH_SHORT).show();
                            // Rebinds every row so the removed cell disappears and the later
                            // positions shift up.
                            notifyDataSetChanged();
                        }
                    });
                    mBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog alertDialog = mBuilder.create();
                    alertDialog.show();

                    return true;
                }
            });

        }

        void setDate(String date) {
            txtDrawingDate.setText(date);
        }
    }
}
