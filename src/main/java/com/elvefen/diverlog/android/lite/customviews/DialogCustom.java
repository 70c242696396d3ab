/*
 * Builds a themed dialog from the custom dialog layout: callers chain Builder setters to store a
 * title, message, button labels, listeners and message gravity, then call create(), which inflates
 * the layout, fills its views from the stored values and returns the dialog. Each button whose
 * label was never set is hidden together with the shared divider view, so the divider shows only
 * when both labels are set. Button clicks are forwarded to the stored
 * DialogInterface.OnClickListener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing
 * here dismisses the dialog, so a listener that wants it closed must do that itself.
 */
package com.elvefen.diverlog.android.lite.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

public class DialogCustom extends Dialog {

	public DialogCustom(Context context) {
		super(context);
	}

	public DialogCustom(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Collects settings and builds one dialog per create() call; each setter returns the builder
	 * so calls can be chained, and calling the same setter again overwrites the earlier value.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveBtnText;
		private String negativeBtnText;
		private String iconUri;
		private View contentView;
		private OnClickListener positiveBtnClickListener,
				negativeBtnClickListener;
		/**
		 * Applied to the message text only when a message is set; it defaults to centred.
		 */
		private int messageGravity = Gravity.CENTER;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setIconUri(String iconUri) {
			this.iconUri = iconUri;
			return this;
		}

		public Builder setIconUri(int drawable) {
			this.iconUri = (String) context.getText(drawable);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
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

		/**
		 * Set the positive button resource and it's listener
		 */

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			// The label is resolved from the resource id at once through the builder's context;
			// the listener may be null.
			this.positiveBtnText = (String) context.getText(positiveButtonText);
			this.positiveBtnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveBtnText = positiveButtonText;
			this.positiveBtnClickListener = listener;
			return this;
		}

		public Builder setnegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeBtnText = (String) context
					.getText(negativeButtonText);
			this.negativeBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeBtnText = negativeButtonText;
			this.negativeBtnClickListener = listener;
			return this;
		}
		
		public Builder setMessageGravity(int messageGravity){
			this.messageGravity = messageGravity;
			return this;
		}

		public DialogCustom create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The CustomDialog style is applied to the window of every dialog this builder
			// creates.
			final DialogCustom dialog = new DialogCustom(
					context, R.style.CustomDialog);
			View layout = inflater.inflate(R.layout.layout_dialog_custom, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.txt_title_id)).setText(title);
			// set the confirm button

			if (positiveBtnText != null) {
				((Button) layout.findViewById(R.id.bt_yes))
						.setText(positiveBtnText);
				// Without a listener the button still shows its label, but no click handler is
				// attached here.
				if (positiveBtnClickListener != null) {
					((Button) layout.findViewById(R.id.bt_yes))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveBtnClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.bt_yes).setVisibility(View.GONE);
				// The divider between the two buttons goes with either one, so with only one
				// button set the divider is hidden.
				layout.findViewById(R.id.view_split_id).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeBtnText != null) {
				((Button) layout.findViewById(R.id.bt_cancel))
						.setText(negativeBtnText);
				if (negativeBtnClickListener != null) {
					((Button) layout.findViewById(R.id.bt_cancel))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									// Any exception thrown by the negative listener is logged
									// under this class name and not rethrown, so the click itself
									// completes.
									try {
										negativeBtnClickListener.onClick(
												dialog,
												DialogInterface.BUTTON_NEGATIVE);
									} catch (Exception e) {
										Log.e("DialogCustom", "Negative button listener failed", e);
									}
								}
							});

				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.bt_cancel).setVisibility(View.GONE);
				layout.findViewById(R.id.view_split_id).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.txt_msg_id))
						.setText(message);

				TextView textView = ((TextView) layout
						.findViewById(R.id.txt_msg_id));
				// With no message set this step is skipped, and the message view keeps the text
				// and gravity from the layout.
				textView.setGravity(messageGravity);
			} 
			// The dialog is returned unshown; the caller still has to call show().
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
