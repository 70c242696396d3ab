/*
 * Builds a themed two-section information dialog: Builder setters store two titles, two messages,
 * button labels, listeners and a gravity, and create() inflates the info-released layout and
 * copies those values into its views. Each unset button label hides that button and the shared
 * divider. Clicks are forwarded to the stored listeners with the dialog and the matching
 * DialogInterface button constant. The second title is always written, while the second message is
 * written only when the first message is set.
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

public class DialogInfoUpdateReleased extends Dialog {

	public DialogInfoUpdateReleased(Context context) {
		super(context);
	}

	public DialogInfoUpdateReleased(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * One builder can create several dialogs; setters overwrite earlier values and return the
	 * builder for chaining. The second-section setters take only strings and have no resource-id
	 * overloads.
	 */
	public static class Builder {
		private Context context;
		private String title,title02;
		private String message,message02;
		private String positiveBtnText;
		private String negativeBtnText;
		private String iconUri;
		private View contentView;
		private OnClickListener positiveBtnClickListener,
				negativeBtnClickListener;
		/**
		 * Applies to the first message view only.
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
		
		public Builder setMessage02(String message) {
			this.message02 = message;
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
		
		public Builder setTitle02(String title) {
			this.title02 = title;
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
			// The label is looked up from the resource id immediately, and the listener may be
			// null.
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

		public DialogInfoUpdateReleased create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogInfoUpdateReleased dialog = new DialogInfoUpdateReleased(
					context, R.style.CustomDialog);
			View layout = inflater.inflate(R.layout.layout_dialog_info_released, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.txt_title_id)).setText(title);
			((TextView) layout.findViewById(R.id.txt_title_02_id)).setText(title02);
			// set the confirm button

			if (positiveBtnText != null) {
				((Button) layout.findViewById(R.id.bt_yes))
						.setText(positiveBtnText);
				// A label without a listener still shows the button, but no click handler is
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
				// Hiding either button also hides the divider, so the divider is visible only when
				// both labels were set.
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

									// Exceptions from the negative listener are logged under this
									// class name and not rethrown, so the click itself completes.
									try {
										negativeBtnClickListener.onClick(
												dialog,
												DialogInterface.BUTTON_NEGATIVE);
									} catch (Exception e) {
										Log.e("DialogInfoUpdateReleased", "Negative button listener failed", e);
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
				((TextView) layout.findViewById(R.id.txt_msg_02_id))
				.setText(message02);

				TextView textView = ((TextView) layout
						.findViewById(R.id.txt_msg_id));
				// Only the first message takes the configured gravity; the second message keeps
				// the alignment from the layout. When no first message was set, both message views
				// keep the layout's text.
				textView.setGravity(messageGravity);
			} 
			// The caller receives the dialog unshown and must call show().
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
