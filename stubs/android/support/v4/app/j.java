// Stand-in for the support library's DialogFragment, as the build renamed it: android.app.DialogFragment
// with the build's p() step, which the framework has no name for.
package android.support.v4.app;

import android.app.DialogFragment;
import android.content.DialogInterface;

public class j extends DialogFragment {

    /** The dialog goes away: p() runs first, while getDialog() still gives the dialog. */
    @Override
    public void dismiss() {
        p();
        super.dismiss();
    }

    /** The dialog is cancelled (Back, touch outside): likewise p() first. */
    @Override
    public void onCancel(DialogInterface dialog) {
        p();
        super.onCancel(dialog);
    }

    /** Runs when the dialog goes away (from dismiss or a cancel, before the dialog is dropped). */
    public void p() {
    }
}
