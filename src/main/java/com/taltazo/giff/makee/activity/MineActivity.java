package com.taltazo.giff.makee.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.adapter.MineAdapter;
import com.taltazo.giff.makee.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description : 我的页，进入意见反馈和关于我们
 */
public final class MineActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBarLayout = findViewById(R.id.topBar);
        topBarLayout.setTitle("我的");
        topBarLayout.addLeftBackImageButton().setOnClickListener(view -> finish());
        MineAdapter adapter = new MineAdapter(new ArrayList<>(Arrays.asList(R.mipmap.ic_mine_feedback, R.mipmap.ic_mine_about)));
        // Entries in order: feedback, then about.
        adapter.setOnItemClickListener((BaseQuickAdapter<?, ?> quickAdapter, View view, int position) ->
                startActivity(new Intent(this, position == 0 ? FeedbackActivity.class : AboutUsActivity.class)));
        RecyclerView recyclerView = findViewById(R.id.recycler_mine);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
