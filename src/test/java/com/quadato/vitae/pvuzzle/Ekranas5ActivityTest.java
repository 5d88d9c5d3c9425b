/*
 * Robolectric tests of the puzzle screen, driven by real taps on its ImageView. They cover tap
 * handling for select, swap, clear and rotate, the grid geometry with a margin, a full solve that
 * ends in the toast, and the close on an unreadable picture. Taps are given in bitmap coordinates
 * and mapped to the view, the reverse of what the activity does.
 */
package com.quadato.vitae.pvuzzle;

import static com.quadato.vitae.pvuzzle.Ekranas1ActivityTest.irasyti;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Ekranas5ActivityTest {

    /**
     * Writes the settings, makes a 60x90 black PNG in the app's files unless a URI is given,
     * starts the screen with it, then runs the queued main-thread work.
     */
    static Ekranas5Activity pradeti(String data, String uri) throws Exception {
        irasyti(data);
        if (uri == null) {
            File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paveikslas.png");
            // The picture is stretched to fit the grid, so its shape does not matter.
            ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", png);
            uri = Uri.fromFile(png).toString();
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Ekranas5Activity.class).putExtra("imageUri", uri);
        Ekranas5Activity a = Robolectric.buildActivity(Ekranas5Activity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps the ImageView where the bitmap point (x, y) is shown. */
    static void paliesti(Ekranas5Activity a, float x, float y) {
        ImageView im = (ImageView) a.findViewById(R.id.imageView5);
        float[] t = {x, y};
        // The image matrix maps bitmap points to view points, the forward direction of the inverse
        // the activity applies.
        im.getImageMatrix().mapPoints(t);
        long laikas = SystemClock.uptimeMillis();
        // A down and an up make a full tap, though only the down changes the puzzle.
        im.dispatchTouchEvent(MotionEvent.obtain(laikas, laikas, MotionEvent.ACTION_DOWN, t[0], t[1], 0));
        im.dispatchTouchEvent(MotionEvent.obtain(laikas, laikas, MotionEvent.ACTION_UP, t[0], t[1], 0));
    }

    // With "3,2,6,0,…" on the 320x470 screen: cells of 156, the grid from (4, 1).
    static void langelis(Ekranas5Activity a, int p) {
        // 78 is half of 156, so each tap hits the cell centre, well clear of its edges.
        paliesti(a, 4 + (p % 2) * 156 + 78, 1 + (p / 2) * 156 + 78);
    }

    @Test
    public void pickedPictureIsPlayedToSolved() throws Exception {
        Ekranas5Activity a = pradeti("3,2,6,0,1,0", null);
        assertEquals(6, a.vietos.length);
        assertFalse(a.issprista());
        // For each place p, this finds the place q holding tile p and swaps the two, which puts
        // tile p home. Earlier places are never picked again, so they stay solved. With rotation
        // off every turn is zero, so the order alone decides.
        for (int p = 0; p < a.vietos.length; p++) {
            int q = 0;
            while (a.vietos[q] != p) q++;
            if (q == p) continue;
            // The toast must not appear before the last needed swap.
            assertNotEquals("Puzzle solved!", ShadowToast.getTextOfLatestToast());
            langelis(a, q);
            langelis(a, p);
        }
        assertEquals("Puzzle solved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsSelectSwapAndClear() throws Exception {
        Ekranas5Activity a = pradeti("3,2,6,0,1,0", null);
        int[] pries = a.vietos.clone();
        langelis(a, 0);
        assertEquals(0, a.pazymeta);
        langelis(a, 5);
        assertEquals(-1, a.pazymeta);
        assertEquals(pries[5], a.vietos[0]);
        assertEquals(pries[0], a.vietos[5]);
        langelis(a, 2);
        langelis(a, 2);
        assertEquals(-1, a.pazymeta);
        // Rotation is off, so the second tap on place 2 clears the selection instead of turning
        // it, and no turn ever appears.
        assertArrayEquals(new int[6], a.posukiai);
    }

    @Test
    public void rotationOnTurnsTheSelectedTileAndSwapsCarryTurns() throws Exception {
        Ekranas5Activity a = pradeti("3,2,6,0,1,1", null);
        int pries = a.posukiai[1];
        langelis(a, 1);
        // With rotation on, the second tap on the selected place turns it a quarter and keeps it
        // selected.
        langelis(a, 1);
        assertEquals(1, a.pazymeta);
        assertEquals((pries + 1) % 4, a.posukiai[1]);
        langelis(a, 4);
        // Swapping with place 4 moves the turn along with the tile.
        assertEquals((pries + 1) % 4, a.posukiai[4]);
    }

    @Test
    public void gridFollowsRowsColumnsAndMarginAndOutsideDoesNothing() throws Exception {
        // 2 rows, 3 columns, level 5: margin 16, cells of 96, the grid from (16, 139) to (304, 331).
        Ekranas5Activity a = pradeti("2,3,6,5,1,0", null);
        // Each of these taps lies one pixel outside an edge of the grid, so none of them selects
        // anything.
        paliesti(a, 15, 200);
        paliesti(a, 100, 138);
        paliesti(a, 305, 200);
        paliesti(a, 100, 332);
        assertEquals(-1, a.pazymeta);
        // One pixel inside the bottom-right corner is row 1, column 2, which is place 1*3+2 = 5.
        paliesti(a, 303, 330);
        assertEquals(5, a.pazymeta);
        // Place 0 differs from the selected 5, so the tap swaps the two and clears the selection.
        paliesti(a, 17, 140);
        assertEquals(-1, a.pazymeta);
    }

    @Test
    public void unreadablePictureShowsToastAndCloses() throws Exception {
        // A file URI that does not exist cannot be opened, so no picture loads.
        Ekranas5Activity a = pradeti("3,2,6,0,1,0", "file:///nera/paveikslo.png");
        assertEquals("error:image01", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
