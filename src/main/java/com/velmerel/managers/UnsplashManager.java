package com.velmerel.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnsplashManager {
    
    /**
     * Writes the bitmap as PNG into the app-private "Imagesfacts" directory under one of two fixed
     * names, replacing the earlier image of that kind. The ".jpg" is only part of the name.
     * Returns the directory path that loadImageFromStorage expects.
     */
    public static String saveToInternalStorage(Bitmap bitmapImage, Context context, boolean userimage) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("Imagesfacts", Context.MODE_PRIVATE);
        String imageName;
        if (userimage) {
            imageName = "Edited.jpg";
        } else {
            imageName = "Original.jpg";
        }
        File mypath = new File(directory, "facts" + imageName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * path must be the directory returned by saveToInternalStorage, and userimage must match the
     * flag used when saving. Returns null when the file does not exist.
     */
    public static Bitmap loadImageFromStorage(String path, boolean userimage) {
        String imageName;
        if (userimage) {
            imageName = "Edited.jpg";
        } else {
            imageName = "Original.jpg";
        }
        try {
            File f = new File(path, "facts" + imageName);
            FileInputStream fis = new FileInputStream(f);
            try {
                return  BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws the view at its current size, so call it after layout; a width or height of 0 makes
     * createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
    //Define a bitmap with the same size as the view
    Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
    //Bind a canvas to it
    Canvas canvas = new Canvas(returnedBitmap);
       // Get the view's background
       Drawable bgDrawable = view.getBackground();
       if (bgDrawable != null) {
          //has background drawable, then draw it on the canvas
          bgDrawable.draw(canvas);
       } else {
          //does not have background drawable, then draw white background on the canvas
          canvas.drawColor(Color.WHITE);
       }
    // draw the view on the canvas
    view.draw(canvas);
    //return the bitmap
    return returnedBitmap;
}
    
}
