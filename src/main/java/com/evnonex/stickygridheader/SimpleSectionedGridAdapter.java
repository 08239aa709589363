package com.evnonex.stickygridheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnonex.stickygridheader.ui.PinnedSectionGridView;

import java.util.ArrayList;

/**
 * Wraps a grid adapter and puts a header row before each section: the rest of the previous row
 * is filled with blank cells, then the header (the section's title) starts a row of its own. Item
 * cells keep the base adapter's ids, so a click listener can route by id; header and blank cells
 * are disabled and have the id -1.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {

    public static class Section {
        int firstPosition;
        CharSequence title;

        /**
         * A section whose first item is base position firstPosition; sections are given in order.
         */
        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private static final int BLANK = -1;
    private final BaseAdapter mBaseAdapter;
    private final LayoutInflater mInflater;
    private final int mSectionResourceId, mHeaderLayoutResId, mHeaderTextViewResId;
    private PinnedSectionGridView mGridView;
    private Section[] mSections = new Section[0];
    /** Per cell: the base position, or BLANK for a header or blank cell. */
    private final ArrayList<Integer> mCells = new ArrayList<>();
    /** Per cell: the section title of a header cell, else null. */
    private final ArrayList<CharSequence> mTitles = new ArrayList<>();

    /**
     * sectionResourceId is the header cell's layout, in which headerLayoutResId is the part hidden
     * in blank cells and headerTextViewResId the TextView of the title.
     */
    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId,
                                      int headerLayoutResId, int headerTextViewResId) {
        mBaseAdapter = baseAdapter;
        mInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mHeaderLayoutResId = headerLayoutResId;
        mHeaderTextViewResId = headerTextViewResId;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The grid whose column count lays out the header rows.
     */
    public void setGridView(PinnedSectionGridView gridView) {
        mGridView = gridView;
        buildCells();
    }

    public void setSections(Section[] sections) {
        mSections = sections;
        buildCells();
        notifyDataSetChanged();
    }

    private void buildCells() {
        mCells.clear();
        mTitles.clear();
        int columns = mGridView == null ? 1 : mGridView.getRequestedNumColumns();
        int next = 0;
        for (int position = 0; position < mBaseAdapter.getCount(); position++) {
            for (; next < mSections.length && mSections[next].firstPosition == position; next++) {
                while (mCells.size() % columns != 0) {
                    addCell(BLANK, null);
                }
                addCell(BLANK, mSections[next].title);
                for (int i = 1; i < columns; i++) {
                    addCell(BLANK, null);
                }
            }
            addCell(position, null);
        }
    }

    private void addCell(int basePosition, CharSequence title) {
        mCells.add(basePosition);
        mTitles.add(title);
    }

    @Override
    public int getCount() {
        return mCells.size();
    }

    @Override
    public Object getItem(int position) {
        return mCells.get(position) == BLANK ? null : mBaseAdapter.getItem(mCells.get(position));
    }

    @Override
    public long getItemId(int position) {
        return mCells.get(position) == BLANK ? -1 : mBaseAdapter.getItemId(mCells.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return mBaseAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mCells.get(position) != BLANK && mBaseAdapter.isEnabled(mCells.get(position));
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 1;
    }

    /**
     * Header and blank cells have a type of their own, so their views never reach the base
     * adapter as convertView.
     */
    @Override
    public int getItemViewType(int position) {
        return mCells.get(position) == BLANK ? mBaseAdapter.getViewTypeCount() : mBaseAdapter.getItemViewType(mCells.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mCells.get(position) != BLANK) {
            return mBaseAdapter.getView(mCells.get(position), convertView, parent);
        }
        View view = convertView != null ? convertView : mInflater.inflate(mSectionResourceId, parent, false);
        CharSequence title = mTitles.get(position);
        ((TextView) view.findViewById(mHeaderTextViewResId)).setText(title);
        view.findViewById(mHeaderLayoutResId).setVisibility(title == null ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
