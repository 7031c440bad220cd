/*
 * Edits the user's display name, prefilled from the stored "name" value. OK rejects names shorter
 * than 3 characters and keeps the dialog open; otherwise it saves the name, updates the main
 * screen label and, if the socket state is CONNECTED, sends a {"name": ...} JSON message before
 * dismissing. Cancel dismisses without saving. setCancelable is not called, so Dialog's default
 * cancelable behaviour applies.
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
import net.quarerio.walkietalkie.socket.SocketState;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogName extends Dialog {
	public DialogName(final Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_name);
            
            final MainActivity main = (MainActivity)context;
            
            final EditText name = (EditText)this.findViewById(R.id.dialog_name_text);
            name.setText(main.dataSave.getString("name"));

            Button ok = (Button)this.findViewById(R.id.dialog_name_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    	// Length counts every character, spaces included: "ab" shows the error and
                    	// stays open, "abc" passes.
                    	if(name.getText().toString().length() < 3) {
                    		name.setError("Minimum 3 character");
                    	} else {
                    		main.dataSave.saveString("name", name.getText().toString(), true);
                    		main.utamaName.setText(name.getText().toString());
                    		
                    		// The name is already saved locally at this point; the server is told
                    		// only if the connection is up at the moment of the click.
                    		if(main.socketClient.state == SocketState.CONNECTED) {
                    			JSONObject jsonSend = new JSONObject();
        						try {
        							jsonSend.put("name", name.getText().toString());
        							main.socketClient.write(jsonSend.toString());
        						} catch (JSONException e) {
        							// nothing
        						}
                    		}
                    		
                    		// Reached only on the valid path, so an invalid name never closes the
                    		// dialog.
                    		DialogName.this.dismiss();
                    	}
                    }
            });

            Button cancel = (Button)this.findViewById(R.id.dialog_name_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            DialogName.this.dismiss();
                    }
            });
            show();
    }
}
