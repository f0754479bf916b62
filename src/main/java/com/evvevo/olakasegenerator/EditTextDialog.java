/*
 * Shows an alert dialog with two text fields filled from the constructor, and on OK or Cancel
 * passes itself to the hosting activity, which must implement EditTextDialogListener. The activity
 * then reads the edited strings back through getTopText and getBottomText. These read the live
 * fields, so they work only after onCreateDialog has run.
 */
package com.evvevo.olakasegenerator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the top and bottom texts. The activity that shows it is told of OK and Cancel.
 */
public class EditTextDialog extends DialogFragment {
	
	/**
	 * Both callbacks get the dialog fragment itself, so the activity can read its texts.
	 */
	public interface EditTextDialogListener {
		public void onDialogPositiveClick(DialogFragment dialog);
		public void onDialogNegativeClick(DialogFragment dialog);
	}
	
	/**
	 * Only the two-argument constructor sets these; after a re-creation they stay null.
	 */
	private String topText;
	private String bottomText;
	private EditText topEditText;
	private EditText bottomEditText;
	
	/**
	 * Used by Android when it re-creates the fragment; the EditTexts then restore their own text.
	 */
	public EditTextDialog() {
		super();
	}
	
	public EditTextDialog(String topText, String bottomText) {
		super();
		this.topText = topText;
		this.bottomText = bottomText;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast fails with a ClassCastException when the hosting activity does not implement
		// the listener.
		final EditTextDialogListener listener = (EditTextDialogListener) getActivity();
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
		topEditText = (EditText) view.findViewById(R.id.top_text);
		bottomEditText = (EditText) view.findViewById(R.id.bottom_text);
		topEditText.setText(topText);
		bottomEditText.setText(bottomText);
		
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.edit_texts)
			.setView(view)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onDialogPositiveClick(EditTextDialog.this);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onDialogNegativeClick(EditTextDialog.this);
				}
			})
			.create();
	}
	
	public String getTopText() {
		return topEditText.getText().toString();
	}
	
	public String getBottomText() {
		return bottomEditText.getText().toString();
	}

}
