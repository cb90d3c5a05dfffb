/*
 * Backs an action's history chart page. It loads every history record for the action and uses
 * their count to choose between a data layout and a no-data layout. The action id arrives in the
 * arguments bundle set by newInstance and is read in onCreate. onCreateView then inflates the view
 * and runs the check.
 */
package com.pririlia.actiontracker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import database.ActionHistoryModel;
import database.ActionHistoryRecord;

import java.util.ArrayList;

public class HistoryChartFragment extends Fragment {
    private static final String ARG_ACTION_ID = "action_id";

    private int actionId;
    private OnFragmentInteractionListener mListener;
    /**
     * Kept so showCorrectLayout can find the two layouts after inflation.
     */
    private View view;

    public HistoryChartFragment() {
    }

    /**
     * Use this instead of the constructor so the id is kept in the arguments bundle when the
     * fragment is re-created.
     */
    public static HistoryChartFragment newInstance(int actionId) {
        HistoryChartFragment fragment = new HistoryChartFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION_ID, actionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionId = getArguments().getInt(ARG_ACTION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_history_chart, container, false);

        // Must run after inflation because it reads the layouts from view.
        initializeChart();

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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initializeChart() {
        // Only the number of records is used here.
        ActionHistoryModel model = new ActionHistoryModel(getActivity().getApplicationContext());

        ArrayList<ActionHistoryRecord> records = model.getAllRecordsByAction(actionId);

        showCorrectLayout(records.size());
    }

    private void showCorrectLayout(int totalRecords) {
        LinearLayout layoutData = view.findViewById(R.id.layoutData);
        LinearLayout layoutNoData = view.findViewById(R.id.layoutNoData);

        // Zero records hides the data layout and shows the no-data one; any positive count does
        // the reverse.
        if (totalRecords == 0) {
            layoutData.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            layoutData.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }
}
