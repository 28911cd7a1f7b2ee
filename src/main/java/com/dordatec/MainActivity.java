/*
 * Shows the queens kept in Shared.lstRn as a five-column grid, where each run of five entries is
 * one row (name, colony, birth date, marking date, age) and the first row holds the labels.
 * onCreate sets the Shared statics and loads the list, then binds it to a display adapter that
 * colors rows and computes ages. A tap on a data cell either opens InputActivity on that cell
 * after Shared.setDate, or, in erase mode, asks to confirm removal. Menu actions add rows, save,
 * and restart the activity to rebuild the screen.
 */
package com.dordatec;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;

/**
 * dordaTec
 * Sauvegarde dans préférence locale
 */

public class MainActivity extends AppCompatActivity {

    final String version = "21.05";
    ArrayAdapter<String> agRn;
    ArrayAdapter<String> agErase;
    /**
     * Indexed by the two-digit birth year modulo 5, so birth years five apart share a color.
     */
    final int[] cols={Color.CYAN,Color.WHITE,Color.RED,0xFFFFFF1A,Color.GREEN};
    /**
     * Holds the birth-date text of the most recently rendered column-2 cell; the age cell of the
     * same row computes from it.
     */
    String sNaiss = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The static helpers in Shared use ctx for preferences, toasts and dialogs, and fmt for
        // every date, so both must be set before load or any display.
        Shared.ctx = this;
        Shared.fmt = new SimpleDateFormat("dd/MM/yy");
        Shared.grRn = findViewById(R.id.gv_rn);
        //Récupérer données
        int num = Shared.load()/5-1; //Nombre de reines
        if(num<0){ num=0; }
        String s = "dordaTec  -  "+Integer.toString(num)+" reine";
        if(num>1) s+="s";
        setTitle(s);

        //Adapter pour affichage
        agRn = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, Shared.lstRn){

            //On redéfinit la méthode getView pour chaque item de notre ArrayAdapter
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                view = super.getView(position, view, parent);
                TextView tv = (TextView) view;
                //Couleur de fond, alternée par reine ou selon l'année de naissance
                int col=(position/5)%2==0?0xFFAAAAAA:0xFFCCCCCC;
                switch (position%5){
                    case 0:
                        tv.setHint("Nom ou N°");
                        break;
                    case 1:
                        tv.setHint("Colonie");
                        break;
                    case 2:
                        tv.setHint("Née le");
                        try{
                            sNaiss = tv.getText().toString();
                           // The year is read from the last two characters: "7/3/23" gives 23%5=3,
                           // which is cols[3]. Text that is too short or not numeric throws, is
                           // ignored, and keeps the grey.
                           int k = Integer.parseInt(sNaiss.substring(sNaiss.length()-2))%5;
                            col = cols[k];
                        }catch(Exception e){}
                        break;
                    case 3:
                        tv.setHint("Marquée");
                        break;
                    case 4:
                        tv.setHint("Age");
                        // Data rows compute the age from sNaiss, so the result depends on column 2
                        // of the same row having been rendered just before.
                        if(position>=5) tv.setText(Shared.age(sNaiss));
                        else tv.setText("Age");
                }
                // The header row gets a dark background, overriding any birth-year color, and
                // white text below.
                view.setBackgroundColor(position<5?0xFF202020:col);
                view.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,60));
                tv.setTextColor(position>=5?Color.BLACK:Color.WHITE);
                tv.setTextSize(12);
                tv.setHintTextColor(Color.BLUE);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setHorizontallyScrolling(true);
                return view;
            }
        };
        Shared.grRn.setNumColumns(5);
        Shared.grRn.setAdapter(agRn);
        // Shows the same list with one pinkish background and no hints or ages; it is swapped in
        // while waiting for the tap that picks the queen to remove.
        agErase = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, Shared.lstRn){

            //On redéfinit la méthode getView pour chaque item de notre ArrayAdapter
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                view = super.getView(position, view, parent);
                TextView tv = (TextView) view;
                view.setBackgroundColor(0xFFB88686);
                view.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,60));
                tv.setTextSize(12);
                tv.setTextColor(Color.BLACK);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setHorizontallyScrolling(true);
                return view;
            }
        };
        //Actions
        Shared.grRn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posit, long id) {
                // Positions 0–4 are the header row and ignore taps.
                if(posit>4){
                    Shared.posit=posit;
                    if(Shared.erase){
                        // The flag is cleared first so only one tap is taken. The queen's name
                        // comes from column 0 of the tapped row: posit 12 gives 12-2=10. This
                        // passes 1, while erase-all passes 0.
                        Shared.erase=false;
                        Shared.confirm(MainActivity.this,1,"Enlever "+Shared.lstRn.get(posit-posit%5));
                    }else{
                        // The age column is computed, so it has no editor.
                        if((posit%5)!=4) {
                            // Must run before opening InputActivity, whose date picker starts from
                            // the values setDate leaves in Shared.
                            Shared.setDate();
                            Shared.gotoAct(MainActivity.this, InputActivity.class);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.quit:finish();System.exit(0);break;
            case R.id.add:addRn();break;
            case R.id.add5:for(int i=0;i<5;i++) addRn();break;
            case R.id.aide:Shared.aide();break;
            case R.id.a_propos:
                Shared.infos("version "+version+"\nDonnées enregistrées: "+Shared.lstRn.size()
                        +" octets\n\nSite: http://apiary-site.example\nAuteur DevStudio: contact@apiary-site.example");
                break;
            case R.id.erase_one:
                // More than the header row: at least one queen to remove.
                if(Shared.lstRn.size()>5){
                    // The swap shows erase mode, and the flag makes the next grid tap ask for
                    // removal instead of editing.
                    Shared.grRn.setAdapter(agErase);
                    Shared.info("Toucher la reine à enlever");
                    Shared.erase=true;
                }else{
                    Shared.info("Aucune reine");
                }
                break;
            case R.id.erase_all:
                if(Shared.lstRn.size()>0){
                    Shared.confirm(MainActivity.this,0,"Enlever toutes les reines");
                }else{
                    Shared.info("Rien à enlever");
                }
                break;
        }
        return true;
    }

    void addRn()
    {
        // The label row is added only to an empty list, so the first added queen also creates the
        // header.
        if(Shared.lstRn.size()==0){
            Shared.lstRn.add("Nom ou N°");
            Shared.lstRn.add("Colonie");
            Shared.lstRn.add("Née le");
            Shared.lstRn.add("Marquée");
            Shared.lstRn.add("Age");
        }
        int i=0;
        String s;
        // Picks the first unused name: with Rn0 and Rn2 present, it tries Rn0, then settles on
        // Rn1.
        do {
            s="Rn"+Integer.toString(i++);
        }while(Shared.lstRn.contains(s));
        Shared.lstRn.add(s);
        Shared.lstRn.add("");
        // A new queen's birth date defaults to today. The age stays empty because it is computed
        // at display.
        Shared.lstRn.add(Shared.dateCour());
        Shared.lstRn.add("");
        Shared.lstRn.add("");
        relance();
    }

    /**
     * Saves, then restarts this activity so the title and grid are rebuilt from the stored data;
     * once it is finishing, a further call (add5) only saves, so one new screen is started.
     */
    void relance(){
        Shared.save();
        if(!isFinishing()) Shared.gotoAct(this, MainActivity.class);
    }
}
