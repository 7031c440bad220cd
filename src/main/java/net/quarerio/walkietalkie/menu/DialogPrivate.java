/*
 * Edits the private chat key, prefilled from RunConfig.privateChatKey. OK requires at least 3
 * characters and, when the key changed and the socket is connected, sends a "setprivatechat" JSON
 * message with the new key. Clear sends "setprivatechatremove" when a key is currently set and the
 * socket is connected. Neither button writes RunConfig.privateChatKey itself; both dismiss once
 * they have run.
 */
package net.quarerio.walkietalkie.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;

import org.json.JSONObject;

public class DialogPrivate extends Dialog {
    public DialogPrivate(final Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_private_chat);
            setCancelable(true);

            final MainActivity main = (MainActivity)context;
            
            final EditText key = (EditText)this.findViewById(R.id.dialog_private_chat_key);
            // Showing the current key means pressing OK without editing sends nothing, because the
            // comparison below finds no change.
            key.setText(RunConfig.privateChatKey);

            Button ok = (Button)this.findViewById(R.id.dialog_private_chat_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// "ab" shows the error and keeps the dialog open; "abc" goes on.
                    	if(key.getText().toString().length() < 3) {
                    		key.setError("Minimum 3 character");
                    	} else {                    	
	                    	// Unchanged key or no connection: nothing is written and the dialog
	                    	// just closes.
	                    	if(!RunConfig.privateChatKey.equals(key.getText().toString()) && main.socketClient.isConnected()) {
	                			JSONObject jsonSend = new JSONObject();
	                	        try {
	                	            jsonSend.put("setprivatechat", key.getText().toString());
	                				main.socketClient.write(jsonSend.toString());
	                	        } catch (Exception e){
	                	        	
	                	        }
	                		}
	                    	
	                        dismiss();
                    	}
                    }
            });

            Button clear = (Button)this.findViewById(R.id.dialog_private_chat_clear);
            clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// With an empty current key there is nothing to remove, so Clear only
                    	// dismisses.
                    	if(RunConfig.privateChatKey.length() > 0 && main.socketClient.isConnected()) {
                			JSONObject jsonSend = new JSONObject();
                	        try {
                	            jsonSend.put("setprivatechatremove", true);
                				main.socketClient.write(jsonSend.toString());
                	        } catch (Exception e){
                	        	
                	        }
                		}                    	
                        dismiss();
                    }
            });

            this.show();
    }
}
