/*
 * Shows an alert with the launcher icon, a title, a message and one confirm button. When
 * shouldFinish is true, pressing the button finishes the given activity.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pririlia.actiontracker.R;

public class DialogHelper
{

    public static void showDialog (final Activity activity, String title, String message, final boolean shouldFinish)
    {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(shouldFinish)
                        {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
