/*
 * Robolectric tests for the Preferences, ToastHelper and DialogHelper helpers, each run against a
 * main activity built for the test. Preferences must read back through a fresh instance while the
 * shared preferences file holds none of the written texts. Toasts must show centred with the text
 * and an icon chosen by type. The dialog must ignore the back key and close only through its
 * button, finishing the activity when asked.
 */
package helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririlia.actiontracker.MainActivity;
import com.pririlia.actiontracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import preferences.Preferences;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers that no screen calls yet, run from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void preferencesReadBackWhatWasWrittenWithoutStoringItPlain() {
        Preferences preferences = new Preferences(activity);
        // A key never written reads as an empty string.
        assertEquals("", preferences.getLastEmail());

        preferences.setLastEmail("ana@correo.test");
        preferences.setLastPassword("clave-secreta");
        preferences.setLastToken("token-123");
        preferences.setPortCode("4821");

        // A second instance shows the values come back from storage, not from fields of the first.
        Preferences again = new Preferences(activity);
        assertEquals("ana@correo.test", again.getLastEmail());
        assertEquals("clave-secreta", again.getLastPassword());
        assertEquals("token-123", again.getLastToken());
        assertEquals("4821", again.getPortCode());
        Map<String, ?> stored = activity.getSharedPreferences("atracker_preferences", Context.MODE_PRIVATE).getAll();
        // One stored entry per setter, and no stored value may contain any written text verbatim.
        assertEquals(4, stored.size());
        for (Object value : stored.values()) {
            for (String plain : new String[] { "ana@correo.test", "clave-secreta", "token-123", "4821" }) {
                assertFalse(value.toString().contains(plain));
            }
        }
    }

    @Test
    public void toastIsCentredWithTheTextAndTheIconOfItsType() {
        // Expected icons are indexed by type, so the loop assumes the type constants run from 0 to
        // 4 in this order; 0 means no icon.
        int[] icons = { 0, R.drawable.icon_ok_small, R.drawable.icon_error_small, R.drawable.icon_question_small, R.drawable.icon_warning_small };
        for (int type = ToastHelper.ICON_NONE; type <= ToastHelper.ICON_WARNING; type++) {
            ToastHelper.showToast(activity, "Guardado " + type, type);

            Toast toast = ShadowToast.getLatestToast();
            assertEquals(Gravity.CENTER, toast.getGravity());
            View view = toast.getView();
            assertEquals("Guardado " + type, ((TextView) view.findViewById(R.id.tvText)).getText().toString());
            ImageView icon = view.findViewById(R.id.ivIcon);
            if (icons[type] == 0) {
                // The icon is set as the view's background, so that is what gets checked.
                assertNull(icon.getBackground());
            } else {
                assertEquals(icons[type], shadowOf(icon.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void dialogOnlyClosesByItsButtonWhichFinishesWhenAsked() {
        // The last argument decides whether the button also finishes the activity; false here.
        DialogHelper.showDialog(activity, "Aviso", "Sin conexión", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aviso", shadowOf(dialog).getTitle().toString());
        assertEquals("Sin conexión", shadowOf(dialog).getMessage().toString());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Aceptar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Back must not dismiss the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal posted by the click run before the dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        DialogHelper.showDialog(activity, "Aviso", "Fin", true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
