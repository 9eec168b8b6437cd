/*
 * The same favourite-page list as a BaseAdapter, for list widgets that pass back recycled row
 * views. getView reuses or inflates a row, looks its views up into shared fields, applies the
 * delete mark from MyFavoritePagesFragment.deleteFavPagesIndex, loads a thumbnail and wires
 * listeners. The helpers read those fields, so they must run after the lookups within the same
 * getView call. Entries are edition id and page joined by "_": reader mode shows the open
 * edition's page and jumps the reader to it, while account mode decodes stored thumbnails and
 * opens the saved magazine file. checkDeselectVisibility runs after each mark change.
 */
package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.MyFavoritePagesFragment;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.magazine.Edition;

public class MyFavoritePagesAdapter extends BaseAdapter {

    private final Activity context;
    private final List<String> myFavPagesIndexes;
    private final List<byte[]> myFavPagesThumbs;
    private final LayoutInflater inflater;
    private final boolean isFromAccount;
    /**
     * Captured once from MuPDFActivity.mEdition at construction; if it is null, reader-mode rows
     * get no thumbnail.
     */
    private final Edition mMagazine;
    /**
     * These fields hold the views of whichever row getView handled last, so listeners copy them
     * into locals before use.
     */
    private ImageView iv_page_image;
    private RelativeLayout rl_delete;
    private RelativeLayout rl_tick;
    private ImageView delete_back;
    private RelativeLayout rl_fav_page;

    public MyFavoritePagesAdapter(Activity context, List<String> myFavPagesIndexes, List<byte[]> myFavPagesThumbs, boolean isFromAccount) {

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMagazine = MuPDFActivity.mEdition;
        this.myFavPagesIndexes = myFavPagesIndexes;
        this.isFromAccount = isFromAccount;
        this.myFavPagesThumbs = myFavPagesThumbs;

        Log.d("mytag", "MyFavoritePagesAdapter: " + myFavPagesThumbs.size());
    }

    @Override
    public int getCount() {
        // In account mode the count comes from the thumbnail list, yet getView also reads
        // myFavPagesIndexes at each position, so both lists must be at least this long.
        return isFromAccount ? myFavPagesThumbs.size() : myFavPagesIndexes.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; all row data is looked up by position in the two
        // lists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.my_favorite_page_row, parent, false);
        }

