/*
 * Robolectric tests of the settings screen. They check how it shows saved values and how it falls
 * back to defaults with an error toast. They also check that rows, columns and border size stay in
 * range by hiding the button at each limit, that landscape swaps rows and columns, and that each
 * change is written straight back to the settings file. Each test seeds the file through atidaryti
 * and reads it back with skaityti, comparing the exact text.
 */
package com.quadato.vitae.pvuzzle;

import static com.quadato.vitae.pvuzzle.Ekranas1ActivityTest.irasyti;
import static com.quadato.vitae.pvuzzle.Ekranas1ActivityTest.skaityti;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Ekranas2ActivityTest {

    static Ekranas2Activity atidaryti(String data) throws Exception {
        // A null data writes nothing, so a test starting with null sees no settings file.
        if (data != null) irasyti(data);
        return Robolectric.buildActivity(Ekranas2Activity.class).setup().get();
    }

    static String tekstas(Ekranas2Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int jungiklis(Ekranas2Activity a, int id) {
        // The shadow reports which drawable resource made the image, which tells the on and off
        // switch pictures apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void spausti(Ekranas2Activity a, int id) {
        View v = a.findViewById(id);
        // A hidden button fails the test, so no test clicks a control the user could not reach.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
    }

    @Test
    public void showsTheSavedSettingsAndDrawsThePreview() throws Exception {
        Ekranas2Activity a = atidaryti("12,6,72,3,1,0");
        assertEquals("Row count: 12", tekstas(a, R.id.textView3));
        assertEquals("Column count: 6", tekstas(a, R.id.textView2));
        assertEquals("Tiles count: 72", tekstas(a, R.id.textView));
        assertEquals("Border size: M", tekstas(a, R.id.bstext));
        // tileswit shows on for the 1 at index 4, and tilerot shows off for the 0 at index 5.
        assertEquals(R.drawable.ic_switchon, jungiklis(a, R.id.tileswit));
        assertEquals(R.drawable.ic_switchoff, jungiklis(a, R.id.tilerot));
        assertNotNull(((ImageView) a.findViewById(R.id.imageView10)).getDrawable());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Reading the settings leaves no descriptor open on the file.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath().endsWith("inifile"));
    }

    @Test
    public void missingOrBrokenFileShowsErrorAndKeepsDefaults() throws Exception {
        // null means no file at all and "x,y" is a file that does not parse; both must give the
        // same toast and the same defaults.
        for (String data : new String[] {null, "x,y"}) {
            ShadowToast.reset();
            Ekranas2Activity a = atidaryti(data);
            assertEquals("error:init01", ShadowToast.getTextOfLatestToast());
            assertEquals("Row count: 12", tekstas(a, R.id.textView3));
            assertEquals("Tiles count: 72", tekstas(a, R.id.textView));
            assertEquals("No border", tekstas(a, R.id.bstext));
            assertEquals(View.INVISIBLE, a.findViewById(R.id.bsminus).getVisibility());
        }
    }

    @Test
    public void rowsAndColumnsStayWithinLimitsAndAreSaved() throws Exception {
        // Worked: 29 rows plus one reaches 30 and hides rowplus; 3 columns minus one reaches 2 and
        // hides colminus; 30 x 2 gives the count 60.
        Ekranas2Activity a = atidaryti("29,3,87,0,1,0");
        spausti(a, R.id.rowplus);
        assertEquals("Row count: 30", tekstas(a, R.id.textView3));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rowplus).getVisibility());
        spausti(a, R.id.colminus);
        assertEquals("Column count: 2", tekstas(a, R.id.textView2));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.colminus).getVisibility());
        assertEquals("Tiles count: 60", tekstas(a, R.id.textView));
        assertEquals("30,2,60,0,1,0", skaityti());
        // Stepping back off each limit shows the hidden button again and restores the original
        // file text, count included.
        spausti(a, R.id.rowminus);
        spausti(a, R.id.colplus);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rowplus).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.colminus).getVisibility());
        assertEquals("29,3,87,0,1,0", skaityti());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSwapsRowsAndColumns() throws Exception {
        // In landscape the screen shows the stored second value as rows, and rowplus raises that
        // value: 6 becomes 7 and the count becomes 12 x 7 = 84.
        Ekranas2Activity a = atidaryti("12,6,72,0,1,0");
        assertEquals("Row count: 6", tekstas(a, R.id.textView3));
        assertEquals("Column count: 12", tekstas(a, R.id.textView2));
        spausti(a, R.id.rowplus);
        assertEquals("12,7,84,0,1,0", skaityti());
    }

    @Test
    public void borderSizeStepsBetweenNoneAndXl() throws Exception {
        // From level 4, one step up reaches 5, shown as XL, which is the top. Five steps down
        // reach 0, "No border", the bottom, and one step up from there gives level 1, XS.
        Ekranas2Activity a = atidaryti("12,6,72,4,1,0");
        spausti(a, R.id.bsplus);
        assertEquals("Border size: XL", tekstas(a, R.id.bstext));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bsplus).getVisibility());
        assertEquals("12,6,72,5,1,0", skaityti());
        for (int i = 0; i < 5; i++) spausti(a, R.id.bsminus);
        assertEquals("No border", tekstas(a, R.id.bstext));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bsminus).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bsplus).getVisibility());
        spausti(a, R.id.bsplus);
        assertEquals("Border size: XS", tekstas(a, R.id.bstext));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bsminus).getVisibility());
        assertEquals("12,6,72,1,1,0", skaityti());
    }

    @Test
    public void switchesToggleTheirImageAndAreSaved() throws Exception {
        // Each click flips its switch picture and its stored flag: tileswit at index 4 and tilerot
        // at index 5.
        Ekranas2Activity a = atidaryti("12,6,72,0,1,0");
        spausti(a, R.id.tileswit);
        spausti(a, R.id.tilerot);
        assertEquals(R.drawable.ic_switchoff, jungiklis(a, R.id.tileswit));
        assertEquals(R.drawable.ic_switchon, jungiklis(a, R.id.tilerot));
        assertEquals("12,6,72,0,0,1", skaityti());
        spausti(a, R.id.tilerot);
        assertEquals(R.drawable.ic_switchoff, jungiklis(a, R.id.tilerot));
        assertEquals("12,6,72,0,0,0", skaityti());
    }
}
