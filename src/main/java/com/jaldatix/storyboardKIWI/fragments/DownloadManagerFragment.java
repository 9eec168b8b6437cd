/*
 * onCreateView builds the list from QueueHandler.shared and registers this fragment as the
 * handler's callbacks. onDestroyView clears the registration by setting it to null. While
 * registered, queueFileWriteUpdated rebuilds the whole list and queueProgressUpdated only pushes a
 * progress value into the adapter. getDownloads puts the queued items first, marked with
 * isQueueType, and the failed downloads after them. As a side effect it also shows or hides the
 * empty label.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.DowmloadManagerAdapter;

import java.util.ArrayList;

/**
 * The download manager dialog: the queued editions (the head with live progress, the others
 * waiting with a cancel button) followed by the failed ones with a retry button. It follows the
 * queue while it is shown.
 */
public class DownloadManagerFragment extends DialogFragment implements QueueHandler.QueueCallbacks {

    private DowmloadManagerAdapter adapter;
    private TextView emptyTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_manager_fragment, container, false);
        emptyTv = view.findViewById(R.id.tv_download_manager_empty);
        RecyclerView list = view.findViewById(R.id.rv_download_manager);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // emptyTv is assigned before this call, so the first build already sets the empty label
        // correctly.
        adapter = new DowmloadManagerAdapter(getDownloads(), getActivity());
        list.setAdapter(adapter);
        view.findViewById(R.id.iv_download_manager_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registration comes after the adapter exists, because both callbacks use it.
        QueueHandler.shared.setQueueCallbacks(this);
        return view;
    }

    private ArrayList<QueueSystem> getDownloads() {
        ArrayList<QueueSystem> downloads = new ArrayList<>();
        ArrayList<QueueSystem> queue = QueueHandler.shared.getQueueList();
        if (queue != null) {
            for (QueueSystem item : queue) {
                // The flag is set on the handler's own item objects. Failed items are added below
                // without it, which tells the adapter the two kinds apart.
                item.isQueueType = true;
                downloads.add(item);
            }
        }
        // Failed downloads always follow every queued item in the list.
        downloads.addAll(QueueHandler.shared.getFailedDownloadsList());
        if (emptyTv != null) {
            emptyTv.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return downloads;
    }

    @Override
    public void queueFileWriteUpdated() {
        // Queue updates can arrive after the fragment is detached; isAdded skips the rebuild then.
        if (isAdded()) {
            adapter.setData(getDownloads());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void queueProgressUpdated(int progress) {
        // Only the progress value changes here; the list is not rebuilt.
        adapter.setProgress(progress);
    }

    @Override
    public void onDestroyView() {
        // Clearing the callbacks before the view is torn down stops the queue from calling into
        // this fragment's adapter.
        QueueHandler.shared.setQueueCallbacks(null);
        super.onDestroyView();
    }
}
