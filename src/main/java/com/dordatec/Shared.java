/*
 * Keeps the queen register in static fields that both screens share. load splits the saved
 * "Reines" preference on backquotes into lstRn, the screens read and change lstRn, and save joins
 * it back. posit is the cell the screens act on, and setDate and the single-removal branch of
 * confirm read it, so it must be set before they run. Every toast, dialog, browser launch and
 * preference access goes through ctx, so ctx must hold a live activity first. fmt starts null:
 * dateCour throws until it is assigned, while age returns an empty string.
 */
package com.dordatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static state shared by both activities; lstRn is the flat grid, five entries per queen after a
 * header row of five labels.
 */
public class Shared {
    /**
     * The removal cases of confirm cast this to Activity to switch screens, so it must be an
     * activity and not only a context.
     */
    static Context ctx;
    static String session="", txt="", titre="";
    static int num=1;
    /**
     * A declined single removal restores this grid to MainActivity's adapter and a white
     * background.
     */
    static GridView grRn;
    static ArrayList<String> lstRn = new ArrayList<>();
    static String eleveuse = "E1";
    static SimpleDateFormat fmt;
    /**
     * Index into lstRn of the tapped cell. Its row starts at posit-(posit%5), so 12 gives 10, the
     * third row counting the header.
     */
    static int posit;
    static Boolean erase=false;
    /**
     * Filled by setDate with the day, the 0-based month and the full year. A birthYear of 0 marks
     * a cell with no date.
     */
    static int birthDay,birthMonth,birthYear;
    /**
     * setDate and load both reuse these as scratch indexes, so no other code should read their
     * values after either call.
     */
    static int firstSlash, secondSlash;
    static String name;


