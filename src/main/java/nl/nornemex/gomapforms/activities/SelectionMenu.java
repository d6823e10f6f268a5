/*
 * Shows a sliding menu of up to four drawing-option labels beside an anchor point, with a hook
 * image pointing at the current option. The full constructor binds the views from the activity's
 * layout and fills the labels. It then sizes and places the menu and hook from the option height,
 * highlights the selected option and slides the menu in. selectAndHide restyles the labels and
 * slides the menu out. The short constructor only binds and positions the views, leaving the menu
 * hidden.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import nl.nornemex.draw.activities.DrawMode;
import nl.nornemex.draw.activities.DrawOption;
import nl.nornemex.gomapforms.R;

public class SelectionMenu  {

	private Activity activity;

    private RelativeLayout selectionMenu;
    private LinearLayout selectionTextLayout;
    private ArrayList options = new ArrayList();
    private TextView option1Label, option2Label, option3Label, option4Label;
    private ImageView hook;
    private int anchorY = 0;
    private int anchorOffset = 0;
    /**
     * Counted from 1: both position formulas place optionIndex - 1 rows above the current option.
     */
    private int optionIndex = 0;
    /**
     * Default row height, replaced in bindViews by the measured height of a reference label plus
     * one.
     */
    private int optionHeight = 61;
	private Timer timer;
    public SelectionMenu(Activity activity)  {
		this.activity = activity;

        bindViews();
        positionHook();
        positionMenu();
    }

    public SelectionMenu(Activity activity, int anchorY, int anchorOffset, int optionIndex,
    		DrawOption selection, DrawMode mode, ArrayList options) {
		this.activity = activity;
    	// Only the first four entries are shown, and each must be a CharSequence, since
    	// setOptionTexts casts them.
    	this.options = options;
        this.anchorY = anchorY;
        this.anchorOffset = anchorOffset;
        this.optionIndex = optionIndex;

        bindViews();

        setOptionTexts(mode);
        positionHook();
        positionMenu();
        applyOptionStyles(selection);

        selectionMenu.setVisibility(View.VISIBLE);
		selectionTextLayout.setVisibility(View.VISIBLE);

		// Load the animation.
 	  	Animation a = android.view.animation.AnimationUtils.loadAnimation(
                selectionMenu.getContext(),
 				R.anim.slide_left);

 		selectionMenu.startAnimation(a);
    }

    private void bindViews() {
        selectionMenu = (RelativeLayout)activity.findViewById(R.id.DrawingSelectionMenu);
    	selectionTextLayout = (LinearLayout)activity.findViewById(R.id.llSelectionText);
    	option1Label = (TextView)activity.findViewById(R.id.lblOptie1);
        option2Label = (TextView)activity.findViewById(R.id.lblOptie2);
        option3Label = (TextView)activity.findViewById(R.id.lblOptie3);
        option4Label = (TextView)activity.findViewById(R.id.lblOptie4);
        hook = (ImageView)activity.findViewById(R.id.haakBoven);

        TextView tv = ((TextView)activity.findViewById(R.id.lblOptionHeight));
        // The measured height depends on the label having been laid out when bindViews runs.
        optionHeight = tv.getHeight() + 1;
    }

    private void positionHook() {
    	RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)hook.getLayoutParams();
    	// Sets the height of the hook's layout box so the hook points at the middle of the current
    	// row. With optionHeight 61 and optionIndex 3: 2*61 + (61-24)/2 = 122 + 18 = 140, using
    	// integer division.
    	p.height = (int)((optionIndex - 1)*optionHeight + (optionHeight-24)/2);
		hook.setLayoutParams(p);
    }

    private void positionMenu() {
    	RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)selectionMenu.getLayoutParams();
    	// The menu is one row per option plus one pixel; for example, 4*61+1 = 245.
    	p.height = (int)(options.size()*optionHeight+1);
		// Shifts the menu up so the current row sits on the anchor. With anchorY 500, anchorOffset
		// 21, optionIndex 3 and optionHeight 61: 500 - (61-21)/2 - 2*61 = 500 - 20 - 122 = 358.
		p.topMargin = (int) (anchorY - (optionHeight-anchorOffset)/2 - (optionIndex-1)*optionHeight);
		selectionMenu.setLayoutParams(p);
    }

    private void setOptionTexts(DrawMode drawMode) {
    	// Labels beyond the list size keep their previous text.
    	if(options.size() > 0)
    		option1Label.setText((CharSequence)options.get(0));

    	if(options.size() > 1)
    		option2Label.setText((CharSequence)options.get(1));

    	if(options.size() > 2)
    		option3Label.setText((CharSequence)options.get(2));

    	if(options.size() > 3)
    		option4Label.setText((CharSequence)options.get(3));
    }

    /**
     * Resets all four labels to the normal style, then marks at most one as selected. A selection
     * other than Option1 to Option4 leaves all four normal.
     */
    private void applyOptionStyles(DrawOption selection) {
    	// Set the styles for the options in the selection menu.
    	option1Label.setTextAppearance(activity, R.style.drawing_tool);
    	option2Label.setTextAppearance(activity, R.style.drawing_tool);
    	option3Label.setTextAppearance(activity, R.style.drawing_tool);
    	option4Label.setTextAppearance(activity, R.style.drawing_tool);

        if(selection==DrawOption.Option1)
        	option1Label.setTextAppearance(activity, R.style.drawing_tool_selected);
        else if(selection==DrawOption.Option2)
        	option2Label.setTextAppearance(activity, R.style.drawing_tool_selected);
        else if(selection==DrawOption.Option3)
        	option3Label.setTextAppearance(activity, R.style.drawing_tool_selected);
        else if(selection==DrawOption.Option4)
        	option4Label.setTextAppearance(activity, R.style.drawing_tool_selected);
    }

    public void hide(boolean animate) {
        // Only a visible menu is set to GONE and given the slide-out animation, so repeated calls
        // animate just once.
        if (selectionMenu.getVisibility() == View.VISIBLE)
        {
        	selectionMenu.setVisibility(View.GONE);

        	// Load the animation.
	 		Animation a = android.view.animation.AnimationUtils.loadAnimation(
                    selectionMenu.getContext(),
                    R.anim.slide_left_out);

	 		selectionMenu.startAnimation(a);
        }

        // The timer is cancelled whenever one is set, even if the menu was already hidden.
        if(timer != null) {
        	timer.cancel();
        }
    }

    public void selectAndHide(DrawOption selection, DrawMode drawMode) {
		applyOptionStyles(selection);
	  	hide(true);
    }
}
