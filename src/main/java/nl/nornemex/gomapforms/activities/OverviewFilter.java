/*
 * Filters the overview adapter's forms by display address. It always reads from allItems and hands
 * the matches back to the adapter's items. Android runs performFiltering on a worker thread and
 * publishResults on the UI thread.
 */
package nl.nornemex.gomapforms.activities;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import nl.nornemex.gomapforms.logic.FormLogic;

class OverviewFilter extends Filter {

    final FormOverviewAdapter adapter;

    OverviewFilter(FormOverviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults oReturn = new FilterResults();
        ArrayList orignalData = this.adapter.allItems;

        // An empty or null constraint returns the full list.
        if (constraint != null && constraint.length() != 0) {
            // Matching ignores case because both sides are lowercased with Locale.US. For example,
            // "MAIN" becomes "main" and matches the address "12 Main Street".
            String searchStrLowerCase = constraint.toString().toLowerCase(Locale.US);
            // The loop runs over a snapshot of allItems rather than the list itself.
            ArrayList filterData = new ArrayList(orignalData);
            int count = filterData.size();
            ArrayList nlist = new ArrayList();
            FormLogic filterableObject;

            for (int i = 0; i < count; i++) {

                String originalString = ((FormLogic) filterData.get(i)).getDisplayAddress();

                String filterableStringLowerCase = originalString.toLowerCase(Locale.US);
                if (filterableStringLowerCase.contains(searchStrLowerCase)) {
                    filterableObject = ((FormLogic) filterData.get(i));
                    nlist.add(filterableObject);
                } else {
                    // Each space-separated word is also tested, and a form is added at most once
                    // because of the break.
                    String[] words = filterableStringLowerCase.split(" ");
                    for (String word : words) {
                        if (word.contains(searchStrLowerCase)) {
                            filterableObject = ((FormLogic) filterData.get(i));
                            nlist.add(filterableObject);
                            break;
                        }
                    }

                }

            }
            oReturn.values = nlist;
            oReturn.count = nlist.size();
        } else {
            oReturn.values = this.adapter.allItems;
            oReturn.count = this.adapter.allItems.size();
        }
        return oReturn;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // When nothing matches, the adapter is invalidated instead of just notified of a change.
        this.adapter.items = (ArrayList) results.values;

        if (results.count > 0) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetInvalidated();
        }
    }

}
