package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.KIWI.R;

/**
 * The full description of an edition (the "magazine_detail" extra, plain text); the close
 * button ends the page.
 */
public class MagazineDetailsDetailViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_details_viewer);
        ((TextView) findViewById(R.id.tv_magazine_detail)).setText(getIntent().getStringExtra("magazine_detail"));
        findViewById(R.id.iv_close_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
