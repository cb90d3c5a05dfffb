/*
 * The launcher: lists the actions through ActionsAdapter, newest first. The options menu opens
 * ActionCreateActivity with no extras and switches between all actions and the favourites only;
 * the search field hands its text to the adapter's name filter. A receiver, registered from
 * onCreate to onDestroy, reloads the list whenever another screen or an adapter broadcasts that an
 * action was created, updated or deleted.
 */
package com.pririlia.actiontracker;

import adapters.ActionsAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import database.ActionModel;

public class MainActivity extends AppCompatActivity {

    /**
     * Hears the created, updated and deleted broadcasts while the create and history screens are
     * on top.
     */
    BroadcastReceiver awaitingForChanges;

    private ActionsAdapter adapter;
    /**
     * True while the favourites item is checked; each reload keeps to it.
     */
    private boolean favoritesOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        awaitingForChanges = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadList();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pririlia.actiontracker.INTENT_CREATED_ACTION_RECORD");
        filter.addAction("com.pririlia.actiontracker.INTENT_UPDATE_ACTION_RECORD");
        filter.addAction("com.pririlia.actiontracker.INTENT_DELETED_ACTION_RECORD");
        registerReceiver(awaitingForChanges, filter);

        loadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(awaitingForChanges);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No extras, so the create screen stays in create mode.
            case R.id.action_add:
                startActivity(new Intent(this, ActionCreateActivity.class));
                return true;
            case R.id.action_favorites:
                favoritesOnly = !favoritesOnly;
                item.setChecked(favoritesOnly);
                loadList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the actions again, all or the favourites only, and applies the search text to them.
     */
    private void loadList() {
        ActionModel model = new ActionModel(getApplicationContext());
        adapter = new ActionsAdapter(this, favoritesOnly ? model.getAllRecordsFavorited() : model.getAllRecords());

        ListView lvActions = findViewById(R.id.lvActions);
        lvActions.setAdapter(adapter);
        adapter.getFilter().filter(((EditText) findViewById(R.id.etSearch)).getText());
    }
}
