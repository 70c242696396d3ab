/*
 * Builds a WebView in code, reads the asset page into it, and returns it as the fragment's view;
 * if the read fails, the empty WebView is still returned.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tablet settings page that shows about/about.html from the assets, as the phone settings screen
 * does.
 */
public class FragmentAbout extends Fragment {

	public static FragmentAbout newInstance() {
		return new FragmentAbout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView view = new WebView(getActivity());
		try {
			InputStream fin = getActivity().getAssets().open("about/about.html");
			// The buffer is sized by available() and filled by one read() call, so the page is
			// whatever that single read returns.
			byte buffer[] = new byte[fin.available()];
			fin.read(buffer);
			fin.close();
			view.loadData(new String(buffer), "text/html", "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return view;
	}
}
