/*
 * Builds a styled Android button whose tap either opens an app's store listing or shows a web page
 * in a dialog, depending on the button type. The constructor stores the context, activity, type,
 * label and action string. createButton reads sizes, colour and background from resources and
 * attaches the listener from ListenToClick. On click, MARKET puts the action string into a store
 * intent and falls back to a web address; URL loads the action string into a WebView inside an
 * AlertDialog owned by the activity.
 */
package com.ee.jaldatix.core.dto.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.nmcore.R;

public class ExtraButton {

	/**
	 * MARKET treats buttonAction as a store listing id; URL treats it as an address to load.
	 */
	public enum ButtonType {
		MARKET, URL
	};

	/**
	 * _context supplies resources, creates the button and WebView, and starts store intents;
	 * _activity is only used as the owner of the dialog.
	 */
	public Context _context;
	public Activity _activity;
	public ButtonType buttonType;
	public String buttonText;
	public String buttonAction;

	public ExtraButton(Context context, Activity activity, ButtonType buttonType, String buttonText,
			String buttonAction) {
		this._context = context;
		this._activity = activity;
		this.buttonType = buttonType;
		this.buttonText = buttonText;
		this.buttonAction = buttonAction;
	}

	/**
	 * Sizes from getDimension are floats in pixels, cut down to int by the cast, so 12.6px becomes
	 * 12. Width comes from a resource and height wraps the text, with margins only on the left and
	 * right. Each call makes a new button with its own listener.
	 */
	public Button createButton() {
		LinearLayout.LayoutParams params;
		int buttonPadding = (int) _context.getResources().getDimension(R.dimen.extra_button_padding);
		int buttonMargin = (int) _context.getResources().getDimension(R.dimen.extra_button_leftmargin);
		Button button = new Button(_context);
		button.setText(buttonText);
		button.setTextColor(_context.getResources().getColor(R.color.magazineButtonTextStyle_textcolor));
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels; a scaled unit here
		// would convert the size twice.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.normal_text));

		button.setGravity(Gravity.CENTER);
		button.setAllCaps(true);
		button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		button.setBackgroundResource(R.drawable.extra_button_bg);
		params = new LinearLayout.LayoutParams((int)_context.getResources().getDimension(R.dimen.extra_button_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(buttonMargin, 0, buttonMargin, 0);
		button.setLayoutParams(params);
		button.setOnClickListener(ListenToClick());
		return button;
	}

	/**
	 * buttonType is read when the click happens, not when the listener is made, so changing the
	 * public field later changes what a tap does.
	 */
	public View.OnClickListener ListenToClick() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View click) {
				switch (buttonType) {
				case MARKET:
					MarketAction();
					break;
				case URL:
					MarketUrl();
					break;
				}
			}
		};
	}

	private void MarketUrl() {
		
		// MyWebView lets text fields in the loaded page take keyboard focus while the page is
		// shown inside the dialog.
		WebView webView = new MyWebView(_context);
		webView.loadUrl(buttonAction);
		// Loading the url in this view and returning true keeps link taps inside the dialog
		// instead of passing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
		
		AlertDialog dialog = new AlertDialog.Builder(_activity)
		.setView(webView)
		.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void MarketAction() {
		Intent i;
		try {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + buttonAction));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(i); 
		} catch (ActivityNotFoundException e) {
			// No store app installed: open the store page in a browser instead
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + buttonAction));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(i);
		}
	}
	

	/**
	 * Requests focus on touch down or up when it lacks focus, and reports itself as a text editor
	 * so the input method can attach to it.
	 */
	private static class MyWebView extends WebView {

        public MyWebView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                if(!hasFocus()) {
                    requestFocus();
                }
            }
            return super.onTouchEvent(event);
        }

        @Override
        public boolean onCheckIsTextEditor() {
            return true;
        }
    }

}
