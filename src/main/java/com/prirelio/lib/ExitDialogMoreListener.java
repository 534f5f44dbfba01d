/*
 * Handles the "more" button of the exit wall: it dismisses the wall, opens the more-apps page and
 * logs a wall_more_open event, and the app does not exit.
 */
package com.prirelio.lib;

import android.content.DialogInterface;

final class ExitDialogMoreListener implements DialogInterface.OnClickListener {
    final AdManager manager;

    ExitDialogMoreListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();

        AdUtils.openMoreApps(manager.activity);

        AdUtils.logVersionedEvent(manager.activity, "adcount", "wall_more_open");
    }
}
