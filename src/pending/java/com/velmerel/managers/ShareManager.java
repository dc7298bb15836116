/*
 * Starts Android share sheets for text and for bitmap images. Text sharing builds an ACTION_SEND
 * intent with plain text. Image sharing first writes the bitmap as a JPEG and then sends its Uri,
 * either through a chooser or straight to one package. On API levels above 29 the image goes into
 * the MediaStore Pictures collection and a content Uri is shared; on older levels it is written as
 * a file at the external storage root and shared as a file Uri.
 */
package com.velmerel.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import com.velmerel.facts.R;
import com.velmerel.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class ShareManager {
    
    /**
     * Any Exception, such as no app being able to take the chooser, is caught and dropped, so this
     * call does not throw one to the caller.
     */
    public static void shareAppIntent(Context context) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String shareSubject = context.getString(R.string.app_name);
            myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            String shareBody = context.getString(R.string.share_app_message) + "https://play.google.com/store/apps/details?id=com.velmerel.facts";
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(myIntent, context.getString(R.string.choose_one)));
        }catch (Exception e){
        }
    }
    
    public static void shareChooserIntent(Context context, Bitmap image) {
       // API 30 and up take the MediaStore route; the else branch writes a file directly, as older
       // levels allow.
       if (Build.VERSION.SDK_INT > 29) {
          shareChooserIntentAndroidQ(context, image);
       } else {
          // Five characters of a random UUID plus ".jpg" name the file, so each share writes a new
          // file.
          String ImageName = UUID.randomUUID().toString().substring(0, 5);
          ImageName += ".jpg";
          try {
             File dir = new File(Constants.DIR_DATA);
             if (!dir.exists()) {
                dir.mkdirs();
             }
             // Setting a default VmPolicy clears any VM checks set before, which keeps the file
             // Uri passed below from raising FileUriExposedException on API 24 and up.
             StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
             StrictMode.setVmPolicy(builder.build());
             Intent shareIntent = new Intent();
             shareIntent.setAction(Intent.ACTION_SEND);
    
             shareIntent.setType("image/jpeg");
    
             // The JPEG is compressed into memory at quality 100 first and then written in one go;
             // a write failure returns before any chooser opens.
             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    
             File f = new File(Environment.getExternalStorageDirectory() + File.separator + ImageName);
             try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
             } catch (IOException e) {
                e.printStackTrace();
                return;
             }
             Uri imageUri = Uri.parse("file:///sdcard/" + ImageName);
             shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
             context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
    }
 
    /**
     * A row is inserted in the MediaStore Pictures collection under the relative path first, then
     * the JPEG is streamed into it at quality 90; a null insert result ends the share with nothing
     * shown.
     */
    public static void shareChooserIntentAndroidQ(Context context, Bitmap image) {
       // Get the directory for the user's public pictures directory.
       String path = Environment.DIRECTORY_PICTURES + File.separator + "Your Directory";
 
       // Save the screenshot to the MediaStore
       ContentValues values = new ContentValues();
       String ImageName = UUID.randomUUID().toString().substring(0, 5);
       values.put(MediaStore.MediaColumns.DISPLAY_NAME, ImageName + ".jpg");
       values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
       values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
       ContentResolver resolver = context.getContentResolver();
       OutputStream out = null;
       Uri uri = null;
       try {
 
          uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          if (uri == null) {
             return;
          }
 
          out = resolver.openOutputStream(uri);
          // A failed compress deletes the new row before anything is shared, so only a fully
          // written image reaches the chooser, by its content Uri.
          if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
             Log.d("error", "Failed to save bitmap.");
             resolver.delete(uri, null, null);
          } else {
             Intent shareIntent = new Intent();
             shareIntent.setAction(Intent.ACTION_SEND);
             shareIntent.setType("image/jpeg");
             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
             shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
             context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
          }
       } catch (IOException e) {
          if (uri != null) {
             // Don't leave an orphan entry in the MediaStore
             resolver.delete(uri, null, null);
          }
       } finally {
          // The stream is closed in finally, after the chooser has been started, on every path
          // that opened it.
          if (out != null) {
             try {
                out.close();
             } catch (IOException ioException) {
                ioException.printStackTrace();
 
             }
          }
       }
    }
    
    /**
     * Logs two events carrying the message, then builds the text as the message, the R.string.from
     * text, a space, the app name, " app: " and the R.string.share_url text; the subject is fixed
     * text.
     */
    public static void shareMessageIntent(Context context, String message) {
        MixpanelManager.registerAction("Share Touched", "Quote", message);
        MixpanelManager.registerAction("Shared", "Quote", message);

        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        String shareSubject = "Subject Here";
        myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        String shareBody = message + context.getString(R.string.from) + " " + context.getString(R.string.app_name) + " app: " + context.getString(R.string.share_url);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(myIntent, context.getString(R.string.share)));
    }

    
    /**
     * Works like shareChooserIntent, but setPackage sends the intent to the one app named by
     * pkgName and starts it with no chooser.
     */
    public static void shareToAppIntent(Context context, Bitmap image, String pkgName) {
       if (Build.VERSION.SDK_INT > 29) {
          shareToAppIntentAndroidQ(context, image, pkgName);
       } else {
          String ImageName = UUID.randomUUID().toString().substring(0, 5);
          ImageName += ".jpg";
          try {
             File dir = new File(Constants.DIR_DATA);
             if (!dir.exists()) {
                dir.mkdirs();
             }
             StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
             StrictMode.setVmPolicy(builder.build());
             Intent shareIntent = new Intent();
             shareIntent.setAction(Intent.ACTION_SEND);
             shareIntent.setPackage(pkgName);
             shareIntent.setType("image/jpeg");
    
             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    
             File f = new File(Environment.getExternalStorageDirectory() + File.separator + ImageName);
             try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
             } catch (IOException e) {
                e.printStackTrace();
                return;
             }
             Uri imageUri = Uri.parse("file:///sdcard/" + ImageName);
             shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
             // If that app is not installed, startActivity throws ActivityNotFoundException, which
             // the outer catch here logs.
             context.startActivity(shareIntent);
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
    }
 
    public static void shareToAppIntentAndroidQ(Context context, Bitmap image, String pkgName) {
       // Get the directory for the user's public pictures directory.
       String path = Environment.DIRECTORY_PICTURES + File.separator + "Your Directory";
 
       // Save the screenshot to the MediaStore
       ContentValues values = new ContentValues();
       String ImageName = UUID.randomUUID().toString().substring(0, 5);
       values.put(MediaStore.MediaColumns.DISPLAY_NAME, ImageName + ".jpg");
       values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
       values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
       ContentResolver resolver = context.getContentResolver();
       OutputStream out = null;
       Uri uri = null;
       try {
 
          uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          if (uri == null) {
             return;
          }
 
          out = resolver.openOutputStream(uri);
          if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
             Log.d("error", "Failed to save bitmap.");
             resolver.delete(uri, null, null);
          } else {
             Intent shareIntent = new Intent();
             shareIntent.setAction(Intent.ACTION_SEND);
             shareIntent.setPackage(pkgName);
             shareIntent.setType("image/jpeg");
             ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
             shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
             // Only IOException is caught on this path, so an ActivityNotFoundException for a
             // missing package reaches the caller.
             context.startActivity(shareIntent);
          }
       } catch (IOException e) {
          if (uri != null) {
             // Don't leave an orphan entry in the MediaStore
             resolver.delete(uri, null, null);
          }
       } finally {
          if (out != null) {
             try {
                out.close();
             } catch (IOException ioException) {
                ioException.printStackTrace();
             }
          }
       }
    }
    
    
}
