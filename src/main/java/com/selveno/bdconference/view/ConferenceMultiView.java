/*
 * Shows a multi-select member picker that browses an organization tree, searches users, and tracks
 * which users and whole departments are chosen. Taps on a top department, a list row, the parent
 * title, refresh or load more, and calls to switchMode or goBack, each reset the page, clear the
 * list, stamp requestTime and ask DepartmentRepository for data. The repository callbacks drop any
 * response whose stamp is not the latest and fill the lists. Selection lives in two maps plus a
 * running count that onItemCheck and select-all keep in step and report through SelectCallback.
 * The constructors call initView first, so the setters can rely on the adapters existing.
 */
package com.selveno.bdconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConferenceMemListAdapter;
import com.selveno.bdconference.adapter.TopOrgListAdapter;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import conference.DepartmentRepository;

import toast.ToastUtil;

/**
 * Acts as its own click, load-more and refresh listener: initView registers it on the refresh
 * layout, the parent title and the select-all row.
 */
public class ConferenceMultiView extends LinearLayout implements View.OnClickListener , OnLoadMoreListener, OnRefreshListener {

    /**
     * Breadcrumb row with the parent and current names; only switchMode mode 1 makes it visible.
     */
    private LinearLayout levelContainer;

    /**
     * Shows the parent level's name; tapping it goes up one level through onClick.
     */
    private TextView preLevelView;
    private TextView curLevelView;

    /**
     * switchMode hides this in modes 1 and 2, and mode 0 leaves its visibility as it is.
     */
    private View divider;
    private LinearLayout selectAllContainer;
    private CheckBox selectAllBox;

    private TextView departTitle;
    private RecyclerView memberList;
    /**
     * Top-level departments from loadRootOrgs; visible only in mode 0.
     */
    private RecyclerView orgList;

    /**
     * Main list holding both department rows (type 0) and user rows (type 1).
     */
    private ConferenceMemListAdapter memberAdapter;

    private TopOrgListAdapter topOrgAdapter;
    private CustomSmartRefreshLayout refreshLayout;

    /**
     * Department whose contents are listed; switchMode(0) sets it to null, and onRefresh and
     * goBack use null to mean root level.
     */
    private ConferenceMemberSelectItem currentItem;

    /**
     * Page of the next users request, reset to 1 before every fresh load and raised only after a
     * non-empty page arrives; pageSize is used only by search.
     */
    private int pageIndex = 1, pageSize = 10;

    /**
     * Receives the users gathered by the batch loads whose stamp is -1.
     */
    private OrgEventListener orgListener;
    private SelectCallback callback;

    private DepartmentRepository memberLoader;

    private String searchKeyword;

    /**
     * Parents for back navigation, newest at index 0: drill-down inserts at the front and the
     * parent title removes from the front.
     */
    private List<ConferenceMemberSelectItem> navStack = new ArrayList<>();

    /**
     * 0 is the department root, 1 is inside a department, 2 is search.
     */
    private int currType = 0;

    //当前所有被选择人
    private Map<String, ConferenceMemberSelectItem> selectedUsers;
    /**
     * Departments chosen as a whole, keyed by id; while a department is here its users are kept
     * out of selectedUsers.
     */
    private Map<String, ConferenceMemberSelectItem> selectedOrgs;
    /**
     * Running total: a department adds its getCount(), and users add their count or 1 depending on
     * the path; starts at 1 when the signed-in user is preselected.
     */
    private int selectedCount = 0;
    private String currentUserId;
    /**
     * Counts outstanding batch requests (stamp -1); when it reaches 0 the users collected in
     * pendingUsers go to orgListener.
     */
    private int pendingRequests = 0;
    private ArrayList<ConferenceMemberSelectItem> pendingUsers;
    //time of the latest request, responses of older requests are ignored
    private long requestTime = 0;
    /**
     * Limit checks all require maxSelect > 0, so -1 or any value below 1 means no limit.
     */
    private int maxSelect = -1;
    /**
     * Lets select-all pick department rows too; also passed on to the member adapter.
     */
    private boolean orgSelectable;

