/*
 * Drives the app through MainActivity under Robolectric. Each test seeds the "Reines" preference
 * with open, taps grid cells or menu items, answers dialogs with click, and follows each screen
 * switch with next. Because the register lives in static Shared fields, each test reloads it by
 * opening a fresh activity rather than leaning on an earlier test. cells and text build views
 * straight from the grid's adapter, so the assertions read the grid as drawn, with the computed
 * Age column, rather than lstRn.
 */
package com.dordatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Every job of the app, each driven from MainActivity as its user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The saved header row: four labels, each closed by a backquote, then an empty fifth entry for
     * the Age column that save always blanks.
     */
    static final String HEADER = "Nom ou N°`Colonie`Née le`Marquée``";

    /**
     * commit is synchronous, so the value is on disk before setup creates the activity that reads
     * it.
     */
    static MainActivity open(String saved) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("Reines", saved).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that the last screen switch started; the screen it left is finishing. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // Built from the captured intent, so the new screen gets whatever extras the old one set.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The grid's cells, made in order as the grid makes them. */
    static List<TextView> cells(Activity a) {
        GridView g = a.findViewById(R.id.gv_rn);
        List<TextView> l = new ArrayList<>();
        // A null convertView makes the adapter build a fresh view for every position.
        for (int i = 0; i < g.getAdapter().getCount(); i++) l.add((TextView) g.getAdapter().getView(i, null, g));
        return l;
    }

    static String text(Activity a, int cell) { return cells(a).get(cell).getText().toString(); }

    /**
     * Works only where the cell background is a plain ColorDrawable; otherwise the cast throws.
     */
    static int colour(View v) { return ((ColorDrawable) v.getBackground()).getColor(); }

    /**
     * With a null view, only the position and id reach the grid's item listener.
     */
    static Activity tap(Activity a, int cell) {
        ((GridView) a.findViewById(R.id.gv_rn)).performItemClick(null, cell, cell);
        return a;
    }

    /**
     * Presses a button on the newest dialog, then idles the main looper so the dismissal and any
     * started activity are done before the test checks.
     */
    static AlertDialog click(int button) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * A date that many whole days back, in d/M/yy form, so age results do not depend on today. For
     * example, 100 gives "3m 10j".
     */
    static String daysAgo(int days) {
        return new SimpleDateFormat("d/M/yy").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /**
     * Going through the package's launch intent proves the launcher is MainActivity. With nothing
     * saved, the title reads 0 reine and the grid has no cells, not even a header.
     */
    @Test
    public void startsOnTheEmptyRegisterUnderAppCompat() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dordatec");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(a.getSupportActionBar() != null);
        assertEquals("dordaTec  -  0 reine", a.getTitle().toString());
        assertEquals(0, cells(a).size());
    }

    /**
     * Two queens give 15 cells: the header plus two rows of five. The header is dark with white
     * text, and queen rows alternate two greys. The age cells show 100 days as "3m 10j" (100/30 =
     * 3, 100%30 = 10) and 10 days as "10j".
     */
    @Test
    public void opensTheSavedRegister() {
        String born = daysAgo(100);
        MainActivity a = open(HEADER + "Rn0`R1`" + born + "```" + "Rn1``" + daysAgo(10) + "```");
        assertEquals("dordaTec  -  2 reines", a.getTitle().toString());
        assertEquals(5, ((GridView) a.findViewById(R.id.gv_rn)).getNumColumns());
        List<TextView> c = cells(a);
        assertEquals(15, c.size());
        assertEquals("Age", c.get(4).getText().toString());
        assertEquals(0xFF202020, colour(c.get(0)));
        assertEquals(0xFFFFFFFF, c.get(0).getCurrentTextColor());
        assertEquals(0xFFCCCCCC, colour(c.get(5)));
        assertEquals(0xFFAAAAAA, colour(c.get(10)));
        // The last two digits of the d/M/yy date pick the colour: "7/3/23" gives 23, and 23 % 5 =
        // 3 selects cols[3].
        int year = Integer.parseInt(born.substring(born.length() - 2));
        assertEquals(a.cols[year % 5], colour(c.get(7)));
        assertEquals("3m 10j", c.get(9).getText().toString());
        assertEquals("10j", c.get(14).getText().toString());
    }

    /**
     * add appends Rn0 with an empty colony and today's date as dd/MM/yy. add5 appends five more,
     * numbered from the existing count, so the sixth queen, Rn5, sits in row 6 at cell 30.
     */
    @Test
    public void addsOneQueenThenFive() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.add);
        a = next(a, MainActivity.class);
        assertEquals("dordaTec  -  1 reine", a.getTitle().toString());
        assertEquals("Nom ou N°", text(a, 0));
        assertEquals("Rn0", text(a, 5));
        assertEquals("", text(a, 6));
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(a, 7));
        shadowOf(a).clickMenuItem(R.id.add5);
        MainActivity added = a;
        a = next(a, MainActivity.class);
        // The old screen started only one activity, so add5 switches screens once rather than once
        // per queen.
        assertNull(shadowOf(added).getNextStartedActivity());
        assertEquals("dordaTec  -  6 reines", a.getTitle().toString());
        assertEquals("Rn5", text(a, 30));
    }

    /**
     * Cell 5 is a name and is edited as text. Cell 7 is a date and opens the picker on the stored
     * "7/3/23" as day 7, month index 2, year 2023. Setting 9 May 2024 (month index 4) saves
     * "9/5/24".
     */
    @Test
    public void editsACellAndShowsIt() {
        MainActivity a = open(HEADER + "Rn0``7/3/23```");
        InputActivity in = next(tap(a, 5), InputActivity.class);
        assertEquals("dordaTec - Rn0", in.getTitle().toString());
        EditText edit = in.findViewById(R.id.edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.INVISIBLE, in.findViewById(R.id.dPicker).getVisibility());
        edit.setText("Reine A");
        in.findViewById(R.id.b_ok).performClick();
        a = next(in, MainActivity.class);
        assertEquals("Reine A", text(a, 5));

        in = next(tap(a, 7), InputActivity.class);
        assertEquals("Indiquer ou modifier la date de naissance de Reine A",
                ((TextView) in.findViewById(R.id.tv_todo)).getText().toString());
        DatePicker picker = in.findViewById(R.id.dPicker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(2023, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(7, picker.getDayOfMonth());
        picker.updateDate(2024, 4, 9);
        in.findViewById(R.id.b_ok).performClick();
        a = next(in, MainActivity.class);
        assertEquals("9/5/24", text(a, 7));
    }

    /**
     * A colony cell opens with only "R" prefilled, not the stored "R4", and cancel returns without
     * saving anything.
     */
    @Test
    public void colonyStartsWithRAndCancelChangesNothing() {
        MainActivity a = open(HEADER + "Rn0`R4`7/3/23```");
        InputActivity in = next(tap(a, 6), InputActivity.class);
        assertEquals("R", ((EditText) in.findViewById(R.id.edit)).getText().toString());
        in.findViewById(R.id.b_cancel).performClick();
        assertEquals("R4", text(next(in, MainActivity.class), 6));
    }

    /**
     * Header cells 0 to 4 and the age column (index % 5 == 4, here 9) start no editor.
     */
    @Test
    public void headerRowAndAgeColumnOpenNoEditor() {
        MainActivity a = open(HEADER + "Rn0``7/3/23```");
        tap(a, 2);
        tap(a, 9);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Erase mode swaps the grid adapter and shows a hint. A tap on any cell of a row asks about
     * that row's queen: cell 12 lies in the row starting at 10, which is Rn1. No keeps all 15
     * entries and the first adapter. Yes on cell 7 removes Rn0, so Rn1 moves up to cell 5.
     */
    @Test
    public void removesOneQueenAfterConfirmation() {
        MainActivity a = open(HEADER + "Rn0`````" + "Rn1`````");
        GridView grid = a.findViewById(R.id.gv_rn);
        Object shown = grid.getAdapter();
        shadowOf(a).clickMenuItem(R.id.erase_one);
        assertEquals("Toucher la reine à enlever", ShadowToast.getTextOfLatestToast());
        assertNotSame(shown, grid.getAdapter());
        tap(a, 12);
        assertEquals("Enlever Rn1\n\nConfirmer ce choix ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(15, Shared.lstRn.size());
        assertSame(shown, grid.getAdapter());
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(a).clickMenuItem(R.id.erase_one);
        tap(a, 7);
        click(AlertDialog.BUTTON_POSITIVE);
        a = next(a, MainActivity.class);
        assertEquals("dordaTec  -  1 reine", a.getTitle().toString());
        assertEquals("Rn1", text(a, 5));
    }

    /**
     * Erasing everything clears every preference key, so the reopened screen is empty and the
     * store holds nothing.
     */
    @Test
    public void removesAllQueensAfterConfirmation() {
        MainActivity a = open(HEADER + "Rn0`````");
        shadowOf(a).clickMenuItem(R.id.erase_all);
        click(AlertDialog.BUTTON_POSITIVE);
        a = next(a, MainActivity.class);
        assertEquals("dordaTec  -  0 reine", a.getTitle().toString());
        assertEquals(0, cells(a).size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getAll().isEmpty());
    }

    @Test
    public void helpOpensItsPage() {
        MainActivity a = open("");
        shadowOf(a).clickMenuItem(R.id.aide);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().endsWith("dordaTec.htm"));
    }

    /**
     * The message counts 10 saved entries: the header plus one queen row, as load returns them.
     * The donation button opens the donation page, and the neutral button only closes the box.
     */
    @Test
    public void aboutShowsTheVersionAndOpensTheDonationPage() {
        MainActivity a = open(HEADER + "Rn0`````");
        shadowOf(a).clickMenuItem(R.id.a_propos);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application \"dordaTec\"", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().startsWith("version 21.05\nDonnées enregistrées: 10 "));
        assertEquals("FAIRE UN DON", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().endsWith("boutonDon.htm"));
        shadowOf(a).clickMenuItem(R.id.a_propos);
        assertTrue(!click(AlertDialog.BUTTON_NEUTRAL).isShowing());
    }

    /**
     * The security manager turns System.exit into an exception, so quit can be checked without
     * ending the test JVM. checkPermission is relaxed so the old manager can be put back
     * afterwards.
     */
    @Test
    public void quitFinishesAndEndsTheProcess() {
        MainActivity a = open("");
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            shadowOf(a).clickMenuItem(R.id.quit);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(a.isFinishing());
    }
}
