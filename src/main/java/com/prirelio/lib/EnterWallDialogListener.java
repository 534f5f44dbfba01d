/*
 * Handles the button on the multi-app entry wall: it dismisses the dialog and, when
 * enterAdAfterFeatured is set, shows the entry interstitial.
 */
package com.prirelio.lib;

import android.content.DialogInterface;

final class EnterWallDialogListener implements DialogInterface.OnClickListener {
    final AdManager manager;

    EnterWallDialogListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();

        if (AdData.enterAdAfterFeatured) {
            manager.showEnterAd();
        }
    }
}
