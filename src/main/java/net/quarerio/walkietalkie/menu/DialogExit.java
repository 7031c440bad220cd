/*
 * Shows a non-cancelable, untitled dialog whose title and body are HTML strings taken from
 * RunConfig, with one button that calls MainActivity.exit. Building it also shuts the session down
 * before the dialog appears: the stored "start" flag is set false, the start toggle is unchecked
 * and stop() is called. The context must be a MainActivity.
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

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;

public class DialogExit extends Dialog {
    public DialogExit(final Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_exit);
            // Back press and outside taps cannot dismiss it, so exiting is the only action left to
            // the user.
            setCancelable(false);

            // Throws ClassCastException if the dialog is created from any other kind of context.
            final MainActivity main = (MainActivity)context;

            final TextView dialogExitTitle = (TextView)this.findViewById(R.id.dialog_exit_title);
            final TextView dialogExitText = (TextView)this.findViewById(R.id.dialog_exit_text);
            dialogExitTitle.setText(Html.fromHtml(RunConfig.dialogExitTitle));
            dialogExitText.setText(Html.fromHtml(RunConfig.dialogExitText));

            Button exitButton = (Button)this.findViewById(R.id.dialog_exit_exit);
            exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            main.exit();
                    }
            });

            // This shutdown runs during construction, before show(), so the session is already
            // stopped when the dialog becomes visible.
            main.dataSave.saveBoolean("start", false, true);
            main.toggleButtonStart.setChecked(false);
            main.stop();

            this.show();
    }
}
