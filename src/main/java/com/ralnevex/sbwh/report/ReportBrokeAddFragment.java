/*
 * Form for filing a new report under the menu given in the "currentMenu" argument. The header's
 * submit button checks the title and text, then uploads them as a multipart request together with
 * every photo or video path collected from the capture activities. On an "ok" reply it broadcasts
 * BROADCAST with the value "ok", confirms with a toast and closes the host activity. The sending
 * flag blocks a second upload until the first one finishes.
 */
package com.ralnevex.sbwh.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.report.takephoto.TakePhotoActivity;
import com.ralnevex.sbwh.report.takevideo.TakeVideoActivity;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The new report form of a menu (argument "currentMenu"): title, text, photos and videos taken for
 * it; sent as the member, after which the member's list is told to load again.
 */
public class ReportBrokeAddFragment extends Fragment {

	/**
	 * Used as both the action and the extra key of the broadcast sent after a successful upload;
	 * the extra carries "ok".
	 */
	static final String BROADCAST = "com.ralnevex.sbwh.report.ReportBrokeAddFragment.ReportBrokeAddBroadCastTAG";
	/**
	 * Request codes that tell onActivityResult whether a photo path or a video path came back.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int TAKE_VIDEO = 2;

	private EditText titleEdit;
	private EditText contentEdit;
	/**
	 * Paths of captured files in capture order. A file's index becomes its upload part name,
	 * file0, file1 and so on, and filesAdapter shows this same list.
	 */
	private final List<String> files = new ArrayList<String>();
	private ArrayAdapter<String> filesAdapter;
	/**
	 * True from the start of an upload until onFinish, so repeated submit taps send only once.
	 */
	private boolean sending;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.report_add, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.report_add_head_ph);
		head.setTitle(getString(R.string.report_add_title));
		head.setButtonsVisible(false, false, true, false, false, true);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		head.setSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		titleEdit = (EditText) root.findViewById(R.id.report_add_title_et);
		contentEdit = (EditText) root.findViewById(R.id.report_add_content_et);
		// The adapter wraps files directly, so adding a path and calling notifyDataSetChanged is
		// enough to show it.
		filesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.trade_unions_category_item, R.id.trade_unions_category_item_tv, files);
		((ReportUpLoadImgEtc) root.findViewById(R.id.report_add_files_gv)).setAdapter(filesAdapter);
		root.findViewById(R.id.report_add_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), TakePhotoActivity.class), TAKE_PHOTO);
			}
		});
		root.findViewById(R.id.report_add_video_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), TakeVideoActivity.class), TAKE_VIDEO);
			}
		});
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, or a result without data, adds nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Any request code other than TAKE_PHOTO reads "video_path".
		String path = data.getStringExtra(requestCode == TAKE_PHOTO ? "image_path" : "video_path");
		// Only paths whose file exists are kept, so a capture that wrote nothing leaves the list
		// unchanged.
		if (path != null && new File(path).exists()) {
			files.add(path);
			filesAdapter.notifyDataSetChanged();
		}
	}

	private void submit() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Both fields must be non-empty after trimming, so whitespace alone counts as empty.
		if (title.length() == 0 || content.length() == 0) {
			Toast.makeText(getActivity(), R.string.report_add_empty_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		Member member = (Member) ObjectCache.getInstance().get("Member");
		// Without a cached member, or while an upload is running, submit returns without any
		// message.
		if (member == null || sending) {
			return;
		}
		RequestParams params = new RequestParams();
		// Missing arguments send type 0.
		params.put("type", String.valueOf(getArguments() == null ? 0 : getArguments().getInt("currentMenu")));
		params.put("uid", String.valueOf(member.getId()));
		params.put("title", title);
		params.put("content", content);
		try {
			// Part names follow list order: two files go out as file0 and file1.
			for (int i = 0; i < files.size(); i++) {
				params.put("file" + i, new File(files.get(i)));
			}
		} catch (FileNotFoundException e) {
			// A file removed since capture makes RequestParams throw FileNotFoundException.
			// Nothing is sent and sending stays false.
			Toast.makeText(getActivity(), R.string.report_add_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after all parameters are built, so the early returns above never leave it true.
		sending = true;
		HttpRequester.upload(ReportConfig.BROKE_ADD_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String answer) {
				// The reply may arrive after the fragment is detached; getActivity is then null
				// and the reply is dropped.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				try {
					String message = new JSONObject(answer).optString("message");
					if ("ok".equals(message)) {
						// The broadcast goes out before finish, so listeners hear of the new
						// report although this screen closes.
						activity.sendBroadcast(new Intent(BROADCAST).putExtra(BROADCAST, "ok"));
						Toast.makeText(activity, R.string.report_add_done, Toast.LENGTH_SHORT).show();
						activity.finish();
					} else {
						// A message other than "ok" is shown as the server sent it, and an absent
						// one gives an empty toast.
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(activity, R.string.report_add_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.report_add_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, which re-enables submit.
				sending = false;
			}
		});
	}
}
