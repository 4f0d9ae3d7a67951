/*
 * Shows the help topics as a vertical RecyclerView backed by FAQListAdapter and, on a tap, opens
 * SlideshowActivity with the section, row and page count that FAQListAdapter.faqSectionRowPages
 * derives from the flat list position. Leaving through the toolbar's Up arrow or the back key
 * plays the reverse of the slide animation used when a topic opens.
 */
package com.obvarex.dheart.activities.Settings.FAQ;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.RecyclerItemClickListener;

/**
 * The help topics, grouped in sections. A topic opens its slides in SlideshowActivity; section
 * headers (no pages) do nothing.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        // getSupportActionBar returns null when the theme provides no action bar, so the Up arrow
        // and title are only set when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.faq_title);
        }

        RecyclerView faqList = (RecyclerView) findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        faqList.setAdapter(new FAQListAdapter(this));
        faqList.addOnItemTouchListener(new RecyclerItemClickListener(this, faqList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The array is read as section index, row within that section, and number of
                // slides; a zero slide count ends the tap here.
                int[] sectionRowPages = FAQListAdapter.faqSectionRowPages(position);
                if (sectionRowPages[2] == 0) {
                    return;
                }
                Intent intent = new Intent(FAQActivity.this, SlideshowActivity.class);
                intent.putExtra(SlideshowActivity.FAQ_SECTION, sectionRowPages[0]);
                intent.putExtra(SlideshowActivity.FAQ_ROW, sectionRowPages[1]);
                intent.putExtra(SlideshowActivity.FAQ_PAGES, sectionRowPages[2]);
                startActivity(intent);
                // Called right after startActivity so the slideshow slides in from the right while
                // this list slides out to the left.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; it closes the screen the same way
        // back does, with the same reverse animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Placed after super.onBackPressed, which finishes the activity, so the override applies
        // to this exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
