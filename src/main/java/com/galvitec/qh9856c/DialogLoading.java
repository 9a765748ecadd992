/*
 * Shows a dialog with the loading style and layout, plus an optional message.
 */
package com.galvitec.qh9856c;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DialogLoading extends Dialog
{
    private TextView textView;
    private String string;
    public DialogLoading(Context context)
    {
        super(context, R.style.loadingDialogStyle);
    }
    public DialogLoading(Context context, String string)
    {
        super(context, R.style.loadingDialogStyle);
        this.string = string;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        textView = findViewById(R.id.textView);
        // The message is filled in and made visible only when one was given and is non-empty;
        // otherwise the TextView keeps whatever visibility the layout sets.
        if (string != null && !string.equals(""))
        {
            textView.setText(string);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
