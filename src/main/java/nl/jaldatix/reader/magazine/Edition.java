/*
 * Describes one published edition: catalogue data loaded from JSON, its pages, articles and page
 * thumbnails, pricing rules and two compact serialised forms. The Parcel form carries ID, Title,
 * Description, Thumbnail, Price and StoreKitIdentifier. The "||" string form carries ID, Title,
 * Description, Thumbnail and Publisher. Page thumbnails are found through paths stored per page
 * position and decoded on demand. Price display and the store identifier both depend on isFree,
 * which reads Status and Price.
 */
package nl.jaldatix.reader.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;

import org.json.JSONException;
import org.json.JSONObject;

public class Edition implements Parcelable {
	public int ID;
	public int AccountID;
	public int NumberOfPages;
	public String Description;
	public String Title;
	public String Thumbnail;
	public String Price;
	public int Version;
	public ArrayList<Page> Pages = new ArrayList<Page>();
	public ArrayList<Bitmap> pageThumbs = new ArrayList<Bitmap>();
	public ArrayList<Article> Articles = new ArrayList<Article>();
	public List<ArticleDTO> ArticlesDTOs = new ArrayList<ArticleDTO>();
	public String Publisher;
	public String PublicationDate; 
	public int Status = 0;
	public String StoreKitIdentifier;
	public String PublishDate;
	public long ParentID;
	public int EditionType;
	public boolean HasChildren;
	public String ChildrenCollection;
	private LoadMagazinePageThumb mLoadPageThumbTask;
	/**
	 * Keyed by page position; positions never given a path have no entry.
	 */
	private SparseArray<String> mPageThumbPaths = new SparseArray<String>();

	public String TypeBasedContent;

	private Bitmap _thumb = null;
	
	public Edition() {
	}	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so the two must change
	 * together; all other fields keep their defaults.
	 */
	public Edition(Parcel p) {
		this.ID = p.readInt();
		this.Title = p.readString();
		this.Description = p.readString();
		this.Thumbnail = p.readString();
		this.Price = p.readString();
		this.StoreKitIdentifier = p.readString();
	}

	public long getParentID() {
		return ParentID;
	}
	public void setParentID(long parentID) {
		ParentID = parentID;
	}
	
	public void getPageThumbFromCache(final Context context, final int pagePosition, final LoadMagazinePageThumb.OnMagazinePageThumbLoadListener listener) {

		mLoadPageThumbTask = new LoadMagazinePageThumb();
		// The wrapper drops the task reference once the result arrives, then forwards the bitmap
		// to the caller's listener if one was given.
		mLoadPageThumbTask.setOnMagazinePageThumbLoadListener(context, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {

			@Override
			public void onComplete(Bitmap bitmap) {
				mLoadPageThumbTask = null;
				if (listener != null) {
					listener.onComplete(bitmap);
				}
			}
		});

		mLoadPageThumbTask.handleRequest(this, pagePosition);
	}

	public void setMagazinePageThumbPath(int pagePosition, String path) {
		mPageThumbPaths.put(pagePosition, path);
	}
	
	public Bitmap getMagazinePageThumb(Context context, int pagePosition) {
		
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		// The file is decoded at its own pixel size, without dithering, in 32-bit ARGB colour.
		bfOptions.inScaled = false;
		bfOptions.inDither = false;
		bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		return BitmapFactory.decodeFile(mPageThumbPaths.get(pagePosition), bfOptions);

	}
	
	public Bitmap getThumbnailBitmap() {
		return _thumb;
	}
	
	public void setThumbnailBitmap(Bitmap pThumb) {
		_thumb = pThumb;
	}
	
	public String formatPrice() {
	
		return formatPrice("Gratis");
	}
	
	/**
	 * Returns an empty string when no price is known and the given label when isFree holds.
	 * Otherwise it returns the price with a leading space, e.g. "4.99" gives " 4.99".
	 */
	public String formatPrice(String pTranslate) {
		
		if (this.Price != null) {
			String thePrice = " " + this.Price;
			
			if (this.isFree()) {
				thePrice = pTranslate;
			} 
			
			return thePrice;
		}
		
		return "";
	}
	
	public Boolean isFree() { 
        
		// An edition is free when Status is 2, or when Status is 0 and the price text is exactly
		// "0.0"; "0" or "0.00" with Status 0 counts as paid.
		if ((this.Status == 0 && "0.0".equals(this.Price)) || this.Status == 2) {
			return true;
		}
		return false;
	}
	
