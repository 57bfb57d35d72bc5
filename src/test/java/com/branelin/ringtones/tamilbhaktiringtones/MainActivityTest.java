/*
 * Drives MainActivity under Robolectric and checks paging between tones, playback, audio focus,
 * the listen-again dialog with its interstitial ad, and setting a ringtone or wallpaper. Each test
 * opens the activity at a position through the image extra and acts through its buttons, overflow
 * menu, pager or callbacks. It then reads state back from activity fields and Robolectric shadows.
 * Phone.setUp runs first, so each raw tone lasts TONE_MS and MediaStore inserts are kept. Posted
 * work, such as a finished tone or an ad load, runs only when a test turns the main looper, so
 * where idle is called decides what a check sees.
 */
package com.branelin.ringtones.tamilbhaktiringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.branelin.ringtones.jazzyviewpager.JazzyViewPager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both fields are set by open, so every test calls open before any helper that reads the
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Registered before open because the activity starts a tone as soon as it is set up, and
        // finishTone relies on every tone lasting TONE_MS.
        Phone.setUp();
    }

    private void open(int image) {
        // setup() runs create, start, post-create, resume and visible, so the tone for the image
        // extra is already playing when this returns; calling open again replaces controller and
        // activity with a fresh instance.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("image", image)).setup();
        activity = controller.get();
    }

    private JazzyViewPager pager() {
        return activity.findViewById(R.id.jazzy_pager);
    }

    private int page() {
        return pager().getCurrentItem();
    }

    private String title() {
        return activity.titleText.getText().toString();
    }

    private int playIcon() {
        // Reads which drawable resource the play button's current drawable was created from, which
        // tells the play icon from the pause icon.
        return shadowOf(activity.imageButtonPlay.getDrawable()).getCreatedFromResId();
    }

    private int playingTone() {
        // The raw resource that the current player's data source was set from.
        return shadowOf(activity.mMediaPlayer).getSourceResId();
    }

    private boolean playing() {
        // Null-checked because a full audio focus loss releases the player and leaves the field
        // null.
        return activity.mMediaPlayer != null && activity.mMediaPlayer.isPlaying();
    }

    private void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishTone() {
        // Moves the main looper's clock on by one tone's length, so the playing tone reaches its
        // end and whatever the activity does on completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.TONE_MS));
    }

    private InterstitialAd ad() {
        // Reads the activity's private interstitial field by reflection, as the test has no other
        // handle on the ad.
        return ReflectionHelpers.getField(activity, "interstitial");
    }

    private AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void clickDialog(int button) {
        // Idles after the click so that work posted by the button's handler has run before the
        // test checks.
        latestDialog().getButton(button).performClick();
        idle();
    }

    private void focus(int change) {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Calls the listener of the activity's last focus request directly, as the system would on
        // a focus change; the activity must already have requested focus.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
    }

    private void setAs(int option) {
        // The overflow item opens a dialog of choices, and the option is clicked by index: the
        // tests use 0 for ringtone and 1 for wallpaper.
        shadowOf(activity).clickMenuItem(R.id.menu_overflow);
        shadowOf(latestDialog()).clickOnItem(option);
    }

    private File ringtoneFile(int position) {
        // Where the copy for a position is expected; position 4 gives
        // TamilBhaktiRingtones/ringtones/TamilBhaktiRingtones_4 under external storage.
        return new File(Environment.getExternalStorageDirectory(),
                "TamilBhaktiRingtones/ringtones/TamilBhaktiRingtones_" + position);
    }

    private void grant(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permission);
    }

    private void answerStoragePermission(int result) {
        // Sends request code 1 with a single write-storage result, as the system would after the
        // permission dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    private void writeSettings(int mode) {
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED makes the activity send the user to the write-settings screen instead of
        // setting the tone, and MODE_ALLOWED lets it go on.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void opensAtTheGivenToneAndPlaysIt() {
        // Position 5 is the sixth tone: the title counts from 1 and the raw resource is six, so
        // page, title and tone must agree.
        open(5);
        assertEquals(5, page());
        assertEquals("Ringtone 6", title());
        assertTrue(activity.imageButtonPrevious.isEnabled());
        assertTrue(playing());
        assertEquals(R.raw.six, playingTone());
        assertEquals(R.drawable.ic_pause, playIcon());

        // Reopening at 0 checks the other edge, where nothing comes before the first tone, so
        // previous is disabled.
        open(0);
        assertEquals("Ringtone 1", title());
        assertFalse(activity.imageButtonPrevious.isEnabled());
    }

    @Test
    public void playButtonPausesAndPlaysAgain() {
        open(3);
        // The first click pauses and swaps the icon to play; the second resumes, shows pause, and
        // audio focus has been requested.
        activity.imageButtonPlay.performClick();
        assertFalse(playing());
        assertEquals(R.drawable.ic_play, playIcon());

        activity.imageButtonPlay.performClick();
        assertTrue(playing());
        assertEquals(R.drawable.ic_pause, playIcon());
        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void nextAndPreviousStepThroughTheTones() {
        open(5);
        // From 5, next goes to 6, and two previous clicks land on 4; each step loads and plays
        // that position's tone.
        activity.imageButtonNext.performClick();
        assertEquals(6, page());
        assertEquals("Ringtone 7", title());
        assertEquals(R.raw.seven, playingTone());

        activity.imageButtonPrevious.performClick();
        activity.imageButtonPrevious.performClick();
        assertEquals(4, page());
        assertEquals("Ringtone 5", title());
        assertEquals(R.raw.five, playingTone());
        assertTrue(playing());
    }

    @Test
    public void nextOnTheLastTonePausesAndAsksToListenAgain() {
        // 31 is the last position, so next leaves the pager there, pauses, and opens the Listen
        // again? dialog.
        open(31);
        activity.imageButtonNext.performClick();
        assertEquals(31, page());
        assertFalse(playing());
        assertEquals("Listen again?", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void swipingPlaysTheSelectedTone() {
        open(2);
        // Setting the item directly, as a swipe would, must load and play that page's tone: page 9
        // is Ringtone 10 with raw ten.
        pager().setCurrentItem(9);
        assertEquals("Ringtone 10", title());
        assertEquals(R.raw.ten, playingTone());
        assertTrue(playing());
    }

    @Test
    public void anEndedTonePlaysTheNextAndTheLastAsksToListenAgain() {
        // From 30, one tone length ends the tone and the activity moves to 31 and plays it; a
        // second length ends the last tone and brings up the dialog instead.
        open(30);
        finishTone();
        assertEquals(31, page());
        assertEquals("Ringtone 32", title());
        assertEquals(R.raw.thirtytwo, playingTone());

        finishTone();
        assertEquals("Listen again?", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void listenAgainGoesBackToTheFirstToneThroughTheAdOrAtOnce() {
        // loadAd marks the ad loaded only from a task posted to the main looper, so it is true
        // here because setting up the activity let that task run.
        open(31);
        assertTrue(ad().isLoaded());
        activity.imageButtonNext.performClick();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued task, the button's click handling; a load posted during it
        // stays queued, which is why isLoaded is still false below.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, page());
        assertEquals("Ringtone 1", title());
        assertEquals(R.raw.one, playingTone());
        // The ad was shown and closed; the next one is on its way, so the jump comes at once.
        assertFalse(ad().isLoaded());
        // Puts the pager back on the last page and the activity's position field on 0, then calls
        // showAdWhileComplete with no ad loaded; page 0 is reached straight after the call, with
        // no looper turn.
        pager().setCurrentItem(31);
        activity.mCurrentItemPosition = 0;
        activity.showAdWhileComplete();
        assertEquals(0, page());
        // Idling runs the posted load, so the next ad counts as loaded again.
        idle();
        assertTrue(ad().isLoaded());
    }

    @Test
    public void cancellingListenAgainStaysPaused() {
        open(31);
        activity.imageButtonNext.performClick();
        // Declining keeps the last page, paused, with the play icon showing.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(31, page());
        assertFalse(playing());
        assertEquals(R.drawable.ic_play, playIcon());
    }

    @Test
    public void backFinishesAndDestroyReleasesThePlayer() {
        open(4);
        // Kept so its shadow can be checked after destroy, where state END means release() was
        // called.
        MediaPlayer player = activity.mMediaPlayer;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // onBackPressed only marks the activity finishing, so the controller drives the rest of
        // the lifecycle as the system would.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void focusLossReleasesThePlayerAndGainStartsTheToneAgain() {
        open(7);
        // A full loss releases the player, nulls the field and clears audioFocusGain; the later
        // gain builds a new player at the same position, 7, which is raw eight.
        focus(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(activity.mMediaPlayer);
        assertFalse(activity.audioFocusGain);
        assertEquals(R.drawable.ic_play, playIcon());

        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playing());
        assertEquals(R.raw.eight, playingTone());
    }

    @Test
    public void transientLossPausesAndGainResumes() {
        open(7);
        MediaPlayer player = activity.mMediaPlayer;
        // A transient loss pauses but keeps the same player, flagged by isPausedByFocusLoss, so
        // the gain resumes that player rather than making a new one.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(playing());
        assertTrue(activity.isPausedByFocusLoss);

        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playing());
        assertEquals(player, activity.mMediaPlayer);
        assertFalse(activity.isPausedByFocusLoss);
        assertEquals(R.drawable.ic_pause, playIcon());
    }

    @Test
    public void duckLowersTheVolumeAndGainRaisesIt() {
        open(7);
        // Ducking keeps playing at volume 0.1 and gain restores 1.0; the 0.001 delta allows for
        // float rounding.
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(playing());
        assertEquals(0.1f, shadowOf(activity.mMediaPlayer).getLeftVolume(), 0.001f);
        assertTrue(activity.isDuck);

        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(activity.mMediaPlayer).getLeftVolume(), 0.001f);
        assertFalse(activity.isDuck);
    }

    @Test
    public void setAsRingtoneCopiesTheToneAndMakesItTheDefault() {
        open(4);
        // With storage granted, option 0 copies tone 4 to ringtoneFile(4), inserts a MediaStore
        // row and makes it the default ringtone; the ogg type is read back from the row that
        // Phone's provider kept.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setAs(0);
        assertTrue(ringtoneFile(4).length() > 0);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        assertEquals("audio/ogg", activity.getContentResolver().getType(ringtone));
        assertEquals("Set Successfully...!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneAsksForMissingPermissionsThenGoesOn() {
        open(4);
        // With nothing granted, option 0 only asks for storage permission.
        setAs(0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeSettings(AppOpsManager.MODE_ERRORED);
        // Drains earlier started activities, so the next read sees only what the permission answer
        // starts.
        shadowOf(activity).getNextStartedActivity();
        // Storage granted but write settings errored: the activity opens the manage-write-settings
        // screen and copies nothing.
        answerStoragePermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ringtoneFile(4).exists());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Once the app-op allows it, the same answer goes through to the success toast.
        answerStoragePermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("Set Successfully...!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionSetsNothing() {
        open(4);
        // A denied answer must leave no file and no toast.
        answerStoragePermission(PackageManager.PERMISSION_DENIED);
        assertFalse(ringtoneFile(4).exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCopyToastsTheErrorAndSetsNoRingtone() throws Exception {
        open(4);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the app's folder belongs makes the copy fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TamilBhaktiRingtones").createNewFile());
        // The copy fails, so the error toast shows and no default ringtone is set.
        setAs(0);
        assertEquals("Error in setting ...!!!", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setAsWallpaperSetsTheShownPicture() {
        // Position 6 shows the drawable seven, so option 1 must set that resource as the
        // wallpaper.
        open(6);
        setAs(1);
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.seven));
        assertEquals("Wallpaper set Successfully...!!!", ShadowToast.getTextOfLatestToast());
    }
}
