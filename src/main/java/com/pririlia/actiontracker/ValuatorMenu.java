/*
 * Builds a list of captioned, numbered choices for one of several named scales and shows that list
 * as a popup menu anchored to a view. The constructor stores the context, the anchor view and the
 * scale name, then fills the list once. Each entry is a string map holding a caption, a value
 * equal to the entry's zero-based position, and an optional drawable name with the package it is
 * resolved in. createSelector turns the list into PopupMenu items whose id and order are that
 * value, attaching icons where one is named. getData and getItem expose the same list, and the
 * static getTitleFromType maps a scale name to a display title without needing an instance.
 */
package com.pririlia.actiontracker;

import android.content.Context;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scale is fixed at construction and the list is filled only once, so showing a different
 * scale needs a new instance.
 */
public class ValuatorMenu {

    /**
     * Scale names are compared with equals in loadData and matched by the switch in
     * getTitleFromType, so callers must pass one of these exact strings; any other string gives an
     * empty list and the fallback title.
     */
    public static final String VALUATOR_TYPE_NUMERIC = "valuator_type_numeric";
    public static final String VALUATOR_TYPE_ROMAN = "valuator_type_roman";
    public static final String VALUATOR_TYPE_CHAR = "valuator_type_char";
    public static final String VALUATOR_TYPE_QUALITY = "valuator_type_quality";
    public static final String VALUATOR_TYPE_INTENSITY = "valuator_type_intensity";
    public static final String VALUATOR_TYPE_STAR = "valuator_type_star";
    public static final String VALUATOR_TYPE_COLORED_CIRCLE = "valuator_type_colored_circle";
    public static final String VALUATOR_TYPE_BATTERY = "valuator_type_battery";
    public static final String VALUATOR_TYPE_HOUR = "valuator_type_hour";
    public static final String VALUATOR_TYPE_EMOTICONS = "valuator_type_emoticons";
    public static final String VALUATOR_TYPE_DAY_NAMES = "valuator_type_day_names";
    public static final String VALUATOR_TYPE_MONTH_NAMES = "valuator_type_month_names";
    public static final String VALUATOR_TYPE_SIGNAL = "valuator_type_signal";
    public static final String VALUATOR_TYPE_LEVEL = "valuator_type_level";
    public static final String VALUATOR_TYPE_THUMBS = "valuator_type_thumbs";
    public static final String VALUATOR_TYPE_STARS = "valuator_type_stars";
    public static final String VALUATOR_TYPE_TEMPERATURE = "valuator_type_temperature";
    public static final String VALUATOR_TYPE_SIZE = "valuator_type_size";
    public static final String VALUATOR_TYPE_AGE = "valuator_type_age";

    /**
     * Used to read localized captions, to resolve drawable ids and to build the popup; loadData
     * already reads it during construction.
     */
    private Context context;
    private String valuatorType;
    /**
     * The popup is positioned against this view; only createSelector reads it.
     */
    private View view;

    /**
     * One map per entry, in display order; every map has the keys caption, value, package and
     * icon, and the map at position i always has value String.valueOf(i), which createSelector and
     * getItem rely on.
     */
    private ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();

    /**
     * type must not be null, because loadData calls equals on it.
     */
    public ValuatorMenu(Context context, View view, String type) {
        this.context = context;
        this.view = view;
        this.valuatorType = type;
        // Runs last because its branches read both valuatorType and context, which are only set by
        // the lines above.
        loadData();
    }