        iv_page_image = (ImageView) view.findViewById(R.id.iv_page_image);
        rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete_reader);
        rl_tick = (RelativeLayout) view.findViewById(R.id.rl_tick_reader);
        rl_fav_page = view.findViewById(R.id.rl_fav_page);
        delete_back = (ImageView) view.findViewById(R.id.delete_back);

        // Unlike the RecyclerView adapter, the mark is applied in both modes, so reader-mode rows
        // show the delete control for unmarked entries. Setting both visibilities every time
        // resets a recycled row.
        boolean marked = MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position));
        rl_delete.setVisibility(marked ? View.GONE : View.VISIBLE);
        rl_tick.setVisibility(marked ? View.VISIBLE : View.GONE);

        // Load the magazine page thumbnail or the stored favorite page thumbnail, depending on where the list was opened from
        if (!isFromAccount) {
            loadMagazinePageThumb(position);
        } else {
            loadFavoritePageThumb(position);
        }

        // Setup delete and tick listeners
        setupDeleteAndTickListeners(position);

        // Setup click listeners for the item view or favorite page layout
        setupItemClickListener(position, view);

        return view;
    }

    private void loadMagazinePageThumb(final int position) {
        try {
            if (mMagazine != null) {
                // The page is the part after "_". A failure is caught, and the row keeps any image
                // it showed before being recycled.
                Bitmap bitmap = mMagazine.getMagazinePageThumb(context, Integer.parseInt(myFavPagesIndexes.get(position).split("_")[1]));
                if (bitmap != null) {
                    Log.d("mytag", "Bitmap " + bitmap.getHeight() + "::" + bitmap.getWidth());
                    iv_page_image.setImageBitmap(bitmap);
                } else {
                    Log.d("mytag", "Bitmap is null: ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFavoritePageThumb(final int position) {
        try {
            if (myFavPagesThumbs != null && myFavPagesThumbs.size() > 0) {
                byte[] thumb = myFavPagesThumbs.get(position);
                // The image is not cleared first, so a null or empty entry, or bytes that fail to
                // decode, leave the recycled row's earlier image in place.
                if (thumb != null && thumb.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                    if (bitmap != null) {
                        Log.d("mytag", "Bitmap " + bitmap.getHeight() + "::" + bitmap.getWidth());
                        iv_page_image.setImageBitmap(bitmap);
                    } else {
                        Log.d("mytag", "Bitmap is null: ");
                    }
                }
            } else {
                Log.d("mytag", "myFavPagesThumbs is null or empty: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onBindViewHolder: myFavPagesThumbs Exc::" + e);
        }
    }

    private void setupDeleteAndTickListeners(final int position) {
        // Keep this row's views; the fields are overwritten by later rows
        final RelativeLayout rowDelete = rl_delete;
        final RelativeLayout rowTick = rl_tick;

        delete_back.setOnClickListener(view -> {
            Log.d("mytag", "Delete: ");

            // Only unmarked entries are added, so repeated taps add no duplicates. The locals, not
            // the shared fields, are changed, which keeps the update on this row.
            if (!MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
                rowDelete.setVisibility(View.GONE);
                rowTick.setVisibility(View.VISIBLE);
                MyFavoritePagesFragment.deleteFavPagesIndex.add(myFavPagesIndexes.get(position));
                MyFavoritePagesFragment.checkDeselectVisibility();
                Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
            }
        });

        // Reading rl_tick here is still correct, because no later getView call has reassigned the
        // field yet.
        rl_tick.setOnClickListener(view -> {
            Log.d("mytag", "Tick: ");
            String favPageIndex = myFavPagesIndexes.get(position);
            if (MyFavoritePagesFragment.deleteFavPagesIndex.contains(favPageIndex)) {
                rowDelete.setVisibility(View.VISIBLE);
                rowTick.setVisibility(View.GONE);
                MyFavoritePagesFragment.deleteFavPagesIndex.remove(favPageIndex);
                MyFavoritePagesFragment.checkDeselectVisibility();
                Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
            }
        });
    }

    private void setupItemClickListener(final int position, View view) {
        if (!isFromAccount) {
            view.setOnClickListener(view1 -> {
                Log.d("mytag", "Page clicked..: ");
                // The page part is parsed and mapped through correctPage2Index; a malformed entry
                // throws here, since this listener catches nothing. The static reader view then
                // shows that index and the activity finishes.
                int pageIndex = correctPage2Index(Integer.parseInt(myFavPagesIndexes.get(position).split("_")[1]));
                MuPDFActivity.mDocView.setDisplayedViewIndex(pageIndex);
                context.finish();
            });
        } else {
            rl_fav_page.setOnClickListener(view1 -> {
                Log.d("mytag", "Fav Page clicked...: " + myFavPagesIndexes.get(position));
                try {
                    String[] str = myFavPagesIndexes.get(position).split("_");
                    Log.d("mytag", "Fav Page clicked..: Edition: " + str[0]);
                    Log.d("mytag", "Fav Page clicked..: Page: " + str[1]);

                    // Resolves to files/./magazines/, which names the same folder as
                    // files/magazines/.
                    String baseFolder = context.getFilesDir() + File.separator + "." + File.separator + "magazines" + File.separator;
                    Log.d("mytag", "onClick: baseFolder: " + baseFolder);

                    // The toast covers only failures before this call, such as an entry without
                    // "_". openMagazine catches its own errors, like a non-numeric edition id, and
                    // only logs them.
                    openMagazine(context, str[0], baseFolder, str[1]);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "Favorite Page Click Exc:: " + e);
                    Toast.makeText(context, "Magazine Path Not Found..!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds path + id + "/" + id + ".pdf": with id 42 the file is 42/42.pdf under the base
     * folder, and that id's folder is passed as OVERLAYLIBRARY. The id must parse as a long, and
     * the page is passed on as the string from the entry.
     */
    public static void openMagazine(Context context, String magazineId, String path, String pageNumber) {
        try {
            Log.d("mytag", "openMagazine: magazineId: " + magazineId);
            Log.d("mytag", "openMagazine: pageNumber: " + pageNumber);

            MuPDFActivity.context = context;
            Uri uri = Uri.parse(path + magazineId + "/" + magazineId + ".pdf");
            Intent intent = new Intent(context, MuPDFActivity.class);
            intent.putExtra("MAGAZINEID", Long.parseLong(magazineId));
            intent.putExtra("OVERLAYLIBRARY", path + magazineId + "/");
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("ALLOWSPREAD", false);
            intent.putExtra("HIDEPINPOINTS", true);
            intent.putExtra("PAGE", pageNumber);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openMagazine: EXC::" + e);
        }
    }

    private int correctPage2Index(int pageIndex) {
        if (pageIndex > 1 && PDFOverviewPagesActivity.currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            // Above page 1 in MULTI mode, both branches give (pageIndex + 1) / 2: page 6 becomes
            // 3, and page 7 becomes ceil(3.5) = 4. Page 1, and any page in another mode, keeps its
            // number.
            pageIndex = (pageIndex % 2 == 0) ? pageIndex / 2 : (int) Math.ceil(pageIndex / 2d);
        }
        return pageIndex;
    }
}
