/*
 * Shows a list of FormLogic items as overview rows, in either parent or child layout. getView
 * inflates a row once, caches its widgets in a FormItemViewHolder stored as the view tag, and
 * rebinds recycled rows. Each bind sets the title, the highlight and a state text and icon. Parent
 * rows get a StateImageClickListener that reads the row position from the icon's tag.
 * OverviewFilter narrows the displayed items by address while the full list is kept separately.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.nornemex.db.types.FormState;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormLogic;

public class FormOverviewAdapter extends BaseAdapter implements Filterable {

	/**
	 * items is what getCount, getItem and getView use, and OverviewFilter.publishResults replaces
	 * it; allItems keeps the full unfiltered copy that every filter run starts from.
	 */
	ArrayList items;
	ArrayList allItems;
	private Activity activity;
	private OverviewFilter filter;
	private View.OnClickListener stateClickListener = new StateImageClickListener(this);
	private boolean isParent;
	private View.OnClickListener sketchClickListener;
	/**
	 * locked is passed to the AppLogic lookups that choose the highlighted form, and it also stops
	 * parent rows from getting the state toggle listener.
	 */
	private boolean locked;

	public FormOverviewAdapter(Activity activity, ArrayList data, boolean isParent, View.OnClickListener onClickListener, View.OnClickListener sketchClickListener, boolean locked) {
		this.activity = activity;
		this.items = new ArrayList<>(data);
		this.allItems = new ArrayList<>(data);
		this.isParent = isParent;
		this.sketchClickListener = sketchClickListener;
		this.locked = locked;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so the same form can get a different id after filtering changes
		// items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FormItemViewHolder viewHolder;

		if (convertView == null) { // if it's not recycled, initialize some
			// attributes

			int viewId = this.isParent? R.layout.form_overview_parent_item : R.layout.form_overview_child_item;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(viewId, parent, false);
			viewHolder = new FormItemViewHolder(this);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.formOverviewItemTitle);
			viewHolder.actionView = (TextView) convertView.findViewById(R.id.formOverviewItemAction);
			viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.formOverviewItemStateImage);

			// Listeners are attached only when a row is first inflated; recycled rows keep them. A
			// locked adapter never makes parent state icons clickable.
			if(this.isParent) {

				if( ! locked) {
					viewHolder.stateImage.setOnClickListener(this.stateClickListener);
				}
			}


			viewHolder.itemLayout = (ViewGroup) convertView.findViewById(R.id.formOverviewItem);

			if(! this.isParent) {

				viewHolder.sketchButton = (ImageButton) convertView.findViewById(R.id.btnOpenSketch);
				viewHolder.sketchButton.setOnClickListener(this.sketchClickListener);
			}

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (FormItemViewHolder) convertView.getTag();
		}

		if(! this.isParent) {

			// The sketch button is hidden on every bind, including recycled child rows.
			viewHolder.sketchButton.setVisibility(View.GONE);
		}

		FormLogic fl = (FormLogic) getItem(position);
		// Selection is by object identity. A parent row is highlighted when it is the same object
		// as AppLogic's getFormList(locked) result, and a child row when it is the same object as
		// getSelectedForm(locked).
		boolean isSelected = (this.isParent && fl == AppLogic.getInstance().getFormList(locked)) || (! this.isParent && fl == AppLogic.getInstance().getSelectedForm(locked));

		// Highlight the active form
		if(isSelected) {

			viewHolder.itemLayout.setBackgroundResource(R.color.actionBarColor);
			viewHolder.actionView.setTextColor(parent.getResources().getColor(android.R.color.white));
		} else if(this.isParent && fl.getForm().isRejected()) {

			viewHolder.itemLayout.setBackgroundResource(android.R.color.holo_orange_dark);
			viewHolder.actionView.setTextColor(Color.BLACK);
		} else {

			viewHolder.itemLayout.setBackgroundResource(android.R.color.white);
			viewHolder.actionView.setTextColor(parent.getResources().getColor(R.color.grey_disabled));
		}

		// If form is child and not the this create overview item, replace the name with a fake name
		if(!this.isParent && position == 0) { viewHolder.titleView.setText(this.activity.getString(R.string.formOverviewFakeNameForTheParentFormItem)); } else {

			viewHolder.titleView.setText(fl.getDisplayAddress());
		}

		// Configure indicator and text based on state
		int stateDescription = R.string.formStateComplete;
		int stateIcon = R.drawable.bullet_green;

		FormState thisCreateFormItemState = fl.getForm().getOverallState();
		FormState lastFormItemState = fl.getForm().getState();
		// Parent rows reflect the form's overall state; child rows reflect the form's own state.
		FormState state = this.isParent ? thisCreateFormItemState : lastFormItemState;

		// Any state not listed falls to default and keeps the "complete" text. For example, a
		// parent whose overall state is Complete shows the complete text with up_arrow_green, a
		// child in the same state shows bullet_green, and ValidationError shows bullet_red in both
		// layouts.
		switch (state) {
			case CompleteDoNottUpload:
				stateDescription = R.string.formStateComplete;
				break;
			case Uploadable:
				stateDescription = R.string.formStateUploadable;
				break;
			case Uploaded:
				stateDescription = R.string.formStateUploaded;
				break;
			case ValidationError:
				stateDescription = R.string.formStateValidationError;
				stateIcon = R.drawable.bullet_red;
				break;
			default:
				stateIcon = this.isParent ? R.drawable.up_arrow_green : R.drawable.bullet_green;
		}

		viewHolder.actionView.setText(parent.getResources().getString(stateDescription));
		viewHolder.stateImage.setVisibility(View.VISIBLE);
		viewHolder.stateImage.setImageResource(stateIcon);
		// The position is set on every bind because rows are recycled; StateImageClickListener
		// reads it to find the clicked form.
		viewHolder.stateImage.setTag(position);

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request and reused afterwards.
		if (this.filter == null) {
			this.filter = new OverviewFilter(this);
		}

		return this.filter;
	}
}
