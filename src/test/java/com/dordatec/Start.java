/*
 * Finds the launcher class by name through the package's launch intent, so it starts whatever
 * activity the manifest declares rather than a class fixed in the code, then reads every cell
 * through the adapter as the grid would draw it.
 */
package com.dordatec;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start under Robolectric, the app's host here (not run as a test: mvn -q test -Dtest=Start).
 * Creates the manifest's launcher activity and prints its title, then the grid row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dordatec");
        // This unchecked cast holds only while the launcher is MainActivity.
        Class<MainActivity> cls = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println(activity.getTitle());
        GridView grid = activity.findViewById(R.id.gv_rn);
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            row.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(" | ");
            // Each cell with index % 5 == 4 ends a row, so cells 0 to 4 print together as the
            // header line.
            if (i % 5 == 4) {
                System.out.println(row);
                row.setLength(0);
            }
        }
    }
}
