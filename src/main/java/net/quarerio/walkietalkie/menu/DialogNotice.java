/*
 * Displays an informational dialog whose title and body come from RunConfig as HTML, with a single
 * close button. It is cancelable and touches no other application state; construction shows it
 * immediately.
 */
package net.quarerio.walkietalkie.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;

public class DialogNotice extends Dialog {
    public DialogNotice(final Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_notice);
            // Back press therefore dismisses it with the same effect as the close button.
            setCancelable(true);

            final TextView dialogNoticeTitle = (TextView)this.findViewById(R.id.dialog_notice_title);
            final TextView dialogNoticeText = (TextView)this.findViewById(R.id.dialog_notice_text);
            // Html.fromHtml turns tags in the configured strings into styled text instead of
            // showing them literally.
            dialogNoticeTitle.setText(Html.fromHtml(RunConfig.dialogNoticeTitle));
            dialogNoticeText.setText(Html.fromHtml(RunConfig.dialogNoticeText));

            Button closeButton = (Button)this.findViewById(R.id.dialog_notice_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            dismiss();
                    }
            });

            this.show();
    }
}
