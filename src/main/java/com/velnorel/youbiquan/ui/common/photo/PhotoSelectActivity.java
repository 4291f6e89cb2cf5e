/*
 * Edits the shared static list MutilPhotoUtil.selectImg in place while the user browses.
 * initStatus snapshots that list and reads the limit. initData gets the storage permission and
 * then calls loadPhotos, which fills the album list off the main thread and shows the "all" album.
 * Taps on the grid toggle photos in the shared list, and preview hands a copy of it to
 * PhotoPreviewActivity. Every exit goes through finish, which writes the snapshot back unless
 * finishWithResult ran first.
 */
package com.velnorel.youbiquan.ui.common.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.youbiquan.ui.base.swipeback.SwipeBackActivity;
import com.velnorel.youbiquan.utils.ActivityStartMananger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to maxCount local photos, from all photos or one album, into MutilPhotoUtil.selectImg;
 * done returns them as MutilPhotoUtil.RESULT_PHOTOS, leaving any other way restores the selection.
 */
public class PhotoSelectActivity extends SwipeBackActivity {

	/**
	 * Key of the album built from every photo, so showAlbum can tell it from real bucket names and
	 * show "所有图片" instead.
	 */
	private static final String ALL_PHOTO_KEY = "all_photo_key_111111111111";
	private static final int REQUEST_CODE_PREVIEW = 1;

	private int maxCount;
	/**
	 * Selection as it stood when the screen opened, restored by finish when the user leaves
	 * without confirming.
	 */
	private final List<String> originList = new ArrayList<String>();
	/**
	 * Set only by finishWithResult, so finish keeps the edited selection instead of rolling it
	 * back.
	 */
	private boolean isSaveEdit;
	/**
	 * The list of the album on screen, replaced by showAlbum. The grid adapter and the tap handler
	 * both index into it, and it stays empty until photos load.
	 */
	private List<String> photos = new ArrayList<String>();
	private PhotoGridAdapter mGridAdapter;
	private PhotoAlbumAdapter mAlbumAdapter;
	private ListView albumListView;
	private TextView albumBtn;
	private DisplayImageOptions options;

