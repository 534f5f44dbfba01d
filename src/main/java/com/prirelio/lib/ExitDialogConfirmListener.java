/*
 * Handles the exit button of the exit wall. It dismisses the dialog and sets exitInProgress so
 * that later exit requests skip the wall, then either shows the exit ad, whose closing exits the
 * app, or exits directly.
 */
package com.prirelio.lib;

import android.content.DialogInterface;

final class ExitDialogConfirmListener implements DialogInterface.OnClickListener {
    final AdManager manager;
    private final boolean goHome;

    ExitDialogConfirmListener(AdManager manager, boolean goHome) {
        this.manager = manager;
        this.goHome = goHome;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();

        manager.exitInProgress = true;

        if (AdData.exitAdAfterWall) {
            manager.showExitAd(true, goHome);
        } else {
            manager.exitApp(goHome);
        }
    }
}
