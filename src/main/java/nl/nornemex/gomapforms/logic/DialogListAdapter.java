/*
 * Adapts a string array to dialog list rows and shows any item whose text exactly equals an entry
 * of disabledItems as disabled, with the disabled text style. getItem returns the item text
 * itself.
 */
package nl.nornemex.gomapforms.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import nl.nornemex.gomapforms.R;

public class DialogListAdapter extends ArrayAdapter {

	Context context;
	String[] items;
	LayoutInflater inflater;
	String[] disabledItems;

	public DialogListAdapter(Context context, int resource, String[] items, String[] disabledItems) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
		this.disabledItems = disabledItems;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	public String getItemText(int position) {
		return items[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so enabled state
		// never carries over from another row.
		convertView = inflater.inflate(R.layout.dialoglistitem, null);
		TextView tv = (TextView) convertView.findViewById(R.id.txtListItem);
		tv.setText(getItemText(position).toString());
		tv.setEnabled(true);
		convertView.setEnabled(true);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
		// The margins are in pixels: 15 on the left and 40 above and below.
		params.setMargins(15, 40, 0, 40);
		// disabledItems must not be null; an empty array leaves every row enabled, and duplicate
		// item texts are all disabled.
		int len = disabledItems.length;
		tv.setTextAppearance(context, R.style.text_dialog_enabled);
		for (int i = 0; i < len; i++) {
			if (getItemText(position).toString().equals(disabledItems[i])) {
				tv.setEnabled(false);
				tv.setTextAppearance(context, R.style.text_dialog_disabled);
				convertView.setEnabled(false);
			}
		}
		return convertView;
	}

}
