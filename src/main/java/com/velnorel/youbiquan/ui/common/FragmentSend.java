/*
 * Composes and submits either a feed post (send type 1) or a comment (send type 2) made of text,
 * hashtags and photos. Arguments packed by newInstance are read back in onCreate. init then sets
 * the hint, the photo limit, an optional preset topic tag and the send bar; the send bar's photo
 * action and taps on the grid open the picker or the preview. Their results come back through
 * customOnActivityResult, which rebuilds the photo grid. The publish menu item checks login and
 * calls clickSureBtn, which either hands photo posts to AsynSubmitService and finishes, or sends
 * text-only content directly through sendTrends or sendComment.
 */
package com.velnorel.youbiquan.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.common.PhotoDragTableController;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.common.drag.DragTableViewFragment;
import com.velnorel.youbiquan.common.drag.ViewAttr;
import com.velnorel.youbiquan.model.common.SendPhotoModel;
import com.velnorel.youbiquan.model.common.SendViewActionType;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.ui.common.photo.MutilPhotoUtil;
import com.velnorel.youbiquan.ui.common.photo.PhotoPreviewActivity;
import com.velnorel.youbiquan.ui.common.photo.PhotoSelectActivity;
import com.velnorel.youbiquan.ui.login.utils.LoginUtils;
import com.velnorel.youbiquan.utils.ActivityDelayActionUtils;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.ToastUtils;
import com.velnorel.youbiquan.widget.SendView;
import com.velnorel.youbiquan.widget.dialog.TipsBaseDialog;
import com.velnorel.youbiquan.widget.text.EnumHashTagType;
import com.velnorel.youbiquan.widget.text.HashTagForumEditText;
import com.velnorel.youbiquan.widget.toolbar.CustomToolbar;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.user.bean.entity.User;

import java.util.ArrayList;
import java.util.List;

public class FragmentSend extends DragTableViewFragment<SendPhotoModel> {

	/**
	 * Request code shared by the photo picker and the photo preview; customOnActivityResult
	 * handles both the same way, replacing the whole grid with the returned paths.
	 */
	public static final int REQUEST_CODE_EDIT_IMG = 100;

	private LayoutInflater mInflater;
	/**
	 * Holds the photo entries shown in the drag grid; clickSureBtn, clickItem and
	 * customOnActivityResult all read or replace its entity list.
	 */
	private PhotoDragTableController mController;
	private CustomToolbar toolbar;

	private View imgContainer;


	// 1动态2评论
	private int sendType;
	private HashTagForumEditText inputEt;
	private SendView mSendView;
	private String objId;
	private int objType;
	private Topic topic;
	private TipsBaseDialog tipDialog;
	// 最大的图片数量
	private int maxCount;



	private User user;



	/**
	 * Stores the values under SendActivity's extra keys so onCreate can read them back; user and
	 * topic may be null and go in as serializable extras.
	 */
	public static FragmentSend newInstance(int objType, int type, String objId, User user, Topic topic) {

		FragmentSend myFragment = new FragmentSend();
		Bundle bundle = new Bundle();
		bundle.putInt(SendActivity.EXTRA_OBJ_TYPE, objType);
		bundle.putString(SendActivity.EXTRA_OBJ_ID, objId);
		bundle.putInt(SendActivity.EXTRA_SEND_TYPE, type);
		bundle.putSerializable(SendActivity.EXTRA_USER,user);
		bundle.putSerializable(SendActivity.EXTRA_TOPIC, topic);
		myFragment.setArguments(bundle);

		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments the fields keep 0 and null, so init treats the screen as a reply with
		// no user and keeps the nine-photo limit.
		if (arguments != null) {
			objType = arguments.getInt(SendActivity.EXTRA_OBJ_TYPE);
			objId = arguments.getString(SendActivity.EXTRA_OBJ_ID);
			sendType = arguments.getInt(SendActivity.EXTRA_SEND_TYPE);
			user = (User) arguments.getSerializable(SendActivity.EXTRA_USER);
			topic = (Topic) arguments.getSerializable(SendActivity.EXTRA_TOPIC);
		}
	}