	/**
	 * The limit travels as "extra_max_count"; initStatus falls back to 9 when it is missing.
	 */
	public static void enterActivityForResult(Activity activity, int maxCount, int requestCode) {
		Intent intent = new Intent(activity, PhotoSelectActivity.class);
		intent.putExtra("extra_max_count", maxCount);
		ActivityStartMananger.startActivityForResult(activity, intent, requestCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_select;
	}

	@Override
	protected boolean initStatus() {
		maxCount = getIntent().getIntExtra("extra_max_count", 9);
		// The copy is taken before any tap changes the shared list, so it is the state to roll
		// back to.
		originList.addAll(MutilPhotoUtil.selectImg);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.local_photo_default_icon).build();
		return true;
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.setExtendsTitle("选择图片");
		toolbar.addTextMenuItem(0, 1, 1, "完成");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				finishWithResult();
				return true;
			}
		});
		refreshCount();
	}

	@Override
	protected void initView() {
		albumBtn = (TextView) findViewById(R.id.album_btn);
		albumListView = (ListView) findViewById(R.id.album_listView);
		mAlbumAdapter = new PhotoAlbumAdapter(this);
		albumListView.setAdapter(mAlbumAdapter);
		GridView gridView = (GridView) findViewById(R.id.photo_gridView);
		mGridAdapter = new PhotoGridAdapter();
		gridView.setAdapter(mGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String photo = photos.get(position);
				// The tap toggles the photo: a selected one is removed; an unselected one is added
				// only when MutilPhotoUtil.checkSelectImg returns true for maxCount.
				if (MutilPhotoUtil.isSelected(photo)) {
					MutilPhotoUtil.selectImg.remove(photo);
				} else if (MutilPhotoUtil.checkSelectImg(mActivity, maxCount)) {
					MutilPhotoUtil.selectImg.add(photo);
				}
				mGridAdapter.notifyDataSetChanged();
				refreshCount();
			}
		});
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Pair<String, List<String>> album = mAlbumAdapter.getItem(position);
				showAlbum(album);
				// The album list closes once an album is picked; the album button toggles it open
				// again.
				albumListView.setVisibility(View.GONE);
			}
		});
		albumBtn.setOnClickListener(this);
		findViewById(R.id.preview_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		} else {
			// The answer arrives in onRequestPermissionsResult. If the permission is refused,
			// loadPhotos never runs and the grid stays empty.
			ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, because exactly one permission was requested.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		}
	}

	/** Reads the photos, newest first, off the main thread, grouped into albums after "all". */
	private void loadPhotos() {
		new Thread() {
			@Override
			public void run() {
				final List<String> all = new ArrayList<String>();
				// A LinkedHashMap keeps albums in order of first appearance. The query is newest
				// first, so albums end up ordered by their newest photo. For example, A(Camera),
				// B(Screenshots), C(Camera) gives all=[A,B,C], Camera=[A,C], Screenshots=[B].
				final Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
						null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Column 1 is BUCKET_DISPLAY_NAME and column 0 is DATA, the file path,
						// following the projection order.
						List<String> bucket = buckets.get(cursor.getString(1));
						if (bucket == null) {
							bucket = new ArrayList<String>();
							buckets.put(cursor.getString(1), bucket);
						}
						bucket.add(cursor.getString(0));
						all.add(cursor.getString(0));
					}
					cursor.close();
				}
				// The adapters and views are only touched back on the UI thread. When no photo was
				// found, nothing is added and the grid stays empty.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (all.isEmpty()) {
							return;
						}
						// The synthetic "all" album is added first, so it heads the album list and
						// is the one shown after loading.
						Pair<String, List<String>> allAlbum = new Pair<String, List<String>>(ALL_PHOTO_KEY, all);
						mAlbumAdapter.addItem(allAlbum);
						for (Map.Entry<String, List<String>> bucket : buckets.entrySet()) {
							mAlbumAdapter.addItem(new Pair<String, List<String>>(bucket.getKey(), bucket.getValue()));
						}
						mAlbumAdapter.notifyDataSetChanged();
						showAlbum(allAlbum);
					}
				});
			}
		}.start();
	}

	private void showAlbum(Pair<String, List<String>> album) {
		// The album's own list is used, not a copy, so positions in the grid map straight onto it.
		photos = album.second;
		albumBtn.setText(ALL_PHOTO_KEY.equals(album.first) ? "所有图片" : album.first);
		mGridAdapter.notifyDataSetChanged();
	}

	private void refreshCount() {
		int count = MutilPhotoUtil.selectImg.size();
		// Menu item 1 is the one added in initNavigationBar. With 3 photos picked and a limit of 9
		// it reads "完成(3/9)"; with none picked it reads plain "完成".
		toolbar.setMenuItemTitle(1, count > 0 ? "完成(" + count + "/" + maxCount + ")" : "完成");
	}

	private void finishWithResult() {
		isSaveEdit = true;
		Intent intent = new Intent();
		// The result gets its own list, so later changes to the shared static list do not reach
		// the caller's copy.
		intent.putExtra(MutilPhotoUtil.RESULT_PHOTOS, new ArrayList<String>(MutilPhotoUtil.selectImg));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_btn) {
			albumListView.setVisibility(albumListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v.getId() == R.id.preview_btn && !MutilPhotoUtil.selectImg.isEmpty()) {
			PhotoPreviewActivity.enterActivityForResult(this, new ArrayList<String>(MutilPhotoUtil.selectImg), 0,
					maxCount, REQUEST_CODE_PREVIEW);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from preview confirms straight away. Any other result redraws the checkboxes
		// and the count from the shared list, so they match whatever it now holds.
		if (requestCode == REQUEST_CODE_PREVIEW) {
			if (resultCode == RESULT_OK) {
				finishWithResult();
			} else {
				mGridAdapter.notifyDataSetChanged();
				refreshCount();
			}
		}
	}

	@Override
	public void finish() {
		// Every call to finish restores the snapshot unless finishWithResult set the flag first.
		if (!isSaveEdit) {
			MutilPhotoUtil.selectImg.clear();
			MutilPhotoUtil.selectImg.addAll(originList);
		}
		super.finish();
	}

	/**
	 * Reads the outer photos field on every call, so swapping that field and calling
	 * notifyDataSetChanged is enough to show another album.
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public String getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every bind sets both the image and the checkbox again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_photo_select_item, parent, false);
			}
			String photo = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + photo,
					(ImageView) convertView.findViewById(R.id.photo_iv), options);
			((CheckBox) convertView.findViewById(R.id.checkBox)).setChecked(MutilPhotoUtil.isSelected(photo));
			return convertView;
		}
	}
}
