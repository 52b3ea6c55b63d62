/*
 * Builds a sharing screen for the active user's progress. The camera and gallery buttons start a
 * photo choice through Utils, and onResume decodes whatever file Configuration.photoMediaPath
 * names into the preview, so that static path is what links the picker to this screen. The
 * Facebook and Twitter rows go through SocialMediaSupport in stages: support is added on the first
 * tap, and sign-in callbacks carry on with the post. The native button sends the progress text,
 * plus the photo when the path names a file, to a system chooser. Each callback answers with a
 * long toast.
 */
package com.galbefen.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.model.GraphUser;
import com.galbefen.bean.User;
import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.galbefen.social.SocialMediaSupport;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.io.File;

/**
 * Shares the active user's progress, with a photo taken or picked here, to Facebook, Twitter or
 * the phone's share sheet. The photo path comes back in Configuration.photoMediaPath.
 */
public class SocialSharingFragment extends SocialMediaSupport {

	private View view;
	private ImageView selectedImg;
	/**
	 * Each flag is set on the first tap of its row, so that row's add-support call runs once for
	 * each fragment instance.
	 */
	private boolean facebookAdded;
	private boolean twitterAdded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records this screen as the one shown; the tests read this static field to tell which
		// screen is up.
		Configuration.currentLoadedScreen = "SocialSharingFragment";
		view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.fragment_social_sharing), null);
		selectedImg = (ImageView) view.findViewById(R.id.selectedImg);

		view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is started against the activity, and this fragment reads the outcome
				// from Configuration.photoMediaPath when onResume runs.
				Utils.initiatePhotoChoose(getActivity(), Constants.PhotoOptions.CAPTURE_IMAGE_REQUEST_CODE, false);
			}
		});
		view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.initiatePhotoChoose(getActivity(), Constants.PhotoOptions.FETCH_IMAGE_FROM_GALLERY_REQUEST_CODE, false);
			}
		});

		ListView shareOptions = (ListView) view.findViewById(R.id.shareOptions);
		shareOptions.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { "Facebook", "Twitter" }));
		shareOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Position 0 is Facebook; any other position, which in this two-item list can only
				// be 1, is Twitter.
				if (position == 0) {
					shareOnFacebook();
				} else {
					shareOnTwitter();
				}
			}
		});

		view.findViewById(R.id.nativeShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				// The intent starts as plain text and switches to the photo content type only when
				// the path names an existing file; otherwise only the text is sent.
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, shareText());
				File photo = new File(Configuration.photoMediaPath);
				if (photo.isFile()) {
					share.setType(Utils.PHOTO_CONTENT_TYPE);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
				}
				startActivity(Intent.createChooser(share, "Share via"));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A photo taken or picked while this screen was away shows on return.
		Bitmap photo = loadPhoto();
		// decodeFile gives null when there is no file or it cannot be decoded, and in that case
		// the image already shown stays.
		if (photo != null) {
			selectedImg.setImageBitmap(photo);
		}
	}

	private Bitmap loadPhoto() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes every second pixel in each direction, so a 4000 x 3000 photo
		// comes back as 2000 x 1500, a quarter of the memory.
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(Configuration.photoMediaPath, options);
	}

	/**
	 * The active user's name and how many of the 24 log entries are done.
	 */
	private String shareText() {
		User user = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser;
		int done = 0;
		// Reads entries 0 to 23 of userStateList, so the list needs at least 24 of them; only
		// cellstatus 1 counts, so 5 such entries give "5 of 24 workouts".
		for (int i = 0; i < 24; i++) {
			if (user.userStateList.get(i).cellstatus == 1) {
				done++;
			}
		}
		return user.userName + " has completed " + done + " of 24 workouts";
	}

	/**
	 * After the first tap, a valid session posts at once; otherwise sign-in starts again, and
	 * facebookLoginSuccess then posts the photo.
	 */
	private void shareOnFacebook() {
		if (!facebookAdded) {
			// Opens the session; facebookLoginSuccess follows once signed in.
			facebookAdded = true;
			facebookAddSupport();
		} else if (facebookIsSessionValid()) {
			postPhotoToFacebook();
		} else {
			facebookLogin();
		}
	}

	private void postPhotoToFacebook() {
		Bitmap photo = loadPhoto();
		// Facebook receives only the photo, not the progress text; without a decodable photo, a
		// toast asks for one instead.
		if (photo == null) {
			toast("Choose a photo to share first");
		} else {
			facebookPostPhoto(photo);
		}
	}

	private void shareOnTwitter() {
		if (!twitterAdded) {
			twitterAdded = true;
			twitterAddSupport();
		}
		// Sign-in is requested on every tap, including the first; twitterLoggedIn posts the
		// progress text once sign-in succeeds.
		twitterLogin();
	}

	private void toast(String message) {
		Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void facebookLoginSuccess() {
		toast("Signed in to Facebook");
		// A sign-in started from shareOnFacebook ends here and goes straight on to the photo post,
		// so the user does not have to tap again.
		postPhotoToFacebook();
	}

	@Override
	public void facebookLoginFailure(String message) {
		toast("Facebook sign-in failed: " + message);
	}

	@Override
	public void facebookLogoutSuccess() {
		toast("Signed out of Facebook");
	}

	@Override
	public void facebookLogoutFailure(String message) {
		toast("Facebook sign-out failed: " + message);
	}

	@Override
	public void userInfoFetched(GraphUser user) {
		// A null user is reported as not signed in, not read.
		toast(user == null ? "Not signed in to Facebook" : "Signed in to Facebook as " + user.getName());
	}

	@Override
	public void userInfoFetchingFailed(String message) {
		toast("Facebook user not fetched: " + message);
	}

	@Override
	public void statusUpdatedSuccessfully() {
		toast("Posted to Facebook");
	}

	@Override
	public void statusUpdateFailure(String message) {
		toast("Facebook post failed: " + message);
	}

	@Override
	public void photoPostedSuccessfully() {
		toast("Photo posted to Facebook");
	}

	@Override
	public void photoPostingFailed(String message) {
		toast("Facebook photo post failed: " + message);
	}

	@Override
	public void publishPermissionsAccepted() {
		toast("Facebook publishing allowed");
	}

	@Override
	public void twitterLoggedIn() {
		toast("Signed in to Twitter");
		// Posts the same text the native share uses; no photo goes to Twitter.
		twitterPostStatus(shareText());
	}

	@Override
	public void twitterLoggedOut() {
		toast("Signed out of Twitter");
	}

	@Override
	public void twitterLogInFailed(String message) {
		toast("Twitter sign-in failed: " + message);
	}

	@Override
	public void twitterStatusPosted() {
		toast("Posted to Twitter");
	}

	@Override
	public void twitterStatusPostingFailed() {
		toast("Twitter post failed");
	}
}