	public String getStoreKitIdentifier() {
		
        // Free editions yield null instead of a store identifier.
        if (!this.isFree()) {
            return this.StoreKitIdentifier.trim();
        }
        return null;
    }
	
	public void setStoreKitIdentifier(String pStoreKitIdentifier) {
		
		// Stored lower-cased and trimmed; a null argument throws NullPointerException.
		this.StoreKitIdentifier = pStoreKitIdentifier.toLowerCase().trim();
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ID);
		out.writeString(Title);
		out.writeString(Description);
		out.writeString(Thumbnail);
		out.writeString(Price);
		out.writeString(StoreKitIdentifier);
	}
	
	@Override
	public String toString() {
		String out = "";
		// Field positions 0 to 4 are the indexes fromString reads; a null field is written as the
		// text "null".
		out += this.ID+"||"; //0
		out += this.Title+"||"; //1
		out += this.Description+"||"; //2
		out += this.Thumbnail+"||"; //3
		out += this.Publisher+"||"; //4
		return out;
	}
	
	public void fromString(String var) {
		// The pipes are escaped because split takes a regex. A value containing "||" shifts later
		// fields, and split drops the trailing empty part.
		String[] vars = var.split("\\|\\|");
		this.ID = Integer.parseInt(vars[0]);
		this.Title = vars[1];
		this.Description = vars[2];
		this.Thumbnail = vars[3];
		this.Publisher = vars[4];

	}
	
	public void loadFromJson(JSONObject json) {
		try {
			// Keys are read in this order, and a missing or mistyped key stops the rest. Earlier
			// fields stay updated, later ones keep their old values, and the exception is only
			// printed.
			this.Status = json.getInt("Status");
			this.ID = json.getInt("ID");
			this.Publisher = json.getString("Publisher").toString();
			this.setStoreKitIdentifier(json.getString("StoreKitIdentifier").toString().toLowerCase());
			this.NumberOfPages = json.getInt("NumberOfPages");
			this.Title = json.getString("Title").toString();
			this.Description = json.getString("Description").toString();
			this.Version = json.getInt("Version");
			this.Price = json.getString("Price");
			this.Thumbnail = json.getString("Thumbnail").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Edition createFromParcel(Parcel in) {
			return new Edition(in);
		}

		public Edition[] newArray(int size) {
			return new Edition[size];
		}
	};
	
	
	public Article getArticleById(Long articleId) {
		// A linear search that returns the first match, or null if there is none.
		for (Article art : Articles) {
			if (art.ID.equals(articleId)) 
				return art;
		}
		return null;
	}
	public String getBackground() {
		// Replaces every "thumb_" in the thumbnail path, e.g. "img/thumb_12.jpg" becomes
		// "img/background_12.jpg".
		return Thumbnail.replace("thumb_", "background_");
	}
	
	public String getTypeBasedContent() {
		return TypeBasedContent;
	}
	public void setTypeBasedContent(String typeBasedContent) {
		TypeBasedContent = typeBasedContent;
	}
	public void Strip() {
		// Only the page list is cleared; thumbnails, articles and stored thumbnail paths stay.
		this.Pages.clear();
	}
	public void setPageThumbs(ArrayList<Bitmap> pageThumbs) {
		this.pageThumbs = pageThumbs;
	}
	
	public boolean isHasChildren() {
		return HasChildren;
	}
	public void setHasChildren(boolean hasChildren) {
		HasChildren = hasChildren;
	}
	
	
	public String getChildrenCollection() {
		return ChildrenCollection;
	}
	public void setChildrenCollection(String childrenCollection) {
		ChildrenCollection = childrenCollection;
	}
	
	public int getEditionType() {
		return EditionType;
	}
	
	public void setEditionType(int editionType) {
		EditionType = editionType;
	}
	
	static public class Type {

		public final static int  Physical = 1;
		public final static int  Bundle = 2;
		public final static int  Video = 3;
		public final static int  Audio = 4;
		public final static int  Download = 5;
		public final static int  Data = 6;
		public final static int  Related = 7;
		public final static int  Podcast = 8;
		public final static int  Epub = 10;
		
		public Type() {

		}
		
		public static String getEditionSubType(int pType) {
			
			// Code 9 and any other value not listed give an empty string.
			switch (pType) {
				
				case Physical:
					return "Physical";
				case Bundle:
					return "Bundle";
				case Video:
					return "Video";
				case Audio:
					return "Audio";
				case Download:
					return "Download";
				case Data:
					return "Data";
				case Related:
					return "Related";
				case Podcast:
					return "Podcast";
				case Epub:
					return "Epub";
				default:
					return "";
			}
		}
	}
}
