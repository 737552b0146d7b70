/*
 * Dialog subclass whose getdialog factory applies the progress_dialog style and the dialog_main
 * layout and blocks dismissal by touches outside it; the caller still has to show it.
 */
package com.ixdedex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdedex.ixdedex.R;

public class JSPDialog extends Dialog {

	public JSPDialog(Context context) {
		super(context);
	}

	public JSPDialog(Context context, int theme) {
		super(context, theme);
	}

	protected JSPDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static JSPDialog getdialog(Context context) {
		JSPDialog dialog = new JSPDialog(context,
				R.style.progress_dialog);
		dialog.setContentView(R.layout.dialog_main);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
