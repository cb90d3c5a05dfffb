/*
 * Lists an action's history records and reacts to refresh and export requests from the hosting
 * activity. newInstance stores the action id and list position as arguments. onCreate reads them
 * and registers a local broadcast receiver that stays active until onDestroy. A refresh broadcast
 * reloads the list for the given dates, and an export broadcast loads all records for the given
 * action and starts a CSV export task. onCreateView inflates the layout and fills the list with
 * every record for the action.
 */
package com.pririlia.actiontracker;

import adapters.ActionHistoryAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import database.ActionHistoryModel;
import database.ActionHistoryRecord;

import helpers.ExportDatabaseCSVTask;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HistoryListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HistoryListFragment extends Fragment {
    private static final String ARG_ACTION_ID = "action_id";
    private static final String ARG_ACTION_POSITION = "action_position";

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts for the fragment's whole
     * lifetime, not only while its view is visible.
     */
    BroadcastReceiver awaitingForRequest;

    private int actionId;
    /**
     * Handed to ActionHistoryAdapter together with the records.
     */
    private int actionPosition;

    private OnFragmentInteractionListener mListener;
    /**
     * Set in onCreateView; initializeList and showCorrectLayout look up their views in it.
     */
    private View view;

    public HistoryListFragment() {
    }

    public static HistoryListFragment newInstance(int actionId, int actionPosition) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION_ID, actionId);
        args.putInt(ARG_ACTION_POSITION, actionPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionId = getArguments().getInt(ARG_ACTION_ID);
            actionPosition = getArguments().getInt(ARG_ACTION_POSITION);
        }

        // Registered once per fragment instance; onDestroy undoes it.
        createOwnBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_history_list, container, false);

        initializeList();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the fragment is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(awaitingForRequest);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initializeList() {
        initializeList("", "");
    }

    private void initializeList(String date_from) {
        initializeList(date_from, "");
    }

    /**
     * The query depends on which dates are set: none gives all records, only date_from gives that
     * date, and both give the range. An end date without a start date matches no branch, so the
     * list stays empty and the no-data layout is shown.
     */
    private void initializeList(String date_from, String date_to) {
        ArrayList<ActionHistoryRecord> records = new ArrayList<>();
        ActionHistoryModel model = new ActionHistoryModel(getActivity().getApplicationContext());
        ListView lv = view.findViewById(R.id.lvHistory);

        if (date_from.isEmpty() && date_to.isEmpty()) {
            records = model.getAllRecordsByAction(actionId);
        } else if (!date_from.isEmpty() && date_to.isEmpty()) {
            records = model.getAllRecordsByActionAndDate(actionId, date_from);
        } else if (!date_from.isEmpty() && !date_to.isEmpty()) {
            records = model.getAllRecordsByActionAndDates(actionId, date_from, date_to);
        }

        // The layout switch runs before the adapter is set, and an empty list still gets an
        // adapter.
        showCorrectLayout(records.size());

        ActionHistoryAdapter adapter = new ActionHistoryAdapter(getActivity(), records, actionPosition);
        lv.setAdapter(adapter);
    }

    private void showCorrectLayout(int totalRecords) {
        LinearLayout layoutData = view.findViewById(R.id.layoutData);
        LinearLayout layoutNoData = view.findViewById(R.id.layoutNoData);

        if (totalRecords == 0) {
            layoutData.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            layoutData.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    private void createOwnBroadcastReceiver() {
        awaitingForRequest = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refresh dates are passed straight to initializeList, so the empty strings sent
                // by the activity select the query branch.
                if (intent.getAction().equals("com.pririlia.actiontracker.INTENT_HISTORY_REFRESH")) {
                    String date_from = intent.getStringExtra("date_from");
                    String date_to = intent.getStringExtra("date_to");
                    initializeList(date_from, date_to);
                } else if (intent.getAction().equals("com.pririlia.actiontracker.INTENT_HISTORY_EXPORT")) {
                    // Falls back to 0 when the extra is missing.
                    int action_id = intent.getIntExtra("action_id", 0);
                    String action_name = intent.getStringExtra("action_name");
                    exportHistory(action_id, action_name);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pririlia.actiontracker.INTENT_HISTORY_REFRESH");
        filter.addAction("com.pririlia.actiontracker.INTENT_HISTORY_EXPORT");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(awaitingForRequest, filter);
    }

    /**
     * Export always uses all records of the given action, whatever date filter the list shows.
     * With no records it shows a toast and starts nothing.
     */
    private void exportHistory(int action_id, String action_name) {
        ActionHistoryModel ahModel = new ActionHistoryModel(getActivity().getApplicationContext());

        ArrayList<ActionHistoryRecord> records = ahModel.getAllRecordsByAction(action_id);

        if (records.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.no_data_to_import), Toast.LENGTH_SHORT).show();
            return;
        }

        // The task receives the activity, the action name and the records loaded here.
        new ExportDatabaseCSVTask(getActivity(), action_name, records).execute();
    }
}
