/*
 * Renders spinner items with a single custom row layout, for both the closed spinner and its
 * dropdown. Value items show their language-dependent name, and any other type shows toString().
 * With the isMonth flag, the text at position 0 is hidden.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sy.forsa.R;
import com.sy.forsa.models.Value;

import java.util.List;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    private Context context;
    private List<T> items;
    /**
     * Left false by the three-argument constructor, so only the four-argument form enables hiding
     * the first entry.
     */
    private boolean isMonth;

    public SpinnerAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
    }

    public SpinnerAdapter(Context context, int textViewResourceId, List<T> objects, boolean isMonth) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        this.isMonth = isMonth;
    }

    /**
     * The dropdown and the selected view share getCustomView, so both use the same layout and text
     * rules.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is never reused, so every call
        // returns a fresh view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.layout_spinner_dropdown_item, parent, false);
        TextView main_text = mySpinner.findViewById(R.id.spinner_text_view);
        // Only the TextView is set to GONE; the row itself is still inflated and returned for
        // position 0.
        if (isMonth && position == 0) {
            main_text.setVisibility(View.GONE);
        }
        // The instanceof check lets one generic adapter serve Value lists, shown by localized
        // name, and any other type, shown via toString().
        if (this.items.get(position) instanceof Value) {
            main_text.setText(((Value) this.items.get(position)).getNameByLanguage(context));
        } else {
            main_text.setText(this.items.get(position).toString());
        }
        return mySpinner;

    }
}
