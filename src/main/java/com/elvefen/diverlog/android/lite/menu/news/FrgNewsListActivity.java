/*
 * Downloads a news XML feed over HTTP on a background thread, parses it with XmlParser into
 * NewsInfo items, and shows them in a pull-to-refresh list. One static instance is reused, so when
 * its view is rebuilt it shows the items it already holds. It downloads again only when the list
 * is empty or the user pulls to refresh. Success or failure goes to the host through
 * onSetTextListener, and a tapped item goes to the host through replaceFrg to open its detail.
 */
package com.elvefen.diverlog.android.lite.menu.news;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.MenuNewsAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickFragment;
import com.elvefen.diverlog.android.lite.menu.divelog.OnNetworkListener;
import com.elvefen.diverlog.android.lite.model.NewsInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FrgNewsListActivity extends BaseFragment {
	/**
	 * The single instance handed out by newInstance; its item list outlives its views.
	 */
	private static FrgNewsListActivity frg;
	private OnClickFragment onCickItem;
	/**
	 * Owned by this fragment and wrapped by each new adapter; every finished download clears it
	 * and refills it.
	 */
	private List<NewsInfo> newsInfo = new ArrayList<NewsInfo>();
	private static final String URLs = "http://newsfeed.example/news/news.xml";
	private MenuNewsAdapter adapter;
	private PullToRefreshListView listNews;
	private DialogLoading dialogLoading;
	private OnNetworkListener onNetwork;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onCickItem = (OnClickFragment) activity;
		onNetwork = (OnNetworkListener) activity;
	}
	
	/**
	 * The position argument is not used; every call after the first returns the same fragment.
	 */
	public static FrgNewsListActivity newInstance(int position) {
		if(frg == null)
			frg = new FrgNewsListActivity();
		return frg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_list_menu_news, container,
				false);
		listNews = (PullToRefreshListView) rootView.findViewById(R.id.lv_news_id);
		// An empty list triggers a download. A failed download leaves it empty, so the next view
		// creation tries again.
		if(newsInfo.size() == 0)
		{
			try {
				new DownloadTask().execute(URLs);
			} catch (Exception e) {}
		}
		else
		{
			adapter = new MenuNewsAdapter(getActivity(), newsInfo);
			listNews.setAdapter(adapter);
		}
		// Refresh is triggered by pulling past the bottom of the list, not the top.
		listNews.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// An AsyncTask instance runs only once, so each refresh creates a new task.
				new DownloadTask().execute(URLs);
			}
		});
		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one more than the list index: position 1 opens newsInfo
				// element 0.
				onCickItem.replaceFrg(1, position,newsInfo.get(position - 1));
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private class DownloadTask extends AsyncTask<String, Void, List<NewsInfo>> {
		@Override
		protected List<NewsInfo> doInBackground(String... params) {
	           // Parse and I/O errors are printed and turned into a null result, which
	           // onPostExecute shows as a network failure.
	           try {
	               return loadXmlFromNetwork(params[0]);
	           } catch (XmlPullParserException e) {
	               e.printStackTrace();
	           } catch (IOException e) {
	        	   e.printStackTrace();
	           }
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, so the loading dialog is up for
			// the whole download.
			dialogLoading = new DialogLoading(getActivity(),
					getResources().getString(R.string.loading));
			dialogLoading.show();
		}

		@Override
		protected void onPostExecute(List<NewsInfo> result) {
			// Stops the pull indicator whether or not the download worked.
			listNews.onRefreshComplete();
			super.onPostExecute(result);
			try {
				newsInfo.clear();
				dialogLoading.cancel();
				// On success the title gets the news text and the list is refilled. On null the
				// list stays empty and the title shows the network error. Either way a new adapter
				// over the same list redraws it.
				if(result != null)
				{
					onNetwork.onSetTextListener(1);
					newsInfo.addAll(result);
				}
				else
				{
					newsInfo.clear();
					onNetwork.onSetTextListener(0);
				}
				
				adapter = new MenuNewsAdapter(getActivity(), newsInfo);
				listNews.setAdapter(adapter);
			} catch (Exception e) {}
		}
	}
	  /**
	   * The finally block closes the stream even when parsing throws; an IOException from close
	   * itself reaches the caller.
	   */
	  private List<NewsInfo> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
		  InputStream stream = null;
		  XmlParser xmlParser = new XmlParser();
		  List<NewsInfo> entries = new ArrayList<NewsInfo>();
		  try {
		      stream = downloadUrl(urlString);        
			  entries = xmlParser.parse(stream);
		  	} finally {
			  if (stream != null) {
				  stream.close();
			  } 
		  }
		  return entries;
	 }
	  public InputStream downloadUrl(String urlString) throws IOException {
		    URL url = new URL(urlString);
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    // Waits up to 15 s to connect and 10 s per read; a timeout raises an IOException,
		    // which ends as a null result.
		    conn.setReadTimeout(10000 /* milliseconds */);
		    conn.setConnectTimeout(15000 /* milliseconds */);
		    conn.setRequestMethod("GET");
		    conn.setDoInput(true);
		    // Starts the query
		    conn.connect();
		    // The caller owns the returned stream and must close it, as loadXmlFromNetwork does.
		    return conn.getInputStream();
		}
}
