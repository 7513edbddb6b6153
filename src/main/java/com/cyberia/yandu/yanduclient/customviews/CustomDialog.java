/*
 * Builds a themed dialog from one fixed layout that holds a message text, an input field and two
 * buttons. The Builder collects texts, listeners and an optional custom view through chained
 * setters, and create() inflates the layout, wires the buttons and fills the content area. When
 * the positive button is pressed, the trimmed input is stored in the builder before the listener
 * runs, so the listener can read it through getContent().
 */
package com.cyberia.yandu.yanduclient.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;

public class CustomDialog extends Dialog {

	/**
	 * Delegates with a theme id of -1; create() does not use this constructor and passes
	 * R.style.CustomDialog instead.
	 */
	public CustomDialog(Context context) {
		this(context, -1);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.setCancelable(true);
	}

	public static class Builder {
		private DialogInterface.OnClickListener posBtnClickListener;// 积极按钮文字点击事件
		private DialogInterface.OnClickListener negBtnClickListener;// 消极按钮文字点击事件

		private Context context;// 创建dialog的上下文

		private String message;// 这个对话框的文字
		private String title;
		private String posBtnTxt;// 积极按钮文字(一般是"是")
		private String negBtnTxt;// 消极按钮文字(一般是"否")
		private View contentView;// 这个对话框的布局

		private LinearLayout subLayout;
		private Button posBtn;
		private Button negBtn;
		private EditText edText;

		/**
		 * Trimmed input captured on the last positive click of any dialog built by this builder;
		 * it stays null until the first such click.
		 */
		private String content;

		public String getContent() {
			return content;
		}

		public Builder(Context context) {
			this.context = context;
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

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.posBtnTxt = (String) context.getText(positiveButtonText);
			this.posBtnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.posBtnTxt = positiveButtonText;
			this.posBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negBtnTxt = (String) context.getText(negativeButtonText);
			this.negBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negBtnTxt = negativeButtonText;
			this.negBtnClickListener = listener;
			return this;
		}

		/**
		 * isInt picks the keyboard: true limits the field to TYPE_CLASS_NUMBER and false allows
		 * TYPE_CLASS_TEXT. Each call reinflates the layout and rebinds the view fields, so a
		 * builder that is reused points at the newest dialog's views.
		 */
		public CustomDialog create(boolean isInt) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context,
					R.style.CustomDialog);
			View layout = inflater.inflate(R.layout.dialog_view, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			subLayout = (LinearLayout) layout.findViewById(R.id.content);
			edText = (EditText) layout.findViewById(R.id.content_et);
			if (isInt) {
				edText.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				edText.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			posBtn = (Button) layout.findViewById(R.id.sure_btn);
			negBtn = (Button) layout.findViewById(R.id.cancel_btn);

			// A button is shown only if its text was set. A text without a listener leaves a
			// visible button that does nothing when tapped. Neither handler dismisses the dialog,
			// so listeners must call dismiss themselves.
			if (posBtnTxt != null) {
				posBtn.setText(posBtnTxt);
				if (posBtnClickListener != null) {
					posBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Read before the callback so that getContent() already returns this
							// click's text inside onClick.
							content = edText.getText().toString().trim();
							posBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

						}
					});
				}
			} else {// 如果【posBtnText==null】，没有积极按钮，则让其不可见
				posBtn.setVisibility(View.GONE);
			}
			if (negBtnTxt != null) {
				negBtn.setText(negBtnTxt);
				if (negBtnClickListener != null) {
					negBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							negBtnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

						}
					});
				}
			} else {
				negBtn.setVisibility(View.GONE);
			}

			// message takes precedence over contentView: if both are set, the custom view is
			// ignored, and if neither is set, the layout's content area stays as inflated.
			if (message != null) {
				((TextView) layout.findViewById(R.id.content_txt))
						.setText(message);
			} else if (contentView != null) {
				// Clears the inflated children first so the caller's view fills the area alone.
				subLayout.removeAllViews();
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				subLayout.addView(contentView,params);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
