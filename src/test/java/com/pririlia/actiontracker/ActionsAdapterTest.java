/*
 * Robolectric tests of the row controls in MainActivity's list: the push button, the star, and the
 * row menu's reset, delete and edit. Each test stores actions with Actions.store, builds
 * MainActivity and clicks views found through MainActivityTest.row. It then checks both
 * ActionModel or ActionHistoryModel and the row on screen, so the database write and the reloaded
 * list are tested together. Rows are looked up again after each click rather than reused, because
 * MainActivity replaces its adapter when a change broadcast arrives.
 */
package com.pririlia.actiontracker;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import database.ActionHistoryModel;
import database.ActionHistoryRecord;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that start from a row of MainActivity's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushWithoutValuationAddsTheMultiplierAndWritesHistory() {
        // Multiplier 3 and an empty valuator type: each push adds 3 at once, with no popup.
        ActionRecord action = Actions.store(context, "Correr", 3, "", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        MainActivityTest.row(activity, 0).findViewById(R.id.ivPush).performClick();
        MainActivityTest.row(activity, 0).findViewById(R.id.ivPush).performClick();

        ActionRecord stored = new ActionModel(context).getRecord(action.getId());
        // Two pushes of 3 give 0 + 3 + 3 = 6, and lastPush is no longer the empty string a new
        // action starts with.
        assertEquals(6, stored.getTimes());
        assertFalse(stored.getLastPush().isEmpty());
        ArrayList<ActionHistoryRecord> history = new ActionHistoryModel(context).getAllRecordsByAction(action.getId());
        assertEquals(2, history.size());
        // Two entries, with the newest holding the running total 6.
        assertEquals(6, history.get(0).getTimes());
        assertEquals("6", MainActivityTest.text(MainActivityTest.row(activity, 0), R.id.tvTimes));
    }

    @Test
    public void pushWithValuationStoresAndShowsThePickedChoice() {
        // Stored first, so it ends up in row 1 once the newer Comer action takes row 0.
        ActionRecord signal = Actions.store(context, "Llamar", 1, ValuatorMenu.VALUATOR_TYPE_SIGNAL, 0);
        ActionRecord action = Actions.store(context, "Comer", 2, ValuatorMenu.VALUATOR_TYPE_THUMBS, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        MainActivityTest.row(activity, 0).findViewById(R.id.ivPush).performClick();
        // Picks the like choice by its label. The choice's value, caption and icon name are kept
        // on the action and copied into the new history entry.
        Popups.click("Me gusta");

        ActionRecord stored = new ActionModel(context).getRecord(action.getId());
        assertEquals(2, stored.getTimes());
        assertEquals("1", stored.getValuatorValue());
        assertEquals("Me gusta", stored.getValuatorCaption());
        assertEquals("thumbs_like", stored.getValuatorIcon());
        ActionHistoryRecord entry = new ActionHistoryModel(context).getAllRecordsByAction(action.getId()).get(0);
        assertEquals("Me gusta", entry.getValuatorCaption());
        assertEquals("thumbs_like", entry.getValuatorIcon());
        View row = MainActivityTest.row(activity, 0);
        assertEquals("(Me gusta)", MainActivityTest.text(row, R.id.tvValuatorCaption));
        ImageView icon = row.findViewById(R.id.ivValuationIcon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The icon name stored as text is shown as the drawable resource of the same name.
        assertEquals(R.drawable.thumbs_like, shadowOf(icon.getDrawable()).getCreatedFromResId());

        MainActivityTest.row(activity, 1).findViewById(R.id.ivPush).performClick();
        // Pushes the second row, the signal action, with its 0% choice and checks the icon name
        // stored for it.
        Popups.click("0%");
        assertEquals("stat_sys_signal_0_cdma", new ActionModel(context).getRecord(signal.getId()).getValuatorIcon());
    }

    @Test
    public void starTogglesTheFavourite() {
        ActionRecord action = Actions.store(context, "Leer", 1, "", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each click flips favorited between 0 and 1, and the star image follows with the
        // platform's big star on and off drawables.
        MainActivityTest.row(activity, 0).findViewById(R.id.ivFavorite).performClick();
        assertEquals(1, new ActionModel(context).getRecord(action.getId()).getFavorited());
        ImageView star = MainActivityTest.row(activity, 0).findViewById(R.id.ivFavorite);
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Clicks the star taken after the first click, then looks the row up again to read the
        // redrawn image.
        star.performClick();
        assertEquals(0, new ActionModel(context).getRecord(action.getId()).getFavorited());
        star = MainActivityTest.row(activity, 0).findViewById(R.id.ivFavorite);
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resetEmptiesTheCountAndDeletesTheHistory() {
        ActionRecord action = Actions.store(context, "Comer", 2, ValuatorMenu.VALUATOR_TYPE_THUMBS, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.row(activity, 0).findViewById(R.id.ivPush).performClick();
        // A push with a valuation first, so that reset has a count, a lastPush, valuator fields
        // and a history entry to clear.
        Popups.click("Me gusta");

        MainActivityTest.row(activity, 0).findViewById(R.id.ivMenu).performClick();
        Popups.click("Reiniciar");

        ActionRecord stored = new ActionModel(context).getRecord(action.getId());
        // Reset brings the action back to new-action values, 0 and empty strings rather than null,
        // and removes every history entry.
        assertEquals(0, stored.getTimes());
        assertEquals("", stored.getLastPush());
        assertEquals("", stored.getValuatorValue());
        assertEquals("", stored.getValuatorCaption());
        assertEquals("", stored.getValuatorIcon());
        assertTrue(new ActionHistoryModel(context).getAllRecordsByAction(action.getId()).isEmpty());
        assertEquals("0", MainActivityTest.text(MainActivityTest.row(activity, 0), R.id.tvTimes));
    }

    @Test
    public void deleteRemovesTheActionAndItsHistory() {
        ActionRecord action = Actions.store(context, "Leer", 1, "", 0);
        Actions.store(context, "Correr", 1, "", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pushes Leer, which sits in row 1 as the older action, so it has a history entry for
        // delete to remove.
        MainActivityTest.row(activity, 1).findViewById(R.id.ivPush).performClick();

        MainActivityTest.row(activity, 1).findViewById(R.id.ivMenu).performClick();
        Popups.click("Eliminar");

        assertEquals(1, new ActionModel(context).numberOfRows());
        assertTrue(new ActionHistoryModel(context).getAllRecordsByAction(action.getId()).isEmpty());
        // Only Correr remains, and it now sits in row 0.
        assertEquals(1, MainActivityTest.list(activity).getCount());
        assertEquals("Correr", MainActivityTest.text(MainActivityTest.row(activity, 0), R.id.tvName));
    }

    @Test
    public void editFillsTheFormAndUpdatesTheRecord() {
        // A numeric valuator type, to check that editing keeps it.
        ActionRecord action = Actions.store(context, "Leer", 4, ValuatorMenu.VALUATOR_TYPE_NUMERIC, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        MainActivityTest.row(activity, 0).findViewById(R.id.ivMenu).performClick();
        Popups.click("Editar");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Edit starts ActionCreateActivity with the action's id under the extra "id"; the test
        // builds the edit screen from that intent.
        assertEquals(action.getId(), intent.getIntExtra("id", 0));
        ActionCreateActivity edit = Robolectric.buildActivity(ActionCreateActivity.class, intent).setup().get();

        EditText etName = edit.findViewById(R.id.etName);
        assertEquals("Leer", etName.getText().toString());
        assertEquals("4", ((EditText) edit.findViewById(R.id.etMultiplier)).getText().toString());
        Button btValuation = edit.findViewById(R.id.btValuation);
        // In edit mode the valuation button shows the type but is disabled, so the type cannot be
        // changed.
        assertFalse(btValuation.isEnabled());
        assertEquals("Valoración: Numérica", btValuation.getText().toString());

        etName.setText("Leer libros");
        shadowOf(edit).clickMenuItem(R.id.action_accept);

        ActionRecord stored = new ActionModel(context).getRecord(action.getId());
        assertEquals("Leer libros", stored.getName());
        assertEquals(ValuatorMenu.VALUATOR_TYPE_NUMERIC, stored.getValuatorType());
        // Still one row, so accept updated the record instead of inserting a new one.
        assertEquals(1, new ActionModel(context).numberOfRows());
        // MainActivity's row shows the new name, so its list was reloaded after the update.
        assertEquals("Leer libros", MainActivityTest.text(MainActivityTest.row(activity, 0), R.id.tvName));
    }
}
