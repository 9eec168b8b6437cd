/*
 * Makes an article module on a PDF page into a touchable TextView overlay that opens or broadcasts
 * the linked article. setEdition must precede initModule, because initModule and both listeners
 * parse the module's Content as a long ID and look it up in the edition. A gesture detector sorts
 * each touch. A single tap starts ArticleViewActivityNew, passing data through that activity's
 * static fields, while other events go to the MuPDFReaderView three ancestors up. The public
 * static isArticlePageView flag makes initModule open the article view at once.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFReaderView;

import java.util.ArrayList;

import nl.jaldatix.activity.ArticleViewActivityNew;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class PDFArticle extends TextView {
    
    private static final int DOUBLE_TAP_THRESHOLD = 500;
    
    private static final int TAP_DELAY = 8000;
    public static boolean isArticleView=false;
    /**
     * When true during initModule, the article view opens immediately and the flag is cleared, so
     * it acts for one module only.
     */
    public static boolean isArticlePageView = false;

    private long mLastTouchDown = 0;
    
    private Edition mEdition;
    private Context mContext;
    private boolean mBlockInput = false;
    private boolean singletap = false;
    private Module mModule;
    private OverlayView mParentOverlay;
    /**
     * Filled by setPageModules. The tap handler reads its size after opening an article, so
     * setPageModules must run before such a tap.
     */
    private ArrayList<Module> mModules;
    MotionEvent m;
    GestureDetector myG;
    
    /**
     * A colour resource id shared by every overlay. It is applied only to overlays created with a
     * parent overlay.
     */
    public static int backgroundColor=android.R.color.darker_gray;
    
    public PDFArticle(Context context) {
        super(context);
    }

    public PDFArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdition(Edition edition) {
        mEdition = edition;
    }
    
    /**
     * Builds a fresh list on each call, keeping only modules whose ModuleType is 16.
     */
    public void setPageModules(ArrayList<Module> modules) {
    	mModules = new ArrayList<Module>();
    	for(Module tm : modules) {
    		if(tm.ModuleType == 16) {
    			mModules.add(tm);
    		}
    	}
    }    

    public void initModule(Module module, Context c, OverlayView overlayView) {
        mModule = module;
        mContext = c;
        mParentOverlay = overlayView;
        
        if (mParentOverlay != null) {
        	setBackgroundColor(getResources().getColor(PDFArticle.backgroundColor));
        	Log.d("EELCOOVERLAY", "OVERLAY "+module.ID);
        } else {
        	Log.d("EELCOOVERLAY", "OVERLAY NULL "+module.ID);
        }

        // myG is assigned later in this same call, before any touch can reach the listener.
        this.setOnTouchListener(onTouchListener);
        // A click (not a touch, which opens the reader's article view) sends the article to the app.
        this.setOnClickListener(onClickListener);
        this.setLongClickable(true);

        myG = new GestureDetector(mContext,new Gesture1());
		Log.d("mytag","Article: "+isArticleView);
        Log.d("mytag","Article Page: "+isArticlePageView);
        if(isArticlePageView){
			// A non-numeric Content throws NumberFormatException out of initModule.
			Long ID = Long.parseLong(mModule.Content);
			Article art = mEdition.getArticleById(ID);

			// With an article found, the view opens on it with isPageView true. Otherwise only the
			// edition and core are passed, with isPageView false. Both paths call getCore, so they
			// need a non-null parent overlay.
			if(art != null) {
                ArticleViewActivityNew.mEdition = mEdition;
                ArticleViewActivityNew.articledata = art;
                ArticleViewActivityNew.mCore = mParentOverlay.getCore();
                Intent intent = new Intent(this.getContext(), ArticleViewActivityNew.class);
                intent.putExtra("isPageView", true);
                this.getContext().startActivity(intent);
                isArticlePageView = false;

            }else{
				Log.d("mytag","Article is null: ");
                ArticleViewActivityNew.mEdition = mEdition;
                ArticleViewActivityNew.mCore = mParentOverlay.getCore();
                Intent intent = new Intent(this.getContext(), ArticleViewActivityNew.class);
                intent.putExtra("isPageView", false);
                this.getContext().startActivity(intent);
                isArticlePageView = false;
            }
        }
    }
    private OnTouchListener onTouchListener = new OnTouchListener() {
		
		
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("EELCOOVERLAY", "== "+event.getAction());
			   // Gesture1 returns true only from onSingleTapUp, so the up event of a single tap is
			   // the case that takes this branch.
			   if (myG.onTouchEvent(event)) {
				    
				    	if (!mBlockInput) {
				    	
				    	    Long ID = Long.parseLong(mModule.Content);
				    	    Article art = mEdition.getArticleById(ID);
				    	    Log.d("EELCO", "OPENING ARTICLE");
	
				    	    if (art != null) {
	
	                            ArticleViewActivityNew.mEdition = mEdition;
	                            ArticleViewActivityNew.articledata = art;
	                            Intent intent = new Intent(PDFArticle.this.getContext(), ArticleViewActivityNew.class);
	                            intent.putExtra("isPageView", true);
	                            PDFArticle.this.getContext().startActivity(intent);
				    			Log.d("mytag"," ARTICLE Module Size"+mModules.size());
							}
	    
				    	}
				    	// Returns true even when input is blocked or no article matches, so the
				    	// tap is consumed either way.
				    	return true;
			    
			   }else{
				   
				   // Other events are handed to the third ancestor, which must be a
				   // MuPDFReaderView for the cast to succeed. Returning false also lets this
				   // TextView's own touch handling see the event.
				   View parent = (View) v.getParent().getParent().getParent();
				   MuPDFReaderView p1 = (MuPDFReaderView) parent;
				   p1.onTouchEvent(event);
			    return false;
			    
			   }
		
		}
	};
	
	private class Gesture1 extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
			Log.e("onFling", "onFling");
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			singletap = true;
			Log.e("onSingleTapUp", "onSingleTapUp");

			return true;
		}
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			  // Uses the same ID lookup as the tap path. If no article matches, the click does
			  // nothing.
			  Long ID = Long.parseLong(mModule.Content);
	    	    Article art = mEdition.getArticleById(ID);
	
	    	    if (art != null) {
	    	    	TagManagerUtil.pushButton(mContext,"readeropenarticleButton",art.Title);
	
	    	    	Intent ar_intent = new Intent();
	                ar_intent.putExtra("clicked_article", art);
	                ar_intent.putExtra("clicked_package", mContext.getPackageName());
	                // The broadcast carries the Article object and this app's package name under
	                // this action, so any receiver registered for the action gets both.
	                ar_intent.setAction("intent.action.SHOW_ARTICLE_DETAIL");
	                mContext.sendBroadcast(ar_intent);
			}
			
		}
	};

}
