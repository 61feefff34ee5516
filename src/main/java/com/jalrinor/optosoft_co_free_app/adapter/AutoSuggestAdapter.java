/*
 * Supplies case-insensitive substring suggestions for an auto-complete field of strings. tempItems
 * keeps the full set, performFiltering builds a new match list from it, and publishResults
 * replaces the adapter's displayed contents with those matches, which getView then renders from
 * items.
 */
package com.jalrinor.optosoft_co_free_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter {

    private Context context;
    private int resource;
    private List<String> items, tempItems, suggestions;

    public AutoSuggestAdapter(Context context, int resource, List<String> items) {
        super(context, resource, 0, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
        tempItems = new ArrayList<>(items); // full copy, kept intact while the adapter's list is filtered
        suggestions = new ArrayList<>();
    }


    /**
     * Reuses convertView when one is given, otherwise inflates resource; text is set only when
     * that view is itself a TextView, and a null entry leaves it unchanged.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(resource, parent, false);

        }

        // items is the list handed to the superclass, so the clear and add calls in publishResults
        // change what this reads.
        String names = items.get(position);
        if (names != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(names);
            }

        }
        return view;
    }


    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The chosen string itself becomes the text placed in the field.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A null constraint returns results with null values, which publishResults skips, so
            // the current list stays as it is.
            if (constraint != null) {
                // A new list each pass, so the one being published is never cleared under it.
                suggestions = new ArrayList<>();
                for (String names : tempItems) {
                    // Matches anywhere in the string, ignoring case: the constraint "an" keeps
                    // "Plan" and "ANT" but not "Tree".
                    if (names.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(names);


                    }
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();



                return filterResults;
            } else {
                return new FilterResults();
            }

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filterList = (ArrayList<String>) results.values;

            // No match clears the list too, so no stale suggestion stays.
            if (results != null && results.values != null) {

                clear();

                for (String names : filterList) {
                    add(names);

                    notifyDataSetChanged();
                }

            }

        }

    };



}
