/*
 * Holds mutable static settings shared across the app: folder and file names, a sample size, a
 * processing flag and a list of cached bitmaps.
 */
package app.config;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppConfig {
    public static boolean isEnabled=true;
    public static String appFolderName="PicArtStudio";
    public static String tempImageName="CropImage1.jpg";
    public static String fontFileName="Comfortaa-Bold.ttf";
    public static int sampleSize=1;
    public static boolean isProcessing;
    public static ArrayList<Bitmap> bitmapCache=new ArrayList<>();

}
