/*
 * Builds an A-to-Z index list from a RecyclerView, a letter SideBar and a hint TextView. The
 * constructor sets a vertical linear layout, sticky letter headers, dividers and the adapter. It
 * also links the side bar so that touching a letter scrolls to the first item with that index.
 * showData sorts items by pinyin index before handing them to the adapter.
 */
package com.kj.kdff.letterindex;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.kj.kdff.letterindex.adapter.LetterrIndexAdapter;
import com.kj.kdff.letterindex.adapter.expand.StickyRecyclerHeadersDecoration;
import com.kj.kdff.letterindex.pinyin.CharacterParser;
import com.kj.kdff.letterindex.pinyin.PinyinComparator;
import com.kj.kdff.letterindex.widget.DividerDecoration;
import com.kj.kdff.letterindex.widget.Indexable;
import com.kj.kdff.letterindex.widget.SideBar;
import com.kj.kdff.letterindex.widget.TouchableRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * recycleview a~z 索引
 */
public class LetterIndexController {
    private TouchableRecyclerView mRecyclerView;
    private TextView mHintDialog;
    private SideBar mSideBar;

    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    private LetterrIndexAdapter mLetterrIndexAdapter;

    public LetterIndexController(TouchableRecyclerView recycleView, LetterrIndexAdapter adapter, SideBar sideBar, TextView textView) {
        this.mRecyclerView = recycleView;
        this.mSideBar = sideBar;
        this.mHintDialog = textView;
        mSideBar.setTextView(mHintDialog);
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        this.mLetterrIndexAdapter = adapter;
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged( String character) {
                // Only the first character of the touched string is used. getPositionForSection
                // returns -1 when no item's index starts with it, for example a letter with no
                // entries, and the list then stays where it is.
                int position = mLetterrIndexAdapter.getPositionForSection(character.charAt(0));
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);

                }
            }
        });

        //使用RecycleView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Declared final so the anonymous observer below can call invalidateHeaders on it whenever
        // the adapter reports a full data change.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mLetterrIndexAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.addItemDecoration(new DividerDecoration(mRecyclerView.getContext()));
        mLetterrIndexAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        mRecyclerView.setAdapter(mLetterrIndexAdapter);
    }

    public void showData(List<? extends Indexable> data) {
        // Sorts the caller's list in place. It must happen before setData, because header ids
        // group adjacent items that share a first index character, so unsorted data would split
        // one letter across several headers.
        Collections.sort(data, mPinyinComparator);
        mLetterrIndexAdapter.setData(data);
    }
}
