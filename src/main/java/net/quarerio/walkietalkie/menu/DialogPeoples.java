package net.quarerio.walkietalkie.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quarerio.walkietalkie.R;

/**
 * Users of the channel. Built once by MainActivity and shown on demand; Peoples fills list with
 * one row per user and setLatency writes the latency line.
 */
public class DialogPeoples extends Dialog {
	public LinearLayout list;
	public TextView textViewPeoplesLatency;

	public DialogPeoples(final Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_peoples);
		setCancelable(true);

		list = (LinearLayout)this.findViewById(R.id.peoplesList);
		textViewPeoplesLatency = (TextView)this.findViewById(R.id.textViewPeoplesLatency);
	}
}
