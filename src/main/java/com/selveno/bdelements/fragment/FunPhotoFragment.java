/*
 * Shows a paged two-column grid of face-swap templates and starts a swap from a camera photo.
 * Refresh resets pageNum to 1, and the loader callback then replaces the list; load-more requests
 * the current pageNum, and the results are appended. pageNum advances only when a page returns
 * items. Tapping a template stores its type and link, checks the camera and storage permissions
 * and launches image capture. The returned thumbnail is uploaded, and the upload callback submits
 * a Faceswap built from the uploaded URL plus the stored type and link. The list loader and the
 * swap helper are each built once, on first use, and reused afterwards.
 */
package com.selveno.bdelements.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import faceswap.FaceSwapHelper;
import faceswap.FaceSwapListLoader;

import image.ImageLoader;

import pub.devrel.easypermissions.EasyPermissions;

import toast.ToastUtil;

import ui.DisplayUtils;

import upload.FileUploader;

public class FunPhotoFragment extends BaseFragment implements View.OnClickListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    private RecyclerView recyclerView;
    private FaceAdapter faceAdapter;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * Only appendItems and replaceItems change this list, and each of them notifies the adapter
     * after the change.
     */
    private List<Faceswap> dataList = new ArrayList<>();
    /**
     * type and link are set by the latest template tap and read only when an upload completes. A
     * tap on another template before the upload returns changes what is submitted.
     */
    private int type;
    private String link;
    /**
     * Computed in initView and applied in every FaceViewHolder constructor; holders are only
     * created after the adapter is attached in initPresenter, which follows initView.
     */
    private int itemHeight;
    private FaceSwapHelper swapHelper;

    private boolean loading = false;
    private FaceSwapListLoader swapRequest;

    /**
     * The next page to request; 1 means the first page, and the loader callback advances it.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_video;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        faceAdapter = new FaceAdapter();
        GridLayoutManager layoutManager=new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HoriSpaceItemDecoration(12));
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(15));
        recyclerView.setAdapter(faceAdapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // autoRefresh triggers onRefresh, so the first page is loaded as soon as the list is set
        // up.
        refreshLayout.autoRefresh();
    }

    /**
     * Item height example: on a 1080 px wide screen where 36 dp is 108 px, (1080 - 108) / 2 = 486
     * px per column, and 486 * 221 / 159 = 675 px with integer division.
     */
    @Override
    public void initView(View root) {
        recyclerView = root.findViewById(R.id.fun_video_list);
        refreshLayout = root.findViewById(R.id.fun_list_refresh);

        // two columns, each item kept at a 159:221 width-to-height ratio
        itemHeight = (DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dpToPx(activity, 36.0F)) / 2 * 221 / 159;
    }

    /**
     * Upload comes first because the swap request carries the uploaded image URL rather than the
     * bitmap.
     */
    private void startFaceSwap(Bitmap bitmap){
        FileUploader.upload(bitmap, activity, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                String url = files.getUrl();

                // The helper is created on the first successful upload and reused afterwards. Its
                // callback shows the result dialog on success and a toast on error.
                if(swapHelper == null)
                    swapHelper = new FaceSwapHelper(activity, FunPhotoFragment.this, new FaceSwapHelper.Callback() {
                        @Override
                        public void onSuccess(String faceswapId) {
                            showSwapTip();
                        }

                        @Override
                        public void error(int code, String message) {
                            ToastUtil.show("换脸失败");
                        }
                    });

                Faceswap faceswap = new Faceswap();
                faceswap.setType(type);
                faceswap.setSourceImg(url);
                // The template link is used as both the swap target and the cover.
                faceswap.setTarget(link);
                faceswap.setCover(link);

                swapHelper.submit(faceswap);
            }

            @Override
            public void error(int code, String message) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the camera thumbnail from the "data" extra, which ACTION_IMAGE_CAPTURE returns
        // when no output URI is given. data is dereferenced without a null check here, unlike the
        // launchIntent path.
        if (requestCode == 201 && resultCode == activity.RESULT_OK) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            startFaceSwap(bitmap);
        }
    }

    private void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no app can handle the capture intent, nothing is launched and the tap has no
        // visible effect.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null)
           launchIntent(cameraIntent, new ActivityResultCallback<ActivityResult>() {
               @Override
               public void onActivityResult(ActivityResult o) {
                   // The result is checked for RESULT_OK and for a non-null Intent before the
                   // extras are read, so a cancelled capture does nothing.
                   if (o.getResultCode() == Activity.RESULT_OK && o.getData() != null) {
                       Bitmap bitmap = (Bitmap) o.getData().getExtras().get("data");
                       startFaceSwap(bitmap);
                   }
               }
           });
    }

    private void requestCameraPermissions(){
        String [] pers;

        // From API 33 (TIRAMISU), image access is covered by READ_MEDIA_IMAGES instead of the
        // external storage permissions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            pers = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        }else {
            pers = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // The camera opens directly only when every listed permission is already granted;
        // otherwise EasyPermissions shows the rationale and asks for them.
        if (!EasyPermissions.hasPermissions(activity, pers)) {
            EasyPermissions.requestPermissions(this
                    , "此功能需要使用相机和文件读写权限"
                    , 0x009807
                    , pers);
        } else {
            openCamera();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData(){
        // The loader is built once. Its callback reads pageNum when each response arrives, not
        // when the request is made.
        if(swapRequest == null){
            swapRequest = new FaceSwapListLoader(activity, this, new FaceSwapListLoader.Callback() {
                @Override
                public void onLoaded(List<Faceswap> list) {

                    // Example: a refresh sets pageNum to 1, a page of 20 replaces the list and
                    // pageNum becomes 2. The next load-more then asks for page 2 and appends it.
                    // An empty page leaves pageNum unchanged, so the same page is asked for again.
                    if (pageNum == 1) {
                        faceAdapter.replaceItems(list);
                    } else {
                        faceAdapter.appendItems(list);
                    }

                    if(list.size() > 0)
                        pageNum ++;
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {
                    // Both indicators are ended because finish does not know whether a refresh or
                    // a load-more started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }

        // Each request is a fresh Faceswap carrying type 0 and the current page number and page
        // size.
        Faceswap faceswap = new Faceswap();
        faceswap.setType(0);
        faceswap.setPageNum(pageNum);
        faceswap.setPageSize(pageSize);
        swapRequest.load(faceswap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout){
        pageNum = 1;
        loadData();
    }
    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout){
        loadData();
    }
    /**
     * Routes the loading indicator through the refresh layout. autoRefresh also fires onRefresh,
     * which reloads page 1. The null check covers calls made before initView.
     */
    @Override
    public void onLoadingShown(String message){
        if(refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    public class FaceAdapter extends RecyclerView.Adapter<FaceViewHolder>{
        @Override
        public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);
            return new FaceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FaceViewHolder holder, int position) {
            bindItem(holder, position);
        }

        protected void bindItem(final FaceViewHolder holder, int position){
            final Faceswap faceswap = dataList.get(position);

            // The image is loaded only for a non-null entry.
            if(faceswap != null)
                ImageLoader.load(activity, faceswap.getLink(), holder.image);

            // The listener captures the entry bound at this moment, not the position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION; taps on a holder that is being removed or
                    // rebound are ignored.
                    if(holder.getBindingAdapterPosition() != -1) {
                        type = faceswap.getType();
                        link = faceswap.getLink();
                        requestCameraPermissions();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList == null? 0:dataList.size();
        }

        public void appendItems(List<Faceswap> items){
            if(items == null) return;
            dataList.addAll(items);
            // Example: 20 existing items plus 20 new ones gives size 40, so the insert is reported
            // from position 20 with a count of 20.
            notifyItemRangeInserted(dataList.size() - items.size(), items.size());
        }

        public void replaceItems(List<Faceswap> items){
            if(items == null) return;
            dataList.clear();
            dataList.addAll(items);
            // The whole list is replaced, so a full data-set change is reported rather than a
            // range.
            notifyDataSetChanged();
        }
    }

    /**
     * An inner, non-static class so that it can read itemHeight. It hides the sign and convert
     * views, which this photo list does not use.
     */
    public class FaceViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public ImageView signImage;
        public TextView convertText;

        public FaceViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.fun_video);
            signImage = itemView.findViewById(R.id.video_sign);
            convertText = itemView.findViewById(R.id.convert_text);
            signImage.setVisibility(View.GONE);
            convertText.setVisibility(View.GONE);
            // getLayoutParams is non-null here because onCreateViewHolder inflates with the parent
            // (attach false), which gives the item the parent's layout params.
            itemView.getLayoutParams().height = itemHeight;
        }
    }

    /**
     * The positive button has an empty handler, so pressing it only closes the dialog.
     */
    private void showSwapTip(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("换脸结果");
        builder.setMessage("已开始换脸,您可至示例资讯APP-“我的”-“趣味服务”中查看换脸结果。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
