/*
 * Shows a page with a back arrow and a two-entry list whose clicks open the feedback page or the
 * about page. BaseActivity.onCreate sets the layout and then calls initView, which fetches the top
 * bar and the list through findViewCached. That cache is created on first use and keeps the views
 * it finds in a map keyed by id.
 */
package com.taltazo.giff.makee.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.ViewIds;
import com.taltazo.giff.makee.adapter.MineAdapter;
import com.taltazo.giff.makee.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import kotlin.Pair;

/**
 * @Description : 我的页，进入意见反馈和关于我们
 */
public final class MineActivity extends BaseActivity {

    /**
     * Created on first lookup; it holds views until the activity is destroyed.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {
        // The view is cast straight to QMUITopBarLayout, so the layout's view with this id must be
        // one.
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
        topBarLayout.setTitle("我的");
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MineActivity.this.finish();
            }
        });
        // The list items are just the two icon resource ids, and onItemClick's position test
        // relies on their order, so adding or reordering entries means changing both places.
        MineAdapter adapter = new MineAdapter(new ArrayList<>(Arrays.asList(R.mipmap.ic_mine_feedback, R.mipmap.ic_mine_about)));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                // Entries in order: feedback, then about.
                AnkoInternals.internalStartActivity(MineActivity.this,
                        position == 0 ? FeedbackActivity.class : AboutUsActivity.class, new Pair[0]);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.recyclerMine);
        // A RecyclerView lays out nothing until it has a layout manager, so the vertical
        // LinearLayoutManager is set before the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each id is looked up once. A null result is stored, but get returns null, so it is looked up
     * again next time.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View v = (View) this.viewCache.get(viewId);
        if (v == null) {
            v = this.findViewById(viewId);
            viewCache.put(viewId, v);
        }
        return v;
    }
}
