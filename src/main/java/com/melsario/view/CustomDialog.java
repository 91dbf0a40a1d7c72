/*
 * Builds a themed dialog from one inflated layout. The Builder's setters only record titles,
 * texts, colors, listeners and flags, and create() applies them to a fresh view, hiding each
 * button whose text was never set. Each button with a listener is wrapped so that a click first
 * runs getInputContent and then the caller's listener, with the dialog and a BUTTON_* code.
 * getInputContent copies the optional input field's text into the builder and hides the keyboard.
 * The listener can then read that text through getContent on the same builder, which keeps only
 * the view from its latest create() call.
 */
package com.melsario.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsario.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String reserveButtonText;// 预留按钮

		private String mEditHint;
		private View contentView;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener reserveButtonClickListener;
		/**
		 * Text captured from the input field by getInputContent; stays null until a button with a
		 * listener is clicked while the field is shown.
		 */
		private String mContent;
		/**
		 * View inflated by the latest create(); null before the first call, which getInputContent
		 * checks for.
		 */
		private View mCustomView;
		/**
		 * Applied as-is to the whole button row, so it takes View.VISIBLE, INVISIBLE or GONE; the
		 * default keeps the row shown.
		 */
		private int mButtonVisibility = View.VISIBLE;
		/**
		 * Written into the content text first, then replaced by message when that is also set.
		 */
		private Spanned mSpannedMsg = null;

		/**
		 * When true, the input field takes the place of the message text and button clicks capture
		 * its content.
		 */
		private boolean mIsShowEdit;

		// button's text color
		private int positiveButtoncolorResId = 0;
		/**
		 * For all three color fields, 0 keeps the layout's color and any other value is passed
		 * unchanged to setTextColor in create().
		 */
		private int negativeButtoncolorResId = 0;
		private int reserveButtoncolorResId = 0;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Returns the text captured on the last button click in edit mode, or null if nothing has
		 * been captured yet.
		 */
		public String getContent() {
			return mContent;
		}

		public Builder setEditHint(String hint) {
			this.mEditHint = hint;
			return this;
		}

		public Builder setShowEdit(boolean state) {
			this.mIsShowEdit = state;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				int positiveButtoncolorResId,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtoncolorResId = positiveButtoncolorResId;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setButtonVisibility(int buttonVisible) {
			this.mButtonVisibility = buttonVisible;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				int negativeButtoncolorResId,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtoncolorResId = negativeButtoncolorResId;
			this.negativeButtonClickListener = listener;
			return this;
		}

		// reserve button
		public Builder setReserveButton(String negativeButtonText,
				int negativeButtoncolorResId,
				DialogInterface.OnClickListener listener) {
			// Takes the parameter names of the negative setter but fills only the reserve fields;
			// create() reports clicks on this button as BUTTON_NEUTRAL.
			this.reserveButtonText = negativeButtonText;
			this.reserveButtoncolorResId = negativeButtoncolorResId;
			this.reserveButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new dialog and view are built on every call, so one builder can create several
			// dialogs, but click handlers and getContent share this builder's state.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated without a parent; overwriting mCustomView here is what ties getInputContent
			// to this newest dialog.
			mCustomView = inflater.inflate(R.layout.layout_view_custom_dialog, null, false);

			mCustomView.findViewById(R.id.dialog_buttons).setVisibility(
					mButtonVisibility);
			
			Button positive = (Button) mCustomView.findViewById(R.id.positiveButton);
			dialog.addContentView(mCustomView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) mCustomView.findViewById(R.id.title)).setText(title);
			
			// Text alone decides visibility: a button with text but no listener is still shown,
			// yet a click on it runs no builder code and does not dismiss the dialog.
			if(positiveButtonText != null){
            	((TextView)mCustomView.findViewById(R.id.positiveButton)).setText(positiveButtonText);
            	if(positiveButtoncolorResId != 0){
            		((TextView)mCustomView.findViewById(R.id.positiveButton)).setTextColor(positiveButtoncolorResId);
            	}
            	if (positiveButtonClickListener != null) {
    				// The handler never dismisses the dialog; the caller's listener has to do
    				// that.
    				positive.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						// Must run before the listener so getContent already holds the typed
    						// text when the listener reads it.
    						getInputContent();
    						positiveButtonClickListener.onClick(dialog,
    								DialogInterface.BUTTON_POSITIVE);
    					}
    				});
    			}
            } else {
			   // no 'yes' button
				mCustomView.findViewById(R.id.positiveButton).setVisibility(
					View.GONE);
			}

			if (negativeButtonText != null){
            	((Button)mCustomView.findViewById(R.id.negativeButton)).setText(negativeButtonText);
            	if (negativeButtoncolorResId != 0){
            		((Button)mCustomView.findViewById(R.id.negativeButton)).setTextColor(negativeButtoncolorResId);
            	}
            	if (negativeButtonClickListener != null) {
            		((Button) mCustomView.findViewById(R.id.negativeButton))
            		.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View v) {
            				getInputContent();
            				negativeButtonClickListener.onClick(dialog,
            						DialogInterface.BUTTON_NEGATIVE);
            			}
            		});
            	}
            } else{
    			mCustomView.findViewById(R.id.negativeButton).setVisibility(
    					View.GONE);
    		}

			// Made visible explicitly here, unlike the other two buttons, so it appears whatever
			// visibility the layout gives it.
			if (reserveButtonText != null) {
				((TextView) mCustomView.findViewById(R.id.btn_resever)).setVisibility(View.VISIBLE);
				((TextView) mCustomView.findViewById(R.id.btn_resever)).setText(reserveButtonText);
				if (reserveButtoncolorResId != 0) {
					((TextView) mCustomView.findViewById(R.id.btn_resever)).setTextColor(reserveButtoncolorResId);
				}
				if (reserveButtonClickListener != null) {
					((Button) mCustomView.findViewById(R.id.btn_resever))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									getInputContent();
									reserveButtonClickListener.onClick(dialog,
											BUTTON_NEUTRAL);
								}
							});

				}
			} else {
				mCustomView.findViewById(R.id.btn_resever).setVisibility(
						View.GONE);
			}	

			if (mSpannedMsg != null) {
				((TextView) mCustomView.findViewById(R.id.content))
						.setText(mSpannedMsg);
			}

			// A plain message overrides the spanned one; a custom content view is used only when
			// no plain message is set, and its container is first emptied of anything the layout
			// put there.
			if (message != null) {
				((TextView) mCustomView.findViewById(R.id.content))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((RelativeLayout) mCustomView.findViewById(R.id.custom_content_view))
						.removeAllViews();
				((RelativeLayout) mCustomView.findViewById(R.id.custom_content_view))
				.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			EditText view = (EditText) mCustomView.findViewById(R.id.input_content);
			// Edit mode hides the content text, so any message is not shown; a hint made only of
			// spaces is skipped and the layout's own hint stays.
			if (mIsShowEdit) {
				view.setVisibility(View.VISIBLE);
				if (mEditHint != null && mEditHint.trim().length() > 0) {
					view.setHint(mEditHint);
				}
				mCustomView.findViewById(R.id.content).setVisibility(View.GONE);
			} else {
				view.setVisibility(View.GONE);
			}
			dialog.setContentView(mCustomView);

			return dialog;
		}

		public Builder setMessage(Spanned msg) {
			this.mSpannedMsg = msg;
			return this;
		}

		/**
		 * 获得输入框输入的内容
		 */
		final void getInputContent() {
			// Does nothing when the field is hidden or before create() has run, leaving mContent
			// as it was.
			if (mIsShowEdit && mCustomView != null) {
				EditText view = (EditText) mCustomView.findViewById(R.id.input_content);
				mContent = view.getEditableText().toString();
				// hide keyboard
				view.clearFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
}
