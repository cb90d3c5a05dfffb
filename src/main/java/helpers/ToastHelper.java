/*
 * Shows a centred custom toast, inflated from the toast layout, with the given text and an
 * optional icon chosen by one of the ICON_ constants.
 */
package helpers;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririlia.actiontracker.R;

public class ToastHelper
{
	/**
	 * getResourceIcon maps these to drawables. ICON_NONE and any value outside 0 to 4 map to 0.
	 */
	public static final int ICON_NONE     = 0;
	public static final int ICON_OK       = 1;
	public static final int ICON_ERROR    = 2;
	public static final int ICON_QUESTION = 3;
	public static final int ICON_WARNING  = 4;
	
	public static void showToast(Context context, CharSequence text, int type)
	{
		showToastBase(context, text, type);
	}

	public static void showToast(Context context, CharSequence text)
	{
		// Shortcut for a toast with no icon.
		showToastBase(context, text, ICON_NONE);
	}
	
	private static void showToastBase( Context context, CharSequence text, int type)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.toast, null);
		TextView tv = layout.findViewById(R.id.tvText);
		ImageView iv = layout.findViewById(R.id.ivIcon);

		tv.setText(text);
		// A resource id of 0 removes the background, so with no icon the image view shows nothing.
		iv.setBackgroundResource(getResourceIcon(type));

		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * For example, type 2 returns icon_error_small, while an unknown type such as 7 falls through
	 * to the default and returns 0.
	 */
	private static int getResourceIcon(int iconType)
	{
		int resource = 0;
		
		switch (iconType)
		{
			case ICON_NONE: resource = 0; break;
			case ICON_OK: resource = R.drawable.icon_ok_small; break;
			case ICON_ERROR: resource = R.drawable.icon_error_small; break;
			case ICON_QUESTION: resource = R.drawable.icon_question_small; break;
			case ICON_WARNING: resource = R.drawable.icon_warning_small; break;
			default: resource = 0;
		}
		
		return resource;
	}

}
