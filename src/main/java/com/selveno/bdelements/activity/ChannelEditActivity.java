/*
 * Lets the user move channels between two grids and hands the outcome back to the caller. Views
 * are bound in initBeforeLayout. initViews wires the buttons, builds both adapters through init(),
 * and only then starts three loads (2, 1 and 0); their results are applied on the UI thread, with
 * 2 and 1 filling the upper grid and 0 the lower one. Taps move Page objects between the two
 * adapters, rewrite their commended value and set edited. The close button and a channel tap both
 * end in the overridden finish(), which renumbers positions, saves them when edited is set and
 * returns the upper list with the chosen id.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.channel.MyChannelAdapter;
import app.channel.PageListAdapter;
import app.data.dao.PageRepository;
import app.data.dao.PageRepository2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollGridView;

import statusbar.StatusBarUtil;
import display.DensityUtil;
import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelEditActivity extends BaseActivity {

    public Button editButton;
    public NoScrollGridView myChannelGrid;
    public NoScrollGridView moreChannelGrid;
    public BaseImageView closeButton;

    public MyChannelAdapter myChannelAdapter;
    public PageListAdapter moreChannelAdapter;

    /**
     * Set when any page moves between the grids and never cleared. It decides whether positions
     * are saved and which result code finish() reports.
     */
    public boolean edited = false;
    /**
     * Filled only by a tap outside edit mode, just before finish() runs.
     */
    public long selectedChannelId = -1;

    @Override
    public void checkLogin() {

    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_channel_edit);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        editButton = findViewById(R.id.edit_btn);
        myChannelGrid = findViewById(R.id.my_channel_grid);
        moreChannelGrid = findViewById(R.id.more_channel_grid);
        closeButton = findViewById(R.id.close_btn);
    }

    @Override
    public void onDisplayFeatureShown() {
        // 跟随传感器旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // 设置纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void initViews() {
        // One repository serves all three loads, and each load gets its own callback.
        PageRepository repository = new PageRepository(this);

        // 关闭页面
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // 编辑我的频道逻辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        // The adapters must exist before any load starts, because the load callbacks write
        // straight into myChannelAdapter and moreChannelAdapter.
        init();

        // 加载固定频道
        repository.loadPages(2, new PageRepository.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPagesLoaded(List<Page> pages) {
                // Adapter changes are posted with runOnUiThread, so the callback may arrive on any
                // thread. The upper grid gets two separate batches: the pages loaded with 2
                // through prependChannels, and those loaded with 1 through addChannels.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myChannelAdapter.prependChannels(pages);
                    }
                });
            }

            // This finish() belongs to PageRepository.Callback, not to the activity, so leaving it
            // empty does not close the page.
            @Override
            public void finish() {
            }
        });

        // 加载我的频道
        repository.loadPages(1, new PageRepository.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPagesLoaded(List<Page> pages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myChannelAdapter.addChannels(pages);
                    }
                });
            }

            @Override
            public void finish() {
            }
        });

        // 加载更多频道
        repository.loadPages(0, new PageRepository.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPagesLoaded(List<Page> pages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moreChannelAdapter.addPages(pages);
                        // The lower grid's height is set by hand, so it is recomputed after each
                        // batch.
                        adjustMoreGridHeight();
                    }
                });
            }

            @Override
            public void finish() {
            }
        });
    }

    /**
     * Flips the upper adapter between browse and edit mode and relabels the button to match. The
     * item-tap listener in init() reads the same flag.
     */
    public void toggleEditMode() {
        if (myChannelAdapter.isEditable()) {
            editButton.setText("编辑");
            myChannelAdapter.setEditable(false);
        } else {
            editButton.setText("完成");
            myChannelAdapter.setEditable(true);
        }
    }

    private void init() {
        myChannelAdapter = new MyChannelAdapter(this);
        myChannelGrid.setAdapter(myChannelAdapter);

        // 我的频道点击移到更多频道或选中该频道
        myChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myChannelAdapter.isEditable()) {
                    // 编辑状态下，点击添加到更多频道
                    Page page = myChannelAdapter.getChannels().get(position);
                    // A page whose commended value is 2 stays where it is, and the tap is ignored
                    // without any message.
                    if (page.getCommended() == 2) {
                        return  ; // 固定频道不可移动
                    }

                    // The last page cannot leave the upper grid. With one item left, the tap only
                    // shows a toast.
                    if (myChannelAdapter.getCount() <= 1) {
                        ToastUtil.show("请至少保留一个栏目");
                        return;
                    }

                    // commended is rewritten to 0 so the Page object saved later carries the lower
                    // grid's value.
                    page.setCommended(0);
                    myChannelAdapter.removeChannel(position);
                    moreChannelAdapter.addPage(page);

                    edited = true;
                    adjustMoreGridHeight();
                } else {
                    // 非编辑状态下，点击切换频道
                    selectedChannelId = myChannelAdapter.getItem(position).getId();

                    // Outside edit mode, a tap records the channel id and closes the page. The
                    // overridden finish() then builds the result.
                    finish();
                }
            }
        });

        // 更多频道
        moreChannelAdapter = new PageListAdapter(this);
        moreChannelGrid.setAdapter(moreChannelAdapter);
        // 更多频道点击添加到我的频道
        moreChannelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Page page = moreChannelAdapter.getPages().get(position);
                // Moving a page up always sets commended to 1. No page becomes 2 through this
                // path.
                page.setCommended(1);
                moreChannelAdapter.removePage(position);
                myChannelAdapter.addChannel(page);

                edited = true;
                adjustMoreGridHeight();
            }
        });
    }

    public void closePage() {
        finish();
    }

    /**
     * 构建返回数据，频道有修改时保存频道排序
     */
    public final Intent buildResultIntent() {
        // Positions are 1-based and follow the current adapter order. For example, upper pages A,
        // B, C get 1, 2, 3, and the lower grid is numbered from 1 on its own. Renumbering runs on
        // every call, but the lists are written through PageRepository2 only when edited is set.
        // The upper list is cast to ArrayList for the mychannels extra, so getChannels must return
        // an ArrayList.
        List<Page> myChannels = myChannelAdapter.getChannels();
        for (int i = 0; i < myChannels.size(); i++) {
            myChannels.get(i).setPosition(i + 1);
        }

        List<Page> moreChannels = moreChannelAdapter.getPages();
        for (int i = 0; i < moreChannels.size(); i++) {
            moreChannels.get(i).setPosition(i + 1);
        }

        if (edited) {
            // 频道有修改，保存频道排序
            PageRepository2 repository2 = new PageRepository2(this);
            // updatePagesInBackground takes an array, so each list is first copied into a Page[]
            // of exactly its size.
            Page[] pages = new Page[myChannels.size()];
            myChannels.toArray(pages);

            repository2.updatePagesInBackground(pages);

            pages = new Page[moreChannels.size()];
            moreChannels.toArray(pages);

            repository2.updatePagesInBackground(pages);
        }

        // 返回给调用方
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("mychannels", (ArrayList<? extends Parcelable>) myChannels);
        // 返回选中的频道（ID -1 表示未选择）
        intent.putExtra("selected", selectedChannelId);
        return intent;
    }

    // 根据数据动态调整 GridView 高度
    public final void adjustMoreGridHeight() {
        // Rows are the page count divided by 4, rounded up, and each row is 62dp converted to
        // pixels. For example, 9 pages give 2 + 1 = 3 rows, exactly 8 give 2, and 0 give height 0,
        // which collapses the grid.
        ViewGroup.LayoutParams layoutParams = moreChannelGrid.getLayoutParams();
        int count = moreChannelAdapter.getCount();
        int columns = 4; // 每行 4 列
        int rows = count / columns + (count % columns != 0 ? 1 : 0); // 自动计算行数
        int rowHeight = DensityUtil.dp2px(this, 62) ; // 单行高度（dp转px）

        layoutParams.height = rows * rowHeight;
        moreChannelGrid.setLayoutParams(layoutParams);
    }

    /**
     * 在 finish 前设置返回结果，调用方可在 onActivityResult 中收到
     */
    @Override
    public void finish() {

        // The result intent is built and passed to setResult before super.finish(), which is what
        // lets the caller receive it.
        Intent intent = buildResultIntent();

        // For example, closing with the close button and no tap or move reports 201 with selected
        // left at -1.
        if (edited) {
            // 频道有新的编辑，需要刷新获取的频道列表
            setResult(200, intent);
        } else {
            // 仅仅是切换类型栏目
            setResult(201, intent);
        }
        super.finish();
    }
}
