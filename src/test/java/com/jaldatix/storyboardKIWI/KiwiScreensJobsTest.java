package com.jaldatix.storyboardKIWI;

import static com.jaldatix.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.DownloadManagerFragment;
import com.jaldatix.storyboardKIWI.fragments.EditiesFullScreenFilterFragment;
import com.jaldatix.storyboardKIWI.fragments.IndexDescriptionHighlightFragmentSingleBrand;
import com.jaldatix.storyboardKIWI.fragments.SigleBrandDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.SingleBrandTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import nl.jaldatix.utility.BaseFileUtility;

/**
 * KIWI's edition screens (K6, K7, K9, K12, K17, K18), each reached from the launcher on the content
 * server's KIWI data.
 */
public class KiwiScreensJobsTest extends KiwiJobs {

    private static MagazineDetailDto edition(long id) {
        MagazineDetailDto dto = new MagazineDetailDto();
        dto.id = id;
        dto.title = "Kiwi News 1";
        dto.description = "<b>Harbour</b> news";
        return dto;
    }

    // K17: an edition's practice test runs its questions and ends with the score.
    @Test
    public void practiceTestCountsCorrectAnswers() {
        StoryboardKIWIActivity activity = start();
        QuestionAnswerActivity test = Robolectric.buildActivity(QuestionAnswerActivity.class,
                new Intent(activity, QuestionAnswerActivity.class).putExtra("editionID", 101L).putExtra("position", 0)).setup().get();
        ViewGroup answers = test.findViewById(R.id.ll_answers);
        waitFor(() -> answers.getChildCount() == 2);
        assertEquals("News quiz", ((TextView) test.findViewById(R.id.tv_test_title)).getText().toString());
        assertEquals("How many new ferry lines?", ((TextView) test.findViewById(R.id.tv_question)).getText().toString());
        Button three = (Button) answers.getChildAt(1);
        assertEquals("Three", three.getText().toString());
        three.performClick();
        assertEquals("1 of 1 correct", ((TextView) test.findViewById(R.id.tv_question)).getText().toString());
    }

    // K12: the download manager lists a failed download; retry puts it back in the queue.
    @Test
    public void downloadManagerRetriesAFailedDownload() {
        StoryboardKIWIActivity activity = start();
        MagazineDetailDto dto = edition(101);
        QueueHandler.shared.addToFailedDownloadList(new QueueSystem("", dto, CoreConstant.getMagazineFolder()));
        new DownloadManagerFragment().show(activity.getSupportFragmentManager(), "downloadManager");
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManagerFragment manager = (DownloadManagerFragment) activity.getSupportFragmentManager().findFragmentByTag("downloadManager");
        RecyclerView list = manager.getView().findViewById(R.id.rv_download_manager);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kiwi News 1", ((TextView) row.findViewById(R.id.textView17)).getText().toString());
        assertEquals(activity.getString(R.string.download_manager_download_failed), ((TextView) row.findViewById(R.id.textView19)).getText().toString());
        row.findViewById(R.id.imageView8).performClick();
        assertTrue(QueueHandler.shared.getFailedDownloadsList().isEmpty());
        assertTrue(QueueHandler.shared.checkIfMagazineIDFoundInQueue(101));
        // Leaves the queue empty for later tests: the retried edition is its head, which
        // removeMagazineFoundInQueue never takes off.
        QueueHandler.shared.removeFromQueue();
    }

    // K18: the highlights overlay lists the texts highlighted in this edition only; the
    // description overlay shows the full description.
    @Test
    public void highlightsOverlayListsThisEditionsHighlights() {
        StoryboardKIWIActivity activity = start();
        BaseFileUtility.saveHighlightedText(activity, "101_7_3", "three new ferry lines");
        BaseFileUtility.saveHighlightedText(activity, "102_8_1", "other edition");
        Bundle args = new Bundle();
        args.putLong("MagId", 101);
        args.putString("screenFlag", KIWIConstants.HIGHLIGHT);
        args.putSerializable("MagazineObj", edition(101));
        Fragment overlay = new IndexDescriptionHighlightFragmentSingleBrand();
        overlay.setArguments(args);
        activity.setFragment_layout(overlay, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView highlights = overlay.getView().findViewById(R.id.lv_overlay_highlights);
        assertEquals(1, highlights.getAdapter().getCount());
        assertEquals("three new ferry lines", highlights.getAdapter().getItem(0));

        args.putString("screenFlag", "description");
        args.putString("DESC", "<b>Harbour</b> news");
        Fragment description = new IndexDescriptionHighlightFragmentSingleBrand();
        description.setArguments(args);
        activity.setFragment_layout(description, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harbour news", ((TextView) description.getView().findViewById(R.id.tv_overlay_text)).getText().toString());
    }

    // K6: the full list's category filter switches change the caller's lists and closing it
    // tells the caller to filter again.
    @Test
    public void editionsFilterSwitchesAndDismissReachTheCaller() {
        StoryboardKIWIActivity activity = start();
        EditiesFullScreenFilterFragment filter = new EditiesFullScreenFilterFragment();
        MagazineFilterDto news = new MagazineFilterDto();
        news.Name = "News";
        MagazineFilterDto travel = new MagazineFilterDto();
        travel.Name = "Travel";
        filter.filtersG = new ArrayList<>(Arrays.asList(news, travel));
        filter.filtersGInt = new ArrayList<>(Arrays.asList(1, 1));
        final boolean[] dismissed = {false};
        filter.editiesFullScreenFilterFragmentDismissListner = () -> dismissed[0] = true;
        filter.show(activity.getSupportFragmentManager(), "tg");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = filter.getView().findViewById(R.id.rv_edities_filter);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ((android.widget.Switch) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch2)).setChecked(false);
        assertEquals(Arrays.asList(1, 0), filter.filtersGInt);
        filter.getView().findViewById(R.id.tv_edities_filter_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    // K7: the single-brand tabs show one tab per store, each with that store's editions.
    @Test
    public void singleBrandTabShowsTheStoresEditions() {
        StoryboardKIWIActivity activity = start();
        activity.setFragment_layout(new SingleBrandTabFragment(), true, null);
        waitFor(() -> {
            for (Fragment page : activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout())
                    .getChildFragmentManager().getFragments()) {
                if (page.getView() instanceof RecyclerView && ((RecyclerView) page.getView()).getAdapter() != null) {
                    return ((RecyclerView) page.getView()).getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
    }

    // K9 and K18: a single-brand edition tap lays the edition detail over the content; its
    // "read more" opens the full description as plain text.
    @Test
    public void singleBrandEditionDetailShowsTheEditionAndItsFullDescription() throws Exception {
        StoryboardKIWIActivity activity = start();
        MagazineDetailDto edition = new Gson().fromJson(get(CoreApiConstants.getMagazineFromSearchUrl("KIWI-NEWS", "101")), MagazineDetailDto.class);
        Bundle args = new Bundle();
        args.putSerializable("MagazineDetailObj", edition);
        Fragment detail = new SigleBrandDetailFragment();
        detail.setArguments(args);
        activity.setFragment_layout(detail, true, null);
        waitFor(() -> detail.getView() != null && ((TextView) detail.getView().findViewById(R.id.title_tv)).getText().length() > 0);
        assertEquals(edition.title, ((TextView) detail.getView().findViewById(R.id.title_tv)).getText().toString());
        detail.getView().findViewById(R.id.textView13).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        while (full != null && !MagazineDetailsDetailViewer.class.getName().equals(full.getComponent().getClassName())) {
            full = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(android.text.Html.fromHtml(edition.description).toString(), full.getStringExtra("magazine_detail"));
    }
}
