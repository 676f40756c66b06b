package com.landaria.playwhatfree.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landaria.playwhatfree.R;

import java.util.Calendar;

public class FragmentTrademark extends Fragment {

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trademark, container, false);
		TextView textView = (TextView)view.findViewById(R.id.fragment_trademark_textview_trademark);
		String resourceTextCopyrightRange = getString(R.string.fragment_trademark_text);

		String trademarkTextRemaining = null;
		String trademarkText;

		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);

		// Any year after 2014 gives a range, e.g. 2020 becomes "2014-2020", while 2014 or an
		// earlier clock year gives only that year, e.g. "2014".
		if (thisYear > 2014) {
			trademarkTextRemaining = "2014-";
		} else {
			trademarkTextRemaining = "";
		}
		trademarkTextRemaining += Integer.toString(thisYear);

		// The year range and the trademark name are the first and second format arguments.
		trademarkText = String.format(resourceTextCopyrightRange, trademarkTextRemaining, getString(R.string.trademark_name));
		textView.setText(trademarkText);
		return view;
	}
}
