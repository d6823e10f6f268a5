/*
 * Caches the widgets of one overview list row so FormOverviewAdapter.getView can rebind a recycled
 * row without looking its views up again.
 */
package nl.nornemex.gomapforms.activities;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FormItemViewHolder {

    public TextView titleView;
    public TextView actionView;
    public ViewGroup itemLayout;
    public ImageView stateImage;
    public ImageButton sketchButton;

    final FormOverviewAdapter owner;

    FormItemViewHolder(FormOverviewAdapter owner) { this.owner = owner; }
}
