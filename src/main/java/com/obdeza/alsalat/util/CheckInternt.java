/*
 * Two static network helpers: one reports whether any network is active or connecting, and one
 * downloads an image from a URL and decodes it to a Bitmap. They share no state.
 */
package com.obdeza.alsalat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckInternt {

    public static boolean checkInternetConnectvity(Context context) {
        ConnectivityManager conmagr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conmagr.getActiveNetworkInfo();
        boolean isOnline = false;
        // getActiveNetworkInfo gives null when no network is active, which counts as offline. A
        // network that is still connecting already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            isOnline = true;
        }
        if (isOnline)
            return true;
        else
            return false;
    }
/**
 * Blocking HTTP fetch, so Android forbids calling it on the main thread. It returns null on an
 * IOException and whatever decodeStream gives for data that is not an image.
 */
public static Bitmap getBitmapFromURL(String src) {
        try {
			
		
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
			}


          catch (IOException e) {
            e.printStackTrace();

        }

        return null;
    }
}
