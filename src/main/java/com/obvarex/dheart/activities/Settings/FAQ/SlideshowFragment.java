/*
 * Builds one page of the help slideshow from four strings kept in its arguments: a title, a
 * message, a drawable resource name and a video URL. With a title it fills the fragment_slideshow
 * layout, showing either the named drawable or the video in a WebView; with no title it inflates
 * welcome_fragment5 instead.
 */
package com.obvarex.dheart.activities.Settings.FAQ;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.utilities.Utils;

public class SlideshowFragment extends Fragment {

	private String title;
	private String message;
	private String image;
	private String video;
	private TextView textView;
	private TextView messageView;
	private ImageView imageView;
	private WebView webView;

	/**
	 * The values are kept in the fragment arguments, so an instance the system recreates reads
	 * them back in onCreateView.
	 */
	public static SlideshowFragment newInstance(String title, String message, String image, String video) {
		SlideshowFragment fragment = new SlideshowFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("image", image);
		args.putString("video", video);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		ViewGroup rootView;

		if (getArguments() != null) {
			this.title = getArguments().getString("title");
			this.message = getArguments().getString("message");
			this.image = getArguments().getString("image");
			this.video = getArguments().getString("video");
		}

		// Only a null title selects the fallback layout; SlideshowActivity passes empty strings
		// rather than null, so its pages take this branch.
		if (this.title != null) {
			rootView = (ViewGroup) inflater
					.inflate(R.layout.fragment_slideshow, container, false);
			this.textView = (TextView) rootView.findViewById(R.id.slideshow_title);
			this.textView.setText(title);
			this.messageView = (TextView) rootView.findViewById(R.id.slideshow_message);
			this.messageView.setText(message);
			this.imageView = (ImageView) rootView.findViewById(R.id.slideshow_image);
			this.webView = (WebView) rootView.findViewById(R.id.slideshow_webview);


			// The image string is looked up as a drawable name; if no such drawable exists the
			// NotFoundException is swallowed and the layout's own image stays. The WebView is
			// hidden whenever an image name is given.
			if (this.image != null && !this.image.isEmpty()) {
				try {
					Drawable drawable = this.getActivity().getDrawable(Utils.getResId(image, "drawable", this.getActivity()));
					this.imageView.setImageDrawable(drawable);
				} catch (Resources.NotFoundException e) {

				}
				this.webView.setVisibility(View.GONE);
			}

			if (this.video != null && !this.video.isEmpty()) {
				// The load is posted to run later on the UI thread; the page is a bare HTML
				// document whose iframe fills the WebView and takes the video URL as its source.
				this.webView.post(new Runnable() {
					@Override
					public void run() {
						String html = "<html><head><script type=\"text/javascript\"></script></head><body>" +
								"<iframe src=\"" + video + "\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>" +
								"</body></html>";
						webView.getSettings().setJavaScriptEnabled(true);
						webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
						webView.setVerticalScrollBarEnabled(false);
						webView.setHorizontalScrollBarEnabled(false);

					}
				});
				// Block scrolling inside the video page
				this.webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Only ACTION_MOVE is consumed; down, up and other events return false, so
						// taps still reach the WebView.
						if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
							return true;
						}
						return false;
					}
				});
				this.imageView.setVisibility(View.GONE);
			}
		} else {
			rootView = (ViewGroup) inflater
					.inflate(R.layout.welcome_fragment5, container, false);
		}

		return rootView;
	}
}
