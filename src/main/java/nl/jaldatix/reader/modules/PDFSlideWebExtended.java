package nl.jaldatix.reader.modules;

import android.content.Context;
import android.webkit.WebView;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Web slide module: shows the web address in Content, or Content itself as HTML with the module's
 * folder as its base, so its downloaded images load.
 */
public class PDFSlideWebExtended extends WebView {

    public PDFSlideWebExtended(Context context) {
        super(context);
    }

    public void initModule(Module module, Context c, OverlayView overlayView) {
        String content = module.Content == null ? "" : module.Content.trim();
        if (content.startsWith("http"))
            loadUrl(content);
        else
            loadDataWithBaseURL("file://" + overlayView.getCachePath(module.ID), content, "text/html", "UTF-8", null);
    }
}
