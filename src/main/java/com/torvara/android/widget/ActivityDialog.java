/*
 * Builds a themed promotional dialog from a DialogConfig. Builder.create inflates one layout,
 * fills it with either a text body or a clickable image, and sets up to two buttons. The positive
 * button and the image both pass the config's URL and title to DeepLinkRouter.openUri, together
 * with the builder's PageController and Context, and then dismiss the dialog. setConfig must be
 * called before create, because create reads the config on every branch. The ContentType value
 * chooses between the text and image branches, and touches outside the finished dialog do not
 * close it.
 */
package com.torvara.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.PageController;

import unnamed.DeepLinkRouter;

/**
 * Dialog subclass whose constructor only passes the theme on; Builder.create supplies all of its
 * content.
 */
public class ActivityDialog extends Dialog {

    public ActivityDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 根据配置生成的对话框
     *
     */
    public static class Builder {
        /**
         * Used to inflate the layout and also handed to DeepLinkRouter when a link is opened.
         */
        private Context context;

        /**
         * The click listeners read this field when tapped, not at create time, so the URL and
         * title used on a tap come from the config as it is at that moment.
         */
        private DialogConfig config;

        /**
         * Page host passed to DeepLinkRouter.openUri along with the context.
         */
        private PageController host;

        /**
         * Creates a builder for an activity dialog with the specified context.
         */
        public Builder(PageController host, Context context) {
            this.context = context;
            this.host = host;
        }


        /**
         * Returns the builder so calls can be chained; create throws NullPointerException if this
         * was never called.
         */
        public Builder setConfig(DialogConfig config) {
            this.config = config;
            return this;
        }

        /**
         * Creates an {@link ActivityDialog} with the arguments supplied to this builder.
         */
        public ActivityDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ActivityDialog dialog = new ActivityDialog(context, R.style.dialog);
            // The view is inflated with no parent, so the LayoutParams below set its size: full
            // width, with the height wrapping the content.
            View layout = inflater.inflate(R.layout.alert_activity_dialog_view, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Only a null positive text hides the button; an empty string still shows it.
            if (config.getPositiveText() != null) {
                // if positive button is set, add a click listener
                ((Button) layout.findViewById(R.id.positiveButton)).setText(config.getPositiveText());
                ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a tap the link opens first, then the dialog is dismissed, then the
                        // optional positive listener is called with the button view; Uri.parse
                        // needs a non-null URL here.
                        DeepLinkRouter.openUri(host, context, Uri.parse(config.getUrl()),config.getTitle());
                        dialog.dismiss();
                        if(config.getPositiveListener() != null ){
                            config.getPositiveListener().onClick(v);
                        }
                    }
                });
            } else {
                // if no positive button text is provided
                // hide the button
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // The negative button only dismisses and calls the optional listener; it opens no
            // link.
            if (config.getNegativeText() != null) {
                // if negative button is set, add a click listener
                ((Button) layout.findViewById(R.id.negativeButton)).setText(config
                        .getNegativeText());
                ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(config.getNegativeListener() != null ){
                            config.getNegativeListener().onClick(v);
                        }
                    }
                });
            } else {
                // if no negative button text is provided
                // hide the button
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // When neither text is set, the whole button row is hidden, leaving only the text or
            // the image.
            if(config.getPositiveText() == null && config.getNegativeText() == null){
                layout.findViewById(R.id.dialog_operator_layout).setVisibility(View.GONE);
            }


            // show the title as text, otherwise show the image
            if (config.getType().name() == ContentType.TEXT.name()) {
                TextView msg = (TextView) layout.findViewById(R.id.activity_msg);
                msg.setVisibility(View.VISIBLE);
                // In text mode the body shows the title, not the message.
                msg.setText(config.getTitle());
            } else{
                DxlImageLayout img = (DxlImageLayout)layout.findViewById(R.id.activity_img);
                // In picture mode the message string is what the image view is given to display.
                img.displayImage(config.getMessage());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image opens the same URL and title as the positive button,
                        // but it does not call the positive listener.
                        DeepLinkRouter.openUri(host, context, Uri.parse(config.getUrl()),config.getTitle());
                        dialog.dismiss();
                    }
                });
                img.setVisibility(View.VISIBLE);
            }
            dialog.setContentView(layout);
            // Outside touches no longer dismiss the dialog, so it closes through the buttons, the
            // image or Dialog's default back-key cancel.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }


    }

    /**
     * 对话框配置
     *
     */
    public static class DialogConfig{
        /**
         * Shown as the body in TEXT mode and always passed as the title to DeepLinkRouter.openUri.
         */
        private String title;
        /**
         * Used only in PICTURE mode, as the value given to displayImage.
         */
        private String message;
        /**
         * Must be set before create, because it selects the text or image branch.
         */
        private ContentType type;
        /**
         * Null hides the positive button; any non-null value, even an empty one, shows it.
         */
        private String positiveText;
        /**
         * Optional; it runs after the link opens and the dialog is dismissed.
         */
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;
        /**
         * Target opened through DeepLinkRouter by both the positive button and the image tap.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public ContentType getType() {
            return type;
        }

        public void setType(ContentType type) {
            this.type = type;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public View.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public void setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
        }

        public View.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public void setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
        }
    }



    /**
     * TEXT shows the title as text; any other value, here PICTURE, shows the message through the
     * image view.
     */
    public enum ContentType{
        TEXT,
        PICTURE;
    }

}
