package nl.jaldatix.reader.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Link module (type 7): an invisible hot spot. A tap on a page number (1-based) turns the reader to
 * that page, a web address opens in the reader's WebActivity, and any other address (mail, phone)
 * goes to the app that handles it.
 */
public class PDFLink extends View {

    public PDFLink(Context context) {
        super(context);
    }

    public void initModule(final Module module, final Context c, final OverlayView overlayView) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = module.Content == null ? "" : module.Content.trim();
                TagManagerUtil.pushButton(c, "readerlinkButton", link);
                if (link.matches("\\d+")) {
                    overlayView.gotoPage(Integer.parseInt(link) - 1);
                } else if (link.startsWith("http")) {
                    c.startActivity(new Intent(c, WebActivity.class).putExtra("loadWebUrl", link));
                } else if (!link.isEmpty()) {
                    try {
                        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                        // no app on this device handles this address; the tap does nothing
                    }
                }
            }
        });
    }
}
