/*
 * Reacts to a navigation callback tag from the host. A subscribe tag replaces the container's
 * fragment with a subscription screen. A magazine tag either reloads the shown MagazineFragment
 * with the drawer's selected store or switches the host to its first tab. A language tag opens a
 * dialog of three regions; picking one saves its index, applies the locale through setResources
 * and dismisses the dialog. Every dismissal then restarts StoryBoard5Activity. The activity passed
 * in must be a CoreChildActivity wherever it is cast.
 */
package com.jaldatix.storyboard5.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.StoryBoard5Activity;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.fragments.RegistrationFragment;
import com.jaldatix.storyboard5.fragments.SubscribeFragment;

import java.util.Locale;

public class OnLayoutUpdateListener implements LayoutUpdateListner {
	/**
	 * Set on each onLayoutUpdateListner call and read later by the dialog's dismiss listener, so
	 * the dialog relies on having been opened through that method.
	 */
	private FragmentActivity mActivity;
	/**
	 * Handles a menu header selection.
	 * @param activity
	 * 		parent activity of child fragment
	 */
	@Override
	public void onLayoutUpdateListner(FragmentActivity activity, int containerId,String callBackTag) {
		mActivity = activity;

		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager
				.findFragmentById(containerId);


		// A visible registration screen is popped synchronously off the back stack and its shared
		// static flag cleared before the tag is handled; the fragment looked up above was read
		// before this pop.
		if (RegistrationFragment.isRegisterVisible) {
			fragmentManager.popBackStackImmediate();
			RegistrationFragment
					.isRegisterVisible = false;
		}

		// Tags are matched with contains and checked in this order, so a tag holding more than one
		// constant takes the first matching branch, and a tag matching none does nothing.
		if (callBackTag.contains(CoreConstant.TAG_SUBSCRIBE)) {

			SubscribeFragment subscribeFragment = new SubscribeFragment(
					containerId);
			fragmentManager.beginTransaction().replace(containerId, subscribeFragment).commit();

		} else if (callBackTag
				.contains(CoreConstant.TAG_MAGAZINE)) {

			// Only a MagazineFragment already in the container is reloaded in place; any other
			// fragment makes the host show tab 0.
			if (fragment instanceof MagazineFragment) {

				loadMagContent(fragment);

			} else {
				CoreChildActivity holderActivity = (CoreChildActivity) activity;
				holderActivity.switchTab(0);
			}

		} else if (callBackTag
				.contains(CoreConstant.TAG_LANGUAGE_CHANGE)) {

			showLanguageDialog(mActivity);
		}
	}

	private void loadMagContent(Fragment fragment) {
		NavMenuDao navMenuDao = Core.getInstance().getNavController().getSeletedItem();
		// With no selected drawer item, or one whose tag lacks the magazine constant, nothing
		// loads. For a tag made of that constant, '_' and 'key7', the substring starts one past
		// the constant's length and yields 'key7'.
		if (navMenuDao != null) {

			// A store of the drawer is tagged TAG_MAGAZINE + "_" + its store key: show its magazines.
			if (navMenuDao.getNavigationCallbackTag().contains(CoreConstant.TAG_MAGAZINE))
				((MagazineFragment) fragment).loadMagazines(navMenuDao.getNavigationCallbackTag().substring(CoreConstant.TAG_MAGAZINE.length() + 1), navMenuDao.getStringResId());

		}

	}
	
	private void showLanguageDialog(final FragmentActivity activity){
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.language_change);
		 
				final ImageView image = (ImageView) dialog.findViewById(R.id.dialog_close);
				final RelativeLayout belguim_nl = (RelativeLayout) dialog.findViewById(R.id.belgi_nl);
				final RelativeLayout belguim_fr = (RelativeLayout) dialog.findViewById(R.id.belgi_fr);
				final RelativeLayout lux = (RelativeLayout) dialog.findViewById(R.id.lux);
				final ImageView tick_belgi_nl = (ImageView) dialog.findViewById(R.id.tick_belgi_nl);
				final ImageView tick_belgi_fr = (ImageView) dialog.findViewById(R.id.tick_belgi_fr);
				final ImageView tick_lux = (ImageView) dialog.findViewById(R.id.tick_lux);
				// The saved index only picks which tick starts visible; a value other than 0, 1 or
				// 2 makes none visible here.
				final int languageCode = CommonUtility.getCurrentLanguage(activity);
				// 0 = Belgium NL, 1 = Belgium FR, 2 = Luxembourg
				switch (languageCode) {
					case 0:
						tick_belgi_nl.setVisibility(View.VISIBLE);
						break;
					case 1:
						tick_belgi_fr.setVisibility(View.VISIBLE);
						break;
					case 2:
						tick_lux.setVisibility(View.VISIBLE);
						break;
				}
				image.setOnClickListener(new View.OnClickListener() {
		 		
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		 		
				belguim_nl.setOnClickListener(new View.OnClickListener() {
		 		
				@Override
				public void onClick(View v) {
					tick_belgi_nl.setVisibility(View.VISIBLE);
					tick_belgi_fr.setVisibility(View.GONE);
					tick_lux.setVisibility(View.GONE);

					// Each region handler persists its index before applying it with setResources,
					// then dismisses, which triggers the restart below.
					CommonUtility.setCurrentLanguage(activity, 0);
					setResources(activity, 0);

					dialog.dismiss();
				}
			});

			belguim_fr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tick_belgi_fr.setVisibility(View.VISIBLE);
					tick_belgi_nl.setVisibility(View.GONE);
					tick_lux.setVisibility(View.GONE);

					CommonUtility.setCurrentLanguage(activity, 1);
					setResources(activity, 1);

					dialog.dismiss();
				}
			});

			lux.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tick_lux.setVisibility(View.VISIBLE);
					tick_belgi_nl.setVisibility(View.GONE);
					tick_belgi_fr.setVisibility(View.GONE);

					CommonUtility.setCurrentLanguage(activity, 2);
					setResources(activity, 2);

					dialog.dismiss();
				}
			});

			// Runs on every dismissal, from a region choice or the close icon alike, so closing
			// without choosing still restarts. It keeps the current tab as last selected, resets
			// the store main key, clears the cached news HTML and starts a fresh
			// StoryBoard5Activity, which inflates with the configuration just updated.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					int idx = ((CoreChildActivity) activity).getCurrentTab();
					((CoreChildActivity) activity).setLastSelectedTab(idx);

					Core.getInstance().getCoreSetup().setVariableStoreMainKey(mActivity.getString(R.string.store_key));

					NewsFragment.htmlText = "";

					mActivity.startActivity(new Intent(mActivity
							.getApplicationContext(),
							StoryBoard5Activity.class));

					mActivity.finish();

				}
		 });
		dialog.show();
	}


	/**
	 * Index 1 and 2 get their own Locale and index 0 or any other value the index-0 Locale; it
	 * becomes the JVM default and is applied through a Configuration carrying only that locale.
	 */
	public static void setResources(Context context, int Lang) {

		Resources resources = context.getResources();
		Locale l;

		switch (Lang) {
			case 0:
				l = new Locale("be", "NL");
				break;
			case 1:
				l = new Locale("be", "FR");
				break;
			case 2:
				l = new Locale("lu", "DE");
				break;
			default:
				l = new Locale("be", "NL");
		}

		Locale.setDefault(l);
		Configuration conf = new Configuration();
		conf.locale = l;
		resources.updateConfiguration(conf, resources.getDisplayMetrics());

		// Only index 2 swaps the navigation flag image; other indices leave the current flag.
		switch (Lang) {
			case 2:
				Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.lux);
				break;
		}
	}
}
