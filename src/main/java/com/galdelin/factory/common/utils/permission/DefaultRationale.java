/*
 * Implements the permission library's rationale callback with a dialog that lists the refused
 * permissions by readable name. The dialog's two buttons hand the decision back to the request's
 * executor.
 */
package com.galdelin.factory.common.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.galdelin.factory.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Asked again after a refusal: a dialog names the permissions; Continue asks the system again,
 * Cancel gives up (the request's onDenied runs).
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Turns raw permission strings into names a user can read, then joins them one per line
        // into the message's format argument.
        List<String> names = Permission.transformText(context, permissions);
        String message = context.getString(R.string.base_permission_rationale, TextUtils.join("\n", names));
        // Not cancellable, so pressing back or tapping outside cannot close the dialog without
        // answering the executor.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.base_permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.base_permission_continue, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.base_permission_cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
