/*
 * Shows an action's history in a pager and drives its pages through local broadcasts. The action
 * id, name and position come from the launching intent, and the activity finishes when there are
 * no extras. Menu choices send either a refresh broadcast with a date range or an export broadcast
 * with the action id and name. These are the two actions HistoryListFragment listens for while it
 * is registered.
 */
package com.pririlia.actiontracker;

import adapters.HistoryPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import helpers.UtilsHelper;

public class ActionHistoryActivity extends AppCompatActivity {

    private int actionId;
    private int actionPosition;
    private String actionName;
    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can update the checked state of every
     * item.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_history);

        Toolbar myToolbar= findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Fields must be loaded before the pager is built, because the adapter receives actionId
        // and actionPosition.
        loadFieldsFromIntent();
        initializePager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_action_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // "All" clears both dates, while "today" and "yesterday" set only a start date, which
            // the list treats as a single-day query.
            case R.id.action_history_all:
                refreshHistory(actionId);
                break;
            case R.id.action_history_today:
                refreshHistory(actionId, UtilsHelper.currentDate());
                break;
            case R.id.action_history_yesterday:
                refreshHistory(actionId, UtilsHelper.yesterdayDate());
                break;
            case R.id.action_history_export:
                exportHistory(actionId, actionName);
                break;
        }

        // After any item except home, only the selected item stays checked, export included.
        for(int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() != item.getItemId()) {
                menu.getItem(i).setChecked(false);
            } else {
                menu.getItem(i).setChecked(true);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadFieldsFromIntent() {
        Intent intent = getIntent();
        Bundle intentExtras = intent.getExtras();

        if (intentExtras != null) {
            actionId = intentExtras.getInt("action_id");
            actionName = intentExtras.getString("action_name");
            actionPosition = intentExtras.getInt("action_position");
            getSupportActionBar().setTitle(actionName);
        } else {
            // finish only requests closing; onCreate still goes on to build the pager with
            // actionId 0.
            finish();
        }
    }

    private void initializePager() {
        // Instancia el ViewPager y configura su PagerAdapter.
        ViewPager viewPager = findViewById(R.id.viewPager);
        HistoryPagerAdapter pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), actionId, actionPosition);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Delivered only within this app's process. Dates travel as strings, with an empty string
     * meaning no bound, and actionId is not put into the intent.
     */
    private void refreshHistory(int actionId, String date_from, String date_to) {
        Intent data = new Intent("com.pririlia.actiontracker.INTENT_HISTORY_REFRESH");

        data.putExtra("date_from", date_from);
        data.putExtra("date_to", date_to);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data);
    }

    private void refreshHistory(int actionId, String date_from) {
        refreshHistory(actionId, date_from, "");
    }

    private void refreshHistory(int actionId) {
        refreshHistory(actionId, "", "");
    }

    /**
     * The export request carries the id and name so the receiver can load the records and label
     * the export.
     */
    private void exportHistory(int actionId, String action_name) {
        Intent data = new Intent("com.pririlia.actiontracker.INTENT_HISTORY_EXPORT");

        data.putExtra("action_id", actionId);
        data.putExtra("action_name", action_name);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data);
    }

}
