/*
 * Starts MainActivity once under Robolectric at the position given by the image system property,
 * then prints the pager's page, the title, whether the previous button is enabled and whether a
 * tone is playing.
 */
package com.branelin.ringtones.tamilbhaktiringtones;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.branelin.ringtones.jazzyviewpager.JazzyViewPager;

/**
 * Starts the app on Robolectric, its host here, and prints what the screen shows:
 * mvn -q test -Dtest=MainActivityStart -Dimage=5
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStart {

    @Test
    public void start() {
        Phone.setUp();
        // Integer.getInteger reads -Dimage as a system property and falls back to 0, so without it
        // the activity opens at the first position.
        Intent intent = new Intent().putExtra("image", Integer.getInteger("image", 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("page:     " + ((JazzyViewPager) activity.findViewById(R.id.jazzy_pager)).getCurrentItem());
        System.out.println("title:    " + ((TextView) activity.findViewById(R.id.textTitle)).getText());
        System.out.println("previous: " + (activity.imageButtonPrevious.isEnabled() ? "enabled" : "disabled"));
        System.out.println("playing:  " + (activity.mMediaPlayer != null && activity.mMediaPlayer.isPlaying()));
    }
}
