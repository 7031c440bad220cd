/*
 * Presents a private-chat invitation whose sender id and name are read from RunConfig. Accepting
 * sends a "setprivatechat" JSON message carrying the invitation's key, but only when the socket is
 * connected and that key differs from the current private chat key. Declining only dismisses.
 * Building the dialog clears RunConfig.newMessage and shows it at once, and it cannot be cancelled
 * by back press.
 */
package net.quarerio.walkietalkie.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;

import org.json.JSONObject;

public class DialogInvitation extends Dialog {
	public DialogInvitation(final Context context) {
		super(context);
		// Reset at construction, before the user chooses, so the flag is false whether the
		// invitation is later accepted or declined.
		RunConfig.newMessage = false;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_invitation);
		setCancelable(false);
		final MainActivity main = (MainActivity)context;

		TextView title = (TextView)this.findViewById(R.id.dialog_invite_title);
		// Appends to the layout's own title text; a title "X" and sender id 42 give "X (ID42)".
		title.setText(title.getText().toString()+" (ID"+RunConfig.messageFromId+")");
		
		TextView name = (TextView)this.findViewById(R.id.dialog_invite_name);
		name.setText(RunConfig.messageFromName);
		
		Button ok = (Button)this.findViewById(R.id.dialog_invite_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent when offline or when already in the invited chat; the dialog
				// dismisses in every case.
				if(main.socketClient.isConnected() && !RunConfig.privateChatKey.equals(RunConfig.messagePrivatechatKey)) {
					JSONObject jsonSend = new JSONObject();
			        try {
			            jsonSend.put("setprivatechat", RunConfig.messagePrivatechatKey);
						main.socketClient.write(jsonSend.toString());
			        } catch (Exception e){
			        	
			        }
				}
				dismiss();
			}
		});
		
		Button cancel = (Button)this.findViewById(R.id.dialog_invite_decline);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		show();
	}
}
