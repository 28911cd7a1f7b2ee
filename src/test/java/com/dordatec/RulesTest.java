package com.dordatec;

import static com.dordatec.JobsTest.HEADER;
import static com.dordatec.JobsTest.daysAgo;
import static com.dordatec.JobsTest.next;
import static com.dordatec.JobsTest.open;
import static com.dordatec.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void saveAndLoadKeepEmptyEntriesAndDropTheAge() {
        open("");
        x.lstRn.addAll(Arrays.asList("Nom ou N°", "Colonie", "Née le", "Marquée", "Age", "Rn0", "", "7/3/23", "", "1a"));
        x.save();
        assertEquals(10, x.load());
        assertEquals(Arrays.asList("Nom ou N°", "Colonie", "Née le", "Marquée", "", "Rn0", "", "7/3/23", "", ""), x.lstRn);
    }

    @Test
    public void ageInDaysMonthsAndYears() {
        open("");
        assertEquals("10j", x.age(daysAgo(10)));
        assertEquals("3m 10j", x.age(daysAgo(100)));
        assertEquals("1a 1m", x.age(daysAgo(400)));
        assertEquals("", x.age("Née le"));
    }

    @Test
    public void setDateReadsDayMonthYearOrNothing() {
        open(HEADER + "Rn0``7/3/23```");
        x.posit = 7;
        x.setDate();
        assertEquals(Arrays.asList(7, 2, 2023), Arrays.asList(x.birthDay, x.birthMonth, x.birthYear));
        x.posit = 5;
        x.setDate();
        assertEquals(0, x.birthYear);
    }

    @Test
    public void addTakesTheFirstUnusedName() {
        MainActivity a = open(HEADER + "Rn0`````" + "Rn2`````");
        shadowOf(a).clickMenuItem(R.id.add);
        assertEquals("Rn1", text(next(a, MainActivity.class), 15));
    }

    @Test
    public void nothingToRemoveIsSaid() {
        MainActivity a = open(HEADER);
        shadowOf(a).clickMenuItem(R.id.erase_one);
        assertEquals("Aucune reine", ShadowToast.getTextOfLatestToast());
        a = open("");
        shadowOf(a).clickMenuItem(R.id.erase_all);
        assertEquals("Rien à enlever", ShadowToast.getTextOfLatestToast());
    }
}
