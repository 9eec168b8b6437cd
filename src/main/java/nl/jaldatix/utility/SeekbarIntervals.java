/*
 * Compound view that puts a row of text labels under a SeekBar, one label per step, and lines each
 * label up with the thumb position for that step. setIntervals adds the labels to a
 * RelativeLayout, chaining each to the right of the previous one, and sets the seek bar maximum to
 * the label count minus one. The first layout pass that reports a change pads the labels into
 * place, using the thumb width and the measure specs saved in onMeasure. It then sets a flag so
 * later passes leave the labels alone; setAlignmentResetOnLayoutChange reruns the alignment on
 * demand. The wrapped change listener highlights the label under the current progress before
 * forwarding each event.
 */
package nl.jaldatix.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.nmreaderlib.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SeekbarIntervals extends LinearLayout {
    private RelativeLayout intervalsLayout;
    private SeekBar seekBar;

    /**
     * Last specs from onMeasure, reused to remeasure the label row after its padding changes.
     */
    private int WidthMeasureSpec;
    private int HeightMeasureSpec;
    /**
     * False until the first alignment runs; once true, onLayout stops realigning.
     */
    private boolean isAlignmentResetOnLayoutChange;


    /**
     * Converts density-independent pixels using the display metrics, so 10dp at density 2.0 gives
     * 20px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Counter for generateViewId; it starts at 1 so a generated id is never 0.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public SeekbarIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Left null so getRelativeLayout and getSeekbar look the views up lazily on first use.
        intervalsLayout = null;
        seekBar = null;

        WidthMeasureSpec = 0;
        HeightMeasureSpec = 0;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout, where the lookups below find them.
        inflater.inflate(R.layout.seekbar_with_intervals, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    private Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs only on a size or position change and only before the first alignment; label widths
        // read as 0 until the views have been laid out.
        if (changed && !isAlignmentResetOnLayoutChange) {
            alignIntervals();

            // The padding just set changes the labels' sizes, so the row is remeasured with the
            // saved specs and laid out again within its existing bounds during this pass.
            intervalsLayout.measure(WidthMeasureSpec, HeightMeasureSpec);
            intervalsLayout.layout(intervalsLayout.getLeft(), intervalsLayout.getTop(), intervalsLayout.getRight(), intervalsLayout.getBottom());
        }
    }

    private void alignIntervals() {
        if (getSeekbar() == null)
            return;

        int thumbWidth = getSeekbarThumbWidth();
        // Half a thumb: the gap between the bar's edge and the thumb centre at either end.
        int alignmentOffset = thumbWidth / 2;
        // Integer space between step centres: seek bar width minus the first label and one thumb
        // width, split over max steps, e.g. (600 - 40 - 40) / 4 = 130. This needs max above 0,
        // meaning at least two labels.
        int intervalSpace = (getSeekbar().getWidth() - getRelativeLayout().getChildAt(0).getWidth() - thumbWidth) / getSeekbar().getMax();

        alignFirstInterval(alignmentOffset);
        alignIntervalsInBetween(intervalSpace);
        alignLastInterval(alignmentOffset, intervalSpace);

        isAlignmentResetOnLayoutChange = true;
    }

    private int getSeekbarThumbWidth() {
        return getResources().getDimensionPixelOffset(R.dimen.seekbar_thumb_width);
    }

    private void alignFirstInterval(int alignmentOffset) {
        TextView firstInterval = ((TextView) getRelativeLayout().getChildAt(0));
        // Left padding of half a thumb moves the first label's start to the first thumb centre.
        firstInterval.setPadding(alignmentOffset, 0, 0, 0);
    }

    private void alignIntervalsInBetween(int intervalSpace) {
        int i = 1;
        int lastIntervalWidth = 0;
        for (i = 1; i < getRelativeLayout().getChildCount() - 1; i++) {
            TextView interval = ((TextView) getRelativeLayout().getChildAt(i));
            int intervalWidth = interval.getWidth();
            // Each label sits RIGHT_OF the previous one, so this padding is the gap after that
            // label: one step minus half of each width, e.g. 130 - 30/2 - 40/2 = 95. For the first
            // middle label the previous width starts at 0, and the halvings are integer divisions.
            int intervalOffset = Math.round(intervalSpace - intervalWidth / 2 - lastIntervalWidth / 2);
            interval.setPadding(intervalOffset, 0, 0, 0);
            lastIntervalWidth = intervalWidth;
        }
    }

    private void alignLastInterval(int alignmentOffset, int intervalSpace) {
        int lastIntervalPos = getRelativeLayout().getChildCount() - 1;
        TextView lastInterval = ((TextView) getRelativeLayout().getChildAt(lastIntervalPos));
        int lastIntervalWidth = lastInterval.getWidth();
        // For a 40px last label and a 40px thumb: 130 - 40 - 20 = 70.
        int lastIntervalOffset = Math.round(intervalSpace - lastIntervalWidth - alignmentOffset);
        lastInterval.setPadding(lastIntervalOffset, 0, 0, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WidthMeasureSpec = widthMeasureSpec;
        HeightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getProgress() {
        return getSeekbar().getProgress();
    }

    /**
     * Max is the label count minus one, so each progress value from 0 upward indexes one label.
     */
    public void setIntervals(List<String> intervals) {
        displayIntervals(intervals);

        getSeekbar().setMax(intervals.size() - 1);
    }

    public void setProgress(int progress) {
        getSeekbar().setProgress(progress);
    }

    private void displayIntervals(List<String> intervals) {
        // Labels are added only while the row is empty, so a later call keeps the first labels but
        // still resets max.
        if (getRelativeLayout().getChildCount() == 0) {
            int lastIntervalId = 0;
            for (String interval : intervals) {

                TextView intervalView = createInterval(interval);

                // The first label passes 0 as its predecessor, which adds no rule and leaves it at
                // the left edge.
                alignTextViewToRightOfPreviousInterval(intervalView, lastIntervalId);

                lastIntervalId = intervalView.getId();

                this.getRelativeLayout().addView(intervalView);
            }
        }
    }

    private TextView createInterval(String text) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.seekbar_with_intervals_labels, null);
        TextView interval = (TextView) view.findViewById(R.id.textViewInterval);


        // Uses the framework's View.generateViewId, which returns a positive id, so lastIntervalId
        // is above 0 for every label after the first.
        interval.setId(View.generateViewId());
        interval.setText(text);

        return interval;
    }

    /**
     * Lock-free id source: it reads the counter and computes the next value. It returns only if
     * compareAndSet shows no other thread moved the counter in between, and otherwise retries;
     * values run from 1 up to 0x00FFFFFF.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Realigns regardless of the flag, then remeasures and relays out the row the same way
     * onLayout does.
     */
    public void setAlignmentResetOnLayoutChange() {
        alignIntervals();

        intervalsLayout.measure(WidthMeasureSpec, HeightMeasureSpec);
        intervalsLayout.layout(intervalsLayout.getLeft(), intervalsLayout.getTop(), intervalsLayout.getRight(), intervalsLayout.getBottom());
    }

    private void alignTextViewToRightOfPreviousInterval(TextView newInterval, int lastIntervalId) {
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a rule, RelativeLayout places the view at its top-left corner.
        if (lastIntervalId > 0) {
            rel_btn.addRule(RelativeLayout.RIGHT_OF, lastIntervalId);
        }
        newInterval.setLayoutParams(rel_btn);
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only the label whose index equals the progress is highlighted: progress 2
                // colours the third label seek_thumb and every other label black.
                for (int i = 0; i < getRelativeLayout().getChildCount(); i++) {
                    TextView interval = ((TextView) getRelativeLayout().getChildAt(i));

                    if (i == seekBar.getProgress()) {
                        interval.setTextColor(getResources().getColor(R.color.seek_thumb));
                    } else {
                        interval.setTextColor(getResources().getColor(R.color.black));
                    }
                }

                // Forwarded after recolouring; every event is delegated, so the listener passed in
                // must not be null.
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Looked up on first use and cached once found.
     */
    private RelativeLayout getRelativeLayout() {
        if (intervalsLayout == null) {
            intervalsLayout = findViewById(R.id.intervals);
        }
        return intervalsLayout;
    }

    private SeekBar getSeekbar() {
        if (seekBar == null) {
            // The tint is applied once, on the first lookup, before the view is cached.
            SeekBar view = ((SeekBar) findViewById(R.id.seekbar));
            setSeekBarColor(view, getResources().getColor(R.color.seek_bar_color));
            seekBar = view;
        }
        return seekBar;
    }

    public void setSeekBarColor(SeekBar seekBar, int color) {
        // The progress drawable is multiplied with the colour, which keeps its shading, while the
        // thumb is painted over with the colour inside its own shape.
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
