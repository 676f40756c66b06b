// Stand-in for the support library's DialogFragment, as the build renamed it: a thin bridge
// onto android.app.DialogFragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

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

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onAttach. */
    public void a(Activity activity) {
        super.onAttach(activity);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Runs when the dialog goes away (from dismiss or a cancel, before the dialog is dropped). */
    public void p() {
    }

    /** setArguments. */
    public void f(Bundle args) {
        setArguments(args);
    }

    /** getArguments. */
    public Bundle k() {
        return getArguments();
    }

    /** getString. */
    public String a(int resId) {
        return getString(resId);
    }

    /** dismiss. */
    public void c() {
        dismiss();
    }

    /** getDialog. */
    public Dialog d() {
        return getDialog();
    }

    /** show. */
    public void a(w manager, String tag) {
        show(manager.manager, tag);
    }

    /** setStyle. */
    public void a(int style, int theme) {
        setStyle(style, theme);
    }
}
