/*
 * RecyclerView adapter for the download manager list. It takes a snapshot of the active download
 * from QueueHandler.shared.getFromQueue() when constructed and on setData. Each row is drawn as
 * downloading (its magazine id matches the active one), waiting (isQueueType) or failed. The row
 * showing the active download is kept in the holder field, so setProgress can update its bar and
 * percentage directly without rebinding. Waiting rows offer a button that removes the item from
 * the queue, and failed rows offer a retry that clears the failure and queues it again.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;

import java.util.ArrayList;

public class DowmloadManagerAdapter extends RecyclerView.Adapter<DowmloadManagerAdapter.ViewHolder> {


    ArrayList<QueueSystem> downloadList;
    /**
     * Last reported percentage, reapplied whenever the active row is bound again.
     */
    int recentProgress = 0;
    /**
     * Null means no active download, in which case every row is drawn as failed.
     */
    QueueSystem currentDownload;
    Context context;
    /**
     * The bound row now showing the active download, or null when none is bound.
     */
    ViewHolder holder;

    public DowmloadManagerAdapter(ArrayList<QueueSystem> downloadList, Context activityContext) {
        this.downloadList = downloadList;
        currentDownload = QueueHandler.shared.getFromQueue();
        this.context = activityContext;
    }

    /**
     * Replaces the list and refreshes the active-download snapshot but does not notify the
     * RecyclerView itself.
     */
    public void setData(ArrayList<QueueSystem> downloadList) {
        this.downloadList = downloadList;
        currentDownload = QueueHandler.shared.getFromQueue();
    }

    /**
     * Stores the value and writes it straight into the tracked row; for example 42 shows "42 %".
     * When no row is tracked, holder is null and the exception is caught, so only the stored value
     * changes.
     */
    public void setProgress(int recentProgress) {
        try {
            this.recentProgress = recentProgress;
            holder.progressloader.setProgress(recentProgress);
            holder.textremaining.setText(recentProgress + " %");
        }catch (Exception e){

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_manager_cell, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textView17.setText(downloadList.get(position).magazineDetailDto.title);

        // With no active download the tracked row is cleared and this row shows the red failed
        // state with the retry button.
        if (currentDownload == null) {
            this.holder = null;
            holder.progressloader.setProgress(0);
            holder.textView19.setTextColor(Color.RED);
            holder.textView19.setText(R.string.download_manager_download_failed);
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.VISIBLE);
            holder.imageView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry removes the magazine from the failed list by id, then queues it again
                    // with this row's URL, detail object and location.
                    QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                    QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl, downloadList.get(position).magazineDetailDto, downloadList.get(position).downloadLocation, context);
                    holder.imageView8.setVisibility(View.GONE);
                }
            });
            holder.textremaining.setText("");

        } else {
            // Only the row whose magazine id equals the active download's id gets the green
            // downloading state and is recorded in the holder field.
            if (currentDownload.magazineDetailDto.id == downloadList.get(position).magazineDetailDto.id) {
                holder.textView19.setText(R.string.downloading_text);
                holder.textView19.setTextColor(Color.GREEN);
                holder.progressloader.setProgress(recentProgress);
                holder.textremaining.setText(String.valueOf(recentProgress) + " %");
                holder.imageView7.setVisibility(View.GONE);
                holder.imageView8.setVisibility(View.GONE);
                this.holder=holder;
            } else {
                // A recycled holder that showed the active download now shows another item, so it
                // is dropped; otherwise setProgress would write into the wrong row.
                if (this.holder == holder) {
                    this.holder = null;
                }
                // Queued items that are not active show a grey waiting label and a button that
                // removes them from the queue by id.
                if (downloadList.get(position).isQueueType) {
                    holder.progressloader.setProgress(0);
                    holder.textView19.setTextColor(Color.GRAY);
                    holder.textView19.setText(R.string.magazine_detail_waiting);
                    holder.imageView7.setVisibility(View.VISIBLE);
                    holder.imageView8.setVisibility(View.GONE);
                    holder.imageView7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QueueHandler.shared.removeMagazineFoundInQueue(downloadList.get(position).magazineDetailDto.id);
                            holder.imageView7.setVisibility(View.GONE);
                        }
                    });
                    holder.textremaining.setText("");
                } else {
                    holder.progressloader.setProgress(0);
                    holder.textView19.setTextColor(Color.RED);
                    holder.textView19.setText(R.string.download_manager_download_failed);
                    holder.imageView7.setVisibility(View.GONE);
                    holder.imageView8.setVisibility(View.VISIBLE);
                    holder.imageView8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                            QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl, downloadList.get(position).magazineDetailDto, downloadList.get(position).downloadLocation, context);
                            holder.imageView8.setVisibility(View.GONE);
                        }
                    });
                    holder.textremaining.setText("");
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    /**
     * Caches the row's views, looked up once per inflated cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView17, textView19, textremaining;
        ImageView imageView7, imageView8;
        ProgressBar progressloader;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView17 = (TextView) itemView.findViewById(R.id.textView17);
            textView19 = (TextView) itemView.findViewById(R.id.textView19);
            textremaining = (TextView) itemView.findViewById(R.id.textremaining);
            progressloader = (ProgressBar) itemView.findViewById(R.id.progressloader);
            imageView7 = (ImageView) itemView.findViewById(R.id.imageView7);
            imageView8 = (ImageView) itemView.findViewById(R.id.imageView8);
        }
    }
}
