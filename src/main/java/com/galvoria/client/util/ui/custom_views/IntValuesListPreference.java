/*
 * A ListPreference that stores its selected value as an int rather than a string. Entry value
 * strings are parsed on write and formatted on read, with empty or null mapped to "-1". A
 * non-numeric string falls back to ordinary string storage.
 */
package com.galvoria.client.util.ui.custom_views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

class IntValuesListPreference extends ListPreference
{
    public IntValuesListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IntValuesListPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public IntValuesListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IntValuesListPreference(Context context)
    {
        super(context);
    }

    @Override
    public String getPersistedString(String defaultReturnValue)
    {
        if (TextUtils.isEmpty(defaultReturnValue))
            defaultReturnValue = "-1";
        try
        {
            // Example: after persistString("3"), a read with default "" parses "-1", gets the
            // stored 3 and returns "3"; with nothing stored it returns "-1".
            int value = getPersistedInt(Integer.parseInt(defaultReturnValue));
            return String.valueOf(value);
        }
        catch (NumberFormatException ignored)
        {
            return super.getPersistedString(defaultReturnValue);
        }
    }

    @Override
    public boolean persistString(String value)
    {
        if (TextUtils.isEmpty(value))
            value = "-1";
        try
        {
            // The key is written as an int here, so numeric values are read back through
            // getPersistedInt as above.
            return persistInt(Integer.parseInt(value));
        }
        catch (NumberFormatException ignored)
        {
            return super.persistString(value);
        }
    }
}