	@Override
	protected void init() {



		initNavigationBar();

		tipDialog = new TipsBaseDialog(getActivity());

		inputEt = (HashTagForumEditText) mainView.findViewById(R.id.input_et);
		// Type 1 gets the post hint; any other type gets a reply hint, which names the replied-to
		// user after the AT start string when a user was passed.
		if (sendType == 1) {
			inputEt.setHint("发布动态");
		} else if (user == null) {
			inputEt.setHint("回复");
		} else{
			inputEt.setHint("回复" + EnumHashTagType.AT.getStartString() + user.getUserName());
		}

		// The limit is passed to both the picker and the preview; customOnActivityResult also uses
		// it to decide whether an add placeholder fits.
		maxCount = 9;
		if (sendType == 2) {
			// 回复只能有一个图片
			maxCount = 1;
		}

		// A passed topic is inserted into the text as a topic hashtag, and the trailing space
		// separates it from what the user types next.
		if (topic != null) {
			HashTag hashTag = HashTag.getHashTag(EnumHashTagType.TOPIC);
			hashTag.setSubType(IntegerUtils.parseToInt(topic.getTopicType()));
			inputEt.addHashTag(true, hashTag, LongUtils.parseToLong(topic.getTopicId()), topic.getTopicContent());
			inputEt.append(" ");
		}

		imgContainer = mainView.findViewById(R.id.dragTableLayout_parent);

		mSendView = (SendView) mainView.findViewById(R.id.mSendView);
		mSendView.setType(objType,sendType);
		mSendView.setPostEt(inputEt);
		mSendView.setClickActionBtnListener(new SendView.ClickActionBtnListener() {
			@Override
			public void doAction(SendViewActionType type) {
				switch (type) {
					case PHOTO:
						// 打开图片选择页面
						PhotoSelectActivity.enterActivityForResult(getActivity(), maxCount, REQUEST_CODE_EDIT_IMG);
						break;
					case AT:
						inputEt.doHashTagAction(EnumHashTagType.AT, true);
						break;
					case TOPIC:
						inputEt.doHashTagAction(EnumHashTagType.TOPIC, true);
						break;
				}
			}
		});

		// Padding around the dragged-photo window; refreshWindowView adds it on each side, so 5dp
		// on a 2x screen is 10px and turns a 200px item into a 220px-wide window.
		BG_OFFSET = DipUtils.dip2px(getActivity(), 5.0f);
		dragTableLayout.initSize(screenWidth, -1, 5, 0);
		mController = new PhotoDragTableController(this);
		dragTableLayout.setController(mController);
	}

