/*
 * Lists favourite pages in a RecyclerView, in one of two modes chosen by isFromAccount. Each entry
 * in myFavPagesIndexes is an edition id and a page number joined by "_". In reader mode the
 * thumbnail comes from the edition open in MuPDFActivity, and tapping a row jumps that reader to
 * the page and finishes this activity. In account mode the thumbnail is decoded from
 * myFavPagesThumbs at the same position, rows can be marked for deletion, and tapping opens the
 * saved magazine file. Marks live in the static collection
 * MyFavoritePagesFragment.deleteFavPagesIndex, and checkDeselectVisibility runs after each change.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.MyFavoritePagesFragment;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.magazine.Edition;

public class MyFavPagesAdapter extends RecyclerView.Adapter<MyFavPagesAdapter.MyFavPagesHolder> {

    private final Activity context;
    private final LayoutInflater inflater;
    private final List<String> myFavPagesIndexes;
    private final List<byte[]> myFavPagesThumbs;
    private final boolean isFromAccount;
    private final Edition mMagazine;

    public MyFavPagesAdapter(Activity context, List<String> myFavPagesIndexes, List<byte[]> myFavPagesThumbs, boolean isFromAccount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Snapshot of the edition open when the adapter is built. Later changes to
        // MuPDFActivity.mEdition are not seen, and a null edition leaves reader-mode rows without
        // thumbnails.
        this.mMagazine = MuPDFActivity.mEdition;
        this.myFavPagesIndexes = myFavPagesIndexes;
        this.isFromAccount = isFromAccount;
        this.myFavPagesThumbs = myFavPagesThumbs;

        Log.d("mytag", "MyFavPagesAdapter: " + myFavPagesThumbs.size());
    }

    @Override
    public MyFavPagesAdapter.MyFavPagesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_favorite_page_row, parent, false);
        return new MyFavPagesHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyFavPagesHolder holder, final int position) {

        if (!isFromAccount) {
            loadMagazinePageThumb(holder, position);
        } else {
            loadFavPageThumb(holder, position);
        }

        // Visibility is reset before the mark check because a recycled holder may still show the
        // tick from an earlier row. Only account mode looks at marks; in reader mode both controls
        // stay hidden.
        setupDeleteAndTickVisibility(holder);
        if (isFromAccount && MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
            holder.rl_delete.setVisibility(View.GONE);
            holder.rl_tick.setVisibility(View.VISIBLE);
        }

        setupClickListeners(holder, position);
    }

    private void loadMagazinePageThumb(MyFavPagesHolder holder, int position) {
        try {
            if (mMagazine != null) {
                // The page part of the entry must parse as an int. A failure is caught, and the row keeps
                // whatever image it had, including one left by a recycled holder.
                Bitmap bitmap = mMagazine.getMagazinePageThumb(context, Integer.parseInt(myFavPagesIndexes.get(position).split("_")[1]));
                if (bitmap != null) {
                    Log.d("mytag", "Bitmap " + bitmap.getHeight() + "::" + bitmap.getWidth());
                    holder.iv_page_image.setImageBitmap(bitmap);
                } else {
                    Log.d("mytag", "Bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFavPageThumb(MyFavPagesHolder holder, int position) {
        // Cleared first so that a recycled holder never shows another row's thumbnail when this
        // row's bytes are missing or fail to decode.
        holder.iv_page_image.setImageDrawable(null);
        try {
            if (myFavPagesThumbs != null && !myFavPagesThumbs.isEmpty()) {
                // Thumbnails are matched to entries by position, so myFavPagesThumbs must line up
                // with myFavPagesIndexes. If the thumbnail list is shorter, this throws, the
                // exception is caught, and the row stays blank.
                byte[] thumbnail = myFavPagesThumbs.get(position);
                if (thumbnail != null && thumbnail.length > 0) {
                    // decodeByteArray returns null for bytes it cannot decode; that case is only
                    // logged below.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                    if (bitmap != null) {
                        Log.d("mytag", "Bitmap " + bitmap.getHeight() + "::" + bitmap.getWidth());
                        holder.iv_page_image.setImageBitmap(bitmap);
                    } else {
                        Log.d("mytag", "Bitmap is null");
                    }
                }
            } else {
                Log.d("mytag", "myFavPagesThumbs is null or empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onBindViewHolder: myFavPagesThumbs Exc::" + e);
        }
    }

    private void setupDeleteAndTickVisibility(MyFavPagesHolder holder) {
        if (isFromAccount) {
            holder.rl_delete.setVisibility(View.VISIBLE);
            holder.rl_tick.setVisibility(View.GONE);
        } else {
            holder.rl_delete.setVisibility(View.GONE);
            holder.rl_tick.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners(MyFavPagesHolder holder, int position) {
        // Both listeners are set in every mode, but in reader mode their views were hidden by
        // setupDeleteAndTickVisibility. Each lambda keeps the holder and position from bind time.
        holder.delete_back.setOnClickListener(view -> handleDeleteClick(holder, position));
        holder.rl_tick.setOnClickListener(view -> handleTickClick(holder, position));

        if (!isFromAccount) {
            holder.itemView.setOnClickListener(view -> handlePageClick(position));
        } else {
            holder.rl_fav_page.setOnClickListener(view -> handleFavPageClick(position));
        }
    }

    private void handleDeleteClick(MyFavPagesHolder holder, int position) {
        Log.d("mytag", "Delete");
        String pageIndex = myFavPagesIndexes.get(position);
        // Nothing happens when the entry is already marked, so repeated taps add no duplicates to
        // the shared collection.
        if (!MyFavoritePagesFragment.deleteFavPagesIndex.contains(pageIndex)) {
            holder.rl_delete.setVisibility(View.GONE);
            holder.rl_tick.setVisibility(View.VISIBLE);
            MyFavoritePagesFragment.deleteFavPagesIndex.add(pageIndex);
            MyFavoritePagesFragment.checkDeselectVisibility();
            Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
        }
    }

    private void handleTickClick(MyFavPagesHolder holder, int position) {
        Log.d("mytag", "Tick");
        String pageIndex = myFavPagesIndexes.get(position);
        // Mirrors handleDeleteClick: only an entry that is currently marked gets unmarked, and
        // checkDeselectVisibility runs only after a real change.
        if (MyFavoritePagesFragment.deleteFavPagesIndex.contains(pageIndex)) {
            holder.rl_delete.setVisibility(View.VISIBLE);
            holder.rl_tick.setVisibility(View.GONE);
            MyFavoritePagesFragment.deleteFavPagesIndex.remove(pageIndex);
            MyFavoritePagesFragment.checkDeselectVisibility();
            Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
        }
    }

    private void handlePageClick(int position) {
        Log.d("mytag", "Page clicked");
        // The page part after "_" is parsed and mapped through correctPage2Index for the current
        // display mode. That index is then shown in the static reader view before the hosting
        // activity finishes. A malformed entry throws here, since nothing catches it.
        int correctPage2Index = correctPage2Index(Integer.parseInt(myFavPagesIndexes.get(position).split("_")[1]));
        MuPDFActivity.mDocView.setDisplayedViewIndex(correctPage2Index);
        context.finish();
    }

    private void handleFavPageClick(int position) {
        Log.d("mytag", "Fav Page clicked: " + myFavPagesIndexes.get(position));
        try {
            String[] str = myFavPagesIndexes.get(position).split("_");
            Log.d("mytag", "Fav Page clicked: Edition: " + str[0]);
            Log.d("mytag", "Fav Page clicked: Page: " + str[1]);

            // Builds the app's files folder followed by "/./magazines/"; the "." segment names the
            // same directory, so this resolves to files/magazines/.
            String baseFolder = context.getFilesDir() + File.separator + "." + File.separator + "magazines" + File.separator;
            Log.d("mytag", "onClick: baseFolder: " + baseFolder);

            // An entry with fewer than two parts throws above and reaches the toast. Errors inside
            // openMagazine, such as a non-numeric id, are caught there and only logged.
            openMagazine(context, str[0], baseFolder, str[1]);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "Favorite Page Click Exc:: " + e);
            Toast.makeText(context, "Magazine Path Not Found!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return myFavPagesIndexes.size();
    }

    private int correctPage2Index(int pageIndex) {
        if (pageIndex > 1 && PDFOverviewPagesActivity.currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            // Applies only above page 1 in MULTI mode, where both branches equal (pageIndex + 1) /
            // 2. For example, page 4 gives 2, page 5 gives ceil(2.5) = 3, and page 1 stays 1. In
            // other modes the number is returned unchanged.
            pageIndex = (pageIndex % 2 == 0) ? pageIndex / 2 : (int) Math.ceil(pageIndex / 2d);
        }
        return pageIndex;
    }

    /**
     * Opens the PDF stored as path + id + "/" + id + ".pdf": with a path ending "magazines/" and
     * id 42, that is magazines/42/42.pdf. The same id folder is passed as OVERLAYLIBRARY. The id
     * must parse as a long for MAGAZINEID, and the page travels on as the original string.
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

    /**
     * Looks up the row's views once, when the holder is created, so each bind works on this row's
     * own views without searching the layout again.
     */
    public static class MyFavPagesHolder extends RecyclerView.ViewHolder {
        public ImageView iv_page_image;
        public RelativeLayout rl_delete;
        public RelativeLayout rl_tick;
        public ImageView delete_back;
        public RelativeLayout rl_fav_page;

        public MyFavPagesHolder(View view) {
            super(view);
            iv_page_image = (ImageView) view.findViewById(R.id.iv_page_image);
            rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete_reader);
            rl_tick = (RelativeLayout) view.findViewById(R.id.rl_tick_reader);
            rl_fav_page = (RelativeLayout) view.findViewById(R.id.rl_fav_page);
            delete_back = (ImageView) view.findViewById(R.id.delete_back);

        }
    }
}
