/*
 * Shows the app's start screen and launches the settings or image-picking flow. `onCreate` locks
 * the orientation from a boolean resource and, on first run, writes the default six-value settings
 * file. It then measures the full display and paints a grid of randomly shaded red squares as the
 * background. Buttons call `finish`, open `Ekranas2Activity`, or open a system image chooser. A
 * successful pick forwards the image URI to `Ekranas5Activity`.
 */
package com.quadato.vitae.pvuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

//1 ekranas
public class Ekranas1Activity extends AppCompatActivity {
    /**
     * Request code that `onActivityResult` matches to recognise the chooser's reply.
     */
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Default settings in file order, read back by `Ekranas2Activity.skaityti` as row count,
     * column count, tile count, border size level, tile border switch and rotation switch.
     */
    String data = "12,6,72,0,1,0";
    private String file = "inifile";
    public boolean rodytireklama = true;
    public int ekranoX, ekranoY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.ekranas1);
        if (rodytireklama==true) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        }
        // `ekranoRezoliucija` must run before `piestiFona`. With `ekranoX`/`ekranoY` still 0, the
        // square size would be 0 and the grid math would divide by zero.
        pirmasKartas();
        ekranoRezoliucija();
        piestiFona();
    }

    public void exit(View view) {
        finish();
    }

    public void ekranoRezoliucija() {
        Display display = getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        // `getRealSize` gives the whole physical display, not the area left after system bars, so
        // the bitmap covers the full screen.
        display.getRealSize(sizePoint);
        ekranoX = sizePoint.x;
        ekranoY = sizePoint.y;
    }

    public void pirmasKartas() {
        File fina=getBaseContext().getFileStreamPath(file);
        // The defaults are written only when the file is missing, so settings saved by the
        // settings screen survive later launches. A write failure is only logged.
        if(!fina.exists()) {
            FileOutputStream outputStream;
            data = "12,6,72,0,1,0";
            try {
                outputStream = openFileOutput(file, Context.MODE_PRIVATE);
                outputStream.write(data.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void piestiFona() {
        // Square size is 1/20 of the shorter side, leaving one square of margin on each edge, and
        // the grid is centred. For example, at 1080x1920: `lsize`=54, rows `virsx`=1812/54=33,
        // columns `virsy`=972/54=18, `epys`=(1080-972)/2=54 and `repys`=(1920-1782)/2=69.
        int lsize=Math.min(ekranoX, ekranoY)/20;
        int virsx=(ekranoY-lsize-lsize)/lsize;
        int virsy=(ekranoX-lsize-lsize)/lsize;
        int epys=(ekranoX-lsize*virsy)/2;
        int repys=(ekranoY-lsize*virsx)/2;
        Paint drugio=new Paint(Paint.ANTI_ALIAS_FLAG);
        drugio.setColor(Color.BLACK);
        drugio.setStyle(Paint.Style.STROKE);
        drugio.setStrokeWidth(1);
        Paint balas=new Paint(Paint.ANTI_ALIAS_FLAG);
        balas.setColor(Color.argb(50, 250, 0, 0));
        balas.setStyle(Paint.Style.FILL);
        Bitmap delione = Bitmap.createBitmap(ekranoX,ekranoY, Bitmap.Config.ARGB_8888);
        Canvas drobe = new Canvas(delione);
        Rect stacia = new Rect(0,0,ekranoX,ekranoY);
        // A faint red wash covers the whole bitmap first, so the margins outside the grid are
        // tinted too.
        drobe.drawRect(stacia, balas);
        Random rand=new Random();
        for (int i=0; i<virsx; i++) {
            for (int j=0; j<virsy; j++) {
                //ivairuojanti nuotakos gylis
                int nuotakosgylis=rand.nextInt(200);
                balas.setColor(Color.argb(nuotakosgylis, 250, 0, 0));
                stacia.set(epys+(j*lsize), repys+(i*lsize), epys+(j*lsize)+lsize, repys+(i*lsize)+lsize);
                drobe.drawRect(stacia, balas);
                drobe.drawRect(stacia, drugio);
            }
        }
        ImageView im = (ImageView) findViewById(R.id.imageView);
        im.setImageBitmap(delione);
    }

    public void i_ekrana2(View v) {
        Intent ka=new Intent(this, Ekranas2Activity.class);
        startActivity(ka);
    }

    public void pickImage(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling, a failed result or an empty pick all fall through to the toast.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Intent mp = new Intent(this, Ekranas5Activity.class);
            // The URI travels as a string extra under the key "imageUri".
            mp.putExtra("imageUri", uri.toString());
            startActivity(mp);

        } else {
            Toast.makeText(getBaseContext(), "No image selected", Toast.LENGTH_LONG).show();
        }
    }




}
