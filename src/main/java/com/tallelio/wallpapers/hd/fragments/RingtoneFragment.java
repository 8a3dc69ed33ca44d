/*
 * Shows one ringtone's artwork with a play/pause button, or a network warning with a retry button
 * when offline. The constructor stores the ringtone and a click listener, and onCreate retains the
 * instance so both survive rotation. Each onCreateView builds a fresh MediaPlayer from the
 * ringtone's file and records whether a local mp3 copy exists, and onDestroyView releases that
 * player. The play button flips its own icon and isPlaying, then hands the tap to the OnClick
 * listener. Retry detaches and reattaches the fragment so that onCreateView runs again.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.io.File;
import java.io.IOException;

@SuppressLint("ValidFragment")
public class RingtoneFragment extends BaseFragment {

    /**
     * Evaluated once when the class loads. Downloaded ringtones are looked up here by id, so id 42
     * maps to this directory plus "/42.mp3".
     */
    private static final String PATH_DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory() + "/MobiArt/Ringtones";


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private RingtoneInfo ringtoneInfo;
    private ImageView imageView;
    private ImageView imageViewPlay;
    private LinearLayout warningLinearLayout;

    private MediaPlayer mediaPlayer;
    private ProgressDialog pd;
    /**
     * Set only by the play button and kept with the retained instance, while each new view starts
     * with the play icon for the current color setting.
     */
    private boolean isPlaying = false;
    /**
     * Static, so every instance shares it and it reflects only the ringtone whose online view was
     * built last; offline views leave it unchanged.
     */
    public static Boolean isDownloaded = false;

    private OnClick onClick;

    /**
     * Callback run on every play-button tap, after the icon and isPlaying have been flipped.
     */
    public interface OnClick {
        public void onClick();
    }

    /**
     * This constructor leaves ringtoneInfo and onClick null. onCreateView then throws inside its
     * try, and the catch finishes the activity.
     */
    public RingtoneFragment() {
    }

    @SuppressLint("ValidFragment")
    public RingtoneFragment(RingtoneInfo ringtoneInfo, OnClick onClick) {
        this.ringtoneInfo = ringtoneInfo;
        this.onClick = onClick;
    }

    /**
     * Factory over the two-argument constructor. Both values live only in fields, not in fragment
     * arguments, which is why onCreate retains the instance.
     */
    public static RingtoneFragment newInstance(RingtoneInfo ringtoneInfo, OnClick onClick) {
        return new RingtoneFragment(ringtoneInfo, onClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so the constructor-set ringtoneInfo
        // and onClick survive rotation.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's layout parameters are not applied; the
        // container attaches the returned view itself.
        View view = inflater.inflate(R.layout.ringtone_layout, null);
        final SharedPreferencesFile sharedPreferencesFile = new SharedPreferencesFile(getActivity());
        try {
            // A new player for each view, since the previous view's player was released in
            // onDestroyView.
            mediaPlayer = new MediaPlayer();

            try {
                // prepareAsync() returns at once, so the remote source is opened in the
                // background. An IOException is only printed, so the view still builds with an
                // unprepared player. The player goes with the view (onDestroyView).
                mediaPlayer.setDataSource(ringtoneInfo.getFile());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A missing view here, or the null ringtoneInfo dereferenced above, throws into the
            // outer catch rather than the IOException handler.
            LinearLayout ringtoneLayoutMain = (LinearLayout) view.findViewById(R.id.ringtone_layout_info);
            imageView = (ImageView) view.findViewById(R.id.main_image);
            warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
            imageViewPlay = (ImageView) view.findViewById(R.id.playImageView);

            FrameLayout layoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);

            // Theme 0 puts a plain color on both panels, and theme 1 uses a Christmas color plus a
            // drawable; any other value keeps the inflated backgrounds.
            if (SharedPreferencesFile.getThemeNumber() == 0) {
                ringtoneLayoutMain.setBackgroundColor(getResources().getColor(R.color.ringtone_back));
                layoutMainImage.setBackgroundColor(getResources().getColor(R.color.ringtone_back));
            } else if (SharedPreferencesFile.getThemeNumber() == 1) {
                ringtoneLayoutMain.setBackgroundColor(getResources().getColor(R.color.ringtone_back_theme_christmas));
                layoutMainImage.setBackgroundResource(R.drawable.ringtonback);
            }

            // Color numbers 0 to 4 pick the play icon, and the same numbering picks the matching
            // pause icon in the listener below; any other value leaves the layout's default.
            if (SharedPreferencesFile.getColorNumberPlay() == 0) {
                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_big);
            } else if (SharedPreferencesFile.getColorNumberPlay() == 1) {
                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_purple_big);
            } else if (SharedPreferencesFile.getColorNumberPlay() == 2) {
                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_green_big);
            } else if (SharedPreferencesFile.getColorNumberPlay() == 3) {
                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_carrot_big);
            } else if (SharedPreferencesFile.getColorNumberPlay() == 4) {
                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_red_big);
            }

            final Button button = (Button) view.findViewById(R.id.warning_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    internetConnection(warningLinearLayout);
                }
            });

            // Offline, the play listener is never attached and the image stays hidden until the
            // view is recreated, as the retry button does once online.
            if (internetEnabled()) {
                warningLinearLayout.setVisibility(View.GONE);
                layoutMainImage.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);

                // Only existence is checked, so any file already at this path counts as
                // downloaded, whatever its content.
                File ringtone = new File(RingtoneFragment.PATH_DOWNLOAD_DIRECTORY + "/" + ringtoneInfo.getId() + ".mp3");

                if (!ringtone.exists()) {
                    isDownloaded = false;
                } else {
                    isDownloaded = true;
                }


                imageViewPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggle the play/pause icon in the selected color, then notify the listener
                        if (isPlaying) {
                            if (SharedPreferencesFile.getColorNumberPlay() == 0) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_big);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 1) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_purple_big);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 2) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_green_big);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 3) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_carrot_big);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 4) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_play_red_big);
                            }

                            isPlaying = false;

                        } else {
                            if (SharedPreferencesFile.getColorNumberPlay() == 0) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_pause);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 1) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_pause_purple);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 2) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_pause_green);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 3) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_pause_carrot);
                            } else if (SharedPreferencesFile.getColorNumberPlay() == 4) {
                                imageViewPlay.setBackgroundResource(R.drawable.ringtone_pause_red);
                            }

                            isPlaying = true;

                        }
                        // Runs whichever branch was taken. A null listener from the no-arg
                        // constructor cannot reach here, because onCreateView fails earlier on
                        // ringtoneInfo.
                        onClick.onClick();
                    }
                });

            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
                layoutMainImage.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("SIZEMAFAKAHOME", "CATCH");
            // Finishing the activity does not end this method, so a blank View is still returned
            // in place of the layout.
            getActivity().finish();
            view = new View(getActivity());
        }


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when an active network exists and reports both connected and available; if
     * any of these is missing, it returns false.
     */
    private boolean internetEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        } else if (!activeNetworkInfo.isConnected()) {
            return false;
        } else if (!activeNetworkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Re-checks the network and shows or hides the warning. Online, the view is built again, so
     * that onCreateView's online start runs.
     */
    private void internetConnection(LinearLayout warningLinearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Detach then attach destroys and recreates the view: onDestroyView releases the
            // current player and onCreateView makes a new one. The commit is scheduled, not run at
            // once.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated call harmless, and nulling the field keeps the released
        // player from being reused.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
