/*
 * Feeds a RecyclerView a fixed FAQ list of 16 entries in 4 sections, each led by a header row.
 * faqSectionRowPages is the table that maps a list position to its section, row and page count,
 * and onBindViewHolder turns the section and row into a string resource name looked up through
 * Utils.getResId. getItemViewType lists the header positions separately, so the table, those
 * positions and getItemCount must be changed together.
 */
package com.obvarex.dheart.activities.Settings.FAQ;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.utilities.Utils;

class FAQListAdapter extends RecyclerView.Adapter<FAQListAdapter.ViewHolder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;

    /**
     * Header styling is applied once, at creation; this holds on reuse because RecyclerView
     * recycles a holder only into positions of the same view type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView line1;
        public CardView cardView;
        /**
         * section and row are set by onBindViewHolder, so code holding the holder can tell which
         * FAQ entry it shows.
         */
        public int section;
        public int row;

        public ViewHolder(View v, int type) {
            super(v);
            line1 = (TextView) v.findViewById(R.id.peripheral_name);
            cardView = (CardView) v.findViewById(R.id.card_view);
            if (type == TYPE_HEADER) {
                this.cardView.setElevation(0F);
                this.line1.setAllCaps(true);
                this.line1.setTypeface(null, Typeface.BOLD);
                this.cardView.setBackgroundColor(this.cardView.getContext().getResources().getColor(R.color.cardViewBackground));
            }
        }
    }

    public FAQListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns {section, row, number of pages} for a list position;
     * rows with no pages are section headers.
     */
    public static int[] faqSectionRowPages(int position) {
        // A header and the first cell of its section share row 0, so a page count of 0 is what
        // tells them apart: position 6 gives {1, 0, 0}, the section 1 header, and position 7 gives
        // {1, 0, 7}. A position outside 0..15 falls through to {0, 0, 0}, the section 0 header.
        switch (position) {
            /* section 0 */
            case 0:
                return new int[]{0, 0, 0};
            case 1:
                return new int[]{0, 0, 1};
            case 2:
                return new int[]{0, 1, 14};
            case 3:
                return new int[]{0, 2, 4};
            case 4:
                return new int[]{0, 3, 8};
            case 5:
                return new int[]{0, 4, 4};
            /* section 1 */
            case 6:
                return new int[]{1, 0, 0};
            case 7:
                return new int[]{1, 0, 7};
            case 8:
                return new int[]{1, 1, 9};
            /* section 2 */
            case 9:
                return new int[]{2, 0, 0};
            case 10:
                return new int[]{2, 0, 1};
            case 11:
                return new int[]{2, 1, 1};
            case 12:
                return new int[]{2, 2, 1};
            /* section 3 */
            case 13:
                return new int[]{3, 0, 0};
            case 14:
                return new int[]{3, 0, 7};
            case 15:
                return new int[]{3, 1, 3};
        }
        return new int[]{0, 0, 0};
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int r;
        String s = "";
        // Position 8 gives {1, 1, 9}, so the text is looked up as help_cell_1_1; position 9 gives
        // {2, 0, 0} and looks up help_section_2.
        holder.section = faqSectionRowPages(position)[0];
        holder.row = faqSectionRowPages(position)[1];
        if (faqSectionRowPages(position)[2] > 0) {
            r = Utils.getResId("help_cell_" + holder.section + "_" + holder.row, "string", this.context);
        } else {
            r = Utils.getResId("help_section_" + holder.section, "string", this.context);
        }
        // A non-positive id is taken to mean no such string, and the row is then shown blank.
        if (r > 0) {
            s = this.context.getString(r);
        }
        holder.line1.setText(s);
    }

    @Override
    public FAQListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_peripheral_scan, parent, false);

        return new FAQListAdapter.ViewHolder(v, viewType);
    }

    @Override
    public int getItemCount() {
        return 16;
    }

    @Override
    public int getItemViewType(int position) {
        // These are the positions whose page count is 0 in faqSectionRowPages; they have to match
        // it for headers to get the header styling.
        if (position == 0 || position == 6 || position == 9 || position == 13) {
            return TYPE_HEADER;
        }
        return TYPE_ROW;
    }

}