    /**
     * Today's date in fmt's pattern, which is the form that age and setDate read back.
     */
    static String dateCour(){
        return fmt.format(new Date());
    }
    /**
     * Below 90 days the age shows days only, below 365 it shows months and days, and beyond that
     * years and months. A future date gives a negative count that still falls in the days branch.
     */
    static String age(String sNaiss)
    {
        try {
            Date d = fmt.parse(sNaiss);
            // Whole days elapsed, with 30-day months and 365-day years: 100 days gives "3m 10j",
            // 400 days gives "1a 1m" (400/365 = 1, 35/30 = 1).
            int n = (int)((new Date().getTime()-d.getTime())/1000/3600/24);
            String s="";
            if(n<90) s=Integer.toString(n)+"j";
            else if(n<365) {
                s=Integer.toString(n/30)+"m";
                s+=" "+Integer.toString(n%30)+"j";
            }else{
                s=Integer.toString(n/365)+"a";
                s+=" "+Integer.toString(n%365/30)+"m";
            }
            return s;
        }catch(Exception e){
            // Unparsable text, such as a header label, also lands here and yields an empty string.
            return "";
        }
    }
    /**
     * Reads the cell at posit as "d/M/yy" into the picker fields, month made 0-based and year
     * prefixed with "20": "7/3/23" gives 7, 2, 2023. A cell without a slash leaves birthYear 0.
     */
    static void setDate()
    {
        birthYear=0;
        String n = lstRn.get(posit);
        firstSlash = n.indexOf('/');
        if(firstSlash>0) {
            birthDay=Integer.valueOf(n.substring(0,firstSlash));
            // The pre-increment moves the start past the first slash, so the month substring
            // begins after it.
            secondSlash = n.indexOf('/',++firstSlash);
            birthMonth=Integer.valueOf(n.substring(firstSlash,secondSlash))-1;
            birthYear=Integer.valueOf("20"+n.substring(secondSlash+1));
        }
    }
    /**
     * Finishes the caller, so each switch replaces the current screen instead of stacking on it.
     */
    static void gotoAct(Activity a,Class c){
        // The intent is built on ctx but started from a, and a is the activity that is then
        // finished.
        a.startActivity(new Intent(ctx, c));
        a.finish();
    }
    /**
     * A short toast on ctx. err reuses it for the incomplete-data message.
     */
    static void info(String s){ Toast.makeText(ctx,s,Toast.LENGTH_SHORT).show();}
    static void err(){info("Données incomplètes");}
    static void aide()
    {
        //Ouvrir doc html
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("http://apiary-site.example/doc/dordaTec/dordaTec.htm"));
        ctx.startActivity(it);
    }
    static void don()
    {
        //Ouvrir page de don
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("http://apiary-site.example/boutonDon.htm"));
        ctx.startActivity(it);
    }
    /**
     * The neutral button only closes the about box, and the positive button opens the donation
     * page through don.
     */
    static void infos(String s)
    {
        AlertDialog ad=new AlertDialog.Builder(ctx).create();
        ad.setTitle("Application \"dordaTec\"");
        ad.setMessage(s);
        ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        ad.setButton(AlertDialog.BUTTON_POSITIVE, "FAIRE UN DON",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        don();
                    }
                });
        ad.show();
    }
    /**
     * Asks yes or no before a removal. what 1 removes the queen row at posit, and what 0 wipes
     * every preference. Either Yes reloads MainActivity through ctx. A No on a single removal
     * casts a to MainActivity to restore the grid's normal adapter and colour.
     */
    static void confirm(final Activity a,final int what,String s)
    {
        AlertDialog.Builder confirmation = new AlertDialog.Builder(a);
        confirmation.setTitle(R.string.app_name);
        // An empty message falls back to a generic warning.
        confirmation.setMessage((s.isEmpty()?"Cette action est irréversible.":s)+"\n\nConfirmer ce choix ?");
        confirmation.setPositiveButton("Oui", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                switch (what) {
                    case 1: //On enlève une reine
                        // Removing at the row start five times shifts the next entry into that
                        // slot each time, deleting the whole row posit belongs to.
                        for(int k=0;k<5;k++) lstRn.remove(posit-(posit%5));
                        // Saved before the switch, so the removal outlives the screen change that
                        // follows.
                        save();
                        // ctx is the MainActivity set in its onCreate.
                        gotoAct((Activity)ctx, MainActivity.class);
                        break;
                    case 0: //On enlève toutes les données
                        eraseAll();
                        gotoAct((Activity)ctx, MainActivity.class);
                        break;
                }
            }
        });
        confirmation.setNegativeButton("Non", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(what==1){
                    // Erase mode is off: back to the normal display.
                    grRn.setAdapter(((MainActivity)a).agRn);
                    grRn.setBackgroundColor(Color.WHITE);
                }
                dialog.dismiss();
            }
        });
        confirmation.create().show();
    }

    static void eraseAll(){
        // Clears every key in the default preferences, not only "Reines".
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().apply();
    }

    /**
     * Joins lstRn into one string in which each entry ends with a backquote, stored under
     * "Reines". apply writes in the background, but lstRn is already current in memory.
     */
    static void save()
    {
        // This local hides the static txt, which save leaves untouched.
        String txt="";
        for(int i=0;i<lstRn.size();i++){
            // Every entry is followed by a backquote, and column 4 is written empty, the header's
            // "Age" label included, since getView supplies it: a row "Rn0","R1","7/3/23","","x"
            // saves as "Rn0`R1`7/3/23```".
            txt+=(i%5)<4?lstRn.get(i)+'`':'`';
        }
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("Reines",txt).apply();
    }
    /**
     * Rebuilds lstRn from "Reines". A missing or empty value leaves the list empty and returns 0.
     */
    static int load()
    {
        String data = PreferenceManager.getDefaultSharedPreferences(ctx).getString("Reines","");
        lstRn.clear();
        if(!data.isEmpty()) {
            // Here firstSlash and secondSlash mark the start and end of each entry, not slashes.
            firstSlash = 0;
            // Each backquote ends one entry, so empty entries survive and nothing after the last
            // separator is added.
            while ((secondSlash = data.indexOf("`", firstSlash)) >= 0) {
                lstRn.add(data.substring(firstSlash, secondSlash));
                firstSlash = secondSlash + 1;
            }
        }
        // The count includes the header row.
        return lstRn.size();
    }
}
