package nl.jaldatix.reader.modules;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Text module (type 1): shows the module's Content, which may hold simple HTML.
 */
public class PDFText extends TextView {

    public PDFText(Context context) {
        super(context);
    }

    public void initModule(Module module, Context c, OverlayView overlayView) {
        setText(Html.fromHtml(module.Content == null ? "" : module.Content));
    }
}
