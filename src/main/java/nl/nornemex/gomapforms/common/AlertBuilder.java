package nl.nornemex.gomapforms.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import nl.nornemex.gomapforms.R;

/**
 * Builder for displaying dialog boxes to a user
 */
public class AlertBuilder
{
	/**
	 * The listeners read callback only at click time, so setCallback still takes effect after
	 * show.
	 */
	private DialogInterface.OnClickListener positiveListener = new PositiveClickListener(this);
	private DialogInterface.OnClickListener negativeListener = new NegativeClickListener(this);

	private AlertType type;
	private String title;
	private String message;
	private String negativeText;

	private String positiveText;
	AlertCallback callback;


	/**
	 * Set type
	 * @param type
	 * @return this
	 */
	public AlertBuilder setType(AlertType type)
	{
		this.type = type;
		return this;
	}


	/**
	 * Set title
	 * @param title
	 * @return this	
	 */
	public AlertBuilder setTitle(String title)
	{
		this.title = title;
		return this;
	}

	/**
	 * Set message
	 * @param message
	 * @return this
	 */
	public AlertBuilder setMessage(String message)
	{
		this.message = message;
		return this;
	}


	/**
	 * @param text
	 * @return this
	 */
	public AlertBuilder setPositiveText(String text)
	{
		this.positiveText = text;
		return this;
	}

	/**
	 * @param text
	 * @return this
	 */
	public AlertBuilder setNegativeText(String text)
	{
		this.negativeText = text;
		return this;
	}

	/**
	 * Set the callback
	 * 
	 * @param callback
	 * @return this
	 */
	public AlertBuilder setCallback(AlertCallback callback)
	{
		this.callback = callback;
		return this;
	}

	/**
	 * Show the dialog box
	 * @param context
	 * @return dialog instance handle
	 */
	public Dialog show(Context context)
	{
		Dialog dialog = null;

		// Progress dialogs get no buttons or callback and cannot be cancelled; the caller must
		// dismiss the returned dialog.
		if (type == AlertType.Progress)
		{
			ProgressDialog progress = new ProgressDialog(context);
			dialog = progress;
			
			if (title != null)
				progress.setTitle(title);
			if (message != null)
				progress.setMessage(Html.fromHtml(message));
			progress.setCancelable(false);
			progress.show();
		}
		else
		{
			AlertDialog.Builder alertLogic = new AlertDialog.Builder(context);

			// Append icon
			alertLogic.setIcon(R.drawable.ic_launcer);

			if (title != null)
				alertLogic.setTitle(title);

			// The message is parsed as HTML; img tags resolve through HtmlImageGetter.
			if (message != null)
				alertLogic.setMessage(Html.fromHtml(message, new HtmlImageGetter(this, context), null));

			// Not cancelable, so it closes only through a button; with no button text set, the
			// user cannot close it.
			alertLogic.setCancelable(false);

			if (positiveText != null)
				alertLogic.setPositiveButton(positiveText, positiveListener);
			if (negativeText != null)
				alertLogic.setNegativeButton(negativeText, negativeListener);

			// Display the dialog
			dialog = alertLogic.show();
		}
		return dialog;
	}
}
