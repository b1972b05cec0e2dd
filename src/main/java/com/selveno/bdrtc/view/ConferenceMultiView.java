/*
 * Lets the user pick conference participants by walking a department tree, searching by keyword,
 * and ticking whole departments or single users. UserPresenter loads data asynchronously and
 * reports through the anonymous UserView below, whose callbacks cache results in rootItem and
 * refresh memberAdapter only when the level that asked is still shown. The two adapters report
 * clicks and checkbox changes back here. Navigation state is currType, currentItem and the history
 * stack, and currentItem must be set before switchType(1, ...) runs. Selection lives in three
 * static sets shared by every instance and cleared whenever one is constructed, and each change
 * reports the selected count through SelectCallback.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.adapter.ConferenceMemListAdapter;
import com.selveno.bdrtc.adapter.TopOrgListAdapter;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.meeting.UserPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * 会议的多层级选人的View
 */
public class ConferenceMultiView extends LinearLayout implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private LinearLayout levelContainer;
    private TextView preLevelText;
    private TextView curLevelText;
    private View divider;
    private LinearLayout selectAllContainer;
    private ImageView selectAllIcon;
    private TextView departTitle;
    private RecyclerView memberList;
    private NoScrollListview toSelectList;


    /**
     * Back stack of parent levels, newest at index 0: opening a department pushes the previous
     * currentItem at the front, and the back button pops index 0.
     */
    private final List<ConferenceMemberSelectItem> history = new ArrayList<>();
    private ConferenceMemberSelectItem currentItem;
    /**
     * Any value of zero or below disables the limit, because every check tests maxSelect > 0
     * first.
     */
    private int maxSelect = -1;
    //人员选择
    public final static Set<String> selectedUsers = new HashSet<>();
    public final static Set<String> lockedUsers = new HashSet<>();
    public final static Set<String> selectedOrgs = new HashSet<>();
    //0:表示根目录
    //1:表示子目录
    //2:表示搜索结果
    private int currType = 0;
    private ConferenceMemberSelectItem rootItem;
    private UserPresenter presenter;
    private TopOrgListAdapter orgAdapter;
    private ConferenceMemListAdapter memberAdapter;

    private CustomSmartRefreshLayout refreshLayout;
    private String keyword;//搜索关键字
    private String currentDeptId;//当前显示的用户的部门id
    private SelectCallback callback;
    private String currentUserId;
    /**
     * Next search page to request. It is reset to 1 on each new search, refresh or level change
     * and advanced only when a non-empty search page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public interface SelectCallback {
        void onCountChanged(int count);
    }

    public ConferenceMultiView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ConferenceMultiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConferenceMultiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        rootItem = new ConferenceMemberSelectItem();
        LayoutInflater.from(getContext()).inflate(R.layout.view_conference_multi, this, true);
        levelContainer = findViewById(R.id.level_container);
        preLevelText = findViewById(R.id.pre_level);
        curLevelText = findViewById(R.id.cur_level);
        divider = findViewById(R.id.line2);
        selectAllContainer = findViewById(R.id.select_all_container);
        selectAllIcon = findViewById(R.id.select_all);
        departTitle = findViewById(R.id.depart_mem_title);
        memberList = findViewById(R.id.list);
        toSelectList = findViewById(R.id.to_select_list);
        refreshLayout = findViewById(R.id.refresh);


        // Clearing the shared sets here discards any selection held by another instance. The
        // signed-in user is then added as both locked and selected, so they stay in the result
        // unless setSelectUsers later replaces the locked set.
        lockedUsers.clear();
        selectedUsers.clear();
        selectedOrgs.clear();
        User user = UserSave.getUser(getContext());
        if (user != null) {
            currentUserId = user.getId();
            lockedUsers.add(currentUserId);
            selectedUsers.add(currentUserId);
        }


        // Each callback may arrive after the user has moved to another level or search, so the
        // handlers store data in rootItem and check currType or currentItem before touching the
        // visible list.
        presenter = new UserPresenter(getContext(), new UserPresenter.UserView() {
            @Override
            public void onUsersLoadEnd() {
                // Ends both the pull-to-refresh and the load-more animation. onLoadEnd below ends
                // only the refresh one.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSearchResult(List userItems) {
                List<ConferenceMemberSelectItem> temp = new ArrayList<>();
                if (userItems != null && userItems.size() > 0) {
                    for (UserItem userItem : (List<UserItem>) userItems) {
                        temp.add(new ConferenceMemberSelectItem(userItem));
                    }
                    // Results are dropped unless the view is still in search mode. An empty page
                    // changes nothing, so pageIndex stays and the next load-more asks for the same
                    // page again.
                    if (currType == 2) {
                        memberAdapter.setShowDepName(true);
                        // Page 1 replaces the old results and later pages are appended. For
                        // example, with pageSize 10 the first reply fills the list and sets
                        // pageIndex to 2, and the next load-more appends the second page.
                        if (pageIndex == 1) {
                            memberAdapter.clearItems();
                        }
                        memberAdapter.appendItems(temp);
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onTopDepartmentsLoaded(List orgItems) {
                List<ConferenceMemberSelectItem> temp = new ArrayList<>();
                if (orgItems != null && orgItems.size() > 0) {
                    for (OrgItem orgItem : (List<OrgItem>) orgItems) {
                        temp.add(new ConferenceMemberSelectItem(orgItem));
                    }
                    // Top departments are cached in rootItem with a null parent id and also fill
                    // the separate top list. An empty reply leaves the previous list as it was.
                    rootItem.setOrgs(temp, null);
                    orgAdapter.setItems(temp);
                }

            }

            @Override
            public void onTopDepartmentsError(int errorCode, String errorMsg) {

            }

            @Override
            public void onDepartmentsLoadEnd() {

            }

            @Override
            public void onLoadEnd() {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onDepartmentUsersLoaded(List users, String departmentId, boolean showInList) {
                List<ConferenceMemberSelectItem> temp = new ArrayList<>();
                if (users != null && users.size() > 0) {
                    for (UserItem userItem : (List<UserItem>) users) {
                        temp.add(new ConferenceMemberSelectItem(userItem));
                    }

                    // A null departmentId marks the request for the user's own department. Its id
                    // is taken from the first returned user and kept in currentDeptId so the root
                    // level can reuse the cache.
                    if (departmentId == null) {
                        currentDeptId = ((UserItem) users.get(0)).getDepartmentId();
                    }

                    // The users are cached before any display decision, so a later switch back to
                    // this level can show them without another request.
                    rootItem.setUsers(temp, departmentId == null ? currentDeptId : departmentId);
                    if (showInList) {
                        // Shown only if the reply still matches the screen: the own-department
                        // reply while at the root, or a department reply whose id equals the open
                        // level.
                        if ((departmentId == null && currType == 0) || (departmentId != null && currentItem != null && departmentId.equals(currentItem.getId()))) {
                            memberAdapter.setShowDepName(false);
                            memberAdapter.setItems(departmentId != null ? rootItem.getShowList(departmentId) : temp);
                        }
                    } else {
                        // showInList false is the deferred department tick from onSelectChange,
                        // sent when that department's users were not yet loaded. Now that its
                        // children are known, they are added under the same limit check.
                        Set<String> childrenIds = rootItem.getChildren(departmentId);
                        Set<String> addIds = new HashSet<>();
                        for (String id : childrenIds) {
                            if (selectedUsers.contains(id)) {
                                continue;
                            }
                            addIds.add(id);
                        }
                        // Example: maxSelect 5 with 3 users already selected, and a department of
                        // 4 users of whom 1 is already selected. That gives 3 new ids, 3 + 3 = 6 >
                        // 5, so the tick is rejected.
                        if (maxSelect > 0 && (addIds.size() + selectedUsers.size()) > maxSelect) {
                            ToastUtil.show("最多可以选择" + maxSelect + "人");
                            // The adapter had already accepted the tick when the load was sent, so
                            // the org is removed from the set and its row redrawn to clear the
                            // checkbox.
                            selectedOrgs.remove(departmentId);
                            memberAdapter.notifyItemChangedById(departmentId);
                            return;
                        } else {
                            selectedUsers.addAll(addIds);
                            if (callback != null) {
                                callback.onCountChanged(selectedUsers.size());
                            }
                        }
                    }
                } else if (departmentId != null) {
                    // Caching an empty list for the department records that it was loaded and had
                    // no users.
                    rootItem.setUsers(new ArrayList<>(), departmentId);
                }

            }

            @Override
            public void onDepartmentUsersError(int errorCode, String errorMsg) {

            }

            @Override
            public void onUsersLoaded(List orgs, String departmentId, boolean showInList) {
                List<ConferenceMemberSelectItem> temp = new ArrayList<>();
                if (orgs != null && orgs.size() > 0) {
                    for (OrgItem org : (List<OrgItem>) orgs) {
                        temp.add(new ConferenceMemberSelectItem(org));
                    }
                    rootItem.setOrgs(temp, departmentId);
                    // Sub-departments are cached under their parent id, but the list is replaced
                    // only if that parent is still the open level.
                    if (showInList && currentItem != null && currentItem.getId().equals(departmentId)) {
                        memberAdapter.setItems(rootItem.getShowList(departmentId));
                    }
                } else {
                    rootItem.setOrgs(new ArrayList<>(), departmentId);
                }
            }

            @Override
            public void onUsersError(int errorCode, String errorMsg) {

            }
        });

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        orgAdapter = new TopOrgListAdapter(getContext());
        orgAdapter.setListener(new TopOrgListAdapter.OrgClickListener() {
            @Override
            public void onOrgClick(ConferenceMemberSelectItem item) {//一个组织被点击了，我们可以打开了
                // Pushes the current level before replacing it, so the back button can return. At
                // the root currentItem is null and nothing is pushed, so an empty history later
                // means going back to the root.
                if (currentItem != null) {
                    history.add(0, currentItem);
                }
                currentItem = item;
                switchType(1, null);
            }
        });
        toSelectList.setAdapter(orgAdapter);
        toSelectList.setLayoutManager(new LinearLayoutManager(getContext()));

        memberAdapter = new ConferenceMemListAdapter(getContext());
        memberList.setAdapter(memberAdapter);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberAdapter.setSelectCallback(new ConferenceMemListAdapter.SelectCallback() {
            @Override
            public boolean onSelectChange(ConferenceMemberSelectItem conferenceMemberSelectItem, boolean isSelect) {
                // The return value goes back to ConferenceMemListAdapter: false rejects the
                // change, true accepts it. Type 0 items are departments.
                if (isSelect) {
                    if (conferenceMemberSelectItem.getType() == 0) {
                        selectedOrgs.add(conferenceMemberSelectItem.getId());
                        //部门勾选
                        if (conferenceMemberSelectItem.getUsers() == null) {
                            // The department's users are not cached yet, so they are loaded with
                            // showInList false. onDepartmentUsersLoaded then adds them or rolls
                            // the tick back, and the tick is accepted for now.
                            presenter.loadMyDepartmentUsers(conferenceMemberSelectItem.getId(), false);
                            return true;
                        } else {
                            // Only ids not already selected count toward the limit, so overlapping
                            // departments are not counted twice.
                            Set<String> childrenIds = rootItem.getChildren(conferenceMemberSelectItem.getId());
                            Set<String> addIds = new HashSet<>();
                            for (String id : childrenIds) {
                                if (selectedUsers.contains(id)) {
                                    continue;
                                }
                                addIds.add(id);
                            }
                            if (maxSelect > 0 && (addIds.size() + selectedUsers.size()) > maxSelect) {
                                ToastUtil.show("最多可以选择" + maxSelect + "人");
                                selectedOrgs.remove(conferenceMemberSelectItem.getId());
                                return false;
                            } else {
                                selectedUsers.addAll(addIds);
                            }
                        }
                    } else {
                        // For a single user the limit test uses the item's getCount() plus one,
                        // not the size of selectedUsers.
                        if (maxSelect > 0) {
                            if ((conferenceMemberSelectItem.getCount() + 1) > maxSelect) {
                                ToastUtil.show("最多可以选择" + maxSelect + "人");
                                return false;
                            }
                        }
                        selectedUsers.add(conferenceMemberSelectItem.getId());
                    }
                } else {
                    if (conferenceMemberSelectItem.getType() == 0) {
                        // The org is removed before its children are scanned, so the loop below
                        // finds only other still-ticked departments.
                        selectedOrgs.remove(conferenceMemberSelectItem.getId());
                        Set<String> childrenIds = rootItem.getChildren(conferenceMemberSelectItem.getId());
                        Set<String> removeIds = new HashSet<>();
                        for (String id : childrenIds) {
                            // Locked users stay selected whatever is unticked.
                            if (lockedUsers.contains(id)) {
                                continue;
                            }

                            if (selectedUsers.contains(id)) {
                                boolean remove = true;
                                // A child stays selected if another ticked department also
                                // contains it. For example, a user in both A and B, with B still
                                // ticked, survives unticking A.
                                for (String org : selectedOrgs) {
                                    Set<String> children = rootItem.getChildren(org);
                                    if (children.contains(id)) {
                                        remove = false;
                                        break;
                                    }
                                }
                                if (remove) {
                                    removeIds.add(id);
                                }
                            }
                        }

                        selectedUsers.removeAll(removeIds);
                    } else {
                        if (!lockedUsers.contains(conferenceMemberSelectItem.getId())) {
                            // Unticking a single user also unticks every selected department that
                            // contains it, because such a department is no longer wholly selected.
                            // A locked user is left untouched, yet the count is still reported
                            // below.
                            Iterator<String> iterator = selectedOrgs.iterator();
                            while (iterator.hasNext()) {
                                String org = iterator.next();
                                Set<String> children = rootItem.getChildren(org);
                                if (children.contains(conferenceMemberSelectItem.getId())) {
                                    iterator.remove();
                                }
                            }
                            selectedUsers.remove(conferenceMemberSelectItem.getId());
                        }
                    }
                }

                if (callback != null) {
                    callback.onCountChanged(selectedUsers.size());
                }
                return true;
            }

            @Override
            public void onOrgOpen(ConferenceMemberSelectItem item) {
                // Only departments have children, so opening a user row does nothing.
                if (item.getType() == 0) {//只有部门可以打开
                    if (currentItem != null) {
                        history.add(0, currentItem);
                    }
                    currentItem = item;
                    switchType(1, null);
                }
            }
        });

        preLevelText.setOnClickListener(this);
        selectAllContainer.setOnClickListener(this);
    }

    private void loadMembers() {
        if (presenter != null) {
            presenter.searchUsers(keyword, pageIndex, pageSize);
        }
    }

    // 加载更多
    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Paging exists only for search results. The tree levels load whole lists and keep
        // load-more disabled.
        if (currType == 2) {
            loadMembers();
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Pull-to-refresh reloads whatever the current mode shows, restarting search paging from
        // page 1.
        pageIndex = 1;
        if (currType == 1 && currentItem != null) {
            if (currentItem.isHasChildren()) {
                presenter.loadDepartments(currentItem.getId(), null, true);
            }
            presenter.loadMyDepartmentUsers(currentItem.getId(), true);
        } else if (currType == 0) {
            presenter.loadTopDepartments();
            presenter.loadMyDepartmentUsers(null, true);
        } else if (currType == 2) {
            loadMembers();
        }
    }

    public int getCurrType() {
        return currType;
    }

    public Set<String> getSelectUsers() {
        return selectedUsers;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre_level) {//后退
            // With an empty history the previous level is the root, so the view switches to type 0
            // instead of popping.
            if (history.size() > 0) {
                pageIndex = 1;
                memberAdapter.clearItems();
                currentItem = history.get(0);
                history.remove(0);
                // The popped level is shown from the cache at once, and only what is missing is
                // requested. Its replies redraw the list because they match the new currentItem.
                if (currentItem.getOrgs() == null && currentItem.isHasChildren()) {
                    presenter.loadDepartments(currentItem.getId(), null, true);
                }

                if (currentItem.getUsers() == null) {
                    presenter.loadMyDepartmentUsers(currentItem.getId(), true);
                }

                memberAdapter.setItems(rootItem.getShowList(currentItem.getId()));
                setLevelTitles(history.size() > 0 ? history.get(0).getName() : "组织架构", currentItem.getName());
            } else {
                switchType(0, null);
            }
        } else if (id == R.id.select_all_container || id == R.id.select_all) {
            // The new state is the opposite of the icon's state. Select-all needs currentItem, so
            // it is meant for a sub-level where currentItem is set.
            boolean isSelect = !selectAllIcon.isSelected();

            if (isSelect) {
                // The same limit rule as a department tick: if all not-yet-selected children would
                // exceed maxSelect, nothing changes and the icon keeps its state.
                Set<String> childrenIds = rootItem.getChildren(currentItem.getId());
                Set<String> addIds = new HashSet<>();
                for (String cid : childrenIds) {
                    if (selectedUsers.contains(cid)) {
                        continue;
                    }
                    addIds.add(cid);
                }
                if (maxSelect > 0 && (addIds.size() + selectedUsers.size()) > maxSelect) {
                    ToastUtil.show("最多可以选择" + maxSelect + "人");
                    return;
                } else {
                    selectedUsers.addAll(addIds);
                }
            } else {
                // Clearing select-all removes the level's children but keeps locked users.
                for (String cid : rootItem.getChildren(currentItem.getId())) {
                    if (!lockedUsers.contains(cid)) {
                        selectedUsers.remove(cid);
                    }
                }
            }

            selectAllIcon.setSelected(isSelect);
            memberAdapter.setAllSelected(isSelect);
            if (callback != null) {
                callback.onCountChanged(selectedUsers.size());
            }
        }
    }

    public void goBack() {
        // In search mode, back returns to the level the search started from: the open department
        // if currentItem is set, otherwise the root. Elsewhere it acts like tapping the
        // previous-level label.
        if (currType == 2) {
            if (currentItem == null) {
                switchType(0, null);
            } else {
                switchType(1, null);
            }
        } else {
            preLevelText.callOnClick();
        }
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public void setMax(int max) {
        this.maxSelect = max;
    }

    public void setOrgSelectable(boolean selectable) {
        memberAdapter.setOrgSelectable(selectable);
    }

    public void setSelectUsers(List<String> userIds) {
        // Replaces the locked set rather than adding to it, so the signed-in user locked in
        // initView stays locked only if included in userIds. Every given id also starts selected.
        lockedUsers.clear();
        lockedUsers.addAll(userIds);
        selectedUsers.clear();
        selectedUsers.addAll(lockedUsers);
    }

    public void setLevelTitles(String titleOne, String titleTwo) {
        preLevelText.setText(titleOne);
        curLevelText.setText(titleTwo);
    }

    public void switchType(int type, String keyWord) {//type=0:表示根目录 type=1:表示子目录 type=2,搜索结果人员
        // currType is set before anything loads, so callbacks fired by the requests below already
        // see the new mode.
        currType = type;
        if (type == 0) {//根目录
            levelContainer.setVisibility(View.GONE);
            departTitle.setVisibility(View.VISIBLE);
            toSelectList.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // The root has no current department, which is also the condition the pre_level and
            // goBack paths rely on.
            currentItem = null;

            // Top departments are requested only once. After that rootItem holds them.
            if (rootItem.getOrgs() == null) {
                presenter.loadTopDepartments();
            } else {
                memberAdapter.setItems(rootItem.getOrgs());
            }
            pageIndex = 1;
            memberAdapter.clearItems();
            // Cached users of the own department are reused if present; otherwise a load is sent
            // with a null department id, which the callback resolves into currentDeptId.
            List<ConferenceMemberSelectItem> userItemList = rootItem.getShowList(currentDeptId);
            if (currentDeptId != null && userItemList != null && userItemList.size() > 0) {
                memberAdapter.setItems(userItemList);
            } else {
                presenter.loadMyDepartmentUsers(null, true);
            }
            refreshLayout.setEnableLoadMore(false);
        } else if (type == 1) {//子目录
            levelContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            departTitle.setVisibility(View.GONE);
            toSelectList.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);

            pageIndex = 1;
            memberAdapter.clearItems();
            // Sub-departments are requested only if not cached and the item says it has children.
            // Users are requested only if not cached.
            if (currentItem.getOrgs() == null && currentItem.isHasChildren()) {
                presenter.loadDepartments(currentItem.getId(), null, true);
            }

            if (currentItem.getUsers() == null) {
                presenter.loadMyDepartmentUsers(currentItem.getId(), true);
            }

            // Cached data, possibly empty, is shown immediately, and pending loads replace it when
            // they return for this same item.
            memberAdapter.setItems(rootItem.getShowList(currentItem.getId()));
            // The left title names the parent level, or the top label when the history is empty.
            setLevelTitles(history.size() > 0 ? history.get(0).getName() : "组织架构", currentItem.getName());

        } else if (type == 2) {//搜索
            levelContainer.setVisibility(View.GONE);
            departTitle.setVisibility(View.GONE);
            toSelectList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            // The keyword is kept so load-more and refresh can repeat the same search with the
            // next page.
            keyword = keyWord;
            pageIndex = 1;
            memberAdapter.clearItems();
            loadMembers();
            refreshLayout.setEnableLoadMore(true);
        }
    }
}
