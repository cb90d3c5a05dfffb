/*
 * Drives the main list of tracked actions: each row shows the name, running total, last push time
 * with a relative "ago" label, favorite star and optional valuator caption and icon. Tapping the
 * push button either adds the action's multiplier at once or, when the action has a valuator type,
 * first opens a valuator popup whose chosen entry is stored with the push; either way the action
 * is saved and a history entry is written. The row body opens the history screen, the star toggles
 * and broadcasts the favorite flag, and the row menu offers edit, reset, history and delete. A
 * name filter swaps the shown list without touching the full list.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririlia.actiontracker.ActionCreateActivity;
import com.pririlia.actiontracker.ActionHistoryActivity;
import com.pririlia.actiontracker.R;
import com.pririlia.actiontracker.ValuatorMenu;

import database.ActionHistoryModel;
import database.ActionHistoryRecord;
import database.ActionModel;
import database.ActionRecord;

import helpers.UtilsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class ActionsAdapter extends BaseAdapter implements Filterable {
    /**
     * Full, unfiltered list; the filter always searches this one.
     */
    private ArrayList<ActionRecord> data;
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * List currently shown; getView, getCount and every action handler index into it by position,
     * so positions refer to the filtered order.
     */
    private ArrayList<ActionRecord> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public ActionsAdapter(Activity activity, ArrayList<ActionRecord> actions) {
        this.activity = activity;
        data = actions;
        filteredData = actions;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on each call; the final position and actionRecord captured by the
     * listeners tie every button to this row's record.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView = inflater.inflate(R.layout.row_action, null);
        TextView headerTextView = rowView.findViewById(R.id.tvName);
        TextView bodyTextView = rowView.findViewById(R.id.tvTimes);
        TextView footerTextView = rowView.findViewById(R.id.tvLastDateTime);
        TextView valuatorCaptionTextView = rowView.findViewById(R.id.tvValuatorCaption);
        TextView tvLastDateTimeAgo = rowView.findViewById(R.id.tvLastDateTimeAgo);

        ImageView ivMenu = rowView.findViewById(R.id.ivMenu);
        ImageView ivFavorite = rowView.findViewById(R.id.ivFavorite);
        ImageView ivPush = rowView.findViewById(R.id.ivPush);
        ImageView ivValuationIcon = rowView.findViewById(R.id.ivValuationIcon);

        final RelativeLayout rlRow = rowView.findViewById(R.id.layoutRowAction);

        final ActionRecord actionRecord = filteredData.get(position);
        headerTextView.setText(actionRecord.getName());
        bodyTextView.setText(String.valueOf(actionRecord.getTimes()));
        footerTextView.setText(actionRecord.getLastPush());
        // The stored last push string is turned into milliseconds by UtilsHelper and rendered as a
        // relative span with minute resolution, giving text such as " - 5 minutes ago".
        tvLastDateTimeAgo.setText(" - " + DateUtils.getRelativeTimeSpanString(UtilsHelper.getDateInMillis(actionRecord.getLastPush()), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString());

        if (actionRecord.getValuatorCaption() == null) {
            valuatorCaptionTextView.setText("");
            valuatorCaptionTextView.setVisibility(View.GONE);
        } else {
            valuatorCaptionTextView.setText("(" + actionRecord.getValuatorCaption() + ")");
            valuatorCaptionTextView.setVisibility(View.VISIBLE);
        }

        // Favorited is an int flag: 0 shows the empty star, any other value the filled one.
        if (actionRecord.getFavorited() == 0) {
            ivFavorite.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.btn_star_big_off));
        } else {
            ivFavorite.setImageDrawable(activity.getResources().getDrawable(android.R.drawable.btn_star_big_on));
        }

        // A missing or empty icon name clears the image and collapses the view; otherwise the
        // drawable is looked up by name in the record's own package.
        if (actionRecord.getValuatorIcon() != null && !(actionRecord.getValuatorIcon().equals(""))) {
            Resources res = activity.getResources();
            int resID = res.getIdentifier(actionRecord.getValuatorIcon(), "drawable", actionRecord.getValuatorPackage());
            ivValuationIcon.setImageResource(resID);
            ivValuationIcon.setVisibility(View.VISIBLE);
        } else {
            ivValuationIcon.setImageResource(0);
            ivValuationIcon.setVisibility(View.GONE);
        }

        rlRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHistoryItem(position);
            }
        });

        ivPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty valuator type means a plain push; any other value routes through
                // the valuator popup, which performs the increment only once an item is chosen.
                if (actionRecord.getValuatorType() == null || actionRecord.getValuatorType().equals("")){
                    incrementTimes(actionRecord, rowView.getContext(), position);
                } else {
                    showValuatorMenu(position, rowView, v);
                }
            }
        });

        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(actionRecord, rowView.getContext(), position);
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, position);
            }
        });

        return rowView;
    }

    /**
     * Case-insensitive substring match on the action name against the full data list;
     * performFiltering runs on a worker thread and publishResults then swaps filteredData on the
     * UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // For example, the constraint "Run" becomes "run", which keeps "Morning run" but drops
            // "Swim".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            int count = data.size();
            final ArrayList<ActionRecord> nlist = new ArrayList<>(count);

            ActionRecord filterableRecord;

            for (int i = 0; i < count; i++) {
                filterableRecord = data.get(i);
                if (filterableRecord.getName().toLowerCase().contains(filterString)) {
                    nlist.add(data.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the new match list, so later positions and handlers
            // refer to this list, not to data.
            filteredData = (ArrayList<ActionRecord>) results.values;
            notifyDataSetChanged();
        }

    }

    public Filter getFilter() {
        return mFilter;
    }

    public ActionRecord getItemData(int position) {
        return filteredData.get(position);
    }

    /**
     * Adds the multiplier to the total, stamps the current time, saves the action, then records a
     * history entry from the updated values. For example, times 5 with multiplier 2 is saved as 7,
     * and the history entry stores 7.
     */
    private void incrementTimes(ActionRecord actionRecord, Context context, int position) {
        ActionModel actionModel = new ActionModel(context);

        actionRecord.setTimes(actionRecord.getTimes() + actionRecord.getMultiplier());
        actionRecord.setLastPush(UtilsHelper.currentDateTimeShort());

        actionModel.updateRecord(actionRecord);
        filteredData.set(position, actionRecord);

        notifyDataSetChanged();
        createHistoryEntry(actionRecord);
    }

    /**
     * Same increment as the plain push, but it also copies the chosen valuator's value, icon,
     * package and caption from the map onto the action before saving. That way both the row and
     * the new history entry carry them; keys missing from the map set null.
     */
    private void incrementTimes(ActionRecord actionRecord, Context context, int position, HashMap<String, String> valuator) {
        ActionModel actionModel = new ActionModel(context);

        actionRecord.setTimes(actionRecord.getTimes() + actionRecord.getMultiplier());
        actionRecord.setLastPush(UtilsHelper.currentDateTimeShort());
        actionRecord.setValuatorValue(valuator.get("value"));
        actionRecord.setValuatorIcon(valuator.get("icon"));
        actionRecord.setValuatorPackage(valuator.get("package"));
        actionRecord.setValuatorCaption(valuator.get("caption"));

        actionModel.updateRecord(actionRecord);
        filteredData.set(position, actionRecord);

        notifyDataSetChanged();
        createHistoryEntry(actionRecord);
    }

    private void showMenu(View v, final int position) {
        PopupMenu popup = new PopupMenu(activity, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.actions_popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        actionEditItem(position);
                        break;
                    case R.id.action_reset:
                        actionResetItem(position);
                        break;
                    case R.id.action_history:
                        actionHistoryItem(position);
                        break;
                    case R.id.action_delete:
                        actionDeleteItem(position);
                        break;
                }
                return true;
            }
        });

        // Force the popup to show the menu item icons
        try {
            // Reflection on the private mPopup field; any failure is swallowed so the menu still
            // opens, just without icons.
            Field mFieldPopup = popup.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popup);
            mPopup.setForceShowIcon(true);
        } catch (Exception ignored) {
        }

        popup.show();
    }

    /**
     * Flips the flag between 0 and 1, saves it and refreshes the row. It then broadcasts the id
     * and shown-list position with a favorited extra of true so listeners can update their copy.
     */
    private void toggleFavorite(ActionRecord actionRecord, Context context, int position) {
        ActionModel actionModel = new ActionModel(context);

        actionRecord.setFavorited(actionRecord.getFavorited() == 0 ? 1 : 0);

        actionModel.updateRecord(actionRecord);
        filteredData.set(position, actionRecord);

        notifyDataSetChanged();

        Intent intent = new Intent("com.pririlia.actiontracker.INTENT_UPDATE_ACTION_RECORD");
        intent.putExtra("id", actionRecord.getId());
        intent.putExtra("position", position);
        intent.putExtra("favorited", true);
        activity.sendBroadcast(intent);
    }

    /**
     * History entries are deleted before the action itself. The record is then dropped by position
     * from the shown list and by object from the full list, and a delete broadcast with no extras
     * is sent.
     */
    private void actionDeleteItem(int position) {
        ActionRecord actionRecord = filteredData.get(position);

        ActionModel actionModel = new ActionModel(activity);
        ActionHistoryModel actionHistoryModel = new ActionHistoryModel(activity);

        actionHistoryModel.deleteRecordsByActionId(actionRecord.getId());
        actionModel.deleteRecord(actionRecord.getId());
        filteredData.remove(position);
        data.remove(actionRecord);
        notifyDataSetChanged();

        activity.sendBroadcast(new Intent("com.pririlia.actiontracker.INTENT_DELETED_ACTION_RECORD"));
    }

    /**
     * Opens ActionCreateActivity with the action's id and its position in the shown list.
     */
    private void actionEditItem(int position) {
        ActionRecord actionRecord = filteredData.get(position);

        Intent intent = new Intent(activity, ActionCreateActivity.class);
        intent.putExtra("id", actionRecord.getId());
        intent.putExtra("position", position);

        activity.startActivity(intent);
    }

    /**
     * Starts the history screen with the action's id, name and its position in the shown list.
     */
    private void actionHistoryItem(int position) {
        ActionRecord actionRecord = filteredData.get(position);

        Intent intent = new Intent(activity, ActionHistoryActivity.class);
        intent.putExtra("action_id", actionRecord.getId());
        intent.putExtra("action_name", actionRecord.getName());
        intent.putExtra("action_position", position);

        activity.startActivity(intent);
    }

    /**
     * Clears the total, last push and valuator fields to empty values and saves, then deletes
     * every history entry for the action; no broadcast is sent.
     */
    private void actionResetItem(int position) {
        ActionRecord actionRecord = filteredData.get(position);

        ActionModel actionModel = new ActionModel(activity);
        ActionHistoryModel actionHistoryModel = new ActionHistoryModel(activity);

        actionRecord.setLastPush("");
        actionRecord.setTimes(0);
        actionRecord.setValuatorPackage("");
        actionRecord.setValuatorValue("");
        actionRecord.setValuatorIcon("");
        actionRecord.setValuatorCaption("");

        actionModel.updateRecord(actionRecord);
        filteredData.set(position, actionRecord);

        notifyDataSetChanged();

        actionHistoryModel.deleteRecordsByActionId(actionRecord.getId());
    }

    /**
     * Copies the action's current total, time and valuator fields into a new history row, so it
     * must run after the action is updated; the stored times is the running total after this push.
     */
    private void createHistoryEntry(ActionRecord actionRecord) {
        ActionHistoryRecord actionHistoryRecord = new ActionHistoryRecord();
        ActionHistoryModel actionHistoryModel = new ActionHistoryModel(activity);

        actionHistoryRecord.setActionId(actionRecord.getId());
        actionHistoryRecord.setMultiplier(actionRecord.getMultiplier());
        actionHistoryRecord.setTimes(actionRecord.getTimes());
        actionHistoryRecord.setLastPush(actionRecord.getLastPush());
        actionHistoryRecord.setValuatorIcon(actionRecord.getValuatorIcon());
        actionHistoryRecord.setValuatorPackage(actionRecord.getValuatorPackage());
        actionHistoryRecord.setValuatorValue(actionRecord.getValuatorValue());
        actionHistoryRecord.setValuatorCaption(actionRecord.getValuatorCaption());

        actionHistoryModel.insertRecord(actionHistoryRecord);
    }

    /**
     * ValuatorMenu builds the popup from the action's valuator type. The listener set after show
     * still receives the later click, and the chosen item id is mapped back to a valuator map
     * before incrementing.
     */
    private void showValuatorMenu(final int position, final View rowView, View v){
        final ActionRecord actionRecord = filteredData.get(position);
        final ValuatorMenu vm = new ValuatorMenu(activity, v, actionRecord.getValuatorType());
        PopupMenu p = vm.createSelector();
        p.show();
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                HashMap<String, String> valuator = vm.getItem(itemId);
                incrementTimes(actionRecord, rowView.getContext(), position, valuator);
                return true;
            }
        });
    }
}
