package com.ee.jaldatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ee.jaldatix.core.activities.ArticleDetailActivity;

import nl.jaldatix.reader.magazine.Article;

/**
 * Receives "intent.action.SHOW_ARTICLE_DETAIL", which the reader sends when an article area of a
 * page is tapped, and opens that article in ArticleDetailActivity. Broadcasts of other apps
 * (another "clicked_package") are ignored.
 */
public class PDFReaderReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Article article = (Article) intent.getSerializableExtra("clicked_article");
        if (article == null || !context.getPackageName().equals(intent.getStringExtra("clicked_package"))) {
            return;
        }
        Intent detail = new Intent(context, ArticleDetailActivity.class);
        detail.putExtra("clicked_article", article.converttoArticleDTO());
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }
}
