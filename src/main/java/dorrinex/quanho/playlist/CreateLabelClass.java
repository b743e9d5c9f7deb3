/*
 * Shows a dialog without a title bar, built from the create_label layout, and hands its add
 * button, close button and name field to the caller, which attaches listeners and reads the
 * entered text. The getters search the content on every call, so they work only after the dialog
 * has been created, for example by show().
 */
package dorrinex.quanho.playlist;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import dorrinex.quanho.vietnam.R;

public class CreateLabelClass extends Dialog {

    public Activity ctx;
    public Dialog d;
    private Button addPlaylist,btnClose; 
    private EditText lbName;


    public CreateLabelClass(Activity a ) {
        super(a, R.style.Theme_Dialog);
        this.ctx = a;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_label);
    }
    public View addPlaylist(){
        addPlaylist = findViewById(R.id.addPlaylist);
        return addPlaylist;
    }
    public View isCancel(){
        btnClose = findViewById(R.id.btnClose);
        return btnClose;
    }
    public EditText labelName(){
        lbName = findViewById(R.id.lbName);
        return lbName;
    }
}
