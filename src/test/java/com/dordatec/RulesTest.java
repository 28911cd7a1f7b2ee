/*
 * Checks Shared's helpers directly, after open has set ctx and loaded the register: the stored
 * format, the age text, date parsing and the messages for an empty register.
 */
package com.dordatec;

import static com.dordatec.JobsTest.HEADER;
import static com.dordatec.JobsTest.daysAgo;
import static com.dordatec.JobsTest.open;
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

    /**
     * The age value "1a" is not stored, so after a reload both age slots are empty while the empty
     * colony and mark entries survive.
     */
    @Test
    public void saveAndLoadKeepEmptyEntriesAndDropTheAge() {
        open("");
        Shared.lstRn.addAll(Arrays.asList("Nom ou N°", "Colonie", "Née le", "Marquée", "Age", "Rn0", "", "7/3/23", "", "1a"));
        Shared.save();
        assertEquals(10, Shared.load());
        assertEquals(Arrays.asList("Nom ou N°", "Colonie", "Née le", "Marquée", "", "Rn0", "", "7/3/23", "", ""), Shared.lstRn);
    }

    @Test
    public void ageInYearsOrNothing() {
        open("");
        assertEquals("1a 1m", Shared.age(daysAgo(400)));
        assertEquals("", Shared.age("Née le"));
    }

    /**
     * Cell 5 holds "Rn0", which has no slash, so setDate must reset the preset 2023 to 0.
     */
    @Test
    public void setDateWithoutASlashLeavesNoYear() {
        open(HEADER + "Rn0``7/3/23```");
        Shared.birthYear = 2023;
        Shared.posit = 5;
        Shared.setDate();
        assertEquals(0, Shared.birthYear);
    }

    /**
     * A header-only register has no queen for single removal, and an empty store has nothing for
     * full removal.
     */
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
