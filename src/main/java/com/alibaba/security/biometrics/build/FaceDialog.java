/*
 * Builds and immediately shows a title-less dialog with optional message text and up to two
 * buttons. A Builder gathers text, colors, click listeners and cancel options, starting from three
 * color resources; build() hands it to the FaceDialog constructor, which inflates the face_dialog
 * layout, makes the window full width, wrapped in height and centered, applies the settings and
 * calls show(). A button appears only when its text is non-empty, and only then receives a click
 * handler built from this dialog and the builder. The static getters read the fields of a given
 * dialog or builder.
 */
package com.alibaba.security.biometrics.build;

import androidx.core.content.ContextCompat;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;

public class FaceDialog {
    /**
     * Set in the constructor; dismiss still checks for null.
     */
    public Dialog dialog;

    public FaceDialog(final Builder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(builder.context);
        View rootView = layoutInflater.inflate(R.layout.face_dialog, null);
        dialog.setContentView(rootView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Start from the window's current attributes so only width, height and gravity change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        TextView contentTextView = (TextView) rootView.findViewById(R.id.abfl_dialog_content_text);
        Button positiveButton = (Button) rootView.findViewById(R.id.abfl_dialog_positive_btn);
        Button negativeButton = (Button) rootView.findViewById(R.id.abfl_dialog_negative_btn);

        contentTextView.setTextColor(builder.contentColor);
        positiveButton.setTextColor(builder.positiveColor);
        negativeButton.setTextColor(builder.negativeColor);
        // TextUtils.isEmpty treats null as empty, so a builder whose setContentText was never
        // called shows no message.
        if (TextUtils.isEmpty(builder.contentText)) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(builder.contentText);
        }

        // positiveText defaults to an empty string, so this button stays hidden until
        // setPositiveButton gives it text; no click handler is attached while it is hidden.
        if (TextUtils.isEmpty(builder.positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.positiveText);
            positiveButton.setOnClickListener(new PositiveButtonHandler(this, builder));
        }
        if (TextUtils.isEmpty(builder.negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(builder.negativeText);
            negativeButton.setOnClickListener(new NegativeButtonHandler(this, builder));
        }

        // With builder defaults the back key cancels the dialog and a touch outside does not.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Showing happens inside the constructor, so creating a FaceDialog displays it; there is
        // no separate show step.
        dialog.show();
    }

    public static Dialog getDialog(FaceDialog faceDialog) {
        return faceDialog.dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface PositiveClickListener {
        public void onClick(Dialog dialog);
    }

    public interface NegativeClickListener {
        public void onClick(Dialog dialog);
    }

    public static class Builder {

        public String contentText;
        public int contentColor;
        public String positiveText = "";
        public String negativeText = "";
        public Context context;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public int positiveColor;
        public int negativeColor;

        /**
         * Default listeners are created with this builder and replaced by setPositiveButton or
         * setNegativeButton, which store whatever listener is passed, including null.
         */
        public PositiveClickListener positiveListener = new NoOpPositiveListener(this);
        public NegativeClickListener negativeListener = new NoOpNegativeListener(this);

        /**
         * Colors are resolved from resources here; setColors can replace all three later.
         */
        public Builder(Context context) {
            this.context = context;
            int ab_face_dialog_content = R.color.ab_face_dialog_content;
            this.contentColor = ContextCompat.getColor(context, ab_face_dialog_content);
            int ab_face_dialog_positive = R.color.ab_face_dialog_positive;
            this.positiveColor = ContextCompat.getColor(context, ab_face_dialog_positive);
            int ab_face_dialog_negative = R.color.ab_face_dialog_negative;
            this.negativeColor = ContextCompat.getColor(context, ab_face_dialog_negative);
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getContentColor(Builder builder) {
            return builder.contentColor;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static int getPositiveColor(Builder builder) {
            return builder.positiveColor;
        }

        public static int getNegativeColor(Builder builder) {
            return builder.negativeColor;
        }

        public static String getContentText(Builder builder) {
            return builder.contentText;
        }

        public static String getPositiveText(Builder builder) {
            return builder.positiveText;
        }

        public static PositiveClickListener getPositiveListener(Builder builder) {
            return builder.positiveListener;
        }

        public static String getNegativeText(Builder builder) {
            return builder.negativeText;
        }

        public static NegativeClickListener getNegativeListener(Builder builder) {
            return builder.negativeListener;
        }

        /**
         * Takes resolved color values, not resource IDs, because they go straight to setTextColor.
         */
        public Builder setColors(int contentColor, int positiveColor, int negativeColor) {
            this.contentColor = contentColor;
            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * An empty or null text hides the button even if a listener is given.
         */
        public Builder setNegativeButton(String text, NegativeClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, PositiveClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelOptions(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call creates and shows a separate dialog from the current builder settings.
         */
        public FaceDialog build() {
            return new FaceDialog(this);
        }

    }

}
