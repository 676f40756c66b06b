// Stand-in for the support library's Fragment, as the build renamed it: a thin bridge onto
// android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class k extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        d(outState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onActivityCreated. */
    public void c(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** onSaveInstanceState. */
    public void d(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /** getView. */
    public View o() {
        return getView();
    }

    /** getArguments. */
    public Bundle k() {
        return getArguments();
    }

    /** getActivity. */
    public Activity m() {
        return getActivity();
    }

    /** getResources. */
    public Resources n() {
        return getResources();
    }

    /** getString. */
    public String a(int resId) {
        return getString(resId);
    }
}