	private void initNavigationBar() {
		toolbar = (CustomToolbar)mainView.findViewById(R.id.navigationBar);
		// Makes the standard title text invisible; the send type picks the extended title instead,
		// and a type other than 1 or 2 gets none.
		toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 0));
		if (sendType == 2) {
			toolbar.setExtendsTitle("发布评论");
		} else if (sendType == 1) {
			toolbar.setExtendsTitle("发布动态");
		}
		toolbar.setNavigationIcon(R.drawable.titlebar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		// Menu item id 1 is the publish button; clickSureBtn disables it, and the failure
		// callbacks of sendTrends and sendComment re-enable it by the same id.
		toolbar.addTextMenuItem(0, 1, 1, "发表");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case 1:
						// When isLogin returns true the post goes out at once; otherwise the
						// listener's success callback submits it after login.
						if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
							@Override
							public void success(boolean register) {
								clickSureBtn();
							}
						})) {
							clickSureBtn();
						}
						break;
				}
				return false;
			}
		});
	}

	private void clickSureBtn() {
		String content = inputEt.getText().toString();
		if(TextUtils.isEmpty(content) && CollectionsUtils.isEmpty(mController.getEntityList())){
			ToastUtils.showMsgByShort(getActivity(),"请输入内容");
		}else {
			// Disabled before any request so repeated taps cannot submit twice; the photo path
			// never re-enables it because the activity finishes right away.
			toolbar.getMenu().findItem(1).setEnabled(false);
			List<SendPhotoModel> photos = mController.getEntityList();
			// Posts with photos go to AsynSubmitService and the screen closes without waiting;
			// text-only posts are sent in place and wait for the response.
			if(!CollectionsUtils.isEmpty(photos)){
				// 需要上传的图片
				ArrayList<String> extraImgs = new ArrayList<String>();
				for(int i = 0; i < photos.size(); i++){
					// Skips entries with no file path, so the add placeholder, which
					// customOnActivityResult creates without one, is not uploaded.
					if(!TextUtils.isEmpty(photos.get(i).getFile())){
						extraImgs.add(photos.get(i).getFile());
					}
				}

				// 启动一个服务上传
				Intent intent = new Intent(getActivity(),AsynSubmitService.class);

				PostRequest postRequest = new PostRequest();
				// Comment requests carry the target object; when replying to a user, that user's
				// AT resource goes first in the related list, followed by any typed hashtags, and
				// the content gets the reply prefix, all the same as in sendComment.
				if (sendType == 2) {

					postRequest.setObjId(objId);
					postRequest.setObjType(objType);
					if(user != null){
						FeedResource feedResource = new FeedResource();
						feedResource.setContent(EnumHashTagType.AT.getStartString() + user.getUserName());
						feedResource.setObjType(ContentTypeDef.USER);
						feedResource.setObjId(LongUtils.parseToStr(user.getUserId()));
						List<FeedResource> feedResourceList = new ArrayList<FeedResource>();
						feedResourceList.add(feedResource);
						if(!CollectionsUtils.isEmpty(inputEt.getHashTagList())) {
							feedResourceList.addAll(inputEt.getHashTagList());
						}
						postRequest.setRelatedResource(feedResourceList);
						postRequest.setContent("回复" + EnumHashTagType.AT.getStartString() + user.getUserName() + ": " + content);
					}else {
						postRequest.setContent(content);
						postRequest.setRelatedResource(inputEt.getHashTagList());
					}

				} else {

					postRequest.setContent(content);
					postRequest.setRelatedResource(inputEt.getHashTagList());

				}

				// The service receives the send type, the prepared request and the list of local
				// image paths under these keys.
				intent.putExtra("extra_type", sendType);
				intent.putExtra("extra_request", postRequest);
				intent.putExtra("extra_imgs", extraImgs);
				getActivity().startService(intent);

				getActivity().finish();

			}else {
				if(sendType == 1){
					sendTrends(content);
				}else if (sendType == 2) {
					sendComment(content);
				}

			}


		}



	}

	/**
	 * Shows a loading dialog, builds the comment request and posts it; success notifies receivers
	 * and closes the screen after a delay, while any failure re-enables publish.
	 */
	private void sendComment(String content) {
		tipDialog.showLoadingDialog("发送中..");
		PostRequest request = new PostRequest();

		request.setObjId(objId);
		request.setObjType(objType);
		if(user != null){
			FeedResource feedResource = new FeedResource();
			feedResource.setContent(EnumHashTagType.AT.getStartString() + user.getUserName());
			feedResource.setObjType(ContentTypeDef.USER);
			feedResource.setObjId(LongUtils.parseToStr(user.getUserId()));
			List<FeedResource> feedResourceList = new ArrayList<FeedResource>();
			feedResourceList.add(feedResource);
			if(!CollectionsUtils.isEmpty(inputEt.getHashTagList())) {
				feedResourceList.addAll(inputEt.getHashTagList());
			}
			request.setRelatedResource(feedResourceList);
			// For a user named amy and the text hi, the content becomes the reply word, the AT
			// start string, then "amy: hi".
			request.setContent("回复" + EnumHashTagType.AT.getStartString() + user.getUserName() + ": " + content);
		}else {
			request.setContent(content);
			request.setRelatedResource(inputEt.getHashTagList());
		}

		YbqApiClient.postComment(request, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if(response.success()){
					tipDialog.showSuccess("发送成功");
					// Local broadcast carrying the commented object's type and id, so receivers
					// can tell which object got the comment.
					Intent intent = new Intent("action_send_comments_success");
					intent.putExtra("extra_obj_type", objType);
					intent.putExtra("extra_obj_id", objId);
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					ActivityDelayActionUtils.delayFinish(getActivity());
				}else {
					// A rejected request shows the server's message, while onFail covers
					// request-level errors with a generic network message.
					tipDialog.showFail(response.getMsg());
					toolbar.getMenu().findItem(1).setEnabled(true);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
				toolbar.getMenu().findItem(1).setEnabled(true);
			}
		});

	}

	/**
	 * Text-only post: the request carries just the content and the typed hashtags, with no object
	 * id or type.
	 */
	private void sendTrends(String content) {
		tipDialog.showLoadingDialog("发表中..");

		PostRequest request = new PostRequest();

		request.setContent(content);
		request.setRelatedResource(inputEt.getHashTagList());

		YbqApiClient.postTrends(getActivity(), request, new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if(response.success()){
					tipDialog.showSuccess("发表成功");
					// Sent with no extras, since a post has no target object.
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_send_trends_success"));
					ActivityDelayActionUtils.delayFinish(getActivity());
				}else {
					tipDialog.showFail(response.getMsg());
					toolbar.getMenu().findItem(1).setEnabled(true);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				tipDialog.showNetError();
				toolbar.getMenu().findItem(1).setEnabled(true);
			}
		});

	}


	@Override
	protected int setLayout() {
		return R.layout.fragment_send;
	}

	/**
	 * Provides the view for the dragged photo; it is inflated with no parent, and
	 * refreshWindowView later sets its size and image.
	 */
	@Override
	protected View setWindowView() {
		// 设置移动窗口图片
		mInflater = LayoutInflater.from(getActivity());
		View windowView = mInflater.inflate(R.layout.send_view_photo_item, null);
		return windowView;
	}

	@Override
	protected void listChanged(int fromIndex, int toIndex) {

	}

	@Override
	protected void clickItem(int position, View view) {
		// The ignored entry is the add placeholder appended in customOnActivityResult, so tapping
		// it opens the picker rather than a preview.
		if(mController.getItem(position).isIgnored()){
			// 打开图片选择页面
			PhotoSelectActivity.enterActivityForResult(getActivity(), maxCount, REQUEST_CODE_EDIT_IMG);
		}else {
			// 打开图片预览页面
			ArrayList<String> urls = new ArrayList<String>();
			// Preview paths skip empty entries; the placeholder is only ever last, so the tapped
			// position still points at the right photo.
			for(int i = 0; i < mController.getEntityList().size(); i++){
				String file = mController.getEntityList().get(i).getFile();
				if(!TextUtils.isEmpty(file)){
					urls.add(file);
				}
			}
			PhotoPreviewActivity.enterActivityForResult(getActivity(), urls, position, maxCount, REQUEST_CODE_EDIT_IMG);
		}

	}

	@Override
	protected void refreshWindowView(View location, ViewAttr<SendPhotoModel> dragViewAttr, WindowManager.LayoutParams mWindowLayoutParams) {
		// The window matches the dragged item's width and the grid's item height, each widened by
		// BG_OFFSET on both sides.
		this.mWindowLayoutParams.width = dragViewAttr.getView().getWidth() + (BG_OFFSET * 2);
		this.mWindowLayoutParams.height = dragTableLayout.itemHeight + (BG_OFFSET * 2);
		ImageView imgViiew = (ImageView) location.findViewById(R.id.photo_iv);
		// The model holds a local path, so the file scheme is prefixed for the image loader.
		ImageLoader.getInstance().displayImage("file://" + dragViewAttr.getModel().getFile(), imgViiew, DisplayImageOptionsUtil.getNormalImageOptions());
	}

	@Override
	protected void pressedChangeBackground(View v) {
	}

	@Override
	protected void touchUpChangeBackground(View v) {
	}

	/**
	 * 由所在的Activity转发的页面回调
	 *
	 * @param requestCode 回调标示
	 * @param resultCode 是否是正确的回调
	 * @param data  回调返回的数据
	 */
	public void customOnActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is passed to the input first, whatever its request code or result; the null
		// check covers results arriving before init has set the input.
		if(inputEt != null)
			inputEt.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				case REQUEST_CODE_EDIT_IMG:
					// 图片选择
					if(data == null){
						return;
					}

					// The returned list replaces the grid entirely instead of adding to it.
					List<String> photos = (List<String>)data.getSerializableExtra("result_photos");
					if(photos != null){
						List<SendPhotoModel> sendPhotoList = new ArrayList<>();
						for(int i = 0; i < photos.size(); i++){
							SendPhotoModel sendPhotoModel = new SendPhotoModel();
							sendPhotoModel.setFile(photos.get(i));
							sendPhotoList.add(sendPhotoModel);
						}
						// A placeholder is appended only when there is room: with a limit of 9,
						// three photos give four entries and nine photos give nine; with a
						// comment's limit of 1 none is ever added, and an empty list clears the
						// grid.
						if(sendPhotoList.size() > 0 && sendPhotoList.size() < maxCount){
							SendPhotoModel addPhotoModel = new SendPhotoModel();
							addPhotoModel.setIgnored(true);
							sendPhotoList.add(addPhotoModel);
						}
						mController.notifyDataSetChanged(sendPhotoList);

					}
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static selection held by MutilPhotoUtil so the next send screen does not
		// start with this one's picks.
		MutilPhotoUtil.selectImg.clear();
	}
}
