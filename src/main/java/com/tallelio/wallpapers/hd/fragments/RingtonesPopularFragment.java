package com.tallelio.wallpapers.hd.fragments;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.RingtonesRating;

import java.util.List;

/**
 * RingtonesPopularFragment lists the most downloaded ringtones: the featured list's screen, paged
 * from url_ringtones_downloads
 *
 * @see RingtonesRatingFragment
 */
public class RingtonesPopularFragment extends RingtonesRatingFragment {

    public static RingtonesPopularFragment newInstance(List<RingtonesRating> allRingtonesRatingList) {
        return init(new RingtonesPopularFragment(), allRingtonesRatingList);
    }

    @Override
    protected String getPageUrl() {
        return getString(R.string.url_ringtones_downloads);
    }
}
