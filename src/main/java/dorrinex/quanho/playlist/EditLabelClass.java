/*
 * Shows a dialog without a title bar built from the edit_label layout, with the same getters as
 * the create dialog. Callers fetch the add button, close button and name field through them; each
 * call searches the content again, so the dialog must be created first, for instance by show().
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

public class EditLabelClass extends Dialog {

    public Activity ctx;
    public Dialog d;
    private Button addPlaylist,btnClose;
    private EditText lbName;


    public EditLabelClass(Activity a ) {
        super(a, R.style.Theme_Dialog);
        this.ctx = a;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_label);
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
