/*
 * Lets the user configure the puzzle grid and redraws a preview after every change. Six integers
 * are loaded from "inifile" into `iniMas`: rows, columns, tile count, border level, tile-border
 * switch and rotation switch. Each button handler first changes `iniMas` and updates its label and
 * the visibility of the +/- buttons. It then saves through `irasytifaila` and repaints through
 * `perpiesti`, where `dydziai` computes the geometry that `langeliai` draws. In landscape, rows
 * and columns are swapped on load and swapped back on save, so the file always keeps portrait
 * order.
 */
package com.quadato.vitae.pvuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

//2-as ekranas
public class Ekranas2Activity extends AppCompatActivity {

    /**
     * The same settings file that `Ekranas1Activity` creates with defaults.
     */
    private String file = "inifile";
    public int[] iniMas;
    public TextView tv,tv2,tv3,bst;
    public ImageView colplus, colminus, rowplus, rowminus, bsplus, bsminus, tileborderswitch, tilerotateswitch;
    /**
     * `cellSize`, `cropx`, `cropy` and `remas` are recomputed by `dydziai` and read by
     * `langeliai`, so their initial values are only placeholders until the first redraw.
     */
    private int cellSize=5;
    private int cropx=0;
    private int cropy=0;
    private int ekranoX, ekranoY;
    /**
     * Created empty in `onCreate`; `perpiesti` attaches a fresh bitmap to it on every redraw.
     */
    private Canvas drobe;
    private Bitmap delione;
    private int remas=0;
    protected int ekranoTipas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.ekranas2);
        //ekrano_rezoliucija
        Display display = getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        display.getRealSize(sizePoint);
        ekranoX = sizePoint.x;
        ekranoY = sizePoint.y;
        // Must be set before inicijuoti, which swaps rows and columns in landscape.
        ekranoTipas=getResources().getConfiguration().orientation;
        inicijuoti();
        tv3=(TextView) findViewById(R.id.textView3);
        tv2=(TextView) findViewById(R.id.textView2);
        tv=(TextView) findViewById(R.id.textView);
        bst=(TextView) findViewById(R.id.bstext);
        tileborderswitch=(ImageView) findViewById(R.id.tileswit);
        tilerotateswitch=(ImageView) findViewById(R.id.tilerot);
        bsplus=(ImageView) findViewById(R.id.bsplus);
        bsminus=(ImageView) findViewById(R.id.bsminus);
        rowplus=(ImageView) findViewById(R.id.rowplus);
        rowminus=(ImageView) findViewById(R.id.rowminus);
        colplus=(ImageView) findViewById(R.id.colplus);
        colminus=(ImageView) findViewById(R.id.colminus);
        // Rows and columns are kept within 2..30, so the matching +/- button is hidden at each
        // limit.
        tv3.setText("Row count: "+iniMas[0]);
        if (iniMas[0]==30) rowplus.setVisibility(View.INVISIBLE);
        if (iniMas[0]==2) rowminus.setVisibility(View.INVISIBLE);
        tv2.setText("Column count: "+iniMas[1]);
        if (iniMas[1]==30) colplus.setVisibility(View.INVISIBLE);
        if (iniMas[1]==2) colminus.setVisibility(View.INVISIBLE);
        tv.setText("Tiles count: "+iniMas[2]);
        // A stored level outside 0..5 matches no case and leaves the label as laid out.
        switch (iniMas[3]) {
            case 0:
                bst.setText("No border");
                bsminus.setVisibility(View.INVISIBLE);
                break;
            case 1:
                bst.setText("Border size: XS");
                break;
            case 2:
                bst.setText("Border size: S");
                break;
            case 3:
                bst.setText("Border size: M");
                break;
            case 4:
                bst.setText("Border size: L");
                break;
            case 5:
                bst.setText("Border size: XL");
                bsplus.setVisibility(View.INVISIBLE);
                break;
        }
        if (iniMas[4]==0) tileborderswitch.setImageResource(R.drawable.ic_switchoff);
        else tileborderswitch.setImageResource(R.drawable.ic_switchon);
        if (iniMas[5]==0) tilerotateswitch.setImageResource(R.drawable.ic_switchoff);
        else tilerotateswitch.setImageResource(R.drawable.ic_switchon);
        // Must exist before `perpiesti`, which calls `setBitmap` on it.
        drobe = new Canvas();
        perpiesti();
    }

    public void inicijuoti() {
        iniMas=skaityti(this, file, ekranoTipas);
    }

    /**
     * Static, so it works with any Context. Defaults are filled in first, so a missing or
     * unreadable file leaves them in place. The file is read one byte at a time and each byte is
     * cast to a char, which is enough for digits and commas. Fields are parsed in order, so if
     * parsing fails part-way (a non-number, or more than six fields overrunning the array),
     * earlier fields keep their parsed values, later ones keep defaults, and a toast is shown.
     */
    static int[] skaityti(Context context, String file, int ekranoTipas) {
        int[] iniMas=new int[6];
        iniMas[0]=12;
        iniMas[1]=6;
        iniMas[2]=72;
        iniMas[3]=0;
        iniMas[4]=1;
        iniMas[5]=0;
        try {
            FileInputStream fis = context.openFileInput(file);
            String text="";
            while (true) {
                int ch=fis.read();
                if (ch!=-1) {
                    text=text+Character.toString((char)ch);
                } else {
                    break;
                }
            }
            fis.close();
            String[] tmas;
            tmas=text.split(",");
            for (int i=0; i<tmas.length; i++) {
                iniMas[i]=Integer.parseInt(tmas[i]);
            }
        } catch (Exception e) {
            CharSequence text = "error:init01";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        // For example, a stored "12,6,..." read in landscape yields 6 rows and 12 columns, so the
        // grid fits the wider screen.
        if (ekranoTipas==Configuration.ORIENTATION_LANDSCAPE) {
            int sv=iniMas[0];
            iniMas[0]=iniMas[1];
            iniMas[1]=sv;
        }
        return iniMas;
    }

    /**
     * Writes the six values as comma-separated text, overwriting the file.
     */
    public void irasytifaila() {
        String data=Integer.toString(iniMas[0])+",";
        data+=Integer.toString(iniMas[1])+",";
        data+=Integer.toString(iniMas[2])+",";
        data+=Integer.toString(iniMas[3])+",";
        data+=Integer.toString(iniMas[4])+",";
        data+=Integer.toString(iniMas[5]);
        // Undoes the swap made when reading, so the file stays in portrait order whatever the
        // current orientation.
        if (ekranoTipas==Configuration.ORIENTATION_LANDSCAPE) {
            data=Integer.toString(iniMas[1])+",";
            data+=Integer.toString(iniMas[0])+",";
            data+=Integer.toString(iniMas[2])+",";
            data+=Integer.toString(iniMas[3])+",";
            data+=Integer.toString(iniMas[4])+",";
            data+=Integer.toString(iniMas[5]);
        }

        FileOutputStream outputStream;
        try {
            outputStream = openFileOutput(file, MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips between 0 and 1, saves, and redraws with or without the per-cell outlines.
     */
    public void tileBorder(View view) {
        if (iniMas[4]==0) {
            iniMas[4]=1;
            tileborderswitch.setImageResource(R.drawable.ic_switchon);
        } else {
            iniMas[4]=0;
            tileborderswitch.setImageResource(R.drawable.ic_switchoff);
        }
        irasytifaila();
        perpiesti();
    }

    /**
     * Flips the rotation setting between 0 and 1, saves it and redraws.
     */
    public void tileRotation(View view) {
        if (iniMas[5]==0) {
            iniMas[5]=1;
            tilerotateswitch.setImageResource(R.drawable.ic_switchon);
        } else {
            iniMas[5]=0;
            tilerotateswitch.setImageResource(R.drawable.ic_switchoff);
        }
        irasytifaila();
        perpiesti();
    }

    /**
     * The level is capped at 5. Reaching 1 re-shows the minus button hidden at 0, and reaching 5
     * hides the plus button.
     */
    public void borderAdd(View view) {
        iniMas[3]=iniMas[3]+1;
        if (iniMas[3]>5) iniMas[3]=5;
        switch (iniMas[3]) {
            case 0:
                bst.setText("No border");
                break;
            case 1:
                bst.setText("Border size: XS");
                bsminus.setVisibility(View.VISIBLE);
                break;
            case 2:
                bst.setText("Border size: S");
                break;
            case 3:
                bst.setText("Border size: M");
                break;
            case 4:
                bst.setText("Border size: L");
                break;
            case 5:
                bst.setText("Border size: XL");
                bsplus.setVisibility(View.INVISIBLE);
                break;
        }
        irasytifaila();
        perpiesti();
    }

    /**
     * The level is floored at 0. Dropping to 4 re-shows the plus button hidden at 5, and reaching
     * 0 hides the minus button.
     */
    public void borderDel(View view) {
        iniMas[3]=iniMas[3]-1;
        if (iniMas[3]<0) iniMas[3]=0;
        switch (iniMas[3]) {
            case 0:
                bst.setText("No border");
                bsminus.setVisibility(View.INVISIBLE);
                break;
            case 1:
                bst.setText("Border size: XS");
                break;
            case 2:
                bst.setText("Border size: S");
                break;
            case 3:
                bst.setText("Border size: M");
                break;
            case 4:
                bst.setText("Border size: L");
                bsplus.setVisibility(View.VISIBLE);
                break;
            case 5:
                bst.setText("Border size: XL");
                break;
        }
        irasytifaila();
        perpiesti();
    }


    /**
     * The tile count is recomputed from rows and columns, e.g. going from 12 to 13 rows with 6
     * columns gives 78 tiles.
     */
    public void rowAdd(View view) {
        iniMas[0]=iniMas[0]+1;
        if (iniMas[0]>30) iniMas[0]=30;
        if (iniMas[0]==30) rowplus.setVisibility(View.INVISIBLE);
        if (iniMas[0]>2) rowminus.setVisibility(View.VISIBLE);
        tv3.setText("Row count: "+iniMas[0]);
        iniMas[2]=iniMas[0]*iniMas[1];
        tv.setText("Tiles count: "+iniMas[2]);
        irasytifaila();
        perpiesti();
    }

    /**
     * Mirrors `rowAdd`: the floor is 2, and leaving 30 re-shows the plus button.
     */
    public void rowDel(View view) {
        iniMas[0]=iniMas[0]-1;
        if (iniMas[0]<2) iniMas[0]=2;
        if (iniMas[0]==2) rowminus.setVisibility(View.INVISIBLE);
        if (iniMas[0]<30) rowplus.setVisibility(View.VISIBLE);
        tv3.setText("Row count: "+iniMas[0]);
        iniMas[2]=iniMas[0]*iniMas[1];
        tv.setText("Tiles count: "+iniMas[2]);
        irasytifaila();
        perpiesti();
    }

    /**
     * Same as `rowAdd`, applied to the column count in `iniMas[1]`.
     */
    public void colAdd(View view) {
        iniMas[1]=iniMas[1]+1;
        if (iniMas[1]>30) iniMas[1]=30;
        if (iniMas[1]==30) colplus.setVisibility(View.INVISIBLE);
        if (iniMas[1]>2) colminus.setVisibility(View.VISIBLE);
        tv2.setText("Column count: "+iniMas[1]);
        iniMas[2]=iniMas[0]*iniMas[1];
        tv.setText("Tiles count: "+iniMas[2]);
        irasytifaila();
        perpiesti();
    }

    /**
     * Same as `rowDel`, applied to the column count in `iniMas[1]`.
     */
    public void colDel(View view) {
        iniMas[1]=iniMas[1]-1;
        if (iniMas[1]<2) iniMas[1]=2;
        if (iniMas[1]==2) colminus.setVisibility(View.INVISIBLE);
        if (iniMas[1]<30) colplus.setVisibility(View.VISIBLE);
        tv2.setText("Column count: "+iniMas[1]);
        iniMas[2]=iniMas[0]*iniMas[1];
        tv.setText("Tiles count: "+iniMas[2]);
        irasytifaila();
        perpiesti();
    }

    public void i_ekrana1(View v) {
        Intent ka=new Intent(this, Ekranas1Activity.class);
        startActivity(ka);
    }

    /**
     * `remas` is the border level taken as a percent of the shorter screen side. Square cells must
     * fit inside the area left after `remas` on each side, and the grid is then centred. For
     * example, at 1080x1920 with level 2 and 12x6: `remas`=min(21,38)=21,
     * `cellSize`=min(1038/6=173, 1878/12=156)=156, `cropx`=(1080-936)/2=72 and
     * `cropy`=(1920-1872)/2=24.
     */
    public void dydziai() {
        remas=0;
        if (iniMas[3]>0) {
            remas=Math.min((ekranoX*iniMas[3])/100,(ekranoY*iniMas[3])/100) ;
        } else {
            remas=0;
        }
        cellSize=Math.min((ekranoX-remas-remas)/iniMas[1], (ekranoY-remas-remas)/iniMas[0]);
        cropx=(ekranoX-cellSize*iniMas[1])/2;
        cropy=(ekranoY-cellSize*iniMas[0])/2;
    }

    /**
     * Paints a faint red wash over the whole bitmap, then a black frame inset by `remas` when a
     * border level is set. Next it fills each cell with a random-alpha red. When `iniMas[4]` is 1,
     * it adds to each cell a black outline and two translucent inner outlines.
     */
    public void langeliai(Canvas drobe) {
        Paint drugio=new Paint(Paint.ANTI_ALIAS_FLAG);
        drugio.setColor(Color.BLACK);
        drugio.setStyle(Paint.Style.STROKE);
        drugio.setStrokeWidth(1);
        Paint balas=new Paint(Paint.ANTI_ALIAS_FLAG);
        balas.setColor(Color.argb(50, 250, 0, 0));
        balas.setStyle(Paint.Style.FILL);
        // Outline widths scale with the cell but have minimums. With `cellSize` 156, 156/40=3 is
        // raised to 4 and 156/80=1 is raised to 2.
        int borderas=cellSize/40;
        if (borderas<4) borderas=4;
        int borderas2=cellSize/80;
        if (borderas2<2) borderas2=2;
        Paint brusas=new Paint(Paint.ANTI_ALIAS_FLAG);
        brusas.setColor(Color.argb(50, 0, 0, 0));
        brusas.setStyle(Paint.Style.STROKE);
        brusas.setStrokeWidth(borderas);
        Paint sbrusas=new Paint(Paint.ANTI_ALIAS_FLAG);
        sbrusas.setColor(Color.argb(50, 0, 0, 0));
        sbrusas.setStyle(Paint.Style.STROKE);
        sbrusas.setStrokeWidth(borderas2);
        Random rand=new Random();
        Rect stacia = new Rect(0,0,ekranoX,ekranoY);
        drobe.drawRect(stacia, balas);
        if (remas>0) {
            stacia.set(remas, remas, ekranoX-remas, ekranoY-remas);
            drobe.drawRect(stacia, drugio);
        }
        for (int i=0; i<iniMas[0]; i++) {
            for (int j=0; j<iniMas[1]; j++) {
                stacia.set(cropx+(j*cellSize), cropy+(i*cellSize), cropx+(j*cellSize)+cellSize, cropy+(i*cellSize)+cellSize);
                //ivairuojanti nuotakos gylis
                int nuotakosgylis=rand.nextInt(200);
                balas.setColor(Color.argb(nuotakosgylis, 250, 0, 0));
                drobe.drawRect(stacia, balas);
            }
        }
        if (iniMas[4]==1) {
            for (int i=0; i<iniMas[0]; i++) {
                for (int j=0; j<iniMas[1]; j++) {
                    int lx1=cropx+(j*cellSize);
                    int lx2=cropx+(j*cellSize)+cellSize;
                    int ly1=cropy+(i*cellSize);
                    int ly2=cropy+(i*cellSize)+cellSize;
                    stacia.set(lx1, ly1, lx2, ly2);
                    drobe.drawRect(stacia, drugio);
                    // Insetting by half the stroke width plus 1 keeps each thick stroke inside its
                    // own cell rather than overlapping neighbours.
                    int border=borderas/2;
                    stacia.set(lx1+border+1, ly1+border+1, lx2-border-1, ly2-border-1);
                    drobe.drawRect(stacia, brusas);
                    int sborder=borderas2/2;
                    stacia.set(lx1+sborder+1, ly1+sborder+1, lx2-sborder-1, ly2-sborder-1);
                    drobe.drawRect(stacia, sbrusas);
                }
            }
        }
    }

    /**
     * Allocates a new screen-sized bitmap each time. `dydziai` must run before `langeliai` so the
     * drawing uses geometry for the current settings.
     */
    public void perpiesti() {
        delione = Bitmap.createBitmap(ekranoX,ekranoY, Bitmap.Config.ARGB_8888);
        drobe.setBitmap(delione);
        dydziai();
        langeliai(drobe);
        ImageView im = (ImageView) findViewById(R.id.imageView10);
        im.setImageBitmap(delione);
    }

}
