/*
 * Pages the meeting's members across a ViewPager of MeetingPageView grids, with indicator dots, a
 * current-speaker banner and a full-screen view for a pinned member. rebuildPages cuts the
 * manager's member list into pages of itemsPerPage, which is 4 or 9, and remakes the pages and
 * dots. Per-user updates find the page and slot from the user's index in that same list, so they
 * depend on pages having been rebuilt since the list last changed. The pinned user id in
 * RtcManager decides between grid mode and full-screen mode, and whenever the page changes the
 * manager is told which users are now visible.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.image.BaseImageView;

import app.rtc.RtcManager;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingPagerView extends RelativeLayout {
    /**
     * Layout codes used by getLayoutType and setLayoutType; LAYOUT_2X2 is also what
     * closeFullScreen reports as the view mode.
     */
    static final int LAYOUT_2X2 = 1;
    static final int LAYOUT_3X3 = 2;
    public Context context;
    public RtcManager meetingManager;
    public ViewPager viewPager;
    public PageAdapter pagerAdapter;
    public LinearLayout pointsContainer, speakingView;
    public TextView speakerView;
    public MeetingStartFullView fullScreenView;
    public List<MeetingPageView> pageViews;
    /**
     * Number of pages made by the last rebuildPages, returned by PageAdapter.getCount.
     */
    public int pageCount = 0;
    public int itemsPerPage = 4;
    public MeetingPageView.ItemListener pageListener;
    public String speaker;
    public PagerListener listener;
    public boolean customLayout = false;
    /**
     * Square side length of a page in pixels, and the width passed to each page. It stays 0 until
     * the posted runnable in initView runs.
     */
    public int pageSize;

    public interface PagerListener {
        void onViewModeChanged(int viewMode);
        void onCameraReverse();
        void onMemberSelected(MeetingMember member);
    }

    public MeetingPagerView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Any items-per-page value other than 9 is reported as LAYOUT_2X2.
     */
    public int getLayoutType() {
        return itemsPerPage == 9 ? LAYOUT_3X3 : LAYOUT_2X2;
    }

    public final void onPageReady() {
    }

    /**
     * Marks the selected page as shown and enables only its dot; the dot drawable presumably
     * depends on the enabled state.
     */
    public final void updateSelection(int selected) {
        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.get(i).setShow(i == selected);
        }
        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            View pointView = pointsContainer.getChildAt(i);
            pointView.setEnabled(i == selected);
        }
    }

    /**
     * Clears the pinned id before rebuildPages, since rebuildPages only refreshes the full-screen
     * controls while a user is pinned. Nothing happens if the full-screen view is not visible.
     */
    public void closeFullScreen() {
        if (fullScreenView.getVisibility() == VISIBLE) {
            meetingManager.getPinnedId();
            meetingManager.setPinnedUserId(null);
            rebuildPages();
            fullScreenView.hide();
            if (listener != null) {
                listener.onViewModeChanged(LAYOUT_2X2);
            }
        }
    }

    /**
     * Does nothing for null or for the user who is already pinned. If a different user is pinned,
     * the grid is restored first, and then the full-screen view is loaded with the new user.
     */
    public void switchFullScreen(String userId) {
        String pinId = meetingManager.getPinnedId();
        if (userId == null || userId.equals(pinId)) {
            return;
        }
        if (pinId != null) {
            closeFullScreen();
        }
        fullScreenView.setData(userId);
    }

    /**
     * Makes an 8×8 dp dot. The first dot is enabled and has no margin; each later dot is disabled
     * and spaced 8 dp from the one before it.
     */
    public final View createPointView(int currentIndex) {
        BaseImageView pointView = new BaseImageView(context);
        pointView.setBackgroundResource(R.drawable.pager_point);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8));
        if (currentIndex != 0) {
            vp.leftMargin = DensityUtil.dp2px(context, 8);
            pointView.setEnabled(false);
        }
        pointView.setLayoutParams(vp);
        return pointView;
    }

    public final void initView(Context context) {
        this.context = context;
        meetingManager = RtcManager.getInstance();
        LayoutInflater.from(context).inflate(R.layout.view_meeting_multi, this);
        viewPager = findViewById(R.id.meeting_viewpager);
        pointsContainer = findViewById(R.id.pager_points);
        speakerView = findViewById(R.id.speaker);
        speakingView = findViewById(R.id.speaking_view);
        fullScreenView = findViewById(R.id.full_screen);

        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        pageViews = new ArrayList<>();
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the manager which users the newly selected page shows, then updates the
                // show flags and the dots.
                meetingManager.updateShowingMembers(pageViews.get(position).getUsers(), System.currentTimeMillis());
                updateSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports view mode 0 when the full-screen view is tapped.
                    listener.onViewModeChanged(0);
                }
            }
        });
        // Page height is the smaller of the width and the height left above the page points
        post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, when the real size is known. With width 1080 px, height
                // 1400 px and 15 dp equal to 45 px, pageSize is min(1080, 1355) = 1080.
                int width = getWidth();
                int height = getHeight() - DensityUtil.dp2px(context, 15);
                pageSize = Math.min(width, height);
                ViewGroup.LayoutParams p = viewPager.getLayoutParams();
                p.height = pageSize;
            }
        });

        // Shared by every page built in rebuildPages: tapping a tile pins that member full screen,
        // and the camera-flip tap goes on to the listener.
        pageListener = new MeetingPageView.ItemListener() {
            @Override
            public void onMemberClick(String userId) {
                switchFullScreen(userId);
            }

            @Override
            public void onCameraReverse() {
                if (listener != null) {
                    listener.onCameraReverse();
                }
            }
        };
        fullScreenView.setListener(new MeetingStartFullView.MemberClickListener(){

            @Override
            public void onMemberClick(MeetingMember member) {
                if (listener != null) {
                    listener.onMemberSelected(member);
                }
            }
        });
    }

    public boolean isFullScreen(){
        return fullScreenView.getVisibility() == VISIBLE;
    }

    /**
     * Leaves full-screen mode before rebuilding, so the rebuild makes the grid pages instead of
     * returning early.
     */
    public void refresh() {
        closeFullScreen();
        onPageReady();
        rebuildPages();
    }

    public void refreshSpeaker() {
        onPageReady();
        rebuildPages();
        if (meetingManager.getPinnedId() != null) {
            fullScreenView.updateControls();
        }
    }

    /**
     * Pages are rebuilt from scratch. With 10 members and 4 per page, pageCount is (10 + 3) / 4 =
     * 3, and the pages hold members 0–3, 4–7 and 8–9. If there are no members, the old pages are
     * kept.
     */
    public void rebuildPages(){
        // While a member is pinned full screen, only its controls are refreshed
        if (meetingManager.getPinnedId() != null && fullScreenView != null) {
            fullScreenView.updateControls();
            return;
        }
        List<MeetingMember> members = meetingManager.getMembers();
        if (members == null || members.size() == 0) {
            return;
        }
        int count = members.size();
        pageCount = (count + itemsPerPage - 1) / itemsPerPage;
        pageViews.clear();
        pointsContainer.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            MeetingPageView pv = new MeetingPageView(context);
            pv.setItemListener(pageListener);
            int start = i * itemsPerPage;
            int end = i * itemsPerPage + itemsPerPage;
            if (end > members.size()) {
                end = members.size();
            }
            pv.updateMembers(members.subList(start, end), itemsPerPage, pageSize);
            pageViews.add(pv);
            pointsContainer.addView(createPointView(i));
        }
        // After a rebuild with fewer pages, the pager's current item can lie past the end, so it
        // is clamped to the last page.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= pageViews.size()) {
            currentIndex = pageViews.size() - 1;
        }
        updateSelection(currentIndex);
        meetingManager.updateShowingMembers(pageViews.get(currentIndex).getUsers(), System.currentTimeMillis());
        // The dots are hidden when there is only one page.
        if (pageCount == 1) {
            pointsContainer.setVisibility(GONE);
        }else {
            pointsContainer.setVisibility(VISIBLE);
        }
        // The new page objects are not the ones the ViewPager holds, so getItemPosition returns
        // POSITION_NONE for the old ones and they are replaced.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * An unknown type leaves itemsPerPage as it was, but the pages are still rebuilt.
     */
    public void setLayoutType(int type) {
        customLayout = true;
        switch (type) {
            case LAYOUT_3X3:
                itemsPerPage = 9;
                break;
            case LAYOUT_2X2:
                itemsPerPage = 4;
                break;
        }
        rebuildPages();
    }

    public void setListener(PagerListener listener) {
        this.listener = listener;
    }

    /**
     * The speaker is kept only if the manager knows the user and the user has a non-empty display
     * name; otherwise the banner is hidden and speaker becomes null.
     */
    public void setSpeaker(String userId){
        speaker = userId;
        if (userId == null) {
            speakingView.setVisibility(GONE);
            speakerView.setText("");
        }else {
            MeetingMember member = meetingManager.getMemberByUserId(userId);
            if (member == null || TextUtils.isEmpty(member.getShowName())) {
                speaker = null;
                speakingView.setVisibility(GONE);
                speakerView.setText("");
            }else {
                speakingView.setVisibility(VISIBLE);
                speakerView.setText(member.getShowName());
            }
        }
    }

    /**
     * The banner is shown only when the argument is false and a speaker is set.
     */
    public void setSpeakingVisible(boolean visible) {
        speakingView.setVisibility(!visible && speaker != null ? VISIBLE : GONE);
    }

    public void setUserInfo(String userId) {
        if (pageViews == null || pageViews.size() == 0) {
            return;
        }
        String pinnedId = meetingManager.getPinnedId();
        if (pinnedId != null && pinnedId.equals(userId)) {
            fullScreenView.updateControls();
        }
        // Maps the global index to a page and slot: with 4 per page, index 6 becomes page 1, slot
        // 2. Users not in the list cause every page to refresh all of its tiles.
        int index = meetingManager.indexOfUser(userId);
        if (index >= 0) {
            int pageIndex = index / itemsPerPage;
            pageViews.get(pageIndex).setUserInfo(index % itemsPerPage);
        }else {
            for (MeetingPageView pageView : pageViews) {
                pageView.refreshAll();
            }
        }
        // The banner is dropped when the speaker has left the list or is no longer playing audio.
        if (userId.equals(speaker)) {
            MeetingMember member = meetingManager.getMemberByUserId(speaker);
            if (member == null || !meetingManager.isAudioPlaying(member.getRtcId())) {
                speaker = null;
                setSpeaker(null);
            }
        }
    }

    /**
     * Updates only the status placeholder, both in the grid tile and, for the pinned user, in the
     * full-screen view.
     */
    public void setUserStatus(String userId) {
        if (pageViews == null || pageViews.size() == 0) {
            return;
        }
        String pinnedId = meetingManager.getPinnedId();
        if (pinnedId != null && pinnedId.equals(userId)) {
            fullScreenView.updateNoCamera();
        }
        int index = meetingManager.indexOfUser(userId);
        if (index >= 0) {
            int pageIndex = index / itemsPerPage;
            pageViews.get(pageIndex).setUserStatus(index % itemsPerPage);
        }
    }

    /**
     * Reloads the user's page slice from the manager and rebinds that tile, so a new or changed
     * video view is attached. The full-screen view is reloaded as well when this user is pinned.
     */
    public void setUserView(String userId) {
        if (pageViews == null || pageViews.isEmpty()) {
            return;
        }
        int index = meetingManager.indexOfUser(userId);
        if (index >= 0) {
            int pageIndex = index / this.itemsPerPage;
            MeetingPageView pageView = pageViews.get(pageIndex);
            int start = pageIndex * this.itemsPerPage;
            int end = (pageIndex + 1) * this.itemsPerPage;
            pageView.refreshRange(start, end, index % itemsPerPage);
            String pinnedId = meetingManager.getPinnedId();
            if (pinnedId != null && pinnedId.equals(userId)) {
                fullScreenView.setData(pinnedId);
            }
        }
    }

    /**
     * Each user id is mapped to its page and slot in the same way as in setUserInfo; ids not in
     * the member list are skipped.
     */
    public void setVolume(List<String> users) {
        for (String userId : users) {
            int index = meetingManager.indexOfUser(userId);
            if (index >= 0) {
                int pageIndex = index / itemsPerPage;
                MeetingPageView pv = pageViews.get(pageIndex);
                pv.setVolume(index % itemsPerPage);
            }
        }
    }

    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Pages from an earlier rebuild are no longer in pageViews, so POSITION_NONE makes the
         * ViewPager remove them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (pageViews.contains(object)) {
                return pageViews.indexOf(object);
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
