package com.pririlia.actiontracker;

import android.content.Context;

import database.ActionModel;
import database.ActionRecord;

/**
 * Stores actions as ActionCreateActivity does for a new one, for tests that start from a list.
 */
final class Actions {

    private Actions() {
    }

    static ActionRecord store(Context context, String name, int multiplier, String valuatorType, int favorited) {
        ActionRecord record = new ActionRecord();
        record.setName(name);
        record.setDescription("");
        record.setMultiplier(multiplier);
        record.setLastPush("");
        record.setValuatorType(valuatorType);
        record.setFavorited(favorited);
        ActionModel model = new ActionModel(context);
        model.insertRecord(record);
        return model.getAllRecords().get(0);
    }
}
