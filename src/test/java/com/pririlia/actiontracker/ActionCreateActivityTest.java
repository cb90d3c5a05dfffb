/*
 * Robolectric tests that drive ActionCreateActivity through its accept menu item and check through
 * ActionModel what reached the database. The first test shows that a missing name blocks the save,
 * and that a full form stores the name, multiplier and valuator type and closes the screen. The
 * second test feeds the multiplier values on and just past each end of the allowed range and
 * checks which ones are rejected and which are saved.
 */
package com.pririlia.actiontracker;

import android.widget.EditText;

import database.ActionModel;
import database.ActionRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionCreateActivityTest {

    @Test
    public void newActionIsSavedOnlyWithAName() {
        ActionCreateActivity activity = Robolectric.buildActivity(ActionCreateActivity.class).setup().get();
        EditText etName = activity.findViewById(R.id.etName);

        // Accepting with an empty name puts an error on the name field, writes no row and keeps
        // the screen open.
        shadowOf(activity).clickMenuItem(R.id.action_accept);
        assertNotNull(etName.getError());
        assertEquals(0, new ActionModel(activity).numberOfRows());
        assertFalse(activity.isFinishing());

        etName.setText("Correr");
        ((EditText) activity.findViewById(R.id.etMultiplier)).setText("3");
        // Opens the valuation popup and picks the hour choice by its label through the Popups
        // helper. The stored valuator type is then the hour constant.
        activity.findViewById(R.id.btValuation).performClick();
        Popups.click("Hora");
        shadowOf(activity).clickMenuItem(R.id.action_accept);

        ActionRecord record = new ActionModel(activity).getAllRecords().get(0);
        assertEquals("Correr", record.getName());
        assertEquals(3, record.getMultiplier());
        assertEquals(ValuatorMenu.VALUATOR_TYPE_HOUR, record.getValuatorType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiplierMustLieBetweenOneAndNinetyNine() {
        // 0 and 100 lie just outside the accepted range, while 1 and 99 are its edges. A new
        // activity is built for each value, so a screen that finished does not carry over to the
        // next one.
        for (String multiplier : new String[] { "0", "100", "1", "99" }) {
            ActionCreateActivity activity = Robolectric.buildActivity(ActionCreateActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.etName)).setText("Saltar " + multiplier);
            EditText etMultiplier = activity.findViewById(R.id.etMultiplier);
            etMultiplier.setText(multiplier);

            shadowOf(activity).clickMenuItem(R.id.action_accept);

            // For 0 and 100 the multiplier field shows an error and the screen stays open. For 1
            // and 99 there is no error and the screen finishes.
            boolean valid = multiplier.equals("1") || multiplier.equals("99");
            assertEquals(valid, etMultiplier.getError() == null);
            assertEquals(valid, activity.isFinishing());
        }
        ArrayList<ActionRecord> saved = new ActionModel(RuntimeEnvironment.getApplication()).getAllRecords();
        assertEquals(2, saved.size());
        // Only the two valid saves are stored. The list comes back newest first, so 99, saved
        // last, comes before 1.
        assertEquals(99, saved.get(0).getMultiplier());
        assertEquals(1, saved.get(1).getMultiplier());
    }
}
