/*
 * Shows the given text to the user as a short Android toast.
 */
package com.branelin.ringtones.jazzyviewpager;

import android.content.Context;
import android.widget.Toast;

public class Util {

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