    /**
     * Each branch builds a caption array and, for scales with pictures, an icon-name array, both
     * indexed by the same i, then writes one map per index. Entries without a picture get empty
     * package and icon strings rather than missing keys, so createSelector can call isEmpty on
     * them without a null check.
     */
    private void loadData() {
        if (valuatorType.equals(VALUATOR_TYPE_NUMERIC)) {
            // Ten entries whose captions and values are both 0 through 9.
            for (int i = 0; i < 10; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", String.valueOf(i));
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_ROMAN)) {
            // Eleven captions starting at zero, so the position is the numeral itself: index 4
            // yields caption IV and value 4.
            String[] numbers = new String[] {"0","I","II","III","IV","V","VI","VII","VIII","IX","X"};
            for (int i = 0; i < numbers.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", numbers[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_CHAR)) {
            // Eleven letters mapped to values 0 through 10; for example, C gets value 2 and K gets
            // value 10.
            String[] letters = new String[] {"A","B","C","D","E","F","G","H","I","J","K"};
            for (int i = 0; i < letters.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", letters[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_QUALITY)) {
            // Captions come from string resources, so they follow the device language while the
            // stored values stay language-neutral positions, 0 through 4 here.
            String[] qualities = new String[] {
                context.getResources().getString(R.string.quality_very_bad),
                context.getResources().getString(R.string.quality_bad),
                context.getResources().getString(R.string.quality_good),
                context.getResources().getString(R.string.quality_very_good),
                context.getResources().getString(R.string.quality_excellent),
            };
            for (int i = 0; i < qualities.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", qualities[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_INTENSITY)) {
            // Six levels, giving values 0 through 5 from the weakest caption to the strongest.
            String[] intensities = new String[] {
                context.getResources().getString(R.string.intensity_very_little),
                context.getResources().getString(R.string.intensity_weak),
                context.getResources().getString(R.string.intensity_moderate),
                context.getResources().getString(R.string.intensity_strong),
                context.getResources().getString(R.string.intensity_very_strong),
                context.getResources().getString(R.string.intensity_unbearable),

            };
            for (int i = 0; i < intensities.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", intensities[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_STAR)) {
            String[] stars = new String[] {
                    context.getResources().getString(R.string.star_neither),
                    context.getResources().getString(R.string.star_half),
                    context.getResources().getString(R.string.star_one)
            };
            // Names are resolved later in the platform's own drawables, which is why these entries
            // store android as their package.
            String[] icons = new String[] {
                    "rate_star_big_off",
                    "rate_star_big_half",
                    "rate_star_big_on",
            };
            for (int i = 0; i < stars.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", stars[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "android");
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_COLORED_CIRCLE)) {
            String[] colors = new String[] {
                    context.getResources().getString(R.string.colored_circle_gray),
                    context.getResources().getString(R.string.colored_circle_orange),
                    context.getResources().getString(R.string.colored_circle_green),
                    context.getResources().getString(R.string.colored_circle_red),
            };
            String[] icons = new String[] {
                    "presence_invisible",
                    "presence_away",
                    "presence_online",
                    "presence_busy",
            };
            for (int i = 0; i < colors.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", colors[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "android");
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_SIGNAL)) {
            // The value is the position, not the percentage: the 75% entry is stored with value 3.
            String[] levels = new String[] {
                    "0%",
                    "25%",
                    "50%",
                    "75%",
                    "100%",
            };
            // Must hold as many names as levels, since the loop indexes both arrays with the same
            // i.
            String[] icons = new String[] {
                    "stat_sys_signal_0_cdma",
                    "stat_sys_signal_1_cdma",
                    "stat_sys_signal_2_cdma",
                    "stat_sys_signal_3_cdma",
                    "stat_sys_signal_4_cdma",
            };
            for (int i = 0; i < levels.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", levels[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "android");
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_BATTERY)) {
            // Eight uneven steps: index 3 has caption 43%, icon stat_sys_battery_43 and value 3,
            // not 43.
            String[] levels = new String[] {
                    "0%",
                    "15%",
                    "28%",
                    "43%",
                    "57%",
                    "71%",
                    "85%",
                    "100%",
            };
            // Must stay the same length as levels; a shorter array would make icons[i] throw
            // ArrayIndexOutOfBoundsException inside the loop.
            String[] icons = new String[] {
                    "stat_sys_battery_0",
                    "stat_sys_battery_15",
                    "stat_sys_battery_28",
                    "stat_sys_battery_43",
                    "stat_sys_battery_57",
                    "stat_sys_battery_71",
                    "stat_sys_battery_85",
                    "stat_sys_battery_100",
            };
            for (int i = 0; i < levels.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", levels[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "android");
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_HOUR)) {
            // Five quarter-hour steps, from the zero caption at value 0 to one hour at value 4.
            String[] textHours = new String[] {
                    context.getResources().getString(R.string.hour_zero),
                    context.getResources().getString(R.string.hour_quarter_of_an_hour),
                    context.getResources().getString(R.string.hour_half_an_hour),
                    context.getResources().getString(R.string.hour_three_quarters_of_an_hour),
                    context.getResources().getString(R.string.hour_one_hour),
            };
            // These names are looked up in the app's own package, as set below, so matching
            // drawables must be bundled with the app under exactly these names.
            String[] icons = new String[] {
                    "hour_0",
                    "hour_15",
                    "hour_30",
                    "hour_45",
                    "hour_60",
            };
            for (int i = 0; i < textHours.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", textHours[i]);
                d.put("value", String.valueOf(i));
                d.put("package", context.getPackageName());
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_EMOTICONS)) {
            // Four captions paired by index with same-named app drawables; the happy caption gets
            // value 0 and the crying caption gets value 3.
            String[] textEmoticons = new String[] {
                    context.getResources().getString(R.string.emoticons_happy),
                    context.getResources().getString(R.string.emoticons_serious),
                    context.getResources().getString(R.string.emoticons_sad),
                    context.getResources().getString(R.string.emoticons_crying),
            };
            String[] icons = new String[] {
                    "emoticons_happy",
                    "emoticons_serious",
                    "emoticons_sad",
                    "emoticons_crying",
            };
            for (int i = 0; i < textEmoticons.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", textEmoticons[i]);
                d.put("value", String.valueOf(i));
                d.put("package", context.getPackageName());
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_LEVEL)) {
            // Three entries, going down as 0, parked as 1 and going up as 2, each with an app
            // drawable.
            String[] text = new String[] {
                    context.getResources().getString(R.string.level_going_down),
                    context.getResources().getString(R.string.level_parked),
                    context.getResources().getString(R.string.level_going_up),
            };
            String[] icons = new String[] {
                    "level_going_down",
                    "level_parked",
                    "level_going_up",
            };
            for (int i = 0; i < text.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", text[i]);
                d.put("value", String.valueOf(i));
                d.put("package", context.getPackageName());
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_THUMBS)) {
            // Two entries: thumbs down is value 0 and thumbs up is value 1.
            String[] text = new String[] {
                    context.getResources().getString(R.string.thumbs_down),
                    context.getResources().getString(R.string.thumbs_up),
            };
            String[] icons = new String[] {
                    "thumbs_dislike",
                    "thumbs_like",
            };
            for (int i = 0; i < text.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", text[i]);
                d.put("value", String.valueOf(i));
                d.put("package", context.getPackageName());
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_SIZE)) {
            String[] text = new String[] {
                    context.getResources().getString(R.string.size_small),
                    context.getResources().getString(R.string.size_medium),
                    context.getResources().getString(R.string.size_large),
            };
            // Uses platform star drawables of three sizes, hence the android package, so small,
            // medium and large get values 0, 1 and 2.
            String[] icons = new String[] {
                    "rate_star_small_on",
                    "rate_star_med_on",
                    "rate_star_big_on",
            };
            for (int i = 0; i < text.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", text[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "android");
                d.put("icon", icons[i]);
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_TEMPERATURE)) {
            // Six text-only levels from frozen at 0 to boiling at 5.
            String[] temperatures = new String[] {
                    context.getResources().getString(R.string.temperature_frozen),
                    context.getResources().getString(R.string.temperature_cold),
                    context.getResources().getString(R.string.temperature_tempered),
                    context.getResources().getString(R.string.temperature_warm),
                    context.getResources().getString(R.string.temperature_hot),
                    context.getResources().getString(R.string.temperature_boiling),
            };
            for (int i = 0; i < temperatures.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", temperatures[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_DAY_NAMES)) {
            // Monday is 0 and Sunday is 6, unlike java.util.Calendar, where Sunday is 1; convert
            // before mixing the two.
            String[] names = new String[] {
                    context.getResources().getString(R.string.day_names_monday),
                    context.getResources().getString(R.string.day_names_tuesday),
                    context.getResources().getString(R.string.day_names_wednesday),
                    context.getResources().getString(R.string.day_names_thursday),
                    context.getResources().getString(R.string.day_names_friday),
                    context.getResources().getString(R.string.day_names_saturday),
                    context.getResources().getString(R.string.day_names_sunday),
            };
            for (int i = 0; i < names.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", names[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_MONTH_NAMES)) {
            // January is 0 and December is 11.
            String[] names = new String[] {
                    context.getResources().getString(R.string.month_names_january),
                    context.getResources().getString(R.string.month_names_february),
                    context.getResources().getString(R.string.month_names_march),
                    context.getResources().getString(R.string.month_names_april),
                    context.getResources().getString(R.string.month_names_may),
                    context.getResources().getString(R.string.month_names_june),
                    context.getResources().getString(R.string.month_names_july),
                    context.getResources().getString(R.string.month_names_august),
                    context.getResources().getString(R.string.month_names_september),
                    context.getResources().getString(R.string.month_names_october),
                    context.getResources().getString(R.string.month_names_november),
                    context.getResources().getString(R.string.month_names_december),
            };
            for (int i = 0; i < names.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", names[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        } else if (valuatorType.equals(VALUATOR_TYPE_AGE)) {
            // Five text-only stages, with values 0 through 4.
            String[] ages = new String[] {
                    context.getResources().getString(R.string.age_baby),
                    context.getResources().getString(R.string.age_child),
                    context.getResources().getString(R.string.age_teenager),
                    context.getResources().getString(R.string.age_adult),
                    context.getResources().getString(R.string.age_old_man),
            };
            for (int i = 0; i < ages.length; i++) {
                HashMap<String, String> d = new HashMap<>();
                d.put("caption", ages[i]);
                d.put("value", String.valueOf(i));
                d.put("package", "");
                d.put("icon", "");
                data.add(d);
            }
        }
    }

    /**
     * Builds a new PopupMenu on each call from the current list; the caller has to show it and
     * attach listeners. An empty list yields a menu with no items.
     */
    public PopupMenu createSelector() {

        // Flag icons
        boolean hasIcons = false;

        // Prepare popup menu selector
        PopupMenu popup = new PopupMenu(context, view);

        // Add data
        for (HashMap<String,String> d : data) {
            // Values written by loadData are always numeric strings, so parsing succeeds for them.
            // The parsed number is used as both item id and order, so menu order matches list
            // order.
            Integer value = Integer.valueOf(d.get("value"));
            // All items go in group 0. Because each id equals the entry's position, a selected
            // MenuItem's getItemId can be passed straight to getItem.
            popup.getMenu().add(0, value, value, d.get("caption"));
            // Every entry has an icon key, left empty when there is no drawable, so this test only
            // skips entries on text-only scales.
            if (!d.get("icon").isEmpty()) {
                // Looks up the drawable by name, with resource type drawable, in the entry's
                // package: android for platform drawables, or the app's own package name for
                // bundled ones.
                int identifier = context.getResources().getIdentifier(d.get("icon"), "drawable", d.get("package"));
                // findItem with the id just passed to add returns the item created above, since
                // values are distinct within one scale.
                popup.getMenu().findItem(value).setIcon(identifier);
                // A single entry with an icon is enough to request icon display for the whole
                // menu.
                hasIcons = true;
            }
        }

        // Force the popup menu icon
        if (hasIcons) {
            // The support PopupMenu does not show item icons unless its MenuPopupHelper is told
            // to. This reads the private mPopup field by reflection and calls setForceShowIcon on
            // it. Any exception, such as a missing field or a failed cast, is swallowed, and the
            // menu is still returned with all its items, just without forced icons.
            try {
                Field fMenuPopupHelper = popup.getClass().getDeclaredField("mPopup");
                // Needed because mPopup is not public; without it, get throws
                // IllegalAccessException, which lands in the catch below.
                fMenuPopupHelper.setAccessible(true);
                MenuPopupHelper menuPopupHelper = (MenuPopupHelper) fMenuPopupHelper.get(popup);
                menuPopupHelper.setForceShowIcon(true);
            } catch (Exception e) {
                // Ignore
            }
        }

        return popup;
    }

    /**
     * Static, so it needs the context only to read string resources. A null type throws
     * NullPointerException from the switch on a String, and any unmatched string falls through to
     * the none title.
     */
    public static String getTitleFromType(Context context, String type) {
        switch (type) {
            case VALUATOR_TYPE_ROMAN:
                return context.getResources().getString(R.string.action_valuator_type_roman);
            case VALUATOR_TYPE_CHAR:
                return context.getResources().getString(R.string.action_valuator_type_char);
            case VALUATOR_TYPE_QUALITY:
                return context.getResources().getString(R.string.action_valuator_type_quality);
            case VALUATOR_TYPE_INTENSITY:
                return context.getResources().getString(R.string.action_valuator_type_intensity);
            case VALUATOR_TYPE_STARS:
                return context.getResources().getString(R.string.action_valuator_type_stars);
            case VALUATOR_TYPE_NUMERIC:
                return context.getResources().getString(R.string.action_valuator_type_numeric);
            case VALUATOR_TYPE_STAR:
                return context.getResources().getString(R.string.action_valuator_type_star);
            case VALUATOR_TYPE_COLORED_CIRCLE:
                return context.getResources().getString(R.string.action_valuator_type_colored_circle);
            case VALUATOR_TYPE_SIGNAL:
                return context.getResources().getString(R.string.action_valuator_type_signal);
            case VALUATOR_TYPE_BATTERY:
                return context.getResources().getString(R.string.action_valuator_type_battery);
            case VALUATOR_TYPE_HOUR:
                return context.getResources().getString(R.string.action_valuator_type_hour);
            case VALUATOR_TYPE_EMOTICONS:
                return context.getResources().getString(R.string.action_valuator_type_emoticons);
            case VALUATOR_TYPE_DAY_NAMES:
                return context.getResources().getString(R.string.action_valuator_type_day_names);
            case VALUATOR_TYPE_MONTH_NAMES:
                return context.getResources().getString(R.string.action_valuator_type_month_names);
            case VALUATOR_TYPE_LEVEL:
                return context.getResources().getString(R.string.action_valuator_type_level);
            case VALUATOR_TYPE_THUMBS:
                return context.getResources().getString(R.string.action_valuator_type_thumbs);
            case VALUATOR_TYPE_SIZE:
                return context.getResources().getString(R.string.action_valuator_type_size);
            case VALUATOR_TYPE_TEMPERATURE:
                return context.getResources().getString(R.string.action_valuator_type_temperature);
            case VALUATOR_TYPE_AGE:
                return context.getResources().getString(R.string.action_valuator_type_age);
            default:
                return context.getResources().getString(R.string.action_valuator_type_none);
        }
    }

    /**
     * Returns the list field itself rather than a copy, so changes made by the caller appear in
     * later createSelector calls and getItem results.
     */
    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    /**
     * index must lie between 0 and data.size() minus 1, or ArrayList.get throws
     * IndexOutOfBoundsException. Because each value equals its position, a menu item id from
     * createSelector is a valid index.
     */
    public HashMap<String, String> getItem(int index) {
        return data.get(index);
    }
}
