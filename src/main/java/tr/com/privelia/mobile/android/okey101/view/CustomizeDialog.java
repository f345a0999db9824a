package tr.com.privelia.mobile.android.okey101.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import tr.com.privelia.mobile.android.okey101.R;

/**
 * The final standings dialog. The caller fills in the winner text and the list; both buttons
 * close it, and the caller's dismiss listener goes on from there.
 */
public class CustomizeDialog extends Dialog implements View.OnClickListener {

    public CustomizeDialog(Context context) {
        super(context);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customize_dialog);
        findViewById(R.id.okey_button).setOnClickListener(this);
        findViewById(R.id.okey_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
