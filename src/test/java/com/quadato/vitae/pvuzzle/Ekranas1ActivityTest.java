/*
 * Robolectric tests of the start screen. They launch it through the manifest's launcher entry,
 * check the settings file it writes on first start, and check the exit, settings and image-pick
 * buttons along with the intents they start. The static helpers skaityti and irasyti read and
 * overwrite the raw settings file, and the other test classes reuse them.
 */
package com.quadato.vitae.pvuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Ekranas1ActivityTest {

    /**
     * Reads the settings file as one string, so tests compare its exact comma-separated text.
     */
    static String skaityti() throws Exception {
        return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("inifile").toPath()));
    }

    static void irasyti(String data) throws Exception {
        // MODE_PRIVATE replaces the file's contents rather than appending to them.
        FileOutputStream os = RuntimeEnvironment.getApplication().openFileOutput("inifile", Context.MODE_PRIVATE);
        os.write(data.getBytes());
        os.close();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER entry through its whole lifecycle. */
    static Activity paleisti() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the class from the intent makes the test follow whichever activity the
        // manifest names as launcher.
        Class<? extends Activity> klase = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so onCreate's file writing and drawing
        // are finished on return.
        return Robolectric.buildActivity(klase, launch).setup().get();
    }

    @Test
    public void startWritesDefaultsOnceAndDrawsTheGrid() throws Exception {
        Activity a = paleisti();
        assertTrue(a instanceof Ekranas1Activity);
        // The first start on a fresh app writes these defaults.
        assertEquals("12,6,72,0,1,0", skaityti());
        BitmapDrawable fonas = (BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView)).getDrawable();
        assertEquals(((Ekranas1Activity) a).ekranoX, fonas.getBitmap().getWidth());
        assertEquals(((Ekranas1Activity) a).ekranoY, fonas.getBitmap().getHeight());

        // An existing file must survive a later start unchanged.
        irasyti("20,4,80,2,0,1");
        paleisti();
        assertEquals("20,4,80,2,0,1", skaityti());
    }

    @Test
    public void exitClosesTheStartScreen() throws Exception {
        Activity a = paleisti();
        a.findViewById(R.id.exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsOpensAndBackReturns() throws Exception {
        Activity a = paleisti();
        a.findViewById(R.id.settings).performClick();
        // getNextStartedActivity returns the intent the click recorded; nothing really opens, so
        // the second screen is built by hand from it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Ekranas2Activity.class.getName(), i.getComponent().getClassName());
        Activity antras = Robolectric.buildActivity(Ekranas2Activity.class, i).setup().get();
        antras.findViewById(R.id.back).performClick();
        assertEquals(Ekranas1Activity.class.getName(), shadowOf(antras).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageStartsThePuzzleAndCancelShowsToast() throws Exception {
        Activity a = paleisti();
        a.findViewById(R.id.pick).performClick();
        // The pick button wraps a GET_CONTENT request for any image in a chooser, carried as the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent gauti = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, gauti.getAction());
        assertEquals("image/*", gauti.getType());

        // Feeds back a result as if the chooser returned a picture; its URI must be passed on as
        // the "imageUri" string extra.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent mp = shadowOf(a).getNextStartedActivity();
        assertEquals(Ekranas5Activity.class.getName(), mp.getComponent().getClassName());
        assertEquals("content://media/1", mp.getStringExtra("imageUri"));

        // Clearing the recorded intents lets the final check see only what the cancel started.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