    /**
     * Told the new selectedCount after every change made by a check, an uncheck or select-all.
     */
    public interface SelectCallback{
        void onCountChanged(int count);
    }

    /**
     * All three constructors end in initView, so views, maps and adapters exist before any setter
     * runs.
     */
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

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    /**
     * For example, with max 5 and count 4, checking a department of 3 fails because 4 + 3 > 5.
     */
    public void setMax(int max){
        this.maxSelect = max;
    }

    public void setOrgSelectable(boolean selectable){
        this.orgSelectable = selectable;
        // Relies on memberAdapter, which initView creates in every constructor.
        memberAdapter.setSelectable(selectable);
    }

    /**
     * Replaces only the user map, which also drops the preselected self entry unless the list
     * contains it; selectedOrgs is left alone, yet the count becomes the user map size, so
     * department totals leave the count. Items sharing an id collapse to one entry.
     */
    public void setSelectUsers(List<ConferenceMemberSelectItem> users){
        selectedUsers.clear();
        for (ConferenceMemberSelectItem user:users){
            selectedUsers.put(user.getId(), user);
        }
        this.selectedCount = selectedUsers.size();
    }

    private void initView() {
        // Attached to this view, so the findViewById calls below search the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.conference_view_multi, this, true);

        levelContainer = findViewById(R.id.level_container);
         preLevelView = findViewById(R.id.pre_level);
         curLevelView = findViewById(R.id.cur_level);

        divider = findViewById(R.id.line2);

        selectAllContainer = findViewById(R.id.select_all_container);
        selectAllBox = findViewById(R.id.select_all);

        departTitle = findViewById(R.id.depart_mem_title);
        memberList = findViewById(R.id.list);

        orgList = findViewById(R.id.to_select_list);

        refreshLayout = findViewById(R.id.refresh);

        pageIndex = 1;
        pageSize = 10;
        selectedUsers = new HashMap<>();
        selectedOrgs = new HashMap<>();

        // Preselects the signed-in user as a self entry and sets the count to 1; with no saved
        // user, currentUserId stays null and nothing is preselected.
        User user = UserSave.getUser(getContext());
        if (user != null) {
            this.currentUserId = user.getId();
            ConferenceMemberSelectItem item = new ConferenceMemberSelectItem();
            item.setSelf(true);
            item.setSelected(true);
            item.setId(currentUserId);
            item.setName(user.getName());
            selectedUsers.put(currentUserId, item);
            selectedCount = 1;
        }

        // The stamped list callbacks below compare their stamp with the field requestTime and
        // return early for any request that is no longer the latest.
        memberLoader = new DepartmentRepository(getContext(), new DepartmentRepository.DepartmentCallback() {
            public void onStart() {

            }

            @Override
            public void onRootOrgsFailed(int code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }

            // Replaces the top department list only for a non-empty result; a null or empty result
            // leaves the old items.
            @Override
            public void onRootOrgsLoaded(List list) {
                List<ConferenceMemberSelectItem> depItemList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    List<OrgItem> orgList = (List<OrgItem>) list;
                    for (OrgItem orgItem : orgList) {
                        depItemList.add(new ConferenceMemberSelectItem(orgItem));
                    }
                    topOrgAdapter.setItems(depItemList);
                }
            }

            public void onStatisticsLoaded(int totalCount, String statistics) {

            }

            @Override
            public void onUsersFailed(int code, String msg, long requestTime) {
                // Stale failure: the indicators belong to the newer request, so they are left
                // running.
                if (ConferenceMultiView.this.requestTime != requestTime) return;
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onUsersNetworkError(long requestTime) {
                // Finishes both indicators without comparing any stamp.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onOrgsLoaded(List orgList, long requestTime) {
                if (ConferenceMultiView.this.requestTime != requestTime) return;
                List<ConferenceMemberSelectItem> depItemList = new ArrayList<>();
                if (orgList != null && orgList.size() > 0) {
                    List<OrgItem> depItems = (List<OrgItem>) orgList;
                    for (OrgItem orgItem : depItems) {
                        ConferenceMemberSelectItem item = new ConferenceMemberSelectItem(orgItem);
                        if (selectedOrgs.containsKey(item.getId())){
                            item.setSelected(true);
                        }
                        depItemList.add(item);
                    }
                    memberAdapter.addItemsToTop(depItemList);
                }
                // Refresh is finished as a success even when the result is empty.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void onUsersSearched(List userList, long requestTime) {
                if (ConferenceMultiView.this.requestTime != requestTime) return;
                List<ConferenceMemberSelectItem> depItemList = new ArrayList<>();
                if (userList != null && userList.size() > 0) {
                    List<UserItem> userItems = (List<UserItem>) userList;
                    for (UserItem userItem: userItems){
                        ConferenceMemberSelectItem user = new ConferenceMemberSelectItem(userItem);
                        if (selectedUsers.containsKey(user.getId())){
                            user.setSelected(true);
                            user.setCancelable(selectedUsers.get(user.getId()).isCancelable());
                        }else if (selectedOrgs.containsKey(user.getDepId())){
                            user.setSelected(true);
                            user.setCancelable(selectedOrgs.get(user.getDepId()).isCancelable());
                        }
                        if (user.getId().equals(currentUserId)){
                            user.setSelf(true);
                        }

                        depItemList.add(user);
                    }
                    // Search rows show their department; browsing rows don't (see onUsersLoaded).
                    memberAdapter.setShowDepart(true);
                    // Page 1 replaces the list, and later pages append; switchMode(2) and
                    // onRefresh also clear the adapter before the first page.
                    if (pageIndex == 1){
                        memberAdapter.clear();
                    }
                    memberAdapter.addItems(depItemList);
                    // Raised only for a non-empty page, so after an empty page load more asks for
                    // the same page again.
                    pageIndex++;
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onOrgsFailed(int code, String msg, long requestTime) {
                if (ConferenceMultiView.this.requestTime!= requestTime) return;
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onUsersLoaded(List userList, long requestTime) {
                // Stamp -1 marks a batch load: users are collected into pendingUsers and not
                // shown. For example, with pendingRequests at 3, the third response brings it to 0
                // and the whole list goes to orgListener.
                if (requestTime == -1){
                    List<UserItem> userItems = (List<UserItem>) userList;
                    for (UserItem userItem: userItems){
                        pendingUsers.add(new ConferenceMemberSelectItem(userItem));
                    }
                    pendingRequests--;
                    if (pendingRequests == 0){
                        orgListener.onAllUsersLoaded(pendingUsers);
                    }
                    return;
                }else if (ConferenceMultiView.this.requestTime!= requestTime) return;
                 List<ConferenceMemberSelectItem> depItemList = new ArrayList<>();
                if (userList != null && userList.size() > 0) {
                    List<UserItem> userItems = (List<UserItem>) userList;
                    for (UserItem userItem: userItems){
                        ConferenceMemberSelectItem user = new ConferenceMemberSelectItem(userItem);
                        if (selectedUsers.containsKey(user.getId())){
                            user.setSelected(true);
                            user.setCancelable(selectedUsers.get(user.getId()).isCancelable());
                        }else if (selectedOrgs.containsKey(user.getDepId())){
                            user.setSelected(true);
                            user.setCancelable(selectedOrgs.get(user.getDepId()).isCancelable());
                        }
                        if (user.getId().equals(currentUserId)){
                            user.setSelf(true);
                            // Swaps the preselected self entry for the loaded item, so later
                            // department matching sees the loaded department id; done only while
                            // self is still selected.
                            if (selectedUsers.containsKey(currentUserId)) {
                                selectedUsers.put(currentUserId, user);
                            }
                        }

                        depItemList.add(user);
                    }
                    // Browsing rows come from a single department, so the department column is
                    // hidden.
                    memberAdapter.setShowDepart(false);
                    memberAdapter.addItems(depItemList);
                    pageIndex++;
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void onOrgsNetworkError(long load_time) {
                refreshLayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        // A top department tap enters mode 1 and loads that department, with the root title as the
        // parent label; navStack gets no new entry here.
        topOrgAdapter = new TopOrgListAdapter(getContext());
        topOrgAdapter.setListener(new TopOrgListAdapter.OrgSelectListener() {

            @Override
            public void onOrgClick(ConferenceMemberSelectItem item) {
                switchMode(1, null);
                pageIndex = 1;
                memberAdapter.clear();
                // Stamped before the requests, so answers to any earlier stamp are dropped by the
                // callbacks.
                requestTime = System.currentTimeMillis();

                // Sub-departments are requested only when the item has children, and users are
                // always requested, both under the same stamp.
                if (item.isHasChildren()) {
                    memberLoader.loadOrgs(item.getId(), null, requestTime);
                }
                memberLoader.loadUsers(item.getId(), requestTime);
                currentItem = item;
                setLevelTitles("组织架构", currentItem.getName());
            }
        });
        orgList.setAdapter(topOrgAdapter);
        orgList.setLayoutManager(new LinearLayoutManager(getContext()));

        memberAdapter = new ConferenceMemListAdapter(getContext());
        memberList.setAdapter(memberAdapter);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));

        memberAdapter.setListener(new ConferenceMemListAdapter.MemberSelectListener() {
            @Override
            public void onItemClick(ConferenceMemberSelectItem item) {
                // Only department rows drill down; a tap on a user row does nothing here.
                if (item.getType() == 0) {
                    //organization item, just load orgs and users
                    pageIndex = 1;
                    memberAdapter.clear();
                    requestTime = System.currentTimeMillis();

                    if (item.isHasChildren()) {
                        memberLoader.loadOrgs(item.getId(), null, requestTime);
                    }
                    memberLoader.loadUsers(item.getId(), requestTime);
                    // Pushes the level being left so the parent title and goBack can return to it.
                    navStack.add(0, currentItem);
                    currentItem = item;
                    setLevelTitles(navStack.get(0).getName(), currentItem.getName());
                }
            }

            @Override
            public boolean onItemCheck(ConferenceMemberSelectItem item, boolean checked) {

                if (checked) {
                    // First check: no room left at all; the department check below also counts the
                    // department's size.
                    if (maxSelect > 0 && selectedCount >= maxSelect){
                        ToastUtil.show("最多只能选择"+maxSelect+"人");
                        return false;
                    }
                    //check item
                    if (item.getType() == 0) {
                        if (maxSelect > 0 && selectedCount + item.getCount() > maxSelect){
                            ToastUtil.show("最多只能选择"+maxSelect+"人");
                            return false;
                        }
                        //select the whole department if not selected yet
                        if (!selectedOrgs.containsKey(item.getId())) {
                            selectedOrgs.put(item.getId(), item);
                            selectedCount += item.getCount();
                            //Remove curr dep users
                            List<String> depUserIds = new ArrayList<>();
                            for (String key : selectedUsers.keySet()) {
                                if (item.getId().equals(selectedUsers.get(key).getDepId())) {
                                    depUserIds.add(key);
                                }
                            }
                            for (String key : depUserIds) {
                                selectedUsers.remove(key);
                                --selectedCount;
                            }
                        }
                    } else {
                        //user item selected
                        if (selectedUsers.containsKey(item.getId())) {
                            //Already exist
                        } else if (selectedOrgs.containsKey(item.getDepId())) {
                            //Already exist
                        } else {
                            selectedUsers.put(item.getId(), item);
                            selectedCount += item.getCount();
                        }
                    }
                } else {
                    //uncheck item
                    if (item.getType() == 0) {
                        if (selectedOrgs.containsKey(item.getId())) {
                            selectedOrgs.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    } else {
                        // Unchecking a user chosen through its department drops the department,
                        // adds the other users of that department that are in the adapter one by
                        // one, then lowers the count by this row's count.
                        if (selectedOrgs.containsKey(item.getDepId())) {
                            //selected through its department, remove the department and add the other dep users
                            selectedOrgs.remove(item.getDepId());
                            for (ConferenceMemberSelectItem user : memberAdapter.getItems()) {
                                if (user.getType() == 1 && !selectedUsers.containsKey(user.getId()) && !user.getId().equals(item.getId()) && item.getDepId().equals(user.getDepId())) {
                                    //skip the operated item
                                    selectedUsers.put(user.getId(), user);
                                }
                            }
                            selectedCount -= item.getCount();
                        } else if (selectedUsers.containsKey(item.getId())) {
                            selectedUsers.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    }
                    //reset select all box
                    selectAllBox.setChecked(false);
                }
                if (callback != null) {
                    callback.onCountChanged(selectedCount);
                }
                return true;
            }
        });

        preLevelView.setOnClickListener(this);
        selectAllContainer.setOnClickListener(this);
    }

    /**
     * Used for the first search page and for load more; pageIndex carries on from the last
     * non-empty response, and each call gets a fresh stamp.
     */
    private void loadData() {
        if (memberLoader != null) {
            requestTime = System.currentTimeMillis();
            memberLoader.searchUsers(searchKeyword, pageIndex, pageSize, requestTime);
        }

    }


    public void setLevelTitles(String pre, String cur){
        preLevelView.setText(pre);
        curLevelView.setText(cur);
    }

    /**
     * Mode 0 reloads the root, mode 1 only changes visibility and leaves loading to its callers,
     * mode 2 starts a search; any other value just sets currType.
     */
    public void switchMode(int mode, String keyword) {
        currType = mode;
        switch (mode) {
            case 0://departments
                currentItem = null;
                levelContainer.setVisibility(GONE);
                departTitle.setVisibility(VISIBLE);
                orgList.setVisibility(VISIBLE);
                // The root request carries no stamp, so its result is applied whenever it arrives.
                memberLoader.loadRootOrgs();
                pageIndex = 1;
                memberAdapter.clear();
                requestTime = System.currentTimeMillis();
                // A null department id requests the root-level users under the new stamp.
                memberLoader.loadUsers(null, requestTime);
                // Root and department browsing load every user in one response, so load more is
                // turned on only for search.
                refreshLayout.setEnableLoadMore(false);
                break;
            case 1:
                //org item selected
                levelContainer.setVisibility(VISIBLE);
                divider.setVisibility(GONE);
                departTitle.setVisibility(GONE);
                orgList.setVisibility(GONE);
                refreshLayout.setEnableLoadMore(false);
                break;
            case 2:
                //search
                levelContainer.setVisibility(GONE);
                departTitle.setVisibility(GONE);
                orgList.setVisibility(GONE);
                divider.setVisibility(GONE);
                this.searchKeyword = keyword;
                pageIndex = 1;
                memberAdapter.clear();
                loadData();
                refreshLayout.setEnableLoadMore(true);
                break;
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Only search pages; the other modes have load more turned off.
        if (currType == 2) {
            //Load search users
            loadData();
        }
    }

    /**
     * Restarts the current view from page 1 with a new stamp. The adapter is cleared here, so the
     * responses fill the list afresh.
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        pageIndex = 1;
        memberAdapter.clear();
        requestTime = System.currentTimeMillis();
        // In mode 1 with no current department nothing is requested, so the cleared list stays
        // empty.
        if (currType == 1 && currentItem != null){
            if (currentItem.isHasChildren()){
                memberLoader.loadOrgs(currentItem.getId(), null, requestTime);
            }
            memberLoader.loadUsers(currentItem.getId(), requestTime);
        }else if (currType == 0) {
            memberLoader.loadUsers(null, requestTime);
        } else if (currType == 2) {
            //Load search users
            loadData();
        }
    }

    public int getCurrType(){
        return currType;
    }

    /**
     * Returns a copy of the ids, in HashMap order; a user chosen through a department appears only
     * through the department id here, not in getSelectUsers.
     */
    public ArrayList<String> getSelectOrgs(){
        if (selectedOrgs == null) return new ArrayList<>();
        return new ArrayList<>(selectedOrgs.keySet());
    }

    public ArrayList<String> getSelectUsers(){
        if (selectedUsers == null) return new ArrayList<>();
        return new ArrayList<>(selectedUsers.keySet());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pre_level) {
            // Pops the newest parent and reloads it; with nothing to pop it returns to the
            // department root.
            if (navStack.size() > 0) {
                //get pre list
                pageIndex = 1;
                memberAdapter.clear();
                currentItem = navStack.get(0);
                navStack.remove(0);
                requestTime = System.currentTimeMillis();

                if (currentItem.isHasChildren()) {
                    memberLoader.loadOrgs(currentItem.getId(), null, requestTime);
                }
                memberLoader.loadUsers(currentItem.getId(), requestTime);
                // The parent label is the next stack entry, or the root title once the stack is
                // empty.
                setLevelTitles(navStack.size() > 0 ? navStack.get(0).getName() : "组织架构", currentItem.getName());
            } else {
                //Default back
                switchMode(0, null);
            }
        } else if (id == R.id.select_all_container || id == R.id.select_all) {
            // Toggles against the box's current state. For example, max 10, count 4 and 7 members
            // listed gives 11 > 10, so a limit message shows and nothing changes.
            boolean selectAll = !selectAllBox.isChecked();
            //check select all
            if (selectAll){
                if (maxSelect > 0 && selectedCount + memberAdapter.countMembers() > maxSelect){
                    ToastUtil.show("最多只能选择"+maxSelect+"人");
                    return;
                }
            }
            selectAllBox.setChecked(selectAll);
            // The adapter marks its rows, and the loop below brings the maps and the count into
            // line.
            memberAdapter.selectAll(selectAll);
            if (selectAll){
                for (ConferenceMemberSelectItem item:memberAdapter.getItems()){
                    if (item.getType() == 1){
                        // Users already covered on their own or through their department are
                        // skipped, so each new user adds exactly 1.
                        if (!selectedUsers.containsKey(item.getId()) && !selectedOrgs.containsKey(item.getDepId())){
                            selectedUsers.put(item.getId(), item);
                            selectedCount++;
                        }
                    }else if (orgSelectable && !selectedOrgs.containsKey(item.getId())){
                        selectedOrgs.put(item.getId(), item);
                        selectedCount += item.getCount();
                        List<String> depUserIds = new ArrayList<>();
                        for (String key : selectedUsers.keySet()) {
                            if (item.getId().equals(selectedUsers.get(key).getDepId())) {
                                depUserIds.add(key);
                            }
                        }
                        for (String key : depUserIds) {
                            selectedUsers.remove(key);
                            --selectedCount;
                        }
                    }
                }
            }else{
                //unselect all listed items
                for (ConferenceMemberSelectItem item:memberAdapter.getItems()){
                    if (item.getType() == 0){
                        if (selectedOrgs.containsKey(item.getId())){
                            selectedOrgs.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    }else {
                        if (selectedOrgs.containsKey(item.getDepId())) {
                            //selected through its department, remove the department and add the other dep users
                            selectedOrgs.remove(item.getDepId());
                            for (ConferenceMemberSelectItem user : memberAdapter.getItems()) {
                                if (user.getType() == 1 && !selectedUsers.containsKey(user.getId()) && !user.getId().equals(item.getId()) && item.getDepId().equals(user.getDepId())) {
                                    //skip the operated item
                                    selectedUsers.put(user.getId(), item);
                                }
                            }
                            selectedCount -= item.getCount();
                        } else if (selectedUsers.containsKey(item.getId())) {
                            selectedUsers.remove(item.getId());
                            selectedCount -= item.getCount();
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onCountChanged(selectedCount);
            }
        }
    }

    public void goBack(){
        // Leaving search restores the browse state: the root when no department was open, else the
        // open department reloaded under a new stamp.
        if (currType == 2){
            //reset due to search
            if (currentItem == null){
                switchMode(0, null);
            }else{
                switchMode(1, null);
                pageIndex = 1;
                memberAdapter.clear();
                requestTime = System.currentTimeMillis();

                if (currentItem.isHasChildren()) {
                    memberLoader.loadOrgs(currentItem.getId(), null, requestTime);
                }
                memberLoader.loadUsers(currentItem.getId(), requestTime);
                setLevelTitles(navStack.size() > 0 ? navStack.get(0).getName() : "组织架构", currentItem.getName());
            }
        }else{
            // Outside search, back acts like a tap on the parent title, which pops a level or
            // returns to the root.
            preLevelView.callOnClick();
        }
    }

    /**
     * Gets the users gathered by the batch loads once every outstanding batch request has
     * answered.
     */
    public interface OrgEventListener {
        void onAllUsersLoaded(ArrayList<ConferenceMemberSelectItem> items);
    }
}
