package com.lordatra.reachall.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lordatra.reachall.R;

/**
 * Organisation names plus a hint as the last item. The hint is left out of the count, so the
 * dropdown never lists it, while the spinner can still select it at index getCount().
 */
public class SpinnerAdapterUniversity extends ArrayAdapter<String> {

    /**
     * textViewResourceId 0 means the item layout itself is the TextView.
     */
    public SpinnerAdapterUniversity(Context context, int textViewResourceId) {
        super(context, R.layout.item_spinner_university, textViewResourceId);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
