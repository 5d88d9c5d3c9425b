/*
 * Runs the puzzle screen. It reads the saved settings and loads the picture named by the
 * "imageUri" extra. It scales that picture to a grid, cuts it into square tiles and shuffles them,
 * then lets the player swap and turn tiles by tapping. The state lives in two parallel arrays,
 * vietos and posukiai: supjaustyti must run before maisyti, and both must run before the first
 * perpiesti, since each reads what the one before it built. Every tap goes through paliesti, which
 * updates the arrays and the selection, redraws the whole screen into a fresh bitmap and then
 * checks for the solved state.
 */
package com.quadato.vitae.pvuzzle;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Random;

//5-as ekranas: delione
public class Ekranas5Activity extends AppCompatActivity {

    /**
     * Name of the app-private settings file handed to Ekranas2Activity.skaityti.
     */
    private String file = "inifile";
    /**
     * Settings as read for this orientation: index 0 is the row count and 1 the column count; 3 is
     * the margin as a percent of the shorter screen side; 4 turns tile outlines on when 1; 5 turns
     * tile rotation on when 1.
     */
    public int[] iniMas;
    /**
     * cellSize is the tile side in pixels, cropx and cropy place the grid's top-left corner on the
     * screen-sized bitmap, and remas is the margin in pixels.
     */
    private int cellSize, cropx, cropy, remas;
    private int ekranoX, ekranoY;
    protected int ekranoTipas;
    private ImageView im;
    /**
     * Tiles cut in solved order, so tile t belongs at place t, with places counted row by row.
     */
    private Bitmap[] plyteles;
    /** vietos[p] is the tile standing at place p, posukiai[p] its quarter turns clockwise. */
    public int[] vietos, posukiai;
    /**
     * Place of the selected cell, or -1 when no cell is selected.
     */
    public int pazymeta=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.ekranas5);
        Display display = getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        // getRealSize gives the full display size, system bars included, and the drawn bitmap is
        // made exactly that size.
        display.getRealSize(sizePoint);
        ekranoX = sizePoint.x;
        ekranoY = sizePoint.y;
        ekranoTipas=getResources().getConfiguration().orientation;
        iniMas=Ekranas2Activity.skaityti(this, file, ekranoTipas);
        // The same sizes as the settings screen's preview (Ekranas2Activity.dydziai).
        remas=Math.min(ekranoX, ekranoY)*iniMas[3]/100;
        // Worked: on a 320x470 screen with 3 rows, 2 columns and margin 0, remas is 0 and cellSize
        // is min(320/2, 470/3) = 156. Then cropx is (320-312)/2 = 4 and cropy is (470-468)/2 = 1,
        // so the grid is centred.
        cellSize=Math.min((ekranoX-remas-remas)/iniMas[1], (ekranoY-remas-remas)/iniMas[0]);
        cropx=(ekranoX-cellSize*iniMas[1])/2;
        cropy=(ekranoY-cellSize*iniMas[0])/2;
        Bitmap paveikslas=null;
        try {
            // Any exception while opening or decoding leaves paveikslas null, and that case is
            // handled below.
            InputStream is=getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imageUri")));
            paveikslas=BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it cannot decode; returning here keeps the later
        // steps from running without tiles or a view.
        if (paveikslas==null) {
            Toast.makeText(this, "error:image01", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        supjaustyti(paveikslas);
        maisyti();
        im=(ImageView) findViewById(R.id.imageView5);
        im.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press acts, so one tap makes one move; returning true consumes the
                // gesture.
                if (event.getAction()==MotionEvent.ACTION_DOWN) paliesti(event.getX(), event.getY());
                return true;
            }
        });
        perpiesti();
    }

    public void supjaustyti(Bitmap paveikslas) {
        // The picture is stretched to exactly columns*cellSize by rows*cellSize, whatever its
        // aspect ratio, so every tile is the same square.
        Bitmap visas=Bitmap.createScaledBitmap(paveikslas, cellSize*iniMas[1], cellSize*iniMas[0], true);
        plyteles=new Bitmap[iniMas[0]*iniMas[1]];
        vietos=new int[plyteles.length];
        posukiai=new int[plyteles.length];
        for (int p=0; p<plyteles.length; p++) {
            // Place p lies in column p % columns and row p / columns; with 2 columns, place 5 is
            // row 2, column 1.
            plyteles[p]=Bitmap.createBitmap(visas, (p%iniMas[1])*cellSize, (p/iniMas[1])*cellSize, cellSize, cellSize);
            vietos[p]=p;
        }
    }

    public void maisyti() {
        Random rand=new Random();
        do {
            // Fisher-Yates shuffle: each position p swaps with a random index in 0..p, which gives
            // every order an equal chance.
            for (int p=vietos.length-1; p>0; p--) {
                int q=rand.nextInt(p+1);
                int sv=vietos[p];
                vietos[p]=vietos[q];
                vietos[q]=sv;
            }
            for (int p=0; p<posukiai.length; p++) {
                // Turns are random quarter turns only when rotation is on; otherwise they are all
                // zero.
                posukiai[p]=iniMas[5]==1 ? rand.nextInt(4) : 0;
            }
        } while (issprista());
    }

    public boolean issprista() {
        // Solved means every place holds its own tile with no turn.
        for (int p=0; p<vietos.length; p++) {
            if (vietos[p]!=p || posukiai[p]!=0) return false;
        }
        return true;
    }

    /** x and y are view coordinates; the image matrix maps them back onto the bitmap. */
    public void paliesti(float x, float y) {
        Matrix atgal=new Matrix();
        // The image matrix maps bitmap points to the view, so its inverse takes the touch back
        // onto the bitmap, where cropx, cropy and cellSize are measured.
        im.getImageMatrix().invert(atgal);
        float[] taskas={x, y};
        atgal.mapPoints(taskas);
        // floor rather than an int cast, so a point just left of or above the grid gives -1 and is
        // rejected below instead of truncating to 0.
        int j=(int) Math.floor((taskas[0]-cropx)/cellSize);
        int i=(int) Math.floor((taskas[1]-cropy)/cellSize);
        if (i<0 || j<0 || i>=iniMas[0] || j>=iniMas[1]) return;
        int p=i*iniMas[1]+j;
        // The first tap selects a cell, and a tap on another cell swaps the tiles with their turns
        // and clears the selection. A second tap on the selected cell turns it a quarter and keeps
        // it selected when rotation is on; otherwise it clears the selection.
        if (pazymeta==-1) {
            pazymeta=p;
        } else if (pazymeta!=p) {
            int sv=vietos[p];
            vietos[p]=vietos[pazymeta];
            vietos[pazymeta]=sv;
            sv=posukiai[p];
            posukiai[p]=posukiai[pazymeta];
            posukiai[pazymeta]=sv;
            pazymeta=-1;
        } else if (iniMas[5]==1) {
            posukiai[p]=(posukiai[p]+1)%4;
        } else {
            pazymeta=-1;
        }
        perpiesti();
        // The check runs after every tap, so the toast shows again on each later tap while the
        // puzzle stays solved.
        if (issprista()) Toast.makeText(this, "Puzzle solved!", Toast.LENGTH_LONG).show();
    }

    public void perpiesti() {
        // Each redraw builds a new full-screen bitmap, with the grid placed inside it at cropx,
        // cropy.
        Bitmap delione=Bitmap.createBitmap(ekranoX, ekranoY, Bitmap.Config.ARGB_8888);
        Canvas drobe=new Canvas(delione);
        Paint drugio=new Paint(Paint.ANTI_ALIAS_FLAG);
        drugio.setColor(Color.BLACK);
        drugio.setStyle(Paint.Style.STROKE);
        drugio.setStrokeWidth(1);
        Paint balas=new Paint(Paint.ANTI_ALIAS_FLAG);
        balas.setColor(Color.argb(50, 250, 0, 0));
        // A faint red wash covers the whole bitmap, showing in the margin and around the grid.
        drobe.drawRect(0, 0, ekranoX, ekranoY, balas);
        // The thin black frame marks the margin only when there is one.
        if (remas>0) drobe.drawRect(remas, remas, ekranoX-remas, ekranoY-remas, drugio);
        // Outline widths as in Ekranas2Activity.langeliai: a fortieth and an eightieth of the cell,
        // at least 4 and 2 pixels, in faint black, kept inside the cell.
        Paint brusas=new Paint(Paint.ANTI_ALIAS_FLAG);
        brusas.setColor(Color.argb(50, 0, 0, 0));
        brusas.setStyle(Paint.Style.STROKE);
        Paint zymeklis=new Paint(drugio);
        zymeklis.setColor(Color.YELLOW);
        zymeklis.setStrokeWidth(Math.max(4, cellSize/10));
        for (int p=0; p<vietos.length; p++) {
            float x=cropx+(p%iniMas[1])*cellSize;
            float y=cropy+(p/iniMas[1])*cellSize;
            drobe.save();
            // Rotating the canvas about the cell centre turns the tile in place; save and restore
            // keep the turn away from the outlines and later tiles.
            drobe.rotate(90*posukiai[p], x+cellSize/2f, y+cellSize/2f);
            drobe.drawBitmap(plyteles[vietos[p]], x, y, null);
            drobe.restore();
            if (iniMas[4]==1) {
                drobe.drawRect(x, y, x+cellSize, y+cellSize, drugio);
                for (int borderas : new int[]{Math.max(4, cellSize/40), Math.max(2, cellSize/80)}) {
                    brusas.setStrokeWidth(borderas);
                    // Worked: a width of 4 gives b = 3, so the stroke centred on x+3 covers x+1 to
                    // x+5.
                    int b=borderas/2+1;
                    drobe.drawRect(x+b, y+b, x+cellSize-b, y+cellSize-b, brusas);
                }
            }
            if (p==pazymeta) {
                // The rectangle is inset by half the marker width so the yellow frame stays inside
                // the cell; at cellSize 156 the width is 15 and the inset 7.
                int b=(int) zymeklis.getStrokeWidth()/2;
                drobe.drawRect(x+b, y+b, x+cellSize-b, y+cellSize-b, zymeklis);
            }
        }
        im.setImageBitmap(delione);
    }
}
