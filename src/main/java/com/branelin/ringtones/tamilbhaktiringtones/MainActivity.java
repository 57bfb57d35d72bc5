/*
 * Plays a set of 32 tones, one per page of a swipeable image pager, and lets the user set the
 * current tone as the phone ringtone or its picture as the wallpaper. Three tables filled by
 * loadRingtones (pictures, raw audio ids and titles) are matched by index, and
 * mCurrentItemPosition is the one index that the buttons, page selection, playback completion and
 * dialogs all update. startPlayer is the single place that builds and starts a player: it gets
 * audio focus, releases any old player and creates a new one for the current index. The focus
 * listener pauses, ducks or releases that player. When the last tone ends, a dialog offers to
 * restart from index 0, sometimes after an interstitial ad. Setting a ringtone copies the raw
 * resource to external storage and registers it with MediaStore.
 */
package com.branelin.ringtones.tamilbhaktiringtones;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.branelin.ringtones.jazzyviewpager.JazzyViewPager;
import com.branelin.ringtones.jazzyviewpager.OutlineContainer;
import com.branelin.ringtones.jazzyviewpager.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * Directory built in initWidgets as the external storage root, then the app_name string, then
     * "ringtones". copyRingtoneToStorage writes into it and setAsRingtone reads from it, so both
     * must agree on it.
     */
    String BASE_PATH;
    private JazzyViewPager mJazzy;
    private JazzyViewPagerAdapter mAdapter;
    /**
     * Raw audio resource ids, in the same order as listAlbumPics and stringTitle, so one index
     * selects a matching picture, tone and title.
     */
    private ArrayList<Integer> listOggRingtones;
    private ArrayList<Integer> listAlbumPics;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private InterstitialAd interstitial;
    /**
     * Fixed at 32 entries to match the two lists; setCurrentTitle indexes it directly, so adding a
     * tone also means making this array larger.
     */
    private String[] stringTitle = new String[32];
    ImageButton imageButtonPrevious, imageButtonNext, imageButtonPlay;
    TextView titleText;
    /**
     * The shared current index. It starts from the launching intent and is changed by the three
     * buttons, onPageSelected, the completion listener and showAlert. startPlayer and the ringtone
     * and wallpaper actions read it.
     */
    int mCurrentItemPosition;
    MediaPlayer mMediaPlayer;
    /**
     * True while this activity holds audio focus. startPlayer skips a new focus request when it is
     * set, and every loss case clears it so the next startPlayer asks again.
     */
    boolean audioFocusGain = false;
    boolean isPausedByFocusLoss = false;
    boolean isDuck = false;

    /**
     * Audio focus handling. isPausedByFocusLoss is set only when a transient loss pauses playback,
     * and isDuck only when a duck lowers the volume; on regained focus each one undoes its own
     * change and is then cleared.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // A null player means nothing is loaded yet, so a fresh one is built and
                    // started for the current index.
                    if (mMediaPlayer == null)
                        startPlayer();
                    else if (isDuck) {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                        isDuck=false;
                    }
                    else if (isPausedByFocusLoss) {
                        mMediaPlayer.start();
                        imageButtonPlay.setImageResource(R.drawable.ic_pause);
                        isPausedByFocusLoss=false;
                    }
                    audioFocusGain = true;
                    break;
                // Permanent loss: playback is stopped and the player is freed and set to null, so
                // the next play press or page change builds a new one.
                case AudioManager.AUDIOFOCUS_LOSS:
                    try {
                        if (mMediaPlayer != null) {
                            if(mMediaPlayer.isPlaying()) {
                                mMediaPlayer.stop();
                                imageButtonPlay.setImageResource(R.drawable.ic_play);
                            }
                            mMediaPlayer.reset();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                    } catch (Exception e) {
                    }
                    // Focus is also given up here, so audioFocusGain must be false and startPlayer
                    // will request focus again before it plays.
                    releaseAudioFocusForMyApp(MainActivity.this);
                    audioFocusGain = false;
                    break;
                // Transient loss: the player is kept and paused so that AUDIOFOCUS_GAIN can resume
                // it from the same spot.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //Pause playback
                    try {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            imageButtonPlay.setImageResource(R.drawable.ic_play);
                            isPausedByFocusLoss = true;
                        }
                    } catch (Exception e) {
                    }
                    audioFocusGain = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //Lower the volume, keep playing
                    try {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            // Ducking keeps playback running at 10% volume, so the button stays
                            // on pause. A later AUDIOFOCUS_GAIN sets the volume back to full.
                            mMediaPlayer.setVolume(0.1f, 0.1f);
                            imageButtonPlay.setImageResource(R.drawable.ic_pause);
                            isDuck=true;
                        }
                    } catch (Exception e) {
                    }
                    audioFocusGain = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent i = getIntent();
        // Reads the starting index from the "image" int extra; Bundle.getInt gives 0 when the key
        // is absent. It indexes all three tables, so it must be from 0 to 31.
        mCurrentItemPosition = i.getExtras().getInt("image");
        // Must run before the listeners and setupJazziness: it fills the tables, finds the views
        // and creates the first player.
        initWidgets();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.fsAdUnitId));
        // Once a shown interstitial closes, another ad is loaded and the pager moves to
        // mCurrentItemPosition, which showAlert has set to 0.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                initAds();
                // Moving to a different page fires onPageSelected, which starts that page's tone.
                mJazzy.setCurrentItem(mCurrentItemPosition, true);
                setCurrentTitle(mCurrentItemPosition);
            }
        });
        // First ad load, so one may be ready by the time the last tone finishes.
        initAds();
        imageButtonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page and wraps to the last page from 0. For example, 5 goes to 4,
                // and 0 goes to 31.
                if (mCurrentItemPosition == 0) {
                    mCurrentItemPosition = listAlbumPics.size() - 1;
                } else {
                    mCurrentItemPosition = mCurrentItemPosition - 1;
                }
                mJazzy.setCurrentItem(mCurrentItemPosition, true);
                setCurrentTitle(mCurrentItemPosition);
            }
        });
        // Play and pause toggle.
        imageButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer == null) {
                    // The player is null after a permanent focus loss, so one is created before
                    // isPlaying is called on it.
                    initMediaPlayer();
                }
                // Pausing keeps the player. The else branch goes through startPlayer, which
                // replaces the player, so the tone plays again from the start and does not resume.
                if (mMediaPlayer.isPlaying()) {
                    imageButtonPlay.setImageResource(R.drawable.ic_play);
                    mMediaPlayer.pause();
                } else {
                    startPlayer();
                }
            }
        });
        imageButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last index the tone is paused and the restart dialog is shown. The index
                // stays the same, so the setCurrentItem below does not change the page.
                if (mCurrentItemPosition == listAlbumPics.size() - 1) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    showAlert();
                } else {
                    mCurrentItemPosition = mCurrentItemPosition + 1;
                }
                // When the index changed, the pager move fires onPageSelected, which plays the new
                // tone.
                mJazzy.setCurrentItem(mCurrentItemPosition, true);
                setCurrentTitle(mCurrentItemPosition);
            }
        });
        // Builds the adapter and goes to the starting page. It needs mJazzy, which initWidgets
        // looks up.
        setupJazziness(JazzyViewPager.TransitionEffect.Standard);
        // The starting page selects no page, so its tone is started here.
        startPlayer();
    }

    private void initWidgets() {
        // Example result: the external storage root, then the app name, then "ringtones", joined
        // by the platform file separator.
        BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + getString(R.string.app_name)
                + File.separator
                +"ringtones";
        // Fills the tables that the rest of this method reads for the title and the player.
        loadRingtones();
        imageButtonPrevious = findViewById(R.id.imageButtonPrevious);
        imageButtonPlay = findViewById(R.id.imageButtonPlay);
        imageButtonNext = findViewById(R.id.imageButtonNext);
        // The previous button is turned off on the first page. startPlayer repeats this check
        // every time the page changes.
        if (mCurrentItemPosition == 0) {
            imageButtonPrevious.setClickable(false);
            imageButtonPrevious.setEnabled(false);
        } else {
            imageButtonPrevious.setClickable(true);
            imageButtonPrevious.setEnabled(true);
        }
        titleText = findViewById(R.id.textTitle);
        mJazzy = findViewById(R.id.jazzy_pager);
        // titleText has to be found before this call, because setCurrentTitle writes to it.
        setCurrentTitle(mCurrentItemPosition);
        // The player is only created here; onCreate starts the tone through startPlayer.
        mMediaPlayer = MediaPlayer.create(MainActivity.this, listOggRingtones.get(mCurrentItemPosition));
    }

    /**
     * Creates a player for the current index without starting it. The play button then finds it
     * not playing and calls startPlayer.
     */
    private void initMediaPlayer() {
        mMediaPlayer = MediaPlayer.create(MainActivity.this, listOggRingtones.get(mCurrentItemPosition));
    }

    /**
     * Fills three tables that must stay aligned by index. For example, index 11 pairs drawable
     * twele, raw twele and "Ringtone 12". An entry added to one table must be added to the others
     * at the same position.
     */
    private void loadRingtones() {
        listAlbumPics = new ArrayList<>();
        listAlbumPics.add(R.drawable.one);
        listAlbumPics.add(R.drawable.two);
        listAlbumPics.add(R.drawable.three);
        listAlbumPics.add(R.drawable.four);
        listAlbumPics.add(R.drawable.five);
        listAlbumPics.add(R.drawable.six);
        listAlbumPics.add(R.drawable.seven);
        listAlbumPics.add(R.drawable.eight);
        listAlbumPics.add(R.drawable.nine);
        listAlbumPics.add(R.drawable.ten);
        listAlbumPics.add(R.drawable.eleven);
        listAlbumPics.add(R.drawable.twele);
        listAlbumPics.add(R.drawable.thirteen);
        listAlbumPics.add(R.drawable.fourteen);
        listAlbumPics.add(R.drawable.fifteen);
        listAlbumPics.add(R.drawable.sixteen);
        listAlbumPics.add(R.drawable.seventeen);
        listAlbumPics.add(R.drawable.eighteen);
        listAlbumPics.add(R.drawable.nineteen);
        listAlbumPics.add(R.drawable.twenty);
        listAlbumPics.add(R.drawable.twentyone);
        listAlbumPics.add(R.drawable.twentytwo);
        listAlbumPics.add(R.drawable.twentythree);
        listAlbumPics.add(R.drawable.twentyfour);
        listAlbumPics.add(R.drawable.twentyfive);
        listAlbumPics.add(R.drawable.twentysix);
        listAlbumPics.add(R.drawable.twentyseven);
        listAlbumPics.add(R.drawable.twentyeight);
        listAlbumPics.add(R.drawable.twentynine);
        listAlbumPics.add(R.drawable.thirty);
        listAlbumPics.add(R.drawable.thirtyone);
        listAlbumPics.add(R.drawable.thirtytwo);
        // Same order as the pictures above.
        listOggRingtones = new ArrayList<>();
        listOggRingtones.add(R.raw.one);
        listOggRingtones.add(R.raw.two);
        listOggRingtones.add(R.raw.three);
        listOggRingtones.add(R.raw.four);
        listOggRingtones.add(R.raw.five);
        listOggRingtones.add(R.raw.six);
        listOggRingtones.add(R.raw.seven);
        listOggRingtones.add(R.raw.eight);
        listOggRingtones.add(R.raw.nine);
        listOggRingtones.add(R.raw.ten);
        listOggRingtones.add(R.raw.eleven);
        listOggRingtones.add(R.raw.twele);
        listOggRingtones.add(R.raw.thirteen);
        listOggRingtones.add(R.raw.fourteen);
        listOggRingtones.add(R.raw.fifteen);
        listOggRingtones.add(R.raw.sixteen);
        listOggRingtones.add(R.raw.seventeen);
        listOggRingtones.add(R.raw.eighteen);
        listOggRingtones.add(R.raw.nineteen);
        listOggRingtones.add(R.raw.twenty);
        listOggRingtones.add(R.raw.twentyone);
        listOggRingtones.add(R.raw.twentytwo);
        listOggRingtones.add(R.raw.twentythree);
        listOggRingtones.add(R.raw.twentyfour);
        listOggRingtones.add(R.raw.twentyfive);
        listOggRingtones.add(R.raw.twentysix);
        listOggRingtones.add(R.raw.twentyseven);
        listOggRingtones.add(R.raw.twentyeight);
        listOggRingtones.add(R.raw.twentynine);
        listOggRingtones.add(R.raw.thirty);
        listOggRingtones.add(R.raw.thirtyone);
        listOggRingtones.add(R.raw.thirtytwo);
        // Titles count from one, so index 0 shows "Ringtone 1".
        stringTitle[0] = "Ringtone 1";
        stringTitle[1] = "Ringtone 2";
        stringTitle[2] = "Ringtone 3";
        stringTitle[3] = "Ringtone 4";
        stringTitle[4] = "Ringtone 5";
        stringTitle[5] = "Ringtone 6";
        stringTitle[6] = "Ringtone 7";
        stringTitle[7] = "Ringtone 8";
        stringTitle[8] = "Ringtone 9";
        stringTitle[9] = "Ringtone 10";
        stringTitle[10] = "Ringtone 11";
        stringTitle[11] = "Ringtone 12";
        stringTitle[12] = "Ringtone 13";
        stringTitle[13] = "Ringtone 14";
        stringTitle[14] = "Ringtone 15";
        stringTitle[15] = "Ringtone 16";
        stringTitle[16] = "Ringtone 17";
        stringTitle[17] = "Ringtone 18";
        stringTitle[18] = "Ringtone 19";
        stringTitle[19] = "Ringtone 20";
        stringTitle[20] = "Ringtone 21";
        stringTitle[21] = "Ringtone 22";
        stringTitle[22] = "Ringtone 23";
        stringTitle[23] = "Ringtone 24";
        stringTitle[24] = "Ringtone 25";
        stringTitle[25] = "Ringtone 26";
        stringTitle[26] = "Ringtone 27";
        stringTitle[27] = "Ringtone 28";
        stringTitle[28] = "Ringtone 29";
        stringTitle[29] = "Ringtone 30";
        stringTitle[30] = "Ringtone 31";
        stringTitle[31] = "Ringtone 32";
    }

    /**
     * Installs a new adapter over listAlbumPics, uses the given transition effect and sets a
     * 30-pixel gap between pages.
     */
    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        mJazzy.setTransitionEffect(effect);
        mAdapter = new JazzyViewPagerAdapter(this);
        mJazzy.setAdapter(mAdapter);
        mJazzy.setPageMargin(30);
        // The page change listener is attached only after this call, so showing the starting page
        // does not go through onPageSelected; onCreate starts its tone.
        mJazzy.setCurrentItem(mCurrentItemPosition, true);
        mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes as well as for moves made by code. The shared index is updated
                // before startPlayer reads it.
                mCurrentItemPosition = position;
                setCurrentTitle(mCurrentItemPosition);
                startPlayer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inmain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The overflow item opens a chooser: choice 0 sets the ringtone and choice 1 sets the
        // wallpaper.
        switch (item.getItemId()) {
            case R.id.menu_overflow:
                final CharSequence[] options = {"Ringtone", "Wallpaper"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Set as a")
                        .setIcon(android.R.drawable.ic_menu_set_as)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                switch (item) {
                                    case 0:
                                        // From API 23 on, two grants are needed: runtime
                                        // WRITE_EXTERNAL_STORAGE for the file copy, and the
                                        // WRITE_SETTINGS grant, checked with canWrite, for
                                        // changing the default ringtone. Without the second, the
                                        // system settings screen opens, and the user must then
                                        // choose Ringtone again.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (checkPermission()) {
                                                if (Settings.System.canWrite(MainActivity.this)) {
                                                    setAsRingtone();
                                                } else {
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                                            .setData(Uri.parse("package:" + getPackageName()))
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                                Log.e("value", "Permission already Granted, Now you can save image.");
                                            } else {
                                                // The reply arrives in onRequestPermissionsResult,
                                                // which goes on to the ringtone step.
                                                requestPermission();
                                            }

                                        } else {
                                            // Below API 23, permissions are granted at install
                                            // time, so no check is made.
                                            setAsRingtone();
                                            Log.e("value", "Not required for requesting runtime permission");
                                        }
                                        break;
                                    case 1:
                                        setAsWallpaper();
                                        break;
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses the cached focus flag, or else requests focus. If focus is refused, nothing changes,
     * not even the button icon. Otherwise any old player is stopped, reset and released before a
     * new one is created, so only one player exists at a time.
     */
    private void startPlayer() {
        boolean gotFocus = false;
        if (audioFocusGain)
            gotFocus = true;
        else
            gotFocus = requestAudioFocusForMyApp(this);
        if (gotFocus) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = MediaPlayer.create(MainActivity.this, listOggRingtones.get(mCurrentItemPosition));
            if (mCurrentItemPosition == 0) {
                imageButtonPrevious.setClickable(false);
                imageButtonPrevious.setEnabled(false);
            } else {
                imageButtonPrevious.setClickable(true);
                imageButtonPrevious.setEnabled(true);
            }
            // Plays through the list by itself. For example, when index 7 ends, the index becomes
            // 8 and the pager moves, and onPageSelected starts tone 8. When the last index ends,
            // the restart dialog is shown.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mCurrentItemPosition == listAlbumPics.size() - 1) {
                        showAlert();
                    } else {
                        mCurrentItemPosition = mCurrentItemPosition + 1;
                        // This pager move fires onPageSelected, and its startPlayer call replaces
                        // the player whose completion is running here.
                        mJazzy.setCurrentItem(mCurrentItemPosition, true);
                        setCurrentTitle(mCurrentItemPosition);
                    }
                }
            });
            mMediaPlayer.start();
            imageButtonPlay.setImageResource(R.drawable.ic_pause);
            // Records that focus is held, so later calls skip the request.
            audioFocusGain = true;
        }
    }

    /**
     * Copies the current tone to storage and describes it in a MediaStore row marked as a ringtone
     * only. Any old row for the same path is removed, then the new row is inserted and its Uri
     * becomes the default ringtone. Any exception along the way ends in the error toast.
     */
    private void setAsRingtone() {
        try {
            copyRingtoneToStorage(mCurrentItemPosition);
            // Same name that copyRingtoneToStorage writes. For example, position 4 becomes
            // BASE_PATH/TamilBhaktiRingtones_4.
            File dest = new File(String.format("%s%sTamilBhaktiRingtones_%s", BASE_PATH, File.separator, mCurrentItemPosition));
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, "TamilBhaktiRingtones_" + mCurrentItemPosition);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
            // The length is read after the copy, so it is the size of the file on disk.
            values.put(MediaStore.MediaColumns.SIZE, dest.length());
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // getContentUriForPath picks the internal or the external audio table from the file
            // path.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(dest.getAbsolutePath());
            // Deleting the row with the same DATA path first stops duplicate rows from building up
            // when the same tone is set again.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{dest.getAbsolutePath()});
            Uri newUri = getContentResolver().insert(uri, values);
            // On API 23 and later this call needs the WRITE_SETTINGS grant, which both callers
            // check before calling this method.
            RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
            Util.makeToast(MainActivity.this, "Set Successfully...!!!");
        } catch (Exception e) {
            e.printStackTrace();
            Util.makeToast(MainActivity.this, "Error in setting ...!!!");
        }
    }

    /**
     * Sets the drawable paired with the current index as the system wallpaper. Failures are caught
     * and reported in a toast.
     */
    private void setAsWallpaper() {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        try {
            myWallpaperManager.setResource(listAlbumPics.get(mCurrentItemPosition));
            Toast.makeText(this, "Wallpaper set Successfully...!!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Util.makeToast(MainActivity.this, "Error setting wallpaper...!!!");
        }
    }

    /**
     * pos must be a valid index into stringTitle, from 0 to 31.
     */
    private void setCurrentTitle(int pos) {
        titleText.setText(stringTitle[pos]);
    }

    /**
     * Builds one full-size ImageView per page from listAlbumPics. Each view is registered with the
     * pager by position, so destroyItem can find it again by position alone.
     */
    private class JazzyViewPagerAdapter extends PagerAdapter {
        public JazzyViewPagerAdapter(Context context) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(MainActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(listAlbumPics.get(position));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mJazzy.setObjectForPosition(imageView, position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the view that the pager has stored for this position; the obj argument is
            // not used here.
            container.removeView(mJazzy.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return listAlbumPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When the pager wraps a page in an OutlineContainer, the page object is that
            // container's first child, not the container.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, the grant that copyRingtoneToStorage needs.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When Android says a rationale should be shown, only a toast appears and no request is made,
     * so the user must grant the permission in App Settings. Otherwise the system permission
     * dialog opens.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults is empty when the request is cancelled, so the length is checked
                // before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save image .");
                    // requestPermission is only reached from the API 23 branch of the menu, so
                    // this check always holds in that flow. It repeats the same WRITE_SETTINGS
                    // gate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(MainActivity.this)) {
                            setAsRingtone();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                } else {
                    Log.e("value", "Permission Denied, You cannot save image.");
                }
                break;
        }
    }

    /**
     * Copies the raw resource for pos into BASE_PATH in 1 KB chunks. A file that already exists is
     * kept as it is and not rewritten. A failed copy is passed on, so that setAsRingtone toasts it,
     * and its partial file is deleted, so that the next try copies again.
     */
    private void copyRingtoneToStorage(int pos) throws IOException {
        // mkdirs returns false when the directory already exists as well as when it fails, so its
        // result is not checked here. A directory that is really missing makes FileOutputStream
        // throw instead.
        try {
            File file = new File(BASE_PATH);
            file.mkdirs();
            // try-with-resources closes the raw input on every path, even when the file already
            // exists and nothing is copied.
            try (InputStream in = getResources().openRawResource(listOggRingtones.get(pos))) {
                String path = BASE_PATH + File.separator + "TamilBhaktiRingtones_" + pos;
                File dest = new File(path);
                if (!dest.exists()) {
                    try (OutputStream out = new FileOutputStream(dest)) {
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (IOException e) {
                        dest.delete();
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player resources and gives up audio focus when the activity goes away.
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        releaseAudioFocusForMyApp(this);
    }

    /**
     * OK sets the index to 0 and goes through the ad step. Cancel only sets the play icon and
     * leaves the index on the last item.
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Listen again?")
                .setMessage("Do you want to start from beginning?")
                .setIcon(android.R.drawable.ic_menu_share)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCurrentItemPosition = 0;
                                showAdWhileComplete();
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageButtonPlay.setImageResource(R.drawable.ic_play);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A loaded ad is shown, and the page move waits for onAdClosed. Otherwise the pager moves now.
     * For example, going from 31 to 0 fires onPageSelected, which plays tone 0.
     */
    public void showAdWhileComplete() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            mJazzy.setCurrentItem(mCurrentItemPosition, true);
            setCurrentTitle(mCurrentItemPosition);
        }
    }

    /**
     * Starts an ad load. onAdClosed calls this again, so a new ad is loading for the next restart.
     */
    public void initAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Returns true only for AUDIOFOCUS_REQUEST_GRANTED; any other result counts as refused.
     */
    private boolean requestAudioFocusForMyApp(Context context) {
        AudioManager am =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = am.requestAudioFocus(mOnAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Gives up focus and removes the listener from AudioManager. It is called on a permanent loss
     * and in onDestroy.
     */
    void releaseAudioFocusForMyApp(Context context) {
        AudioManager am =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(mOnAudioFocusChangeListener);
    }
}
