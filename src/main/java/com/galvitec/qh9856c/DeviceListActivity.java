/*
 * Sets its layout, prepares a non-cancelable dialog builder, dialog and toast, and publishes
 * itself through the static instance field; its click handler does nothing.
 */
package com.galvitec.qh9856c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class DeviceListActivity extends Activity implements View.OnClickListener
{
    AlertDialog.Builder builder;
    Dialog dialog;
    Toast toast;

    /**
     * Holds the most recently created instance; it is set in onCreate and not cleared in this
     * class.
     */
    public static DeviceListActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        builder = new AlertDialog.Builder(DeviceListActivity.this);
        builder.setCancelable(false);
        dialog = new Dialog(DeviceListActivity.this);
        dialog.setCancelable(false);
        toast = Toast.makeText(DeviceListActivity.this, null, Toast.LENGTH_LONG);

        instance = DeviceListActivity.this;
    }

    @Override
    public void onClick(View v)
    {
    }
}
