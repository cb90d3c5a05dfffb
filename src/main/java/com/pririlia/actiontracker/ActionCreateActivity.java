/*
 * Collects the name, description, multiplier and valuation type of an action, then either inserts
 * a new record or updates an existing one. onCreate calls loadDataFromIntent. That method builds
 * the model and a blank record or, when a nonzero id extra is present, loads that record into the
 * form and locks the valuation button. The valuation popup stores the chosen type string in the
 * button's tag, and actionSave reads it only when creating. After a successful save, a broadcast
 * tells listeners whether a record was created or updated, and the activity finishes.
 */
package com.pririlia.actiontracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import database.ActionModel;
import database.ActionRecord;

public class ActionCreateActivity extends AppCompatActivity {

    /**
     * Created in loadDataFromIntent; actionSave uses it to insert or update the record.
     */
    ActionModel model;
    /**
     * Starts as a blank record and is replaced by the stored one when editing. actionSave writes
     * the form values into it, so an update keeps the fields the form does not show.
     */
    ActionRecord record;
    /**
     * Zero means a new action is being created; any other value is the id of the record being
     * edited. It is read from the "id" extra.
     */
    private int id;
    /**
     * Only passed back in the update broadcast alongside id.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_create);

        // The create title is set first; loadDataFromIntent replaces it with the edit title
        // whenever extras are present.
        getSupportActionBar().setTitle(R.string.title_activity_action_create);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Must run after setContentView because it looks up the form views.
        loadDataFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Up navigation closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;
            // After actionSave this falls through to the superclass call. By then actionSave has
            // either called finish or left the screen open with a field error.
            case R.id.action_accept:
                actionSave();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler for the valuation button. v must be a Button because the listener casts it,
     * and both its tag and its text are rewritten when a popup item is picked.
     */
    public void btValuation_onClick(final View v) {
        PopupMenu popupMenu = new PopupMenu(ActionCreateActivity.this, v);
        popupMenu.getMenuInflater().inflate(R.menu.valuators_popup_menu, popupMenu.getMenu());
        popupMenu.show();
        // Dentro del popup menu, muestre el OnMenuItemClick y cambie el título del botón.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both stay empty if the picked item matches no case, which clears the tag and
                // leaves only the label prefix on the button.
                String type = "";
                String title = "";

                switch (item.getItemId()) {
                    // Choosing none stores an empty type and takes its title from a string
                    // resource instead of the item.
                    case R.id.valuator_type_none:
                        title = getResources().getString(R.string.action_valuator_type_none);
                        type = "";
                        break;
                    case R.id.valuator_type_day_names:
                        title = item.getTitle().toString();
                        type = "valuator_type_day_names";
                        break;
                    case R.id.valuator_type_month_names:
                        title = item.getTitle().toString();
                        type = "valuator_type_month_names";
                        break;
                    case R.id.valuator_type_roman:
                        title = item.getTitle().toString();
                        type = "valuator_type_roman";
                        break;
                    case R.id.valuator_type_star:
                        title = item.getTitle().toString();
                        type = "valuator_type_star";
                        break;
                    case R.id.valuator_type_stars:
                        title = item.getTitle().toString();
                        type = "valuator_type_stars";
                        break;
                    case R.id.valuator_type_colored_circle:
                        title = item.getTitle().toString();
                        type = "valuator_type_colored_circle";
                        break;
                    case R.id.valuator_type_temperature:
                        title = item.getTitle().toString();
                        type = "valuator_type_temperature";
                        break;
                    case R.id.valuator_type_thumbs:
                        title = item.getTitle().toString();
                        type = "valuator_type_thumbs";
                        break;
                    case R.id.valuator_type_signal:
                        title = item.getTitle().toString();
                        type = "valuator_type_signal";
                        break;
                    case R.id.valuator_type_battery:
                        title = item.getTitle().toString();
                        type = "valuator_type_battery";
                        break;
                    case R.id.valuator_type_level:
                        title = item.getTitle().toString();
                        type = "valuator_type_level";
                        break;
                    case R.id.valuator_type_emoticons:
                        title = item.getTitle().toString();
                        type = "valuator_type_emoticons";
                        break;
                    case R.id.valuator_type_age:
                        title = item.getTitle().toString();
                        type = "valuator_type_age";
                        break;
                    case R.id.valuator_type_size:
                        title = item.getTitle().toString();
                        type = "valuator_type_size";
                        break;
                    case R.id.valuator_type_intensity:
                        title = item.getTitle().toString();
                        type = "valuator_type_intensity";
                        break;
                    case R.id.valuator_type_quality:
                        title = item.getTitle().toString();
                        type = "valuator_type_quality";
                        break;
                    case R.id.valuator_type_hour:
                        title = item.getTitle().toString();
                        type = "valuator_type_hour";
                        break;
                    case R.id.valuator_type_char:
                        title = item.getTitle().toString();
                        type = "valuator_type_char";
                        break;
                    case R.id.valuator_type_numeric:
                        title = item.getTitle().toString();
                        type = "valuator_type_numeric";
                        break;
                }

                // The tag holds the type string; for example, picking the stars item sets
                // "valuator_type_stars", which actionSave later copies into a new record.
                v.setTag(type);

                Button bt = (Button)v;
                // The button text is the valuation label resource followed directly by the picked
                // title, with nothing inserted between them.
                bt.setText(getResources().getString(R.string.valuation_label) + title);

                return true;
            }
        });
    }

    /**
     * Validates the form, copies it into record, persists it through model and broadcasts the
     * outcome. A validation error is shown on its field and returns without saving or closing.
     */
    private void actionSave() {
        EditText etName = findViewById(R.id.etName);
        EditText etDescription = findViewById(R.id.etDescription);
        EditText etMultiplier = findViewById(R.id.etMultiplier);
        Button btValuation = findViewById(R.id.btValuation);

        String aName = etName.getText().toString();
        String aDescription = etDescription.getText().toString();
        int aMultiplier;
        // Example: "12" gives 12, while "" or "abc" throws and becomes 0.
        try {
            aMultiplier = Integer.valueOf(etMultiplier.getText().toString());
        } catch (NumberFormatException e) {
            // Non-numeric or empty input is reported as an invalid multiplier below
            aMultiplier = 0;
        }

        // The name is checked before the multiplier, so at most one error is shown per attempt.
        if (aName.length() == 0) {
            etName.setError("Por favor ingrese un nombre");
            return;
        }

        // Accepts 1 to 99 inclusive; 0 from bad input or 100 is rejected.
        if (aMultiplier <= 0 || aMultiplier > 99) {
            etMultiplier.setError("Por favor ingrese un multiplicador válido, entre 1 y 99");
            return;
        }

        record.setName(aName);
        record.setDescription(aDescription);
        record.setMultiplier(aMultiplier);

        Intent data;
        // A new record gets zero times, category 0, an empty last push, favorited 0 and the
        // valuation type from the button tag. Updates leave these fields as loaded from the
        // database.
        if (id == 0) {
            record.setCategoryId(0);
            record.setTimes(0);
            record.setLastPush("");
            record.setFavorited(0);
            record.setValuatorType(btValuation.getTag().toString());

            model.insertRecord(record);

            data = new Intent("com.pririlia.actiontracker.INTENT_CREATED_ACTION_RECORD");
        } else {
            // The valuation type is not changed on update, matching the button that is disabled
            // when editing.
            model.updateRecord(record);

            data = new Intent("com.pririlia.actiontracker.INTENT_UPDATE_ACTION_RECORD");

            // The update broadcast carries id and position so a receiver can find the changed
            // entry; the create broadcast carries no extras.
            data.putExtra("id", id);
            data.putExtra("position", position);
        }

        // Sent as a system-wide broadcast through the application context, not through
        // LocalBroadcastManager.
        getApplicationContext().sendBroadcast(data);

        finish();
    }

    /**
     * Prepares model and record, then fills the form; this is the only place id and position are
     * set.
     */
    private void loadDataFromIntent() {
        Intent intent = getIntent();
        Bundle intentExtras = intent.getExtras();

        EditText etName = findViewById(R.id.etName);
        EditText etDescription = findViewById(R.id.etDescription);
        EditText etMultiplier = findViewById(R.id.etMultiplier);
        Button btValuation = findViewById(R.id.btValuation);

        record = new ActionRecord();
        model = new ActionModel(getApplicationContext());

        // Any extras switch the title to edit mode, even when id is zero.
        if (intentExtras != null) {
            getSupportActionBar().setTitle(R.string.title_activity_action_edit);

            id = intentExtras.getInt("id");
            position = intentExtras.getInt("position");

            // With an id of zero the blank record is kept and the form stays as the layout defines
            // it, without the defaults set in the else branch.
            if (id == 0) return;

            record = model.getRecord(id);

            etName.setText(record.getName());
            etDescription.setText(record.getDescription());
            etMultiplier.setText(String.valueOf(record.getMultiplier()));

            // The stored type goes into the tag, and ValuatorMenu turns it into the title shown on
            // the button.
            btValuation.setTag(record.getValuatorType());
            btValuation.setText(getResources().getString(R.string.valuation_label) + ValuatorMenu.getTitleFromType(getApplicationContext(), record.getValuatorType()));

            // The valuation type cannot be changed once an action exists.
            btValuation.setEnabled(false);
        } else {
            etName.setText("");
            etDescription.setText("");
            // New actions default to a multiplier of 1, which passes the range check in
            // actionSave.
            etMultiplier.setText("1");
        }
    }
}
