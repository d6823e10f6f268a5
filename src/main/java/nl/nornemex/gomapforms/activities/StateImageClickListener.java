/*
 * Toggles a parent form's upload completion when its state icon is tapped. It finds the form
 * through the position tag set by FormOverviewAdapter.getView and then updates the icon to match.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.ImageView;

import nl.nornemex.db.types.FormState;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormLogic;

class StateImageClickListener implements View.OnClickListener {

    final FormOverviewAdapter adapter;

    StateImageClickListener(FormOverviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View clickedView) {
        // Toggle between complete and complete-never-upload
        int viewPosition = (int) clickedView.getTag();
        // Step back one when the tag points past the end of the list
        int position = viewPosition >= this.adapter.getCount() ? viewPosition - 1 : viewPosition;
        FormLogic form = (FormLogic) this.adapter.getItem(position);
        AppLogic.getInstance().toggleFormComplete(form);

        // The icon follows the overall state after the toggle: Complete shows the up arrow and
        // CompleteDoNottUpload the green bullet, as getView draws them. Any other state leaves the
        // icon unchanged.
        FormState state = form.getForm().getOverallState();

        if (state == FormState.Complete) {
            ((ImageView) clickedView).setImageResource(R.drawable.up_arrow_green);
        } else if (state == FormState.CompleteDoNottUpload) {
            ((ImageView) clickedView).setImageResource(R.drawable.bullet_green);
        }
    }
}
