/*
 * Builds the cell views for a draggable list of SendPhotoModel entries. An entry flagged ignored
 * is drawn as the add-photo cell, with no delete corner. Every other entry loads its local file
 * through Universal Image Loader and gets a delete corner. Deleting removes the file from the
 * shared MutilPhotoUtil.selectImg and the entry from the entity list, then drops or restores a
 * trailing file-less entry before notifyDataSetChanged.
 */
package com.velnorel.youbiquan.adapter.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.youbiquan.common.drag.BaseDragTableController;
import com.velnorel.youbiquan.common.drag.DragTableViewFragment;
import com.velnorel.youbiquan.common.drag.ViewAttr;
import com.velnorel.youbiquan.model.common.SendPhotoModel;
import com.velnorel.youbiquan.ui.common.photo.MutilPhotoUtil;

public class PhotoDragTableController extends BaseDragTableController<SendPhotoModel> {
    private LayoutInflater inflater;
    private Activity activity;
    private DisplayImageOptions mOptions;

    public PhotoDragTableController(DragTableViewFragment<SendPhotoModel> fragment) {
        super(fragment);
        activity = fragment.getActivity();
        inflater = LayoutInflater.from(fragment.getActivity());
        // One grey colour is the placeholder for empty URIs, failed loads and loads in progress.
        int eee = activity.getResources().getColor(R.color.c_eee);
        // RGB_565 stores 2 bytes per pixel instead of 4, and images are cached in both memory and
        // disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(eee))
                .showImageOnFail(new ColorDrawable(eee)).showImageOnLoading(new ColorDrawable(eee))
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override public View getView(final int position, ViewGroup viewGroup, SendPhotoModel item, ViewAttr<SendPhotoModel> viewAttr) {
        View rowView = inflater.inflate(R.layout.send_view_photo_item, null);
        ImageView img = (ImageView) rowView.findViewById(R.id.photo_iv);
        View cornerIv = rowView.findViewById(R.id.del_photo_corner_icon);
        if (item.isIgnored()) {
            img.setImageResource(R.drawable.send_add_photo_icon);
            cornerIv.setVisibility(View.GONE);
        } else {
            cornerIv.setVisibility(View.VISIBLE);
            cornerIv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // position is fixed when the view is built, so the tap acts on whichever entry
                    // holds that index at click time.
                    String removeFile = getItem(position).getFile();
                    MutilPhotoUtil.selectImg.remove(removeFile);
                    getEntityList().remove(position);
                    // Before deletion there might be one photo plus a trailing entry with no file;
                    // that entry is then removed too, leaving the list empty.
                    if (getEntityList().size() == 1 && TextUtils.isEmpty(getEntityList().get(0)
                            .getFile())) {
                        getEntityList().remove(0);
                    } else if (getEntityList().size() == 8 && !TextUtils.isEmpty(getEntityList().get(getEntityList().size() - 1)
                            .getFile())) {
                        // Before deletion there might be 9 photos and no file-less entry; 8
                        // entries then remain, the last has a file, and an ignored entry is
                        // appended. If the last entry already had no file, nothing is added.
                        SendPhotoModel addPhotoModel =  new SendPhotoModel();
                        addPhotoModel.setIgnored(true);
                        getEntityList().add(addPhotoModel);
                    }
                    notifyDataSetChanged();
                }
            });
            ImageLoader.getInstance()
                    .displayImage("file://" + item.getFile(), img,
                            mOptions);
        }
        return rowView;
    }
}
