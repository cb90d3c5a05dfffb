/*
 * Writes a list of action history records to a CSV file in the app's external cache directory,
 * then offers the file through a share chooser. It runs as an AsyncTask. onPreExecute shows a
 * progress dialog, doInBackground writes the file away from the UI thread and returns its path,
 * and onPostExecute dismisses the dialog, shows a toast and starts sharing. An empty returned
 * string marks failure. The activity is kept to look up strings, locate the cache directory and
 * launch the chooser.
 */
package helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.pririlia.actiontracker.R;

import database.ActionHistoryRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ExportDatabaseCSVTask extends AsyncTask<String, String, String>
{
    private Activity activity;
    private ProgressDialog dialog = null;
    private ArrayList<ActionHistoryRecord> data;
    private String actionName = null;

    public ExportDatabaseCSVTask(Activity activity, String actionName, ArrayList<ActionHistoryRecord> data)
    {
        this.dialog = new ProgressDialog(activity);
        this.activity = activity;
        this.data = data;
        this.actionName = actionName;
    }

    @Override
    protected void onPreExecute()
    {
        this.dialog.setMessage(activity.getString(R.string.export_exporting));
        this.dialog.show();
    }

    @Override
    protected String doInBackground(final String... args)
    {
        File cacheDir = activity.getExternalCacheDir();
        File file = null;
        try
        {
            // createTempFile needs a prefix of at least three characters. The "_tmp_" suffix meets
            // that even when actionName is empty, and a random part keeps repeated exports from
            // overwriting each other.
            file = File.createTempFile(actionName+"_tmp_", ".csv", cacheDir);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Returning an empty path makes onPostExecute show the failure toast instead of
            // sharing.
            return "";
        }
        try
        {
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));

            // The header has four columns in the same order as the values written for each record
            // below.
            csvWrite.writeNext(new String[] {
                activity.getString(R.string.export_header_times),
                activity.getString(R.string.export_header_multiplier),
                activity.getString(R.string.export_header_last_date_time),
                activity.getString(R.string.export_header_valuator_caption)});

            for(ActionHistoryRecord record: data)
            {
                csvWrite.writeNext(new String[] {
                    String.valueOf(record.getTimes()),
                    String.valueOf(record.getMultiplier()),
                    record.getCreatedAt(),
                    record.getValuatorCaption()});
            }

            // Closing flushes the writer, so the file is complete before its path is handed to
            // another app.
            csvWrite.close();

            // Makes the file readable by every app, so the app that receives the file URI can open
            // it.
            file.setReadable(true, false);
            return file.getPath();
        }
        catch (IOException e)
        {
            Log.e("MainActivity", e.getMessage(), e);
            return "";
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPostExecute(final String filePath)
    {
        if (this.dialog.isShowing())
        {
            this.dialog.dismiss();
        }

        // Both failure paths in doInBackground return an empty string, so this one check covers
        // each of them.
        if (filePath.isEmpty())
        {
            Toast.makeText(activity, activity.getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(activity,  activity.getString(R.string.export_success), Toast.LENGTH_SHORT).show();
            shareExportedFile(filePath);
        }
    }

    /**
     * Sends the file as a text/plain stream, with the action name in the subject and body. Nothing
     * is sent if the file is no longer there.
     */
    private void shareExportedFile(String filePath)
    {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(filePath);

        if (fileWithinMyDir.exists())
        {
            intentShareFile.setType("text/plain");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));

            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                    "Action Tracker - " + actionName);

            intentShareFile.putExtra(Intent.EXTRA_TEXT,
                    "Action Tracker - " + actionName + "\n\r" +
                    "https://play.google.com/store/apps/details?id=com.example.actiontracker");

            // FLAG_ACTIVITY_NEW_TASK makes the chooser start in a new task.
            intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(Intent.createChooser(intentShareFile, activity.getString(R.string.export_share_file)));

        }
    }
}
