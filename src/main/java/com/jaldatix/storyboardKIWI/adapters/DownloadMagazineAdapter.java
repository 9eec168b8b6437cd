/*
 * Shows the downloaded magazines in a RecyclerView, each row with its cover thumbnail loaded
 * through Picasso and a delete control. A delete tap goes through a confirmation dialog to
 * removeMagazinData, which deletes the magazine's folder and stored record before dropping the row
 * and refreshing the whole list. A row tap scans the magazine's Children for an EPUB edition and
 * writes the result into the shared isEpub and ePubURL fields. It then either opens the PDF
 * through CommonUtility.openMagazine or calls openEpub, which reads those fields and so must run
 * right after that scan.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.viewHolder.DownloadMagazinHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadMagazineAdapter extends RecyclerView.Adapter<DownloadMagazinHolder>
{
    LayoutInflater inflater;
    View layout;
    Activity context;
    List<MagazineDetailDto> downloadedMagazines;
    List<EditionChildren> childList;
    /**
     * Shared between the row click handler, which resets and fills them, and openEpub, which reads
     * ePubURL; they only ever hold the state of the most recently tapped row.
     */
    boolean isEpub=false;
    String ePubURL="";
    public DownloadMagazineAdapter(Activity context, List<MagazineDetailDto> downloadedMagazines)
    {
        this.context=context;
        this.downloadedMagazines=downloadedMagazines;
    }

    @Override
    public DownloadMagazinHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        // The global flag is read each time a holder is created, and either layout is wrapped in
        // the same DownloadMagazinHolder.
        if(KIWIConstants.showNewSingleBrandView)
        {
            layout = inflater.inflate(R.layout.sb_downloads_magazine_item,parent,false);
        }
        else
        {
            layout = inflater.inflate(R.layout.magazine_item_row_layout,parent,false);
        }
        return new DownloadMagazinHolder(layout);
    }

    @Override
    public void onBindViewHolder(DownloadMagazinHolder holder, int position)
    {
        // The thumbnail is expected to be non-null; an empty string selects the bundled default
        // image, and anything else is loaded as a URL with that image as placeholder.
        String image = downloadedMagazines.get(position).thumbnail;

        Log.d("mytag","Image: "+image);
        if (holder.iv_magazine_image != null)
        {
            if (image.isEmpty())
            {

                Picasso.get().load(R.drawable.no_image_default).
                        placeholder(R.drawable.no_image_default).into(holder.iv_magazine_image);

            }
            else {
                Picasso.get().load(image)
                        .placeholder(R.drawable.no_image_default)
                        .into(holder.iv_magazine_image);
            }
        }
        else
        {
            Log.d("mytag","ImageView Null: ");
        }

    holder.delete_back.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The position captured at bind time is used; removeMagazinData calls
            // notifyDataSetChanged, so every row is rebound and gets a fresh position after each
            // delete.
            showConfirmatioDialog(position);
        }
    });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // the EPUB state belongs to the clicked magazine only
                    isEpub = false;
                    ePubURL = "";
                    // A magazine with no Children list keeps isEpub false and opens as a PDF.
                    if (downloadedMagazines.get(position).Children!=null)
                    {
                        Log.d("mytag","Edition Child: "+downloadedMagazines.get(position).Children.size());

                        childList = downloadedMagazines.get(position).Children;
                        if(childList.size()>0){
                            for(int i=0;i<childList.size();i++){
                                Log.d("mytag","childList: EditionTYpe"+childList.get(i).EditionType);
                                // Only the first child whose EditionType equals 10 is taken: for
                                // types [3, 10, 10] the loop stops at index 1 and uses that
                                // child's TypeBasedContent as ePubURL.
                                if (childList.get(i).EditionType == 10) {
                                    isEpub = true;
                                    Log.d("mytag","EPUB Available TITLE:"+childList.get(i).Title);
                                    ePubURL = childList.get(i).TypeBasedContent;
                                    break;
                                }
                            }
                        }
                    }

                    if(!isEpub) {

                        CommonUtility.openMagazine(context,downloadedMagazines.get(position).id, CoreConstant.getMagazineFolder(),"0");

                    }
                    else
                    {
                        openEpub(downloadedMagazines.get(position).title, downloadedMagazines.get(position).id);
                    }


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("mytag","onClick: openPDF Downloads EXC::"+e);
                }

            }
        });

    }

    /**
     * Resolves the local EPUB file from the ePubURL field and the magazine id through
     * CoreConstant.getEpubFilePath and logs the result; any exception is caught and logged.
     */
    private void openEpub(String title, long Mag_id)
    {
        try {
        File fileEpub= CoreConstant.getEpubFilePath(ePubURL, String.valueOf(Mag_id));
            Log.d("mytag", "openEpub: Mag_id:" + Mag_id);
            Log.d("mytag", "openEpub: epubFilePath:" + fileEpub);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag","openEpub: EXC::"+e);
        }
    }

    @Override
    public int getItemCount()
    {
        return downloadedMagazines.size();
    }


    /**
     * Takes the DTO before removing the row, since removal shifts later indices; the folder and
     * stored record go first, then the list entry, and notifyDataSetChanged rebinds every row so
     * captured positions match the shorter list.
     */
    private void removeMagazinData(int delete_pos) {
        MagazineDetailDto dto = downloadedMagazines.get(delete_pos);
       File file=new File(CoreConstant.getMagazineFolder(dto.id));
        FileUtility.deleteDirectory(file);

        FileUtility.removeDownloadedMagazine(context,dto);
        downloadedMagazines.remove(delete_pos);
        notifyDataSetChanged();

    }
    /**
     * The confirm button deletes the row at delete_pos; the cancel button only dismisses, leaving
     * files and list unchanged.
     */
    private void showConfirmatioDialog(final int delete_pos )
    {
        new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setMessage(context.getResources().getString(R.string.delete_confirmation))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        removeMagazinData(delete_pos);
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }


}
